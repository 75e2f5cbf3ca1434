/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: what a component hands back,
 * the saved file (temp) or the album entry.
 */
package org.lasque.tusdk.core;

import android.graphics.Bitmap;

import org.lasque.tusdk.core.struct.ImageSqlInfo;

import java.io.File;

public class TuSdkResult {
    /** The image, when a component hands it on in memory. */
    public Bitmap image;
    /** The file saved in temp mode. */
    public File imageFile;
    /** The album entry saved in album mode. */
    public ImageSqlInfo imageSqlInfo;

    @Override
    public String toString() {
        return "TuSdkResult{imageFile=" + imageFile + ", imageSqlInfo=" + imageSqlInfo + "}";
    }
}
