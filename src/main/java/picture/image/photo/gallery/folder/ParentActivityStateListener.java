package picture.image.photo.gallery.folder;

import android.content.Intent;

/**
 * What a gallery fragment hears of its host activity's own state: the return from a detail
 * screen and the back press.
 */
public interface ParentActivityStateListener {

    /**
     * Both arguments are passed on as the host activity's onActivityReenter received them.
     */
    void onActivityReenter(int resultCode, Intent data);

    void onActivityBackPressed();
}
