package picture.image.photo.gallery.folder.utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands large data from one screen to the next without a Parcel; a value is held only weakly, so
 * the saver must keep it alive until it is read.
 */
public class WeakDataHolder {
    private static final WeakDataHolder INSTANCE = new WeakDataHolder();
    /**
     * A plain HashMap: use it from one thread only. An entry stays after its value is collected,
     * and a second save under the same key replaces the first.
     */
    private final Map<String, WeakReference<Object>> mData = new HashMap<>();

    public static WeakDataHolder getInstance() {
        return INSTANCE;
    }

    public void saveData(String key, Object value) {
        mData.put(key, new WeakReference<>(value));
    }

    /**
     * Null when nothing is saved under the key or the value has been collected.
     */
    public Object getData(String key) {
        WeakReference<Object> reference = mData.get(key);
        // Reading does not remove the entry; a later read returns the same value while it is still
        // alive.
        return reference == null ? null : reference.get();
    }
}
