/*
 * Backs a timeline adapter with one flat list of date headers and media items, plus indexes that
 * must stay in step with it: media items in order, id to weak item reference, formatted date to
 * that day's items, album id to items, and formatted date to header position. addItem appends
 * whatever the caller passes. addItemFront inserts a media item at the top and creates a header
 * when its day differs. The removal methods drop an item from every index and also drop a header
 * left with no items. Each list change is reported to observers by position, and onCheckedChanged
 * derives header check states from checked counts.
 */
package picture.image.photo.gallery.folder.models;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import picture.image.photo.gallery.folder.utils.SPUtil;

public class TimeLineDataProvider implements DataProvider {

    private static final String TAG = "TimeLineDataProvider";

    /**
     * Album id to the items of that album.
     */
    private ArrayMap<Long, ArrayList<MediaItem>> mAlbumMap = new ArrayMap<>();
    /**
     * Media items only, without headers; front inserts go to index 0 and appends go to the end.
     */
    private ArrayList<MediaItem> mMediaItems = new ArrayList<>();
    /**
     * The list the adapter shows; every position reported to observers is an index into it.
     */
    private ArrayList<DataItem> mTimeLineDataList = new ArrayList<>();
    /**
     * Weak references let the id lookup miss once an item is collected; lookups then give -1.
     */
    private ArrayMap<Long, WeakReference<DataItem>> mTimeLineDataMap = new ArrayMap<>();
    /**
     * Created on the first addDataObserver call.
     */
    private ArrayList<DataObserver> mDataObservers;
    private Context mContext;
    /**
     * Keys use the full month name, two-digit day and four-digit year pattern in the default
     * locale, the same pattern TimePoint uses, so header keys and item keys match.
     */
    private ArrayMap<String, ArrayList<MediaItem>> mdateMap = new ArrayMap<>();
    /**
     * Formatted date to the index of its header in mTimeLineDataList.
     */
    private ArrayMap<String, Integer> mdatePositionMap = new ArrayMap<>();


    public TimeLineDataProvider(Context context, DataObserver dataObserver) {
        mContext = context;
        this.addDataObserver(dataObserver);
    }

    @Override
    public int getCount() {
        return mTimeLineDataList.size();
    }

    @Override
    public DataItem getItem(int index) {
        return mTimeLineDataList.get(index);
    }

    /**
     * After the id lookup, the adapter list is scanned for the item, so the cost grows with the
     * list length.
     */
    @Override
    public int getMediaItemAdapterPosition(long id) {
        WeakReference<DataItem> reference = mTimeLineDataMap.get(id);
        if (reference != null) {
            DataItem item = reference.get();
            if (item != null) {
                return mTimeLineDataList.indexOf(item);
            }
        }
        return -1;
    }

    @Override
    public int getItemPosition(DataItem item) {
        return mTimeLineDataList.indexOf(item);
    }

    /**
     * Appends without creating headers, so the caller has to supply each header before its items.
     * Observers hear of a change at the new index rather than an insert.
     */
    @Override
    public void addItem(DataItem item) {
        int position = mTimeLineDataList.size();
        mTimeLineDataList.add(item);
        if (item.getDataType() == DataItem.TYPE_MEDIA) {
            MediaItem mediaItem = (MediaItem) item;
            mMediaItems.add(mediaItem);
            mTimeLineDataMap.put(mediaItem.getId(), new WeakReference<>(item));
            addDateItem(mediaItem);
        } else if (item.getDataType() == DataItem.TYPE_TITLE && item instanceof TimePoint) {
            mdatePositionMap.put(((TimePoint) item).getDateFormatted(), position);
        }
        notifyDataChanged(position);
    }

    /**
     * Files a media item under its formatted date and under its album id.
     */
    private void addDateItem(MediaItem mediaItem) {
        String mDate = getDateFormatted(mediaItem.getDateToken());
        long albumId = mediaItem.getAlbumId();
        addDateItem(mediaItem, mDate);
        addAlbumItem(mediaItem, albumId);
    }

    /**
     * The put is needed for a new album's list; for an existing one it stores the same list again.
     */
    private void addAlbumItem(MediaItem mediaItem, long albumId) {
        ArrayList<MediaItem> list;
        if (mAlbumMap.containsKey(albumId)) {
            list = mAlbumMap.get(albumId);
        } else {
            list = new ArrayList<>();
        }

        list.add(mediaItem);
        mAlbumMap.put(albumId, list);

    }

    private void addDateItem(MediaItem mediaItem, String date) {
        ArrayList<MediaItem> lists;
        if (mdateMap.containsKey(date)) {
            lists = mdateMap.get(date);
        } else {
            lists = new ArrayList<>();
        }
        lists.add(mediaItem);
        mdateMap.put(date, lists);
    }

    /**
     * Only media items are inserted; other types are ignored. With [header day 1, A], a day-2 item
     * gives [header day 2, new, header day 1, A], while a day-1 item gives [header day 1, new, A].
     * The new item always lands at index 1.
     */
    @Override
    public void addItemFront(DataItem item) {
        if (item.getDataType() == DataItem.TYPE_MEDIA) {
            // insert a new date header when the item belongs to a different day than the first one
            if (mTimeLineDataList.size() > 0) {
                DataItem timePoint = mTimeLineDataList.get(0);
                if (timePoint.getDataType() == DataItem.TYPE_TITLE
                        && timePoint instanceof TimePoint
                        && !((TimePoint) timePoint).getDateFormatted().equals(((MediaItem) item)
                        .getDateFormatted())) {
                    // New headers carry a null label and a count of 0; only the date token
                    // identifies them.
                    timePoint = new TimePoint(null, 0);
                    ((TimePoint) timePoint).setDateToken(((MediaItem) item).getDateToken());
                    mTimeLineDataList.add(0, timePoint);
                    notifyDataAdded(0);
                }
            }else {
                DataItem timePoint = new TimePoint(null, 0);
                ((TimePoint) timePoint).setDateToken(((MediaItem) item).getDateToken());
                mTimeLineDataList.add(0, timePoint);
                notifyDataAdded(0);
            }
            mTimeLineDataList.add(1, item);
            notifyDataAdded(1);
            MediaItem mediaItem = (MediaItem) item;
            mMediaItems.add(0, mediaItem);
            mTimeLineDataMap.put(mediaItem.getId(), new WeakReference<>(item));
            addDateItem(mediaItem);
            // Header positions shifted by one or two, so the position index is rebuilt.
            notifyTitlePosition();
        }
    }

    /**
     * Positions outside the list are ignored. In [H1, A, H2, B], removing A at 1 finds titles on
     * both sides, so A and then H1 go, reported at 1 and 0, leaving [H2, B]. Removing B at 3 in
     * the same list drops B and then the trailing H2 at 2, leaving [H1, A].
     */
    @Override
    public void removeItemFromProvider(int position) {
        int size = mTimeLineDataList.size();
        if (position >= 0 && position < size) {
            DataItem item = mTimeLineDataList.get(position);
            if (item.getDataType() == DataItem.TYPE_MEDIA) {
                MediaItem mediaItem = (MediaItem) item;
                String mDate = mediaItem.getDateFormatted();
                long albumId = mediaItem.getAlbumId();
                // The date and album indexes are updated before the adapter list changes.
                removeDateItem(mediaItem, mDate);
                removeAlbumItem(mediaItem, albumId);
            }
            // Only interior positions get the neighbour check; the first and last items skip it.
            if (position > 0 && position < size - 1) {
                DataItem lastItem = getItem(position - 1);
                DataItem nextItem = getItem(position + 1);
                // a title left between two titles has no items anymore and is removed too
                if (lastItem.getDataType() == DataItem.TYPE_TITLE && nextItem
                        .getDataType() == DataItem.TYPE_TITLE) {
                    mTimeLineDataList.remove(position);
                    // The position index is rebuilt before each observer call, so observers see
                    // current header positions.
                    notifyTitlePosition();
                    notifyDataRemoved(position);
                    int lastItemPosition = mTimeLineDataList.indexOf(lastItem);
                    mTimeLineDataList.remove(lastItem);
                    notifyTitlePosition();
                    notifyDataRemoved(lastItemPosition);
                }else {
                    mTimeLineDataList.remove(position);
                    notifyTitlePosition();
                    notifyDataRemoved(position);
                }
            } else {
                mTimeLineDataList.remove(position);
                notifyTitlePosition();
                notifyDataRemoved(position);
                // If the removed item was last, a header left at the end with nothing after it is
                // removed too; a one-item list has nothing left before it.
                if (position == --size && position > 0) {
                    DataItem lastItem = getItem(position - 1);
                    if (lastItem.getDataType() == DataItem.TYPE_TITLE) {
                        int lastItemPosition = mTimeLineDataList.indexOf(lastItem);
                        mTimeLineDataList.remove(lastItem);
                        notifyTitlePosition();
                        notifyDataRemoved(lastItemPosition);
                    }
                }
            }
            // Also runs for headers; removing an object not in the media list leaves it unchanged.
            mMediaItems.remove(item);
            if (item.getDataType() == DataItem.TYPE_MEDIA) {
                mTimeLineDataMap.remove(((MediaItem) item).getId());
            }
        }
    }

    /**
     * Takes one item out of its album's list. When that list is empty or absent, the album entry
     * goes and its id is removed from the "albumids" list saved through SPUtil.
     */
    private void removeAlbumItem(MediaItem mediaItem, long albumId) {
        ArrayList<MediaItem> lists = mAlbumMap.get(albumId);
        if (lists != null && lists.size() > 0) {
            int index = lists.indexOf(mediaItem);
            if (index >= 0) {
                lists.remove(index);
            }
        }
        if (lists != null && lists.size() > 0) {
            mAlbumMap.put(albumId, lists);
        } else {
            mAlbumMap.remove(albumId);
            List spList = SPUtil.getList(mContext, "albumids");
            if (spList.contains(albumId)) {
                spList.remove(albumId);
            }
            SPUtil.putList(mContext, "albumids", spList);
        }
    }

    /**
     * Same pattern for the date index, with nothing stored through SPUtil.
     */
    private void removeDateItem(MediaItem mediaItem, String date) {
        ArrayList<MediaItem> lists = mdateMap.get(date);
        if (lists != null && lists.size() > 0) {
            int index = lists.indexOf(mediaItem);
            if (index >= 0) {
                lists.remove(index);
            }
        }
        if (lists != null && lists.size() > 0) {
            mdateMap.put(date, lists);
        } else {
            mdateMap.remove(date);
        }
    }

    /**
     * Only media items are handled, and the position comes from the id lookup.
     */
    @Override
    public void removeItemFromProvider(DataItem item) {
        if (item.getDataType() == DataItem.TYPE_MEDIA) {
            // An unknown id gives -1, which removes nothing.
            removeItemFromProvider(getMediaItemAdapterPosition(((MediaItem) item).getId()));
        }
    }

    @Override
    public int getMediaItemCount() {
        return mMediaItems != null ? mMediaItems.size() : 0;
    }

    /**
     * Returns the internal list itself, so changes made through it bypass the indexes and
     * observers.
     */
    @Override
    public ArrayList<MediaItem> getMediaItemList() {
        return mMediaItems;
    }

    /**
     * Also the internal list; changing it directly leaves the header position index stale.
     */
    @Override
    public List<DataItem> getAdapterList() {
        return mTimeLineDataList;
    }

    @Override
    public void addAllItems(Collection<? extends DataItem> items) {

    }

    /**
     * Null observers and ones already registered are not added.
     */
    @Override
    public void addDataObserver(DataObserver dataObserver) {
        if (mDataObservers == null) {
            mDataObservers = new ArrayList<>();
        }
        if (dataObserver != null && !mDataObservers.contains(dataObserver)) {
            mDataObservers.add(dataObserver);
        }
    }

    @Override
    public void removeDataObserver(DataObserver dataObserver) {
        if (mDataObservers != null) {
            mDataObservers.remove(dataObserver);
        }
    }

    @Override
    public void removeListFromSet(List<MediaItem> mediaItemList, long setBucketId) {

    }

    /**
     * Observers are called in registration order.
     */
    private void notifyDataRemoved(int position) {
        if (mDataObservers != null)
            for (DataObserver observer : mDataObservers) {
                observer.onDataDeleted(position);
            }
    }

    private void notifyDataAdded(int position) {
        if (mDataObservers != null)
            for (DataObserver observer : mDataObservers) {
                observer.onDataAdded(position);
            }
    }

    private void notifyDataChanged(int position) {
        if (mDataObservers != null)
            for (DataObserver observer : mDataObservers) {
                observer.onDataChanged(position);
            }
    }

    /**
     * Formats the millisecond value with the key pattern first; gives null when no item has that
     * date.
     */
    public ArrayList<MediaItem> getTimeList(long date) {
        return mdateMap.get(getDateFormatted(date));
    }

    public ArrayList<MediaItem> getTimeList(String date) {
        return mdateMap.get(date);
    }

    /**
     * Key pattern for every date index; it has to match TimePoint.getDateFormatted(), or headers
     * stop matching their items.
     */
    public String getDateFormatted(long millSec) {
        return new SimpleDateFormat("LLLL dd, yyyy", Locale.getDefault())
                .format(new Date(millSec));
    }

    /**
     * Sets the checked flag of every date header; media items are not touched.
     */
    public void SelectAll(boolean isSelect) {
        for (int i = 0; i < mTimeLineDataList.size(); i++) {
            DataItem item = mTimeLineDataList.get(i);
            if (item instanceof TimePoint) {
                ((TimePoint) item).setChecked(isSelect);
            }
        }
    }

    /**
     * Rebuilds the header position index from scratch; must be called after every removal and
     * front insert because positions shift.
     */
    public void notifyTitlePosition() {
        if (mdatePositionMap != null) {
            mdatePositionMap.clear();
        }
        for (int i = 0; i < mTimeLineDataList.size(); i++) {
            DataItem item = mTimeLineDataList.get(i);
            if (item.getDataType() == DataItem.TYPE_TITLE && item instanceof TimePoint) {
                mdatePositionMap.put(getDateFormatted(((TimePoint) item).getDateToken()), i);
            }
        }
    }

    /**
     * All items checked or none checked sets every header at once. Otherwise each date present in
     * dateSelectedList gets its header checked only when its checked count equals its item count:
     * 3 of 3 checks it, 2 of 3 clears it. Dates missing from dateSelectedList keep their state.
     * The step relies on mdatePositionMap being current and on the caller's keys using the same
     * date pattern.
     */
    public void onCheckedChanged(ArrayMap<String, ArrayList<MediaItem>> dateSelectedList,
                                 int checkedItemCount) {
        if (checkedItemCount == getMediaItemCount()) {
            SelectAll(true);
        } else if (checkedItemCount == 0) {
            SelectAll(false);
        } else {
            // a date header is checked when all of its items are checked
            int n = mdateMap.size();
            for (int i = 0; i < n; i++) {
                String key = mdateMap.keyAt(i);
                ArrayList<MediaItem> dateItems = mdateMap.valueAt(i);
                ArrayList<MediaItem> checkedItems = dateSelectedList.get(key);
                if (checkedItems != null && checkedItems.size() >= 0) {
                    boolean isSelected = dateItems.size() == checkedItems.size();
                    if (mdatePositionMap.containsKey(key)) {
                        int position = mdatePositionMap.get(key);
                        DataItem item = mTimeLineDataList.get(position);
                        if (item instanceof TimePoint) {
                            ((TimePoint) item).setChecked(isSelected);
                        }
                    }
                }
            }
        }
    }
}
