package picture.image.photo.gallery.folder.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The adapter's rows (headers and media items) and the observers told of each change.
 */
public interface DataProvider {

    int getCount();

    DataItem getItem(int index);

    int getItemPosition(DataItem item);

    /**
     * Counts media rows only, so it is less than getCount whenever headers are held.
     */
    int getMediaItemCount();

    List<DataItem> getAdapterList();

    ArrayList<MediaItem> getMediaItemList();

    /**
     * @return the adapter position of the media item with this id, or -1 when it is not held
     */
    int getMediaItemAdapterPosition(long id);

    void addItem(DataItem item);

    void addAllItems(Collection<? extends DataItem> items);

    void addItemFront(DataItem item);

    void removeItemFromProvider(int position);

    void removeItemFromProvider(DataItem item);

    /**
     * Takes these items out of the set with setId.
     */
    void removeListFromSet(List<MediaItem> mediaItemList, long setId);

    void addDataObserver(DataObserver dataObserver);

    void removeDataObserver(DataObserver dataObserver);

    /**
     * Positions are adapter rows, counted the same way as getCount.
     */
    interface DataObserver {
        void onDataAdded(int position);

        void onDataChanged(int position);

        void onDataDeleted(int position);
    }
}
