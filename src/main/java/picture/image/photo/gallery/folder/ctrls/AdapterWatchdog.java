package picture.image.photo.gallery.folder.ctrls;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.MediaItem;

/**
 * What a screen asks of its list adapter when items come back from the detail screen or the
 * camera, and what it hands back when it closes.
 */
public interface AdapterWatchdog {
    /**
     * Items to show after the detail screen changed them.
     */
    void addMediaList(ArrayList<MediaItem> mediaList);

    void removeMediaList(ArrayList<MediaItem> mediaList);

    /**
     * @return the item's adapter position, or -1 when the adapter does not hold it
     */
    int findMediaItemAdapterPosition(long id);

    void addCaptureMediaItem(MediaItem item);

    /**
     * What was added while the screen was open, handed back when it closes.
     */
    ArrayList<MediaItem> getAddedMediaList();

    ArrayList<MediaItem> getRemovedMediaList();
}
