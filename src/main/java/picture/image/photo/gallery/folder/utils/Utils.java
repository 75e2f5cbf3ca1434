package picture.image.photo.gallery.folder.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.ExifInterface;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.MediaItem;

public class Utils {

    public static int dp2px(Resources resources, int dp) {
        // The cast drops fractions: 8 dp at density 1.5 is 12 px, and 3 dp at 1.5 is 4.5, giving
        // 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for dark status bar icons (dark = true) or light ones. Returns 3 when the system did it
     * (Android 6.0 and up), 0 when it could not.
     */
    public static int StatusBarLightMode(Activity activity, boolean dark) {
        // Below Android 6.0 the icon colour cannot be set, so nothing changes and 0 is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit changes; the window's other system UI flags are kept.
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return 3;
        }
        return 0;
    }

    /**
     * The EXIF latitude and longitude of the picture at path, or null when it has none.
     */
    public static double[] getlocation(String path) {
        try {
            // getLatLong fills [latitude, longitude] in degrees; the floats are widened to double
            // on return.
            float[] latLong = new float[2];
            if (new ExifInterface(path).getLatLong(latLong)) {
                return new double[]{latLong[0], latLong[1]};
            }
        } catch (IOException e) {
            LogUtils.e("Utils", "getlocation path = " + path);
        }
        return null;
    }

    /**
     * The map's items in its order; empty for a null map.
     */
    public static ArrayList<MediaItem> MediaMapToList(ArrayMap<Integer, MediaItem> map) {
        ArrayList<MediaItem> list = new ArrayList<>();
        if (map != null) {
            // ArrayMap keeps its keys in hash order, and an Integer's hash is its value, so the
            // items come out by ascending key.
            for (int i = 0; i < map.size(); i++) {
                list.add(map.valueAt(i));
            }
        }
        return list;
    }
}
