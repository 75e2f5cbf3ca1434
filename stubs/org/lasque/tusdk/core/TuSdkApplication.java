/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the application base the app
 * extends. Only the members the app calls.
 */
package org.lasque.tusdk.core;

import android.app.Application;
import android.content.Context;

public class TuSdkApplication extends Application {

    public void setEnableLog(boolean enable) {
        TuSdk.setEnableLog(enable);
    }

    public void initPreLoader(Context context, String appKey) {
        TuSdk.init(context, appKey);
    }
}
