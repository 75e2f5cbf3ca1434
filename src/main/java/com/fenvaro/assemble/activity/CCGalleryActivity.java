/*
 * Gallery home screen that fills in the base gallery's hooks by opening this app's screens: the
 * grid picker, the album-more list, the grid editor, the detail screen after an edit, and the
 * camera. The request codes are 34 for grid add, 9 for album-more and detail, 5 for grid edit and
 * 4 for the grid action.
 */
package com.fenvaro.assemble.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvaro.assemble.Mango;
import com.fenvaro.assemble.fragment.CameraComponentFragment;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.activity.BaseGalleryActivity;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.WeakDataHolder;

public class CCGalleryActivity extends BaseGalleryActivity {

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void GridPick_Add() {
        Intent intent = new Intent(this, GridPickActivity.class);
        intent.putExtra(AppConfig.ALBUM_PICK_LIMIT, false);
        this.startActivityForResult(intent, 34);
    }
    @Override
    protected void initGridConfig() {
    }

    @Override
    protected void MutliGotoAlbumMore(String albumName, ArrayList<MediaItem> data) {
        // 启动相册更多页面
        Intent it = new Intent(this, CCGalleryMoreActivity.class);
        it.putExtra("MORE_THEME_BLACK", false);
        //图片数据
       WeakDataHolder.getInstance().saveData("dataSet",data);
        it.putExtra("title", albumName);
        this.startActivityForResult(it, 9);
    }

    @Override
    protected void onMultiPickToGrid(ArrayList<Uri> resultList, ArrayList<MediaItem> mediaItems) {
        // 展示grid页面
        Intent it = new Intent(this,CCGGridActivity.class);
        it.putParcelableArrayListExtra("result_multi_pick", resultList);
        it.putParcelableArrayListExtra("adapterData",mediaItems);
        this.startActivityForResult(it,5);
    }

    @Override
    protected void handleEditImg(Intent data) {
        if(data != null){
            //接受编辑图片的回调
            CCGUtils.sendHomeEvent("addCaptureMediaItem");
            // Opens the detail screen at position 0 with camera index 8. Building the intent also
            // sets AppConfig.USE_ADOMBE to false.
            startActivityForResult(CCGalleryDetailActivity.getDetailTimeIntent(this, 8, false, 0), 9);
        }
    }

    @Override
    protected void onActionGrid() {
        startActivityForResult(new Intent(this,GridPickActivity.class), 4);
    }

    @Override
    protected void startGridEdit(ArrayList<Uri> resultList,  ArrayList<MediaItem> mediaItems) {
        Intent it = new Intent(this,CCGGridActivity.class);
        it.putParcelableArrayListExtra("result_multi_pick", resultList);
        it.putParcelableArrayListExtra("adapterData",mediaItems);
        startActivityForResult(it,5);
    }

    @Override
    public void onBackDeleteUpdate(ArrayList<MediaItem> newDataSet) {

    }

    public static Intent getGalleryIntent(Context context, int camera, boolean closeScale) {
        Intent intent = new Intent(context, CCGalleryActivity.class);
        AppConfig.USE_ADOMBE = closeScale;
        if (closeScale) {
            intent.setType("image/*");
        }
        intent.putExtra("CAMERA_INDEX", camera);
        return intent;
    }
    @Override
    public boolean isCameraEight() {
        return true;
    }
    @Override
    public void onCameraPictureCallback() {
        // Stores 1 as the shared camera position before a new camera fragment shows itself from
        // this activity.
        Mango.setCamera_position(1);
        CameraComponentFragment cameraComponentFragment = new CameraComponentFragment();
        cameraComponentFragment.showSample(this);
    }
}
