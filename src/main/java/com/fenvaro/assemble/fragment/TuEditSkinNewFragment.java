/*
 * Extends the SDK skin-edit fragment so that, after successful face detection and a nonzero
 * Mango.getPosition(), it runs a fixed sequence on the base class. Position 3 sets parameter index
 * 5 to 0.5 twice between handleAction(5) calls and ends with the config view shown. Any other
 * nonzero position sets index 0 to 0.5, requests a render, triggers action 35 and hides the config
 * view.
 */
package com.fenvaro.assemble.fragment;

import com.fenvaro.assemble.Mango;

import org.lasque.tusdk.impl.components.filter.TuEditSkinFragment;
import org.lasque.tusdk.impl.view.widget.ParameterConfigViewInterface;

public class TuEditSkinNewFragment extends TuEditSkinFragment {
    @Override
    protected void onFaceDetectionResult(boolean result) {
        super.onFaceDetectionResult(result);
        // The base class handles the result first; a failed detection or position 0 leaves the
        // default behavior unchanged.
        if (result && Mango.getPosition() != 0) {
            if (Mango.getPosition() == 3) {
                handleAction(0);
                super.onParameterConfigDataChanged((ParameterConfigViewInterface) getConfigView(), 5, 0.5F);
                handleAction(5);
                setConfigViewShowState(false);
                handleAction(5);
                super.onParameterConfigDataChanged((ParameterConfigViewInterface) getConfigView(), 5, 0.5F);
                handleAction(5);
                setConfigViewShowState(true);
            }else {
                handleAction(0);
                super.onParameterConfigDataChanged((ParameterConfigViewInterface) getConfigView(), 0, 0.5F);
                requestRender();
                handleAction(35);
                setConfigViewShowState(false);
            }
        }
    }
}
