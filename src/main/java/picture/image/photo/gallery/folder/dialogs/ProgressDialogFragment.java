/*
 * A DialogFragment that wraps a ProgressDialog. newInstance stores the icon and message in the
 * arguments bundle, and onCreateDialog reads them back each time the dialog is built. setMessage
 * changes the text of a dialog that is already showing.
 */
package picture.image.photo.gallery.folder.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

public class ProgressDialogFragment extends DialogFragment {

    /**
     * Drawable resource id; 0 or a negative value keeps ProgressDialog's default spinner.
     */
    int mIndeterminateDrawable;
    String mMessage;
    static View mContentView = null;

    /**
     * Creates a new instance with the given indeterminate drawable and message
     * as arguments.
     */
    static public ProgressDialogFragment newInstance( int indeterminateDrawable, String message) {
        ProgressDialogFragment f = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("indeterminateDrawable", indeterminateDrawable);
        args.putString("message", message);
        f.setArguments(args);
        return f;
    }

    /**
     * Builds the progress dialog from this instance's arguments.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIndeterminateDrawable = getArguments().getInt("indeterminateDrawable");
        mMessage = getArguments().getString("message");
        // Because the dialog is rebuilt from the arguments, which survive fragment recreation, the
        // icon and message come back after a configuration change.
        ProgressDialog dialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        if (mIndeterminateDrawable > 0) {
            dialog.setIndeterminateDrawable(this.getActivity().getResources().getDrawable(mIndeterminateDrawable));
        }
        if (mMessage != null) {
            dialog.setMessage(mMessage);
        }
        return dialog;
    }

    /**
     * A null message is ignored. Called before the dialog exists, it only sets mMessage, which
     * onCreateDialog then overwrites with the argument value.
     */
    public void setMessage(String message) {
        if (message != null) {
            mMessage = message;
            ProgressDialog dialog = (ProgressDialog) getDialog();
            if (dialog != null) {
                dialog.setMessage(message);
            }
        }
    }
}
