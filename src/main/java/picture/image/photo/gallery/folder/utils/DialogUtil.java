/*
 * Shows an FzAlertDialog holding only a message, with the button set chosen by dialogType, and
 * returns the fragment so the caller can keep or dismiss it.
 */
package picture.image.photo.gallery.folder.utils;

import android.app.FragmentTransaction;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 简单的封装一下dialog
 */

public class DialogUtil {
    private static String mDialogTag = "dialog";

    public static FzAlertDialog showAlertDialog(Context context, String message, int dialogType, FzAlertDialog.DialogOnClickListener dialogOnClickListener) {

        // The context must be a FragmentActivity or the cast throws. Icon -1 means no icon,
        // because FzAlertDialog sets one only above 0.
        return showDialog((FragmentActivity) context, -1, null, message, null, dialogOnClickListener, dialogType);
    }

    @NonNull
    private static FzAlertDialog showDialog(FragmentActivity activity, int icon, String title, String message, View contentView, FzAlertDialog.DialogOnClickListener dialogOnClickListener, int dialogType) {
        FzAlertDialog fzAlertDialog = FzAlertDialog.newInstance(icon, title, message, contentView, dialogOnClickListener, dialogType);
        // Uses the framework fragment manager because FzAlertDialog is an
        // android.app.DialogFragment. Every dialog shares the tag "dialog".
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fzAlertDialog.show(ft, mDialogTag);
        return fzAlertDialog;
    }


}
