/*
 * Grid editing screen that sends one grid image to the TuSDK multi-tool editor and writes the
 * edited result back into the grid. onEdit shows a progress dialog, then a background thread posts
 * to the main-thread handler, which calls gotoAdobeImageEditor 50 ms later. That method loads the
 * bitmap, rotates it and hands it to the editor. The editor's callback replaces the entry at the
 * inherited tempPosition in both mDataSet and dataList, then calls notifyView. An image picked
 * through pickImage replaces the entry the same way in onGridActivityResult.
 */
package com.fenvaro.assemble.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import com.fenvaro.assemble.Mango;
import com.fenvaro.assemble.fragment.MyEditFilterFragment;
import com.fenvaro.assemble.fragment.MyTuEditMultipleFragment;
import com.fenvaro.assemble.fragment.TuEditSkinNewFragment;
import com.fenvaro.assemble.util.BitmapUtil;

import fz.com.gridlibrary.grid.GridConfig;
import fz.com.gridlibrary.grid.GridEditActivity;
import fz.com.gridlibrary.grid.Utils.GridUtils;
import picture.image.photo.gallery.folder.models.MediaItem;

import java.io.File;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import selfie.app.camera.R;

public class CCGGridActivity extends GridEditActivity {

    private ProgressDialog progressDialog;
    /**
     * Built with the looper of the thread that creates the activity, which is the main thread, so
     * every posted runnable runs on the main thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onEdit(final Uri uri) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progressDialog));
        progressDialog.setCancelable(true);
        progressDialog.show();
        // The thread only posts. The editor opens on the main thread 50 ms later, after onEdit has
        // returned and the dialog has been shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new Runnable() {
                public void run() {
                   gotoAdobeImageEditor(uri);
                }
            }, 50);
            }
        }).start();


    }


    /**
     * 跳转TuSDK 图片编辑主页面
     */
    public void gotoAdobeImageEditor(Uri uri) {
        // 组件图片编辑管理
        TuEditMultipleComponent component = TuSdkGeeV1.editMultipleCommponent(
                this, new TuSdkComponent.TuSdkComponentDelegate() {
                    @Override
                    public void onComponentFinished(TuSdkResult result, Error error,
                                                    TuFragment lastFragment) {
                        TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);
                        // An error shows the toast. A null result without an error (the editor
                        // left without saving) shows nothing.
                        if (result != null || error != null) {
                            if (error != null) {
                                Toast.makeText(lastFragment.getActivity(), R.string.another, Toast.LENGTH_LONG).show();
                            } else {
                                // A result with no imageSqlInfo, or with a null path, gets the
                                // same toast as an error.
                                if (result.imageSqlInfo == null) {
                                    Toast.makeText(lastFragment.getActivity(), R.string.another, Toast.LENGTH_LONG).show();
                                } else if (result.imageSqlInfo.path != null) {
                                    // The saved file is turned into a content Uri by
                                    // getImageContentUri, which may insert a new MediaStore row.
                                    // The lookup runs once for mDataSet and again for the
                                    // MediaItem in dataList, so both lists change at the same
                                    // index.
                                    mDataSet.set(tempPosition, getImageContentUri(lastFragment.getActivity(), new File(result.imageSqlInfo.path)));
                                    dataList.set(tempPosition, GridUtils.QueryPhoto(lastFragment.getActivity(), getImageContentUri(lastFragment.getActivity(), new File(result.imageSqlInfo.path))));
                                    notifyView();
                                } else {
                                    Toast.makeText(lastFragment.getActivity(), R.string.another, Toast.LENGTH_LONG).show();
                                }

                            }
                        }
                    }
                });
        // 设置默认美颜处理
        component.componentOption().editSkinOption().setComponentClazz(TuEditSkinNewFragment.class);
        // 设置默认组件处理
        component.componentOption().editMultipleOption().setComponentClazz(MyTuEditMultipleFragment.class);
        // 设置默认滤镜处理
        component.componentOption().editFilterOption().setComponentClazz(MyEditFilterFragment.class);


        // A null uri or a missing media row opens nothing, and the progress dialog stays up until
        // onResume. A bitmap that fails to load closes the dialog and shows the toast.
        if (null != uri){
            // The MediaItem supplies the file path that the rotation and Mango both need; a null
            // item or path skips the editor.
            MediaItem item = GridUtils.QueryPhoto(this, uri);
            Bitmap bitmap = null;
            if (null != item && null != item.getFilePath())
            {
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    if(null != bitmap){
                        // Rotates the bitmap by the degree BitmapUtil reads for the file at that
                        // path, so the editor receives the image turned to that angle.
                        Bitmap rotatedBitmap = BitmapUtil.rotateBitmapByDegree(bitmap, BitmapUtil.getBitmapDegree(item.getFilePath()));
                        if(null != rotatedBitmap){
                            // Records the source file path in the shared holder so other screens
                            // can read it.
                            Mango.setPath(item.getFilePath());
                            // Opens on no tool, whatever tool the home screen chose last.
                            Mango.setPosition(0);
                            // With auto-dismiss on, the editor closes itself when it completes;
                            // the result then arrives in the delegate above.
                            component.setImage(rotatedBitmap).setAutoDismissWhenCompleted(true).showComponent();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while loading or rotating ends here, and the editor is not
                    // shown.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(this, R.string.another, Toast.LENGTH_LONG).show();
                }
            }
        }


    }


    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        // moveToFirst is false for an empty result. The cursor is closed in both branches before
        // returning.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }



    /**
     * Opens the app's own pick screen for images and passes requestCode through, so the result
     * comes back to onGridActivityResult.
     */
    @Override
    protected void pickImage(int requestCode) {
        // 加载图片库选择页面
        Intent it = new Intent(this, CCGalleryPickActivity.class);
        // 设置动作
        it.setAction(Intent.ACTION_PICK);
        // 设置图片库类型
        it.setType("image/*");

        this.startActivityForResult(it, requestCode);
    }
    @Override
    protected void onGridActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Any result other than OK, including a cancel, leaves the grid unchanged.
        if (resultCode != RESULT_OK) return;

        switch(requestCode) {
            case GridConfig.RESULT_EDIT_PIC:
                if(imageReturnedIntent != null) {
                    imageReturnedIntent.getExtras();
                }
                break;
            case GridConfig.RESULT_PICK_CHANGE:
                if(imageReturnedIntent != null) {
                    // The picked Uri and its MediaItem replace the entry at the inherited
                    // tempPosition in both lists, so the lists stay matched index by index.
                    Uri selectedImage = imageReturnedIntent.getData();
                    mDataSet.set(tempPosition,selectedImage);
                    dataList.set(tempPosition, GridUtils.QueryPhoto(this,selectedImage));
                    notifyView();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // progressDialog stays null until onEdit runs. When the editor returns, it is closed here.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }

    }
    @Override
    protected void onPause() {
        super.onPause();

    }


}
