/*
 * Data item of type TYPE_SET carrying a set type, with album and time constants; compareTo returns
 * 0, so any two compare equal.
 */
package picture.image.photo.gallery.folder.models;

public class SetItem extends DataItem {

    public static int SET_TYPE_ALBUM = 1;
    public static int SET_TYPE_TIME = 2;

    private final int mSetType;

    public SetItem(int setType) {
        super(TYPE_SET);
        mSetType = setType;
    }

    public int getSetType() {
        return mSetType;
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
