/*
 * Base for editing sample screens built on TuSDK's multiple-edit fragment. Each subclass stores
 * its group and a title string resource id, and implements showSample to present itself from an
 * activity.
 */
package com.fenvaro.assemble;

import android.app.Activity;

import org.lasque.tusdk.impl.components.edit.TuEditMultipleFragment;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public abstract class SampleEdit extends TuEditMultipleFragment
{
    public SampleGroup.GroupType groupId;
    public int titleResId;
    public TuSdkHelperComponent componentHelper;

    public SampleEdit(SampleGroup.GroupType groupId, int titleResId)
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
