/*
 * Reads images, and optionally videos, from MediaStore through a ContentResolver into PhotoItem
 * and VideoItem lists ordered newest first by modification date. Only rows whose file path
 * contains the given filter string are kept. getData chooses getDataPhoto for images alone or
 * getDataAll for both. getDataAll merges two cursors, each sorted descending, by repeatedly taking
 * the newer head row. getInstance hands out one shared instance that holds no state, so calls do
 * not affect each other.
 */
package picture.image.photo.gallery.folder.models;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;

public class MediaDataProvider {
    private static MediaDataProvider instance;

    public static MediaDataProvider getInstance() {
        // Creation is guarded by the class lock, so concurrent first calls share one instance.
        synchronized (MediaDataProvider.class) {
            if (instance == null) {
                instance = new MediaDataProvider();
            }
            return instance;
        }
    }

    /**
     * get all image and video from mediastore,sort by date desc.
     *
     * @param pathFilter       limit the folder which image in the folder
     * @return the media list, or null if an error happens.
     */
    public ArrayList<MediaItem> getDataAll(ContentResolver mContentResolver, String pathFilter) {
        // Every failure inside the try ends in the catch and yields null, including a null
        // resolver or a null pathFilter, since String.contains throws NullPointerException for a
        // null argument.
        Cursor iCursor = null;
        Cursor vCursor = null;
        ArrayList<MediaItem> mPhotoList = new ArrayList<>();
        try {
            iCursor = mContentResolver.query(AppConfig.I_URI,
                    CCGUtils.getPhotoDataTimeProject(), null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
            vCursor = mContentResolver.query(AppConfig.V_URI,
                    CCGUtils.getVideoDataTimeProject(), null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
            // If either query fails, both cursors are closed and the empty list is returned rather
            // than null.
            if (iCursor == null || vCursor == null) {
                if (iCursor != null) {
                    iCursor.close();
                }
                if (vCursor != null) {
                    vCursor.close();
                }
                return mPhotoList;
            }
            // Each pass consumes one row from one cursor or the other, so after size passes both
            // cursors are past their last row.
            int size = iCursor.getCount() + vCursor.getCount();
            int iId = iCursor.getColumnIndex(MediaStore.Images.Media._ID);
            int iTitle = iCursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            int iBucketId = iCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int iPath = iCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int iDatetaken = iCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
            int iSize = iCursor.getColumnIndex(MediaStore.Images.Media.SIZE);

            int vId = vCursor.getColumnIndex(MediaStore.Video.Media._ID);
            int vTitle = vCursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            int vBucketId = vCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int vPath = vCursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int vDuration = vCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int vDateTaken = vCursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
            int vSize = vCursor.getColumnIndex(MediaStore.Video.Media.SIZE);

            // On an empty cursor moveToFirst leaves it after last, which the loop treats as
            // exhausted.
            iCursor.moveToFirst();
            vCursor.moveToFirst();

            // merge both date-sorted cursors, newest first
            for (int i = 0; i < size; i++) {
                boolean isFromImage = false;
                // Take an image when videos are exhausted, a video when images are, and otherwise
                // the newer head, with ties going to the image. Example: an image at 1700 against
                // a video at 1650 takes the image and leaves the video head for the next pass.
                if (vCursor.isAfterLast()) {
                    isFromImage = true;
                } else {
                    if (iCursor.isAfterLast()) {
                        isFromImage = false;
                    } else {
                        long imageDate = CCGUtils.getSecondLong(iCursor, iDatetaken);
                        long videoDate = CCGUtils.getSecondLong(vCursor, vDateTaken);
                        isFromImage = imageDate >= videoDate;
                    }
                }

                if (isFromImage) {
                    int id = iCursor.getInt(iId);
                    long bucketId = iCursor.getLong(iBucketId);
                    String title = iCursor.getString(iTitle);
                    String path = iCursor.getString(iPath);
                    long fileSize = iCursor.getLong(iSize);


                    if (path != null && path.contains(pathFilter)) {  // get image only from the folder that contain pathFilter
                        PhotoItem photoItem = new PhotoItem(id, title,
                                path, bucketId, null, fileSize);
                        photoItem.setDateToken(CCGUtils.getSecondLong(iCursor, iDatetaken));
                        mPhotoList.add(photoItem);
                    }
                    // The cursor advances whether or not the row passed the filter, so the pass
                    // count stays aligned with the rows.
                    iCursor.moveToNext();
                } else {
                    int id = vCursor.getInt(vId);
                    String title = vCursor.getString(vTitle);
                    long bucketId = vCursor.getLong(vBucketId);
                    String path = vCursor.getString(vPath);
                    long duration = vCursor.getLong(vDuration);
                    long fileSize = vCursor.getLong(vSize);
                    if (path != null && path.contains(pathFilter)) {
                        VideoItem videoItem = new VideoItem(id, title, path, bucketId, null, duration, fileSize);
                        videoItem.setDateToken(CCGUtils.getSecondLong(vCursor, vDateTaken));
                        mPhotoList.add(videoItem);
                    }
                    vCursor.moveToNext();
                }
            }
            if (iCursor != null) { // release resource.
                iCursor.close();
            }
            if (vCursor != null) {
                vCursor.close();
            }
        } catch (Throwable e) {
            if (iCursor != null) {
                iCursor.close();
            }
            if (vCursor != null) {
                vCursor.close();
            }
            // Any exception or error discards the partial results, and callers get null, unlike
            // the empty list returned for a failed query.
            mPhotoList = null;
        }
        return mPhotoList;
    }

    /**
     * get all image from mediastore and sort by date desc.
     *
     * @return photoList from mediastore. If no cursor is returned, an empty list; if an argument is null, null.
     */
    public ArrayList<MediaItem> getDataPhoto(ContentResolver contentResolver, String pathFilter) {
        if (contentResolver == null || pathFilter == null) {
            return null;
        }
        Cursor cursor = null;
        ArrayList<MediaItem> mPhotoList = new ArrayList<>();
        cursor = contentResolver.query(AppConfig.I_URI,
                CCGUtils.getPhotoDataTimeProject(), null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return mPhotoList;
        }
        int size = cursor.getCount();
        int iId = cursor.getColumnIndex(
                MediaStore.Images.Media._ID);
        int iTitle = cursor.getColumnIndex(
                MediaStore.Images.Media.TITLE);
        int iBucketId = cursor.getColumnIndex(
                MediaStore.Images.Media.BUCKET_ID);
        int iPath = cursor.getColumnIndex(
                MediaStore.Images.Media.DATA);
        int iDatetaken = cursor.getColumnIndex(
                MediaStore.Images.Media.DATE_MODIFIED);
        int iSize = cursor.getColumnIndex(
                MediaStore.Images.Media.SIZE);
        // When moveToFirst fails on an empty result, the list stays empty.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < size; i++) {
                // The date token comes from the same column the query sorts on, so the list keeps
                // the descending order.
                long dateToken = CCGUtils.getSecondLong(cursor, iDatetaken);
                int id = cursor.getInt(iId);
                String title = cursor.getString(iTitle);
                long bucketId = cursor.getLong(iBucketId);
                String path = cursor.getString(iPath);
                long fileSize = cursor.getLong(iSize);
                // A null path is skipped; the filter is a plain substring test anywhere in the
                // path, not a folder match.
                if (path != null && path.contains(pathFilter)) {
                    PhotoItem photoItem = new PhotoItem(id, title,
                            path, bucketId, null, fileSize);
                    photoItem.setDateToken(dateToken);
                    mPhotoList.add(photoItem);
                }
                cursor.moveToNext();
            }
        }
        if (cursor != null) { // release resource.
            cursor.close();
        }
        return mPhotoList;
    }

    /**
     * When isPhoto is true only images are read; when it is false images and videos are read and
     * merged by date.
     */
    public ArrayList<MediaItem> getData(ContentResolver contentResolver, String pathFilter, boolean isPhoto) {
        if (isPhoto) {
            return getDataPhoto(contentResolver, pathFilter);
        } else {
            return getDataAll(contentResolver, pathFilter);
        }
    }
}
