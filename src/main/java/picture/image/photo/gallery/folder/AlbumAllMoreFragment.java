/*
 * Shows a grid of media items for one album, lets child screens delete or add items, and reports
 * the net changes back to the host activity. getInstance passes the pick flag through the fragment
 * arguments and the item list through WeakDataHolder under "dataSet". onCreate reads both back,
 * and onViewCreated builds an AlbumMoreAdapter that also serves as the AdapterWatchdog recording
 * removed and added items. Results from request codes 9 and 18 update that adapter, and
 * onActivityBackPressed packs the recorded lists into the activity result. The host activity must
 * implement ISelectorMediator.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.adapters.AlbumMoreAdapter;
import picture.image.photo.gallery.folder.ctrls.AdapterWatchdog;
import picture.image.photo.gallery.folder.ctrls.ISelectorMediator;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.TimeLineDataProvider;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.WeakDataHolder;
import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;

import selfie.app.camera.R;

public class AlbumAllMoreFragment extends CCGalleryBaseFragment {
    /**
     * Read in onCreate and handed as-is to the adapter; it stays null when
     * WeakDataHolder.getInstance() returns null.
     */
    private ArrayList<MediaItem> mAlbumDataSet;
    @BindView(R.id.empty_hint)
    LinearLayout mEmptyHint;
    @BindView(R.id.grid)
    DragSelectRecyclerView mGridView;

    private GridLayoutManager mGridLayoutManager;
    private ISelectorMediator mSelectorMediator;
    private RecyclerView.ItemAnimator mListItemAnimator;
    private AdapterWatchdog mAdapterWatchdog;
    /**
     * Taken from the "ISPICK" argument; when true the grid gets a black background and the adapter
     * receives the same flag.
     */
    private boolean mIspick;
    /**
     * Added items from another folder that are not shown in this grid but are merged into
     * "added_list" on back press; created on first use.
     */
    private ArrayList<MediaItem> mTempList;

    private Unbinder unbinder;

    /**
     * Only the flag goes into the Bundle; the list goes through WeakDataHolder, so onCreate
     * depends on that holder still having it under "dataSet".
     */
    public static AlbumAllMoreFragment getInstance(ArrayList<MediaItem> dataSet, boolean isPick) {
        AlbumAllMoreFragment fragment = new AlbumAllMoreFragment();
        Bundle args = new Bundle();
        args.putBoolean("ISPICK", isPick);
        WeakDataHolder.getInstance().saveData("dataSet",dataSet);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        setmType(CCG_MORE);
        super.onAttach(context);

        FragmentActivity activity = getActivity();
        // Fails at attach time so later calls through mSelectorMediator never hit a host without
        // the interface.
        if (activity instanceof ISelectorMediator) {
            mSelectorMediator = (ISelectorMediator) activity;
        } else {
            throw new ClassCastException("TimeLineFragment parent activity must impl ISelectorMediator");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Assumes creation through getInstance; without arguments getArguments() is null here.
        mIspick = args.getBoolean("ISPICK");

        if (WeakDataHolder.getInstance() != null)
            mAlbumDataSet = (ArrayList<MediaItem>) WeakDataHolder.getInstance().getData("dataSet");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed child results change nothing.
        if (resultCode != Activity.RESULT_OK)
            return;

        // 18 is the request code used by onAddClicked.
        if (requestCode == 9 || requestCode == 18) {
            if (AppConfig.HAS_SCENE_TRANSITION) {
                // Lets the Parcelable MediaItem extras be unmarshalled with the app's class
                // loader.
                data.setExtrasClassLoader(MediaItem.class.getClassLoader());
            }

            ArrayList<MediaItem> deleteList = data.getParcelableArrayListExtra("delete_list");
            if (deleteList != null) {
                mAdapterWatchdog.removeMediaList(deleteList);
                CCGUtils.sendHomeEvent("update_album");
                mSelectorMediator.onBackDeleteUpdate(deleteList);
            }

            ArrayList<MediaItem> addedList = data.getParcelableArrayListExtra("added_list");
            // Passes the same data up as this activity's result so the changes reach the next
            // screen too.
            if (deleteList != null || addedList != null) 
                getActivity().setResult(Activity.RESULT_OK, data);
            if (addedList != null) 
                checkFloder(addedList);

        }
    }

     @Override
     protected void onAddMoreItem(ArrayList<MediaItem> itemList) {
        checkFloder(itemList);

     }

    /**
     * Only the first added item's folder is compared with the first album item's folder. For
     * example, album in folder A and added items from A go into the adapter, while items from B
     * are stashed in mTempList. A null or empty list, or an empty album, is ignored.
     */
    private void checkFloder(ArrayList<MediaItem> addedList){
         if(addedList != null && addedList.size()>0 && mAlbumDataSet!=null && mAlbumDataSet.size()>0){
             if(addedList.get(0).getFloderPath().equals(mAlbumDataSet.get(0).getFloderPath())){
                 mAdapterWatchdog.addMediaList(addedList);
             }else{
                 if(mTempList==null)
                     mTempList =new ArrayList<>();
                 mTempList.addAll(addedList);
             }
         }
    }


    

    @Override
    View findGridViewItemByTag(Object tag) {
        return mGridView.findViewWithTag(tag);
    }

 
    @Override
    RecyclerView.ViewHolder getGridViewChildViewHolder(@NonNull View view) {
        return mGridView.getChildViewHolder(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against
        // container.
        View view = inflater.inflate(R.layout.fragment_album_more, null);
        // Must bind before initView, which uses mGridView.
        unbinder = ButterKnife.bind(this, view);
        initView(view);

        return view;
    }

    private void initView(View view) {
        if (mIspick)
            mGridView.setBackgroundColor(AppConfig.RECYCLE_COLOR_BLACK);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Three columns only until the adapter's own span count replaces it below.
        mGridLayoutManager = new GridLayoutManager(getContext(), 3);
        mGridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mGridView.setLayoutManager(mGridLayoutManager);

        RecyclerView.RecycledViewPool pool = mGridView.getRecycledViewPool();
        pool.setMaxRecycledViews(3, 25);

        // Kept so onNeedListItemAnimation can restore it after onNeedlessListItemAnimation removes
        // it.
        mListItemAnimator = mGridView.getItemAnimator();

        AlbumMoreAdapter adapter = new AlbumMoreAdapter(getContext(), mAlbumDataSet, this, mIspick);

     mGridLayoutManager.setSpanCount(adapter.getSpanCount());
        mGridView.setAdapter(adapter);

        // The result, reenter and back-press handlers use this, so they rely on the view having
        // been created.
        mAdapterWatchdog = adapter;

 
        if (mSelectorMediator != null) 
            mSelectorMediator.onSelectorCreate(adapter);


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
    public void onAddClicked(ArrayList<MediaItem> list, int flag) {
        try {
            Intent intent = new Intent();
            // The flag is appended to the action, so each flag selects a different pick screen; if
            // none resolves, the exception is only logged.
            intent.setAction(AppConfig.ACTION_GALLERY_ALBUM_PICK + flag);
            intent.putParcelableArrayListExtra("dataSet", list);
            startActivityForResult(intent, 18);
        } catch (Exception ex) {
            Log.e("CCGalleryBaseFragment", "onAddClicked activity not find");
        }
    }

    @Override
    public void OnGridClicked(ArrayList<Uri> uriList, ArrayList<MediaItem> list) {
        CCGUtils.sendHomeEvent("MoreClickGrid", list, uriList);
    }



 
    
	@Override
    public void onAlbumTitleClicked(View v, AlbumItem ai, boolean selected) {
        
    }

    @Override
    public void onMediaMoreClicked(View v, MoreAlbumItem ai, boolean selected) {
        
    }




    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {

            data.setExtrasClassLoader(MediaItem.class.getClassLoader());

            MediaItem currentMediaItem = data.getParcelableExtra("media");
            if (currentMediaItem != null) {
                // Scrolls only when the item is outside the visible range; for example, with rows
                // 10 to 30 visible, position 45 scrolls, but 20 does not.
                int scrollToPos = mAdapterWatchdog.findMediaItemAdapterPosition(currentMediaItem.getId());

                int firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();

                if (scrollToPos < firstVisibleItem || scrollToPos > lastVisibleItem)
                    mGridView.scrollToPosition(scrollToPos);
            }

            // Holds the shared-element transition until the grid has laid out;
            // PostponedEnterLayoutListener restarts it.
            getActivity().supportPostponeEnterTransition();

            mGridView.requestLayout();
            mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new PostponedEnterLayoutListener());

        }

    }

    

    @Override
    public void onActivityBackPressed() {
        Intent intent = new Intent();
        // Each list is added to the intent only if it is non-empty; the added list combines the
        // adapter's additions with the stashed mTempList.
        ArrayList<MediaItem> removedMediaList = mAdapterWatchdog.getRemovedMediaList();
        if(removedMediaList!=null && removedMediaList.size()!=0)
                intent.putParcelableArrayListExtra("delete_list", removedMediaList);

        ArrayList<MediaItem> addedMediaList = mAdapterWatchdog.getAddedMediaList();
        if(mTempList!=null&&mTempList.size()!=0){
            if(addedMediaList == null)
                addedMediaList = new ArrayList<>();
            addedMediaList.addAll(mTempList);
        }
        if(addedMediaList!=null && addedMediaList.size()!=0)
            intent.putParcelableArrayListExtra("added_list", addedMediaList);
        // RESULT_OK is set whenever either list is non-null, even when it was empty and no extra
        // was added.
        if( removedMediaList != null||addedMediaList!=null)
            getActivity().setResult(Activity.RESULT_OK,intent);

        // An empty grid also triggers an album refresh on the home screen.
        if(mGridView.getChildCount()==0)
            CCGUtils.sendHomeEvent("update_album");
    }







    @Override
    public void onLoadFinished(TimeLineDataProvider dp) {
        
    }


 

    @Override
    public void onNoMediaItemToSelect() {
        // Nothing in this class hides the hint again.
        mEmptyHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHasMediaItemToSelect() {
        
    }

    @Override
    public void onNeedlessListItemAnimation() {
        mGridView.setItemAnimator(null);
    }

    @Override
    public void onNeedListItemAnimation() {
        mGridView.setItemAnimator(mListItemAnimator);
    }

 

  

 

    @Override
    protected void addCaptureMediaItem(MediaItem mi) {
        
    }

    @Override
    int getFilterType() {
        // Fixed filter type for this page, separate from the CCG_MORE type set in onAttach.
        return 1;
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, mEmptyHint and mGridView are null.
        unbinder.unbind();
    }

 
	/**
	 * A one-shot listener: on the first layout pass it removes itself, using the API name that
	 * matches the SDK level, then resumes the postponed enter transition.
	 */
	class PostponedEnterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

            getActivity().supportStartPostponedEnterTransition();

        }

    }
 


}
