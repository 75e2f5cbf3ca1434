/*
 * Loads the file from the "file" extra with Glide and attaches it to an ACTION_SEND chooser when
 * the share button is tapped.
 */
package com.fenvaro.assemble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

import selfie.app.camera.R;

/**
 * Shows a saved collage or edited photo (extra "file", its path) and offers the system share
 * sheet for it.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The extra must be present, because new File throws a NullPointerException on a null
        // path.
        final File file = new File(getIntent().getStringExtra("file"));
        Glide.with(this).load(file).into((ImageView) findViewById(R.id.share_image));
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // The file is turned into a content Uri by CCGGridActivity.getImageContentUri
                // before it is attached as EXTRA_STREAM, instead of a raw path.
                intent.putExtra(Intent.EXTRA_STREAM, CCGGridActivity.getImageContentUri(ShareActivity.this, file));
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
            }
        });
    }
}
