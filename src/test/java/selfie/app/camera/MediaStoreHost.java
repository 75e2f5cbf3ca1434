/*
 * A ContentProvider whose every read and write on the single files table goes through where():
 * MATCHER maps a Uri to one of six codes, mediaType turns the code into a media_type filter, and
 * the resulting WHERE clause serves query, delete and update. insert instead takes the type from
 * the Uri and derives columns from _data before writing, while getType and openFile read back
 * through query. The static helpers write the file first and insert its row after, so insert can
 * measure the real file. Each write that changes rows notifies observers of a Uri.
 */
package selfie.app.camera;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * The host's media provider: what a device's MediaProvider does and Robolectric doesn't. It
 * answers authority "media" (content://media/external/images/media[/id],
 * .../video/media[/id], .../file[/id]) over one real SQLite table, as a device keeps images and
 * videos in one "files" table with unique ids. On insert it fills what the device computes:
 * bucket_id (hash of the lower-cased parent folder path) and bucket_display_name from _data
 * (always), and, when absent, _display_name, title, mime_type, _size, date_added,
 * date_modified (seconds) and datetaken (ms). Deleting a row leaves the file alone: the app
 * deletes its files itself. openFile opens the row's _data file.
 *
 * Use: MediaStoreHost.install() in a test's setup, then addImage/addVideo to write real files and
 * their rows.
 */
public class MediaStoreHost extends ContentProvider {

    /**
     * Match codes returned by MATCHER; a collection code and its item code share one media type.
     */
    private static final int IMAGES = 1, IMAGE_ID = 2, VIDEOS = 3, VIDEO_ID = 4, FILES = 5, FILE_ID = 6;
    /**
     * NO_MATCH is -1, returned for any Uri not registered below, and mediaType maps it to -1 as
     * well.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The # segment matches digits only, so an item Uri with a non-numeric last segment gets
        // NO_MATCH.
        MATCHER.addURI(MediaStore.AUTHORITY, "external/images/media", IMAGES);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/images/media/#", IMAGE_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/video/media", VIDEOS);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/video/media/#", VIDEO_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/file", FILES);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/file/#", FILE_ID);
    }

    /**
     * Made in onCreate with a null database name, so the table lives in memory and belongs to this
     * provider instance.
     */
    private SQLiteOpenHelper helper;

    /** Registers a fresh provider with an empty table for authority "media". */
    public static MediaStoreHost install() {
        // setupContentProvider creates the provider, runs its onCreate and registers it under the
        // authority for the test's resolver.
        return Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes a real image (JPEG or PNG by the name's extension, width x height of one colour) to
     * dir/name and inserts its row with the given date_modified (seconds). Returns the row's Uri.
     */
    public static Uri addImage(Context context, File dir, String name, long dateModifiedSeconds,
                               int width, int height) throws IOException {
        File file = new File(dir, name);
        dir.mkdirs();
        // TYPE_INT_RGB has no alpha channel, which lets the JPEG writer accept the image.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        // The colour is the name's hash masked to its low 24 bits, so a given name always gets the
        // same colour and assertSamePhoto has a flat colour to compare.
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, width, height);
        g.dispose();
        // Any name not ending in .png, whatever its case, is written as JPEG.
        String format = name.toLowerCase(Locale.US).endsWith(".png") ? "png" : "jpg";
        // ImageIO.write returns false rather than throwing when no writer exists for the format.
        if (!ImageIO.write(image, format, file)) {
            throw new IOException("no writer for " + format);
        }
        // dated sets the file's modification time and the three date columns; the image's size and
        // orientation are added on top.
        ContentValues values = dated(file, dateModifiedSeconds);
        values.put("width", width);
        values.put("height", height);
        values.put("orientation", 0);
        // The values carry no _size, so insert fills it from the file written above.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Writes a file of the given bytes as a video at dir/name and inserts its row. */
    public static Uri addVideo(Context context, File dir, String name, long dateModifiedSeconds,
                               long durationMs, byte[] content) throws IOException {
        File file = new File(dir, name);
        dir.mkdirs();
        // The bytes are written as they are and nothing checks they form a playable video, so
        // _size is just content.length, e.g. 5 for five bytes.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        ContentValues values = dated(file, dateModifiedSeconds);
        values.put("duration", durationMs);
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The saved image has the picked one's size and, within JPEG's rounding, its colour. */
    public static void assertSamePhoto(String picked, String saved) throws IOException {
        // Sizes are compared as "WxH" strings, so a mismatch shows both sizes in the failure
        // message.
        BufferedImage from = ImageIO.read(new File(picked)), to = ImageIO.read(new File(saved));
        org.junit.Assert.assertEquals(from.getWidth() + "x" + from.getHeight(), to.getWidth() + "x" + to.getHeight());
        // Only the centre pixel is compared, each channel within 7 levels, which allows for JPEG's
        // lossy coding of a flat colour.
        Color a = new Color(from.getRGB(from.getWidth() / 2, from.getHeight() / 2));
        Color b = new Color(to.getRGB(to.getWidth() / 2, to.getHeight() / 2));
        org.junit.Assert.assertTrue(a + " vs " + b, Math.abs(a.getRed() - b.getRed()) < 8
                && Math.abs(a.getGreen() - b.getGreen()) < 8 && Math.abs(a.getBlue() - b.getBlue()) < 8);
    }

    private static ContentValues dated(File file, long dateModifiedSeconds) {
        // Seconds times 1000 gives the file time in ms; e.g. 1500000000 becomes 1500000000000, the
        // same value put in datetaken below.
        file.setLastModified(dateModifiedSeconds * 1000);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        // Because both date columns are set here, insert's fallbacks for them do not apply to rows
        // from the helpers.
        values.put("date_modified", dateModifiedSeconds);
        values.put("date_added", dateModifiedSeconds);
        values.put("datetaken", dateModifiedSeconds * 1000);
        return values;
    }

    @Override
    public boolean onCreate() {
        // The helper runs its onCreate on the first getReadableDatabase or getWritableDatabase
        // call, so the table is created by the first query or insert.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // One table for images and videos keeps _id unique across both, with media_type
                // telling them apart.
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " media_type INTEGER, _data TEXT, _display_name TEXT, title TEXT,"
                        + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
                        + " datetaken INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                        + " width INTEGER, height INTEGER, orientation INTEGER, duration INTEGER,"
                        + " description TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The media_type a Uri stands for (1 image, 3 video, 0 any), or -1 when it is not ours. */
    private static int mediaType(int match) {
        // Each collection code and its item code give the same media type.
        switch (match) {
            case IMAGES: case IMAGE_ID: return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            case VIDEOS: case VIDEO_ID: return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            // 0 means no type filter, for the file Uris that cover both images and videos.
            case FILES: case FILE_ID: return 0;
            default: return -1;
        }
    }

    /** The selection narrowed to the Uri's media type and, for an item Uri, its id. */
    private static String where(Uri uri, String selection) {
        int match = MATCHER.match(uri);
        int type = mediaType(match);
        // An unmatched Uri is refused before any SQL is built.
        if (type < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // With no type the clause starts with the constant-true term 1, so the AND parts below
        // append the same way in every case; e.g. images/media/12 with selection x=? gives
        // media_type=1 AND _id=12 AND (x=?).
        StringBuilder where = new StringBuilder(type == 0 ? "1" : "media_type=" + type);
        if (match == IMAGE_ID || match == VIDEO_ID || match == FILE_ID) {
            where.append(" AND _id=").append(ContentUris.parseId(uri));
        }
        // The caller's selection is put in parentheses, so an OR inside it cannot widen the type
        // or id filter.
        if (selection != null && !selection.isEmpty()) {
            where.append(" AND (").append(selection).append(')');
        }
        return where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // selectionArgs pass through unchanged and bind only the caller's placeholders, since the
        // terms added by where() have none.
        Cursor cursor = helper.getReadableDatabase().query("files", projection, where(uri, selection),
                selectionArgs, null, null, sortOrder);
        // Ties the cursor to uri, so changes notified on it by insert, delete or update reach the
        // cursor's observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initial) {
        int type = mediaType(MATCHER.match(uri));
        // Type 0 (file Uris) and -1 are both refused, so every inserted row is an image or a
        // video.
        if (type <= 0) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        // Works on a copy, so the caller's ContentValues are not changed.
        ContentValues values = new ContentValues(initial);
        // media_type comes from the Uri and replaces any value the caller put.
        values.put("media_type", type);
        String data = values.getAsString("_data");
        if (data != null) {
            File file = new File(data);
            // A bare file name has no parent, so the root is used; e.g. /sdcard/DCIM/Trip/a.jpg
            // gives bucket path /sdcard/DCIM/Trip and bucket name Trip.
            File parent = file.getParentFile() != null ? file.getParentFile() : new File("/");
            // The path is lower-cased before hashing, so folders whose paths differ only in case
            // share one bucket_id; both bucket columns are overwritten even if the caller set
            // them.
            values.put("bucket_id", parent.getPath().toLowerCase(Locale.ROOT).hashCode());
            values.put("bucket_display_name", parent.getName());
            String name = file.getName();
            // lastIndexOf makes a.b.jpg give extension jpg; dot > 0 excludes a name starting with
            // a dot such as .jpg, which then keeps its full name as title and gets no mime_type.
            int dot = name.lastIndexOf('.');
            putIfAbsent(values, "_display_name", name);
            putIfAbsent(values, "title", dot > 0 ? name.substring(0, dot) : name);
            if (!values.containsKey("mime_type") && dot > 0) {
                String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
                // jpg maps to jpeg and other extensions are used as they are, e.g. mp4 on a video
                // Uri gives video/mp4.
                values.put("mime_type", (type == 1 ? "image/" : "video/") + (ext.equals("jpg") ? "jpeg" : ext));
            }
            // A file that does not exist leaves _size unset.
            if (!values.containsKey("_size") && file.exists()) {
                values.put("_size", file.length());
            }
            if (!values.containsKey("date_modified")) {
                // Falls back to the file's time, or now when the file is missing, in seconds.
                values.put("date_modified", (file.exists() ? file.lastModified() : System.currentTimeMillis()) / 1000);
            }
        }
        // date_added is filled even when there is no _data, from the current time in seconds.
        if (!values.containsKey("date_added")) {
            values.put("date_added", System.currentTimeMillis() / 1000);
        }
        if (!values.containsKey("datetaken") && values.containsKey("date_modified")) {
            // datetaken is in ms, so it is date_modified seconds times 1000.
            values.put("datetaken", values.getAsLong("date_modified") * 1000);
        }
        // insertOrThrow throws on failure instead of returning -1, so no Uri is ever built for a
        // row that was not written.
        long id = helper.getWritableDatabase().insertOrThrow("files", null, values);
        Uri result = ContentUris.withAppendedId(uri, id);
        // The change is reported on the new row's Uri, not on the collection Uri that was passed
        // in.
        getContext().getContentResolver().notifyChange(result, null);
        return result;
    }

    private static void putIfAbsent(ContentValues values, String key, String value) {
        // getAsString gives null both for a missing key and for a stored null, so an explicit null
        // is replaced as well.
        if (values.getAsString(key) == null) {
            values.put(key, value);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // where() refuses unknown Uris with IllegalArgumentException, and a file Uri deletes
        // across both media types.
        int count = helper.getWritableDatabase().delete("files", where(uri, selection), selectionArgs);
        // Observers hear of it only when at least one row went away.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Values are written as given; none of the columns insert derives are recomputed, so a new
        // _data leaves bucket_id and bucket_display_name as they were.
        int count = helper.getWritableDatabase().update("files", values, where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        // Collection Uris get a fixed directory type, and unknown ones null rather than an
        // exception.
        if (match != IMAGE_ID && match != VIDEO_ID && match != FILE_ID) {
            return mediaType(match) < 0 ? null : "vnd.android.cursor.dir/media";
        }
        // An item Uri gives its row's mime_type, or null when no row of that type has the id.
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        // The lookup goes through where(), so an image id asked for through the video Uri finds no
        // row.
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (c.moveToFirst()) {
                path = c.getString(0);
            }
        }
        // No matching row and a row with a null _data both end here.
        if (path == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        // parseMode turns a mode string such as "r" or "rw" into open flags, and the file is
        // opened straight from the stored path.
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
}
