/*
 * Header callbacks for pull distance, direction change and each refresh stage, plus the header's
 * own view.
 */
package com.fenvaro.assemble.interfaces;

import android.view.View;

public interface IHeaderView {
    void onPull(float scroll);

    void onChange(boolean up);

    void onReady();

    void onRefresh();

    void onRefreshFinish();

    void onBackFinish();

    View getView();
}
