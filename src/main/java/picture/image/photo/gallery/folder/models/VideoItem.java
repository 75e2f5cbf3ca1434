/*
 * Models a video MediaItem that also carries its length. It finds its MediaStore thumbnail, builds
 * display maps of its date and of its length and size, and forms its content Uri under V_URI.
 * Deleting it removes its MediaStore row, its file, and its folder once that folder is empty.
 * Parceling works only because writeToParcel writes the fields in one fixed order and the private
 * constructor reads them back in that same order.
 */
package picture.image.photo.gallery.folder.models;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;

public class VideoItem extends MediaItem {

    private static final String TAG = "VideoItem";

    /**
     * Parcelable needs a static field by this exact name; it rebuilds items through the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<VideoItem> CREATOR = new VideoItemCreator();

    private final long mDuration;

    public VideoItem(long id, String title, String filePath, long albumId,
                     String albumName, long duration, long size) {
        // Passing MEDIA_TYPE_VIDEO is what makes the picker's onPicked build the result Uri under
        // V_URI.
        super(MEDIA_TYPE_VIDEO, id, title, filePath, albumId, albumName, size);
        mDuration = duration;
    }

    /**
     * Reads fields in the order writeToParcel writes them: PhotoItem's order, then the duration.
     */
    private VideoItem(Parcel in) {
        // The two ints are the data type and then the media type, matching writeToParcel's first
        // two writes; adding or reordering a field on one side shifts every read after it.
        super(in.readInt(), in.readInt(), in.readLong(), in.readString(), in.readString(),
                in.readLong(), in.readString(), in.readLong());
        // The date token is not a constructor argument, so it is set after super; the duration is
        // read last, as it is written last.
        setDateToken(in.readLong());
        mDuration = in.readLong();
    }

    /**
     * Length in milliseconds.
     */
    public long getDuration() {
        return mDuration;
    }

    /**
     * The MediaStore thumbnail file of this video, or null when there is none.
     */
    public String getThumbnailPath(Context context) {
        String path = null;
        // try-with-resources closes the cursor on every path, and skips the close when query
        // returns null.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                new String[]{String.valueOf(getId())}, null)) {
            // Only the first matching row is read.
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // Provider failures are only logged, and the method returns null as for a video with
            // no thumbnail.
            Log.e(TAG, "getThumbnailPath id = " + getId() + " " + e.getMessage());
        }
        return path;
    }

    public Map<String, Object> getTimeInfo() {
        HashMap<String, Object> info = new HashMap<>();
        Date itemDate = new Date(getDateToken());
        // Pattern: year, full standalone month name, two-digit day, in the device's locale.
        info.put("title", new SimpleDateFormat("yyyy, LLLL dd", Locale.getDefault()).format(itemDate));
        // Pattern: weekday name, 12-hour hour without padding, minutes, AM/PM marker.
        info.put("summery", new SimpleDateFormat("EEEE, h:mm, a", Locale.getDefault()).format(itemDate));
        return info;
    }

    /**
     * "title" is the file path, "summery" the length and the size, e.g. "02:05  3.5m".
     */
    public Map<String, Object> getVideoInfo() {
        HashMap<String, Object> info = new HashMap<>();
        // Integer division truncates, so anything under 1024 bytes shows as "0k".
        long kb = getSize() / 1024;
        // Rounds to two decimals: 5,000,000 bytes is 4882 kb, 4882/1024 is 4.7676, ×100 rounds to
        // 477, /100 gives "4.77m"; 4,194,304 bytes gives "4.0m"; 500,000 bytes gives "488k".
        String size = kb >= 1024 ? Math.round(kb / 1024f * 100) / 100f + "m" : kb + "k";
        info.put("title", getFilePath());
        info.put("summery", CCGUtils.timeFormat(mDuration) + "  " + size);
        return info;
    }

    public Uri getContentUri() {
        // Gives the same Uri as ContentUris.withAppendedId(V_URI, id) for this id.
        return AppConfig.V_URI.buildUpon().appendPath(String.valueOf(getId())).build();
    }

    /**
     * Removes the MediaStore row, the file, and the folder once it is empty.
     */
    @Override
    public void delete(Context context) {
        // With a null context nothing is deleted and nothing is logged.
        if (context == null) {
            return;
        }
        int delete = context.getContentResolver().delete(AppConfig.V_URI, "_id=?",
                new String[]{String.valueOf(getId())});
        // A missing row is only logged; the file and folder steps still run.
        if (delete <= 0) {
            Log.e(TAG, "database: " + getFilePath() + " delete() removed no row");
        }
        File file = new File(getFilePath());
        File parentFolder = file.getParentFile();
        // A file that is already gone is skipped without a log line.
        if (file.exists() && !file.delete()) {
            Log.e(TAG, "File: " + getId() + " delete() failed!");
        }
        // listFiles returns null when the parent is not a readable folder, and the folder is then
        // left alone; the result of the folder delete is ignored.
        if (parentFolder != null && parentFolder.listFiles() != null
                && parentFolder.listFiles().length == 0) {
            parentFolder.delete();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the private constructor's reads field for field.
        dest.writeInt(getDataType());
        dest.writeInt(getMediaType());
        dest.writeLong(getId());
        dest.writeString(getTitle());
        dest.writeString(getFilePath());
        dest.writeLong(getAlbumId());
        dest.writeString(getAlbumName());
        dest.writeLong(getSize());
        dest.writeLong(getDateToken());
        dest.writeLong(mDuration);
    }

    static class VideoItemCreator implements Parcelable.Creator<VideoItem> {

        @Override
        public VideoItem createFromParcel(Parcel source) {
            return new VideoItem(source);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    }
}
