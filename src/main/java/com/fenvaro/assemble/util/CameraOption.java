/*
 * Builds the camera component's option object from user preferences and from the largest picture
 * size that both the camera and the GPU can handle. getOptionInstant reuses one static
 * TuCameraOption but re-applies every preference and re-probes the camera on each call, so
 * settings changed since the last call take effect.
 */
package com.fenvaro.assemble.util;

import android.app.Activity;
import android.graphics.Color;

import com.fenvaro.assemble.TuApplication;
import com.fenvaro.assemble.fragment.CameraComponentFragment;

import java.util.List;

import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.core.utils.hardware.TuSdkGPU;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;

public class CameraOption {

    /**
     * Opens the default camera only to read its supported picture sizes. It releases the camera
     * before returning, since a held camera cannot be opened elsewhere.
     */
    public static android.hardware.Camera.Size getMaxOutputSize() {

        android.hardware.Camera camera = android.hardware.Camera.open();

        List<android.hardware.Camera.Size> sizes = CameraHelper.sortSizeList(camera.getParameters().getSupportedPictureSizes());

        int maxPixes = TuSdkGPU.getGpuType().getSize();

        android.hardware.Camera.Size targetSize = null;

        // 取第一个宽高都小于GPU上限的尺寸
        for (android.hardware.Camera.Size size : sizes) {

            // If no size fits under the GPU limit, the loop ends on the last size in the sorted
            // list, and that size is returned.
            targetSize = size;

            if (targetSize.width < maxPixes && targetSize.height < maxPixes)
                break;
        }

        camera.stopPreview();
        camera.release();

        return targetSize;
    }


    public static TuCameraOption optionInstant;

    public static TuCameraOption getOptionInstant(Activity context) {
        if (optionInstant == null) {
            optionInstant = new TuCameraOption();
        }
        // Grid, focus beep, long-press capture and shutter sound come from stored preferences. The
        // beep and sound flags are inverted because the option takes disable switches.
        optionInstant
              .setDisplayGuideLine(TuApplication.me().getGrid("pref_grid"));//网格
        optionInstant.setDisableFocusBeep(!TuApplication.me().getCheck("pref_focusvoice"));//自动对焦蜂鸣器

        optionInstant.setEnableLongTouchCapture(TuApplication.me().getCheck("pref_hard_long"));// 开启长按拍照

        optionInstant.setDisableCaptureSound(!TuApplication.me().getCheck("PhotoSound"));//开启关闭声音判断

        optionInstant.setEnablePreview(false);//关闭图片预览视图
        optionInstant.setComponentClazz(CameraComponentFragment.class);
        optionInstant.setOutputCompress(100);//相机质量
        optionInstant.setEnableFilters(true);//开启滤镜
        optionInstant.setRegionViewColor(Color.BLACK);//裁切选框颜色设置
        optionInstant.setAutoSelectGroupDefaultFilter(true);//自动选择分组的默认滤镜
        optionInstant.setAutoReleaseAfterCaptured(true);//拍照销毁
        optionInstant.setEnableOnlineFilter(true);//开启远程滤镜
        optionInstant.setDisableContinueFoucs(true);//false:连续自动对焦 true:按下自动对焦
        optionInstant.setRootViewLayoutId(CameraComponentFragment.getLayoutId());
        optionInstant.setDisplayAlbumPoster(true);//本地相册缩略图
        android.hardware.Camera.Size size = CameraOption.getMaxOutputSize();
        // A zero dimension falls back to a 0x0 output size with ratio type 3.
        if (size.width == 0 || size.height == 0) {
            optionInstant.setOutputSize(new TuSdkSize(0,0));
            optionInstant.setRatioType(3);
        } else {
            // With no Photosize preference the full probed size is used, and any exception while
            // setting it falls back to 0x0.
            if (TuApplication.me().getPhotoSize("Photosize") == null) {
                try {
                    optionInstant.setOutputSize(new TuSdkSize(size.width, size.height));
                } catch (Exception e) {
                    optionInstant.setOutputSize(new TuSdkSize(0, 0));
                }

            } else {
                String sizeType = TuApplication.me().getPhotoSize("Photosize");
                // Photosize "1" halves each side and "2" divides each side by three, using integer
                // division: 4000x3000 becomes 2000x1500 or 1333x1000. "0" and any other value keep
                // the full size.
                if (sizeType.equals("0")) {
                    optionInstant.setOutputSize(new TuSdkSize(size.width, size.height));
                } else if (sizeType.equals("1")) {
                    optionInstant.setOutputSize(new TuSdkSize(size.width / 2, size.height / 2));
                } else if (sizeType.equals("2")) {
                    optionInstant.setOutputSize(new TuSdkSize(size.width / 3, size.height / 3));
                } else {
                    optionInstant.setOutputSize(new TuSdkSize(size.width, size.height));
                }
            }
        }

        return optionInstant;

    }
}
