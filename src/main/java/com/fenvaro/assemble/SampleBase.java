/*
 * Base for camera sample screens built on TuSDK's camera fragment. Each subclass stores its group
 * and a title string resource id, and implements showSample to present itself from a given
 * activity.
 */
package com.fenvaro.assemble;

import android.app.Activity;

import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public abstract class SampleBase extends TuCameraFragment
{
    public SampleGroup.GroupType groupId;
    public int titleResId;
    public TuSdkHelperComponent componentHelper;

    public SampleBase(SampleGroup.GroupType groupId, int titleResId)
    {
        this.groupId = groupId;
        this.titleResId = titleResId;
    }

    /**
     * 显示案例界面
     * @param activity
     */
    public abstract void showSample(Activity activity);
}
