/*
 * Shows two fragments in one container, the time line and the album list. Both are added at start
 * and switched by hiding one and showing the other. Selection on the time line runs through an
 * ISelector that the time line hands over in onSelectorCreate. Its count reports open the action
 * bar and select menu, and the menu's actions are sent back to it. Fragments and this activity
 * also talk through tagged HomeEvents on EventBus while the screen is started; these trigger the
 * album grid, the photo pick for a new album, the grid hand-off and handling of a captured photo.
 * Results from the screens started here return through onActivityResult by request code, several
 * of them to abstract subclass hooks.
 */
package picture.image.photo.gallery.folder.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import picture.image.photo.gallery.folder.AlbumAllFragment;
import picture.image.photo.gallery.folder.TimeLineFragment;
import picture.image.photo.gallery.folder.ctrls.ISelector;
import picture.image.photo.gallery.folder.ctrls.ISelectorCallback;
import picture.image.photo.gallery.folder.ctrls.ISelectorMediator;
import picture.image.photo.gallery.folder.event.HomeEvent;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.widgets.DetailBottomMenu;

import selfie.app.camera.R;

/**
 * Gallery home: a photo time line tab and an album tab, multi-select on the time line, and the
 * hand-offs to the album grid, the collage and the camera that subclasses make.
 */
public abstract class BaseGalleryActivity extends AppCompatActivity implements ISelectorMediator, ISelectorCallback, DetailBottomMenu.MunuClickListener, View.OnClickListener {
    @BindView(R.id.action_back)
    TextView actionBack;
    @BindView(R.id.action_mode_bar)
    RelativeLayout actionModeBar;
    @BindView(R.id.action_selectall)
    TextView actionSelectall;
    @BindView(R.id.action_selectall_cancel)
    TextView actionSelectallCancel;
    @BindView(R.id.action_title)
    TextView actionTitle;
    @BindView(R.id.content)
    FrameLayout content;
    @BindView(R.id.img_album)
    ImageView imgAlbum;
    @BindView(R.id.img_photo)
    ImageView imgPhoto;
    @BindView(R.id.clear_picked)
    FrameLayout mClear_picked;
    @BindView(R.id.lay_album)
    LinearLayout mLay_album;
    @BindView(R.id.lay_photo)
    LinearLayout mLay_photo;
    @BindView(R.id.menu_select)
    DetailBottomMenu menuSelect;
    @BindView(R.id.menu_unselect)
    LinearLayout menuUnselect;
    @BindView(R.id.ml_menu_add)
    ImageView mlMenuAdd;
    @BindView(R.id.ml_menu_camera)
    ImageView mlMenuCamera;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_title_blod)
    TextView toolbarTitleblod;
    @BindView(R.id.tv_album)
    TextView tvAlbum;
    @BindView(R.id.tv_photo)
    TextView tvPhoto;

    /**
     * Both fragments stay attached for the activity's whole life. showTab only changes which one
     * is visible, so each keeps its state across tab switches.
     */
    private TimeLineFragment mTimeLineFragment;
    private AlbumAllFragment mAlbumFragment;
    private ISelector mSelector;
    private boolean mInSelectMode;
    /**
     * Set by the "Gallery_toggleSettingMenu" event. While it is true, back closes the album
     * settings instead of the screen.
     */
    private boolean mAlbumSetting;
    // Folder of the album just created; the grid pick's result (34) is copied into it.
    private String mNewAlbumPath;
    /**
     * Read from the intent before initGridConfig runs, and sent along with the camera capture
     * event.
     */
    protected int mCameraIndex;

    protected abstract void GridPick_Add();

    protected abstract void initGridConfig();

    protected abstract void MutliGotoAlbumMore(String albumName, ArrayList<MediaItem> data);

    protected abstract void onMultiPickToGrid(ArrayList<Uri> resultList, ArrayList<MediaItem> mediaItems);

    protected abstract void handleEditImg(Intent data);

    protected abstract void onActionGrid();

    protected abstract void startGridEdit(ArrayList<Uri> resultList, ArrayList<MediaItem> mediaItems);

    public abstract boolean isCameraEight();

    public abstract void onCameraPictureCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);
        mCameraIndex = getIntent().getIntExtra("CAMERA_INDEX", 0);
        initGridConfig();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleblod.setVisibility(View.GONE);
        mClear_picked.setVisibility(View.GONE);
        menuSelect.setListener(this);
        menuSelect.hideEdit();
        menuSelect.hideMore();
        mTimeLineFragment = new TimeLineFragment();
        mAlbumFragment = new AlbumAllFragment();
        mAlbumFragment.setType(AlbumAllFragment.ALBUM_Gallery);
        // The album list starts hidden; showTab(false) below marks the photo tab as selected and
        // sets the matching title.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, mTimeLineFragment, "Time_line")
                .add(R.id.content, mAlbumFragment, "Album_all")
                .hide(mAlbumFragment).commit();
        View[] views = {mLay_photo, mLay_album, mlMenuCamera, mlMenuAdd, menuUnselect, actionBack, actionSelectall, actionSelectallCancel};
        for (View view : views) {
            view.setOnClickListener(this);
        }
        showTab(false);
    }

    /**
     * Only the screen in front answers the events its fragments post, not a copy of it further
     * back in the task.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_photo:
                showTab(false);
                break;
            case R.id.lay_album:
                showTab(true);
                break;
            case R.id.ml_menu_camera:
                // Subclasses that report isCameraEight handle the capture themselves; otherwise a
                // capture event carries the camera index.
                if (isCameraEight()) {
                    onCameraPictureCallback();
                } else {
                    CCGUtils.sendHomeEvent("onCapturePhotoIntent", false, mCameraIndex);
                }
                break;
            case R.id.ml_menu_add:
                // The album list shows no add tile here, so the toolbar starts the new album.
                showTab(true);
                mAlbumFragment.onAddClick();
                break;
            case R.id.menu_unselect:
                // The bottom bar shown outside select mode hands its action to the subclass.
                onActionGrid();
                break;
            case R.id.action_back:
                stopSelectMode();
                break;
            case R.id.action_selectall:
                mSelector.actionSelectAll();
                break;
            case R.id.action_selectall_cancel:
                mSelector.cancelSelectAll();
                break;
        }
    }

    private void showTab(boolean album) {
        // Select mode belongs to the time line, so it is ended before the tab changes.
        if (mInSelectMode) {
            stopSelectMode();
        }
        getSupportFragmentManager().beginTransaction()
                .hide(album ? mTimeLineFragment : mAlbumFragment)
                .show(album ? mAlbumFragment : mTimeLineFragment).commit();
        // Each tab's layout, icon and label take the selected state together, and the other tab
        // takes the opposite state.
        mLay_album.setSelected(album);
        imgAlbum.setSelected(album);
        tvAlbum.setSelected(album);
        mLay_photo.setSelected(!album);
        imgPhoto.setSelected(!album);
        tvPhoto.setSelected(!album);
        // The toolbar title copies the label of the tab now shown.
        toolbarTitle.setText(album ? tvAlbum.getText() : tvPhoto.getText());
    }

    private void stopSelectMode() {
        mInSelectMode = false;
        if (mSelector != null) {
            mSelector.stopSelectMode();
        }
        // The time line is told to leave its select display too, and the bottom bar used outside
        // select mode comes back.
        mTimeLineFragment.toggleSelect(false);
        actionModeBar.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        menuSelect.setVisibility(View.GONE);
        menuUnselect.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        // Events come from the fragments; any tag not listed here is ignored.
        switch (event.getTag()) {
            case "gallery_onItemClick":
                MutliGotoAlbumMore(event.getMessage(), event.getTempList());
                break;
            case "GridPick_Add":
                // The new album's folder must be stored before the subclass starts the pick,
                // because the request 34 result reads it.
                mNewAlbumPath = event.getMessage();
                GridPick_Add();
                break;
            case "Gallery_toggleSettingMenu":
                mAlbumSetting = event.isFlag();
                break;
            case "timeAllGrid":
                onMultiPickToGrid(event.getUriList(), event.getTempList());
                break;
            case "Gallery_saveCapturePhoto":
                // The camera wrote the photo to the file without reporting it; it is entered into
                // the media store so the time line finds it.
                File file = event.getFile();
                // A missing file is skipped, with no media store entry and no event.
                if (file != null && file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, file.getPath());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    // The entry gives only the path and a JPEG MIME type; "addCaptureMediaItem" is
                    // posted only after the insert.
                    getContentResolver().insert(AppConfig.I_URI, values);
                    CCGUtils.sendHomeEvent("addCaptureMediaItem");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result reaches none of the cases.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 34:
                // The photos picked for the new album are copied into its folder on the thread
                // pool.
                final ArrayList<Uri> picked = data.getParcelableArrayListExtra("result_multi_pick");
                // Without picked items or a stored album folder, nothing is copied.
                if (picked == null || mNewAlbumPath == null) {
                    break;
                }
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Each uri is sorted by whether its text contains the image or the video
                        // content uri. A uri matching neither is skipped, and the loop index is
                        // passed with each copy.
                        for (int i = 0; i < picked.size(); i++) {
                            String uriStr = picked.get(i).toString();
                            if (uriStr.contains(AppConfig.I_URI.toString())) {
                                CCGUtils.CopyFileToFloder(BaseGalleryActivity.this, CCGUtils.QueryPhoto(BaseGalleryActivity.this, picked.get(i)), -1L, mNewAlbumPath, i, true);
                            } else if (uriStr.contains(AppConfig.V_URI.toString())) {
                                CCGUtils.CopyFileToFloder(BaseGalleryActivity.this, CCGUtils.QueryVideo(BaseGalleryActivity.this, picked.get(i)), -1L, mNewAlbumPath, i, true);
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // onPostExecute runs on the main thread once the loop has finished, so
                        // "update_album" is posted after the last copy.
                        CCGUtils.sendHomeEvent("update_album");
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case 4:
                // Request 4 hands the picked uris and the picker's adapter data to the subclass.
                startGridEdit(data.<Uri>getParcelableArrayListExtra("result_multi_pick"), data.<MediaItem>getParcelableArrayListExtra("adapterData"));
                break;
            case 5:
                handleEditImg(data);
                break;
            case 9:
                // Changes made in an album's grid reach the time line as from its own detail.
                mTimeLineFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Only the time line hears of the return; the album list does not.
        mTimeLineFragment.onActivityReenter(resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is used up by the first step that applies: leaving select mode, the album list's
        // own back handling, then closing the settings menu. Only after all three is the back
        // event posted and the screen closed.
        if (mInSelectMode) {
            stopSelectMode();
            return;
        }
        if (mAlbumFragment.onBackPressed()) {
            return;
        }
        if (mAlbumSetting) {
            mAlbumFragment.toggleSetting();
            return;
        }
        CCGUtils.sendHomeEvent("onActivityBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onSelectorCreate(ISelector selector) {
        // A reloaded time line brings a new selector that is not selecting.
        mSelector = selector;
        selector.setSelectorCallback(this);
        if (mInSelectMode) {
            stopSelectMode();
        }
    }

    @Override
    public void onSelectorDestroy() {
        mSelector = null;
    }

    @Override
    public void notifyNoMediaItemToSelect() {
        CCGUtils.sendHomeEvent("onNoMediaItemToSelect");
    }

    @Override
    public void notifyHasMediaItemToSelect() {
        CCGUtils.sendHomeEvent("onHasMediaItemToSelect");
    }

    /**
     * Only a selecting adapter reports counts, so the first report opens the action bar.
     */
    @Override
    public void onSelectedCount(int total, int selected, int mediaType) {
        if (!mInSelectMode) {
            mInSelectMode = true;
            mTimeLineFragment.toggleSelect(true);
            toolbar.setVisibility(View.GONE);
            actionModeBar.setVisibility(View.VISIBLE);
            menuUnselect.setVisibility(View.GONE);
            menuSelect.setVisibility(View.VISIBLE);
        }
        actionTitle.setText(String.valueOf(selected));
        // Example: total 8 and selected 8 swaps select-all for cancel-all, while selected 0 with
        // total 0 keeps select-all.
        boolean all = selected > 0 && selected == total;
        actionSelectall.setVisibility(all ? View.GONE : View.VISIBLE);
        actionSelectallCancel.setVisibility(all ? View.VISIBLE : View.GONE);
        menuSelect.setmEnable(selected > 0);
        // The collage takes 2 to 9 photos.
        menuSelect.setGridEnable(mediaType == 1 ? 1 : 0);
    }

    @Override
    public void notifyBeginDeleteSelection() {
        // Deletion of the selection is starting, so an event switches list animations off until it
        // finishes.
        CCGUtils.sendHomeEvent("onNeedlessListItemAnimation");
    }

    @Override
    public void notifyFinishDeleteSelection() {
        CCGUtils.sendHomeEvent("onNeedListItemAnimation");
        // Deletion has finished: list animations are turned back on and select mode ends.
        stopSelectMode();
    }

    @Override
    public void onSelectAllTaskBegin() {
    }

    @Override
    public void onSelectAllTaskCompleted() {
    }

    @Override
    public boolean isMediaPickerMode() {
        // This screen browses rather than picks, so the picking callbacks do nothing.
        return false;
    }

    @Override
    public void onPicked(MediaItem item) {
    }

    @Override
    public void selectTimeAlbum(long dateToken, boolean select, int position) {
        // Selecting a whole time section is handled by the time line fragment.
        mTimeLineFragment.selectTimeAlbum(dateToken, select, position);
    }

    @Override
    public void OnAdd() {
        // Menu actions go to the current selector, which onSelectorCreate sets and
        // onSelectorDestroy clears.
        mSelector.onAdd();
    }

    @Override
    public void OnDelete() {
        mSelector.actionDeleteSelected();
    }

    @Override
    public void OnDetail() {
    }

    @Override
    public void OnEdit() {
    }

    @Override
    public void OnGrid(int vertical) {
        mSelector.OnGrid();
    }

    @Override
    public void OnShare() {
        mSelector.onShare();
    }

    @Override
    public void onMore(boolean withDetail) {
    }

    @Override
    public boolean onPopDissmiss() {
        return false;
    }
}
