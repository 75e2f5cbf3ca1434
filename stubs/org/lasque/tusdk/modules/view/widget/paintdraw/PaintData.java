/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: one paint of the paint bar.
 */
package org.lasque.tusdk.modules.view.widget.paintdraw;

public class PaintData {

    private final int color;

    public PaintData(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
