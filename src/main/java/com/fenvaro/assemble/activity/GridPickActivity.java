/*
 * Runs a multi-image picker in two modes, chosen by whether the launching intent carries a "title"
 * extra. A plain launch keeps the base picker, and opening an album starts a second instance of
 * this class for a result. The album's items go to that instance through WeakDataHolder under
 * "dataSet", and the picks so far travel as "adapterData". A titled instance reads "dataSet" back
 * in onCreate, shows it in an AlbumAllMoreFragment, and sends its picks home as "GridTemp" when
 * Back is pressed. As the selector mediator it registers itself as the callback and routes each
 * pick to the base pick animation.
 */
package com.fenvaro.assemble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.AlbumAllMoreFragment;
import picture.image.photo.gallery.folder.activity.BaseGridPickActivity;
import picture.image.photo.gallery.folder.ctrls.ISelector;
import picture.image.photo.gallery.folder.ctrls.ISelectorCallback;
import picture.image.photo.gallery.folder.ctrls.ISelectorMediator;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.WeakDataHolder;

import selfie.app.camera.R;

/**
 * The multi-picker. Opened with an album's "title" it shows that album's grid over the album
 * list, and each tap adds the photo to the picked strip.
 */
public class GridPickActivity extends BaseGridPickActivity implements ISelectorMediator, ISelectorCallback {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A non-null title marks an instance started by MutliGotoAlbumMore; a plain launch leaves
        // the base layout as it is.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            ((TextView) findViewById(R.id.toolbar_title)).setText(title);
            findViewById(R.id.album_children).setVisibility(View.VISIBLE);
            // The list comes from WeakDataHolder rather than the intent, so the launcher must save
            // it under "dataSet" before starting this activity.
            getSupportFragmentManager().beginTransaction().replace(R.id.album_children,
                    AlbumAllMoreFragment.getInstance((ArrayList<MediaItem>) WeakDataHolder.getInstance().getData("dataSet"), true)).commit();
        }
    }

    @Override
    protected void MutliGotoAlbumMore(String albumName, ArrayList<MediaItem> children, ArrayList<MediaItem> picked) {
        Intent intent = new Intent(this, GridPickActivity.class);
        // Saved before startActivityForResult, so the child's onCreate finds it under the same
        // key.
        WeakDataHolder.getInstance().saveData("dataSet", children);
        intent.putExtra("title", albumName);
        // max_pick is passed on with a default of 9 if this instance got none, and the pick limit
        // and current picks go too, so the child continues the same selection.
        intent.putExtra("max_pick", getIntent().getIntExtra("max_pick", 9));
        intent.putExtra(AppConfig.ALBUM_PICK_LIMIT, mPickLimit);
        intent.putParcelableArrayListExtra("adapterData", picked);
        // Request code 9 tags the result coming back from the album child.
        startActivityForResult(intent, 9);
    }

    @Override
    public void onBackPressed() {
        // Only a titled instance reports its picks, and it does so before super.onBackPressed
        // closes the activity.
        if (getIntent().getStringExtra("title") != null) {
            // The album's picks go back to the album list's strip.
            CCGUtils.sendHomeEvent("GridTemp", getMultiMediadata());
        }
        super.onBackPressed();
    }

    @Override
    public void onSelectorCreate(ISelector selector) {
        // Registering this activity as the callback is what sends the selector's picks to
        // onPicked.
        selector.setSelectorCallback(this);
    }

    @Override
    public void onBackDeleteUpdate(ArrayList<MediaItem> medias) {
    }

    @Override
    public void onSelectorDestroy() {
    }

    @Override
    public boolean isMediaPickerMode() {
        // Always true, because this activity is only used for picking.
        return true;
    }

    @Override
    public void onPicked(MediaItem item) {
        // Each pick goes straight to the base class's pick-animation handler.
        onPickAnimFinish(item);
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
