/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the paint tool's bar, a brush
 * size button followed by one cell for each paint colour. Tapping a cell selects its paint.
 */
package org.lasque.tusdk.impl.components.widget.paintdraw;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.lasque.tusdk.modules.view.widget.paintdraw.PaintData;
import org.lasque.tusdk.modules.view.widget.smudge.BrushSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaintBarView extends LinearLayout {

    public interface PaintBarViewDelegate {
        void onPaintBarViewSelected(PaintBarView paintBar, PaintData paintData);

        void onPaintSizeButtonClick();
    }

    private static final List<String> DEFAULT_COLORS = Arrays.asList("#FFFFFF", "#000000",
            "#F44336", "#FF9800", "#FFEB3B", "#4CAF50", "#2196F3", "#9C27B0");

    /** The last paint chosen, offered again on the next opening when saveLastPaint is set. */
    private static int lastSelected;

    private final List<PaintData> colors = new ArrayList<PaintData>();
    private List<String> brushGroup;
    private boolean saveLastPaint;
    private int cellLayoutId;
    private int cellWidth;
    private PaintBarViewDelegate delegate;
    private TextView sizeButton;

    public PaintBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setBrushGroup(List<String> brushGroup) {
        this.brushGroup = brushGroup;
    }

    public void setSaveLastPaint(boolean saveLastPaint) {
        this.saveLastPaint = saveLastPaint;
    }

    public void setPaintBarCellLayoutId(int cellLayoutId) {
        this.cellLayoutId = cellLayoutId;
    }

    public void setPaintBarCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }

    public void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    public void setDelegate(PaintBarViewDelegate delegate) {
        this.delegate = delegate;
    }

    public List<PaintData> getCurrentColors() {
        return colors;
    }

    /** Builds the size button and the cells, then selects the first paint (or the last one). */
    public void loadPaints() {
        removeAllViews();
        colors.clear();
        int width = cellWidth > 0 ? cellWidth : (int) (40 * getResources().getDisplayMetrics().density);
        sizeButton = new TextView(getContext());
        sizeButton.setGravity(Gravity.CENTER);
        sizeButton.setTextColor(Color.WHITE);
        sizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) delegate.onPaintSizeButtonClick();
            }
        });
        addView(sizeButton, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        for (String code : brushGroup != null ? brushGroup : DEFAULT_COLORS) {
            final int index = colors.size();
            colors.add(new PaintData(Color.parseColor(code)));
            View cell = cellLayoutId != 0
                    ? LayoutInflater.from(getContext()).inflate(cellLayoutId, this, false)
                    : new View(getContext());
            cell.setBackgroundColor(Color.parseColor(code));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            addView(cell, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        }
        select(saveLastPaint && lastSelected < colors.size() ? lastSelected : 0);
    }

    /** Shows the size's first letter (S, M, L) on the size button. */
    public void setBrushSize(BrushSize.SizeType size) {
        if (sizeButton != null) sizeButton.setText(size.name().substring(0, 1));
    }

    private void select(int index) {
        if (colors.isEmpty()) return;
        lastSelected = index;
        for (int i = 0; i < colors.size(); i++) {
            View cell = getChildAt(i + 1);
            cell.setSelected(i == index);
            cell.setAlpha(i == index ? 1f : 0.35f);
        }
        if (delegate != null) delegate.onPaintBarViewSelected(this, colors.get(index));
    }
}
