package net.fenvaro.android.xmlparser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an icon off the main thread: from its cached file when there is one, else downloaded into
 * that file first. The callback runs on the main thread, with null when the icon could not be had.
 */
public class AsyncImageLoader {

    private static final String TAG = "AsyncImageLoader";

    /**
     * At most two icons load at once; further requests wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public interface Callback {
        void onImageLoaded(Bitmap bitmap);
    }

    public static void loadImage(final String url, final String localPath, final Callback callback) {
        // The handler is bound to the main looper, so the callback runs on the main thread
        // whatever thread called loadImage.
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(localPath);
                // A file already at localPath is used as it is, with no check against the url.
                if (!file.isFile()) {
                    download(url, file);
                }
                // Decoding runs even after a failed download, so a missing or unreadable file
                // gives the callback null.
                final Bitmap bitmap = BitmapFactory.decodeFile(localPath);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(bitmap);
                    }
                });
            }
        });
    }

    /**
     * Writes to a side file first, so a broken download never stands as the cached icon.
     */
    private static void download(String url, File file) {
        // The side file sits next to the target, so renameTo stays within one directory.
        File part = new File(file.getPath() + ".part");
        try {
            // The parent folder must exist for both the side file and the rename.
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            // The rename happens only after both streams are closed, so the cached file is always
            // whole.
            if (!part.renameTo(file)) {
                throw new IOException("cannot keep " + file);
            }
        } catch (IOException e) {
            Log.w(TAG, "Cannot load the icon " + url, e);
            // A failed download leaves no side file behind, and the next call tries again.
            part.delete();
        }
    }
}
