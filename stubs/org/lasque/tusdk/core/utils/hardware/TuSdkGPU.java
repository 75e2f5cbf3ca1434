/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the renderer's GPU class.
 * There is no GPU renderer here; the stand-in renders with Bitmap and Canvas, which take the
 * 4096 px texture side every OpenGL ES 2 device of the SDK's time supports.
 */
package org.lasque.tusdk.core.utils.hardware;

public class TuSdkGPU {

    public static class GpuType {
        private final int size;

        GpuType(int size) {
            this.size = size;
        }

        /** Largest picture side, in pixels. */
        public int getSize() {
            return size;
        }
    }

    private static final GpuType GPU = new GpuType(4096);

    public static GpuType getGpuType() {
        return GPU;
    }
}
