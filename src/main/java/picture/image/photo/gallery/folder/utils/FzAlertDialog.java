/*
 * Builds an AlertDialog from the icon, title, message and button type stored in the fragment
 * arguments, plus a content view and click listener held in fields. Create it through newInstance,
 * since onCreateDialog reads the arguments that newInstance sets. Each button reports to the
 * listener, then dismisses the dialog.
 */
package picture.image.photo.gallery.folder.utils;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;

import selfie.app.camera.R;

/**
 * The listener and content view belong to each dialog. They are not saved in arguments, so a
 * recreated dialog has neither, and so no buttons.
 */
public class FzAlertDialog extends DialogFragment {
  protected DialogOnClickListener mOnClickListener;
  int mIcon;
  /**
   * 0 shows OK and Cancel, 1 only OK, 2 only Cancel; any other value shows no buttons.
   */
  private int mButtonType;

  protected View mContentView;
  String mTitle;
  String mMessage;

  public interface DialogOnClickListener {
    void onPositiveClick(DialogInterface dialog);

    void onNegativeClick(DialogInterface dialog);
  }

  /**
   * Icon, title, message and type go into arguments, so they survive recreation, unlike the
   * listener and the view.
   */
  public static FzAlertDialog newInstance(int icon, String title, String message, View contentView, DialogOnClickListener dialogOnClickListener, int buttonType) {
    FzAlertDialog f = new FzAlertDialog();
    f.mOnClickListener = dialogOnClickListener;
    f.mContentView = contentView;
    Bundle args = new Bundle();
    args.putInt("dialog_type", buttonType);
    args.putInt("icon", icon);
    args.putString("title", title);
    args.putString("message", message);
    f.setArguments(args);

    return f;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Bundle args = getArguments();
    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

    mButtonType = args.getInt("dialog_type");
    mIcon = args.getInt("icon");
    mTitle = args.getString("title");
    mMessage = args.getString("message");

    // Only a positive resource id sets an icon, so 0 or -1 means none.
    if (mIcon > 0)
      dialog.setIcon(mIcon);
    if (mTitle != null)
      dialog.setTitle(mTitle);
    if (mMessage != null)
      dialog.setMessage(mMessage);
    if (mContentView != null) {
      dialog.setView(mContentView);
    }

    dialog = setButtonType(dialog);
    return dialog.create();
  }

  private AlertDialog.Builder setButtonType(AlertDialog.Builder dialog) {
    // This check covers both a null listener given to newInstance and a recreated dialog.
    if (mOnClickListener == null)
      return dialog;
    switch (mButtonType) {
      case 0:
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (mOnClickListener != null) {
              mOnClickListener.onPositiveClick(dialog);
            }
            // dismiss runs after the listener, so the listener still sees the dialog showing.
            dialog.dismiss();
          }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (mOnClickListener != null) {
              mOnClickListener.onNegativeClick(dialog);
            }
            dialog.dismiss();
          }
        });
        break;

      case 1:
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (mOnClickListener != null) {
              mOnClickListener.onPositiveClick(dialog);
            }
            dialog.dismiss();
          }
        });

        break;

      case 2:
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (mOnClickListener != null) {
              mOnClickListener.onNegativeClick(dialog);
            }
            dialog.dismiss();
          }
        });

        break;
    }
    return dialog;
  }

}
