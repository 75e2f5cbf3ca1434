package picture.image.photo.gallery.folder.utils;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider of the gallery's own capture ("selfie.app.camera" + index); a second provider
 * entry needs its own class name beside the sharing one.
 */
public class CaptureFileProvider extends FileProvider {
}
