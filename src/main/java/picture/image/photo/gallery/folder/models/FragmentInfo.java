/*
 * Immutable description of a fragment to show: its class, title string resource, tag and argument
 * Bundle, all fixed in the constructor and read back through getters.
 */
package picture.image.photo.gallery.folder.models;

import android.os.Bundle;

public final class FragmentInfo {
    private final Bundle mArgs;
    private final String mTag;
    private final int mTitleResId;
    private final Class<?> mClss;

    public FragmentInfo(Class<?> clz, int titleResId, String tag, Bundle args) {
        mClss = clz;
        mTag = tag;
        mArgs = args;
        mTitleResId = titleResId;
    }

    public Class<?> getClss() {
        return mClss;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public Bundle getArgs() {
        return mArgs;
    }

    public String getTag() {
        return mTag;
    }
}
