/*
 * Shows the device's photos and videos in a time-grouped grid and keeps it in step with other
 * screens. AsyncLoadDataTask queries photo and video cursors from the MediaStore on a worker
 * thread, then on the main thread updateGridViewAdapter builds an AsyncTimeLineAdapter from them.
 * That adapter is set on the grid, handed to the host's ISelectorMediator and kept as the
 * AdapterWatchdog that later results and captures edit. HomeEvent messages and activity results
 * either reload everything through a new task or change the current adapter in place. A scroll
 * listener keeps the header date in line with the first visible row.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import picture.image.photo.gallery.folder.activity.AlbumPickActivity;
import picture.image.photo.gallery.folder.adapters.AsyncTimeLineAdapter;
import picture.image.photo.gallery.folder.ctrls.AdapterWatchdog;
import picture.image.photo.gallery.folder.ctrls.ISelectorMediator;
import picture.image.photo.gallery.folder.event.HomeEvent;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.DataItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.TimeLineDataProvider;
import picture.image.photo.gallery.folder.models.TimePoint;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.Utils;
import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;

import selfie.app.camera.R;

/**
 * The host activity must implement ISelectorMediator, or onAttach throws ClassCastException.
 */
public class TimeLineFragment extends CCGalleryBaseFragment{
    /**
     * Shown by onNoMediaItemToSelect and hidden with INVISIBLE, so it keeps its space in the
     * layout.
     */
    @BindView(R.id.empty_hint)
    LinearLayout mEmptyHint;

    @BindView(R.id.grid)
    DragSelectRecyclerView mGridView;
    /**
     * Set in onCreateView and released in onDestroyView, which also sets the bound view fields
     * back to null.
     */
    Unbinder unbinder;

    /**
     * Header date text, changed only when the first visible row's date differs from mLastDate.
     */
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.top_title)
    RelativeLayout topTitle;
    /**
     * Filled by SetTitleLocation with locality and sub-locality from reverse geocoding.
     */
    @BindView(R.id.location)
    TextView Location;
    private GridLayoutManager mGridLayoutManager;
    private ISelectorMediator mSelectorMediator;
    /**
     * The grid's default animator, captured in onViewCreated so onNeedListItemAnimation can
     * restore it after animations were switched off with null.
     */
    private RecyclerView.ItemAnimator mListItemAnimator;
    /**
     * Same object as the current adapter, and null until the first load reaches
     * updateGridViewAdapter.
     */
    private AdapterWatchdog mAdapterWatchdog;
    private Activity mActivity;
    /**
     * Passed to every new adapter built in updateGridViewAdapter.
     */
    private Handler handler = new Handler();
    /**
     * Both cursors are replaced on each completed load and passed to the next adapter.
     */
    private Cursor mAllPhotosCur;
    private Cursor mAllVideoCur;
    /**
     * Starts empty, so the first non-empty date found while scrolling always updates the header.
     */
    private String mLastDate = "";

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        // Dispatched on the main thread; tags not listed here are ignored.
        switch (event.getTag()){
            case "addCaptureMediaItem":
                // A capture triggers a full reload of both cursors rather than a single insert.
                new AsyncLoadDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case "onCapturePhotoIntent":
                onCapturePhotoIntent(event.isFlag(),event.getIndex());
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


        }
    }

    @Override
    protected void onAddMoreItem(ArrayList<MediaItem> selectedItems) {

    }

    @Override
    protected void addCaptureMediaItem(MediaItem item) {
        // Before the first load finishes there is no adapter, so the item is not added here.
        if (mAdapterWatchdog != null) {
            mAdapterWatchdog.addCaptureMediaItem(item);
        }
    }

    @Override
    int getFilterType() {
        return 1;
    }

    @Override
    public void onAttach(Context context) {
        setmType(CCG);
        super.onAttach(context);
        // Cached so the background task and adapter creation can reach the content resolver and
        // activity.
        mActivity = getActivity();
        if (mActivity instanceof ISelectorMediator) {
            mSelectorMediator = (ISelectorMediator) mActivity;
        } else {
            throw new ClassCastException("TimeLineFragment parent activity must impl ISelectorMediator");
        }


    }

    @Override
    public void onActivityBackPressed() {
    }

    @Override
    View findGridViewItemByTag(Object tag) {
        // Returns null once the view is gone, because unbinding sets mGridView to null.
        return mGridView != null ? mGridView.findViewWithTag(tag) : null;
    }

    @Override
    RecyclerView.ViewHolder getGridViewChildViewHolder(@NonNull View childView) {
        return mGridView.getChildViewHolder(childView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline,null);
        // Fills every @BindView field from the inflated view.
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Four columns only until the first adapter arrives; updateGridViewAdapter replaces both
        // the span count and the span lookup.
        mGridLayoutManager = new GridLayoutManager(getContext(), 4);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mGridView.setLayoutManager(mGridLayoutManager);
        // Lets the recycled pool keep up to 25 views for each of view types 3 and 4.
        mGridView.getRecycledViewPool().setMaxRecycledViews(3, 25);
        mGridView.getRecycledViewPool().setMaxRecycledViews(4, 25);
        mListItemAnimator = mGridView.getItemAnimator();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The load starts before the view exists; if it ends first, the guard in
        // updateGridViewAdapter returns without building an adapter.
        new AsyncLoadDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9) {
                if (AppConfig.HAS_SCENE_TRANSITION) {
                    // Gives the extras a class loader that can rebuild the MediaItem parcelables
                    // when AppConfig.HAS_SCENE_TRANSITION is set.
                    data.setExtrasClassLoader(MediaItem.class.getClassLoader());
                }
                // Deletions are applied before additions.
                ArrayList<MediaItem> deletedList = data.getParcelableArrayListExtra("delete_list");
                if (deletedList != null) {
                    mAdapterWatchdog.removeMediaList(deletedList);
                }
                ArrayList<MediaItem> addedList = data.getParcelableArrayListExtra("added_list");
                if (addedList != null && addedList.size() > 0) {
                    checkItem(addedList);
                }
            } else if (requestCode == 16) {
                // With no returned Uri, the temp capture file is sent on as a
                // "Gallery_saveCapturePhoto" event instead of being queried.
                if (data == null||data.getData() ==null) {
                    CCGUtils.sendHomeEvent("Gallery_saveCapturePhoto", getCaptureTempFile());
                }else {
                    // The returned Uri is looked up as a photo row and inserted; the following
                    // event then makes onMessageEvent start a full reload.
                    MediaItem item = CCGUtils.QueryPhoto(mActivity,data.getData());
                    if (item != null) {
                        mAdapterWatchdog.addCaptureMediaItem(item);
                    }
                    CCGUtils.sendHomeEvent("addCaptureMediaItem");
                }


            }else if(requestCode == 18){
                // Request code 18 is the one onAddClicked uses, so returning from the album picker
                // reloads the grid.
                new AsyncLoadDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        }
    }
    // Only items from the default camera folder are added to the timeline
    private void checkItem(ArrayList<MediaItem> addedList){
        // Only the first item's folder is checked, so the list is added whole or not at all: for
        // [a in the camera dir, b elsewhere], both a and b are added.
        if(addedList!= null&&addedList.size()>0&&addedList.get(0).getFloderPath().equals(AppConfig.DEFAULT_CAMERA_DIR)){
            mAdapterWatchdog.addMediaList(addedList);
        }

    }
    /**
     * Runs when returning from the media view: it scrolls the returned item into view and holds
     * the enter transition until the grid has laid out again, so the target view exists.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            data.setExtrasClassLoader(MediaItem.class.getClassLoader());
            MediaItem media = data.getParcelableExtra("media");
            if (media != null) {
                int position = mAdapterWatchdog.findMediaItemAdapterPosition(media.getId());
                int firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();
                // With rows 10 to 30 visible, position 45 scrolls the grid while position 20
                // leaves it where it is.
                if (position < firstVisibleItem || position > lastVisibleItem) {
                    mGridView.scrollToPosition(position);
                }
            }
            getActivity().supportPostponeEnterTransition();
            mGridView.requestLayout();
            mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Removed on the first callback, so the postponed transition starts once;
                        // the method name differs before Jelly Bean.
                        mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    getActivity().supportStartPostponedEnterTransition();
                }
            });
        }
    }

    @Override
    public void onNoMediaItemToSelect() {
        mEmptyHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHasMediaItemToSelect() {
        mEmptyHint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onNeedlessListItemAnimation() {
        // A null animator turns off item change animations until onNeedListItemAnimation restores
        // the saved one.
        mGridView.setItemAnimator(null);
    }

    @Override
    public void onNeedListItemAnimation() {
        mGridView.setItemAnimator(mListItemAnimator);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound views are null, which findGridViewItemByTag and
        // updateGridViewAdapter check for.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the host drop the adapter it received in onSelectorCreate.
        if (mSelectorMediator != null) {
            mSelectorMediator.onSelectorDestroy();
        }

    }

    @Override
    public void onAlbumTitleClicked(View view, AlbumItem item, boolean selected) {
    }

    @Override
    public void onMediaMoreClicked(View view, MoreAlbumItem item, boolean selected) {

    }

    /**
     * Builds a fresh adapter on every load from the current cursors and replaces the previous
     * adapter in the grid, the mediator and mAdapterWatchdog.
     */
    private void updateGridViewAdapter() {
        // Returns without any change when the fragment is detached or has no view yet.
        if(mActivity==null||handler==null||mGridLayoutManager==null||mGridView==null) {

            return;
        }

        AsyncTimeLineAdapter adapter = new AsyncTimeLineAdapter(mActivity, mAllPhotosCur, mAllVideoCur, this, handler);
        // Span count and span lookup come from the adapter and are set before setAdapter, so the
        // first layout uses them.
        mGridLayoutManager.setSpanCount(adapter.getSpanCount());
        mGridLayoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        mGridView.setAdapter(adapter);
        if (mSelectorMediator != null) {
            mSelectorMediator.onSelectorCreate(adapter);
        }
        mAdapterWatchdog = adapter;
    }

    @Override
    public void onAddClicked(ArrayList<MediaItem> selectedList, int typePick) {
        try {
            Intent intent = new Intent();
            intent.setAction(AppConfig.ACTION_GALLERY_ALBUM_PICK + typePick);
            intent.putParcelableArrayListExtra("dataSet", selectedList);
            startActivityForResult(intent, 18);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(getContext(), AlbumPickActivity.class);
            intent.putParcelableArrayListExtra("dataSet", selectedList);
            startActivityForResult(intent, 18);
        }

    }

    @Override
    public void onLoadFinished(TimeLineDataProvider dataProvider) {

        if (mGridView != null) {
            mGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (!(layoutManager instanceof GridLayoutManager)) {
                        return;
                    }
                    int firstVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    AsyncTimeLineAdapter adapter = (AsyncTimeLineAdapter) mGridView.getAdapter();
                    // While selecting, the header is hidden by toggleSelect, so it is not updated.
                    if (adapter.ismIsInSelectMode()) {
                        return;
                    }

                    // Any exception from the lookup or the casts is swallowed, and the header
                    // keeps its last date.
                    try {
                        DataItem dataItem = adapter.getItem(firstVisibleItem);
                        int type = dataItem.getDataType();
                        String date = "";
                        // Title rows give a TimePoint date and media rows a MediaItem date; other
                        // row types give an empty string.
                        if (type == DataItem.TYPE_TITLE) {
                            date = ((TimePoint) dataItem).getDateFormatted();
                        } else if (type == DataItem.TYPE_MEDIA) {

                            date = ((MediaItem) dataItem).getDateFormatted();
                        }
                        // Scrolling within one date sets nothing; crossing from one date to the
                        // next sets the new text and shows the header.
                        if (!date.equals(mLastDate)) {
                            mLastDate = date;
                            topTitle.setVisibility(View.VISIBLE);
                            time.setText(date);
                        }

                    } catch (Exception e) {
                    }


                }
            });

        }
    }

    @Override
    public void OnGridClicked(ArrayList<Uri> uris, ArrayList<MediaItem> mediaItems) {
        CCGUtils.sendHomeEvent("timeAllGrid",mediaItems,uris);
    }

    private void SetTitleLocation(AsyncTimeLineAdapter adapter,String title){
        // Takes the adapter's first time entry for this title and turns it into a latitude and
        // longitude pair for a one-result reverse lookup.
        String Timeitem = adapter.getTimeFirst(title);
        double[] location = Utils.getlocation(Timeitem);
        try {
            Geocoder geocoder = new Geocoder(getContext());
            List<Address> locations = geocoder.getFromLocation(location[0], location[1], 1);
            // With no address found, the location text is cleared.
            if (locations == null || locations.size() <= 0){
                Location.setText("");
                return;
            }
            Address address = locations.get(0);

            String Locality = address.getLocality();
            String SubLocality = address.getSubLocality();

            // Java string concatenation writes "null" for whichever part the address lacks.
            Location.setText(Locality+SubLocality);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void toggleSelect(boolean isSelect) {
        // Hidden during selection mode and shown again on exit, matching the scroll listener
        // skipping updates while selecting.
        topTitle.setVisibility(isSelect?View.GONE:View.VISIBLE);
    }

    public void selectTimeAlbum(long time, boolean select,int position) {
        // Relies on an adapter already being set on the grid.
        getAdapter().selectTimeAlbum(time,select,position);
    }

    private AsyncTimeLineAdapter getAdapter() {
        return (AsyncTimeLineAdapter) mGridView.getAdapter();
    }

    public void clearSelectAll() {
        getAdapter().SelectAll(false);
    }

    public void SelectAll() {
        getAdapter().SelectAll(true);
    }

    /**
     * The result is always true; onPostExecute runs on the main thread and publishes both cursors
     * together.
     */
    class AsyncLoadDataTask extends AsyncTask<Void, Void, Boolean> {
        private Cursor photosCur, videoCur;

        @Override
        protected Boolean doInBackground(Void... params) {
            // Both cursors are queried into this task on the worker thread and handed to the
            // fragment together on the main thread in onPostExecute. Older cursors are overwritten
            // without being closed here.
            if (mActivity != null && mActivity.getContentResolver() != null) {
                // Both queries sort newest-modified first.
                photosCur = mActivity.getContentResolver().query(AppConfig.I_URI, CCGUtils.getPhotoDataTimeProject(), null,
                        null, MediaStore.MediaColumns.DATE_MODIFIED +" DESC");
                videoCur = mActivity.getContentResolver().query(AppConfig.V_URI, CCGUtils.getVideoDataTimeProject(),
                        null, null, MediaStore.MediaColumns.DATE_MODIFIED +" DESC");
            }
            // Also reached when no query ran, leaving the cursors null for the adapter.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mAllPhotosCur = photosCur;
            mAllVideoCur = videoCur;
            updateGridViewAdapter();
        }
    }

}
