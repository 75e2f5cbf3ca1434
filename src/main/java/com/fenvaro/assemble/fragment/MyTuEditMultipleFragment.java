/*
 * Extends the SDK multi-tool edit screen with a compare overlay and a preselected tool. loadView
 * loads a stored image into zhe_imageView, using the temp file path first and Mango.getPath()
 * second, and shows the overlay only when a path exists. viewDidLoad reads Mango.getPosition() and
 * opens one edit tool directly. onResume hides the overlay again. The touch listener then swaps
 * lsq_imageView and the overlay while the compare control is held.
 */
package com.fenvaro.assemble.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fenvaro.assemble.Mango;

import org.lasque.tusdk.impl.components.edit.TuEditMultipleFragment;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

import selfie.app.camera.R;

public class MyTuEditMultipleFragment extends TuEditMultipleFragment {
    private LinearLayout line_compare;
    private ImageView zhe_imageView;

    @Override
    protected void loadView(ViewGroup viewGroup) {
        super.loadView(viewGroup);
        ButtonListener btnListener = new ButtonListener();
        line_compare = (LinearLayout) getViewById(R.id.line_compare);
        zhe_imageView = (ImageView) getViewById(R.id.zhe_imageView);
        line_compare.setOnClickListener(btnListener);
        line_compare.setOnTouchListener(btnListener);
        // The overlay is made visible here only when a source path exists, and onResume hides it
        // again. After that it shows only while the compare control is pressed.
        if (getTempFilePath() != null) {
            zhe_imageView.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(getTempFilePath()).into(zhe_imageView);
        } else {
            if (Mango.getPath() != null) {
                zhe_imageView.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(Mango.getPath()).into(zhe_imageView);
            }
        }
    }

    @Override
    protected void viewDidLoad(ViewGroup viewGroup) {
        super.viewDidLoad(viewGroup);
        // Position 0 means no tool is preselected. Positions 1 and 3 both open skin, 4 sticker, 5
        // filter, 6 smudge, 7 vignette, 8 adjust and 9 the cutter. Position 2, or any other value,
        // matches no case and leaves the default screen. For example, a position of 6 calls
        // handleAction(TypeSmudge).
        if (Mango.getPosition() != 0) {
            switch (Mango.getPosition()) {
                case 1:
                    handleAction(TuEditActionType.TypeSkin);
                    break;
                case 3:
                    handleAction(TuEditActionType.TypeSkin);
                    break;
                case 4:
                    handleAction(TuEditActionType.TypeSticker);
                    break;
                case 5:
                    handleAction(TuEditActionType.TypeFilter);
                    break;
                case 6:
                    handleAction(TuEditActionType.TypeSmudge);
                    break;
                case 7:
                    handleAction(TuEditActionType.TypeVignette);
                    break;
                case 8:
                    handleAction(TuEditActionType.TypeAdjust);
                    break;
                case 9:
                    handleAction(TuEditActionType.TypeCuter);
                    break;
            }
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Every resume hides the overlay, so the screen shows the live SDK image until the user
        // presses the compare control.
        zhe_imageView.setVisibility(View.GONE);
    }

    class ButtonListener implements View.OnClickListener, View.OnTouchListener {

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.line_compare) {
                // Release or cancel restores the live view and press shows the stored image; other
                // actions leave visibility as it is.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    getViewById(R.id.lsq_imageView).setVisibility(View.VISIBLE);
                    zhe_imageView.setVisibility(View.GONE);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    getViewById(R.id.lsq_imageView).setVisibility(View.GONE);
                    zhe_imageView.setVisibility(View.VISIBLE);
                }
            }
            // Returning false keeps the event unconsumed, so the clickable view's own handling
            // still receives the gesture. That lets the matching UP or CANCEL arrive to restore
            // the views.
            return false;
        }
    }
}
