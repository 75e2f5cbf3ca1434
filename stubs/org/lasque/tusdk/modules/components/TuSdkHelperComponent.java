/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: shows an SDK screen from an
 * activity.
 */
package org.lasque.tusdk.modules.components;

import android.app.Activity;

import org.lasque.tusdk.core.activity.TuSdkFragmentActivity;
import org.lasque.tusdk.impl.activity.TuFragment;

public class TuSdkHelperComponent {

    private final Activity activity;

    public TuSdkHelperComponent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Starts a TuSdkFragmentActivity showing the fragment full screen; filpAction fades it in
     * instead of the default transition.
     */
    public void presentModalNavigationActivity(TuFragment fragment, boolean filpAction) {
        if (activity == null || fragment == null) {
            return;
        }
        activity.startActivity(TuSdkFragmentActivity.intentFor(activity, fragment));
        if (filpAction) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
