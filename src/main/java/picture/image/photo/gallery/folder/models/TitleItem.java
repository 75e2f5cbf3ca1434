/*
 * Base for header rows: it fixes the data type to TYPE_TITLE and stores a title subtype, with
 * constants for time point, album and more headers.
 */
package picture.image.photo.gallery.folder.models;

public abstract class TitleItem extends DataItem {

    public static final int TITLE_TYPE_TIME_POINT = 1;
    public static final int TITLE_TYPE_ALBUM = 2;
    public static final int TITLE_TYPE_MORE = 3;

    private final int mTitleType;

    public TitleItem(int titleType) {
        super(TYPE_TITLE);
        mTitleType = titleType;
    }

    public int getTitleType() {
        return mTitleType;
    }
}
