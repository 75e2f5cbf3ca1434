/*
 * Writes bitmaps to image files on background tasks and then registers each file in MediaStore,
 * reporting the resulting Uri to a single listener. Clients bind, get the instance through
 * LocalBinder.getSaveService, set a listener and call addImage. The service keeps a running total
 * of the byte counts of bitmaps that are accepted but not yet finished. It refuses new work once
 * that total reaches 20 MiB, telling the listener when the queue fills and when it drops below the
 * limit again. The total is raised in addImage and lowered in onPostExecute.
 */
package fz.com.gridlibrary.grid;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveService extends Service {

    /**
     * These strings are stored in the MediaStore MIME_TYPE column and are also passed to
     * onBitmapSaved.
     */
    public static final String MIME_TYPE_JPEG = "image/jpeg";
    public static final String MIME_TYPE_PNG = "image/png";

    /**
     * onBitmapSaved gets the inserted row's Uri and the MIME type; onQueueStatus gets true when
     * the byte total reaches the limit and false when a finished save brings it back below.
     */
    public interface SaveServiceListener {
        void onBitmapSaved(Uri uri, String mimeType);

        void onQueueStatus(boolean queueFull);
    }

    private static final String TAG = "SaveService";

    private final IBinder mBinder = new LocalBinder();

    private SaveServiceListener mListener;

    /**
     * Counted from Bitmap.getByteCount.
     */
    private static final int SAVE_TASK_MEMORY_LIMIT = 20 * 1024 * 1024;
    /**
     * Sum of getByteCount for accepted bitmaps whose task has not reached onPostExecute.
     */
    private long mMemoryUse;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMemoryUse = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setListener(SaveServiceListener listener) {
        mListener = listener;
    }

    /**
     * Reaching the limit exactly already counts as full, so a total of 20971520 bytes blocks
     * further saves.
     */
    private boolean isQueueFull() {
        return mMemoryUse >= SAVE_TASK_MEMORY_LIMIT;
    }

    /**
     * A call made while already full is dropped with only a log line. A call made below the limit
     * is always accepted, even if it pushes the total over. For example, 18 MiB plus an 8 MiB
     * bitmap gives 26 MiB: it is accepted, onQueueFull fires, and the next call is refused. The
     * task recycles the bitmap, so the caller must not use it afterwards.
     */
    public void addImage(Bitmap data, Bitmap.CompressFormat compressFormat, int quality, String dir, ContentResolver resolver) {
        if (isQueueFull()) {
            Log.e(TAG, "Cannot add image when the queue is full");
            return;
        }

        mMemoryUse += data.getByteCount();
        // The constructor fixes the file name, path, MIME type and byte size before the task runs.
        BitmapSaveTask runner = new BitmapSaveTask(data, compressFormat, quality, dir, resolver);
        // Checked after adding, so the listener hears about the queue filling from the call that
        // crossed the limit.
        if (isQueueFull()) {
            onQueueFull();
        }
        runner.execute();
    }

    // Add the bitmap to MediaStore (and gallery).
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static Uri addImage(ContentResolver resolver, String title, Bitmap.CompressFormat compressFormat,
                               long date, int orientation, int jpegLength, String path, int width, int height) {
        // Insert into MediaStore.
        ContentValues values = new ContentValues(9);
        // Builds one MediaStore row; the title becomes TITLE and, with an extension chosen by
        // format, DISPLAY_NAME.
        values.put(MediaStore.Images.ImageColumns.TITLE, title);

        // Formats other than JPEG and PNG leave DISPLAY_NAME and MIME_TYPE unset.
        if (compressFormat == Bitmap.CompressFormat.JPEG) {
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".jpg");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, MIME_TYPE_JPEG);
        } else if (compressFormat == Bitmap.CompressFormat.PNG) {
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".png");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, MIME_TYPE_PNG);
        }

        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date);
        // date is in milliseconds and DATE_MODIFIED is in seconds; integer division turns 90500
        // into 90.
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, date / 1000);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.SIZE, jpegLength);

        // Width and height are put under raw column names, and only from API 16 onwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            values.put("width", width);
            values.put("height", height);
        }

        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Made by sampleapps.");
        Uri uri = null;
        try {
            // If the insert returns null, parseId throws, the inner catch logs it, and null is
            // returned.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try {
                long imageId = ContentUris.parseId(uri);
                // Fetches the provider's MINI_KIND thumbnail, then stores a 50 by 50 micro
                // thumbnail made from it.
                Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(resolver, imageId,
                        MediaStore.Images.Thumbnails.MINI_KIND, null);

                StoreThumbnail(resolver, thumbnail, imageId, 50F, 50F,
                        Thumbnails.MICRO_KIND, compressFormat);
            } catch (Throwable th) {
                // Failing to write the thumbnail is ignored; the inserted image row is still returned
                Log.e(TAG, "Failed to write MediaStore" + th);
            }
        } catch (Throwable th) {
            Log.e(TAG, "Failed to write MediaStore" + th);
        }
        return uri;
    }

    /**
     * Scales the source to exactly width by height without keeping its aspect ratio. For example,
     * a 512 by 384 source gets scaleX 50/512 and scaleY 50/384, giving 50 by 50. It then inserts a
     * thumbnail row and writes the scaled bitmap into it at quality 100 in the same format.
     */
    private static final Bitmap StoreThumbnail(ContentResolver cr, Bitmap source, long id, float width, float height,
                                               int kind, Bitmap.CompressFormat compressFormat) {
        // create the matrix to scale it
        Matrix matrix = new Matrix();
        float scaleX = width / source.getWidth();
        float scaleY = height / source.getHeight();
        matrix.setScale(scaleX, scaleY);
        Bitmap thumb = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        ContentValues values = new ContentValues(4);
        values.put(Thumbnails.KIND, kind);
        // The image id is narrowed to int for the IMAGE_ID column.
        values.put(Thumbnails.IMAGE_ID, (int) id);
        values.put(Thumbnails.HEIGHT, thumb.getHeight());
        values.put(Thumbnails.WIDTH, thumb.getWidth());
        Uri url = cr.insert(Thumbnails.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream thumbOut = cr.openOutputStream(url);
            if (compressFormat == Bitmap.CompressFormat.JPEG) {
                thumb.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
            } else if (compressFormat == Bitmap.CompressFormat.PNG) {
                thumb.compress(Bitmap.CompressFormat.PNG, 100, thumbOut);
            }
            thumbOut.close();
            return thumb;
        } catch (FileNotFoundException ex) {
        } catch (IOException ex) {
        } catch (UnsupportedOperationException ex) {
        } catch (Exception ex) {
        }
        // Any exception while opening or writing the thumbnail stream ends here with null instead
        // of the scaled bitmap.
        return null;
    }

    /**
     * Compresses one bitmap to a timestamped file under dir, recycles it, then inserts the
     * MediaStore row once the file is written; the byte count taken at construction is released from mMemoryUse once it
     * finishes.
     */
    private class BitmapSaveTask extends AsyncTask<Void, Void, Uri> {
        private String title;
        private String path;
        private String mimeType;
        private String dir;
        private Bitmap.CompressFormat compressFormat;
        private int quality;
        private Bitmap data;

        /**
         * Byte size recorded at construction and used in onPostExecute to release this task's
         * share of mMemoryUse.
         */
        private int length = 0;
        private int width = 0;
        private int height = 0;
        private ContentResolver resolver;

        public BitmapSaveTask(Bitmap data, Bitmap.CompressFormat compressFormat, int quality, String dir, ContentResolver resolver) {
            this.data = data;
            this.dir = dir;
            this.compressFormat = compressFormat;
            this.quality = quality;
            this.resolver = resolver;
            // Names carry the milliseconds, so two saves in the same second get their own files.
            title = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());

            if (compressFormat == Bitmap.CompressFormat.JPEG) {
                path = dir + File.separator + title + ".jpg";
                mimeType = MIME_TYPE_JPEG;
            } else if (compressFormat == Bitmap.CompressFormat.PNG) {
                path = dir + File.separator + title + ".png";
                mimeType = MIME_TYPE_PNG;
            }

            // Read here because doInBackground recycles the bitmap before these values are used.
            length = this.data.getByteCount();
            width = this.data.getWidth();
            height = this.data.getHeight();
        }

        @Override
        protected Uri doInBackground(Void... params) {
            // Compresses into memory first, so the file receives bytes only when compress reports
            // success.
            Bitmap bitmap = this.data;

            FileOutputStream fos = null;
            boolean written = false;
            try {
                fos = new FileOutputStream(path);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                if (bitmap.compress(compressFormat, quality, bos)) {
                    bos.writeTo(fos);
                    fos.flush();
                    fos.close();
                    // Set only after a successful compress and close; it decides whether a
                    // MediaStore row is made.
                    written = true;
                } else {
                    Log.e(TAG, "compress Failed");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Recycled whether or not the save worked, so the caller's bitmap is unusable after
            // any outcome.
            bitmap.recycle();
            System.gc();

            // A file that could not be written gets no MediaStore row, and no Uri.
            if (!written) {
                return null;
            }
            // The size stored is the file's length on disk, the orientation is 0 and the date is
            // the current time.
            return addImage(resolver, title, compressFormat, System.currentTimeMillis(), 0, (int) new File(path).length(), path, width, height);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);
            // Only an image that was saved is reported as saved.
            if (mListener != null && uri != null) {
                mListener.onBitmapSaved(uri, mimeType);
            }
            // Comparing before and after means the listener is told only on a change of state. For
            // example, 24 MiB minus 8 MiB gives 16 MiB, which moves from full to not full.
            // Subtraction can only lower the total, so any change is from full to available.
            boolean queueWasFull = isQueueFull();
            // The bitmap is already recycled here, so use the size recorded at creation
            mMemoryUse -= length;
            if (isQueueFull() != queueWasFull) {
                onQueueAvailable();
            }
        }
    }

    /**
     * Both queue notifications are skipped when no listener is set.
     */
    private void onQueueFull() {
        if (mListener != null) {
            mListener.onQueueStatus(true);
        }
    }

    private void onQueueAvailable() {
        if (mListener != null) {
            mListener.onQueueStatus(false);
        }
    }

    class LocalBinder extends Binder {
        /**
         * Returns the running service itself, so callers in the same process use it directly after
         * binding.
         */
        public SaveService getSaveService() {
            return SaveService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, calling this
        // again with a null intent.
        return START_STICKY;
    }
}
