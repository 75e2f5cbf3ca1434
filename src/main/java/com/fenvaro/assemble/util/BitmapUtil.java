/*
 * Photo helpers built on the media store and EXIF data: reading an image's rotation, finding a
 * media id by file path, locating the newest photo in the DCIM/Camera folder, and rotating a
 * bitmap. getBitmapDegree yields the 0, 90, 180 or 270 that rotateBitmapByDegree accepts.
 */
package com.fenvaro.assemble.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Pair;

import java.io.File;
import java.io.IOException;

public class BitmapUtil {
       /**
        * Absolute path of the DCIM/Camera folder on external storage. It ends in a separator so a
        * file name can be appended directly, and it is computed once when the class loads.
        */
       public static String galleryPath = Environment.getExternalStorageDirectory()
            + File.separator + Environment.DIRECTORY_DCIM
            + File.separator + "Camera" + File.separator;
    /**
     * Maps the EXIF orientation tag to a clockwise angle. A missing tag, the normal orientation,
     * any other value including mirrored ones, and an unreadable file all give 0.
     */
    public static int getBitmapDegree(String path)
    {
        int degree = 0;
        try
        {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
            {
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: break;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return degree;
        }
        return degree;
    }

    /**
     * Folder key compared with the bucket_id column: the string hash of the lower-cased path, so
     * letter case in the path makes no difference.
     */
    private static String getBucketId(String path) {
        return String.valueOf(path.toLowerCase().hashCode());
    }

    /**
     * 通过路径获取  Image Id
     * @param ctx
     * @param path
     * @return
     */
    public static String getImageIdFromPath(Context ctx, String path)
    {
        // Returns the _ID of the first image row whose DATA column equals the path exactly. It
        // returns null when nothing matches or the query yields no cursor.
        String result = null;
        ContentResolver cr = ctx.getContentResolver();
        String where = MediaStore.Images.Media.DATA + " = ?";
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] { MediaStore.Images.Media._ID }, where, new String[] { path }, null);
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return result;
        }
        cursor.moveToFirst();
        result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        cursor.close();
        return result;
    }


    /**
     * 获取上一次拍摄照片信息
     */
    public static Pair<Long, String> getLatestPhoto(Context context) {
        if (context == null) {
            return null;
        }
        // On Android 6 and later it gives up only when both the read and the write storage
        // permission are missing; either one is enough to query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        String srcPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
        String id = getBucketId(srcPath);//获取ID
        // Rows come oldest first by date_added, so the last row is the newest photo.
        Cursor lastCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED}, "bucket_id = ?", new String[]{id}, MediaStore.Images.Media.DATE_ADDED + " ASC");
        if (lastCursor != null) {
            // Pair of the newest row's DATE_MODIFIED and its file path, or null when the bucket
            // has no images.
            Pair lastPicInfo = lastCursor.moveToLast()
                ? new Pair(
                    lastCursor.getLong(lastCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)),
                    lastCursor.getString(lastCursor.getColumnIndex(MediaStore.Images.Media.DATA))) : null;
            if (!lastCursor.isClosed()) {
                lastCursor.close();
            }
            if (lastPicInfo != null) {
                return lastPicInfo;
            }
        }
        return null;
    }

    /**
     * 旋转图片
     *
     * @param bitmap
     * @param degree
     * @return
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree)
    {
        if (bitmap == null) return null;

        Bitmap tmpBitmap = null;
        Matrix m = new Matrix();
        m.postRotate(degree);
        try
        {
            tmpBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        catch (OutOfMemoryError e)
        {
        }
        // createBitmap can return the source itself, for example for a 0 degree turn of an
        // immutable bitmap, and after an OutOfMemoryError the source comes back unrotated. The
        // input is recycled only when a new bitmap was made, so callers must use the returned
        // bitmap and not the one they passed in.
        if (tmpBitmap == null) tmpBitmap = bitmap;
        if (bitmap != tmpBitmap)
        {
            bitmap.recycle();
        }
        return tmpBitmap;
    }

}
