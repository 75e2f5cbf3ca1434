package picture.image.photo.gallery.folder.ctrls;

/**
 * Implemented by what runs drag selection over a list.
 */
public interface OnDragSelectClient {
    /**
     * Starts a drag selection anchored at position; false when one is already under way.
     */
    boolean onToggleDragSelect(int position);
}
