package picture.image.photo.gallery.folder.ctrls;

import picture.image.photo.gallery.folder.models.MediaItem;

/**
 * The host of a selector adapter: told of the selection, deletes and picks.
 */
public interface ISelectorCallback {
    void notifyNoMediaItemToSelect();

    void notifyHasMediaItemToSelect();

    /**
     * @param mediaType 0 for none or one item, 1 for 2-9 photos, 2 for 2-9 with a video, 3 for 10
     *                  or more
     */
    void onSelectedCount(int total, int selected, int mediaType);

    /**
     * Called in pairs: notifyBeginDeleteSelection before notifyFinishDeleteSelection.
     */
    void notifyBeginDeleteSelection();

    void notifyFinishDeleteSelection();

    void onSelectAllTaskBegin();

    void onSelectAllTaskCompleted();

    /**
     * True when a tap picks the item instead of opening it, and long press selects nothing.
     */
    boolean isMediaPickerMode();

    /**
     * Called only in picker mode, in place of opening the item.
     */
    void onPicked(MediaItem item);

    /**
     * A day's header was tapped: select or unselect all of that day's items.
     */
    void selectTimeAlbum(long dateToken, boolean select, int position);
}
