/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the base of the paint tool.
 * It hands the image to the draw view, applies the chosen paint, undoes and redoes on the draw
 * view, and on complete hands the painted image on: asyncNotifyProcessing off the main thread,
 * notifyProcessing on it, then back to the multi-edit screen.
 */
package org.lasque.tusdk.modules.components.paintdraw;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.components.edit.TuEditFragment;
import org.lasque.tusdk.impl.components.widget.paintdraw.PaintDrawView;
import org.lasque.tusdk.impl.components.widget.smudge.TuBrushSizeAnimView;
import org.lasque.tusdk.modules.view.widget.paintdraw.PaintData;

import java.util.List;

public abstract class TuEditPaintFragmentBase extends TuEditFragment
        implements PaintDrawView.PaintDrawViewDelegate {

    private final Handler handler = new Handler(Looper.getMainLooper());

    protected abstract boolean asyncNotifyProcessing(TuSdkResult result);

    protected abstract void notifyProcessing(TuSdkResult result);

    protected abstract List<PaintData> getColorList();

    public abstract PaintDrawView getPaintDrawView();

    public abstract TuBrushSizeAnimView getSizeAnimView();

    /** Hands the image over on the main thread, after the view has loaded. */
    protected void loadImageWithThread() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) asyncLoadImageCompleted(getImage());
            }
        });
    }

    protected void asyncLoadImageCompleted(Bitmap bitmap) {
        if (bitmap == null) notifyError(null, "No image to paint on");
    }

    protected void selectPaint(PaintData paint) {
        getPaintDrawView().setPaintColor(paint.getColor());
    }

    /** The stand-in shows no preview of the result. */
    protected boolean showResultPreview(TuSdkResult result) {
        return false;
    }

    @Override
    protected void handleCompleteButton() {
        final TuSdkResult result = new TuSdkResult();
        result.image = getPaintDrawView().getResultImage();
        if (result.image == null) {
            notifyError(result, "No image to paint on");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean handled = asyncNotifyProcessing(result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        if (!handled) notifyProcessing(result);
                        completeWithImage(result.image);
                    }
                });
            }
        }).start();
    }

    protected void handleUndoButton() {
        getPaintDrawView().undo();
    }

    protected void handleRedoButton() {
        getPaintDrawView().redo();
    }

    protected void handleOrigianlButtonDown() {
        getPaintDrawView().showOriginal(true);
    }

    protected void handleOrigianlButtonUp() {
        getPaintDrawView().showOriginal(false);
    }

    /** Sizes in dp. */
    protected void startSizeAnimation(int fromSize, int toSize) {
        if (getSizeAnimView() != null) getSizeAnimView().changeSize(fromSize, toSize);
    }
}
