/*
 * Abstract RecyclerView adapter for a media grid made of date or album title rows followed by
 * photo and video cells, with a multi-select mode over those cells. Subclasses supply the data
 * through getItem, getItemPosition and the other abstract hooks, and react to clicks and
 * deletions; this class sizes cells, binds views and keeps the selection. The selection is held in
 * two maps that binding, checkbox listeners, drag-range selection and the background tasks all
 * read and write: mSelectedList keyed by adapter position, and mDateSelectedList grouping the same
 * items by formatted date. startSelectMode or updateAlbumData creates the maps and stopSelectMode
 * sets them to null, so code that uses them without a null check depends on one of the first two
 * having run. Deleting and select-all run as AsyncTasks whose UI-thread callbacks update the maps
 * and report to the ISelectorCallback.
 */
package picture.image.photo.gallery.folder.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.LayoutRes;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import picture.image.photo.gallery.folder.ctrls.AdapterWatchdog;
import picture.image.photo.gallery.folder.ctrls.ISelector;
import picture.image.photo.gallery.folder.ctrls.ISelectorCallback;
import picture.image.photo.gallery.folder.ctrls.OnDragSelectClient;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.DataItem;
import picture.image.photo.gallery.folder.models.DataProvider;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.TimePoint;
import picture.image.photo.gallery.folder.models.TitleItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.Utils;
import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;
import picture.image.photo.gallery.folder.widgets.WaitingDialog;
import picture.image.photo.gallery.folder.widgets.list.FastScrollRecyclerView;

import selfie.app.camera.R;

/**
 * Every lookup goes through the subclass's getItem(position), and selection is keyed by position,
 * so a stored selection only points at the right items while the subclass keeps its list order
 * unchanged.
 */
public abstract class SelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ISelector, DragSelectRecyclerView.OnDragSelectedListener, AdapterWatchdog,
        DataProvider.DataObserver, FastScrollRecyclerView.ScrollIndexAdapter {
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder and
     * TitleSpanLookup; VIEW_TYPE_UNKNOWN covers a null item or an unmatched title or media
     * subtype, and gets an empty placeholder view.
     */
    public static final int VIEW_TYPE_UNKNOWN = 0;
    public static final int VIEW_TYPE_TIME_LINE = 1;
    public static final int VIEW_TYPE_ALBUM_TITLE = 2;
    public static final int VIEW_TYPE_PHOTO = 3;
    public static final int VIEW_TYPE_VIDEO = 4;
    /**
     * Message code posted by onBindViewHolder when the item at a position is null; the position
     * travels in arg1.
     */
    private static final int MSG_FIXED_NO_DISPLAY = 1;
    private final String TAG = "SelectorAdapter";
    /**
     * Selected media grouped under MediaItem.getDateFormatted(); addDateItem and removeDateItem
     * keep it in step with mSelectedList, and it is handed to subclasses through onCheckedChanged.
     * It is null outside select mode.
     */
    public ArrayMap<String, ArrayList<MediaItem>> mDateSelectedList;
    /**
     * Selected media keyed by adapter position; its size is the selected count reported to the
     * callback. Null until startSelectMode or updateAlbumData creates it, and set back to null by
     * stopSelectMode.
     */
    public ArrayMap<Integer, MediaItem> mSelectedList;
    /**
     * Side length in pixels of one grid cell, the screen width divided by mSpanCount;
     * setGridItemHeight uses it as every photo and video row height.
     */
    protected int mItemSize;
    /**
     * Set by updateAlbumData so the AsyncDelete it starts skips notifyFinishDeleteSelection;
     * AsyncDelete.onPostExecute resets it.
     */
    private boolean isUpdateAlbum = false;
    /**
     * For each media id, how many times it has been picked in multi-picker mode; the id leaves the
     * map only when its count drops to zero.
     */
    private ArrayMap<Long, Integer> mMultiPickedMap;
    private ISelectorCallback mSelectorCallback;
    private OnDragSelectClient mDragSelectClient;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mScreenWidth;
    private int mSpanCount;
    private boolean mIsInSelectMode;
    /**
     * Built by startSelectMode and dropped by stopSelectMode; AsyncDelete shows it before deleting
     * and dismisses it afterwards only when it exists.
     */
    private WaitingDialog mWaitingDialog;
    /**
     * Replaced by a fresh list on every getSelected call.
     */
    private ArrayList<MediaItem> mSelectFile;
    private Typeface typeFace;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the adapter; it rebinds a position whose item was still null when it was first bound.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_FIXED_NO_DISPLAY == msg.what) {
                notifyItemChanged(msg.arg1);
            }
        }
    };


    /**
     * Computes the column count and cell size once from the screen width, so that a cell is no
     * wider than the defaultGridViewMaxSize dimension.
     */
    public SelectorAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        int maxHorizontalSize = mContext.getResources().getDimensionPixelSize(R.dimen.defaultGridViewMaxSize);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;

        // Tries column counts 1 to 19 and keeps the first whose integer cell width fits. Example:
        // width 1080 and maximum 400 give 1080, then 540, then 360, so 3 columns of 360 px. If
        // none fits, the loop ends with 19 columns of width/19.
        for (int i = 1; i < 20; i++) {
            mSpanCount = i;
            mItemSize = mScreenWidth / mSpanCount;
            if (mItemSize <= maxHorizontalSize) {
                break;
            }
        }
    }

    /**
     * Adds the item to the list under its date token, creating the list on first use; the indexOf
     * check keeps one entry per item when the same item arrives again from a click, a drag or
     * select-all. mDateSelectedList must be non-null.
     */
    private void addDateItem(MediaItem mediaItem, String date_token) {
        ArrayList<MediaItem> dataList;
        if (!mDateSelectedList.containsKey(date_token)) {
            dataList = new ArrayList<>();
        } else {
            dataList = mDateSelectedList.get(date_token);
        }

        if (dataList.indexOf(mediaItem) < 0) {
            dataList.add(mediaItem);
        }
        // Needed for a newly created list; for an existing list it stores the same object again.
        mDateSelectedList.put(date_token, dataList);
    }

    /**
     * Generate Uri according to current Android OS version
     */
    private Uri getUri(Context context, File file, int index, Intent intent) {
        if (null == context || null == file) {
            throw new NullPointerException();
        }
        Uri uri;
        // On API 24 and above builds a FileProvider content Uri whose authority has the index
        // appended unless it is -1, and grants the receiver read access through the intent; below
        // that it returns a plain file Uri and sets FLAG_ACTIVITY_NEW_TASK. setFlags replaces all
        // earlier flags, so repeated calls on one intent leave only the last flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String authority = "picture.image.photo.gallery.folder";
            if (index != -1) {
                authority += index;
            }
            uri = FileProvider.getUriForFile(context, authority, file);
        } else {
            uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return uri;
    }

    /**
     * This always uses the fixed camera authority and ignores index.
     */
    private Uri getUriForFile(Context context, File file, int index) {
        if (null == context || null == file) {
            throw new NullPointerException();
        }
        Uri uri;
        // Same version split as getUri, but no intent is involved, so no flags are set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, "picture.image.photo.gallery.folderCAMERA_INDEX", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Called on the UI thread from AsyncDelete.onProgressUpdate once per item, after its
     * background delete, so the subclass can drop it from its data.
     */
    public abstract void deleteItem(MediaItem mediaItem);

    @Override
    public void actionDeleteSelected() {
        // Does nothing outside select mode, when the map is null; the live selection map itself is
        // handed to AsyncDelete.
        if (null != mSelectedList) {
            AsyncDelete asyncDelete = new AsyncDelete();
            asyncDelete.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mSelectedList);
        }
    }

    @Override
    public void actionSelectAll() {
        // Scanning runs on the thread pool; AsyncSelectAll applies its result to the selection
        // maps in onPostExecute on the UI thread.
        AsyncSelectAll selectAll = new AsyncSelectAll();
        selectAll.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void cancelSelectAll() {

        // mark every data item by checked = false
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            DataItem item = getItem(i);
            if (item instanceof TimePoint) {
                ((TimePoint) item).setChecked(false);
            }
        }
        // TimePoint flags above are cleared even outside select mode, but the maps are cleared,
        // views rebound and the count reported only when a selection map exists.
        if (null != mSelectedList) {
            mSelectedList.clear();
            mDateSelectedList.clear();
            notifyDataSetChanged();
            notifySelectCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Picks the view type from the item's data type and subtype; a null item, which
        // onBindViewHolder treats as not loaded yet, falls through to VIEW_TYPE_UNKNOWN.
        DataItem item = getItem(position);

        if (item != null) {
            if (item.getDataType() == DataItem.TYPE_TITLE) {
                TitleItem titleItem = (TitleItem) item;
                if (titleItem.getTitleType() == TitleItem.TITLE_TYPE_ALBUM) {
                    return VIEW_TYPE_ALBUM_TITLE;
                } else if (titleItem.getTitleType() == TitleItem.TITLE_TYPE_TIME_POINT) {
                    return VIEW_TYPE_TIME_LINE;
                }
            } else if (item.getDataType() == DataItem.TYPE_MEDIA) {
                MediaItem mediaItem = (MediaItem) item;
                if (mediaItem.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO) {
                    return VIEW_TYPE_PHOTO;
                } else if (mediaItem.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO) {
                    return VIEW_TYPE_VIDEO;
                }
            }
        }
        return VIEW_TYPE_UNKNOWN;
    }

    @Override
    public List<MediaItem> getSelected() {
        // Copies the selected items in the map's iteration order; unlike getSelectedCount, which
        // returns 0 for a null map, this needs mSelectedList to exist.
        mSelectFile = new ArrayList<>();
        for (int i = 0; i < mSelectedList.size(); i++) {
            mSelectFile.add(mSelectedList.valueAt(i));
        }
        return mSelectFile;
    }

    @Override
    public int getSelectedCount() {
        return (null != mSelectedList) ? mSelectedList.size() : 0;
    }

    @Override
    public ArrayList<MediaItem> getSelectedList() {
        return Utils.MediaMapToList(mSelectedList);
    }

    /**
     * @return Data item at <code>position</code>
     */
    public abstract DataItem getItem(int position);

    /**
     * @return Data item position in view which the specific <code>data</code> holds on.
     */
    public abstract int getItemPosition(DataItem data);

    /**
     * @return All {@link MediaItem} data count.
     */
    public abstract int getMediaItemCount();

    /**
     * Get the span count of {@link GridLayoutManager}.
     *
     * @return num of span count
     */
    public int getSpanCount() {
        return mSpanCount;
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        // A new lookup is returned on each call; it makes title rows span the whole width and
        // media cells take one column.
        return new TitleSpanLookup();
    }

    /**
     * 返回数据源Adapter *
     */
    abstract List<DataItem> getAdapterDataForSelectAllInBackground();

    public boolean ismIsInSelectMode() {
        return mIsInSelectMode;
    }

    /**
     * Enters select mode when out of it, and leaves it otherwise.
     */
    public void toggleSelectMode() {
        if (mIsInSelectMode) {
            stopSelectMode();
        } else {
            startSelectMode();
        }
    }

    /**
     * Called by AsyncDelete when the adapter's item count has reached zero after a deletion.
     */
    protected void notifyDataSetEmpty() {
        if (null != mSelectorCallback) {
            mSelectorCallback.notifyNoMediaItemToSelect();
        }
    }

    protected void notifyDataSetNonEmpty() {
        if (null != mSelectorCallback) {
            mSelectorCallback.notifyHasMediaItemToSelect();
        }
    }

    /**
     * Called after every change to the selection; it does nothing without a callback or outside
     * select mode.
     */
    public void notifySelectCount() {
        if (null != mSelectorCallback && null != mSelectedList) {
            int selectedItemCount = mSelectedList.size();
            int mediaType = 0;
            // The code is 0 for zero or one selected and 3 for ten or more; the type scan only
            // runs for 2 to 9. Example: 4 selected with one video yields 2, 4 photos yield 1, and
            // 10 selected yield 3 without looking at types.
            if (selectedItemCount > 1 && selectedItemCount < 10) {
                // 1 = photos only, 2 = at least one video among them
                mediaType = 1;
                for (int num = 0; num < selectedItemCount; num++) {
                    int type = mSelectedList.valueAt(num).getMediaType();
                    if (type == MediaItem.MEDIA_TYPE_VIDEO) {
                        mediaType = 2;
                    }
                }
            } else if (selectedItemCount >= 10) {
                mediaType = 3;
            }

            // The first argument is the subclass's total media count, so the callback gets both
            // totals at once.
            mSelectorCallback.onSelectedCount(getMediaItemCount(), selectedItemCount, mediaType);
        }
    }

    /**
     * Inflates without attaching to the parent, as RecyclerView requires for item views, and
     * recreates the inflater if it has been lost.
     */
    private View inflate(@LayoutRes int layout, ViewGroup parent) {
        if (null == mInflater) {
            mInflater = LayoutInflater.from(mContext);
        }
        return mInflater.inflate(layout, parent, false);
    }

    /**
     * Album titles only show their name; the select icon and location fields of the shared title
     * layout are left as bound before.
     */
    private void onBindAlbumView(RecyclerView.ViewHolder holder, AlbumItem albumItem) {
        TitleHolder mH = (TitleHolder) holder;
        mH.time.setText(albumItem.getAlbumName());
    }

    /**
     * Called by both holders' checkbox listeners after each check event, with the date-grouped
     * selection and the selected count after the change.
     */
    protected abstract void onCheckedChanged(ArrayMap<String, ArrayList<MediaItem>> mDateSelectedList, int selectSize);

    /**
     * 进行每一个itemView的绑定事件 *
     */
    private void onBindPhotoView(RecyclerView.ViewHolder holder, PhotoItem photoItem, int position) {
        // A null item is skipped, leaving whatever the recycled view showed.
        if (null != photoItem) {

            PhotoViewHolder mPH = (PhotoViewHolder) holder;

            // Only reload the thumbnail when the holder shows a different item
            if (mPH.getPhotoId() != photoItem.getId() && mContext != null) {
                {
                    try {
                        // use file path by default
                        if (photoItem.getFilePath() != null) {
                            // Uses the file path as the Glide signature, so a different path loads
                            // anew; a 5% thumbnail shows first and the image is center-cropped
                            // without animation. Any exception from the load is swallowed, leaving
                            // the view as it was.
                            Glide.with(mContext).load(photoItem.getFilePath())
                                    .placeholder(R.mipmap.icon_photo2)
                                    .error(R.mipmap.icon_photo6)
                                    .signature(new StringSignature(photoItem.getFilePath()))
                                    .thumbnail(0.05f)
                                    .centerCrop().dontAnimate()
                                    .into(mPH.photo);
                        }


                    } catch (Exception ignored) {

                    }
                }

                // The same name goes on the image as its transition name and on the item view as
                // its tag; id 42 gives "photo_42".
                String transName =
                        "photo_"
                                + String.valueOf(photoItem.getId());
                ViewCompat.setTransitionName(mPH.photo, transName);
                mPH.itemView.setTag(transName);
                // Storing the id is what makes the check above skip reloading when the holder is
                // rebound to the same photo, for example after a select-mode notifyItemChanged.
                mPH.setPhotoId(photoItem.getId());
            }
            // is in select mode
            if (mIsInSelectMode) {
                mPH.checkboxBg.setVisibility(View.VISIBLE);
                // Selection is looked up by position, so the check mark belongs to whatever item
                // currently sits at that position.
                if (mSelectedList.containsKey(position)) {
                    // is selected before
                    mPH.checkBox.setVisibility(View.VISIBLE);
                    // setChecked notifies the holder's listener only when the state changes;
                    // because the map already agrees with the new state, the listener makes no map
                    // change, but it still calls the subclass's onCheckedChanged.
                    mPH.checkBox.setChecked(true);
                    mPH.checkboxBg.setSelected(true);
                } else {
                    // is not selected before
                    mPH.checkBox.setVisibility(View.INVISIBLE);
                    mPH.checkBox.setChecked(false);
                    mPH.checkboxBg.setSelected(false);
                }
            } else {
                // isnot in select mode
                mPH.checkboxBg.setVisibility(View.INVISIBLE);
            }

        }
    }

    protected abstract void onMediaMoreClicked(View view, MoreAlbumItem albumItem, boolean isMediaPickerMode);

    /**
     * Lets the subclass fill the location text of a date title; called on every time-line bind
     * before the date text is set.
     */
    abstract void setTitleLocation(TitleHolder titleHolder, String dateFormatted);

    /**
     * In select mode the select icon replaces the location text; the icon's selected state mirrors
     * TimePoint.isChecked, which select-all, cancelSelectAll and title clicks change.
     */
    private void onBindTimeLineView(RecyclerView.ViewHolder holder, TimePoint timePoint) {
        TitleHolder mH = (TitleHolder) holder;
        setTitleLocation(mH, timePoint.getDateFormatted());
        mH.time.setText(timePoint.getDateFormatted());
        if (mIsInSelectMode) {
            mH.select_icon.setVisibility(View.VISIBLE);
            mH.location.setVisibility(View.GONE);
        } else {
            mH.select_icon.setVisibility(View.GONE);
            mH.location.setVisibility(View.VISIBLE);
        }
        mH.select_icon.setSelected(timePoint.isChecked());

    }

    /**
     * 进行每一个itemView的绑定事件 *
     */
    private void onBindVideoView(RecyclerView.ViewHolder holder,
                                 VideoItem videoItem, int position) {
        if (null != videoItem) {
            VideoViewHolder mVH = (VideoViewHolder) holder;

            // Only reload the thumbnail when the holder shows a different item
            if (mVH.getVideoId() != videoItem.getId()) {
                // Show duration
                long duration = videoItem.getDuration();
                // Duration text is only rewritten when the holder gets a different video, together
                // with the thumbnail.
                mVH.duration.setText(CCGUtils.timeFormat(duration));

                // Load video thumbnails
                String thumbPath = videoItem.getThumbnailPath(mContext);
                if (null == thumbPath || !new File(thumbPath).exists()) {
                    thumbPath = videoItem.getFilePath();
                }
                if (null != thumbPath && mContext != null) {
                    // Decodes at one third of the screen width on each side, caches the
                    // transformed result on disk and keeps it out of the memory cache.
                    Glide.with(mContext).load(thumbPath)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.mipmap.icon_photo2)
                            .error(R.mipmap.icon_photo5)
                            .signature(new StringSignature(videoItem.getFilePath()))
                            .override(mScreenWidth / 3, mScreenWidth / 3)
                            .thumbnail(0.1f)
                            .centerCrop().dontAnimate()
                            .skipMemoryCache(true)
                            .into(mVH.video);
                }

                // Set transition name
                String transName =
                        "video_" + String.valueOf(videoItem.getId());
                ViewCompat.setTransitionName(mVH.video, transName);
                mVH.itemView.setTag(transName);
                // As with photos, the stored id lets later binds of the same video skip the reload
                // and keep the current thumbnail.
                mVH.setVideoId(videoItem.getId());
            }

            // is in select mode
            if (mIsInSelectMode) {
                mVH.checkboxBg.setVisibility(View.VISIBLE);
                // Same position-keyed check as for photos; setChecked below reaches the video
                // holder's listener only when the state actually changes.
                if (mSelectedList.containsKey(position)) {
                    // is selected before
                    mVH.checkBox.setVisibility(View.VISIBLE);
                    mVH.checkBox.setChecked(true);
                    mVH.checkboxBg.setSelected(true);
                } else {
                    // is not selected before
                    mVH.checkBox.setVisibility(View.INVISIBLE);
                    mVH.checkBox.setChecked(false);
                    mVH.checkboxBg.setSelected(false);
                }
            } else {
                // isnot in select mode
                mVH.checkboxBg.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * With a drag-select client, starts drag selection at this position and adds the pressed item
     * to both maps if it is not selected yet. The long press is then always offered to the
     * subclass as well; the result is true when either handled it.
     */
    private boolean onMediaItemLongClicked(View view, MediaItem item, int position) {
        boolean handledDragSelect = false;
        if (mDragSelectClient != null) {
            handledDragSelect = mDragSelectClient.onToggleDragSelect(position);
            // mSelectedList exists here because the holders enter select mode before calling this
            // method.
            if (!mSelectedList.containsKey(position)) {
                // 把这个Item加入到选择的Item队列(Integer, MediaItem)中
                mSelectedList.put(position, item);
                // 取出选中item的dateDay
                String date = item.getDateFormatted();
                // 把这个选中的Item根据dateDay存入mDateSelectedList中去
                addDateItem(item, date);
                notifyItemChanged(position);
                notifySelectCount();
            }
        }
        // Calls the abstract two-argument overload, not this method.
        boolean handledMediaClick = onMediaItemLongClicked(view, item);
        return handledDragSelect | handledMediaClick;
    }

    protected abstract boolean onMediaItemLongClicked(View view, MediaItem item);

    /**
     * Removes the item from its date list when the token is known; a list emptied this way stays
     * in the map under its key.
     */
    private void removeDateItem(MediaItem mediaItem, String time_Token) {
        if (mDateSelectedList.containsKey(time_Token)) {
            // dateSelectedList 存入所有对应时间段的item队列
            ArrayList<MediaItem> dataList = mDateSelectedList.get(time_Token);
            dataList.remove(mediaItem);
            // 刷新
            mDateSelectedList.put(time_Token, dataList);
        }
    }


    /**
     * 通过保卡尺寸计算ItemViewSize的大小 *
     */

    private void setGridItemHeight(View view) {
        // Fixes the row height at mItemSize while the width fills the column, so all photo and
        // video cells share the height chosen in the constructor.
        ViewGroup.LayoutParams layoutParams =
                new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemSize);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void setSelectorCallback(ISelectorCallback callback) {
        mSelectorCallback = callback;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by data type and subtype to the matching bind method; the casts there rely on
        // getItemViewType having chosen the matching holder type for the same item.
        DataItem data = getItem(position);
        if (null == data) {
            // data not ready yet, ask for a rebind of this position later
            Message message = Message.obtain();
            message.what = MSG_FIXED_NO_DISPLAY;
            message.arg1 = position;
            mHandler.sendMessage(message);
        } else if (data.getDataType() == DataItem.TYPE_TITLE) {
            // An item of unknown title or media subtype matches no branch and stays unbound.
            TitleItem title = (TitleItem) data;
            if (title.getTitleType() == TitleItem.TITLE_TYPE_TIME_POINT) {
                onBindTimeLineView(holder, (TimePoint) title);
            } else if (title.getTitleType() == TitleItem.TITLE_TYPE_ALBUM) {
                onBindAlbumView(holder, (AlbumItem) title);
            }
        } else if (data.getDataType() == DataItem.TYPE_MEDIA) {
            MediaItem mediaItem = (MediaItem) data;
            if (mediaItem.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO) {
                onBindPhotoView(holder, (PhotoItem) mediaItem, position);
            } else if (mediaItem.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO) {
                onBindVideoView(holder, (VideoItem) mediaItem, position);
            }
        }
    }

    /**
     * Called on a photo tap outside select mode, when a callback exists and is not in media-picker
     * mode.
     */
    protected abstract void onPhotoItemClicked(View view, PhotoItem item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Time-line and album titles share one layout and holder; photo and video cells are given
        // the fixed height before their holder is built.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_TIME_LINE: {
                View view = inflate(R.layout.fragment_grid_item_title, parent);
                viewHolder = new TitleHolder(view);
                break;
            }
            case VIEW_TYPE_ALBUM_TITLE: {
                View view = inflate(R.layout.fragment_grid_item_title, parent);
                viewHolder = new TitleHolder(view);
                break;
            }
            case VIEW_TYPE_PHOTO: {
                View view = inflate(R.layout.fragment_grid_item_photo, parent);
                setGridItemHeight(view);
                viewHolder = new PhotoViewHolder(view);
                break;
            }
            case VIEW_TYPE_VIDEO: {
                View view = inflate(R.layout.fragment_grid_item_video, parent);
                setGridItemHeight(view);
                viewHolder = new VideoViewHolder(view);
                break;
            }
            // Any type not listed, including VIEW_TYPE_UNKNOWN, is handled here.
            default:
                // Data not loaded yet: an empty row until the posted rebind brings its type.
                viewHolder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
                break;
        }

        return viewHolder;
    }

    /**
     * Clears all pick counts and rebinds every row; does nothing if nothing has been picked since
     * the map was created.
     */
    @Override
    public void onMultiPickerClear() {
        if (null != mMultiPickedMap) {
            mMultiPickedMap.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onMultiPickerItemAdd(MediaItem pickedItem) {
        if (null == mMultiPickedMap) {
            mMultiPickedMap = new ArrayMap<>();
        }
        // Counts picks per media id. Example: adding the same item twice gives count 2, and one
        // later removal leaves 1, so the id stays in the map.
        long mediaId = pickedItem.getId();
        int count = 0;
        if (mMultiPickedMap.containsKey(mediaId)) {
            count = mMultiPickedMap.get(mediaId);
        }
        count++;
        mMultiPickedMap.put(mediaId, count);

        // Only the picked item's row is rebound, found through the subclass's getItemPosition.
        int positionInView = getItemPosition(pickedItem);
        notifyItemChanged(positionInView);
    }

    @Override
    public void onMultiPickerItemRemoved(MediaItem removedItem) {
        // Ids never added, or a map never created, are ignored without a rebind.
        if (null != mMultiPickedMap) {
            long mediaId = removedItem.getId();
            if (mMultiPickedMap.containsKey(mediaId)) {
                int count = mMultiPickedMap.get(mediaId);
                --count;
                if (count <= 0) {
                    mMultiPickedMap.remove(mediaId);
                } else {
                    mMultiPickedMap.put(mediaId, count);
                }
                int positionInView = getItemPosition(removedItem);
                notifyItemChanged(positionInView);
            }
        }
    }

    /**
     * 拖动选择，同时处理方法(主要是为了实现暴露接口) *
     */
    @Override
    public void onSelectRange(int start, int end, int min, int max) {
        // Selects every media position in start..end that is not selected yet. Then, when start
        // equals min, positions end+1..max are unselected; otherwise, when end equals max,
        // positions min..start-1 are. Example: start 5, end 9, min 5, max 12 selects 5 to 9 and
        // clears 10 to 12. Nothing happens outside select mode.
        if (null != mSelectedList) {
            for (int i = start; i <= end; i++) {
                if (!mSelectedList.containsKey(i)) {
                    DataItem data = getItem(i);
                    // Title rows inside the range are skipped and never enter the selection.
                    if (data.getDataType() == DataItem.TYPE_MEDIA) {
                        if (data instanceof MediaItem) {
                            mSelectedList.put(i, (MediaItem) data);
                            // add all selected item into circle dateSelectedList.(from dragSelect)
                            addDateItem((MediaItem) data, ((MediaItem) data).getDateFormatted());
                        }
                        notifyItemChanged(i);
                    }
                }
            }
            if (min == start) {
                for (int i = end + 1; i <= max; i++) {
                    // Removal runs for every position in the band, titles included; removing a key
                    // that is absent leaves the map unchanged.
                    mSelectedList.remove(i);

                    // 抽取选择数据中滚动出屏幕的Item数据
                    DataItem data = getItem(i);
                    if (data instanceof MediaItem) {
                        MediaItem item = (MediaItem) data;
                        String dateToken = item.getDateFormatted();
                        if (null != mDateSelectedList && mDateSelectedList.containsKey(dateToken)) {
                            ArrayList<MediaItem> items = mDateSelectedList.get(dateToken);
                            items.remove(item);
                            mDateSelectedList.put(dateToken, items);
                        }
                    }
                    notifyItemChanged(i);
                }
            } else if (max == end) {
                for (int i = min; i <= start - 1; i++) {
                    mSelectedList.remove(i);
                    if (getItem(i) instanceof MediaItem) {
                        // 捕获选择数据中滚动出屏幕的item数据
                        MediaItem item = (MediaItem) getItem(i);
                        String date = item.getDateFormatted();
                        if (null != mDateSelectedList && mDateSelectedList.containsKey(date)) {
                            ArrayList<MediaItem> items = mDateSelectedList.get(date);
                            items.remove(item);
                            mDateSelectedList.put(date, items);
                        }
                    }
                    notifyItemChanged(i);
                }
            }
            // One count report after the whole range has been applied, not one per position.
            notifySelectCount();
        }
    }

    @Override
    public void onShare() {
        // Shares all selected files in one ACTION_SEND_MULTIPLE intent with a wildcard MIME type;
        // each Uri comes from getUri using the index stored under "intent_detailIndex", where the
        // default -1 means the base authority. mSelectedList must be non-null.
        ArrayList<MediaItem> selectMediaItem =
                new ArrayList<>(mSelectedList.values());
        ArrayList<Uri> uriArray = new ArrayList<>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        for (int i = 0; i < selectMediaItem.size(); i++) {
            MediaItem item = selectMediaItem.get(i);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            int index = sharedPreferences.getInt("intent_detailIndex", -1);
            uriArray.add(getUri(mContext, new File(item.getFilePath()), index, shareIntent));
        }
        shareIntent.setType("*/*");
        shareIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uriArray);
        mContext.startActivity(shareIntent);
    }


    /**
     * 设置启动监听器（handle Item press event） *
     */
    public void setOnSelectorStateListener(OnDragSelectClient client) {
        // This client gets onToggleDragSelect on long press; without it, long presses add nothing
        // to the selection by themselves.
        mDragSelectClient = client;
    }


    /**
     * Rebuilds pick counts from the list, so an item listed twice gets count 2; each add rebinds
     * that item's row, and a full rebind follows. A null or empty list just leaves the map
     * cleared.
     */
    public void setmMultiPickedMap(ArrayList<MediaItem> clickMediaList) {
        if (null != mMultiPickedMap && !mMultiPickedMap.isEmpty()) {
            mMultiPickedMap.clear();
        }
        if (null == clickMediaList || clickMediaList.size() <= 0) {
        } else {
            for (int i = 0; i < clickMediaList.size(); i++) {
                MediaItem pickedItem = clickMediaList.get(i);
                onMultiPickerItemAdd(pickedItem);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void startSelectMode() {
        // Each select mode starts with empty maps, created on first use, and a full rebind shows
        // the checkboxes and title icons.
        mIsInSelectMode = true;
        if (mSelectedList == null) {
            mSelectedList = new ArrayMap<>();
            mDateSelectedList = new ArrayMap<>();
        } else {
            mSelectedList.clear();
            if (null != mDateSelectedList) {
                mDateSelectedList.clear();
            }
        }
        notifyDataSetChanged();
        // Built here but only shown when an AsyncDelete begins.
        mWaitingDialog = WaitingDialog.build(mContext);
    }

    @Override
    public void stopSelectMode() {
        // Nulling the maps is what other code checks to tell that select mode is off, as
        // actionDeleteSelected and cancelSelectAll do.
        mIsInSelectMode = false;
        if (null != mSelectedList) {
            mSelectedList.clear();
            mSelectedList = null;
        }
        if (null != mDateSelectedList) {
            mDateSelectedList.clear();
            mDateSelectedList = null;
        }
        notifyDataSetChanged();
        mWaitingDialog = null;
    }

    @Override
    public void updateAlbumData(ArrayList<MediaItem> result) {
        // Puts the given items into mSelectedList under keys 0 to n-1 and runs the same
        // AsyncDelete used for a user deletion, so their files are deleted and deleteItem is
        // called for each. Keys 0 to n-1 replace any items already selected at those positions;
        // other entries already in the map stay in it.
        if (mSelectedList == null) {
            mSelectedList = new ArrayMap<>();
        }

        if (mDateSelectedList == null) {
            mDateSelectedList = new ArrayMap<>();
        }
        // 将刚刚添加到相册的的所有照片存进选择图片的集合中并设置为选中
        for (int i = 0; i < result.size(); i++) {
            mSelectedList.put(i, result.get(i));
        }
        isUpdateAlbum = true;
        // 把这些图片加到队列里面，用删除任务对这些数据执行移除
        AsyncDelete asyncDelete = new AsyncDelete();
        asyncDelete.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mSelectedList);
    }

    /**
     * 相册点击逻辑 *
     */
    protected abstract void onAlbumTitleClicked(View view, AlbumItem item, boolean isMediaPickerMode);

    /**
     * 视频点击逻辑 *
     */
    protected abstract void onVideoItemClicked(View photoView, VideoItem item);

    /**
     * Deletes items off the UI thread and publishes each one so deleteItem runs on the UI thread;
     * onPreExecute shows the waiting dialog and reports the start, onPostExecute dismisses it,
     * clears the selection and reports the end.
     */
    private class AsyncDelete extends AsyncTask<ArrayMap<Integer, MediaItem>, MediaItem, Boolean> {

        @Override
        protected Boolean doInBackground(ArrayMap<Integer, MediaItem>... params) {
            ArrayMap<Integer, MediaItem> selectedMediaList = params[0];
            if (null != selectedMediaList) {
                int loop = selectedMediaList.size();
                for (int i = 0; i < loop; i++) {
                    Integer key = selectedMediaList.keyAt(i);
                    MediaItem selected = selectedMediaList.get(key);
                    selectedMediaList.remove(selected);
                    if (null != selected) {
                        // delete receives the adapter's context; an item that is published is
                        // passed on to deleteItem through onProgressUpdate.
                        selected.delete(mContext);
                    }
                    publishProgress(selected);
                }
            }
            // The result is true whenever the loop finishes, so onPostExecute clears the selection
            // after each completed run.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (mWaitingDialog != null) {
                mWaitingDialog.dismiss();
            }
            if (success) {
                mSelectedList.clear();
                if (null != mDateSelectedList) {
                    mDateSelectedList.clear();
                }
                notifySelectCount();
            }

            // isUpdateAlbum is set by updateAlbumData and reset here, so only that run skips
            // notifyFinishDeleteSelection.
            if (null != mSelectorCallback && !isUpdateAlbum) {
                mSelectorCallback.notifyFinishDeleteSelection();
            }
            isUpdateAlbum = false;

            // Once the subclass reports no items at all, the callback hears that nothing is left
            // to select.
            if (getItemCount() == 0) {
                notifyDataSetEmpty();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mWaitingDialog != null) {
                mWaitingDialog.show();
            }
            if (null != mSelectorCallback) {
                mSelectorCallback.notifyBeginDeleteSelection();
            }
        }

        @Override
        protected void onProgressUpdate(MediaItem[] values) {
            super.onProgressUpdate(values);
            // Each publishProgress call here carries one item, so only the first element is read.
            MediaItem item = values[0];
            // delete data item
            deleteItem(item);
        }
    }

    /**
     * Marks every TimePoint checked and collects every media item from
     * getAdapterDataForSelectAllInBackground, keyed by its index in that list; on the UI thread
     * that collection replaces the selection. Binding checks selection by adapter position, so
     * check marks land on the right cells only where that index equals the item's position.
     */
    private class AsyncSelectAll extends AsyncTask<Void, MediaItem, Boolean> {
        // Gathered off the UI thread; the selection maps take it on the UI thread, which binds and
        // edits them.
        private final ArrayMap<Integer, MediaItem> mAll = new ArrayMap<>();

        @Override
        protected Boolean doInBackground(Void... params) {
            // TimePoints are marked checked off the UI thread.
            boolean success = false;
            // mark every data item by checked = true
            int size = getItemCount();
            for (int i = 0; i < size; i++) {
                DataItem item = getItem(i);
                if (item instanceof TimePoint) {
                    ((TimePoint) item).setChecked(true);
                }
            }
            // success becomes true only when the subclass returns a list, even an empty one.
            List<DataItem> tmpList = getAdapterDataForSelectAllInBackground();
            if (null != tmpList) {
                int loop = tmpList.size();
                for (int i = 0; i < loop; i++) {
                    DataItem data = tmpList.get(i);
                    if (data.getDataType() == DataItem.TYPE_MEDIA) {
                        mAll.put(i, (MediaItem) data);
                    } else if (data.getDataType() == DataItem.TYPE_TITLE) {
                        TitleItem titleItem = (TitleItem) data;
                        if (titleItem.getTitleType() == TitleItem.TITLE_TYPE_TIME_POINT) {
                            ((TimePoint) titleItem).setChecked(true);
                        }
                    }
                }
                success = true;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The maps are cleared even when success is false; mAll is then empty, so the
            // selection ends empty with no rebind or callback.
            if (null != mSelectedList) {
                mSelectedList.clear();
            }
            if (null != mDateSelectedList) {
                mDateSelectedList.clear();
            }
            for (int i = 0; i < mAll.size(); i++) {
                // mSelectedList must exist here, so select mode is expected to be active when
                // select-all completes.
                mSelectedList.put(mAll.keyAt(i), mAll.valueAt(i));
                // add all selected item into circle dateSelectedList.(from selectAll)
                addDateItem(mAll.valueAt(i), mAll.valueAt(i).getDateFormatted());
            }
            // Rebinding and the count report happen only when the scan succeeded and a callback is
            // set.
            if (success && null != mSelectorCallback) {
                notifyDataSetChanged();
                mSelectorCallback.onSelectAllTaskCompleted();
                notifySelectCount();
            }
        }

        @Override
        protected void onPreExecute() {
            // onSelectAllTaskCompleted follows this only when the scan succeeds.
            if (null != mSelectorCallback) {
                mSelectorCallback.onSelectAllTaskBegin();
            }
        }
    }

    /**
     * 照片模型ViewHolder *
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener,
            CompoundButton.OnCheckedChangeListener {
        /**
         * Passed as the clicked view to onPhotoItemClicked, and carries the transition name set
         * during binding.
         */
        public ImageView photo;
        AppCompatCheckBox checkBox;
        FrameLayout checkboxBg;
        /**
         * Id of the photo last loaded into this holder; 0 until the first bind, and compared in
         * onBindPhotoView to skip reloading.
         */
        long photoId;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.thumb);
            checkboxBg = (FrameLayout) itemView.findViewById(R.id.select_bg);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.select);
            // The selection change hangs off the checkbox, not the cell: a cell tap in select mode
            // toggles the checkbox, and that toggle updates the maps here.
            checkBox.setOnCheckedChangeListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        public long getPhotoId() {
            return photoId;
        }

        public void setPhotoId(long photoId) {
            this.photoId = photoId;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Updates both maps only when the new state disagrees with the map, so setChecked
            // calls made during binding change nothing; the subclass hook below still runs for
            // every check event.
            if (buttonView == checkBox) {
                int adapterPosition = getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // The position belongs to a photo cell, so the item there is a MediaItem.
                    MediaItem item = (MediaItem) getItem(adapterPosition);
                    String dateToken = item.getDateFormatted();
                    if (isChecked) {
                        if (!mSelectedList.containsKey(adapterPosition)) {
                            mSelectedList.put(adapterPosition, item);
                            addDateItem(item, dateToken);
                            checkBox.setVisibility(View.VISIBLE);
                            checkboxBg.setSelected(true);
                            notifySelectCount();
                        }
                    } else {
                        if (mSelectedList.containsKey(adapterPosition)) {
                            mSelectedList.remove(adapterPosition);
                            removeDateItem(item, dateToken);
                            checkBox.setVisibility(View.INVISIBLE);
                            checkboxBg.setSelected(false);
                            notifySelectCount();
                        }
                    }
                    // Runs whether or not the map changed, and needs mSelectedList to be non-null.
                    SelectorAdapter.this.onCheckedChanged(mDateSelectedList, mSelectedList.size());
                }
            }
        }

        @Override
        public void onClick(View v) {
            // In select mode a tap toggles the checkbox; otherwise a photo goes to
            // onPhotoItemClicked unless the callback is in media-picker mode, in which case it
            // goes to onPicked.
            if (v.equals(itemView)) {
                int adapterPosition = getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    if (mIsInSelectMode) {
                        checkBox.toggle();
                    } else {
                        DataItem item = getItem(adapterPosition);
                        if (item instanceof PhotoItem) {
                            if (null != mSelectorCallback && !mSelectorCallback.isMediaPickerMode()) {
                                onPhotoItemClicked(photo, (PhotoItem) item);
                            } else {
                                mSelectorCallback.onPicked((PhotoItem) item);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Only acts with a callback set and outside picker mode: a first long press enters
            // select mode, then the press goes to drag-select and the subclass. Returns true if
            // select mode was entered or either handler consumed the press.
            int adapterPosition = getAdapterPosition();
            boolean handledLongClick = false;
            if (adapterPosition != RecyclerView.NO_POSITION) {
                DataItem item = getItem(adapterPosition);
                if (null != mSelectorCallback && !mSelectorCallback.isMediaPickerMode()) {
                    if (!mIsInSelectMode) {
                        toggleSelectMode();
                        handledLongClick = true;
                    }
                    handledLongClick |=
                            onMediaItemLongClicked(v, (MediaItem) item, adapterPosition);
                }
            }
            return handledLongClick;
        }

    }

    /**
     * 视频模型ViewHolder *
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener,
            CompoundButton.OnCheckedChangeListener {
        public ImageView video;
        TextView duration;
        AppCompatCheckBox checkBox;
        FrameLayout checkboxBg;
        /**
         * Id of the video last loaded into this holder; 0 until the first bind, compared in
         * onBindVideoView to skip reloading.
         */
        long videoId;

        public VideoViewHolder(View itemView) {
            super(itemView);
            video = (ImageView) itemView.findViewById(R.id.thumb);
            duration = (TextView) itemView.findViewById(R.id.duration);
            checkboxBg = (FrameLayout) itemView.findViewById(R.id.select_bg);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.select);
            // As in the photo holder, only the checkbox listener changes the selection; cell taps
            // in select mode toggle the checkbox.
            checkBox.setOnCheckedChangeListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public long getVideoId() {
            return videoId;
        }

        public void setVideoId(long videoId) {
            this.videoId = videoId;
        }

        /**
         * 多媒体选择时队列数据的改变事件 *
         */

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == checkBox) {
                int adapterPosition = getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // The position belongs to a video cell, so the item there is a MediaItem.
                    MediaItem item = (MediaItem) getItem(adapterPosition);
                    String dateToken = item.getDateFormatted();
                    if (isChecked) {
                        if (!mSelectedList.containsKey(adapterPosition)) {
                            mSelectedList.put(adapterPosition, item);
                            addDateItem(item, dateToken);
                            checkBox.setVisibility(View.VISIBLE);
                            checkboxBg.setSelected(true);
                            notifySelectCount();
                        }
                    } else {
                        if (mSelectedList.containsKey(adapterPosition)) {
                            mSelectedList.remove(adapterPosition);
                            removeDateItem(item, dateToken);
                            checkBox.setVisibility(View.INVISIBLE);
                            checkboxBg.setSelected(false);
                            notifySelectCount();
                        }
                    }
                    // Runs on every check event, whether or not the maps changed.
                    SelectorAdapter.this.onCheckedChanged(mDateSelectedList, mSelectedList.size());
                }
            }
        }

        /**
         * video item 的点击事件 *
         */

        @Override
        public void onClick(View v) {
            // No check of which view was clicked is needed here, since this listener is only set
            // on the item view.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                if (mIsInSelectMode) {
                    checkBox.toggle();
                } else {
                    DataItem item = getItem(adapterPosition);
                    if (item instanceof VideoItem) {
                        if (null != mSelectorCallback && !mSelectorCallback.isMediaPickerMode()) {
                            onVideoItemClicked(video, (VideoItem) item);
                        } else {
                            mSelectorCallback.onPicked((VideoItem) item);
                        }
                    }
                }
            }
        }

        /**
         * video item 的长按事件 *
         */
        @Override
        public boolean onLongClick(View v) {
            int adapterPosition = getAdapterPosition();
            boolean handledLongClick = false;
            if (adapterPosition != RecyclerView.NO_POSITION) {
                // Entering select mode here creates the maps that onMediaItemLongClicked then
                // writes to.
                if (null != mSelectorCallback && !mSelectorCallback.isMediaPickerMode()) {
                    DataItem item = getItem(adapterPosition);
                    if (!mIsInSelectMode) {
                        toggleSelectMode();
                        handledLongClick = true;
                    }
                    handledLongClick |=
                            onMediaItemLongClicked(v, (MediaItem) item, adapterPosition);
                }
            }
            return handledLongClick;
        }
    }

    /**
     * 进行整体的多选和单选的逻辑封装 *
     */
    class TitleHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        TextView time;
        TextView location;
        ImageView select_icon;

        /**
         * The time text, the whole row and the select icon all route to one onClick, so a tap
         * anywhere on the title acts the same.
         */
        public TitleHolder(View itemView) {
            super(itemView);
            location = (TextView) itemView.findViewById(R.id.location);
            time = (TextView) itemView.findViewById(R.id.time);
            time.setOnClickListener(this);
            itemView.setOnClickListener(this);
            select_icon = (ImageView) itemView.findViewById(R.id.select_icon);
            select_icon.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Outside select mode only album titles react, reporting the callback's picker mode
            // along with the click; in select mode only time-point titles react, flipping their
            // checked flag and asking the callback to select or unselect that date's items by date
            // token.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                if (!mIsInSelectMode) {
                    DataItem item = getItem(adapterPosition);
                    if (item instanceof AlbumItem) {
                        onAlbumTitleClicked(time, (AlbumItem) item, mSelectorCallback.isMediaPickerMode());
                    }
                } else {
                    DataItem item = getItem(adapterPosition);
                    if (item instanceof TimePoint) {
                        TimePoint timePoint = (TimePoint) item;
                        if (timePoint.isChecked()) {
                            select_icon.setSelected(false);
                            timePoint.setChecked(false);
                            mSelectorCallback.selectTimeAlbum(timePoint.getDateToken(), false, adapterPosition);
                        } else {
                            select_icon.setSelected(true);
                            timePoint.setChecked(true);
                            mSelectorCallback.selectTimeAlbum(timePoint.getDateToken(), true, adapterPosition);
                        }
                        // The rebind re-applies the icon state from the flag just set, through
                        // onBindTimeLineView.
                        notifyItemChanged(adapterPosition);
                    }
                }
            }
        }
    }

    /**
     * Titles take all mSpanCount columns so each date or album starts its own row; photo and video
     * cells take one column, and any other type returns 0.
     */
    class TitleSpanLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            int itemViewType = getItemViewType(position);
            int spanSize = 0;
            if (VIEW_TYPE_TIME_LINE == itemViewType || VIEW_TYPE_ALBUM_TITLE == itemViewType) {
                spanSize = mSpanCount;
            } else if (VIEW_TYPE_PHOTO == itemViewType) {
                spanSize = 1;
            } else if (VIEW_TYPE_VIDEO == itemViewType) {
                spanSize = 1;
            }
            return spanSize;
        }
    }
}
