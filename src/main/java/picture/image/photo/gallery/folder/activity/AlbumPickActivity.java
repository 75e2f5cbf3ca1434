/*
 * Lets the user pick a target album for the media list passed in the "dataSet" extra and copies
 * each item into it on a background task. The album list fragment reports its choices as
 * HomeEvents. An album click starts AsyncCopyDataTask. An add-directly event launches a grid
 * picker, and the picker's multi-pick result is copied into the named folder. Both copy tasks
 * share the Filecount and progress fields and drive their progress dialog through UpdateHandler
 * messages handled on the main thread. A task that copies at least one item returns the copies as
 * "added_list" with RESULT_OK, then finishes the activity.
 */
package picture.image.photo.gallery.folder.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import picture.image.photo.gallery.folder.AlbumAllFragment;
import picture.image.photo.gallery.folder.event.HomeEvent;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.ServiceUtil;
import picture.image.photo.gallery.folder.utils.Utils;
import picture.image.photo.gallery.folder.widgets.DetailBottomMenu;
import picture.image.photo.gallery.folder.widgets.WaitingDialog;

import selfie.app.camera.R;

public class AlbumPickActivity extends AppCompatActivity {
    /**
     * Message codes for UpdateHandler: 1 resets the counter and opens the dialog, 2 counts one
     * handled item, and 3 closes the dialog.
     */
    private static final int SHOW_DIALOG = 1;
    private static final int UPDATE_DIALOG = 2;
    private static final int HIDE_DIALOG = 3;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ml_menu_add)
    ImageView mlMenuAdd;
    @BindView(R.id.ml_menu_camera)
    ImageView mlMenuCamera;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_title_blod)
    TextView mTitle_blod;
    @BindView(R.id.tv_album)
    TextView tvAlbum;
    @BindView(R.id.tv_photo)
    TextView tvPhoto;

    @BindView(R.id.menu_select)
    DetailBottomMenu menuSelect;
    @BindView(R.id.menu_unselect)
    LinearLayout menuUnselect;
    @BindView(R.id.content)
    FrameLayout content;
    @BindView(R.id.album_children)
    FrameLayout albumChildren;
    @BindView(R.id.bottom_layout)
    FrameLayout mBottom_layout;
    @BindView(R.id.state_bar)
    View stateBar;
    /**
     * Number of items in the current copy run, set in doInBackground and used as the denominator
     * in updateProgress.
     */
    private int Filecount;
    /**
     * Items handled so far; kept as a double, so progress / Filecount divides in floating point
     * rather than truncating to 0.
     */
    private double progress;

    /**
     * Media to copy, read from the launching intent's "dataSet" extra; both copy tasks walk it by
     * index.
     */
    private ArrayList<MediaItem> mDataSet;
    /**
     * Suffix of the grid-pick intent action, read from the preference key "intent_detailIndex"
     * with a default of 1.
     */
    private int mIndex;
    private ProgressBar progressbar;
    /**
     * Replaced in each task's onPreExecute; because it is built on the main thread, its messages
     * are handled there.
     */
    private UpdateHandler mHandler;
    private TextView progresstv;
    private AlertDialog dialog;
    private WaitingDialog mWaitingDialog;
    /**
     * Folder name from the last add-directly event, read by the copy loop once the picker returns.
     */
    private String mNewalbum_name;

    /**
     * Runs on the main thread; tags other than the two handled below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        String tag = event.getTag();
        switch (tag) {
            case "AlbumPick_onItemClick":
                onAlbumPicked(event.getAlbum());
                break;
            case "AlbumPick_AddDirectly": {
                mNewalbum_name = event.getMessage();
                Intent intent = new Intent();
                // The action is the grid-pick action followed by the preference index, so index 1
                // appends "1"; request code 34 routes the picked list back into onActivityResult.
                intent.setAction(AppConfig.ACTION_GRID_PICK + mIndex);
                intent.putExtra(AppConfig.ALBUM_PICK_LIMIT, false);
                startActivityForResult(intent, 34);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a null intent or a missing "result_multi_pick" list
        // ends the case with nothing copied.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 34:
                    if (data == null) {
                        break;
                    }
                    ArrayList<Uri> picked = data.getParcelableArrayListExtra("result_multi_pick");
                    if (picked == null) {
                        break;
                    }
                    mWaitingDialog.show();
                    // The copies run on the thread pool, so the waiting dialog is drawn and is
                    // dismissed only after every item is copied.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            for (int i = 0; i < picked.size(); i++) {
                                // Re-read from the field on each pass, so every item uses the name
                                // stored by the add-directly event.
                                final String mNewalbum_name = AlbumPickActivity.this.mNewalbum_name;
                                final Uri uri = picked.get(i);
                                String uriString = uri.toString();
                                // The kind of item is chosen by which content base the Uri string
                                // contains; a Uri that contains neither is skipped.
                                if (uriString.contains(AppConfig.I_URI.toString())) {
                                    CCGUtils.CopyFileToFloder(AlbumPickActivity.this,
                                            CCGUtils.QueryPhoto(AlbumPickActivity.this,
                                                    uri), -1, mNewalbum_name, i, true);
                                } else if (uriString.contains(AppConfig.V_URI.toString())) {
                                    CCGUtils.CopyFileToFloder(AlbumPickActivity.this,
                                            CCGUtils.QueryVideo(AlbumPickActivity.this,
                                                    uri), -1, mNewalbum_name, i, true);
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            mWaitingDialog.dismiss();
                            // Tells other screens to reload albums; this path sets no result and
                            // does not finish the activity.
                            CCGUtils.sendHomeEvent("update_album");
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Works as a toggle: if the progress dialog is already showing, it is closed and nothing new
     * is built. Otherwise a non-cancelable dialog with a 0 to 100 bar is created and filled with
     * the current counts.
     */
    private void CreatWaitingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            return;
        }
        dialog = new AlertDialog.Builder(this
        ).setTitle(R.string.add_to_album
        ).setCancelable(false).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_waiting, null);
        progressbar = view.findViewById(R.id.progress);
        progresstv = view.findViewById(R.id.progress_tv);
        progressbar.setMax(100);
        dialog.setView(view);
        dialog.show();
        updateProgress();
    }

    /**
     * Example: Filecount 4 and progress 1 give 1 / 4 * 100 = 25 on the bar and "1/4" as text. With
     * Filecount 0 the division is 0.0 / 0, which is NaN, and the int cast turns that into 0.
     */
    private void updateProgress() {
        progressbar.setProgress((int) (progress / Filecount * 100));
        progresstv.setText(((int) (progress)) + "/" + Filecount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so HomeEvents reach onMessageEvent only
        // while the activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_album_pick);
        ButterKnife.bind(this);
        // The returned value chooses the status-bar colour below: 3 on Lollipop or later sets
        // STATEBAR_COLOR.
        int state = Utils.StatusBarLightMode(this, true);
        initView();
        Intent intent = getIntent();
        mDataSet = intent.getParcelableArrayListExtra("dataSet");


        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        mIndex = sp.getInt("intent_detailIndex", 1);
        // The album list is put in pick mode with "is_add" true and placed in R.id.fragment under
        // the tag "Album_all".
        AlbumAllFragment fragment =
                (AlbumAllFragment) Fragment.instantiate(this, AlbumAllFragment.class.getName());

        fragment.setType(AlbumAllFragment.ALBUM_PICK);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_add", true);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fragment, fragment, "Album_all").commit();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && state == 3) {
            stateBar.setBackgroundColor(AppConfig.STATEBAR_COLOR);
        }
        ServiceUtil.initStateBar(this, stateBar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismissed here so the progress dialogs do not outlive their window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // mWaitingDialog is built in initView, which onCreate always calls before this point can
        // be reached.
        mWaitingDialog.dismiss();
    }

    /**
     * Hides the selection menus, the bottom layout and the bold title, turns the camera button
     * into a back button, and zeroes the content's bottom margin.
     */
    private void initView() {
        mWaitingDialog = WaitingDialog.build(this);
        mlMenuCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        menuSelect.setmEnable(true);
        menuSelect.hideGrid();
        mBottom_layout.setVisibility(View.GONE);
        mTitle_blod.setVisibility(View.GONE);
        menuSelect.setVisibility(View.GONE);
        menuUnselect.setVisibility(View.GONE);
        mlMenuCamera.setVisibility(View.VISIBLE);
        mlMenuAdd.setVisibility(View.GONE);
        mlMenuCamera.setImageResource(R.mipmap.common_btn_back);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
        lp.bottomMargin = 0;
        content.setLayoutParams(lp);

        toolbarTitle.setText(getString(R.string.add_to_album));
        // The action bar's own title is hidden; the text is shown in toolbarTitle instead.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Reached from the event handler on an album click; copies the whole mDataSet into that album.
     */
    public void onAlbumPicked(AlbumItem album) {
        CopyDataToAlbum(album);
    }

    private void CopyDataToAlbum(AlbumItem album) {
        new AsyncCopyDataTask(AlbumPickActivity.this
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, album);
    }

    /**
     * Copies mDataSet into the folder named by name, with album id -1 and the last flag true, as
     * the grid-pick path does.
     */
    public void AddDirectly(String name) {
        new AsyncAddDirectly(AlbumPickActivity.this
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, name);
    }


    /**
     * Runs the same loop as AsyncCopyDataTask, but the target is a folder name instead of an
     * AlbumItem, and no update_album event is sent on success.
     */
    class AsyncAddDirectly extends AsyncTask<String, Void, ArrayList<MediaItem>> {
        /**
         * The activity argument is not stored; the task reaches the activity through its
         * outer-class reference.
         */
        public AsyncAddDirectly(AlbumPickActivity activity) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mHandler = new UpdateHandler();
            mHandler.sendEmptyMessage(SHOW_DIALOG);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            mHandler.sendEmptyMessage(UPDATE_DIALOG);
        }

        @Override
        protected ArrayList<MediaItem> doInBackground(String... params) {
            // Set on the worker thread before the first publishProgress, so the dialog's
            // denominator is the list size.
            Filecount = mDataSet.size();
            String name = params[0];
            ArrayList<MediaItem> list = new ArrayList<>();
            for (int i = 0; i < Filecount; i++) {
                MediaItem item = mDataSet.get(i);
                // The name is tested once per item. A name under /system/media/ therefore shows
                // one toast per item and copies nothing, while progress still advances.
                if (name.contains("/system/media/")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showToast(
                                    AlbumPickActivity.this,
                                    getString(R.string.system_file)
                            );
                        }
                    });
                } else {
                    // A failed copy gives null and is not handed back.
                    MediaItem copied = CCGUtils.CopyFileToFloder(AlbumPickActivity.this, item, -1L, name, i, true);
                    if (copied != null) list.add(copied);
                }
                // Counts every item, whether copied, skipped or failed, so progress reaches
                // Filecount at the end.
                publishProgress();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<MediaItem> list) {
            super.onPostExecute(list);
            mHandler.sendEmptyMessage(HIDE_DIALOG);
            Intent intent = new Intent();
            // With nothing copied, no result is set and the caller gets the default canceled
            // result.
            if (list.size() > 0) {
                intent.putParcelableArrayListExtra("added_list", list);
                setResult(RESULT_OK, intent);
            }
            AlbumPickActivity.this.finish();
        }

    }


    /**
     * Constructed on the main thread in onPreExecute, so it handles its messages there and keeps
     * dialog updates off the worker thread.
     */
    class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == SHOW_DIALOG) {
                progress = 0;
                CreatWaitingDialog();
            } else if (msg.what == UPDATE_DIALOG) {
                // One UPDATE message arrives per publishProgress, so progress counts the items
                // handled.
                progress++;
                updateProgress();
            } else if (msg.what == HIDE_DIALOG) {
                if (dialog != null)
                    dialog.dismiss();
            }
        }

    }

    /**
     * Copies every item of mDataSet into the picked album and reports one progress step per item.
     */
    class AsyncCopyDataTask extends AsyncTask<AlbumItem, Void, ArrayList<MediaItem>> {
        public AsyncCopyDataTask(AlbumPickActivity activity) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mHandler = new UpdateHandler();
            mHandler.sendEmptyMessage(SHOW_DIALOG);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            mHandler.sendEmptyMessage(UPDATE_DIALOG);
        }

        @Override
        protected ArrayList<MediaItem> doInBackground(AlbumItem... params) {
            Filecount = mDataSet.size();
            AlbumItem album = params[0];
            ArrayList<MediaItem> list = new ArrayList<>();
            for (int i = 0; i < Filecount; i++) {
                MediaItem item = mDataSet.get(i);
                String path = album.getFloderPath();
                // The album path is tested per item: for a system folder, each item shows the
                // system_file toast and nothing is copied.
                if (path.contains("/system/media/")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showToast(
                                    AlbumPickActivity.this,
                                    getString(R.string.system_file));
                        }
                    });
                } else {
                    // Unlike the add-directly paths, this passes the album's id and false as the
                    // last flag.
                    MediaItem copied = CCGUtils.CopyFileToFloder(AlbumPickActivity.this, item, album.getAlbumId(), path, i, false);
                    if (copied != null) list.add(copied);
                }
                publishProgress();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<MediaItem> list) {
            super.onPostExecute(list);
            mHandler.sendEmptyMessage(HIDE_DIALOG);
            Intent intent = new Intent();
            // update_album is sent only when something was copied.
            if (list.size() > 0) {
                intent.putParcelableArrayListExtra("added_list", list);
                setResult(RESULT_OK, intent);
                CCGUtils.sendHomeEvent("update_album");
            }
            AlbumPickActivity.this.finish();
        }

    }
}
