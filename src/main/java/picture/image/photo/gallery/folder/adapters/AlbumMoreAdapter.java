/*
 * Shows a list of media items handed in by the caller as a flat grid and forwards clicks, long
 * clicks, "add" and "grid" actions to an OnMediaItemClickListener. Each forwarded call carries the
 * whole list and an index read from the default shared preferences. Additions and removals made
 * through the adapter are tracked so callers can read the net change. Added items are put at the
 * front and recorded in an added list. A removal cancels a matching earlier addition and is
 * otherwise recorded in a deleted list. Lookup by id goes through a map of weak references filled
 * in getItem and addMediaList, so an item is found by id only once it has been requested by
 * position or added.
 */
package picture.image.photo.gallery.folder.adapters;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.view.View;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import picture.image.photo.gallery.folder.ctrls.OnMediaItemClickListener;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.DataItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;

public class AlbumMoreAdapter extends SelectorAdapter {

    private static final String TAG = "AlbumMoreAdapter";
    /**
     * mData is the caller's own list, not a copy, so removals and front insertions here change
     * that list too; mDeletedList stays null until the first removal call.
     */
    private ArrayList<MediaItem> mData, mDeletedList;
    private OnMediaItemClickListener mMediaItemClickListener;
    /**
     * Read once from the "intent_detailIndex" preference (default 0) and passed unchanged to every
     * listener call that takes it.
     */
    private int mIndex;

    /**
     * Null until addMediaList first runs, so getAddedMediaList returns null before then.
     */
    private ArrayList<MediaItem> mAddedList;
    // id -> item lookup used to find adapter positions
    private ArrayMap<Long, WeakReference<MediaItem>> mKeyDataMap = new ArrayMap<>();

    public AlbumMoreAdapter(Context context, ArrayList<MediaItem> mediaList, OnMediaItemClickListener mediaItemClickListener, boolean isAlbum) {
        super(context);
        mData = mediaList;
        mMediaItemClickListener = mediaItemClickListener;

        mIndex = PreferenceManager.getDefaultSharedPreferences(context).getInt("intent_detailIndex", 0);
    }

    @Override
    public DataItem getItem(int position) {
        MediaItem mediaItem = mData.get(position);

        long id = mediaItem.getId();
        // Only the first request for an id registers it, so an id already in the map keeps its
        // earlier reference.
        if(!mKeyDataMap.containsKey(id)) {
            mKeyDataMap.put(id, new WeakReference<>(mediaItem));
        }

        return mediaItem;
    }

    @NonNull
    @Override
    public String getIndexName(int position) {
        return null;
    }

    @Override
    public int getMediaItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public void addCaptureMediaItem(MediaItem item) {
    }

    @Override
    protected void onCheckedChanged(ArrayMap<String, ArrayList<MediaItem>> selectGroup, int selectItemCount) {

    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    protected boolean onMediaItemLongClicked(View view, MediaItem mediaItem) {
        return mMediaItemClickListener != null ? mMediaItemClickListener.onItemLongClicked(view, mediaItem) : false;
    }

    @Override
    protected void onPhotoItemClicked(View view, PhotoItem photoItem) {
        // Hands the listener the full list mData plus the values 1, false and mIndex.
        if (mMediaItemClickListener != null) mMediaItemClickListener.onPhotoItemClicked(view, mData, photoItem, 1, false, mIndex);
    }

    @Override
    protected void onVideoItemClicked(View view, VideoItem videoItem) {
        if (mMediaItemClickListener != null) mMediaItemClickListener.onVideoItemClicked(view, mData, videoItem, 1, false, mIndex);
    }

    @Override
    protected void onAlbumTitleClicked(View view, AlbumItem albumItem, boolean isMediaPickerMode) {

    }

    @Override
    protected void onMediaMoreClicked(View view, MoreAlbumItem moreAlbumItem, boolean isMediaPickerMode) {

    }

    @Override
    List getAdapterDataForSelectAllInBackground() {
        return mData;
    }

    @Override
    void setTitleLocation(TitleHolder titleHolder, String dateFormatted) {

    }

    @Override
    public int getItemPosition(DataItem dataItem) {
        return mData.indexOf(dataItem);
    }

    @Override
    public int findMediaItemAdapterPosition(long mediaItemId) {
        // Returns -1 when the id was never registered or its item was garbage-collected. It also
        // returns -1 when the item is no longer in mData, because entries stay in the map after
        // removal.
        WeakReference<MediaItem> itemRef = mKeyDataMap.get(mediaItemId);
        if(itemRef != null) {
            MediaItem item = itemRef.get();
            if(item != null) {
                return mData.indexOf(item);
            }
        }
        return -1;

    }

    @Override
    public void removeMediaList(ArrayList<MediaItem> mediaList) {
        // The deleted list is created before the empty check, so after any call
        // getRemovedMediaList returns a list rather than null.
        if (mDeletedList == null) mDeletedList = new ArrayList<>();
        if(mediaList == null || mediaList.size() == 0) return;

        for (MediaItem item : mediaList) {
            int index = findMediaItemAdapterPosition(item.getId());

            if (index > -1 && index < mData.size()) {
                mData.remove(index);
                notifyItemRemoved(index);
            }

            // This bookkeeping runs even when the item was not found in mData. For example, an
            // item added through addMediaList and then removed leaves neither list holding it, so
            // the net change is nothing.
            if (mAddedList != null && mAddedList.contains(item)) {
                mAddedList.remove(item);
            } else {
                mDeletedList.add(item);
            }
        }
    }

    @Override
    public void onDataAdded(int position) {

    }

    @Override
    public void onDataChanged(int position) {

    }

    @Override
    public void onDataDeleted(int position) {

    }

    @Override
    public void deleteItem(MediaItem item) {
        if (mDeletedList == null) mDeletedList = new ArrayList<>();

        int index = findMediaItemAdapterPosition(item.getId());

        if (index > -1) {
            MediaItem tempItem = mData.remove(index);
            notifyItemRemoved(index);

            if (mAddedList != null && mAddedList.contains(item)) {
                mAddedList.remove(item);
            } else {
                // Records the object taken out of mData, not the argument. An item that was not
                // found is not recorded at all.
                mDeletedList.add(tempItem);
            }
        }
    }

    @Override
    public void addMediaList(ArrayList<MediaItem> mediaList) {
        if (mAddedList == null) mAddedList = new ArrayList<>();
        // Walks from last to first and inserts each at index 0. For input [A, B, C] this inserts
        // C, then B, then A, so the front reads A, B, C in input order. Each insert is announced
        // separately at position 0.
        for (int i = mediaList.size() - 1; i >= 0; i--) {
            MediaItem item = mediaList.get(i);
            mData.add(0, item);

            mKeyDataMap.put(item.getId(), new WeakReference<MediaItem>(item));

            notifyItemInserted(0);
            mAddedList.add(item);
        }
    }

    @Override
    public ArrayList<MediaItem> getRemovedMediaList() {
        return mDeletedList;
    }

    @Override
    public ArrayList<MediaItem> getAddedMediaList() {
        return mAddedList;
    }

    @Override
    public void onAdd() {
        if (mMediaItemClickListener != null) mMediaItemClickListener.onAddClicked(getSelectedList(), mIndex);
    }

    @Override
    public void OnGrid() {
        // Copies the inherited selection map's values and builds a file URI from each item's path.
        // The URI list and item list stay index-aligned.
        ArrayList<MediaItem> selectlist = new ArrayList<>(mSelectedList.values());
        ArrayList<Uri> imageList = new ArrayList<>();
        for (int i = 0; i<selectlist.size(); i++) {
            imageList.add(Uri.fromFile(new File(selectlist.get(i).getFilePath())));
        }
        if (mMediaItemClickListener != null) mMediaItemClickListener.OnGridClicked(imageList, selectlist);
    }

}
