/*
 * Base for gallery grid fragments. It takes HomeEvents on the main thread through EventBus,
 * registered from onCreate until onDestroy, and routes each tag to a subclass hook or to camera
 * capture. Photo and video clicks open a detail activity with request 9, optionally using a
 * shared-element transition whose return mapping is resolved through the subclass's grid lookups.
 * Capture writes to a timestamped file; on M and later it first asks for the CAMERA permission and
 * resumes after the grant, and it keeps the intent, URI and file across recreation. Subclasses
 * supply the filter type, the insertion of captured items, the handling of extra items and the
 * view lookups.
 */
package picture.image.photo.gallery.folder;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import picture.image.photo.gallery.folder.adapters.SelectorAdapter;
import picture.image.photo.gallery.folder.ctrls.OnMediaItemClickListener;
import picture.image.photo.gallery.folder.event.HomeEvent;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.LogUtils;

public abstract class CCGalleryBaseFragment extends Fragment implements OnMediaItemClickListener,
        ParentActivityStateListener, ActivityChildController {
    public static final int CCG = 1;
    public static final int CCG_MORE = 2;
    /**
     * Request code that marks the camera permission result in onRequestPermissionsResult.
     */
    private final int REQUEST_PERMISSION = 31;
    public int mType;
    private Uri mUri;

    public void setmType(int mType) {
        this.mType = mType;
    }

    /**
     * Dispatches on the event's tag string, and tags not listed here are ignored. For
     * "addCaptureMediaItem", only the first item of the temp list is used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        switch (event.getTag()) {
            case "addCaptureMediaItem":
                if (event.getTempList() != null)
                    addCaptureMediaItem(event.getTempList().get(0));
                break;
            case "addMoreItem":
                onAddMoreItem(event.getTempList());
                break;
            case "onActivityBackPressed":
                onActivityBackPressed();
                break;
            case "onNoMediaItemToSelect":
                onNoMediaItemToSelect();
                break;
            case "onHasMediaItemToSelect":
                onHasMediaItemToSelect();
                break;
            case "onNeedListItemAnimation":
                onNeedListItemAnimation();
                break;
            case "onNeedlessListItemAnimation":
                onNeedlessListItemAnimation();
                break;
            case "onCapturePhotoIntent":
                onCapturePhotoIntent(event.isFlag(), event.getIndex());
                break;
        }
    }

    @Override
    public boolean onItemLongClicked(View v, MediaItem item) {
        return false;
    }

    /**
     * Sets the exit callback on the host activity, so that returning from the detail screen maps
     * the transition name to a view in the current grid.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity compatActivity = (AppCompatActivity) activity;
            compatActivity.setExitSharedElementCallback(mCallback);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses overriding onCreate must call super, or they will not receive events; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // A capture waiting for the camera grant, or for its photo, outlives a recreation.
        if (savedInstanceState != null) {
            mStartActionIntent = savedInstanceState.getParcelable("capture_intent");
            mUri = savedInstanceState.getParcelable("capture_uri");
            mCaptureTempFile = (File) savedInstanceState.getSerializable("capture_file");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("capture_intent", mStartActionIntent);
        outState.putParcelable("capture_uri", mUri);
        outState.putSerializable("capture_file", mCaptureTempFile);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onPhotoItemClicked(View v, ArrayList<MediaItem> dataSet, PhotoItem item, int foldType, boolean isTimeType, int transStatus) {
        // The detail action is the base action with transStatus appended, and position is the
        // item's index in dataSet. Any exception, for example no activity matching the action, is
        // only logged.
        try {
            Intent intent = new Intent();
            String action = AppConfig.ACTION_GALLERY_DETAIL + transStatus;
            intent.setAction(action);
            intent.putExtra("position", dataSet.indexOf(item));
            intent.putParcelableArrayListExtra("dataSet", dataSet);
            intent.putExtra("foldType", foldType);
            intent.putExtra("filterType", getFilterType());
            intent.putExtra("IS_TIME_TYPE", isTimeType);
            if (AppConfig.HAS_SCENE_TRANSITION) {
                // The shared element is named "photo_" plus the item id; mCallback maps the same
                // name back to the grid view on return.
                startActivityForResult(intent, 9, ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(),
                        Pair.create(v, "photo_" + String.valueOf(item.getId())))
                        .toBundle());
            } else startActivityForResult(intent, 9);
        } catch (Exception e) {
            LogUtils.e("ContentValues", " No Activity found");
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onVideoItemClicked(View v, ArrayList<MediaItem> dataSet, VideoItem item, int foldType, boolean isTimeType, int transStatus) {
        Intent intent = new Intent();
        String action = AppConfig.ACTION_GALLERY_DETAIL + transStatus;
        intent.setAction(action);
        intent.putExtra("position", dataSet.indexOf(item));
        intent.putParcelableArrayListExtra("dataSet", dataSet);
        intent.putExtra("foldType", foldType);
        intent.putExtra("filterType", getFilterType());
        intent.putExtra("IS_TIME_TYPE", isTimeType);
        if (AppConfig.HAS_SCENE_TRANSITION) {
            // Same launch as for photos, with the shared element named "video_" plus the item id.
            startActivityForResult(intent, 9, ActivityOptionsCompat.makeSceneTransitionAnimation(
                    getActivity(),
                    Pair.create(v, "video_" + String.valueOf(item.getId())))
                    .toBundle());
            return;
        }
        startActivityForResult(intent, 9);
    }

    abstract int getFilterType();

    /**
     * Writes to DEFAULT_CAMERA_DIR as "IMG" plus the current milliseconds, so 12345 gives
     * IMG12345.jpg, and uses request 16.
     */
    @Override
    public void onCapturePhotoIntent(boolean useGallery, int transStatus) {
        String outPutDir = AppConfig.DEFAULT_CAMERA_DIR;
        long timeStamp = System.currentTimeMillis();
        startActionCapture(new File(outPutDir,
                "IMG" + timeStamp + ".jpg"), 16, useGallery, transStatus);
    }

    private Intent mStartActionIntent;

    /**
     * With useGallery set and USE_ADOMBE off, it starts the gallery camera action without
     * expecting a result and finishes the host. Otherwise it sends an image-capture intent with
     * EXTRA_OUTPUT: directly before M, or on M and later after checking CAMERA, requesting it if
     * missing. The launch resumed after the grant always uses request 16, not requestCode.
     */
    public void startActionCapture(File selectedFile, int requestCode, boolean useGallery, int transStatus) {
        mStartActionIntent = new Intent();
        String ACTION = useGallery && !AppConfig.USE_ADOMBE ? "android.media.action.GALLERY_CAMERA" + transStatus : MediaStore.ACTION_IMAGE_CAPTURE;
        Log.e("ContentValues", "startActionCapture: ==" + ACTION);
        mStartActionIntent.setAction(ACTION);
        // Both values are stored in fields, kept across a recreation, so the capture can be
        // resumed from onRequestPermissionsResult after the camera grant.
        mUri = getUriForFile(getActivity(), selectedFile, transStatus);
        mCaptureTempFile = selectedFile;
        if (useGallery && !AppConfig.USE_ADOMBE) {
            mStartActionIntent.setAction("android.media.action.GALLERY_CAMERA" + transStatus);
            startActivity(mStartActionIntent);
            getActivity().finish();
            return;
        }
        // Permission need for Android M for camera.
        mStartActionIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mStartActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            startActivityForResult(mStartActionIntent, requestCode);
        } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        } else {
            mStartActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            startActivityForResult(mStartActionIntent, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // If the permission is denied, the failure is only logged and the capture is
                // dropped.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mStartActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                    startActivityForResult(mStartActionIntent, 16);
                } else {
                    LogUtils.e("ContentValues", "请求权限失败！");
                }
                break;
        }
    }

    private Uri getUriForFile(Context context, File file, int transStatus) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return Uri.fromFile(file);
        else
            return FileProvider.getUriForFile(getActivity(), "selfie.app.camera" + (transStatus == -1 ? "" : transStatus), file);
    }

    protected abstract void addCaptureMediaItem(MediaItem item);

    abstract View findGridViewItemByTag(Object tag);

    abstract RecyclerView.ViewHolder getGridViewChildViewHolder(@NonNull View childView);

    /**
     * Lets subclasses find the file the camera wrote once request 16 returns.
     */
    protected File getCaptureTempFile() {
        return mCaptureTempFile;
    }

    private File mCaptureTempFile;
    /**
     * Maps the first returning transition name to the matching grid view. If the name, view or
     * holder cannot be found, the default mapping stays. If the holder is neither a photo nor a
     * video holder, the map is cleared and no element animates.
     */
    private final SharedElementCallback mCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            super.onMapSharedElements(names, sharedElements);
            // locate the ViewHolder for the clicked position.
            if (names == null || names.size() < 1) return;
            String tag = names.get(0);
            if (tag == null) return;
            View itemView = findGridViewItemByTag(tag);
            if (itemView == null) return;
            RecyclerView.ViewHolder selectedViewHolder = getGridViewChildViewHolder(itemView);
            if (selectedViewHolder == null) {
                return;
            }
            // Map the first shared element name to the child view.
            sharedElements.clear();
            if (selectedViewHolder instanceof SelectorAdapter.PhotoViewHolder) {
                SelectorAdapter.PhotoViewHolder holder;
                holder = (SelectorAdapter.PhotoViewHolder) selectedViewHolder;
                sharedElements.put(tag, holder.photo);
            } else if (selectedViewHolder instanceof SelectorAdapter.VideoViewHolder) {
                SelectorAdapter.VideoViewHolder holder;
                holder = (SelectorAdapter.VideoViewHolder) selectedViewHolder;
                sharedElements.put(tag, holder.video);
            }
        }
    };

    /**
     * Receives the list carried by an "addMoreItem" event, which may be null.
     */
    protected abstract void onAddMoreItem(ArrayList<MediaItem> selectedItems);
}
