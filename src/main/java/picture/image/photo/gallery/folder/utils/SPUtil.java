package picture.image.photo.gallery.folder.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The gallery's stored settings.
 */
public class SPUtil {

    private static final String NAME = "gallery_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, Boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }
}
