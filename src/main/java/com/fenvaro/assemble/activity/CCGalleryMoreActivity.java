/*
 * Album-more screen that sends a selection to the grid editor. After an image edit, it adds the
 * edited item to the home gallery and opens the detail screen. MoreClickGrid passes the selected
 * Uris and items to CCGGridActivity with request code 5.
 */
package com.fenvaro.assemble.activity;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.activity.BaseCCGalleryMoreActivity;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.CCGUtils;

public class CCGalleryMoreActivity extends BaseCCGalleryMoreActivity{
    @Override
    protected void MoreClickGrid(ArrayList<Uri> resultList, ArrayList<MediaItem> data) {
        //选中图片
        Intent it = new Intent(this,CCGGridActivity.class);
        it.putParcelableArrayListExtra("result_multi_pick", resultList);
        it.putParcelableArrayListExtra("adapterData",data);
        startActivityForResult(it, 5);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void handleEditImg(Intent data) {
        if(data != null){
            final MediaItem mediaItem = CCGUtils.QueryPhoto(this, data.getData());
            //接受编辑图片的回调
            // 添加拍摄的媒体到相册详情
            ArrayList<MediaItem> addCaptureMediaToDetailEvent = new ArrayList<>();
            addCaptureMediaToDetailEvent.add(mediaItem);
            // Sends the edited item as a one-element list under addMoreItem, then asks for an
            // album refresh with update_album, and then opens the detail screen at position 0.
            CCGUtils.sendHomeEvent("addMoreItem", addCaptureMediaToDetailEvent);
            // 刷新相册列表
            CCGUtils.sendHomeEvent("update_album");
            startActivityForResult(CCGalleryDetailActivity.getDetailTimeIntent(this, 8, false, 0), 9);
        }
    }

}
