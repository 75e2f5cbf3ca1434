package fz.com.gridlibrary.grid;

import android.net.Uri;
import android.view.View;

/**
 * The actions of a cell's menu in GridEditView.
 */
public interface GridListener {
    /**
     * position is the cell's index, which is the same index used in the activity's photo lists.
     */
    void onEditClick(Uri uri, int position);

    void onChangeClick(int position);

    void onSwapClick(int position);

    void onDeleteClick(View view, int position, LayoutParamsSet paramsSet);
}
