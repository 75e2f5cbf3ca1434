/*
 * Supplies a footer's loading view, its failure view and the id of its retry control.
 */
package com.fenvaro.assemble.interfaces;

import android.view.View;

public interface IFooterView {
    View getLoadingView();
    View getFailureView();
    int getRetryId();
}
