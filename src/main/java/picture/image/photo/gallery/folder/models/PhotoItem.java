/*
 * Photo entry of the gallery model: it builds display data for one image by reading EXIF tags from
 * its file path, formats its millisecond date token, and removes itself from both the content
 * resolver table and the disk. Each info method opens its own ExifInterface, so every call rereads
 * the file. When reading fails, the method logs and returns what it has gathered so far. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds instances through that constructor, so the two must change together.
 */
package picture.image.photo.gallery.folder.models;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import picture.image.photo.gallery.folder.utils.AppConfig;

import selfie.app.camera.R;

public class PhotoItem extends MediaItem {

    private static final String TAG = "PhotoItem";

    /**
     * Rebuilds photos from a Parcel through the private parcel constructor.
     */
    public static final Parcelable.Creator<PhotoItem> CREATOR = new PhotoItemCreator();

    public PhotoItem(long id, String title, String filePath, long albumId,
                     String albumName, long size) {
        super(MEDIA_TYPE_PHOTO, id, title, filePath, albumId, albumName, size);
    }



    /**
     * Reads the superclass values in the same order writeToParcel writes them, then the date token
     * last; reordering either side shifts every later field.
     */
    private PhotoItem(Parcel in) {
        super(in.readInt(), in.readInt(), in.readLong(), in.readString(), in.readString(),
                in.readLong(), in.readString(), in.readLong());
        setDateToken(in.readLong());
    }

    /**
     * Returns "title" as the file path and "summery" as EXIF width x height, two spaces and the
     * file size in k or m. An IOException from opening the EXIF data leaves the map empty.
     */
    public Map getPhotoInfo() {
        HashMap<String, Object> info = new HashMap<>();
        try {
            ExifInterface exif = new ExifInterface(getFilePath());
            String resolution = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            resolution += " x ";
            resolution += exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            StringBuilder builder = new StringBuilder();
            builder.append(resolution).append("  ");
            // Size is cut to whole kilobytes first: 3,500,000 bytes gives 3417, which is at least
            // 1024, so 3 whole MB plus 345/1024 rounded to 0.34 prints "3.34m". 500,000 bytes
            // stays at 488 and prints "488k".
            long mem_size = getSize();
            mem_size = mem_size / 1024;
            if (mem_size >= 1024) {
                mem_size = mem_size / 1024;
                // whole megabytes plus the remainder rounded to two decimals
                float mem_float = mem_size
                        + Math.round(((getSize() / 1024) % 1024) / 1024f * 100) / 100f;
                builder.append(mem_float + "m");
            } else {
                builder.append(mem_size + "k");
            }
            info.put("title", getFilePath());
            info.put("summery", builder.toString());
        } catch (IOException e) {
            Log.e(TAG, "getPhotoInfo path = " + getFilePath() + " AlbumId = " + getAlbumId());
        }
        return info;
    }

    /**
     * Returns "title" as make and model separated by two spaces, or the localized unknown string
     * when both tags are null or empty. "summery" holds aperture, focal length, exposure time and
     * ISO, each present only when its tag has text. Any exception is logged and leaves the map
     * empty, because both puts are the final steps.
     */
    public Map getDeviceInfo(Context context) {
        HashMap<String, Object> info = new HashMap<>();
        try {
            ExifInterface exif = new ExifInterface(getFilePath());
            String device_make = exif.getAttribute(ExifInterface.TAG_MAKE);
            String device_model = exif.getAttribute(ExifInterface.TAG_MODEL);

            StringBuilder builder1 = new StringBuilder();
            if (device_make != null && !device_make.equals("")) {
                builder1.append(device_make);
            }
            if (device_model != null && !device_model.equals("")) {
                builder1.append("  ").append(device_model);
            }

            StringBuilder builder2 = new StringBuilder();
            String device_fnumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
            if (device_fnumber != null && !device_fnumber.equals("")) {
                builder2.append("f/").append(device_fnumber).append("  ");
            }
            // Focal length is appended even without the tag: the default 0 gives "0.0mm", and a
            // stored 42/10 gives "4.2mm".
            builder2.append(exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0) + "mm")
                    .append("  ");

            String device_exposure_time = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            if (device_exposure_time != null && !device_exposure_time.equals("")) {
                builder2.append(device_exposure_time + "s").append("  ");
            }

            String device_ISO = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            if (device_ISO != null && !device_ISO.equals("")) {
                builder2.append("ISO" + device_ISO);
            }

            if (builder1.length() <= 0) {
                builder1.append(context.getString(R.string.unknown));
            }
            info.put("title", builder1.toString());
            info.put("summery", builder2.toString());
        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfo path = " + getFilePath() + " AlbumId = " + getAlbumId());
        }
        return info;
    }

    /**
     * Returns the title line first, then eleven EXIF lines in fixed order, where a missing tag is
     * concatenated as the text null. If the EXIF data cannot be opened, only the title line is
     * returned.
     */
    public List<String> getInfoList() {
        List<String> result = new ArrayList<>();

        result.add("Title : " + getTitle());

        try {
            ExifInterface exifInterface = new ExifInterface(getFilePath());

            String device_make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
            String device_model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
            String device_orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
            String device_ISO = exifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            String device_Library_White = exifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
            String device_Focal_Length = exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            String device_exposure_time = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            // The DataTime line uses the digitized timestamp tag, not the plain date-time tag.
            String device_data_last_modifier = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED);
            String device_fnumber = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
            String device_flash = exifInterface.getAttribute(ExifInterface.TAG_FLASH);
            String device_pixel = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + " x " + exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);

            result.add("DataTime : " +device_data_last_modifier);
            result.add("Orientation : " +device_orientation);
            result.add("Pixel : " + device_pixel);
            result.add("Make : " +device_make);
            result.add("Model : " +device_model);
            result.add("Flash : " +device_flash);
            result.add("Focal Length : " +device_Focal_Length);
            result.add("ISO : " +device_ISO);
            result.add("White Balance : " + device_Library_White);
            result.add("Exposure Time : " + device_exposure_time);
            result.add("Aperture : " + device_fnumber);

        } catch (IOException e) {
            Log.e(TAG, "getInfo path = " + getFilePath() + " AlbumId = " + getAlbumId());
        }
        return result;
    }

    /**
     * Reads the date token as milliseconds since the epoch and formats it in the default locale
     * and local time zone; a token never set stays 0 and shows the epoch start.
     */
    public Map<String, Object> getTimeInfo() {
        HashMap<String, Object> info = new HashMap<>();
        Date itemDate = new Date(getDateToken());
        // Date title such as "2023, March 05", time such as "Sunday, 9:05, AM".
        String date_data = new SimpleDateFormat("yyyy, LLLL dd", Locale.getDefault()).format(itemDate);
        info.put("title", date_data);
        String date_time = new SimpleDateFormat("EEEE, h:mm, a", Locale.getDefault()).format(itemDate);
        info.put("summery", date_time);
        return info;
    }

    /**
     * Appends the numeric id as the last path segment of AppConfig.I_URI.
     */
    public Uri getContentUri() {
        return AppConfig.I_URI.buildUpon().appendPath(String.valueOf(getId())).build();
    }

    /**
     * Removes the row whose _id equals this id, then the file, then the parent folder if it is
     * left empty. A null context makes the call do nothing. A failed row or file deletion is only
     * logged, and the later steps still run.
     */
    @Override
    public void delete(Context context) {
        if (context == null) {
            return;
        }
        int delete = context.getContentResolver().delete(AppConfig.I_URI, "_id=?",
                new String[]{String.valueOf(getId())});
        if (delete == -1) {
            Log.e(TAG, "database: " + getFilePath() + "delete() failed!");
        }
        File file = new File(getFilePath());
        // The parent is taken before the file goes; listFiles gives null for an unreadable folder,
        // which skips the folder removal.
        File parentFolder = file.getParentFile();
        if (file.exists() && !file.delete()) {
            Log.e(TAG, "File: " + getId() + "delete() failed!");
        }
        // remove the folder once it is empty
        if (parentFolder != null && parentFolder.listFiles() != null
                && parentFolder.listFiles().length == 0) {
            parentFolder.delete();
        }
    }

    /**
     * Writes fields in the order the parcel constructor reads them, with the date token last;
     * flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getDataType());
        dest.writeInt(getMediaType());
        dest.writeLong(getId());
        dest.writeString(getTitle());
        dest.writeString(getFilePath());
        dest.writeLong(getAlbumId());
        dest.writeString(getAlbumName());
        dest.writeLong(getSize());
        dest.writeLong(getDateToken());
    }

    /**
     * newArray returns an array of nulls of the requested size.
     */
    static class PhotoItemCreator implements Parcelable.Creator<PhotoItem> {

        @Override
        public PhotoItem createFromParcel(Parcel source) {
            return new PhotoItem(source);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    }
}
