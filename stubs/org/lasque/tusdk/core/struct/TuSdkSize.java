/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: a width and height in pixels;
 * 0 x 0 means unknown.
 */
package org.lasque.tusdk.core.struct;

public class TuSdkSize {
    public int width;
    public int height;

    public TuSdkSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean isSize() {
        return width > 0 && height > 0;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
