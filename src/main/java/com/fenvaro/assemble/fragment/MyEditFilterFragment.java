/*
 * Adds a press-and-hold compare control to the SDK filter-edit screen. After the base layout
 * loads, Glide loads a stored image into an overlay ImageView, using the fragment's temp file path
 * first and Mango.getPath() second. Touching the compare control swaps visibility between that
 * overlay and the SDK's lsq_imageWrapView. Pressing down shows the stored image, and releasing or
 * cancelling shows the SDK view again.
 */
package com.fenvaro.assemble.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fenvaro.assemble.Mango;

import org.lasque.tusdk.impl.components.filter.TuEditFilterFragment;

import selfie.app.camera.R;

public class MyEditFilterFragment extends TuEditFilterFragment {
    private LinearLayout compare_edit;
    private ImageView imageWrapView;

    @Override
    protected void loadView(ViewGroup viewGroup) {
        // The base class builds the layout first, so the getViewById lookups below can find the
        // compare control and overlay.
        super.loadView(viewGroup);
        ButtonListener btnListener=new ButtonListener();
        compare_edit= (LinearLayout) getViewById(R.id.edit_compare);
        imageWrapView= (ImageView) getViewById(R.id.imageWrapView);
        compare_edit.setOnClickListener(btnListener);
        compare_edit.setOnTouchListener(btnListener);
        // When both the temp path and Mango.getPath() are null, nothing is loaded and the overlay
        // shows whatever the layout gives it.
        if (getTempFilePath()!=null){
            Glide.with(getActivity()).load(getTempFilePath()).into(imageWrapView);
        }else {
            if (Mango.getPath()!=null){
                Glide.with(getActivity()).load(Mango.getPath()).into(imageWrapView);
            }
        }
    }
    class ButtonListener implements View.OnClickListener, View.OnTouchListener {

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId()==R.id.edit_compare){
                // A cancelled gesture ends the press like a release; ACTION_MOVE is ignored.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    imageWrapView.setVisibility(View.GONE);
                    getViewById(R.id.lsq_imageWrapView).setVisibility(View.VISIBLE);
                }else if (event.getAction()==MotionEvent.ACTION_DOWN){
                    imageWrapView.setVisibility(View.VISIBLE);
                    getViewById(R.id.lsq_imageWrapView).setVisibility(View.GONE);
                }
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs. Because setOnClickListener made the view clickable, that handling takes the
            // DOWN, so the later UP or CANCEL still reach this listener.
            return false;
        }
    }
}
