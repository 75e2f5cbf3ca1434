/*
 * Abstract base for a photo or video row: fixed MediaStore fields set at construction, plus a
 * mutable date token that drives both ordering and the displayed date. compareTo puts a larger
 * token first, the same order AlbumItem's sorted list uses. The folder path is derived from the
 * file path on each call. Subclasses must supply the Parcelable writing.
 */
package picture.image.photo.gallery.folder.models;

import android.content.Context;
import android.os.Parcelable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class MediaItem extends DataItem implements Parcelable {
    public static final int MEDIA_YTPE_UNKNOWN = 0;
    public static final int MEDIA_TYPE_PHOTO = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private final int mMediaType;
    private final long mId;
    private final String mTitle;
    private final String mFilePath;
    private final String mAlbumName;
    private final long mAlbumId;
    private final long mSize;
    /**
     * Set after construction through setDateToken; it is 0 until then, which sorts after every
     * positive token.
     */
    private long mDateToken;


    /**
     * Fixes the row type to TYPE_MEDIA, which providers check before casting to MediaItem.
     */
    public MediaItem(int mediaType, long id, String title, String filePath,
                     long albumId, String albumName, long size) {
        super(DataItem.TYPE_MEDIA);
        this.mMediaType = mediaType;
        this.mId = id;
        this.mTitle = title;
        this.mAlbumId = albumId;
        this.mAlbumName = albumName;
        this.mFilePath = filePath;
        this.mSize = size;
    }

    /**
     * Lets a subclass choose another DataItem row type while still carrying the media fields.
     */
    public MediaItem(int type, int mediaType, long id, String title, String filePath,
                     long albumId, String albumName, long size) {
        super(type);
        this.mMediaType = mediaType;
        this.mId = id;
        this.mTitle = title;
        this.mAlbumId = albumId;
        this.mAlbumName = albumName;
        this.mFilePath = filePath;
        this.mSize = size;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public long getId() {
        return mId;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public String getTitle() {
        return mTitle;
    }


    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Returns the parent directory of the file path, so /storage/DCIM/a.jpg gives /storage/DCIM,
     * or null when the path has no parent. AlbumDataProvider uses it as a new album's folder path.
     */
    public String getFloderPath() {
        File file = new File(mFilePath);
        return file.getParent();
    }

    public long getSize() {
        return mSize;
    }

    public void setDateToken(long dateToken) {
        this.mDateToken = dateToken;
    }

    public long getDateToken() {
        return mDateToken;
    }

    /**
     * get the formated date string
     *
     * @return the media file's the formatted date string
     */
    public String getDateFormatted() {
        // Date reads the token as milliseconds since the epoch; the pattern gives the full month
        // name, a two-digit day and a four-digit year in the default locale.
        return new SimpleDateFormat("LLLL dd, yyyy", Locale.getDefault())
                .format(new Date(mDateToken));
    }

    /**
     * get the formated date string
     *
     * @return the media file's the formatted date string
     */
    public String getDateFormatted(String format) {
        // A new formatter is built on each call; an invalid pattern makes SimpleDateFormat throw
        // IllegalArgumentException.
        return new SimpleDateFormat(format, Locale.getDefault())
                .format(new Date(mDateToken));
    }


    /**
     * Deletes the content and the file used by this MediaItem; not supported by this base class.
     */
    public void delete(Context context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Orders newer items first.
     *
     * @throws IllegalArgumentException if another is null or not a MediaItem.
     */
    @Override
    public int compareTo(Object another) {
        // The test reduces to throwing when another is null or not a MediaItem.
        if (another == null || !(another == null || another instanceof MediaItem)) {
            throw new IllegalArgumentException("another can't null, or must instanceof MediaItem");
        }
        long another_date = ((MediaItem) another).getDateToken();
        // Example: a token of 200 against 100 gives -1, so the newer item sorts first.
        if (mDateToken > another_date) {
            return -1;
        } else if (mDateToken < another_date) {
            return 1;
        }
        return 0;
    }
}
