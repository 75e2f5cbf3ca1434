/*
 * Builds, through build() only, a waiting dialog with a fixed theme and layout that neither back
 * nor an outside touch can dismiss, so callers must dismiss it themselves.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

import selfie.app.camera.R;

public class WaitingDialog extends AppCompatDialog {
    public static WaitingDialog build(Context context){
        return new WaitingDialog(context);
    }

    private WaitingDialog(Context context) {
        this(context, R.style.WaitingDialogTheme);
    }

    private WaitingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.ccgallery_waiting_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

}
