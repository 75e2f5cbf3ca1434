/*
 * Static helpers that show alert or progress dialog fragments, and remove the current one, through
 * the activity's platform FragmentManager. Each show helper casts a Context, or a view's context,
 * to FragmentActivity, builds the fragment with newInstance and shows it in a transaction with an
 * open transition. The overloads differ only in which of icon, title, message, custom view and
 * click listener they pass; the rest go in as 0 or null. Showing a dialog does not remove an
 * earlier one.
 */
package picture.image.photo.gallery.folder.dialogs;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import picture.image.photo.gallery.folder.utils.LogUtils;

public class DialogUtil {

    /**
     * Every dialog is shown and looked up under this one shared tag.
     */
    private static String mDialogTag = "dialog";

    /**
     * The context must be a FragmentActivity. Any other context throws ClassCastException, which
     * is caught and printed here, so nothing is removed. It uses getFragmentManager, the platform
     * manager, which is the same one the show helpers use.
     */
    public static void removeDialog(Context context) {
        try {
            FragmentTransaction ft = ((FragmentActivity) context).getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            Fragment old = ((FragmentActivity) context).getFragmentManager().findFragmentByTag(mDialogTag);
            // A removal goes onto the back stack, so pressing Back can reverse it; with nothing
            // removed, no entry is added.
            if (old != null){
                ft.remove(old);
                ft.addToBackStack(null);
            }
            // Commits even when nothing was removed. An exception from commit, for example
            // IllegalStateException after the activity state is saved, is caught below.
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the view's context, so the view must belong to the FragmentActivity's own window
     * context for the cast inside to succeed.
     */
    public static void removeDialog(View dialogSubTreeView) {
        removeDialog(dialogSubTreeView.getContext());
    }

    /**
     * The message string goes into newInstance's second argument, the position where the Context
     * overloads put the title, and the third argument is null.
     */
    public static AlertDialogFragment showAlertDialog(int drawableID, String message, View dialogSubTreeView) {
        FragmentActivity activity = (FragmentActivity) dialogSubTreeView.getContext();
        AlertDialogFragment newFragment = AlertDialogFragment.newInstance( drawableID,message, null, dialogSubTreeView, null);
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // DialogFragment.show adds the fragment under the shared tag and commits the transaction
        // itself, so no separate commit is needed.
        newFragment.show(ft,mDialogTag);
        return newFragment;
    }

    /**
     * Same as the overload above but forwards a click listener to the fragment.
     */
    public static AlertDialogFragment showAlertDialog(int drawableID, String message, View dialogSubTreeView, AlertDialogFragment.DialogOnClickListener listener) {
        FragmentActivity activity = (FragmentActivity) dialogSubTreeView.getContext();
        AlertDialogFragment newFragment = AlertDialogFragment.newInstance( drawableID,message, null, dialogSubTreeView, listener);
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        newFragment.show(ft,mDialogTag);
        return newFragment;
    }

    /**
     * Takes a platform Activity, so no cast is needed. A null activity returns null. Any failure
     * is logged rather than thrown, and the created fragment is returned even if showing it
     * failed.
     */
    public static AlertDialogFragment showAlertDialog(Activity activity,String title, View dialogSubTreeView, AlertDialogFragment.DialogOnClickListener listener) {

        if(activity == null)
            return null;
        AlertDialogFragment newFragment = null;
        try
        {
            // Drawable id 0 means no icon, and the title goes into the second argument.
            newFragment = AlertDialogFragment.newInstance( 0,title, null, dialogSubTreeView,listener);
            FragmentManager fm = activity.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            try
            {
                if (newFragment != null) {
                    ft.remove(newFragment);
                }
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                newFragment.show(ft, mDialogTag);
            }
            catch (Exception ex){
                LogUtils.e("DialogUtil", "showAlertDialog e="+ex.getMessage());
            }

        }catch (Exception ex) {
            LogUtils.e("DialogUtil", "showAlertDialog e="+ex.getMessage());
        }
        return newFragment;
    }

    /**
     * The cast is unguarded here: a non-FragmentActivity context throws ClassCastException to the
     * caller.
     */
    public static AlertDialogFragment showAlertDialog(Context context, int drawableID, String title,String message) {
        FragmentActivity activity = (FragmentActivity) context;
        AlertDialogFragment newFragment = AlertDialogFragment.newInstance( drawableID,title ,message, null, null);
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        newFragment.show(ft,mDialogTag);
        return newFragment;
    }


    public static AlertDialogFragment showAlertDialog(Context context, int drawableID,String title, String message, AlertDialogFragment.DialogOnClickListener listener) {
        FragmentActivity activity = (FragmentActivity) context;
        AlertDialogFragment newFragment = AlertDialogFragment.newInstance( drawableID,title,message, null, listener);
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        newFragment.show(ft,mDialogTag);
        return newFragment;
    }

    /**
     * Message only: no icon and a null title.
     */
    public static AlertDialogFragment showAlertDialog(Context context,String message) {
        FragmentActivity activity = (FragmentActivity) context;
        AlertDialogFragment newFragment = AlertDialogFragment.newInstance( 0,null,message, null, null);
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        newFragment.show(ft,mDialogTag);
        return newFragment;
    }

    public static AlertDialogFragment showAlertDialog(Context context, String title,String message) {
        FragmentActivity activity = (FragmentActivity) context;
        AlertDialogFragment newFragment = AlertDialogFragment.newInstance( 0,title,message, null, null);
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        newFragment.show(ft,mDialogTag);
        return newFragment;
    }


    public static AlertDialogFragment showAlertDialog(Context context, String title,String message, AlertDialogFragment.DialogOnClickListener listener) {
        FragmentActivity activity = (FragmentActivity) context;
        AlertDialogFragment newFragment = AlertDialogFragment.newInstance( 0,title,message, null, listener);
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        newFragment.show(ft,mDialogTag);
        return newFragment;
    }

    /**
     * Shows only the custom view, with no icon, title, message or listener.
     */
    public static AlertDialogFragment showAlertDialog(View dialogSubTreeView) {
        FragmentActivity activity = (FragmentActivity) dialogSubTreeView.getContext();
        AlertDialogFragment newFragment = AlertDialogFragment.newInstance( 0,null,null, dialogSubTreeView, null);
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        newFragment.show(ft,mDialogTag);
        return newFragment;
    }

    /**
     * As in the icon overload, the message string is passed in the title position.
     */
    public static AlertDialogFragment showAlertDialog(String message, View dialogSubTreeView) {
        FragmentActivity activity = (FragmentActivity) dialogSubTreeView.getContext();
        AlertDialogFragment newFragment = AlertDialogFragment.newInstance( 0,message,null, dialogSubTreeView, null);
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        newFragment.show(ft,mDialogTag);
        return newFragment;
    }

    /**
     * Uses the same shared tag as the alerts, so removeDialog finds and removes a progress dialog
     * too.
     */
    public static ProgressDialogFragment showProgressDialog(Context context, int drawableID, String message) {
        FragmentActivity activity = (FragmentActivity) context;
        ProgressDialogFragment newFragment = ProgressDialogFragment.newInstance( drawableID, message);
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        newFragment.show(ft,mDialogTag);
        return newFragment;
    }
}
