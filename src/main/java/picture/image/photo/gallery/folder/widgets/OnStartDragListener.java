package picture.image.photo.gallery.folder.widgets;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Implemented by the host of a list whose rows can be dragged to reorder.
 */
public interface OnStartDragListener {
    /**
     * The handle of viewHolder's row was pressed: start dragging the row.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    /**
     * The albums' order changed (moved or removed); ids is the new order.
     */
    void onItemMoved(List<Long> ids);
}
