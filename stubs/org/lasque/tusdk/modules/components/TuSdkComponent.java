/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: a component is a flow of SDK
 * screens started from an activity; it tells its delegate how it finished.
 */
package org.lasque.tusdk.modules.components;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public abstract class TuSdkComponent {

    public interface TuSdkComponentDelegate {
        void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
    }

    private final Activity activity;
    private TuSdkComponentDelegate delegate;

    protected TuSdkComponent(Activity activity) {
        this.activity = activity;
    }

    public Activity getComponentActivity() {
        return activity;
    }

    public TuSdkComponentDelegate getDelegate() {
        return delegate;
    }

    public TuSdkComponent setDelegate(TuSdkComponentDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public abstract void showComponent();

    /** Tells the delegate on the main thread. */
    protected void notifyComponentFinished(final TuSdkResult result, final Error error,
                                           final TuFragment lastFragment) {
        if (delegate == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.onComponentFinished(result, error, lastFragment);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                delegate.onComponentFinished(result, error, lastFragment);
            }
        });
    }
}
