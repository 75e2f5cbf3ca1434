package selfie.app.camera;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The host's part of MediaStore.Images.Media, beside {@link MediaStoreHost}: getBitmap decodes the
 * row's file through the content resolver, as a device does, where Robolectric's own shadow hands
 * back a blank stub. Registered for every test in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

    /**
     * Data BitmapFactory can't decode gives null rather than an exception; the stream is closed on
     * every path.
     */
    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        try (InputStream input = cr.openInputStream(url)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
