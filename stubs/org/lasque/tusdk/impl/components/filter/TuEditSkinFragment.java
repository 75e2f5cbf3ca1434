/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the skin tool. It looks for a
 * face in the image with android.media.FaceDetector and tells onFaceDetectionResult what it
 * found; its parameters are kept and shown on the parameter view, and the renderer's stand-in
 * passes the image through unchanged.
 */
package org.lasque.tusdk.impl.components.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.impl.components.edit.TuEditFragment;
import org.lasque.tusdk.impl.view.widget.ParameterConfigView;
import org.lasque.tusdk.impl.view.widget.ParameterConfigViewInterface;

public class TuEditSkinFragment extends TuEditFragment {

    @Override
    protected void viewDidLoad(ViewGroup view) {
        super.viewDidLoad(view);
        final Bitmap image = getImage();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean found = image != null && findFace(image);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) onFaceDetectionResult(found);
                    }
                });
            }
        }).start();
    }

    /** FaceDetector wants an RGB_565 frame of even width; it is searched at most 640 px wide. */
    private static boolean findFace(Bitmap image) {
        float scale = Math.min(1f, 640f / Math.max(image.getWidth(), image.getHeight()));
        int width = Math.max(2, (int) (image.getWidth() * scale) & ~1);
        int height = Math.max(1, (int) (image.getHeight() * scale));
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        new Canvas(frame).drawBitmap(image, null, new Rect(0, 0, width, height), null);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        return new FaceDetector(width, height, 1).findFaces(frame, faces) > 0;
    }

    /** Face detection is done; without a face the presets have nothing to work on. */
    protected void onFaceDetectionResult(boolean faceFound) {
        if (!faceFound) {
            Toast.makeText(getActivity(), TuSdkContext.getResId("string", "lsq_edit_no_face"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    protected ParameterConfigView getConfigView() {
        return getViewById("lsq_configView");
    }

    /** Chooses the action whose parameters the view shows. */
    protected void handleAction(int action) {
        getConfigView().setAction(action);
    }

    protected void onParameterConfigDataChanged(ParameterConfigViewInterface view, int index, float value) {
        ((ParameterConfigView) view).setValue(index, value);
    }

    protected void setConfigViewShowState(boolean show) {
        getConfigView().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Renders the image again with the parameters: the renderer passes it through. */
    protected void requestRender() {
        setImage(getImage());
    }
}
