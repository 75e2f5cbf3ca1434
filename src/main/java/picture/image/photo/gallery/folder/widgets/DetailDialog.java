/*
 * Shows an information dialog for a media item as soon as it is constructed, and does nothing for
 * null. Photos get three rows (time, photo and device info); any other item is cast to VideoItem
 * and gets two rows (time and video info). Each row is a map taken from the model with an "icon"
 * entry added, bound through a SimpleAdapter to the icon, title and summery views of a row layout.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;

import selfie.app.camera.R;

public class DetailDialog {
    public DetailDialog(Context mContext, MediaItem mMediaItem) {
        if (mMediaItem != null) {
            // media type 1 is a photo, anything else is treated as a video
            if (mMediaItem.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO) {
                // The media type check is the only guard for this cast; an item that reports the
                // photo type but is not a PhotoItem throws ClassCastException.
                PhotoItem photo = (PhotoItem) mMediaItem;
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.info);

                List<Map<String, Object>> list = new ArrayList<>();
                Map<String, Object> timeInfo = photo.getTimeInfo();
                // The icon key is written straight into the map the model returns; the model's map
                // must already hold "title" and "summery" for the row text to show.
                timeInfo.put("icon", R.mipmap.details_icon01);
                list.add(timeInfo);

                Map<String, Object> photoInfo = photo.getPhotoInfo();
                photoInfo.put("icon", R.mipmap.details_icon02);
                list.add(photoInfo);

                Map<String, Object> deviceInfo = photo.getDeviceInfo(mContext);
                deviceInfo.put("icon", R.mipmap.details_icon03);
                list.add(deviceInfo);

                // SimpleAdapter pairs keys and view ids by position: "icon" fills icon, "title"
                // fills title and "summery" fills summery.
                SimpleAdapter adapter = new SimpleAdapter(mContext, list, R.layout.ccgallery_detail_info_item,
                        new String[]{"icon", "title", "summery"},
                        new int[]{R.id.icon, R.id.title, R.id.summery});
                // With no click listener the rows only display information.
                builder.setAdapter(adapter, null);
                // A button with a null listener still dismisses the dialog when pressed.
                builder.setPositiveButton(R.string.ok, null);
                builder.create().show();
            } else {
                // Video branch: the same row layout is used, but there is no device info row.
                VideoItem video = (VideoItem) mMediaItem;
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.info);

                List<Map<String, Object>> list = new ArrayList<>();
                Map<String, Object> timeInfo = video.getTimeInfo();
                timeInfo.put("icon", R.mipmap.details_icon01);
                list.add(timeInfo);

                Map<String, Object> photoInfo = video.getVideoInfo();
                photoInfo.put("icon", R.mipmap.details_icon02);
                list.add(photoInfo);

                SimpleAdapter adapter = new SimpleAdapter(mContext, list, R.layout.ccgallery_detail_info_item,
                        new String[]{"icon", "title", "summery"},
                        new int[]{R.id.icon, R.id.title, R.id.summery});
                builder.setAdapter(adapter, null);
                builder.setPositiveButton(R.string.ok, null);
                builder.create().show();
            }
        }
    }
}
