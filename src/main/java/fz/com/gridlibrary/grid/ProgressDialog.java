/*
 * A modal dialog that shows the progress_dialog layout, inflating it in onCreate with the context
 * given to its constructor.
 */
package fz.com.gridlibrary.grid;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import selfie.app.camera.R;

public class ProgressDialog extends Dialog {
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * This constructor also drops the title bar and ignores taps outside the dialog.
     */
    public ProgressDialog(Context context) {
        super(context, R.style.ProgressDialogTheme);
        mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Uses the default theme with the caller's cancel settings.
     */
    public ProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Uses the same fixed theme as the first constructor, without its title and outside-touch
     * settings.
     */
    public ProgressDialog(Context context, int themeResId) {
        super(context, R.style.ProgressDialogTheme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.progress_dialog, null);
        setContentView(view);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return super.onCreatePanelView(featureId);
    }
}
