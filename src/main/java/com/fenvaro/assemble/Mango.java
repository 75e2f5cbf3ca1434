/*
 * Holds static values that screens share: the image file path being edited, a tool position and a
 * camera position. Each value has a static getter and setter, and nothing here resets them.
 */
package com.fenvaro.assemble;

/**
 * 页面之间共享的静态参数
 */
public class Mango {
   private static String path;
   public static int position;
    public static int camera_position;

    public static String getPath() {
        return path;
    }

    public static void setPath(String path) {
        Mango.path = path;
    }

    public static int getPosition() {
        return position;
    }

    public static void setPosition(int position) {
        Mango.position = position;
    }

    public static int getCamera_position() {
        return camera_position;
    }

    public static void setCamera_position(int camera_position) {
        Mango.camera_position = camera_position;
    }
}
