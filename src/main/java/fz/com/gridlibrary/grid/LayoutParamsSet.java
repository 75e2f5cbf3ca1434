package fz.com.gridlibrary.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * One collage layout: its cells in order, with the padding and margin read in pixels.
 */
public class LayoutParamsSet {
    private int padding;
    private int margin;
    /**
     * The cells keep the order of the setItemParam calls; getItemParam(n) returns the n-th one
     * added.
     */
    private List<FixedItemParam> itemParams = new ArrayList<>();

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    /**
     * Appends a cell, so the order of calls is the order of the cells.
     */
    public void setItemParam(FixedItemParam itemParam) {
        itemParams.add(itemParam);
    }

    /**
     * Returns null for a position the layout has no cell for.
     */
    public FixedItemParam getItemParam(int position) {
        // A layout with fewer cells than positions gives null for the extra ones instead of
        // throwing.
        if (position < 0 || position >= itemParams.size()) {
            return null;
        }
        return itemParams.get(position);
    }
}
