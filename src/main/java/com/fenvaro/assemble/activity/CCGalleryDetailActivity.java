/*
 * Photo detail screen that opens the current photo in the TuSDK multi-tool editor and reports the
 * saved copy back to the base detail screen. onEditImage accepts only photo items that have a
 * content Uri. It shows a progress dialog, then a background thread posts to the main-thread
 * handler, which calls gotoAdobeImageEditor 50 ms later. That method loads and rotates the bitmap,
 * records its path in Mango and shows the editor. The editor's callback turns the saved file into
 * a MediaStore item and passes it to onMediaSaved. The dialog closes in onResume or when loading
 * fails.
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

import java.io.File;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import picture.image.photo.gallery.folder.activity.BaseCCGalleryDetailActivity;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;

import selfie.app.camera.R;

public class CCGalleryDetailActivity extends BaseCCGalleryDetailActivity{

    @Override
    protected void onResume() {
        super.onResume();
        // progressDialog stays null until onEditImage shows it. Returning from the editor closes
        // it here.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onEditVideo() {

    }
    @Override
    public void Exitwithprogress() {
    }

    @Override
    protected void gotoGallery(int camera, boolean closeScale) {
        Intent intent = CCGalleryActivity.getGalleryIntent(this, camera, false);
        startActivity(intent.setType("image/*"));
    }

    public static Intent getDetailTimeIntent(Context context, int camera, boolean closeScale, int position) {
        // A null context yields a null intent rather than an exception.
        if (context == null) {
            return null;
        }
        // Sets the static flag that the gallery screens share, before the intent is built.
        AppConfig.USE_ADOMBE = closeScale;
        Intent intent = new Intent(context, CCGalleryDetailActivity.class);
        // Carries the start index, fold type 1 and the from_camera flag. For example, the
        // gallery's handleEditImg passes camera 8 and position 0.
        intent.putExtra("position", position);
        intent.putExtra("foldType", 1);
        intent.putExtra("from_camera", true);
        intent.putExtra("CAMERA_INDEX", camera);
        return intent;
    }

    private ProgressDialog progressDialog;
    private Handler handler = new Handler();
    /**
     * Written only by onEditImage and read by the delayed runnable when it runs.
     */
    private Uri sourceUri;

    @Override
    protected void onEidtResult(Intent imageReturnedIntent) {
        imageReturnedIntent.getExtras();
    }

    @Override
    protected void onEditImage() {
        // editImage
        MediaItem photoItem = getMediaItem();
        // 媒体类型 1 为图片
        if (photoItem != null && MediaItem.MEDIA_TYPE_PHOTO == photoItem.getMediaType()) {
            // Casts to PhotoItem to get its content Uri. A null Uri shows no dialog and opens
            // nothing.
            sourceUri = ((PhotoItem) photoItem).getContentUri();
            if (null != sourceUri) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.progressDialog));
                progressDialog.setCancelable(true);
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // The runnable reads the field when it runs, so if onEditImage is
                                // called again before then, the newer Uri is the one that opens.
                                if (null != sourceUri) {
                                    gotoAdobeImageEditor(sourceUri);
                                }
                            }
                        }, 50);
                    }
                }).start();
            }
        }
    }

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

                                    // Turns the saved path into a content Uri, inserting a
                                    // MediaStore row if none matches, then into a MediaItem for
                                    // onMediaSaved.
                                    onMediaSaved(CCGUtils.QueryPhoto(lastFragment.getActivity(), getImageContentUri(lastFragment.getActivity(), new File(result.imageSqlInfo.path))));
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
        // Within this class it is called only with a non-null Uri. If the item or its path is
        // null, the editor is skipped and the dialog stays up until onResume.
        MediaItem item = CCGUtils.QueryPhoto(this, uri);
        Bitmap bitmap = null;
        if (null != item && null != item.getFilePath())
        {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                if(null != bitmap){
                    // Rotates by the degree BitmapUtil reads for the file path, so the editor
                    // receives the image turned to that angle.
                    Bitmap rotatedBitmap = BitmapUtil.rotateBitmapByDegree(bitmap, BitmapUtil.getBitmapDegree(item.getFilePath()));
                    if(null != rotatedBitmap){
                        // Records the source file path in the shared holder so other screens can
                        // read it.
                        Mango.setPath(item.getFilePath());
                        // Opens on no tool, whatever tool the home screen chose last.
                        Mango.setPosition(0);
                        component.setImage(rotatedBitmap).setAutoDismissWhenCompleted(true).showComponent();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while loading or rotating closes the dialog here, and the editor
                // is not shown.
                progressDialog.dismiss();
                Toast.makeText(this, R.string.another, Toast.LENGTH_LONG).show();
            }
        }

    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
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

}
