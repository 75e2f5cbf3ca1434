/*
 * Builds a photo timeline from a MediaStore image cursor on a background thread. It keeps only
 * rows whose file path contains the storage folder from the "pref_camera_storage_key" preference,
 * or AppConfig.DIRECTORY by default. Parsing emits a TimePoint header the first time each
 * formatted date appears, followed by a PhotoItem for the row. Each item is published and added to
 * a TimeLineDataProvider on the main thread. The provider is given this adapter, whose
 * onDataAdded, onDataChanged and onDataDeleted turn position callbacks into RecyclerView
 * notifications. After parsing, the cursor is closed, and an empty provider triggers
 * notifyDataSetEmpty. selectTimeAlbum selects or clears one date group through the inherited
 * selection maps.
 */
package picture.image.photo.gallery.folder.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Images;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import picture.image.photo.gallery.folder.ctrls.OnMediaItemClickListener;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.DataItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.TimeLineDataProvider;
import picture.image.photo.gallery.folder.models.TimePoint;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;

public class AsyncTLPhotoAdapter extends AsyncTaskAdapter {

    /**
     * Matched with String.contains, so any path holding this text anywhere is kept, not only paths
     * that start with it.
     */
    private String floder_path;
    private Context mContext;
    private Cursor mPhotoCur;
    private TimeLineDataProvider mDataProvider;
    private OnMediaItemClickListener mMediaItemClickListener;
    private int mIndex;

    public AsyncTLPhotoAdapter(Context context, Cursor photoCur, OnMediaItemClickListener mediaItemClickListener) {
        super(context);

        mContext = context;
        mPhotoCur = photoCur;
        mMediaItemClickListener = mediaItemClickListener;
        floder_path = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("pref_camera_storage_key", AppConfig.DIRECTORY);

        mDataProvider = new TimeLineDataProvider(mContext, this);

        mIndex = PreferenceManager.getDefaultSharedPreferences(context).getInt("intent_detailIndex", 0);

        // Must come last: the background parse reads floder_path and the cursor, and its progress
        // updates write into mDataProvider, so all three must be set first.
        startAsyncTask();
    }

    @Override
    Boolean onDataParserInBackground(AsyncDataParser dataParser) {
        // A null cursor yields false. onDataParserPostExecute still runs, finds the provider empty
        // and signals an empty data set.
        if (mPhotoCur == null) return false;

        int count = mPhotoCur.getCount();

        int idxID = mPhotoCur.getColumnIndex(Images.ImageColumns._ID);
        int idxTitle = mPhotoCur.getColumnIndex(Images.ImageColumns.TITLE);
        int idxBucketID = mPhotoCur.getColumnIndex(Images.ImageColumns.BUCKET_ID);
        int idxData = mPhotoCur.getColumnIndex(Images.ImageColumns.DATA);
        int idxDateModify = mPhotoCur.getColumnIndex(Images.ImageColumns.DATE_MODIFIED);
        int idxSize = mPhotoCur.getColumnIndex(Images.ImageColumns.SIZE);

        if (mPhotoCur.moveToFirst()) {
            ArrayList<String> dateList = new ArrayList<>();
            // The loop runs getCount times and calls moveToNext on every pass, skipped rows
            // included, so the counter and the cursor row stay in step.
            for (int i = 0; i < count; i++) {

                String imagePath = mPhotoCur.getString(idxData);
                // A row whose DATA value is null is skipped.
                if (imagePath != null && imagePath.contains(floder_path)) {
                    long date = CCGUtils.getSecondLong(mPhotoCur, idxDateModify);
                    String date_str = CCGUtils.getDateFormatted(date);
                    // dateList is checked linearly. A header is published only for the first row
                    // with a given formatted date, and before that row's photo, so each header
                    // reaches the provider ahead of its first photo.
                    if (!dateList.contains(date_str)) {
                        TimePoint timePoint = new TimePoint(date_str, 0);
                        timePoint.setDateToken(date);

                        dateList.add(date_str);
                        dataParser.publishProgress(timePoint);
                    }

                    int id = mPhotoCur.getInt(idxID);
                    String title = mPhotoCur.getString(idxTitle);
                    long bucketID = mPhotoCur.getLong(idxBucketID);
                    long size = mPhotoCur.getLong(idxSize);

                    // The photo carries the same date token as its header, which is what ties it
                    // to that date group.
                    PhotoItem photoItem = new PhotoItem(id, title, imagePath, bucketID, null, size);
                    photoItem.setDateToken(date);
                    dataParser.publishProgress(photoItem);
                }
                mPhotoCur.moveToNext();
            }
        } else {
            return false;
        }

        return true;
    }

    @Override
    void onDataParserPreExecute() {

    }

    @Override
    void onDataParserProgressUpdate(DataItem dataItem) {
        // called on the main thread from onProgressUpdate
        mDataProvider.addItem(dataItem);
    }

    @Override
    void onDataParserPostExecute(Boolean result) {
        // Closed whatever the result, so the cursor cannot be read again after parsing.
        if (mPhotoCur != null) mPhotoCur.close();

        // no data (no photos)
        if (mDataProvider.getCount() == 0) {
            notifyDataSetEmpty();
        }
    }

    @Override
    protected void onCheckedChanged(ArrayMap<String, ArrayList<MediaItem>> selectGroup, int selectItemCount) {

    }

    @Override
    public DataItem getItem(int position) {
        // Returns null for NO_POSITION or any position past the provider's count instead of
        // throwing.
        if(position != RecyclerView.NO_POSITION && position < mDataProvider.getCount()) {
            return mDataProvider.getItem(position);
        }
        return null;
    }

    @NonNull
    @Override
    public String getIndexName(int position) {
        DataItem dataItem = mDataProvider.getItem(position);
        // Headers and media items both yield a label in the "LLL dd, yyyy" pattern: short month
        // name, two-digit day, year. Other item types yield null.
        if (dataItem.getDataType() == DataItem.TYPE_MEDIA) {

            MediaItem mediaItem = (MediaItem) dataItem;
            return mediaItem.getDateFormatted("LLL dd, yyyy");
        } else if (dataItem instanceof TimePoint) {
            return ((TimePoint) dataItem).getDateFormatted("LLL dd, yyyy");
        }
        return null;
    }

    @Override
    public int getMediaItemCount() {
        return mDataProvider.getMediaItemCount();
    }

    @Override
    public int getItemCount() {
        return mDataProvider.getCount();
    }

    @Override
    protected boolean onMediaItemLongClicked(View view, MediaItem mediaItem) {
        return mMediaItemClickListener != null ? mMediaItemClickListener.onItemLongClicked(view, mediaItem) : false;
    }

    @Override
    protected void onPhotoItemClicked(View view, PhotoItem photoItem) {
        // Unlike the flat adapter, this passes the provider's media list and true.
        if (mMediaItemClickListener != null) mMediaItemClickListener.onPhotoItemClicked(view, mDataProvider.getMediaItemList(), photoItem, 1, true, mIndex);
    }

    @Override
    protected void onVideoItemClicked(View view, VideoItem videoItem) {
        if (mMediaItemClickListener != null) mMediaItemClickListener.onVideoItemClicked(view, mDataProvider.getMediaItemList(), videoItem, 1, true, mIndex);
    }

    @Override
    protected void onAlbumTitleClicked(View view, AlbumItem albumItem, boolean isMediaPickerMode) {

    }

    @Override
    protected void onMediaMoreClicked(View view, MoreAlbumItem moreAlbumItem, boolean isMediaPickerMode) {

    }

    @Override
    List<DataItem> getAdapterDataForSelectAllInBackground() {
        return mDataProvider.getAdapterList();
    }

    @Override
    void setTitleLocation(TitleHolder titleHolder, String dateFormatted) {

    }

    @Override
    public int getItemPosition(DataItem dataItem) {
        return mDataProvider.getItemPosition(dataItem);
    }

    @Override
    public int findMediaItemAdapterPosition(long mediaItemId) {
        return mDataProvider.getMediaItemAdapterPosition(mediaItemId);
    }

    @Override
    public void removeMediaList(ArrayList<MediaItem> mediaList) {
        for (MediaItem item : mediaList) {
            // The adapter sends no notification of its own here; any row updates come from the
            // provider's callbacks to onDataDeleted and the others.
            mDataProvider.removeItemFromProvider(item);
        }
    }

    @Override
    public void onDataAdded(int position) {
        notifyItemInserted(position);
    }

    @Override
    public void onDataChanged(int position) {
        notifyItemChanged(position);
    }

    @Override
    public void onDataDeleted(int position) {
        notifyItemRemoved(position);
    }

    @Override
    public void deleteItem(MediaItem item) {
        mDataProvider.removeItemFromProvider(item);
    }

    @Override
    public void addMediaList(ArrayList<MediaItem> mediaList) {
        // Items go to the provider from last to first. If each one is put at the front, the input
        // order is kept at the top.
        for (int i = mediaList.size() - 1; i >= 0; i--) {
            mDataProvider.addItemFront(mediaList.get(i));
        }
    }

    public void SelectAll(boolean isSelect) {
        mDataProvider.SelectAll(isSelect);
        // Redraws every row, since the provider's selection change is not reported per position
        // here.
        notifyDataSetChanged();
    }

    @Override
    public void addCaptureMediaItem(MediaItem item) {
        mDataProvider.addItem(item);
        // Clears any earlier empty-state signal once a captured item has been added.
        notifyDataSetNonEmpty();
    }

    @Override
    public ArrayList<MediaItem> getRemovedMediaList() {
        // This adapter does not track removals or additions, so both getters return null.
        return null;
    }

    @Override
    public ArrayList<MediaItem> getAddedMediaList() {
        return null;
    }

    @Override
    public void onAdd() {
        if (mMediaItemClickListener != null) mMediaItemClickListener.onAddClicked(getSelectedList(), mIndex);
    }

    @Override
    public void OnGrid() {
        ArrayList<MediaItem> selectlist = new ArrayList<>(mSelectedList.values());
        ArrayList<Uri> imageList = new ArrayList<>();
        for (int i = 0; i<selectlist.size(); i++) {
            imageList.add(Uri.fromFile(new File(selectlist.get(i).getFilePath())));
        }
        if (mMediaItemClickListener != null) mMediaItemClickListener.OnGridClicked(imageList, selectlist);
    }

    public void selectTimeAlbum (long dateToken, boolean isSelect, int pos){
        // pos is the adapter position from which onSelectAll starts scanning. The group's size
        // sets how far it scans.
        ArrayList<MediaItem> mTempList = mDataProvider.getTimeList(dateToken);
        onSelectAll(isSelect, pos, mTempList.size(), mTempList);
    }

    private void onSelectAll(boolean isSelect, int position, int itemCount, ArrayList<MediaItem> items) {

        if (mSelectedList != null) {

            // The scan covers startPos through endPos inclusive. For example, pos 10 and 3 items
            // visit positions 10 to 13. Positions whose item is not TYPE_MEDIA, such as date
            // headers, are skipped by the type check.
            int startPos = position;
            int endPos = startPos + itemCount;
            for (int i = position; i <= endPos; i++) {
                if (isSelect) {
                    // Positions already selected are skipped, so selecting twice neither
                    // duplicates entries nor repeats notifications.
                    if (!mSelectedList.containsKey(i)) {
                        DataItem themeItem = getItem(i);
                        if (themeItem.getDataType() == DataItem.TYPE_MEDIA) {
                            MediaItem item = (MediaItem) themeItem;

                            mSelectedList.put(i, item);


                            // mDateSelectedList groups selected items by their formatted date. A
                            // list is created on demand for a new date, and each item is added to
                            // it only once.
                            String key = item.getDateFormatted();
                            ArrayList<MediaItem> list;
                            if (!mDateSelectedList.containsKey(key)) {
                                list = new ArrayList<>();
                            } else {
                                list = mDateSelectedList.get(key);
                            }

                            if (list.indexOf(item) < 0) {
                                list.add(item);
                            }
                            mDateSelectedList.put(key, list);


                            notifyItemChanged(i);
                        }

                    }
                } else {
                    if (mSelectedList.containsKey(i)) {
                        DataItem themeItem = getItem(i);
                        if (themeItem.getDataType() == DataItem.TYPE_MEDIA) {
                            MediaItem item = (MediaItem) themeItem;

                            mSelectedList.remove(i);

                            String key = item.getDateFormatted();
                            // Deselecting removes the item from its date's list. A list that
                            // becomes empty stays in the map under its key.
                            if (mDateSelectedList.containsKey(key)) {
                                ArrayList<MediaItem> list = mDateSelectedList.get(key);
                                list.remove(item);
                                mDateSelectedList.put(key, list);
                            }
                            notifyItemChanged(i);
                        }

                    }
                }
            }

            // One selection-count update and one onCheckedChanged call follow the whole loop.
            // onCheckedChanged is empty in this class.
            notifySelectCount();
            onCheckedChanged(mDateSelectedList, mSelectedList.size());
        }
    }

}
