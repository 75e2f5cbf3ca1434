/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: view helpers.
 */
package org.lasque.tusdk.core.view;

import android.os.SystemClock;
import android.view.View;

public class TuSdkViewHelper {

    /** A click listener that drops a second click coming within 300 ms of the last. */
    public static abstract class OnSafeClickListener implements View.OnClickListener {
        private static final long INTERVAL = 300;
        private long lastClick;

        @Override
        public void onClick(View v) {
            long now = SystemClock.uptimeMillis();
            if (lastClick != 0 && now - lastClick < INTERVAL) {
                return;
            }
            lastClick = now;
            onSafeClick(v);
        }

        public abstract void onSafeClick(View v);
    }
}
