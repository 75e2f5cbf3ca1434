/*
 * A full-width popup with detail and slideshow entries, shown from the bottom of a parent's
 * window. The detail entry opens a DetailDialog for the item given at construction and then closes
 * the popup. The slideshow entry is shown only when isWithDetail is true.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.LogUtils;

import selfie.app.camera.R;

public class MoreDetailPopup extends PopupWindow implements View.OnClickListener {

    private final String TAG = "PH_MoreDetailPopup";
    private Context mContext;
    private MediaItem mMediaItem;
    private boolean isWithDetail = true;

    public MoreDetailPopup(Context context, boolean isWithDetail, MediaItem mediaItem) {
        this.isWithDetail = isWithDetail;
        mContext = context;
        mMediaItem = mediaItem;
        LogUtils.e(TAG, "mediaItem=" + mediaItem);
        View view = LayoutInflater.from(context).inflate(R.layout.more_layout, null);
        TextView tvDetail = (TextView) view.findViewById(R.id.more_detail);
        TextView tvSlide = (TextView) view.findViewById(R.id.more_slide);
        tvDetail.setOnClickListener(this);
        tvSlide.setOnClickListener(this);

        // The detail entry is visible either way; only the slideshow entry depends on the flag.
        if (isWithDetail) {
            tvDetail.setVisibility(View.VISIBLE);
            tvSlide.setVisibility(View.VISIBLE);
        } else {
            tvDetail.setVisibility(View.VISIBLE);
            tvSlide.setVisibility(View.GONE);
        }

        // Outside-touchable, focusable and a background drawable together let a tap outside the
        // popup dismiss it, and the transparent color keeps the popup's own window invisible
        // behind its content.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view);
    }

    /**
     * With BOTTOM gravity, y is measured upward from the bottom of the window: y 120 puts the
     * popup's lower edge 120 pixels above it.
     */
    public void showLocation(View parent, int y) {
        showAtLocation(parent, Gravity.BOTTOM, 0, y);
    }

    public void hidePopup() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_detail:
                // Constructing DetailDialog shows it at once; the popup is dismissed afterwards.
                new DetailDialog(mContext, mMediaItem);
                dismiss();
                break;
            case R.id.more_slide:
                break;
        }
    }
}
