/*
 * Declares the events a media list reports to its screen: long press, photo and video taps
 * carrying the list the item came from, album and "more" header taps with their selected state,
 * the add and grid actions, and the end of loading with its TimeLineDataProvider.
 */
package picture.image.photo.gallery.folder.ctrls;

import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.TimeLineDataProvider;
import picture.image.photo.gallery.folder.models.VideoItem;

/**
 * What the media lists report to their screen.
 */
public interface OnMediaItemClickListener {
    boolean onItemLongClicked(View view, MediaItem item);

    void onPhotoItemClicked(View view, ArrayList<MediaItem> dataSet, PhotoItem item, int foldType,
                            boolean isTimeType, int transStatus);

    void onVideoItemClicked(View view, ArrayList<MediaItem> dataSet, VideoItem item, int foldType,
                            boolean isTimeType, int transStatus);

    void onAlbumTitleClicked(View view, AlbumItem item, boolean selected);

    void onMediaMoreClicked(View view, MoreAlbumItem item, boolean selected);

    void onAddClicked(ArrayList<MediaItem> selectedList, int index);

    /**
     * uris and mediaItems are passed as separate lists.
     */
    void OnGridClicked(ArrayList<Uri> uris, ArrayList<MediaItem> mediaItems);

    void onLoadFinished(TimeLineDataProvider dataProvider);
}
