/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: view animations.
 */
package org.lasque.tusdk.core.utils.anim;

import android.view.View;

import org.lasque.tusdk.core.utils.hardware.InterfaceOrientation;

public class AnimHelper {

    /** Turns the view so it stands upright in the given orientation. */
    public static void rotateAnimation(View view, InterfaceOrientation orientation, long duration) {
        if (view == null || orientation == null) {
            return;
        }
        float target = -orientation.getDegree();
        float current = view.getRotation() % 360;
        // Turn the short way round.
        if (target - current > 180) {
            target -= 360;
        } else if (current - target > 180) {
            target += 360;
        }
        view.setRotation(current);
        view.animate().rotation(target).setDuration(duration).start();
    }
}
