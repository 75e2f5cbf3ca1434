package picture.image.photo.gallery.folder;

/**
 * What a host activity asks of its gallery fragment: the empty hint, the list animation and the
 * capture of a new photo.
 */
public interface ActivityChildController {

    void onNoMediaItemToSelect();

    void onHasMediaItemToSelect();

    void onNeedListItemAnimation();

    void onNeedlessListItemAnimation();

    void onCapturePhotoIntent(boolean useGallery, int transStatus);
}
