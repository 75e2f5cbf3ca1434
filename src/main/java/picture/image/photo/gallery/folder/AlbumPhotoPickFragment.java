/*
 * Lists the device's image albums, one per MediaStore bucket, in a RecyclerView whose album order
 * is saved in preferences and survives reloads. onCreateView binds the views and starts
 * AsyncAlbumDataParser, which groups image rows by bucket off the main thread. getFinalLongs
 * merges the order it finds with the saved order, and the main thread then builds an AlbumAdapter
 * with drag-to-reorder. Album clicks and setting toggles are passed on through
 * CCGUtils.sendHomeEvent. The add button opens a dialog that creates an empty folder, then either
 * picks media to copy into it (request 19, followed by a reload) or sends the folder path. setType
 * has to run before onCreateView, because initView and the adapter read mType.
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

import picture.image.photo.gallery.folder.adapters.AlbumAdapter;
import picture.image.photo.gallery.folder.ctrls.AdapterWatchdog;
import picture.image.photo.gallery.folder.models.AlbumData;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.SPUtil;
import picture.image.photo.gallery.folder.utils.Utils;
import picture.image.photo.gallery.folder.widgets.OnStartDragListener;
import picture.image.photo.gallery.folder.widgets.SimpleItemTouchHelperCallback;
import picture.image.photo.gallery.folder.widgets.WaitingDialog;

import selfie.app.camera.R;

public class AlbumPhotoPickFragment extends Fragment implements OnStartDragListener, AlbumAdapter.AlbumItemClickListener {
    /**
     * Values for mType. ALBUM_GRID_PICK_Gallery gives a black background, the adapter's grid flag
     * and the "gridpick" click tag; ALBUM_PICK turns on head-click and add-directly events.
     */
    public static final int ALBUM_PICK = 1, ALBUM_Gallery = 2, ALBUM_GRID_PICK_Gallery = 3;
    @BindView(R.id.album_recycle)
    RecyclerView album_recycle;
    @BindView(R.id.progress)
    ProgressBar mProgressBar;

    @BindView(R.id.empty_hint)
    LinearLayout mEmptyHint;
    Unbinder unbinder;
    /**
     * True while the create-album dialog is showing; onBackPressed reads it to decide whether to
     * use up the back press.
     */
    private boolean dialogVisable = false;
    private AdapterWatchdog mAdapterWatchdog;
    /**
     * Comes from the "is_add" argument. It is passed to the adapter and, in CreateAlnum, chooses
     * between picking media for the new folder and sending its path.
     */
    private boolean mIsAdd = false;
    private WaitingDialog mWaitingDialog;
    private SharedPreferences mPref;
    private AlertDialog dialog;
    private int mType = ALBUM_Gallery;
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Opens the "SpUtil" preferences file on first use and caches it in mPref.
     */
    private SharedPreferences getSp(Context context) {
        if (mPref == null)
            mPref = context.getSharedPreferences("SpUtil", Context.MODE_PRIVATE);
        return mPref;
    }

    /**
     * Takes effect only if called before onCreateView, since the layout and the adapter are set up
     * from mType there.
     */
    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_new, null);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        // The load is asynchronous, so the list is still empty when this view is returned; the
        // adapter arrives later in onFinishParserData.
        parseData();
        return view;
    }

    private void initView(View view) {
        album_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (mType == ALBUM_GRID_PICK_Gallery)
            album_recycle.setBackgroundColor(AppConfig.RECYCLE_COLOR_BLACK);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsAdd = getArguments().getBoolean("is_add");
        }
    }

    private void parseData() {
        mPref = getSp(getActivity());
        // The thread-pool executor lets this load run alongside other AsyncTasks instead of
        // waiting behind them on the serial executor.
        new AsyncAlbumDataParser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Needs the adapter that onFinishParserData sets; it is reached from onLongClick, which that
     * adapter fires. Item animations are turned off whenever the list scrolls, then setting mode
     * is flipped and its new state is reported.
     */
    public void toggleSetting() {
        final AlbumAdapter albumAdapter = ((AlbumAdapter) album_recycle.getAdapter());
        albumAdapter.setClickListener(this);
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


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, album_recycle is null, and onFinishParserData checks for that in case the
        // load finishes after the view is gone.
        unbinder.unbind();
        // A copy still running must not outlive the dialog's window.
        if (mWaitingDialog != null)
            mWaitingDialog.dismiss();
    }

    /**
     * Each run has its own albumMap, so a reload rebuilds every album from scratch.
     */
    private class AsyncAlbumDataParser extends AsyncTask<Void, Void, AlbumData> {
        private Map<Long, AlbumItem> albumMap = new HashMap<>();

        @Override
        protected AlbumData doInBackground(Void... params) {
            if (getActivity() == null) return null;
            ContentResolver cr = getActivity().getContentResolver();
            if (cr == null) return null;

            // Rows come newest first. Rows A (bucket 5), B (bucket 7), C (bucket 5) give album ids
            // [5, 7], and album 5 holds A then C.
            Cursor cursor = cr.query(AppConfig.I_URI,
                    CCGUtils.getPhotoDataBaseProject(),
                    null, null, "date_modified DESC");
            if (cursor == null) return null;

            // getColumnIndex returns -1 for a column that is missing from the projection, rather
            // than throwing.
            int columnIndexOrThrowI_ID = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int columnIndexOrThrowI_TITLE = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            int columnIndexOrThrowI_DATA = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int columnIndexOrThrowI_MODIFIED = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
            int columnIndexOrThrowI_BACKET_ID = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int columnIndexOrThrowI_BACKET_NAME = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int columnIndexOrThrowI_SIZE = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);

            List<Long> albumIds = new ArrayList<>();

            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                PhotoItem mediaItem;
                // The loop runs for the row count taken up front and advances the cursor by hand
                // on each pass, including the skip path.
                for (int i = 0; i < count; i++) {
                    long item_bucket_id = cursor.getLong(columnIndexOrThrowI_BACKET_ID);
                    String item_bucket_name = cursor.getString(columnIndexOrThrowI_BACKET_NAME);
                    int item_photo_id = cursor.getInt(columnIndexOrThrowI_ID);
                    String item_photo_title = cursor.getString(columnIndexOrThrowI_TITLE);
                    String item_photo_path = cursor.getString(columnIndexOrThrowI_DATA);
                    long item_photo_date = CCGUtils.getSecondLong(cursor, columnIndexOrThrowI_MODIFIED);
                    long item_photo_size = cursor.getLong(columnIndexOrThrowI_SIZE);

                    // A row without a path is skipped; the other rows still make the albums.
                    if (item_photo_path == null) {
                        cursor.moveToNext();
                        continue;
                    }
                    AlbumItem folder;
                    // A bucket seen before gets this photo added to its existing AlbumItem.
                    if (albumMap.containsKey(item_bucket_id)) {
                        if (albumMap == null) return null;
                        folder = albumMap.get(item_bucket_id);
                    } else {
                        // A new album takes its folder from the parent directory of its first, and
                        // therefore newest, photo.
                        folder = new AlbumItem(item_bucket_id,
                                item_bucket_name,
                                new File(item_photo_path).getParent());
                        albumMap.put(item_bucket_id, folder);
                        // albumIds gets each bucket once, in the order its newest photo appears.
                        if (item_photo_path != null && albumIds.indexOf(item_bucket_id) < 0)
                            albumIds.add(item_bucket_id);
                    }

                    mediaItem = new PhotoItem(item_photo_id,
                            item_photo_title,
                            item_photo_path,
                            item_bucket_id,
                            item_bucket_name,
                            item_photo_size);
                    mediaItem.setDateToken(item_photo_date);
                    // Photos are added in cursor order, so each album's children run newest first.
                    folder.put(mediaItem);
                    cursor.moveToNext();
                }
            }
            // getFinalLongs also writes the merged order to preferences, on this background
            // thread.
            AlbumData albumData = new AlbumData(getFinalLongs(albumIds), albumMap);
            cursor.close();
            return albumData;
        }

        @Override
        protected void onPostExecute(final AlbumData data) {
            super.onPostExecute(data);
            // Results of a cancelled or failed run are dropped, leaving any current list in place.
            if (data == null || isCancelled()) return;
            onFinishParserData(data);
        }

        private void onFinishParserData(final AlbumData data) {
            // album_recycle is null once onDestroyView has unbound the views.
            if (data == null || album_recycle == null) return;
            final AlbumAdapter adapter;
            // The fragment is passed as both the drag-start listener and the click listener.
            adapter = new AlbumAdapter(getActivity(), data, AlbumPhotoPickFragment.this, mIsAdd, mType == ALBUM_GRID_PICK_Gallery);
            adapter.setClickListener(AlbumPhotoPickFragment.this);
            // The touch helper drives drags through the adapter; onStartDrag later calls it, so it
            // has to exist before any drag starts.
            mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
            mItemTouchHelper.attachToRecyclerView(album_recycle);
            album_recycle.setAdapter(adapter);
            mAdapterWatchdog = adapter;
            // The empty hint shows only when no album was built.
            mEmptyHint.setVisibility(data.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Merges the bucket ids found now with the saved order. Ids not yet saved come first, in
     * reverse of their found order; saved ids that are no longer found are dropped; the rest keep
     * their saved order. With found [5,7,9] and saved [7,3,5], 9 is new, 3 is dropped, and the
     * result is [9,7,5]. With nothing saved, the found order is kept. In every case the result is
     * saved back under "albumids".
     */
    @NonNull
    private List<Long> getFinalLongs(List<Long> albumIds) {
        List<Long> storedIds = SPUtil.getList(getActivity(), "albumids");
        List<Long> mergedIds = new ArrayList<>();
        if (storedIds != null && storedIds.size() > 0) {
            // Walks backward so that removing an element does not shift the indexes still to be
            // visited. The long is boxed, so remove deletes by value, not by index.
            for (int i = albumIds.size() - 1; i >= 0; i--) {
                long aid = albumIds.get(i);
                if (!storedIds.contains(aid)) {
                    mergedIds.add(aid);
                    albumIds.remove(aid);
                }
            }
            // Also walks backward so removals are safe. storedIds ends up holding only ids that
            // were found now.
            for (int i = storedIds.size() - 1; i >= 0; i--) {
                long history = storedIds.get(i);
                if (!albumIds.contains(history)) {
                    storedIds.remove(history);
                }
            }
            mergedIds.addAll(storedIds);
            albumIds = mergedIds;
        }
        SPUtil.putList(getActivity(), "albumids", albumIds);
        return albumIds;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Saving the dragged order lets the next getFinalLongs keep it.
     */
    @Override
    public void onItemMoved(List<Long> list) {
        SPUtil.putList(getActivity(), "albumids", list);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        // A result for request 9 is handed to the host activity, which then finishes. Request 19
        // comes from CreateAlnum's gallery pick.
        if (requestCode == 9 && data != null) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else if (requestCode == 19) {
            mWaitingDialog = WaitingDialog.build(getContext());
            mWaitingDialog.show();
            final Context context = getContext();
            final Uri uri = data.getData();
            final String name = data.getStringExtra("ALBUM_NAME");
            // The URI string decides between copying an image and copying a video; a URI matching
            // neither copies nothing but still triggers a reload.
            final String uriStr = uri.toString();
            // The copy runs on the thread pool, so the waiting dialog is drawn while it lasts.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    if (uriStr.contains(AppConfig.I_URI.toString())) {
                        CCGUtils.CopyFileToFloder(context,
                                CCGUtils.QueryPhoto(context, uri),
                                -1L,
                                name, 0, true);

                    } else if (uriStr.contains(AppConfig.V_URI.toString()))
                        CCGUtils.CopyFileToFloder(context,
                                CCGUtils.QueryVideo(context, uri),
                                -1L,
                                name, 0, true);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // The reload runs after the copy so the new album shows the copied item.
                    mWaitingDialog.dismiss();
                    new AsyncAlbumDataParser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * A head click sends an event only in ALBUM_PICK mode. A normal album click sends the album's
     * children and name under a tag chosen by grid mode.
     */
    @Override
    public void onItemClick(AlbumItem item, boolean isHead) {
        if (isHead) {
            if (mType == ALBUM_PICK) {
                CCGUtils.sendHomeEvent("AlbumPick_onItemClick", item);
            }
            return;
        }
        if (item == null)
            return;
        ArrayList<MediaItem> sets = item.getChildren();
        if (mType == ALBUM_GRID_PICK_Gallery) {
            CCGUtils.sendHomeEvent("gridpick_onItemClick", sets, item.getAlbumName());
        } else {
            CCGUtils.sendHomeEvent("gallery_PickonItemClick", sets, item.getAlbumName());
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

    /**
     * Every way the dialog can close resets dialogVisable. An empty name shows a toast, and the
     * dialog closes without creating anything.
     */
    private void CreatAddDialog() {
        dialogVisable = true;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add, null);
        final EditText editText = view.findViewById(R.id.new_albumName);
        dialog = new AlertDialog.Builder(getContext())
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
                        String name = editText.getText().toString();
                        if (TextUtils.isEmpty(name))
                            Utils.showToast(getContext(), getString(R.string.tv_null));
                        else
                            CreateAlnum(name);
                        dialogVisable = false;
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogVisable = false;
                        dialog.dismiss();
                    }
                })
                .create();
        // The input view is attached after create() and before show().
        dialog.setView(view);
        dialog.show();
    }

    /**
     * A folder that already exists is reused only if it is empty. A non-empty folder, or a file or
     * unreadable folder of that name, is rejected, so two albums never share one folder.
     */
    private void CreateAlnum(String name) {
        // The album is a direct child folder of AppConfig.EXTERNAL_DIR that takes the typed name.
        String path = AppConfig.EXTERNAL_DIR + "/" + name;
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdir();
        else if (dir.list() == null || dir.list().length > 0) {
            Utils.showToast(getContext(), getString(R.string.album_existn));
            return;
        }
        // When not adding, media is picked for the new folder with request 19. When adding in
        // ALBUM_PICK mode, the path is sent straight away. In the other add modes, only the folder
        // is created.
        if (!mIsAdd)
            CCGUtils.pickImageFromGallery(this, 19, path, true);
        else if (mType == ALBUM_PICK) {
            CCGUtils.sendHomeEvent( "AlbumPick_AddDirectly", path);
        }
    }

    /**
     * Returns true when it used up the back press by closing the create dialog; otherwise returns
     * false so the host handles back.
     */
    public boolean onBackPressed() {
        if (!dialogVisable) return false;
        dialog.dismiss();
        return true;
    }
}
