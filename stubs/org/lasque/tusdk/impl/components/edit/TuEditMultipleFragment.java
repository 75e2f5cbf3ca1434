/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the multi-edit screen. It shows
 * the image with an entry for each tool; a tool opens over it and hands its image back. Save
 * writes the image as a JPEG to DCIM/Camera with a MediaStore row; Cancel or Back leaves without
 * saving.
 */
package org.lasque.tusdk.impl.components.edit;

import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.activity.TuSdkFragmentActivity;
import org.lasque.tusdk.core.struct.ImageSqlInfo;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.paintdraw.TuEditPaintFragment;
import org.lasque.tusdk.modules.components.edit.TuEditActionType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TuEditMultipleFragment extends TuEditFragment {

    private TuEditMultipleComponent component;

    public TuEditMultipleFragment() {
        setRootViewLayoutId(TuSdkContext.getLayoutResId("tusdk_impl_component_edit_multiple_fragment"));
    }

    public void setComponent(TuEditMultipleComponent component) {
        this.component = component;
    }

    @Override
    protected ImageView getImageView() {
        return getViewById("lsq_imageView");
    }

    @Override
    protected void loadView(ViewGroup view) {
        super.loadView(view);
        LinearLayout bar = getViewById("lsq_actionsBar");
        for (final TuEditActionType action : TuEditActionType.values()) {
            TextView entry = new TextView(getActivity());
            entry.setText(action.title());
            entry.setTextColor(Color.WHITE);
            entry.setGravity(Gravity.CENTER);
            entry.setPadding(24, 0, 24, 0);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAction(action);
                }
            });
            bar.addView(entry, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /** Opens the tool over this screen on the current image. */
    protected void handleAction(TuEditActionType action) {
        TuEditFragment tool;
        switch (action) {
            case TypeSkin:
                tool = component.componentOption().editSkinOption().fragment();
                break;
            case TypeFilter:
                tool = component.componentOption().editFilterOption().fragment();
                break;
            case TypePaint:
                tool = new TuEditPaintFragment();
                break;
            default:
                tool = new TuEditFragment();
        }
        tool.setTitle(action.title());
        tool.setImage(getImage());
        tool.setHost(this);
        ((TuSdkFragmentActivity) getActivity()).pushFragment(tool);
    }

    @Override
    public boolean onBackPressed() {
        handleBackButton();
        return true;
    }

    /** Leaves without saving. */
    @Override
    protected void handleBackButton() {
        component.onEditFinished(null, this);
    }

    /** Saves the image to the album; imageSqlInfo stays null when it can't be saved. */
    @Override
    protected void handleCompleteButton() {
        TuSdkResult result = new TuSdkResult();
        result.imageSqlInfo = saveToAlbum(getImage());
        component.onEditFinished(result, this);
    }

    private ImageSqlInfo saveToAlbum(Bitmap image) {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
        } catch (IOException e) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.WIDTH, image.getWidth());
        values.put(MediaStore.Images.Media.HEIGHT, image.getHeight());
        Uri uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        ImageSqlInfo info = new ImageSqlInfo();
        info.path = file.getAbsolutePath();
        if (uri != null) info.id = ContentUris.parseId(uri);
        return info;
    }
}
