/*
 * Maintains the flat row list behind an album view, where each AlbumItem header is followed by up
 * to mShowItemCount rows holding its newest children. Once the album has more children than fit,
 * the last of those rows becomes a MoreAlbumItem fold. An id-keyed map finds the header for an
 * incoming or outgoing MediaItem, and the header's index in mData anchors every position computed
 * from there. addItemFront and removeItemFromProvider keep the AlbumItem's own child list and the
 * rows in step. They report each single insert, delete or change to the registered DataObservers
 * right after making it, so observers can replay the edits in order.
 */
package picture.image.photo.gallery.folder.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumDataProvider implements DataProvider {
    private static final String TAG = "AlbumDataProvider";
    /**
     * Album id to header; filled by addItem and by addItemFront when a new album appears, and
     * cleared for an album once its last child is removed.
     */
    private Map<Long, AlbumItem> mAlbumMap = new HashMap<>();
    private List<DataItem> mData = new ArrayList<>();
    private ArrayList<DataObserver> mDataObservers;
    /**
     * Rows a full album occupies under its header; the last of them is the fold row when the album
     * has more children than this.
     */
    private int mShowItemCount;

    public AlbumDataProvider(int showItemCount) {
        this.mShowItemCount = showItemCount;
    }

    @Override
    public int getMediaItemCount() {
        return 0;
    }

    @Override
    public List<DataItem> getAdapterList() {
        return mData;
    }

    @Override
    public ArrayList<MediaItem> getMediaItemList() {
        return null;
    }

    @Override
    public int getMediaItemAdapterPosition(long id) {
        return 0;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public DataItem getItem(int pos) {
        return mData.get(pos);
    }

    @Override
    public int getItemPosition(DataItem dataItem) {
        return mData.indexOf(dataItem);
    }

    @Override
    public void addItem(DataItem item) {
        // Only AlbumItem headers are accepted and indexed by album id; any other item is dropped
        // without notice.
        if (item instanceof AlbumItem) {
            mData.add(item);
            AlbumItem albumItem = (AlbumItem) item;
            mAlbumMap.put(albumItem.getAlbumId(), albumItem);
        }
    }

    @Override
    public void addAllItems(Collection<? extends DataItem> dataItems) {
        // Appends rows as given; unlike addItem, it records no album in mAlbumMap and notifies no
        // observer.
        mData.addAll(dataItems);
    }

    /**
     * Inserts a new MediaItem as the first child row of its album, or creates the album at the top
     * of the list if its id is unknown; non-media items are ignored. The child-count checks run
     * before albumItem.put, so they see the count without the new item.
     */
    @Override
    public void addItemFront(DataItem item) {
        if (item.getDataType() == DataItem.TYPE_MEDIA) {
            MediaItem mediaItem = (MediaItem) item;
            AlbumItem albumItem = mAlbumMap.get(mediaItem.getAlbumId());
            if (albumItem != null) {
                int albumPos = mData.indexOf(albumItem);
                // The row right under the header is the newest listed child.
                int addPos = albumPos + 1;
                mData.add(addPos, item);
                notifyDataAdded(addPos);
                // The album was already folded, so the insert pushed the last listed child onto
                // the row just above the fold; that child is removed and the fold row is refreshed
                // for its higher count. With 6 rows and the header at 0, children sit at 1..6 and
                // the fold at 7 after the insert; row 6 goes and the fold returns to 6.
                if (albumItem.getChildCount() > mShowItemCount) {
                    int removePos = albumPos + mShowItemCount;
                    mData.remove(removePos);
                    notifyDataRemoved(removePos);
                    albumItem.put(mediaItem);
                    notifyDataChanged(removePos);
                } else if (albumItem.getChildCount() == mShowItemCount) {
                    int removePos = albumPos + mShowItemCount;
                    mData.remove(removePos);
                    notifyDataRemoved(removePos);
                    mData.remove(removePos);
                    notifyDataRemoved(removePos);
                    albumItem.put(mediaItem);
                    mData.add(removePos, albumItem.getFold());
                    notifyDataAdded(removePos);
                } else {
                    // There is still room, so the inserted row simply becomes one more listed
                    // child.
                    albumItem.put(mediaItem);
                }
            } else {
                // For an unknown album, its header goes to row 0 and the item to row 1, ahead of
                // every existing album.
                albumItem = new AlbumItem(mediaItem.getAlbumId(), mediaItem.getAlbumName(), mediaItem.getFloderPath());
                mAlbumMap.put(albumItem.getAlbumId(), albumItem);
                mData.add(0, albumItem);
                notifyDataAdded(0);
                albumItem.put(mediaItem);
                mData.add(1, mediaItem);
                notifyDataAdded(1);
            }
        }
    }

    @Override
    public void removeItemFromProvider(int pos) {

    }

    @Override
    public void removeItemFromProvider(DataItem dataItem) {
        // Removes a MediaItem from its album and repairs that album's listed rows and fold.
        // Requires the item's album to be in mAlbumMap and to hold the item.
        if (dataItem.getDataType() == DataItem.TYPE_MEDIA) {
            MediaItem mediaItem = (MediaItem) dataItem;
            AlbumItem albumItem = mAlbumMap.get(mediaItem.getAlbumId());
            int albumPos = mData.indexOf(albumItem);
            // removeChild returns the stored instance, which is the object that sits in mData; its
            // index is -1 when the child was hidden behind the fold.
            MediaItem childItem = albumItem.removeChild(mediaItem);
            int remobeChildPos = mData.indexOf(childItem);
            if (remobeChildPos != -1) {
                mData.remove(childItem);
                notifyDataRemoved(remobeChildPos);
            }
            // An empty album loses its header and its map entry; albumPos is still valid because
            // the child sat after it.
            if (albumItem.getChildCount() == 0) {
                mData.remove(albumPos);
                notifyDataRemoved(albumPos);
                mAlbumMap.remove(albumItem.getAlbumId());
            } else if (albumItem.getChildCount() < mShowItemCount) {
                // With fewer children than rows, a fold row is dropped if one sits right after the
                // remaining children.
                int moreItemPos = albumPos + albumItem.getChildCount() + 1;
                DataItem moreItem = moreItemPos < mData.size() ? mData.get(moreItemPos) : null;
                if (moreItem instanceof MoreAlbumItem) {
                    mData.remove(moreItemPos);
                    notifyDataRemoved(moreItemPos);
                }
            } else if (albumItem.getChildCount() == mShowItemCount) {
                // Exactly mShowItemCount children remain, so the former fold area becomes plain
                // children again; a child removed from inside the fold leaves the listed ones as
                // they are.
                MediaItem addItem = albumItem.getChild(mShowItemCount - 2);
                if (addItem != null && remobeChildPos != -1) {
                    // With 6 rows and the header at p, 7 children had rows p+1..p+5 plus the fold
                    // at p+6. Removing a listed child leaves four; child 4 refills p+5, and the
                    // fold, pushed to p+6, is then swapped for child 5.
                    int addItemPos = (mShowItemCount - 1) + albumPos;
                    mData.add(addItemPos, addItem);
                    notifyDataAdded(addItemPos);
                }
                int addMorePos = albumPos + mShowItemCount;
                DataItem moreItem = mData.get(addMorePos);
                if (moreItem instanceof MoreAlbumItem) {
                    mData.remove(addMorePos);
                    notifyDataRemoved(addMorePos);
                }
                mData.add(addMorePos, albumItem.getChild(mShowItemCount - 1));
                notifyDataAdded(addMorePos);
            } else {
                if (remobeChildPos != -1) {
                    // The album stays folded: when a listed child was removed, the child now at
                    // index 4 moves up into row albumPos+5, the last listed slot of a 6-row album.
                    MediaItem addItem = albumItem.getChild(4);
                    if (addItem != null) {
                        int addItemPos = albumPos + 5;
                        mData.add(addItemPos, addItem);
                        notifyDataAdded(addItemPos);
                    }
                }
                // The fold row stays where it is, but its cover and remainder count have changed.
                notifyDataChanged(albumPos + mShowItemCount);
            }
        }

    }

    @Override
    public void removeListFromSet(List<MediaItem> removeChildren, long setId) {
        // setId is not read; items are removed one at a time, and each call works on the rows the
        // previous one left.
        for (DataItem item : removeChildren) {
            removeItemFromProvider(item);
        }
    }

    @Override
    public void addDataObserver(DataObserver observer) {
        // The observer list is created on first registration; until then every notify helper does
        // nothing.
        if (mDataObservers == null) {
            mDataObservers = new ArrayList<>();
        }
        mDataObservers.add(observer);
    }

    @Override
    public void removeDataObserver(DataObserver observer) {
        if (mDataObservers != null) {
            mDataObservers.remove(observer);
        }
    }

    public boolean hasAlbum(long id) {
        return mAlbumMap.containsKey(id);
    }

    public AlbumItem getAlbum(long id) {
        return mAlbumMap.get(id);
    }

    private void notifyDataRemoved(int pos) {
        if (mDataObservers != null) {
            for (DataObserver observer : mDataObservers) {
                observer.onDataDeleted(pos);
            }
        }
    }

    private void notifyDataAdded(int pos) {
        if (mDataObservers != null) {
            for (DataObserver observer : mDataObservers) {
                observer.onDataAdded(pos);
            }
        }
    }

    private void notifyDataChanged(int pos) {
        if (mDataObservers != null) {
            for (DataObserver observer : mDataObservers) {
                observer.onDataChanged(pos);
            }
        }
    }
}
