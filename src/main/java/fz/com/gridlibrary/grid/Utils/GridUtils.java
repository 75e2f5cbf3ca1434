/*
 * Static helpers for the photo picker. They read a multi-pick result list out of an Intent, read
 * the default display's pixel size, and load one MediaStore image row by Uri into a PhotoItem.
 * Each helper is standalone and keeps no state between calls.
 */
package fz.com.gridlibrary.grid.Utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.WindowManager;

import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;

import java.util.ArrayList;

public class GridUtils {

    /**
     * Intent extra key under which getMultiPickedResult looks for the picked list.
     */
    public static final String RESULT_MULTI_PICK = "result_multi_pick";

    /**
     * 获取返回的多选本地图片结果
     */
    public static ArrayList getMultiPickedResult(Intent data) {
        // Stays null when the Intent is null or carries no list under that key.
        ArrayList picked = null;
        if (data != null) {
            picked = data.getParcelableArrayListExtra(RESULT_MULTI_PICK);
        }
        return picked;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The default display's width in pixels, read through the window service; getScreenHeight
        // does the same for height.
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * 根据图片Uri查询实例
     */
    public static MediaItem QueryPhoto(Context mContext, Uri fileUri) {
        if (fileUri != null) {
            // Queries every column of the row the Uri names; turning the Uri into a string and
            // parsing it back gives an equal Uri.
            Cursor mediaCursor = mContext.getContentResolver().query(Uri.parse(fileUri.toString()), null, null, null, null);
            if (mediaCursor != null) {
                PhotoItem photo = null;
                long _id = 0;
                String _display_name = "";
                String _data = "";
                long _date_modified = 0;
                String _bucket_display_name = "";
                long _bucket_id = 0;
                long _size = 0;
                try {
                    // If several rows come back, each overwrites the locals, so the last row's
                    // values are the ones kept.
                    while (mediaCursor.moveToNext()) {
                        _id = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)); // 获取图片的ID
                        _size = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)); // 获取图片的大小
                        _display_name = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)); // 获取图片的名称
                        _data = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));// 获得图片的路径
                        // MediaStore stores DATE_MODIFIED in seconds; times 1000 gives milliseconds.
                        _date_modified = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED)) * 1000;
                        _bucket_display_name = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));//相册文件夹名称
                        _bucket_id = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));//相册文件夹ID
                    }
                    // No row, e.g. for a deleted image: there is no photo to return.
                    if (mediaCursor.getCount() == 0) {
                        // The finally block still closes the cursor on this early return.
                        return null;
                    }
                } finally {
                    mediaCursor.close();
                }
                // Built from the copied values after the cursor is closed, so the PhotoItem does
                // not depend on the cursor.
                photo = new PhotoItem(_id, _display_name, _data, _bucket_id, _bucket_display_name, _size);
                photo.setDateToken(_date_modified);
                return photo;
            }
        }
        // Also the result for a null Uri or when the query gives back no cursor.
        return null;
    }
}
