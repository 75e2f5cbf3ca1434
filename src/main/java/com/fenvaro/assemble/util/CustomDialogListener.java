/*
 * Callback that a CustomDialog invokes with whichever button view was clicked.
 */
package com.fenvaro.assemble.util;

import android.view.View;

public interface CustomDialogListener {

    public void OnClick(View v);

}
