package picture.image.photo.gallery.folder.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import picture.image.photo.gallery.folder.AlbumAllMoreFragment;
import picture.image.photo.gallery.folder.ctrls.ISelector;
import picture.image.photo.gallery.folder.ctrls.ISelectorCallback;
import picture.image.photo.gallery.folder.ctrls.ISelectorMediator;
import picture.image.photo.gallery.folder.event.HomeEvent;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.WeakDataHolder;
import picture.image.photo.gallery.folder.widgets.DetailBottomMenu;

import selfie.app.camera.R;

/**
 * One album's grid ("title", list in WeakDataHolder "dataSet"), with multi-select, delete, share,
 * add to album and collage. Back hands the album's changes to the caller.
 */
public abstract class BaseCCGalleryMoreActivity extends AppCompatActivity implements ISelectorMediator, ISelectorCallback, DetailBottomMenu.MunuClickListener, View.OnClickListener {
    private Toolbar toolbar;
    private View actionModeBar;
    private TextView actionTitle;
    private TextView actionSelectall;
    private TextView actionSelectallCancel;
    private DetailBottomMenu menuSelect;
    private ISelector mSelector;
    private boolean mInSelectMode;
    // Held here so the weakly kept list lives as long as the grid.
    private ArrayList<MediaItem> mDataSet;

    protected abstract void MoreClickGrid(ArrayList<Uri> resultList, ArrayList<MediaItem> data);

    protected abstract void handleEditImg(Intent data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_more);
        toolbar = findViewById(R.id.toolbar);
        actionModeBar = findViewById(R.id.action_mode_bar);
        actionTitle = findViewById(R.id.action_title);
        actionSelectall = findViewById(R.id.action_selectall);
        actionSelectallCancel = findViewById(R.id.action_selectall_cancel);
        menuSelect = findViewById(R.id.menu_select);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra("title"));
        boolean black = getIntent().getBooleanExtra("MORE_THEME_BLACK", false);
        if (black) {
            findViewById(R.id.content).setBackgroundColor(AppConfig.RECYCLE_COLOR_BLACK);
        }
        View[] views = {findViewById(R.id.ml_menu_camera), findViewById(R.id.action_back), actionSelectall, actionSelectallCancel};
        for (View view : views) {
            view.setOnClickListener(this);
        }
        menuSelect.setListener(this);
        menuSelect.hideEdit();
        menuSelect.hideMore();
        mDataSet = (ArrayList<MediaItem>) WeakDataHolder.getInstance().getData("dataSet");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, AlbumAllMoreFragment.getInstance(mDataSet, black), "Album_more").commit();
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
            case R.id.ml_menu_camera:
                onBackPressed();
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

    private void stopSelectMode() {
        mInSelectMode = false;
        if (mSelector != null) {
            mSelector.stopSelectMode();
        }
        actionModeBar.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        menuSelect.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        if ("MoreClickGrid".equals(event.getTag())) {
            MoreClickGrid(event.getUriList(), event.getTempList());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == RESULT_OK) {
            handleEditImg(data);
        }
    }

    @Override
    public void onBackPressed() {
        if (mInSelectMode) {
            stopSelectMode();
            return;
        }
        // The grid sets this screen's result from its added and deleted items.
        CCGUtils.sendHomeEvent("onActivityBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onSelectorCreate(ISelector selector) {
        mSelector = selector;
        selector.setSelectorCallback(this);
    }

    @Override
    public void onBackDeleteUpdate(ArrayList<MediaItem> medias) {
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

    @Override
    public void onSelectedCount(int total, int selected, int mediaType) {
        if (!mInSelectMode) {
            mInSelectMode = true;
            toolbar.setVisibility(View.GONE);
            actionModeBar.setVisibility(View.VISIBLE);
            menuSelect.setVisibility(View.VISIBLE);
        }
        actionTitle.setText(String.valueOf(selected));
        boolean all = selected > 0 && selected == total;
        actionSelectall.setVisibility(all ? View.GONE : View.VISIBLE);
        actionSelectallCancel.setVisibility(all ? View.VISIBLE : View.GONE);
        menuSelect.setmEnable(selected > 0);
        menuSelect.setGridEnable(mediaType == 1 ? 1 : 0);
    }

    @Override
    public void notifyBeginDeleteSelection() {
        CCGUtils.sendHomeEvent("onNeedlessListItemAnimation");
    }

    @Override
    public void notifyFinishDeleteSelection() {
        CCGUtils.sendHomeEvent("onNeedListItemAnimation");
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
        return false;
    }

    @Override
    public void onPicked(MediaItem item) {
    }

    @Override
    public void selectTimeAlbum(long dateToken, boolean select, int position) {
    }

    @Override
    public void OnAdd() {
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
