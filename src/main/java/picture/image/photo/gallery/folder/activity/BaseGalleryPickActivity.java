/*
 * Hosts a single-item picker: onCreate puts the album list fragment into the content frame, and a
 * "gallery_PickonItemClick" HomeEvent from a fragment swaps in that album's grid on the back
 * stack. isMediaPickerMode returns true, so a tap in the grid reaches onPicked, which returns the
 * item's content Uri with RESULT_OK and finishes. The activity sets itself as the callback of each
 * selector it is told of, and leaves the selection and delete callbacks empty. The camera button
 * and the back key both go through onBackPressed, which lets the album fragment act first, then
 * pops the grid and restores the list's title and add button.
 */
package picture.image.photo.gallery.folder.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import picture.image.photo.gallery.folder.AlbumAllMoreFragment;
import picture.image.photo.gallery.folder.AlbumAllPickFragment;
import picture.image.photo.gallery.folder.ctrls.ISelector;
import picture.image.photo.gallery.folder.ctrls.ISelectorCallback;
import picture.image.photo.gallery.folder.ctrls.ISelectorMediator;
import picture.image.photo.gallery.folder.event.HomeEvent;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.ServiceUtil;
import picture.image.photo.gallery.folder.widgets.DetailBottomMenu;

import selfie.app.camera.R;

/**
 * The single picker: the album list, then one album's grid; the tapped item's content Uri is the
 * result's data, with the caller's "ALBUM_NAME" handed back.
 */
public abstract class BaseGalleryPickActivity extends AppCompatActivity implements ISelectorMediator, ISelectorCallback, View.OnClickListener {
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
    @BindView(R.id.action_back_title)
    TextView action_back_title;
    @BindView(R.id.content)
    FrameLayout content;
    @BindView(R.id.img_album)
    ImageView imgAlbum;
    @BindView(R.id.img_photo)
    ImageView imgPhoto;
    @BindView(R.id.clear_picked)
    FrameLayout mClear_picked;
    @BindView(R.id.menu_select)
    DetailBottomMenu menuSelect;
    @BindView(R.id.menu_unselect)
    LinearLayout menuUnselect;
    @BindView(R.id.ml_menu_add)
    ImageView mlMenuAdd;
    @BindView(R.id.ml_menu_camera)
    ImageView mlMenuCamera;
    @BindView(R.id.state_bar)
    View state_bar;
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
     * Created once in onCreate and kept after the grid replaces it in the content frame; it still
     * gets the add clicks and the first chance to handle every back press.
     */
    private AlbumAllPickFragment mAlbumFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_pick);
        // Must follow setContentView and come before any bound field is used; the view fields stay
        // null until this runs.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar; the bar's own title is
        // hidden, so toolbarTitle is the title shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ServiceUtil.initStateBar(this, state_bar);
        mlMenuCamera.setOnClickListener(this);
        mlMenuAdd.setOnClickListener(this);
        mAlbumFragment = new AlbumAllPickFragment();
        // Not added to the back stack, so the list is the bottom screen and back from it finishes
        // the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, mAlbumFragment, "Album_pick").commit();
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
        // Pairs with the register in onStart; EventBus throws if a subscriber is registered twice,
        // so moving one of the calls without the other breaks a restart.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ml_menu_camera) {
            // The camera button behaves like the back key: it pops the grid, or leaves the picker
            // when the list is showing.
            onBackPressed();
        } else if (v.getId() == R.id.ml_menu_add) {
            // The add button is hidden while the grid shows, so this reaches the list fragment
            // only while the list is in front.
            mAlbumFragment.onAddClick();
        }
    }

    /**
     * MAIN delivery lets the fragment transaction and view updates run even when the event is
     * posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        if ("gallery_PickonItemClick".equals(event.getTag())) {
            // The album's grid in picker mode; back returns to the list.
            toolbarTitle.setText(event.getMessage());
            mlMenuAdd.setVisibility(View.GONE);
            // Added to the back stack, so super.onBackPressed pops back to the list instead of
            // finishing.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, AlbumAllMoreFragment.getInstance(event.getTempList(), true))
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // A true result means the fragment used the press, and the title and add button are left
        // alone.
        if (mAlbumFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
        // Runs on every pass through super, whether it popped the grid or began finishing, and
        // undoes the title and add-button changes made when the grid opened.
        toolbarTitle.setText(R.string.gallery_pick_title);
        mlMenuAdd.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, so when several permissions are asked at once the
        // reload depends on the first one alone.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The album list reloads on any event.
            CCGUtils.sendHomeEvent("update_album");
        }
    }

    @Override
    public boolean isMediaPickerMode() {
        // Makes the selector adapters send taps to onPicked instead of opening the item.
        return true;
    }

    @Override
    public void onPicked(MediaItem item) {
        Intent data = new Intent();
        // Videos resolve against V_URI, everything else against I_URI; a video with id 42 gives
        // V_URI with "/42" appended.
        data.setData(ContentUris.withAppendedId(item.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO ? AppConfig.V_URI : AppConfig.I_URI, item.getId()));
        // getStringExtra gives null when the caller sent no "ALBUM_NAME", and the result then
        // carries null.
        data.putExtra("ALBUM_NAME", getIntent().getStringExtra("ALBUM_NAME"));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onSelectorCreate(ISelector selector) {
        // The picker sets itself as the callback of every selector its fragments create, so picks
        // from any grid reach onPicked.
        selector.setSelectorCallback(this);
    }

    /**
     * The picker shows no selection or delete bar, so this callback and those below leave the
     * screen unchanged.
     */
    @Override
    public void onBackDeleteUpdate(ArrayList<MediaItem> medias) {
    }

    @Override
    public void onSelectorDestroy() {
    }

    @Override
    public void notifyNoMediaItemToSelect() {
    }

    @Override
    public void notifyHasMediaItemToSelect() {
    }

    @Override
    public void onSelectedCount(int total, int selected, int mediaType) {
    }

    @Override
    public void notifyBeginDeleteSelection() {
    }

    @Override
    public void notifyFinishDeleteSelection() {
    }

    @Override
    public void onSelectAllTaskBegin() {
    }

    @Override
    public void onSelectAllTaskCompleted() {
    }

    @Override
    public void selectTimeAlbum(long dateToken, boolean select, int position) {
    }
}
