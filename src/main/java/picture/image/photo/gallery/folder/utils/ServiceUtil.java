package picture.image.photo.gallery.folder.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ServiceUtil {

    /**
     * Draws the activity under a see-through status bar and sizes stateBar, the view standing in
     * for it, to the status bar's height.
     */
    public static void initStateBar(Activity activity, View stateBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The platform's own dimension, looked up by name; when it is not found, stateBar gets
        // height 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        ViewGroup.LayoutParams params = stateBar.getLayoutParams();
        // A view with no LayoutParams keeps its height.
        if (params != null) {
            params.height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            stateBar.setLayoutParams(params);
        }
    }
}
