/*
 * Single-method callback interface; implementations decide what its one method does when callers
 * invoke it.
 */
package com.fenvaro.assemble.ctrls;

public interface ADFullistener {
    void Exitwithprogress();
}
