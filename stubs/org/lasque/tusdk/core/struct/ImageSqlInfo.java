/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: a picture's MediaStore row.
 */
package org.lasque.tusdk.core.struct;

public class ImageSqlInfo {
    public long id;
    /** Absolute path of the picture file. */
    public String path;

    @Override
    public String toString() {
        return "ImageSqlInfo{id=" + id + ", path=" + path + "}";
    }
}
