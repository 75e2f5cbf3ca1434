/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the camera's settings.
 */
package org.lasque.tusdk.core.utils.hardware;

public class CameraConfigs {

    public enum CameraFacing {
        Back,
        Front
    }

    public enum CameraFlash {
        Off,
        Auto,
        On,
        Torch,
        Always,
        RedEye
    }
}
