/*
 * Shows media items full screen in a ViewPager, one ImageView page per item. The list and start
 * position come from the intent; when no list is passed, it loads the default camera folder
 * instead. The bottom menu's delete, add-to-album, edit and share actions work on the item at the
 * pager's current position, which they read through getMediaItem. mDeletedList and mAddedList
 * collect what changed during the visit, and onBackPressed packs them and the current item into
 * the result. Editing itself is left to subclasses through the abstract hooks.
 */
package picture.image.photo.gallery.folder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenvaro.assemble.ctrls.ADFullistener;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.ADInit;
import picture.image.photo.gallery.folder.models.MediaDataProvider;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.ServiceUtil;
import picture.image.photo.gallery.folder.widgets.DetailBottomMenu;
import picture.image.photo.gallery.folder.widgets.FixedViewPager;
import picture.image.photo.gallery.folder.widgets.MoreDetailPopup;

import selfie.app.camera.R;

/**
 * The detail viewer: pages through "dataSet" from "position", or through the camera folder when
 * opened from the camera. Back returns the deleted and added items and the item shown.
 */
public abstract class BaseCCGalleryDetailActivity extends AppCompatActivity implements ADFullistener, DetailBottomMenu.MunuClickListener, View.OnClickListener {
    @BindView(R.id.camera_layout_ad)
    LinearLayout adLayout;
    @BindView(R.id.back_layout)
    FrameLayout backLayout;
    @BindView(R.id.bottom_menu)
    DetailBottomMenu bottomMenu;
    @BindView(R.id.ml_menu_add)
    ImageView menuAdd;
    @BindView(R.id.pager)
    FixedViewPager pager;
    @BindView(R.id.photo_ctrl_bar)
    LinearLayout photoCtrlBar;
    @BindView(R.id.state_bar)
    View stateBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * Items the pager shows, in page order. The adapter reads this list directly, so every change
     * to it must be followed by notifyDataSetChanged.
     */
    private ArrayList<MediaItem> mDataSet;
    /**
     * Items deleted during this visit that the caller already knew of. An item that was added here
     * and then deleted is dropped from mAddedList instead.
     */
    private ArrayList<MediaItem> mDeletedList = new ArrayList<>();
    /**
     * Items new to the caller: edits saved through onMediaSaved and items returned by the album
     * pick (request 18).
     */
    private ArrayList<MediaItem> mAddedList = new ArrayList<>();
    /**
     * Camera index from the intent, passed on to gotoGallery when the add button opens the whole
     * gallery.
     */
    private int mCameraIndex;
    private MoreDetailPopup mMorePopup;

    protected abstract void onEditVideo();

    protected abstract void gotoGallery(int camera, boolean closeScale);

    protected abstract void onEidtResult(Intent data);

    protected abstract void onEditImage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_detail);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ServiceUtil.initStateBar(this, stateBar);
        Intent intent = getIntent();
        mCameraIndex = intent.getIntExtra("CAMERA_INDEX", 0);
        mDataSet = intent.getParcelableArrayListExtra("dataSet");
        // With no list passed in, the pager falls back to every item in the default camera folder.
        if (mDataSet == null) {
            mDataSet = MediaDataProvider.getInstance().getDataAll(getContentResolver(), AppConfig.DEFAULT_CAMERA_DIR);
        }
        // Opened from the camera the toolbar leads on to the whole gallery.
        menuAdd.setVisibility(intent.getBooleanExtra("from_camera", false) ? View.VISIBLE : View.GONE);
        menuAdd.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        adLayout.setVisibility(View.GONE);
        bottomMenu.setListener(this);
        bottomMenu.setmEnable(true);
        bottomMenu.hideGrid();
        pager.setAdapter(new DetailPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        pager.setCurrentItem(intent.getIntExtra("position", 0));
        // When the start position is 0 the pager is already on that page and raises no
        // page-selected call, so the title is also set explicitly here.
        updateTitle();
        ADInit.initAD(this);
    }

    private void updateTitle() {
        MediaItem item = getMediaItem();
        toolbarTitle.setText(item == null ? "" : item.getDateFormatted());
    }

    /**
     * Returns null when the current position is past the end of the list, as when the list is
     * empty; updateTitle and OnDelete check for this.
     */
    public MediaItem getMediaItem() {
        int position = pager.getCurrentItem();
        return position < mDataSet.size() ? mDataSet.get(position) : null;
    }

    /**
     * An edited photo saved as a new item is shown first and returned as added.
     */
    public void onMediaSaved(MediaItem item) {
        if (item != null) {
            // Inserting at 0 shifts every existing page up by one; for example, the item on page 3
            // moves to page 4. POSITION_NONE makes the pager rebuild all pages, and
            // setCurrentItem(0) then shows the new item.
            mDataSet.add(0, item);
            mAddedList.add(item);
            pager.getAdapter().notifyDataSetChanged();
            pager.setCurrentItem(0);
            updateTitle();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ml_menu_add) {
            gotoGallery(mCameraIndex, false);
        } else if (v.getId() == R.id.back_layout) {
            onBackPressed();
        } else if (v.getId() == R.id.more_slide) {
            // The slideshow runs with the bars hidden; a tap on a page stops it.
            mMorePopup.dismiss();
            showBars(false);
            pager.enableAutoScroll();
            pager.startAutoScroll(3000);
        } else {
            // Any other click is a tap on a page image, since each page routes its clicks here. It
            // stops a running slideshow and toggles the toolbar and control bar together.
            pager.stopScroll();
            showBars(toolbar.getVisibility() != View.VISIBLE);
        }
    }

    private void showBars(boolean show) {
        toolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        photoCtrlBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or one that returns no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // 18 is the request code OnAdd uses for the album pick. Any other OK result is handed to
        // the subclass as an edit result.
        if (requestCode == 18) {
            ArrayList<MediaItem> added = data.getParcelableArrayListExtra("added_list");
            if (added != null) {
                mAddedList.addAll(added);
            }
        } else {
            onEidtResult(data);
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Each list is put only when it is non-empty, so the caller sees a missing extra rather
        // than an empty list.
        if (!mDeletedList.isEmpty()) {
            data.putParcelableArrayListExtra("delete_list", mDeletedList);
        }
        if (!mAddedList.isEmpty()) {
            data.putParcelableArrayListExtra("added_list", mAddedList);
        }
        // The item on screen at closing lets the caller return to it; it is null if no item is
        // left.
        data.putExtra("media", getMediaItem());
        setResult(RESULT_OK, data);
        ADInit.showAD();
        super.onBackPressed();
    }

    @Override
    public void OnAdd() {
        ArrayList<MediaItem> list = new ArrayList<>();
        // The pick screen gets a one-item list holding only the item on screen.
        list.add(getMediaItem());
        Intent intent = new Intent(this, AlbumPickActivity.class);
        intent.putParcelableArrayListExtra("dataSet", list);
        startActivityForResult(intent, 18);
    }

    @Override
    public void OnDelete() {
        MediaItem item = getMediaItem();
        if (item == null) {
            return;
        }
        item.delete(this);
        mDataSet.remove(item);
        // Example: an edit saved here sits in mAddedList. Deleting it removes it from there, and
        // because the caller never heard of it, it is not reported as deleted either.
        if (!mAddedList.remove(item)) {
            mDeletedList.add(item);
        }
        pager.getAdapter().notifyDataSetChanged();
        // When the last item is gone, the screen closes through onBackPressed and returns the
        // lists at once.
        if (mDataSet.isEmpty()) {
            onBackPressed();
        } else {
            updateTitle();
        }
    }

    @Override
    public void OnDetail() {
    }

    @Override
    public void OnEdit() {
        // Video items go to the video edit hook; every other item goes to the image one.
        if (getMediaItem() instanceof VideoItem) {
            onEditVideo();
        } else {
            onEditImage();
        }
    }

    @Override
    public void OnGrid(int vertical) {
    }

    @Override
    public void OnShare() {
        CCGUtils.shareMediaItem(this, getMediaItem());
    }

    @Override
    public void onMore(boolean withDetail) {
        // A new popup is built each time the menu opens. Its slideshow entry is routed to onClick,
        // whose more_slide branch dismisses this popup.
        mMorePopup = new MoreDetailPopup(this, withDetail, getMediaItem());
        mMorePopup.getContentView().findViewById(R.id.more_slide).setOnClickListener(this);
        mMorePopup.showLocation(photoCtrlBar, photoCtrlBar.getHeight());
    }

    @Override
    public boolean onPopDissmiss() {
        // Returns true only when this call closed a popup that was open.
        if (mMorePopup != null && mMorePopup.isShowing()) {
            mMorePopup.dismiss();
            return true;
        }
        return false;
    }

    class DetailPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDataSet.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MediaItem item = mDataSet.get(position);
            ImageView view = new ImageView(container.getContext());
            // Sets a transition name so a shared-element transition can match this page to a view
            // with the same name. The prefix keeps a photo and a video that share an id apart.
            ViewCompat.setTransitionName(view, (item instanceof VideoItem ? "video_" : "photo_") + item.getId());
            // Page taps reach the else branch of the activity's onClick.
            view.setOnClickListener(BaseCCGalleryDetailActivity.this);
            Glide.with(BaseCCGalleryDetailActivity.this).load(item.getFilePath()).fitCenter().into(view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after a delete or an added edit.
            return POSITION_NONE;
        }
    }
}
