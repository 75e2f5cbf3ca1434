package picture.image.photo.gallery.folder.utils;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * The gallery's constants: MediaStore tables, intent actions and extras, folders and colours.
 */
public class AppConfig {
    /**
     * Base Uris: append an item's id to get its content Uri.
     */
    public static final Uri I_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri V_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    /**
     * Action prefixes; all but ACTION_GALLERY_PICK get the "intent_detailIndex" number appended,
     * and the manifest filters name the result (e.g. ACTION_GALLERY_DETAIL + "8").
     */
    public static final String ACTION_GALLERY_PICK = "picture.image.photo.gallery.folder.action.GALLERY_PICK";
    public static final String ACTION_GALLERY_DETAIL = "picture.image.photo.gallery.folder.action.GALLERY_DETAIL";
    public static final String ACTION_GALLERY_ALBUM_PICK = "picture.image.photo.gallery.folder.action.GALLERY_ALBUM_PICK";
    public static final String ACTION_GRID_PICK = "picture.image.photo.gallery.folder.action.GRID_PICK";

    /**
     * Boolean extra of the grid picker: true asks for at least two pictures.
     */
    public static final String ALBUM_PICK_LIMIT = "ALBUM_PICK_LIMIT";

    /**
     * The camera's folder, without a trailing slash.
     */
    public static final String DEFAULT_CAMERA_DIR = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";
    /**
     * Default of the "pref_camera_storage_key" setting.
     */
    public static final String DIRECTORY = DEFAULT_CAMERA_DIR;
    /**
     * Where new albums are made.
     */
    public static final String EXTERNAL_DIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getPath();

    /**
     * Scene transitions need API 21 (Lollipop) or later.
     */
    public static final boolean HAS_SCENE_TRANSITION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * Set by the screen that opens the gallery: from the camera, and whether the gallery's camera
     * button takes a photo itself rather than going back to the app's camera.
     */
    public static boolean IS_CAMERA;
    /**
     * Like IS_CAMERA, a plain static: it lasts only as long as the process and is never saved.
     */
    public static boolean USE_ADOMBE;

    /**
     * ARGB: alpha ff makes these colours opaque.
     */
    public static final int RECYCLE_COLOR_BLACK = 0xff000000;
    /**
     * The status bar's stand-in when its icons are dark.
     */
    public static final int STATEBAR_COLOR = 0xfff2f2f2;
}
