package picture.image.photo.gallery.folder.models;

/**
 * Fold row standing for an album's hidden children; its cover and remainder count are read from
 * the album on every call, so they follow later changes.
 */
public class MoreAlbumItem extends SetItem {

    private AlbumItem mAlbumItem;

    public MoreAlbumItem(AlbumItem albumItem) {
        super(SetItem.SET_TYPE_ALBUM);
        mAlbumItem = albumItem;
    }

    public AlbumItem getAlbumItem() {
        return mAlbumItem;
    }

    public MediaItem getCover() {
        return mAlbumItem.getFoldCover();
    }


    public int getRemainderCount() {
        return mAlbumItem.getFoldCount();
    }
}
