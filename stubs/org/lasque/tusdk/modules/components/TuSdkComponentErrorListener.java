/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: told when a component fails.
 */
package org.lasque.tusdk.modules.components;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public interface TuSdkComponentErrorListener {
    void onComponentError(TuFragment lastFragment, TuSdkResult result, Error error);
}
