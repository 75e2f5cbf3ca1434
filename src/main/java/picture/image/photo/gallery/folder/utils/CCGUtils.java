/*
 * Static helpers for a media gallery: column lists for content-resolver queries, copying a media
 * file into an album folder and registering it, reading one row back into a PhotoItem or
 * VideoItem, formatting times and dates, and building share, settings and pick intents.
 * CopyFileToFloder chains getNewFilePath, copyFile, insertDatabase and then QueryPhoto or
 * QueryVideo, so the row it reads is the one it just inserted. date_modified is stored in seconds,
 * and getSecondLong turns it back into milliseconds. Every sendHomeEvent overload funnels into one
 * method that fills a HomeEvent and posts it on the default EventBus.
 */
package picture.image.photo.gallery.folder.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import picture.image.photo.gallery.folder.event.HomeEvent;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;

import selfie.app.camera.R;

public class CCGUtils {
    /**
     * Columns read by QueryPhoto. The readers look up each column by name, so the order here can
     * change, but dropping a name they read makes getColumnIndex return -1.
     */
    public static final String[] getPhotoDataBaseProject() {
        return (new String[]{"_id", "title", "bucket_id",
                "bucket_display_name", "_data", "datetaken", "date_modified", "_size"});
    }

    /**
     * Photo columns plus orientation. Each call builds a new array, so a caller may change it
     * without affecting other callers.
     */
    public static final String[] getPhotoDataTimeProject() {
        return (new String[]{"_id", "title", "_data", "bucket_id",
                "bucket_display_name", "date_modified", "datetaken", "orientation", "_size"});
    }

    /**
     * Video counterpart of the photo time list, with duration in place of orientation.
     */
    public static final String[] getVideoDataTimeProject() {
        return (new String[]{"_id", "title", "_data", "bucket_id",
                "bucket_display_name", "duration", "date_modified", "datetaken", "_size"});
    }

    /**
     * Columns read by QueryVideo. duration must stay, because QueryVideo passes it to VideoItem.
     */
    public static final String[] getVideoDataBaseProject() {
        return (new String[]{"_id", "title", "bucket_id",
                "bucket_display_name", "duration", "_data", "datetaken", "_size", "date_modified"});
    }

    /**
     * 返回 手机设置中 APP管理平台
     */
    public static Intent getAppDetailSettingsIntent(Context context, String packageName) {
        Intent localIntent = new Intent();
        // NEW_TASK lets the intent start from a context that is not an Activity.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and above open the system app details screen, addressed by a package:<packageName>
        // URI. API 8 and below name the settings activity directly and pass the package as an
        // extra. The two checks cover every SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", packageName, null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", packageName);
        }
        return localIntent;
    }

    /**
     * Names the copy IMG, then the time as _yyyyMMddHHmmss_, then the index and the source
     * extension, so /x/a.jpg with index 3 becomes albumPath/IMG_<time>_3.jpg. Copies made in the
     * same second differ only by index. Returns null when the path has no dot; copyFile then fails
     * on the null target.
     */
    private static String getNewFilePath(String path, long datetaken, String albumPath, int index) {

        // The pattern uses the default locale and time zone, so the digits follow the device
        // clock.
        SimpleDateFormat format = new SimpleDateFormat("_yyyyMMddHHmmss_");
        String dateStr = format.format(new Date(datetaken));

        // The suffix starts at the last dot and keeps it, for example .mp4.
        int dotIndex = path.lastIndexOf(".");
        if (dotIndex > -1) {
            String subStr = path.substring(dotIndex);
            String childFilePath = "IMG" + dateStr + index + subStr;

            File childFile = new File(albumPath, childFilePath);
            return childFile.getPath();

        } else {
            return null;
        }
    }

    /**
     * Inserts a row for the copied file into the image or video table, chosen by media type.
     * Returns the new row's URI, or null if the resolver returns none. The item is read for its
     * type and, for videos, its duration and size.
     */
    private static Uri insertDatabase(Context context, long datetaken, String path, long mAlbumid, String mAlbumName,
                                      MediaItem item, boolean isPrivate) {
        ContentValues value = new ContentValues();
        Uri resultUri = null;
        // Any type other than photo is cast to VideoItem, so only photos or videos may be passed.
        if (item.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO) {
            PhotoItem photoItem = (PhotoItem) item;
            // Private inserts leave out bucket_id. Both branches title the row with the target
            // album name.
            if (isPrivate) {
                value.put("title", mAlbumName);
                value.put("bucket_display_name", mAlbumName);
            } else {
                value.put("bucket_id", mAlbumid);
                value.put("title", mAlbumName);
                value.put("bucket_display_name", mAlbumName);
            }
            value.put("datetaken", datetaken);
            // Example: datetaken 12,345 ms stores 12 here, and getSecondLong later reads it back
            // as 12,000.
            value.put("date_modified", datetaken / 1000);
            value.put("date_added", datetaken / 1000);
            // New photo rows are stored with orientation 0 whatever the source's orientation.
            value.put("orientation", 0);
            value.put("_data", path);
            resultUri = context.getContentResolver().insert(AppConfig.I_URI, value);
        } else {
            VideoItem videoItem = (VideoItem) item;
            if (!isPrivate)
                value.put("bucket_id", mAlbumid);
            value.put("title", mAlbumName);
            value.put("bucket_display_name", mAlbumName);
            value.put("datetaken", datetaken);
            value.put("date_modified", datetaken / 1000);
            value.put("date_added", datetaken / 1000);
            value.put("_data", path);
            // Duration and size come from the source item, because copyFile copied its bytes
            // unchanged.
            value.put("duration", videoItem.getDuration());
            value.put("_size", videoItem.getSize());
            resultUri = context.getContentResolver().insert(AppConfig.V_URI, value);
        }
        return (resultUri);
    }

    /**
     * Steps run in order: copy the file, insert a row for the copy, then read the row back. The
     * result is null, with no row inserted, if the path has no extension or the copy fails; it is
     * also null if the insert returns no URI.
     */
    public static MediaItem CopyFileToFloder(Context context, MediaItem item, long mAlbumid, String albumPath, int index,
                                             boolean isPrivate) {
        String path = item.getFilePath();
        int mediaType = item.getMediaType();
        // Milliseconds: datetaken keeps them, date_modified and date_added get seconds, as the
        // readers below multiply date_modified by 1000.
        long datetaken = System.currentTimeMillis();

        String destPath = getNewFilePath(path, datetaken, albumPath, index);
        if (copyFile(path, destPath) != 0) return null;

        // The album name is the last path segment of albumPath; /storage/Pictures/Trips gives
        // Trips.
        Uri resultUri = insertDatabase(context, datetaken, destPath, mAlbumid, getAlbum_Name(albumPath), item, isPrivate);

        MediaItem copiedItem = null;
        // The media type picks the reader. A null resultUri makes either reader return null.
        if (mediaType == MediaItem.MEDIA_TYPE_PHOTO) {
            copiedItem = QueryPhoto(context, resultUri);
        } else if (mediaType == MediaItem.MEDIA_TYPE_VIDEO) {
            copiedItem = QueryVideo(context, resultUri);
        }
        return copiedItem;
    }

    /**
     * Returns the text after the last slash, or the whole string if there is none.
     */
    private static String getAlbum_Name(String albumPath) {

        return (albumPath.substring(albumPath.lastIndexOf("/") + 1));
    }

    /**
     * Returns 0 on success and -1 on any exception. A failure part-way through leaves the target
     * partly written; the streams are closed either way.
     */
    public static int copyFile(String source, String target) {
        int result = 0;

        try (FileInputStream input = new FileInputStream(source);
             FileOutputStream output = new FileOutputStream(target)) {
            int len = -1;
            // Copies in 1 KB chunks. A 2,500-byte file takes reads of 1024, 1024 and 452 bytes;
            // the next read returns -1 and the loop ends.
            byte buffer[] = new byte[1024];
            while ((len = input.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }
        } catch (Exception e) {
            // A missing source, a null target and a write failure all map to the same -1.
            result = -1;
        }

        return result;
    }

    /**
     * 通过URI获取
     */
    public static MediaItem QueryPhoto(Context context, Uri uri) {

        // A null URI, a null cursor or an empty result gives null.
        if (null != uri) {

            // Only the first row is read, so the sort order matters only when the URI matches more
            // than one row.
            Cursor localCursor = context.getContentResolver().query(uri,
                    getPhotoDataBaseProject(), null, null, "date_modified DESC");

            if (null != localCursor && localCursor.getCount() > 0
                    && localCursor.moveToFirst()) {
                int IDindex = localCursor.getColumnIndex("_id");
                int titleIndex = localCursor.getColumnIndex("title");
                int dataIndex = localCursor.getColumnIndex("_data");
                int modifiIndex = localCursor
                        .getColumnIndex("date_modified");

                int labelIndex = localCursor.getColumnIndex("bucket_id");
                int labelDispIndex = localCursor
                        .getColumnIndex("bucket_display_name");

                int nImageSizeIndex = localCursor.getColumnIndex("_size");
                long albumId = localCursor.getLong(labelIndex);
                String albumName = localCursor.getString(labelDispIndex);
                int mMediaId = localCursor.getInt(IDindex);
                String mTitle = localCursor.getString(titleIndex);
                String mFileName = localCursor.getString(dataIndex);
                // date_modified holds seconds. getSecondLong returns milliseconds, so 12 becomes
                // 12,000, and that is the item's date token.
                long mDateToken = getSecondLong(localCursor, modifiIndex);
                MediaItem mItem = new PhotoItem(mMediaId, mTitle, mFileName,
                        albumId, albumName, localCursor.getLong(nImageSizeIndex));
                mItem.setDateToken(mDateToken);
                localCursor.moveToNext();

                if (null != localCursor) {
                    localCursor.close();
                }
                return (mItem);
            }
        }
        return null;
    }

    /**
     * Finds the photo by its exact _data path in the image table rather than by row URI, then
     * builds the item as the URI variant does.
     */
    public static MediaItem QueryPhoto(Context context, File file) {

        if (null != file) {
            // The stored _data string must equal file.getPath() exactly; a relative or otherwise
            // different form finds no row.
            Cursor localCursor = context.getContentResolver().query(AppConfig.I_URI, getPhotoDataBaseProject(), "_data= ?", new String[]{file.getPath()}, null);

            int IDindex = localCursor.getColumnIndex("_id");
            int titleIndex = localCursor.getColumnIndex("title");
            int dataIndex = localCursor.getColumnIndex("_data");
            int modifiIndex = localCursor.getColumnIndex("date_modified");

            int labelIndex = localCursor.getColumnIndex("bucket_id");
            int labelDispIndex = localCursor.getColumnIndex("bucket_display_name");

            int nImageSizeIndex = localCursor.getColumnIndex("_size");
            // No matching row gives null.
            if (null != localCursor && localCursor.moveToFirst()) {
                long albumId = localCursor.getLong(labelIndex);
                String albumName = localCursor.getString(labelDispIndex);
                int mMediaId = localCursor.getInt(IDindex);
                String mTitle = localCursor.getString(titleIndex);
                String mFileName = localCursor.getString(dataIndex);
                long mDateToken = getSecondLong(localCursor, modifiIndex);
                MediaItem mItem = new PhotoItem(mMediaId, mTitle, mFileName,
                        albumId, albumName, localCursor.getLong(nImageSizeIndex));
                mItem.setDateToken(mDateToken);
                localCursor.moveToNext();

                if (null != localCursor) {
                    localCursor.close();
                }
                return (mItem);
            }
        }
        return null;
    }

    /**
     * Reads the first row behind a video URI into a VideoItem with duration and size. A null URI,
     * a null cursor or no row gives null.
     */
    public static MediaItem QueryVideo(Context context, Uri uri) {
        if (null != uri) {

            Cursor localCursor = context.getContentResolver().query(uri,
                    getVideoDataBaseProject(), null, null, "date_modified DESC");

            if (null != localCursor) {
                int IDindex = localCursor.getColumnIndex("_id");
                int titleIndex = localCursor.getColumnIndex("title");
                int dataIndex = localCursor.getColumnIndex("_data");
                int modifiIndex = localCursor
                        .getColumnIndex("date_modified");
                int durationIndex = localCursor.getColumnIndex("duration");
                int labelIndex = localCursor.getColumnIndex("bucket_id");
                int labelDispIndex = localCursor
                        .getColumnIndex("bucket_display_name");
                int nImageSizeIndex = localCursor.getColumnIndex("_size");
                if (null != localCursor && localCursor.moveToFirst()) {
                    int mMediaId = localCursor.getInt(IDindex);
                    String mTitle = localCursor.getString(titleIndex);
                    String mFileName = localCursor.getString(dataIndex);
                    long mDateToken = getSecondLong(localCursor, modifiIndex);
                    long labelId = localCursor.getLong(labelIndex);
                    String label = localCursor.getString(labelDispIndex);
                    // Duration is passed through unscaled; only date_modified is converted to
                    // milliseconds.
                    MediaItem mItem = new VideoItem(mMediaId, mTitle,
                            mFileName, labelId, label, localCursor
                            .getLong(durationIndex), localCursor
                            .getLong(nImageSizeIndex));
                    mItem.setDateToken(mDateToken);
                    localCursor.moveToNext();

                    if (null != localCursor) {
                        localCursor.close();
                    }

                    return (mItem);
                }
            }
        }
        return (null);
    }

    /**
     * Reads a seconds column and returns milliseconds, so 1,234 becomes 1,234,000. If the read
     * throws IllegalStateException, the method logs the column and returns 0 instead of
     * propagating.
     */
    public static long getSecondLong(Cursor cur, int column) {
        long mTime = 0;
        try {
            mTime = cur.getLong(column);
        } catch (IllegalStateException e) {

            LogUtils.e("CCGalleryBaseFragment", "getSecondLong failed for column " + column);
            return mTime;
        }
        return mTime * 1000;
    }

    /**
     * Formats a millisecond duration as mm:ss with no hour field. 125,000 ms is 125 s, which gives
     * 02:05; 6,000,000 ms gives 100:00. Only -1 gives 00:00.
     */
    public static final String timeFormat(long mPlayTime) {
        StringBuilder builder = new StringBuilder();

        if (-1 != mPlayTime) {
            // The int division drops the sub-second part, so 59,999 ms shows as 00:59.
            int mDuration = (int) (mPlayTime / 1000);
            int minutes = mDuration / 60;
            long seconds = mDuration % 60;

            if (0 <= minutes && 10 > minutes) {
                builder.append("0");
            }
            builder.append(minutes);
            builder.append(":");

            if (0 <= seconds && 10 > seconds) {
                builder.append("0");
            }
            builder.append(seconds);
        } else {
            builder.append("00:00");
        }

        return builder.toString();
    }

    /**
     * Sends the item's content URI through a chooser to apps that take ACTION_SEND with a matching
     * image or video type. Other media types do nothing.
     */
    public static void shareMediaItem(Context context, MediaItem mediaItem) {
        if (mediaItem.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO) {
            PhotoItem photoItem = (PhotoItem) mediaItem;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, photoItem.getContentUri());
            intent.setType("image/*");
            context.startActivity(Intent.createChooser(intent,
                    context.getString(R.string.share)));
        } else if (mediaItem.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO) {
            VideoItem videoItem = (VideoItem) mediaItem;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, videoItem.getContentUri());
            intent.setType("video/*");
            context.startActivity(Intent.createChooser(intent,
                    context.getString(R.string.share)));

        }
    }

    /**
     * Expects milliseconds. LLLL is the standalone full month name in the default locale, followed
     * by a two-digit day and a four-digit year.
     */
    public static String getDateFormatted(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "LLLL dd, yyyy", Locale.getDefault());
        return simpleDateFormat.format(new Date(timestamp));
    }

    //从相册中选取图片
    public static void pickImageFromGallery(Fragment fragment, int requestCode, String albumName, boolean isPrivate) {
        // The result comes back to the fragment's onActivityResult with requestCode. max_pick 1
        // asks for a single image.
        Intent it = new Intent();
        it.setAction(AppConfig.ACTION_GALLERY_PICK);
        it.putExtra("ALBUM_NAME", albumName);
        it.putExtra("max_pick", 1);
        fragment.startActivityForResult(it, requestCode);
    }

    /**
     * Each overload fills what it doesn't take with defaults: flag true, index 0, everything else
     * null.
     */
    public static void sendHomeEvent(String tag) {
        sendHomeEvent(tag, null, null, true, null, null, 0, null, null);
    }

    public static void sendHomeEvent(String tag, boolean flag) {
        sendHomeEvent(tag, null, null, flag, null, null, 0, null, null);
    }

    public static void sendHomeEvent(String tag, boolean flag, int index) {
        sendHomeEvent(tag, null, null, flag, null, null, index, null, null);
    }

    public static void sendHomeEvent(String tag, File file) {
        sendHomeEvent(tag, null, null, true, file, null, 0, null, null);
    }

    public static void sendHomeEvent(String tag, ArrayList<MediaItem> tempList, String message) {
        sendHomeEvent(tag, tempList, message, true, null, null, 0, null, null);
    }

    public static void sendHomeEvent(String tag, ArrayList<MediaItem> tempList) {

        sendHomeEvent(tag, tempList, null, true, null, null, 0, null, null);
    }

    public static void sendHomeEvent(String tag, ArrayList<MediaItem> tempList, ArrayList<Uri> uriList) {
        sendHomeEvent(tag, tempList, null, true, null, null, 0, null, uriList);
    }

    public static void sendHomeEvent(String tag, String message) {
        sendHomeEvent(tag, null, message, true, null, null, 0, null, null);
    }

    public static void sendHomeEvent(String tag, Uri uri) {
        sendHomeEvent(tag, null, null, true, null, uri, 0, null, null);
    }

    public static void sendHomeEvent(String tag, AlbumItem album) {
        sendHomeEvent(tag, null, null, true, null, null, 0, album, null);
    }

    /**
     * A null argument leaves that HomeEvent field unset; flag and index are always set. The event
     * goes to subscribers of the default EventBus.
     */
    public static void sendHomeEvent(String tag, ArrayList<MediaItem> tempList, String message, boolean flag, File file, Uri uri, int index, AlbumItem album, ArrayList<Uri> uriList) {
        HomeEvent homeEvent = new HomeEvent();
        if (tag != null) homeEvent.setTag(tag);
        if (tempList != null) homeEvent.setTempList(tempList);
        if (message != null) homeEvent.setMessage(message);
        if (file != null) homeEvent.setFile(file);
        if (uri != null) homeEvent.setUri(uri);
        if (album != null) homeEvent.setAlbum(album);
        if (uriList != null) homeEvent.setUriList(uriList);
        homeEvent.setFlag(flag);
        homeEvent.setIndex(index);
        EventBus.getDefault().post(homeEvent);
    }


}
