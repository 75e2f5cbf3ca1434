/*
 * Shows the device's photo and video albums as a list that can be reordered by dragging. Each
 * AsyncAlbumDataParser run queries MediaStore images and then videos on the thread pool, groups
 * the rows into AlbumItems by bucket id, and orders the ids by the order stored under "albumids".
 * On the main thread it then replaces the adapter and the drag helper. A reload comes from view
 * creation, from HomeEvents on the EventBus (registered in onCreate, released in onDestroy), and
 * from results 18 and 19 in onActivityResult. Taps, picks, new-album paths and the settings toggle
 * go out as HomeEvents, and each drag writes the new id order back to preferences.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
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

public class AlbumAllFragment extends Fragment implements OnStartDragListener, AlbumAdapter.AlbumItemClickListener {

    /**
     * These are the values for mType, set through setType: CreateAlnum sends its direct-add event
     * only for ALBUM_PICK, and onItemClick sends pick events for any value but 0.
     */
    public static final int ALBUM_PICK = 1;
    public static final int ALBUM_Gallery = 2;
    public static final int GRID_PICK_Gallery = 3;
    private static final String TAG = "AlbumAllFragment";

    @BindView(R.id.progress)
    ProgressBar mProgressBar;

    @BindView(R.id.album_recycle)
    RecyclerView album_recycle;

    @BindView(R.id.empty_hint)
    LinearLayout mEmptyHint;

    private boolean dialogVisable = false;
    private SharedPreferences mPref;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Read from the "is_add" argument in onCreate; it is passed to every adapter that is built
     * and, in CreateAlnum, chooses which event announces the new folder.
     */
    private boolean mIsAdd = false;
    private Unbinder unbinder;
    private int mType = ALBUM_Gallery;
    private AlertDialog dialog;
    private WaitingDialog mWaitingDialog;
    private AdapterWatchdog mAdapterWatchdog;

    public AlbumAllFragment() {
    }

    /**
     * mType is read only when an item is clicked or an album is created, so it can be changed at
     * any time without a reload.
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Any event with a non-null tag triggers a reload, except the list's own setting toggle, which
     * a reload would undo; "update_album" matches the switch and also the check below, so it
     * starts two parsers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        switch (event.getTag()) {
            case "Gallery_toggleSettingMenu":
                return;
            case "update_album":
                if (event.getTag() != null) {
                    new AsyncAlbumDataParser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
        }
        if (event.getTag() != null) {
            new AsyncAlbumDataParser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_album_new, null);
        // The views are bound before parseData starts, because the parser's result is written into
        // album_recycle and mEmptyHint.
        unbinder = ButterKnife.bind(this, v);
        initView(v);
        parseData();
        return v;
    }

    /**
     * Opens the "SpUtil" preferences on first use and reuses the cached instance afterwards.
     */
    private SharedPreferences getSp(Context context) {
        if (this.mPref == null) {
            this.mPref = context.getSharedPreferences("SpUtil", Context.MODE_PRIVATE);
        }
        return this.mPref;
    }

    private void initView(View view) {
        album_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so events can still arrive after onDestroyView has
        // unbound the views.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            mIsAdd = getArguments().getBoolean("is_add");
        }
    }

    private void parseData() {
        // Caches the preferences, then starts the first album load on the shared thread pool;
        // every later reload starts a new parser the same way.
        mPref = getSp(getActivity());
        new AsyncAlbumDataParser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Does nothing until a parse has set an adapter. After that it sets the click listener again,
     * adds a scroll listener that stops item animation while the list moves, flips the adapter's
     * setting mode and broadcasts the new state, which onMessageEvent ignores so the list is not
     * parsed again.
     */
    public void toggleSetting() {
        if (album_recycle != null) {
            AlbumAdapter albumAdapter = (AlbumAdapter) album_recycle.getAdapter();
            if (albumAdapter != null) {
                albumAdapter.setClickListener(AlbumAllFragment.this);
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
                CCGUtils.sendHomeEvent("Gallery_toggleSettingMenu", albumAdapter.isSetting());
            }
        }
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
        // Unbinding sets the bound views back to null, and the null check in onFinishParserData
        // relies on that.
        unbinder.unbind();
    }

    // Merges the stored album order with the current ids: new albums first, then stored ones that still exist
    @NonNull
    private List<Long> getFinalLongs(List<Long> albumIds) {
        // Take stored [5, 3, 9] and current [3, 7, 5, 8]. The first loop collects 8 and then 7,
        // leaving current as [3, 5]. The second loop drops 9 from the stored list. The result [8,
        // 7, 5, 3] is saved and returned. With nothing stored, the current ids are saved
        // unchanged.
        List<Long> mIds = new ArrayList<>();
        // mNew is the caller's list itself, so the removals below also change albumIds.
        List<Long> mNew = albumIds;
        // The stored order comes from the previous call, or from onItemMoved after a drag.
        List<Long> mOld = SPUtil.getList(getActivity(), "albumids");
        if (mOld != null && mOld.size() > 0) {
            // The loop runs from the end so that removals don't shift items not yet visited. id is
            // a primitive long, so remove boxes it and deletes by value rather than by index.
            for (int i = mNew.size() - 1; i >= 0; i--) {
                long id = mNew.get(i);
                if (!mOld.contains(id)) {
                    mIds.add(id);
                    mNew.remove(id);
                }
            }
            for (int i = mOld.size() - 1; i >= 0; i--) {
                long id = mOld.get(i);
                if (!mNew.contains(id)) {
                    mOld.remove(id);
                }
            }
            mIds.addAll(mOld);
            mNew = mIds;
        }
        SPUtil.putList(getActivity(), "albumids", mNew);
        return mNew;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // mItemTouchHelper exists only once a parse has attached it, which is also when the
        // adapter that calls this method is created.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onItemMoved(List<Long> ids) {
        // The next getFinalLongs merges this saved order with the current ids.
        SPUtil.putList(getActivity(), "albumids", ids);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request 18 only reloads the albums; request 19 copies the picked item into the folder
        // named by the "ALBUM_NAME" extra and then reloads.
        if (requestCode == 18) {
            new AsyncAlbumDataParser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (requestCode == 19) {
            mWaitingDialog = WaitingDialog.build(getContext());
            mWaitingDialog.show();
            // The context, URI and name are read now, so the background task does not read them
            // from the fragment later.
            final Context context = getContext();
            final Uri uri = data.getData();
            final String new_album = data.getStringExtra("ALBUM_NAME");
            final String uriStr = uri.toString();
            // The copy runs on the thread pool, so the dialog is drawn and dismissed after it.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // The item type is told apart by which MediaStore content URI its string
                    // contains. A URI that matches neither copies nothing, yet the dialog is still
                    // dismissed and the list reloaded.
                    if (uriStr.contains(AppConfig.I_URI.toString())) {
                        CCGUtils.CopyFileToFloder(context, CCGUtils.QueryPhoto(context, uri), -1L, new_album, 0, true);
                    } else if (uriStr.contains(AppConfig.V_URI.toString()))
                        CCGUtils.CopyFileToFloder(context, CCGUtils.QueryVideo(context, uri), -1L, new_album, 0, true);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    mWaitingDialog.dismiss();
                    new AsyncAlbumDataParser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onItemClick(AlbumItem item, boolean isPick) {
        if (isPick) {
            // mType starts as ALBUM_Gallery (2), so picks are sent unless setType(0) was called; a
            // non-pick click with a null item sends nothing.
            if (mType != 0) {
                CCGUtils.sendHomeEvent("AlbumPick_onItemClick", item);
            }
        } else {
            if (item != null) {
                CCGUtils.sendHomeEvent("gallery_onItemClick", item.getChildren(), item.getAlbumName());
            }
        }
    }

    /**
     * Performs one load of all albums: the background step builds the data and the main-thread
     * step installs it. A fresh instance is needed for each run, because an AsyncTask executes
     * only once.
     */
    class AsyncAlbumDataParser extends AsyncTask<Void, Void, AlbumData> {

        /**
         * Maps each bucket id to its album. Both cursor loops fill it, so photos and videos from
         * one folder share an AlbumItem.
         */
        private Map<Long, AlbumItem> albumMap = new HashMap<>();

        public AsyncAlbumDataParser() {
        }

        protected AlbumData doInBackground(Void... params) {
            // A detached fragment or a missing resolver yields null, which onFinishParserData
            // ignores.
            if (getActivity() == null) {
                return null;
            }
            Cursor pCursor = null;
            Cursor vCursor = null;
            ContentResolver resolver = getActivity().getContentResolver();
            if (resolver == null) {
                return null;
            }
            // Holds bucket ids in order of first appearance; the indexOf checks add each bucket
            // only once.
            List<Long> albumIds = new ArrayList<>();
            int p_titleIndex;
            int p_dataIndex;
            int p_dateIndex;
            int p_bucketIdIndex;
            int p_bucketDisplayNameIndex;
            int p_idIndex;
            int p_sizeIndex;
            int v_titleIndex;
            int v_dataIndex;
            int v_dateIndex;
            int v_durationIndex;
            int v_bucketIdIndex;
            int v_bucketDisplayNameIndex;
            int v_idIndex;
            int v_sizeIndex;
            // Both queries sort by date_modified ascending, so items enter each album oldest
            // first. albumIds lists photo buckets in the order of their oldest photo, and buckets
            // holding only videos are appended after all of them.
            pCursor = resolver.query(AppConfig.I_URI, CCGUtils.getPhotoDataBaseProject(), null, null, "date_modified ASC");
            vCursor = resolver.query(AppConfig.V_URI, CCGUtils.getVideoDataBaseProject(), null, null, "date_modified ASC");
            if (pCursor != null) {
                p_idIndex = pCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                p_titleIndex = pCursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE);
                p_dataIndex = pCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                p_sizeIndex = pCursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
                p_dateIndex = pCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
                p_bucketIdIndex = pCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                p_bucketDisplayNameIndex = pCursor
                        .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

                if (pCursor.moveToFirst()) {
                    String p_title;
                    int p_id;
                    String p_path;
                    long p_dateToken;
                    long p_size;
                    long p_bucketId;
                    String p_bucketDisplayName;
                    AlbumItem album;
                    PhotoItem item;

                    int count = pCursor.getCount();
                    // The loop runs by count rather than on moveToNext, so every path, each
                    // continue included, must advance the cursor itself or the same row would be
                    // read again.
                    for (int i = 0; i < count; i++) {

                        p_bucketId = pCursor.getLong(p_bucketIdIndex);
                        p_bucketDisplayName = pCursor.getString(p_bucketDisplayNameIndex);
                        p_id = pCursor.getInt(p_idIndex);
                        p_title = pCursor.getString(p_titleIndex);
                        p_path = pCursor.getString(p_dataIndex);
                        p_dateToken = CCGUtils.getSecondLong(pCursor, p_dateIndex);
                        p_size = pCursor.getLong(p_sizeIndex);
                        // Photo rows with a null path are skipped, as video rows are below.
                        if (p_path == null) {
                            pCursor.moveToNext();
                            continue;
                        }
                        if (!this.albumMap.containsKey(p_bucketId)) {
                            // The album folder is the path up to the last slash:
                            // /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera. A path without
                            // a slash creates no album, so a later row of the same bucket is
                            // tested again.
                            int p_last = p_path.lastIndexOf('/');
                            if (p_last < 0) {
                                Log.d(TAG, "AsyncAlbumDataParser Not a valid album!");
                                pCursor.moveToNext();
                                continue;
                            }
                            // The first row seen for a bucket fixes the album's name and folder.
                            album = new AlbumItem(p_bucketId, p_bucketDisplayName,
                                    p_path.substring(0, p_last));
                            this.albumMap.put(p_bucketId, album);
                            // Null paths were skipped above, so only the id check matters here.
                            if (p_path != null && albumIds.indexOf(p_bucketId) < 0) {
                                albumIds.add(p_bucketId);
                            }
                        } else {
                            album = this.albumMap.get(p_bucketId);
                        }
                        item = new PhotoItem(p_id, p_title, p_path, p_bucketId,
                                p_bucketDisplayName, p_size);
                        item.setDateToken(p_dateToken);
                        album.put(item);
                        pCursor.moveToNext();
                    }
                }
            }
            // Video rows reuse albums already created from photos, so a folder holding both shows
            // as one album with both kinds of item.
            if (vCursor != null) {
                v_idIndex = vCursor.getColumnIndex(MediaStore.Video.VideoColumns._ID);
                v_titleIndex = vCursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE);
                v_dataIndex = vCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
                v_dateIndex = vCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED);
                v_durationIndex = vCursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                v_bucketIdIndex = vCursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
                v_bucketDisplayNameIndex = vCursor
                        .getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
                v_sizeIndex = vCursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE);
                if (vCursor.moveToFirst()) {
                    String v_title;
                    int v_id;
                    String v_path;
                    long v_duration;
                    long v_dateToken;
                    long v_size;
                    long v_bucketId;
                    String v_bucketDisplayName;
                    AlbumItem album;
                    VideoItem item;
                    int count = vCursor.getCount();
                    for (int j = 0; j < count; j++) {
                        v_bucketId = vCursor.getLong(v_bucketIdIndex);
                        v_bucketDisplayName = vCursor.getString(v_bucketDisplayNameIndex);
                        v_id = vCursor.getInt(v_idIndex);
                        v_title = vCursor.getString(v_titleIndex);
                        v_path = vCursor.getString(v_dataIndex);
                        v_dateToken = CCGUtils.getSecondLong(vCursor, v_dateIndex);
                        v_duration = vCursor.getLong(v_durationIndex);
                        v_size = vCursor.getLong(v_sizeIndex);
                        if (v_path != null) {
                            if (!this.albumMap.containsKey(v_bucketId)) {
                                int v_last = v_path.lastIndexOf('/');
                                if (v_last < 0) {
                                    Log.d(TAG, "AsyncAlbumDataParser Not a valid album!");
                                    vCursor.moveToNext();
                                    continue;
                                }
                                album = new AlbumItem(v_bucketId, v_bucketDisplayName,
                                        v_path.substring(0, v_last));
                                this.albumMap.put(v_bucketId, album);
                                if (albumIds.indexOf(v_bucketId) < 0) {
                                    albumIds.add(v_bucketId);
                                }
                            } else {
                                album = this.albumMap.get(v_bucketId);
                            }
                            item = new VideoItem(v_id, v_title, v_path, v_bucketId,
                                    v_bucketDisplayName, v_duration, v_size);
                            item.setDateToken(v_dateToken);
                            album.put(item);
                        }
                        vCursor.moveToNext();
                    }
                }
            }
            // Reorders the ids by the saved order without dropping any of them; the map is passed
            // on as built.
            albumIds = getFinalLongs(albumIds);
            AlbumData data = new AlbumData(albumIds, this.albumMap);
            // The cursors are closed only after both loops finish; the data keeps the item objects
            // built from the rows, not the cursors.
            if (pCursor != null && !pCursor.isClosed()) {
                pCursor.close();
            }
            if (vCursor != null && !vCursor.isClosed()) {
                vCursor.close();
            }
            return data;
        }

        protected void onPostExecute(AlbumData result) {
            super.onPostExecute(result);
            // A cancelled task delivers nothing to the views.
            if (isCancelled())
                return;
            onFinishParserData(result);
        }

        private void onFinishParserData(AlbumData data) {
            // album_recycle is null once onDestroyView has unbound it, so a parse that finishes
            // after that point is dropped here.
            if (album_recycle == null || data == null)
                return;
            // Every finished parse builds a new adapter and drag helper instead of updating the
            // old ones. mItemTouchHelper is replaced here because onStartDrag drives the helper
            // attached to the current list.
            AlbumAdapter mAlbumAdapter = new AlbumAdapter(getActivity(), data, AlbumAllFragment.this, mIsAdd, false);
            mAlbumAdapter.setClickListener(AlbumAllFragment.this);
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAlbumAdapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(album_recycle);
            album_recycle.setAdapter(mAlbumAdapter);
            mAdapterWatchdog = mAlbumAdapter;
            // The empty hint is shown for zero albums and hidden again by a later non-empty parse.
            mEmptyHint.setVisibility(data.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onAddClick() {
        // Opens the create-album dialog when the adapter reports an add click.
        CreatAddDialog();
    }

    private void CreatAddDialog() {
        if (getActivity() == null) {
            return;
        }
        // Tracks the dialog for onBackPressed; it is cleared whenever the dialog goes, by its
        // buttons, by a touch outside or by back.
        dialogVisable = true;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add, null);
        final EditText editText = (EditText) view.findViewById(R.id.new_albumName);
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.create_album)
                .setCancelable(true)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogVisable = false;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString();
                        // A blank name shows a warning instead. TextUtils.isEmpty only catches an
                        // empty string, so a name made of spaces goes on to CreateAlnum. The
                        // dialog closes in both cases.
                        if (TextUtils.isEmpty(name)) {
                            Utils.showToast(getActivity(), getString(R.string.tv_null));
                        } else {
                            CreateAlnum(name);
                        }
                        dialogVisable = false;
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialogVisable = false;
                        dialog.dismiss();
                    }
                }).create();
        dialog.setView(view);
        dialog.show();
    }

    private void CreateAlnum(String albumName) {
        // An existing empty directory is reused; a non-empty one, or a file or unreadable folder of
        // that name, counts as an existing album and stops here.
        String mPath = AppConfig.EXTERNAL_DIR + "/" + albumName;
        File file = new File(mPath);
        if (!file.exists()) {
            file.mkdir();
        } else if (file.list() == null || file.list().length > 0) {
            Utils.showToast(getContext(), getString(R.string.album_existn));
            return;
        }
        // Once the folder exists, in add mode only ALBUM_PICK announces it, as
        // "AlbumPick_AddDirectly", and other types create the folder without an event. Outside add
        // mode, "GridPick_Add" is sent whatever mType is.
        if (mIsAdd) {
            if (mType == ALBUM_PICK) {
                CCGUtils.sendHomeEvent("AlbumPick_AddDirectly", mPath);
            }
        } else {
            CCGUtils.sendHomeEvent("GridPick_Add", mPath);
        }
    }

    /**
     * Returns true when the press was used to close the create-album dialog, and false when the
     * caller should handle back itself.
     */
    public boolean onBackPressed() {
        if (!dialogVisable)
            return false;
        if (dialog != null)
            dialog.dismiss();
        return true;
    }

    @Override
    public void onLongClick() {
        toggleSetting();
    }
}
