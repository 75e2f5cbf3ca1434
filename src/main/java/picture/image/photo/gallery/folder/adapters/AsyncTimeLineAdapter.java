/*
 * Builds a date-grouped timeline of camera photos and videos from MediaStore cursors and serves it
 * to a RecyclerView. The constructor starts the base class's async parsing. The parsing method
 * picks a photo-only, video-only or merged walk depending on which cursors are non-null, and
 * publishes only rows whose path contains AppConfig.DEFAULT_CAMERA_DIR: a TimePoint header before
 * the first item of each new date, then each PhotoItem or VideoItem. Published items are added to
 * a TimeLineDataProvider, which backs all lookups and counts; when parsing finishes both cursors
 * are closed and the listener receives the provider. Selection lives in the base class's
 * mSelectedList and mDateSelectedList and is mirrored into the provider.
 */
package picture.image.photo.gallery.folder.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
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

public class AsyncTimeLineAdapter extends AsyncTaskAdapter {
    private static final String TAG = "AsyncTimeLineAdapter";

    private Context mContext;
    private OnMediaItemClickListener mMediaItemClickListener;
    /**
     * Package-private provider holding headers and media items in adapter order; item lookups,
     * counts and positions in this class all go through it.
     */
    TimeLineDataProvider mDataProvider;
    private Handler mHandler;
    private Cursor mPhotoCur;
    private Cursor mVideoCur;
    /**
     * Detail index read once from default shared preferences under "intent_detailIndex", 0 when
     * absent, and passed unchanged to the photo, video and add callbacks.
     */
    private int mIndex;


    public AsyncTimeLineAdapter(Context context, Cursor photoCur, Cursor videoCur, OnMediaItemClickListener listener, Handler handler) {
        super(context);

        mContext = context;
        mPhotoCur = photoCur;
        mVideoCur = videoCur;
        mMediaItemClickListener = listener;
        mHandler = handler;
        // The provider receives this adapter as its second argument.
        mDataProvider = new TimeLineDataProvider(mContext, this);
        mIndex = PreferenceManager.getDefaultSharedPreferences(context).getInt("intent_detailIndex", 0);

        // Called last, after every field above is assigned, because the parsing callbacks read the
        // cursors and the provider.
        startAsyncTask();
    }

    /**
     * Yields -1 when the cursor has no column of that name, as Cursor.getColumnIndex does.
     */
    private int getColumnIndex(Cursor cursor, String columnName) {
        return cursor.getColumnIndex(columnName);
    }

    private void getPhoto(@NonNull AsyncTaskAdapter.AsyncDataParser data) {

        // The row count is taken up front and the cursor is advanced at the end of every pass, so
        // rows that publish nothing still move the cursor on.
        int numberOfPhotos = mPhotoCur.getCount();
        int columnIndexId = getColumnIndex(mPhotoCur, MediaStore.Images.Media._ID);
        int columnIndexTitle = getColumnIndex(mPhotoCur, MediaStore.Images.Media.TITLE);
        int columnIndexBucketId = getColumnIndex(mPhotoCur, MediaStore.Images.Media.BUCKET_ID);
        int columnIndexPath = getColumnIndex(mPhotoCur, MediaStore.Images.Media.DATA);
        int columnIndexTime = getColumnIndex(mPhotoCur, MediaStore.Images.Media.DATE_MODIFIED);
        int columnIndexFileSize = getColumnIndex(mPhotoCur, MediaStore.Images.Media.SIZE);

        mPhotoCur.moveToFirst();
        // Formatted dates that already have a header; a TimePoint is published only the first time
        // a date string appears, so rows grouped by date get one header per day, placed just
        // before that day's first item.
        ArrayList<String> listDate = new ArrayList<>();
        for (int index = 0; index < numberOfPhotos; ++index) {
            long longTime = CCGUtils.getSecondLong(mPhotoCur, columnIndexTime);
            String strDate = CCGUtils.getDateFormatted(longTime);
            int id = mPhotoCur.getInt(columnIndexId);
            long bucketId = mPhotoCur.getLong(columnIndexBucketId);
            String strTitle = mPhotoCur.getString(columnIndexTitle);
            String strPath = mPhotoCur.getString(columnIndexPath);
            long size = mPhotoCur.getLong(columnIndexFileSize);

            // A null path or a path outside the camera directory publishes nothing for that row,
            // neither header nor item.
            if (strPath != null)
                if (strPath.contains(AppConfig.DEFAULT_CAMERA_DIR)) {
                    if (!listDate.contains(strDate)) {
                        TimePoint timePoint = new TimePoint(strDate, 0);
                        timePoint.setDateToken(longTime);
                        listDate.add(strDate);
                        if (strPath != null)
                            if (strPath.contains(AppConfig.DEFAULT_CAMERA_DIR))
                                data.publishProgress(timePoint);
                    }
                    PhotoItem photoItem = new PhotoItem(id, strTitle, strPath,
                            bucketId, null, size);
                    // The item keeps the raw time value from getSecondLong, the same value given
                    // to its header.
                    photoItem.setDateToken(longTime);
                    data.publishProgress(photoItem);
                }
            mPhotoCur.moveToNext();
        }
    }

    private void getVideo(@NonNull AsyncTaskAdapter.AsyncDataParser data) {
        // Same walk as getPhoto over the video cursor, also reading DURATION for each VideoItem;
        // its header list is its own, separate from any photo walk.
        int numberOfVideos = mVideoCur.getCount();
        int columnIndexId = getColumnIndex(mVideoCur, MediaStore.Video.Media._ID);
        int columnIndexTitle = getColumnIndex(mVideoCur, MediaStore.Video.Media.TITLE);
        int columnIndexBucketId = getColumnIndex(mVideoCur, MediaStore.Video.Media.BUCKET_ID);
        int columnIndexPath = getColumnIndex(mVideoCur, MediaStore.Video.Media.DATA);
        int columnIndexDuration = getColumnIndex(mVideoCur, MediaStore.Video.Media.DURATION);
        int columnIndexTime = getColumnIndex(mVideoCur, MediaStore.Video.Media.DATE_MODIFIED);
        int columnIndexFileSize = getColumnIndex(mVideoCur, MediaStore.Video.Media.SIZE);

        mVideoCur.moveToFirst();
        ArrayList<String> listDate = new ArrayList<>();
        for (int index = 0; index < numberOfVideos; ++index) {
            long longTime = CCGUtils.getSecondLong(mVideoCur, columnIndexTime);
            String strDate = CCGUtils.getDateFormatted(longTime);
            int id = mVideoCur.getInt(columnIndexId);
            String strTitle = mVideoCur.getString(columnIndexTitle);
            long bucketId = mVideoCur.getLong(columnIndexBucketId);
            String strPath = mVideoCur.getString(columnIndexPath);
            long duration = mVideoCur.getLong(columnIndexDuration);
            long size = mVideoCur.getLong(columnIndexFileSize);

            // A row with a null DATA column is skipped, as in the photo and merged paths.
            if (strPath != null && strPath.contains(AppConfig.DEFAULT_CAMERA_DIR)) {
                if (!listDate.contains(strDate)) {
                    TimePoint timePoint = new TimePoint(strDate, 0);
                    timePoint.setDateToken(longTime);
                    listDate.add(strDate);
                    if (strPath.contains(AppConfig.DEFAULT_CAMERA_DIR))
                        data.publishProgress(timePoint);
                }
                VideoItem videoItem = new VideoItem(id, strTitle, strPath,
                        bucketId, null, duration, size);
                videoItem.setDateToken(longTime);
                data.publishProgress(videoItem);
            }
            mVideoCur.moveToNext();
        }
    }


    private void getVideoAndPhoto(@NonNull AsyncTaskAdapter.AsyncDataParser data) {
        int numOfPhotos = mPhotoCur.getCount();
        int numOfVideos = mVideoCur.getCount();
        // Each pass consumes exactly one row from one cursor, so running the loop photos plus
        // videos times leaves both cursors past their last row.
        int totalMediaItems = numOfPhotos + numOfVideos;

        int photoColumnIndexId = mPhotoCur.getColumnIndex(MediaStore.Images.Media._ID);
        int photoColumnIndexTitle = mPhotoCur.getColumnIndex(MediaStore.Images.Media.TITLE);
        int photoColumnIndexBucketId = mPhotoCur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
        int photoColumnIndexPath = mPhotoCur.getColumnIndex(MediaStore.Images.Media.DATA);
        int photoColumnIndexTime = mPhotoCur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
        int photoColumnIndexFileSize = mPhotoCur.getColumnIndex(MediaStore.Images.Media.SIZE);

        int videoColumnIndexId = mVideoCur.getColumnIndex(MediaStore.Video.Media._ID);
        int videoColumnIndexTitle = mVideoCur.getColumnIndex(MediaStore.Video.Media.TITLE);
        int videoColumnIndexBucketId = mVideoCur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
        int videoColumnIndexPath = mVideoCur.getColumnIndex(MediaStore.Video.Media.DATA);
        int videoColumnIndexDuration = mVideoCur.getColumnIndex(MediaStore.Video.Media.DURATION);
        int videoColumnIndexTime = mVideoCur.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
        int videoColumnIndexFileSize = mVideoCur.getColumnIndex(MediaStore.Video.Media.SIZE);

        mPhotoCur.moveToFirst();
        mVideoCur.moveToFirst();
        // One header list shared by both kinds, so a date that has both photos and videos still
        // gets a single TimePoint.
        ArrayList<String> listDate = new ArrayList<>();

        for (int index = 0; index < totalMediaItems; ++index) {
            long videoTime;
            long photoTime;
            boolean bPrintPhoto;

            // Take the next item from whichever cursor has the later timestamp
            if (mVideoCur.isAfterLast()) {
                photoTime = CCGUtils.getSecondLong(mPhotoCur, photoColumnIndexTime);
                // The exhausted side's time is set to 0 and never read on this path.
                videoTime = 0;
                bPrintPhoto = true;
            } else if (mPhotoCur.isAfterLast()) {
                photoTime = 0;
                videoTime = CCGUtils.getSecondLong(mVideoCur, videoColumnIndexTime);
                bPrintPhoto = false;
            } else {
                photoTime = CCGUtils.getSecondLong(mPhotoCur, photoColumnIndexTime);
                videoTime = CCGUtils.getSecondLong(mVideoCur, videoColumnIndexTime);
                // Ties go to the photo: with photoTime 1000 and videoTime 1000 the photo is
                // emitted now and the video on the next pass. The merged output is newest first
                // only when each cursor is already ordered newest first.
                bPrintPhoto = (photoTime >= videoTime);
            }

            if (bPrintPhoto) {
                String strDate = CCGUtils.getDateFormatted(photoTime);
                int id = mPhotoCur.getInt(photoColumnIndexId);
                long bucketId = mPhotoCur.getLong(photoColumnIndexBucketId);
                String strTitle = mPhotoCur.getString(photoColumnIndexTitle);
                String strPath = mPhotoCur.getString(photoColumnIndexPath);
                long size = mPhotoCur.getLong(photoColumnIndexFileSize);

                if (strPath != null)
                    if (strPath.contains(AppConfig.DEFAULT_CAMERA_DIR)) {
                        // The header is registered using the photo's time; a later video on the
                        // same date finds the date in the shared list and adds no second header.
                        if (!listDate.contains(strDate)) {
                            TimePoint timePoint = new TimePoint(strDate, 0);
                            timePoint.setDateToken(photoTime);
                            listDate.add(strDate);
                            if (strPath != null)
                                if (strPath.contains(AppConfig.DEFAULT_CAMERA_DIR))
                                    data.publishProgress(timePoint);
                        }
                        PhotoItem photoItem = new PhotoItem(id, strTitle, strPath,
                                bucketId, null, size);
                        photoItem.setDateToken(photoTime);
                        data.publishProgress(photoItem);
                    }
                // Only the cursor that was consumed advances, even for a skipped row, so the other
                // cursor's current row is compared again on the next pass.
                mPhotoCur.moveToNext();
            } else {
                String strDate = CCGUtils.getDateFormatted(videoTime);
                int id = mVideoCur.getInt(videoColumnIndexId);
                String strTitle = mVideoCur.getString(videoColumnIndexTitle);
                long bucketId = mVideoCur.getLong(videoColumnIndexBucketId);
                String strPath = mVideoCur.getString(videoColumnIndexPath);
                long duration = mVideoCur.getLong(videoColumnIndexDuration);
                long size = mVideoCur.getLong(videoColumnIndexFileSize);

                if (strPath != null)
                    if (strPath.contains(AppConfig.DEFAULT_CAMERA_DIR)) {
                        if (!listDate.contains(strDate)) {
                            TimePoint timePoint = new TimePoint(strDate, 0);
                            timePoint.setDateToken(videoTime);
                            listDate.add(strDate);
                            if (strPath != null)
                                if (strPath.contains(AppConfig.DEFAULT_CAMERA_DIR))
                                    data.publishProgress(timePoint);
                        }
                        VideoItem item = new VideoItem(id, strTitle, strPath, bucketId,
                                null, duration, size);
                        item.setDateToken(videoTime);

                        data.publishProgress(item);
                    }
                // Mirror of the photo branch: the video cursor advances whether or not its row was
                // published.
                mVideoCur.moveToNext();
            }
        } // end for loop
    }

    @Override
    Boolean onDataParserInBackground(AsyncTaskAdapter.AsyncDataParser data) {
        // With data null, or with both cursors null, nothing is published, yet the result is still
        // true.
        if (data != null) {
            if (mPhotoCur != null && mVideoCur != null) {
                getVideoAndPhoto(data);
            } else if (mPhotoCur != null && mVideoCur == null) {
                getPhoto(data);
            } else if (mPhotoCur == null && mVideoCur != null) {
                getVideo(data);
            }
        }
        return true;
    }

    @Override
    void onDataParserPreExecute() {
    }

    @Override
    void onDataParserProgressUpdate(DataItem item) {
        // Each published header or media item is appended to the provider in the order it was
        // published.
        mDataProvider.addItem(item);
    }

    @Override
    void onDataParserPostExecute(Boolean isSuccess) {
        // Cursors are closed once parsing ends, so they cannot be read again; reloading means
        // building a new adapter with fresh cursors.
        if (mPhotoCur != null) mPhotoCur.close();
        if (mVideoCur != null) mVideoCur.close();

        // The listener receives the filled provider before the empty check runs.
        if (mMediaItemClickListener != null) mMediaItemClickListener.onLoadFinished(mDataProvider);
        int count = mDataProvider.getCount();
        // An empty timeline, for example no row under the camera directory, triggers the base
        // class's empty-state notification.
        if (0 == count) notifyDataSetEmpty();
    }

    @Override
    public DataItem getItem(int position) {
        // NO_POSITION is -1; any position at or past the provider's count also yields null instead
        // of reaching the provider.
        if (position == RecyclerView.NO_POSITION || position >= mDataProvider.getCount()) {
            return null;
        }
        return mDataProvider.getItem(position);
    }

    @Override
    public int getItemCount() {
        return mDataProvider.getCount();
    }

    @Override
    void setTitleLocation(SelectorAdapter.TitleHolder holder, String dateFormatted) {
    }


    @Override
    protected void onAlbumTitleClicked(View view, AlbumItem item, boolean isMediaPickerMode) {

    }

    @Override
    protected void onCheckedChanged(ArrayMap<String, ArrayList<MediaItem>> selectedList, int selectedCount) {
        // Pushes the date-keyed selection and its total count into the provider so its own
        // selection view stays in step.
        mDataProvider.onCheckedChanged(selectedList, selectedCount);
    }


    @Override
    protected boolean onMediaItemLongClicked(View view, MediaItem item) {
        // Without a listener the long click returns false.
        return mMediaItemClickListener != null ? mMediaItemClickListener.onItemLongClicked(view, item) : false;
    }

    @Override
    protected void onMediaMoreClicked(View view, MoreAlbumItem item, boolean isMediaPickerMode) {
    }

    @Override
    protected void onPhotoItemClicked(View view, PhotoItem item) {
        // The listener gets the provider's whole media list along with the clicked item, so it can
        // page through every item starting from this one.
        if (mMediaItemClickListener != null)
            mMediaItemClickListener.onPhotoItemClicked(view, mDataProvider.getMediaItemList(), item, 1,
                    true, mIndex);
    }

    @Override
    protected void onVideoItemClicked(View view, VideoItem item) {
        if (mMediaItemClickListener != null)
            mMediaItemClickListener.onVideoItemClicked(view, mDataProvider.getMediaItemList(), item, 1,
                    true, mIndex);
    }

    /**
     * The provider changes its own selection state, then the whole list is redrawn, because any
     * row may have changed.
     */
    public void SelectAll(boolean isSelectAll) {
        mDataProvider.SelectAll(isSelectAll);
        notifyDataSetChanged();
    }


    @Override
    public int getMediaItemCount() {
        return mDataProvider.getMediaItemCount();
    }

    @Override
    public void onAdd() {
        // Hands the current selection from the base class to the listener together with the detail
        // index.
        if (mMediaItemClickListener != null)
            mMediaItemClickListener.onAddClicked(getSelectedList(), mIndex);
    }

    @Override
    public void OnGrid() {
        // Builds one file-scheme Uri per selected item, in the same order as items, so uris.get(i)
        // always matches items.get(i) for the listener.
        ArrayList<MediaItem> items = new ArrayList<>(mSelectedList.values());
        ArrayList<Uri> uris = new ArrayList<>();

        int count = items.size();
        for (int index = 0; index < count; ++index) {
            File file = new File(items.get(index).getFilePath());
            uris.add(Uri.fromFile(file));
        }
        if (mMediaItemClickListener != null)
            mMediaItemClickListener.OnGridClicked(uris, items);
    }

    public void selectTimeAlbum(long time, boolean selected, int position) {
        // Fetches the media the provider groups under that time and selects or deselects the
        // matching run of adapter positions that starts at position.
        ArrayList<MediaItem> items = mDataProvider.getTimeList(time);
        int size = items.size();
        onSelectAll(selected, position, size, items);
    }

    private void onSelectAll(boolean selected, int startPosition, int size, ArrayList<MediaItem> items) {
        if (mSelectedList != null) {
            // Walks positions from startPosition through startPosition plus size inclusive;
            // entries whose type is not TYPE_MEDIA, such as a date header, are passed over by the
            // type check below.
            for (int index = startPosition; index <= startPosition + size; ++index) {
                if (selected) {
                    // Positions already selected are left as they are, so repeating a select-all
                    // adds nothing twice.
                    if (mSelectedList.containsKey(index)) continue;

                    DataItem item = getItem(index);
                    if (item.getDataType() == DataItem.TYPE_MEDIA) {
                        MediaItem mediaItem = (MediaItem) item;
                        mSelectedList.put(index, mediaItem);

                        // mDateSelectedList groups selected items by formatted date; a list is
                        // created on the first selection for a date and reused afterwards.
                        String key = mediaItem.getDateFormatted();
                        ArrayList<MediaItem> listItem = null;
                        if (!mDateSelectedList.containsKey(key)) {
                            listItem = new ArrayList<>();
                        } else {
                            listItem = mDateSelectedList.get(key);
                        }
                        int position = listItem.indexOf(mediaItem);

                        // The indexOf check keeps an item from appearing twice in its date's list.
                        if (position < 0) listItem.add(mediaItem);

                        mDateSelectedList.put(key, listItem);

                        notifyItemChanged(index);
                    }

                } else {
                    // Deselecting touches only positions currently in mSelectedList and removes
                    // the item from both the position map and its date list.
                    if (mSelectedList.containsKey(index)) {
                        DataItem item = getItem(index);
                        if (item.getDataType() == DataItem.TYPE_MEDIA) {
                            MediaItem mediaItem = (MediaItem) item;
                            mSelectedList.remove(Integer.valueOf(index));

                            String key = mediaItem.getDateFormatted();
                            if (mDateSelectedList.containsKey(key)) {
                                ArrayList<MediaItem> listItem = mDateSelectedList.get(key);
                                listItem.remove(mediaItem);
                                mDateSelectedList.put(key, listItem);
                            }
                            notifyItemChanged(index);
                        }
                    }
                }
            }
            // Counts and the provider are refreshed once, after the whole range, not per item.
            notifySelectCount();
            onCheckedChanged(mDateSelectedList, mSelectedList.size());
        }
    }


    /**
     * This method and the two after it pass the provider's position events straight to
     * RecyclerView as insert, change and remove notifications.
     */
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
    public void addMediaList(ArrayList<MediaItem> list) {

        // Walking backwards with addItemFront keeps the list's order at the front: for [A, B, C],
        // C is added first, then B, then A, leaving A, B, C on top.
        for (int index = list.size() - 1; index >= 0; --index) {
            MediaItem item = list.get(index);
            mDataProvider.addItemFront(item);
        }
        // Header positions are recomputed once after the whole batch rather than after each
        // insert.
        mDataProvider.notifyTitlePosition();
    }


    @Override
    public void removeMediaList(ArrayList<MediaItem> mediaList) {
        for (MediaItem item : mediaList) {
            // Each item is removed individually; header positions are recomputed once after the
            // loop.
            mDataProvider.removeItemFromProvider(item);
        }
        mDataProvider.notifyTitlePosition();
    }

    @Override
    public ArrayList<MediaItem> getAddedMediaList() {
        // No added list is kept here; callers get null.
        return null;
    }

    @Override
    public ArrayList<MediaItem> getRemovedMediaList() {
        // Likewise, callers get null for the removed list.
        return null;
    }


    @SuppressWarnings("unused")
    public String getTimeFirst(String time) {
        // Returns the file path of the first item grouped under that time string; the group must
        // hold at least one item.
        ArrayList<MediaItem> list = mDataProvider.getTimeList(time);
        return list.get(0).getFilePath();

    }

    @Override
    public void addCaptureMediaItem(MediaItem item) {
        // A newly captured item goes to the front of the timeline, then the empty state is cleared
        // in case the list had been empty.
        mDataProvider.addItemFront(item);
        notifyDataSetNonEmpty();
    }


    @Override
    public void deleteItem(MediaItem item) {
        mDataProvider.removeItemFromProvider(item);
    }

    @Override
    public int getItemPosition(DataItem item) {
        return mDataProvider.getItemPosition(item);
    }

    @Override
    public int findMediaItemAdapterPosition(long id) {
        // Looks up an item's adapter position by its media id through the provider.
        return mDataProvider.getMediaItemAdapterPosition(id);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    List<DataItem> getAdapterDataForSelectAllInBackground() {
        // Select-all work in the background reads the provider's full adapter list, headers
        // included.
        return mDataProvider.getAdapterList();
    }

    @Override
    @NonNull
    public String getIndexName(int position) {
        // Media items and date headers are both rendered with the pattern "LLL dd, yyyy": an
        // abbreviated month name, a two-digit day and a four-digit year.
        DataItem item = mDataProvider.getItem(position);
        if (item.getDataType() == DataItem.TYPE_MEDIA) {
            MediaItem mediaItem = (MediaItem) item;
            return mediaItem.getDateFormatted("LLL dd, yyyy");
        } else if (item instanceof TimePoint) {
            TimePoint timePoint = (TimePoint) item;
            return timePoint.getDateFormatted("LLL dd, yyyy");
        }
        return null;

    }
}
