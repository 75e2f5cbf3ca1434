/*
 * Keeps the gallery's settings in the private "gallery_config" preferences file, looked up afresh
 * from the given Context on each call. Writes use apply, so they return before the disk write
 * finishes. A list of ids is stored as one comma-joined string and split back into Long values in
 * the same order.
 */
package picture.image.photo.gallery.folder.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's stored settings.
 */
public class SPUtil {

    private static final String NAME = "gallery_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once; a read right after sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, Boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * The ids stored by putList, in order, as a new mutable list of Long; empty when none are
     * stored.
     */
    public static List<Long> getList(Context context, String key) {
        List<Long> list = new ArrayList<>();
        // A missing key reads as "", which TextUtils.split turns into no pieces, so the list is
        // empty.
        String stored = prefs(context).getString(key, "");
        for (String id : TextUtils.split(stored, ",")) {
            // Each piece is parsed as a long; a piece that is not a number throws
            // NumberFormatException.
            list.add(Long.valueOf(id));
        }
        return list;
    }

    public static void putList(Context context, String key, List<Long> list) {
        // [3, 7] is stored as "3,7"; an empty list is stored as "" and reads back as an empty
        // list.
        prefs(context).edit().putString(key, TextUtils.join(",", list)).apply();
    }
}
