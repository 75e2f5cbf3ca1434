/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the filter tool. The renderer's
 * stand-in passes the image through unchanged.
 */
package org.lasque.tusdk.impl.components.filter;

import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.impl.components.edit.TuEditFragment;

public class TuEditFilterFragment extends TuEditFragment {

    public TuEditFilterFragment() {
        setRootViewLayoutId(TuSdkContext.getLayoutResId("tusdk_impl_component_edit_filter_fragment"));
    }
}
