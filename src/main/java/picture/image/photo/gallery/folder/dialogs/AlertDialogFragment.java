/*
 * Makes an OK/Cancel FzAlertDialog: its arguments Bundle comes from FzAlertDialog.newInstance with
 * type 0.
 */
package picture.image.photo.gallery.folder.dialogs;

import android.view.View;

import picture.image.photo.gallery.folder.utils.FzAlertDialog;

/**
 * FzAlertDialog with OK and Cancel (type 0); its DialogOnClickListener is FzAlertDialog's.
 */
public class AlertDialogFragment extends FzAlertDialog {

    public static AlertDialogFragment newInstance(int icon, String title, String message, View contentView,
                                                  DialogOnClickListener listener) {
        AlertDialogFragment f = new AlertDialogFragment();
        f.setArguments(FzAlertDialog.newInstance(icon, title, message, contentView, listener, 0).getArguments());
        // The listener and content view are set as fields on this new instance, not read back from
        // the arguments.
        f.mOnClickListener = listener;
        f.mContentView = contentView;
        return f;
    }
}
