/*
 * Builds a bottom bar of six text buttons from a layout and passes taps on to a MunuClickListener
 * while the bar is enabled. The constructor inflates the row, routes every child's clicks to this
 * view and disables them all. setmEnable later switches every child except the grid button, whose
 * state is set only by setGridEnable. After XML inflation finishes, the six icons are loaded on
 * the AsyncTask thread pool and placed above each button's text on the main thread. A tap reaches
 * the listener only when the bar is enabled, a listener is set and onPopDissmiss returns false.
 */
package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import selfie.app.camera.R;

public class DetailBottomMenu extends LinearLayout implements View.OnClickListener {

    private MunuClickListener listener;
    private LinearLayout menu_bottom_llt;
    private TextView mAdd;
    private TextView mDelete;
    private TextView mEdit;
    private TextView mShare;
    private TextView mGrid;
    private TextView mMore;
    /**
     * Value last given to setGridEnable; a grid tap passes it to OnGrid, and zero keeps the grid
     * button disabled.
     */
    private int mTag;
    private final String TAG = "PG_DetailBottomMenu";
    /**
     * Gates onClick; it starts false so taps do nothing until setmEnable(true).
     */
    private boolean mEnable = false;
    /**
     * Passed to onMore on a "more" tap; hideDetail clears it and nothing here sets it back.
     */
    boolean withDetail = true;

    public boolean ismEnable() {
        return mEnable;
    }

    public void setmEnable(boolean mEnable) {
        this.mEnable = mEnable;
        setMenuEnable(mEnable);
    }

    /**
     * Every child of the row is cast to TextView. The grid button is skipped so the choice made by
     * setGridEnable survives a later enable or disable of the whole bar.
     */
    private void setMenuEnable(boolean enable) {
        int count = menu_bottom_llt.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView v = (TextView) menu_bottom_llt.getChildAt(i);
            if (v != mGrid) {
                v.setEnabled(enable);
            }
        }
    }

    public DetailBottomMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The row is inflated without a parent, so it gets explicit MATCH_PARENT params and is
        // then added as this layout's only child.
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_menu, null);

        menu_bottom_llt = (LinearLayout) view.findViewById(R.id.menu_bottom_llt);
        menu_bottom_llt.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mGrid = (TextView) menu_bottom_llt.findViewById(R.id.btm_menu_grid);
        mEdit = (TextView) menu_bottom_llt.findViewById(R.id.btm_menu_edit);
        mMore = (TextView) menu_bottom_llt.findViewById(R.id.btm_menu_more);
        mShare = (TextView) menu_bottom_llt.findViewById(R.id.btm_menu_share);
        mAdd = (TextView) menu_bottom_llt.findViewById(R.id.btm_menu_add);
        mDelete = (TextView) menu_bottom_llt.findViewById(R.id.btm_menu_delete);
        // All children start disabled to match mEnable being false, and their clicks come back to
        // onClick below.
        for (int i = 0; i < menu_bottom_llt.getChildCount(); i++) {
            menu_bottom_llt.getChildAt(i).setOnClickListener(this);
            menu_bottom_llt.getChildAt(i).setEnabled(false);
        }

        addView(view);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only when the menu is inflated from XML, so icons are loaded only
        // in that case; decoding happens off the main thread.
        new LoadIconsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        // Short-circuit order matters: onPopDissmiss is called only when the bar is enabled and a
        // listener exists, and a true result swallows the tap without running any action.
        if (mEnable && listener != null && !listener.onPopDissmiss()) {
            switch (v.getId()) {
                case R.id.btm_menu_share:
                    listener.OnShare();
                    break;
                case R.id.btm_menu_edit:
                    listener.OnEdit();
                    break;
                case R.id.btm_menu_add:
                    listener.OnAdd();
                    break;
                case R.id.btm_menu_delete:
                    listener.OnDelete();
                    break;
                case R.id.btm_menu_grid:
                    listener.OnGrid(mTag);
                    break;
                case R.id.btm_menu_more:
                    listener.onMore(withDetail);
                    break;
            }
        }
    }

    public void setListener(MunuClickListener listener) {
        this.listener = listener;
    }

    public void hideEdit() {
        mEdit.setVisibility(View.GONE);
    }

    public void showEdit() {
        mEdit.setVisibility(View.VISIBLE);
    }

    public void hideGrid() {
        mGrid.setVisibility(View.GONE);
    }

    /**
     * Example: setGridEnable(0) disables the grid button; setGridEnable(2) enables it, and a later
     * grid tap calls OnGrid(2).
     */
    public void setGridEnable(int vertical) {
        mTag = vertical;
        mGrid.setEnabled(mTag != 0);
    }


    /**
     * Callbacks fired from onClick; onPopDissmiss is asked first on every accepted tap and its
     * result decides whether the action runs.
     */
    public interface MunuClickListener {
        void OnAdd();

        void OnDelete();

        void OnDetail();

        void OnEdit();

        void OnGrid(int vertical);

        void OnShare();

        void onMore(boolean withDetail);

        boolean onPopDissmiss();
    }

    /**
     * Hides no view; it only changes the flag that onMore receives.
     */
    public void hideDetail() {
        withDetail = false;
    }

    public void hideAdd() {
        mAdd.setVisibility(GONE);
    }

    public void hideMore() {
        mMore.setVisibility(GONE);
    }

    /**
     * Loads the six selector drawables in the background and applies them to the buttons once the
     * work completes.
     */
    class LoadIconsTask extends AsyncTask<Void, Void, Map<Integer, Drawable>> {
        @Override
        protected Map<Integer, Drawable> doInBackground(Void[] params) {
            int[] ids = {R.drawable.pic_share_selector, R.drawable.pic_edit_selector, R.drawable.pic_add_selector, R.drawable.pic_grid_selector, R.drawable.pic_delete_selector, R.drawable.pic_more_selector};
            Map<Integer, Drawable> icons = new HashMap<>();
            for (int i = 0; i < ids.length; i++) {
                int id = ids[i];
                Drawable drawable = getContext().getResources().getDrawable(id);
                // setCompoundDrawables draws nothing for a drawable without bounds, so each one is
                // sized to its intrinsic width and height here.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                icons.put(id, drawable);
            }
            return icons;
        }

        @Override
        protected void onPostExecute(Map<Integer, Drawable> drawables) {
            // onPostExecute runs on the main thread; each icon takes the top slot, above the
            // button text, looked up by its own resource id.
            mShare.setCompoundDrawables(null, drawables.get(R.drawable.pic_share_selector), null, null);
            mEdit.setCompoundDrawables(null, drawables.get(R.drawable.pic_edit_selector), null, null);
            mAdd.setCompoundDrawables(null, drawables.get(R.drawable.pic_add_selector), null, null);
            mGrid.setCompoundDrawables(null, drawables.get(R.drawable.pic_grid_selector), null, null);
            mDelete.setCompoundDrawables(null, drawables.get(R.drawable.pic_delete_selector), null, null);
            mMore.setCompoundDrawables(null, drawables.get(R.drawable.pic_more_selector), null, null);
        }
    }

    /**
     * Works on the "more" button alone; since setMenuEnable does not skip it, a later setmEnable
     * call overrides this.
     */
    public void setMoreEnable(boolean enable) {
        mMore.setEnabled(enable);
    }
}
