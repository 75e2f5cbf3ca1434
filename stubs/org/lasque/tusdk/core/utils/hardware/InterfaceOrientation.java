/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the device's orientation
 * with the angle the interface turns by.
 */
package org.lasque.tusdk.core.utils.hardware;

public enum InterfaceOrientation {
    Portrait(0),
    LandscapeLeft(90),
    PortraitUpsideDown(180),
    LandscapeRight(270);

    private final int degree;

    InterfaceOrientation(int degree) {
        this.degree = degree;
    }

    public int getDegree() {
        return degree;
    }

    /** The orientation nearest to a device angle (as OrientationEventListener reports it). */
    public static InterfaceOrientation getWithDegree(int degree) {
        int d = ((degree + 45) / 90 % 4 + 4) % 4;
        switch (d) {
            case 1:
                return LandscapeRight;
            case 2:
                return PortraitUpsideDown;
            case 3:
                return LandscapeLeft;
            default:
                return Portrait;
        }
    }
}
