/*
 * Base collage editor; subclasses supply editing, image picking and result handling. onCreate
 * reads the picked Uris and their MediaItems, adds a square GridEditView as wide as the screen,
 * loads the layouts for the photo count and binds SaveService. mDataSet and dataList run in
 * parallel, and every swap or removal changes both at the same index. The adapter takes each
 * cell's bitmap from dataList. Cell menu actions come in through GridListener, and a delete
 * reloads the layouts for the new count and rebuilds every cell. Saving draws the grid into a
 * bitmap for the service, whose callback returns the Uri and finishes.
 */
package fz.com.gridlibrary.grid;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvaro.assemble.util.BitmapUtil;

import fz.com.gridlibrary.grid.Utils.GridUtils;
import picture.image.photo.gallery.folder.models.MediaItem;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import selfie.app.camera.R;

/**
 * The collage screen: lays the picked photos (result_multi_pick, with their adapterData items) out
 * in the layouts for their count, lets the user edit, replace, swap and delete cells, and saves
 * the collage through SaveService. The result is RESULT_OK with the saved image's Uri as data.
 */
public abstract class GridEditActivity extends FragmentActivity implements
        LayoutParamsSetFragment.OnLayoutParamsSetChangedListener, GridListener,
        SaveService.SaveServiceListener, ServiceConnection {
    /** assets/grid_layouts/N.xml holds the layouts for N photos, in the order of their icons. */
    private static final String LAYOUTS_DIR = "grid_layouts/";

    /**
     * Swap state, set by onSwapClick together with swipPosition, the cell chosen first.
     */
    public boolean isSwapStatus = false;
    public int swipPosition;
    /**
     * The cell an edit or replacement was requested for, kept so the subclass's
     * onGridActivityResult can find it.
     */
    protected int tempPosition;
    /**
     * Parallel to dataList: index i in both lists is the same photo.
     */
    protected List<Uri> mDataSet;
    protected List<MediaItem> dataList;

    private GridEditView mGridEditView;
    private View mBottomLayout;
    private View mSaveButton;
    private List<LayoutParamsSet> mLayoutParamsSets;
    private EditImageView mSelectedView;
    /**
     * Set in onServiceConnected and cleared on disconnect; those two callbacks also enable and
     * disable the save button.
     */
    private SaveService mSaveService;

    protected abstract void onEdit(Uri uri);

    protected abstract void pickImage(int requestCode);

    protected abstract void onGridActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_edit);
        mDataSet = GridUtils.getMultiPickedResult(getIntent());
        dataList = getIntent().getParcelableArrayListExtra("adapterData");
        mBottomLayout = findViewById(R.id.grid_bottom_layout);

        // An anonymous subclass links the grid's cell clicks to the mirror button's selection.
        mGridEditView = new GridEditView(this, this) {
            @Override
            public boolean performItemClick(View view, int position, long id) {
                // The touched cell stays the one the mirror button acts on.
                mSelectedView = (EditImageView) view;
                return true;
            }
        };
        // Both width and height are the screen width, so the grid is a square filling the screen's
        // width.
        int size = GridUtils.getScreenWidth(this);
        ((ViewGroup) findViewById(R.id.grid_container)).addView(mGridEditView,
                new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        findViewById(R.id.grid_mirror).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedView != null) {
                    // Mirroring acts only on the last tapped cell; once notifyDataChanged clears
                    // the selection, a cell must be tapped again.
                    mSelectedView.mirror();
                }
            }
        });
        mSaveButton = findViewById(R.id.grid_save);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // loadLayouts needs mGridEditView, which is created above; the cells are built next.
        loadLayouts();
        notifyDataChanged();
        // Binding is asynchronous, so mSaveService stays null until onServiceConnected.
        bindService(new Intent(this, SaveService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the cell menu so it is not left open when the screen comes back.
        mGridEditView.dismissMoreMenu();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Runs after every dispatch, including events a child consumed, so the grid sees the end
        // of each event.
        mGridEditView.onFinishParentDispatchTouchEvent();
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the subclass, which can use tempPosition to find the cell.
        onGridActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the layouts for the current photo count, shows the first and offers their icons.
     */
    private void loadLayouts() {
        int count = mDataSet.size();
        try {
            // The count picks the asset, so three photos read grid_layouts/3.xml; a count with no
            // file makes open throw.
            InputStream is = getAssets().open(LAYOUTS_DIR + count + ".xml");
            // The screen density is passed as the parser's ppi.
            mLayoutParamsSets = new PullLayoutXMLParser().parse(is, getResources().getDisplayMetrics().density);
            is.close();
        } catch (Exception e) {
            // Any failure to read or parse the layouts is rethrown unchecked rather than handled
            // here.
            throw new RuntimeException(e);
        }
        // The file's first layout is the default; a file with no layouts makes get(0) throw.
        mGridEditView.setLayoutParamsSet(mLayoutParamsSets.get(0));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.grid_layout_panel, LayoutParamsSetFragment.getInstance(count)).commit();
    }

    @Override
    public void OnLayoutParamsSetChanged(int paramSetIndex) {
        // paramSetIndex indexes the list loaded for the current count, so it must come from the
        // fragment made for that count.
        mGridEditView.setLayoutParamsSet(mLayoutParamsSets.get(paramSetIndex));
    }

    /**
     * Rebuilds the cells from mDataSet.
     */
    public void notifyDataChanged() {
        // The old selection points to a view that is about to be removed, so it is dropped.
        mSelectedView = null;
        // Every cell is removed and built again, which loses any moves, rotation or mirroring
        // applied to the old cells.
        mGridEditView.removeAllViews();
        mGridEditView.setAdapter(new GridEditViewAdapter());
    }

    protected void notifyView() {
        notifyDataChanged();
    }

    public void setBottomLayoutVisible(boolean visible) {
        mBottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void swip(int from, int to) {
        // The same two indices are swapped in both lists to keep them in step; the cells are not
        // rebuilt here.
        Collections.swap(mDataSet, from, to);
        Collections.swap(dataList, from, to);
    }

    @Override
    public void onEditClick(Uri uri, int position) {
        tempPosition = position;
        onEdit(uri);
    }

    @Override
    public void onChangeClick(int position) {
        tempPosition = position;
        // The position is saved first because the picked image comes back later through
        // onActivityResult.
        pickImage(GridConfig.RESULT_PICK_CHANGE);
    }

    @Override
    public void onSwapClick(int position) {
        // The next tap on a cell swaps it with this one (GridEditView.swip).
        isSwapStatus = true;
        swipPosition = position;
        // The bottom bar is hidden while a swap is pending.
        setBottomLayoutVisible(false);
    }

    @Override
    public void onDeleteClick(View view, int position, LayoutParamsSet paramsSet) {
        // Removing the same index from both lists keeps them paired.
        mDataSet.remove(position);
        dataList.remove(position);
        // With no photos left, the editor closes without setting a result instead of loading
        // layouts for zero.
        if (mDataSet.isEmpty()) {
            finish();
            return;
        }
        // The layouts are reloaded for the new count: deleting one of four photos switches to
        // grid_layouts/3.xml and back to its first layout.
        loadLayouts();
        notifyView();
    }

    private void save() {
        // The bitmap takes the grid's current size, so the grid must already be laid out; encoding
        // as JPEG at quality 90 is left to the service.
        Bitmap bitmap = Bitmap.createBitmap(mGridEditView.getWidth(), mGridEditView.getHeight(),
                Bitmap.Config.ARGB_8888);
        mGridEditView.drawToCanvas(new Canvas(bitmap));
        // Creates the output folder first; mkdirs returns false when it already exists, and that
        // is ignored.
        new File(GridConfig.getPath()).mkdirs();
        // mSaveService is used without a check, so save must run only after onServiceConnected.
        mSaveService.addImage(bitmap, Bitmap.CompressFormat.JPEG, 90, GridConfig.getPath(), getContentResolver());
    }

    @Override
    public void onBitmapSaved(Uri uri, String mimeType) {
        // The saved image's Uri goes back as the result's data.
        setResult(RESULT_OK, new Intent().setData(uri));
        finish();
    }

    @Override
    public void onQueueStatus(boolean queueFull) {
        // Save is disabled while the service's queue is full and enabled again when there is room.
        mSaveButton.setEnabled(!queueFull);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mSaveService = ((SaveService.LocalBinder) service).getSaveService();
        mSaveService.setListener(this);
        mSaveButton.setEnabled(true);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mSaveService = null;
        mSaveButton.setEnabled(false);
    }

    /**
     * Decodes a photo upright at about the screen width, a cell being never wider than the grid;
     * null when it can't be read.
     */
    private Bitmap decodeBitmap(MediaItem item) {
        if (item == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.getFilePath(), options);
        // The longer side over the screen width, at least 1: a 4000x3000 photo on a 1080 px screen
        // gives 3, which the decoder rounds down to the power of two 2.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / GridUtils.getScreenWidth(this));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(item.getFilePath(), options);
        // The decoded bitmap is rotated by the degree BitmapUtil reads for the same file.
        return BitmapUtil.rotateBitmapByDegree(bitmap, BitmapUtil.getBitmapDegree(item.getFilePath()));
    }

    /**
     * One EditImageView per photo of mDataSet.
     */
    public class GridEditViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDataSet.size();
        }

        @Override
        public Uri getItem(int position) {
            return mDataSet.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is made on every call and convertView is ignored, so a rebuilt grid never
            // reuses an old cell.
            EditImageView view = new EditImageView(GridEditActivity.this, null);
            view.setLayoutParams(new GridEditView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // CENTER_CROP keeps a draw matrix, which the cell's gestures change in place.
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The bitmap comes from dataList at the index of the Uri, which relies on the two
            // lists staying in step.
            Bitmap bitmap = decodeBitmap(dataList.get(position));
            view.setImageBitmap(bitmap);
            // A cell without a readable photo is tagged: a tap on it asks for a replacement.
            if (bitmap == null) {
                view.setTag(position);
            }
            return view;
        }
    }
}
