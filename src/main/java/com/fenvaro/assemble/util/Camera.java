/*
 * Holds one lazily created TuSdk camera option in a public static field shared app-wide.
 */
package com.fenvaro.assemble.util;

import org.lasque.tusdk.impl.components.camera.TuCameraOption;

public class Camera {
    public static TuCameraOption option;
    public static TuCameraOption getOptionInstant(){
        if (option==null)
            option=new TuCameraOption();
        return option;
    }
}
