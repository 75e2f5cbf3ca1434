/*
 * Lists the device's photo and video folders from the media store as albums in a RecyclerView, and
 * lets the user open, pick, reorder and create them. Each load runs on the thread pool in
 * AsyncAlbumDataParser, which builds one AlbumItem per bucket id and merges the bucket order with
 * the id list kept in shared preferences under "albumids". A load is started when the view is
 * created, on most home events, after results 9 and 18, and after copying media into a new album.
 * Dragging rows saves the new order under the same key, so the next load keeps it. Clicks and
 * album creation are reported back as home events through CCGUtils.
 */
package picture.image.photo.gallery.folder;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import picture.image.photo.gallery.folder.adapters.AlbumAdapter;
import picture.image.photo.gallery.folder.ctrls.AdapterWatchdog;
import picture.image.photo.gallery.folder.event.HomeEvent;
import picture.image.photo.gallery.folder.models.AlbumData;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.SPUtil;
import picture.image.photo.gallery.folder.utils.Utils;
import picture.image.photo.gallery.folder.widgets.OnStartDragListener;
import picture.image.photo.gallery.folder.widgets.SimpleItemTouchHelperCallback;
import picture.image.photo.gallery.folder.widgets.WaitingDialog;

import selfie.app.camera.R;

/**
 * Receives the adapter's click, long-click, add and drag callbacks; what a click sends depends on
 * mType and on the "is_add" argument.
 */
public class AlbumAllPickFragment extends Fragment implements OnStartDragListener, AlbumAdapter.AlbumItemClickListener {
    /**
     * Values for mType; only ALBUM_PICK makes clicks on the add row and direct album creation send
     * pick events.
     */
    public static final int ALBUM_PICK = 1;
    public static final int ALBUM_Gallery = 2;
    /**
     * Passed with the storage permission request made from the loader.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    @BindView(R.id.empty_hint)
    LinearLayout mEmptyHint;
    @BindView(R.id.progress)
    ProgressBar mProgressBar;
    @BindView(R.id.album_recycle)
    RecyclerView album_recycle;
    Unbinder unbinder;
    private Activity mContext;
    private AlertDialog dialog;
    /**
     * True only while the create-album dialog is open; onBackPressed reads it to close the dialog
     * instead of leaving.
     */
    private boolean dialogVisable = false;
    private AdapterWatchdog mAdapterWatchdog;
    private SharedPreferences mPref;
    private ItemTouchHelper mItemTouchHelper;
    private WaitingDialog mWaitingDialog;
    /**
     * Read from the "is_add" argument in onCreate; when true, a new album is reported at once
     * instead of opening the media picker.
     */
    private boolean mIsAdd = false;
    /**
     * Defaults to gallery mode until setType is called.
     */
    private int mType = ALBUM_Gallery;

    /**
     * Takes effect on the next click or album creation, since mType is read only at that time.
     */
    public void setType(int type) {
        mType = type;
    }

    private static String[] PERMISSIONS_CAMERA_AND_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Delivered on the main thread. Every tag, known or not, triggers a full reload of the albums,
     * except the list's own setting toggle, which a reload would undo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        String tag = event.getTag();
        // every other home event reloads the albums
        switch (tag) {
            case "Gallery_toggleSettingMenu":
                break;
            case "update_album":
            default:
                new AsyncAlbumDataParser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The views are bound before the load starts, because the load's result is shown in
        // album_recycle.
        View view = inflater.inflate(R.layout.fragment_album_new, null);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        parseData();
        return view;
    }

    /**
     * Opens the "SpUtil" preferences file once and reuses the cached instance on later calls.
     */
    private SharedPreferences getSp(Context context) {
        if (mPref == null) {
            mPref = context.getSharedPreferences("SpUtil",
                    Context.MODE_PRIVATE);
        }
        return mPref;
    }

    private void initView(View view) {
        album_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the background loader can check permissions without calling getActivity from
        // another thread.
        mContext = getActivity();
        // Registered here and unregistered in onDestroy, so events can still arrive after
        // onDestroyView; the loader's result checks for an unbound view.
        EventBus.getDefault().register(this);
        if (getArguments() != null)
            mIsAdd = getArguments().getBoolean("is_add");
    }

    /**
     * Each call starts a new loader, so albumMap starts empty on every load.
     */
    private void parseData() {
        mPref = getSp(getActivity());
        new AsyncAlbumDataParser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Casts the current adapter, so a load must already have set it; this is reached from
     * onLongClick, which the adapter itself raises.
     */
    public void toggleSetting() {
        final AlbumAdapter albumAdapter = (AlbumAdapter) album_recycle.getAdapter();
        albumAdapter.setClickListener(this);
        // Each call adds another listener; each one turns off the adapter's item animation on any
        // scroll.
        album_recycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                albumAdapter.setAnimationFalse();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                albumAdapter.setAnimationFalse();

            }
        });

        albumAdapter.toggleSetting();
        // Posts the new setting state after the toggle, so listeners see the mode the list is now
        // in.
        CCGUtils.sendHomeEvent("Gallery_toggleSettingMenu", albumAdapter.isSetting());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A copy still running must not outlive the dialog's window.
        if (mWaitingDialog != null)
            mWaitingDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which onFinishParserData checks before it touches the
        // list.
        unbinder.unbind();
    }

    /**
     * Merges the found album ids with the stored order: albums not stored yet come first,
     * followed by the stored ids that still exist. The result is stored again.
     *
     * @param sourceList album ids found in the media store
     * @return the merged album ids, or null when the fragment is detached
     */
    @NonNull
    private List<Long> getFinalLongs(List<Long> sourceList) {
        if (getActivity() == null) {
            return null;
        }
        // The stored order from the last load or the last drag.
        List<Long> localList = SPUtil.getList(getActivity(), "albumids");
        List<Long> finalList = new ArrayList<>();
        if (localList != null && localList.size() > 0) {
            // Going from the end keeps lower indexes valid after a removal. Example: found [A,B,C]
            // and stored [C,X,B]: A is new and moves to finalList, leaving found [B,C]; X is gone
            // and is dropped, leaving stored [C,B]; the result is [A,C,B]. Two new ids A then B
            // come out reversed as [B,A].
            for (int i = sourceList.size() - 1; i >= 0; i--) {
                long id = sourceList.get(i);
                if (!localList.contains(id)) {
                    finalList.add(id);
                    // id is a primitive long, and a long cannot narrow to an int index, so this
                    // boxes to Long and removes by value, not by position.
                    sourceList.remove(id);
                }
            }

            // Stored ids whose bucket no longer has media are removed by value, for the same
            // boxing reason as above.
            for (int i = localList.size() - 1; i >= 0; i--) {
                long id = localList.get(i);
                if (!sourceList.contains(id)) {
                    localList.remove(id);
                }
            }

            // New albums first, then the surviving stored order.
            finalList.addAll(localList);
            sourceList = finalList;

        }

        // When nothing was stored yet, the found order is saved as it is, so the first load sets
        // the baseline.
        SPUtil.putList(getActivity(), "albumids", sourceList);
        return sourceList;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // mItemTouchHelper is replaced on every load, so a drag always uses the helper attached to
        // the current adapter.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onItemMoved(List<Long> list) {
        // Saves the reordered ids under the same key that getFinalLongs reads, so the next load
        // shows this order.
        SPUtil.putList(getActivity(), "albumids", list);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result does nothing and leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 18 || requestCode == 9) {
                new AsyncAlbumDataParser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (requestCode == 19) {
                // media picked for a newly created album
                mWaitingDialog = WaitingDialog.build(getContext());
                mWaitingDialog.show();

                final Context context = getContext();
                // The picked media and the album folder come back in the result; ALBUM_NAME
                // carries the full path that CreateAlnum built.
                final Uri uri = data.getData();
                final String albumPath = data.getStringExtra("ALBUM_NAME");
                final String uriStr = uri.toString();
                // The copy runs on the thread pool between show and dismiss, so the dialog is
                // drawn and covers the time the copy takes.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // The type is chosen by comparing the uri text with the image and video
                        // content uris; a uri matching neither copies nothing, yet the dialog is
                        // still dismissed and the list reloaded.
                        if (uriStr.contains(AppConfig.I_URI.toString())) {
                            CCGUtils.CopyFileToFloder(context, CCGUtils.QueryPhoto(context, uri), -1, albumPath, 0, true);
                        } else if (uriStr.contains(AppConfig.V_URI.toString())) {
                            CCGUtils.CopyFileToFloder(context, CCGUtils.QueryVideo(context, uri), -1, albumPath, 0, true);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Runs on the main thread after the copy, so the reload sees the copied
                        // file.
                        mWaitingDialog.dismiss();
                        new AsyncAlbumDataParser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onItemClick(AlbumItem item, boolean add) {
        // add is true for the adapter's add entry; in gallery mode that click sends nothing.
        if (add) {
            if (mType == ALBUM_PICK)
                CCGUtils.sendHomeEvent("AlbumPick_onItemClick", item);
        } else if (item != null) {
            // A null item with add false is ignored.
            CCGUtils.sendHomeEvent("gallery_PickonItemClick", item.getChildren(), item.getAlbumName());
        }
    }

    @Override
    public void onAddClick() {
        CreatAddDialog();
    }

    @Override
    public void onLongClick() {
        toggleSetting();
    }

    private void CreatAddDialog() {
        // Set before the dialog is shown so a back press during creation already closes it.
        dialogVisable = true;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add, null);
        final EditText editText = (EditText) view.findViewById(R.id.new_albumName);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(R.string.create_album)
                .setCancelable(true)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogVisable = false;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String albumName = editText.getText().toString();
                        // An empty name shows a toast and the dialog still closes, so the user has
                        // to open it again.
                        if (TextUtils.isEmpty(albumName))
                            Utils.showToast(getContext(), getString(R.string.tv_null));
                        else
                            CreateAlnum(albumName);

                        // Cleared here as well as in the dismiss listener; either path leaves the
                        // flag false.
                        dialogVisable = false;
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogVisable = false;
                        dialog.dismiss();
                    }
                });
        // The view is set on the built dialog before show, and the instance is kept for
        // onBackPressed.
        dialog = builder.create();
        dialog.setView(view);
        dialog.show();
    }

    private void CreateAlnum(String albumName) {
        // Albums are plain folders under AppConfig.EXTERNAL_DIR, named as typed.
        String AlbumPath = AppConfig.EXTERNAL_DIR + "/" + albumName;
        File file = new File(AlbumPath);

        // A missing folder is created, an existing empty one is reused, and one that already has
        // files, or a file or unreadable folder of that name, is rejected as a name clash.
        if (!file.exists()) {
            file.mkdir();
        } else if (file.list() == null || file.list().length > 0) {
            Utils.showToast(getContext(), getString(R.string.album_existn));
            return;
        }

        // Not adding: opens the picker with request 19, whose result copies the chosen media into
        // this folder. Adding in gallery mode leaves only the folder, which holds no media yet.
        if (!mIsAdd) {
            CCGUtils.pickImageFromGallery(AlbumAllPickFragment.this, 19, AlbumPath, true);
        } else {
            // Add Directly
            if (mType == ALBUM_PICK) {
                CCGUtils.sendHomeEvent("AlbumPick_AddDirectly", AlbumPath);
            }
        }
    }

    /**
     * Returns true when the back press was used to close the create dialog; false lets the caller
     * handle it.
     */
    public boolean onBackPressed() {
        if (!dialogVisable) {
            return false;
        }
        dialog.dismiss();
        return true;
    }

    /**
     * Runs PhotoData on the thread pool and hands a non-null result to the list on the main
     * thread.
     */
    class AsyncAlbumDataParser extends android.os.AsyncTask<Void, Void, AlbumData> {
        /**
         * Maps bucket id to its album; AlbumData receives it together with the ordered ids.
         */
        private Map<Long, AlbumItem> albumMap = new HashMap<Long, AlbumItem>();

        @Override
        protected AlbumData doInBackground(Void... params) {
            // before Android 6.0 no runtime permission is needed
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return PhotoData();
            } else {
                int permissionCheck = ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permissionCheck2 = ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                // A request is made only when neither permission is granted; if either one is
                // granted, loading goes ahead.
                if (permissionCheck != PackageManager.PERMISSION_GRANTED && permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContext, PERMISSIONS_CAMERA_AND_STORAGE,
                            PERMISSION_REQUEST_CODE);
                    // A null result makes onPostExecute skip the update, so the list stays as it
                    // was.
                    return null;
                } else {
                    return PhotoData();
                }
            }
        }

        /**
         * Reads all photos, then all videos, adding each row to the album of its bucket, and
         * returns the albums with the order from getFinalLongs.
         */
        private AlbumData PhotoData() {
            if (getActivity() == null) {
                return null;
            }

            ContentResolver cr = getActivity().getContentResolver();

            if (cr == null) {
                return null;
            }

            // Ascending date order means a bucket's place in AlbumIds comes from its oldest photo
            // with a path.
            Cursor cursor = cr.query(AppConfig.I_URI, CCGUtils.getPhotoDataBaseProject(), null, null,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED + " ASC");
            if (cursor == null) {
                return null;
            }
            int indexId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int indexTitle = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            int indexData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int indexModifiedDate = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
            int indexBucketID = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int indexBucketName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int indexsize = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);

            // Videos are read after photos, so their buckets are added to the order only when no
            // photo already created them.
            Cursor video_cursor = cr.query(AppConfig.V_URI, CCGUtils.getVideoDataBaseProject(), null, null,
                    MediaStore.Video.VideoColumns.DATE_MODIFIED + " ASC");
            int indexId0 = video_cursor.getColumnIndex(MediaStore.Video.Media._ID);
            int indexTitle0 = video_cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            int indexData0 = video_cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int indexModifiedDate0 = video_cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
            int indexDuration0 = video_cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int indexBucketID0 = video_cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int indexBucketName0 = video_cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int indexsize0 = video_cursor.getColumnIndex(MediaStore.Video.Media.SIZE);

            // Bucket ids in the order they were first met; getFinalLongs changes this list itself.
            List<Long> AlbumIds = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                int size = cursor.getCount();
                for (int i = 0; i < size; i++) {

                    long albumId = cursor.getLong(indexBucketID);
                    String albumName = cursor.getString(indexBucketName);

                    int id = cursor.getInt(indexId);
                    String title = cursor.getString(indexTitle);
                    String data = cursor.getString(indexData);
                    // The modified date is read through CCGUtils.getSecondLong rather than
                    // straight from the cursor.
                    long dateToken = CCGUtils.getSecondLong(cursor, indexModifiedDate);
                    long fileSize = cursor.getLong(indexsize);
                    // A row without a path has no folder and is skipped.
                    if (data == null) {
                        cursor.moveToNext();
                        continue;
                    }
                    AlbumItem album;
                    if (albumMap.containsKey(albumId)) {
                        if (albumMap == null) {
                            return null;
                        } else
                            album = albumMap.get(albumId);
                    } else {
                        // The album's folder is taken from the parent of its first row's file
                        // path.
                        album = new AlbumItem(albumId, albumName, new File(data).getParent());
                        albumMap.put(albumId, album);
                        // A photo bucket gets an id in the ordered list from its first row with a
                        // path; later rows of the same bucket then go into the existing album.
                        if (data != null && AlbumIds.indexOf(albumId) < 0)
                            AlbumIds.add(albumId);
                    }

                    // Items are put in cursor order, so within an album the photos come in
                    // ascending date order, followed by the videos in the same order.
                    MediaItem item = new PhotoItem(id, title, data, albumId, albumName, fileSize);
                    item.setDateToken(dateToken);
                    album.put(item);

                    cursor.moveToNext();
                }
            }

            if (video_cursor != null && video_cursor.moveToFirst()) {
                int size = video_cursor.getCount();

                for (int i = 0; i < size; i++) {

                    long albumId = video_cursor.getLong(indexBucketID0);
                    String albumName = video_cursor.getString(indexBucketName0);

                    int id = video_cursor.getInt(indexId0);
                    String title = video_cursor.getString(indexTitle0);
                    String data = video_cursor.getString(indexData0);
                    long dateToken = CCGUtils.getSecondLong(video_cursor, indexModifiedDate0);

                    long duration = video_cursor.getLong(indexDuration0);
                    long fileSize = video_cursor.getLong(indexsize0);
                    if (data == null) {
                        video_cursor.moveToNext();
                        continue;
                    }
                    AlbumItem album;
                    if (albumMap.containsKey(albumId)) {
                        if (albumMap == null) {
                            return null;
                        } else
                            album = albumMap.get(albumId);
                    } else {
                        album = new AlbumItem(albumId, albumName, new File(data).getParent());
                        albumMap.put(albumId, album);

                        // Example: photos found buckets [5,7]; videos in buckets 7 and 9 then give
                        // [5,7,9], with the bucket 7 videos joining the existing album.
                        if (AlbumIds.indexOf(albumId) < 0)
                            AlbumIds.add(albumId);
                    }

                    MediaItem item = new VideoItem(id, title, data, albumId, albumName, duration, fileSize);
                    item.setDateToken(dateToken);
                    album.put(item);
                    video_cursor.moveToNext();
                }
            }

            // Null here means the fragment was detached while loading, and no result is shown.
            List<Long> finalList = getFinalLongs(AlbumIds);
            if (finalList == null) {
                return null;
            }
            // The cursors are closed only after this point.
            AlbumData data = new AlbumData(finalList, albumMap);

            // release the cursors
            cursor.close();
            video_cursor.close();
            return data;
        }

        @Override
        protected void onPostExecute(AlbumData albumData) {
            super.onPostExecute(albumData);
            // A cancelled task or a null result leaves the current adapter in place.
            if (!isCancelled()) {
                if (albumData != null) {
                    onFinishParserData(albumData);
                }
            }
        }

        private void onFinishParserData(AlbumData albumData) {
            // The load may finish after the activity is gone or the view was unbound; then the
            // result is dropped.
            if (getActivity() == null || album_recycle == null) {
                return;
            }
            // A new adapter is made on every load; the fragment is its drag listener and, on the
            // next line, its click listener.
            AlbumAdapter adapter = new AlbumAdapter(getActivity(), albumData, AlbumAllPickFragment.this, mIsAdd, false);
            adapter.setClickListener(AlbumAllPickFragment.this);
            // The touch helper is rebuilt around the new adapter so that drags move its rows.
            mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
            mItemTouchHelper.attachToRecyclerView(album_recycle);
            album_recycle.setAdapter(adapter);
            mAdapterWatchdog = adapter;
            // The hint shows for zero albums and is hidden again by a later reload that finds some.
            mEmptyHint.setVisibility(albumData != null && albumData.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
