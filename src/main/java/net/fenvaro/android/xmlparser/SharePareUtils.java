/*
 * Reads and writes the promotion flags in a private preferences file named promotion. A Boolean
 * value is stored as a boolean and any other value as its string form, and a read picks its getter
 * from the type of the default it is given.
 */
package net.fenvaro.android.xmlparser;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The promotion library's stored flags and values, in one preferences file.
 */
public class SharePareUtils {

    private static final String FILE_NAME = "promotion";

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but a read made right after it already sees the
        // new value in memory.
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        }
        return preferences.getString(key, String.valueOf(defaultValue));
    }
}
