/*
 * Single callback that implementations run when a refresh is requested.
 */
package com.fenvaro.assemble.interfaces;

public interface RefreshListener {
    void onRefresh();
}
