/*
 * Passes each call to the android.util.Log method of the same level, with tag and message
 * unchanged, but only while isDebug is set.
 */
package picture.image.photo.gallery.folder.utils;

import android.util.Log;

public class LogUtils {
  /**
   * Nothing in this class changes the flag, so every call logs.
   */
  private static boolean isDebug = true;

  public static void d(String tag, String msg) {
    if (isDebug) {
      Log.d(tag, msg);
    }
  }

  public static void e(String tag, String msg) {
    if (isDebug) {
      Log.e(tag, msg);
    }
  }

  public static void v(String tag, String msg) {
    if (isDebug) {
      Log.v(tag, msg);
    }
  }

  public static void i(String tag, String msg) {
    if (isDebug) {
      Log.i(tag, msg);
    }
  }

  public static void w(String tag, String msg) {
    if (isDebug) {
      Log.w(tag, msg);
    }
  }
}
