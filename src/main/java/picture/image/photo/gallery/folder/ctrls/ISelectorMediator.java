/*
 * Callbacks through which a selector announces its creation and destruction and passes the media
 * list back after a delete.
 */
package picture.image.photo.gallery.folder.ctrls;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.MediaItem;

public interface ISelectorMediator {
    void onSelectorCreate(ISelector selector);

    void onBackDeleteUpdate(ArrayList<MediaItem> medias);

    void onSelectorDestroy();
}
