/*
 * Album header that owns its media children in a SortedList ordered newest first by date token. A
 * map of weak references, keyed by id, finds the stored child from any instance with the same id.
 * getShowList, getFoldCover and getFoldCount describe the rows under the header: up to
 * mShowItemCount of them, the last becoming a MoreAlbumItem fold when more children exist. The
 * list callbacks do nothing, so changes reach the adapter only through the provider's own
 * notifications.
 */
package picture.image.photo.gallery.folder.models;

import android.support.v4.util.ArrayMap;
import android.support.v7.util.SortedList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlbumItem extends TitleItem {
    /**
     * Default number of rows shown under the header, the fold row included.
     */
    public static final int SHOW_CHILDREN_SIZE = 6;
    private static final String TAG = "AlbumItem";
    private final long mAlbumId;
    private final String mAlbumName;
    private final String mFloderPath;
    /**
     * Child id to weakly held stored child, consulted by removeChild.
     */
    private ArrayMap<Long, WeakReference<MediaItem>> mChildrenRefMap = new ArrayMap<>();
    private int mShowItemCount = SHOW_CHILDREN_SIZE;
    private SortedList<MediaItem> mSortedList;

    public AlbumItem(long albumId, String albumName, String floderPath) {
        super(TITLE_TYPE_ALBUM);
        this.mAlbumId = albumId;
        this.mAlbumName = albumName;
        this.mFloderPath = floderPath;
        this.mSortedList = new SortedList<>(MediaItem.class, new SortedListCallback());
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public int getChildCount() {
        return mSortedList.size();
    }

    public String getFloderPath() {
        return mFloderPath;
    }

    /**
     * SortedList places the child by the date comparison; the map entry for its id is replaced if
     * one is already present.
     */
    public void put(MediaItem child) {
        mSortedList.add(child);
        mChildrenRefMap.put(child.getId(), new WeakReference<>(child));
    }

    public void setShowItemCount(int showItemCount) {
        this.mShowItemCount = showItemCount;
    }

    /**
     * With 6 rows: 3 children give 3 rows, 6 children give all 6, and 7 children give the first 5
     * followed by one MoreAlbumItem.
     */
    public List getShowList() {
        List data = new ArrayList();
        int size = mSortedList.size() > mShowItemCount ? mShowItemCount : mSortedList.size();
        for (int i = 0; i < size; i++) {
            if (i < mShowItemCount - 1) {
                data.add(mSortedList.get(i));
            } else if (mSortedList.size() == mShowItemCount) {
                data.add(mSortedList.get(i));
            } else {
                data.add(new MoreAlbumItem(this));
            }
        }
        return data;
    }

    /**
     * Resolves the stored instance through the id map, then scans the list for its id and removes
     * the last matching index. The child must have been added with put, and its weak reference
     * must still resolve.
     */
    public MediaItem removeChild(MediaItem child) {
        MediaItem storedChild = mChildrenRefMap.get(child.getId()).get();
        int posInList = -1;
        for (int i = 0; i < mSortedList.size(); i++) {
            if (mSortedList.get(i).getId() == storedChild.getId()) {
                posInList = i;
            }
        }
        mSortedList.removeItemAt(posInList);
        return storedChild;
    }

    /**
     * Returns the child at pos only when 0 < pos < size, otherwise null.
     */
    public MediaItem getChild(int pos) {
        MediaItem mediaItem = null;
        if (pos > 0 && pos < mSortedList.size()) {
            mediaItem = mSortedList.get(pos);
        }
        return mediaItem;
    }

    public ArrayList<MediaItem> getChildren() {
        ArrayList<MediaItem> children = new ArrayList<>();
        int size = mSortedList.size();
        for (int i = 0; i < size; i++) {
            children.add(mSortedList.get(i));
        }
        return children;
    }

    /**
     * The fold's cover is the first hidden child, the one whose slot the fold row takes; it is
     * null while every child fits.
     */
    public MediaItem getFoldCover() {
        if (mSortedList.size() <= mShowItemCount) {
            return null;
        }
        return mSortedList.get(mShowItemCount - 1);
    }

    public MoreAlbumItem getFold() {
        return new MoreAlbumItem(this);
    }

    /**
     * Counts the children behind the fold, including the one whose slot the fold takes: 9 children
     * with 6 rows give 9 - 6 + 1 = 4.
     */
    public int getFoldCount() {
        if (getChildCount() <= mShowItemCount) {
            return 0;
        }
        return getChildCount() - mShowItemCount + 1;
    }

    public class SortedListCallback extends SortedList.Callback<MediaItem> {

        /**
         * A larger date token sorts first, so index 0 holds the newest child; equal tokens compare
         * as 0.
         */
        @Override
        public int compare(MediaItem o1, MediaItem o2) {
            if (o1.getDateToken() > o2.getDateToken()) {
                return -1;
            } else if (o1.getDateToken() < o2.getDateToken()) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public void onInserted(int position, int count) {
        }

        @Override
        public void onRemoved(int position, int count) {
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
        }

        @Override
        public void onChanged(int position, int count) {
        }

        @Override
        public boolean areContentsTheSame(MediaItem oldItem, MediaItem newItem) {
            return false;
        }

        @Override
        public boolean areItemsTheSame(MediaItem item1, MediaItem item2) {
            return false;
        }
    }
}
