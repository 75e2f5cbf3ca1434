/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the brush sizes the paint tool
 * steps through.
 */
package org.lasque.tusdk.modules.view.widget.smudge;

public class BrushSize {

    public enum SizeType {
        SmallBrush(1), MediumBrush(2), LargeBrush(3);

        private final int value;

        SizeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The size after the given one, back to the smallest after the largest. */
    public static SizeType nextBrushSize(SizeType current) {
        SizeType[] sizes = SizeType.values();
        return sizes[(current.ordinal() + 1) % sizes.length];
    }
}
