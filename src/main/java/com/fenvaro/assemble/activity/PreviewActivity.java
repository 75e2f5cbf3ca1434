/*
 * Loads the temp file named by the intent with Glide and wires both buttons to onClick. Keep runs
 * keep(), which copies the file, deletes the temp file and then inserts the MediaStore row. The
 * activity finishes only when all of that succeeds; an IOException shows a toast and leaves it
 * open. Discard goes through onBackPressed, so Discard and the system Back key share one delete
 * path.
 */
package com.fenvaro.assemble.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import selfie.app.camera.R;

/**
 * Shows a photo the camera saved to a temp file (extra "camera" = its path, when "preview after
 * capture" is on): Keep moves it into the album (DCIM/Camera, with a MediaStore row), Discard and
 * Back delete it.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The temp file being previewed; it is set in onCreate before any click listener is attached.
     */
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        String path = getIntent().getStringExtra("camera");
        // With no path there is nothing to show, so the activity closes before photo or the
        // listeners are set.
        if (path == null) {
            finish();
            return;
        }
        photo = new File(path);
        Glide.with(this).load(photo).into((ImageView) findViewById(R.id.preview_image));
        findViewById(R.id.preview_keep).setOnClickListener(this);
        findViewById(R.id.preview_discard).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_keep:
                try {
                    keep();
                } catch (IOException e) {
                    // The return skips finish, so after a failed keep the screen stays for another
                    // try or a discard.
                    Toast.makeText(this, R.string.another, Toast.LENGTH_SHORT).show();
                    return;
                }
                finish();
                break;
            case R.id.preview_discard:
                // Routed through onBackPressed, so Discard and Back share one delete-then-close
                // path.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        photo.delete();
        super.onBackPressed();
    }

    private void keep() throws IOException {
        // The target is DCIM/Camera on external storage, created if missing; a failed mkdirs
        // becomes an IOException that onClick turns into the toast.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Can't make " + dir);
        }
        // The copy keeps the temp file's name, so FileOutputStream overwrites any file of that
        // name already in DCIM/Camera.
        File target = new File(dir, photo.getName());
        InputStream in = new FileInputStream(photo);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read returns -1; the finally closes both streams even if
            // a read or write throws.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        // The temp file is removed only after a full copy; if the copy threw, it is still there
        // for Discard.
        photo.delete();
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, target.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, target.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        // MediaStore keeps DATE_TAKEN in milliseconds but DATE_ADDED and DATE_MODIFIED in seconds,
        // so 3,500 ms is stored as 3.
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, target.lastModified() / 1000);
        values.put(MediaStore.Images.Media.SIZE, target.length());
        // A null Uri means no row was made; it is raised as an IOException for the same toast,
        // even though the file is already in DCIM/Camera.
        if (getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) == null) {
            throw new IOException("MediaStore refused " + target);
        }
    }
}
