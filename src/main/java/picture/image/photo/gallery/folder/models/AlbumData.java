package picture.image.photo.gallery.folder.models;

import java.util.List;
import java.util.Map;

/**
 * The albums in their shown order (bucket ids) and each id's AlbumItem.
 */
public class AlbumData {
    private final List<Long> mAlbumIds;
    private final Map<Long, AlbumItem> mAlbumMap;

    public AlbumData(List<Long> albumIds, Map<Long, AlbumItem> albumMap) {
        mAlbumIds = albumIds;
        mAlbumMap = albumMap;
    }

    /**
     * The live list: reordering or removing in it changes this data.
     */
    public List<Long> getAlbum_ids() {
        return mAlbumIds;
    }

    /**
     * Also live, and keyed by the same ids as getAlbum_ids.
     */
    public Map<Long, AlbumItem> getAlbumMap() {
        return mAlbumMap;
    }

    /**
     * 0 when the data was built with a null id list.
     */
    public int getCount() {
        return mAlbumIds == null ? 0 : mAlbumIds.size();
    }
}
