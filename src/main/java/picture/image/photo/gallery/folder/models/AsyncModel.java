package picture.image.photo.gallery.folder.models;

import java.util.List;

/**
 * What a background album delete works on: the album's items, its id and its adapter position.
 */
public class AsyncModel {
    /**
     * The list is held, not copied; changes its owner makes show up here too.
     */
    private final List<MediaItem> mList;
    private final long mAlbumId;
    private final int mPosition;

    public AsyncModel(List<MediaItem> list, long albumId, int position) {
        mList = list;
        mAlbumId = albumId;
        mPosition = position;
    }

    public List<MediaItem> getList() {
        return mList;
    }

    public long getAlbum_id() {
        return mAlbumId;
    }

    /**
     * The position when the model was made; it is not updated if rows move later.
     */
    public int getPosition() {
        return mPosition;
    }
}
