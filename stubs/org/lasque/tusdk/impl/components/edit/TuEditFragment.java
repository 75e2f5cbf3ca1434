/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: a screen of the multi-edit flow
 * and, as it is, the plain tool (sticker, smudge, vignette, adjust, crop). The renderer's
 * stand-in passes the image through unchanged, so a plain tool's complete hands its image back to
 * the multi-edit screen as it came.
 */
package org.lasque.tusdk.impl.components.edit;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.view.TuSdkViewHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponentErrorListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TuEditFragment extends TuFragment {

    private Bitmap image;
    private String tempFilePath;
    private String title;
    private TuEditFragment host;
    private TuSdkComponentErrorListener errorListener;

    public TuEditFragment() {
        setRootViewLayoutId(TuSdkContext.getLayoutResId("tusdk_impl_component_edit_tool_fragment"));
    }

    /** The image; shown at once when the view is there. */
    public void setImage(Bitmap image) {
        this.image = image;
        if (getImageView() != null) getImageView().setImageBitmap(image);
    }

    public Bitmap getImage() {
        return image;
    }

    /** The screen the tool hands its image back to. */
    public void setHost(TuEditFragment host) {
        this.host = host;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setErrorListener(TuSdkComponentErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /** Tells the error listener, if any, that the screen failed. */
    protected void notifyError(TuSdkResult result, String message) {
        if (errorListener != null) errorListener.onComponentError(this, result, new Error(message));
    }

    /** The image as it came in, saved once to a temp file; null without an image. */
    public String getTempFilePath() {
        if (tempFilePath == null && image != null && getActivity() != null) {
            File file = new File(getActivity().getCacheDir(), "tusdk_edit_" + System.nanoTime() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                image.compress(Bitmap.CompressFormat.JPEG, 95, out);
                out.close();
                tempFilePath = file.getPath();
            } catch (IOException e) {
                return null;
            }
        }
        return tempFilePath;
    }

    /** The view showing the image. */
    protected ImageView getImageView() {
        return getViewById("lsq_imageWrapView");
    }

    @Override
    protected void loadView(ViewGroup view) {
        super.loadView(view);
        if (getImageView() != null) getImageView().setImageBitmap(image);
        TextView titleView = getViewById("lsq_titleView");
        if (titleView != null) titleView.setText(title);
        View.OnClickListener listener = new TuSdkViewHelper.OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (equalViewIds(v, getViewById("lsq_cancelButton"))) {
                    handleBackButton();
                } else {
                    handleCompleteButton();
                }
            }
        };
        if (getViewById("lsq_cancelButton") != null) getViewById("lsq_cancelButton").setOnClickListener(listener);
        if (getViewById("lsq_completeButton") != null) getViewById("lsq_completeButton").setOnClickListener(listener);
    }

    /** Leaves the tool: the screen below shows again, its image unchanged. */
    protected void handleBackButton() {
        if (getFragmentManager() != null) getFragmentManager().popBackStack();
    }

    /** Hands the image back and leaves the tool. */
    protected void handleCompleteButton() {
        completeWithImage(getImage());
    }

    protected void completeWithImage(Bitmap result) {
        if (host != null) host.setImage(result);
        handleBackButton();
    }
}
