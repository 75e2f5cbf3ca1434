/*
 * Single callback that implementations run when more items should load.
 */
package com.fenvaro.assemble.interfaces;

public interface LoadMoreListener {
    void onLoadmore();
}
