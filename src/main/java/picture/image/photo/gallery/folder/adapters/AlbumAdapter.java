/*
 * A RecyclerView adapter lists albums from an AlbumData: each row shows the first child's
 * thumbnail, the album name and the child count. When mWithAdd is true, an extra add row sits at
 * adapter position 0. Album rows map to mAlbumIds indexes by subtracting one when that row exists,
 * and mAlbum_map gives the AlbumItem for each id. A setting mode switches the right button to
 * delete, shows a drag handle and animates the cover's left margin. Drag swaps and deletions
 * report the new id order through OnStartDragListener.onItemMoved. A confirmed delete runs
 * AsyncDelete in the background and then removes the album in DeleteItem.
 */
package picture.image.photo.gallery.folder.adapters;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import picture.image.photo.gallery.folder.ctrls.AdapterWatchdog;
import picture.image.photo.gallery.folder.models.AlbumData;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.AsyncModel;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.DialogUtil;
import picture.image.photo.gallery.folder.utils.FzAlertDialog;
import picture.image.photo.gallery.folder.utils.Utils;
import picture.image.photo.gallery.folder.widgets.ItemTouchHelperAdapter;
import picture.image.photo.gallery.folder.widgets.OnStartDragListener;

import selfie.app.camera.R;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter, AdapterWatchdog {
    /**
     * Album id to AlbumItem; rows, clicks and deletes all reach an album through an id taken from
     * mAlbumIds.
     */
    private Map<Long, AlbumItem> mAlbum_map;
    /**
     * Display order of album ids; it stays null when AlbumData has none, and then no album row
     * binds or reacts to taps.
     */
    private List<Long> mAlbumIds;
    private Context mContext;
    private boolean isSetting = false;
    /**
     * Turned on by setSetting and left on until setAnimationFalse, so binds after a mode change
     * animate the margin instead of setting it.
     */
    private boolean mAnimationEnable = false;
    private AlbumItemClickListener mListener;
    private OnStartDragListener mDragStartListener;
    private AlbumData mData;
    /**
     * Created in showDialog and then driven by AsyncDelete's callbacks.
     */
    private ProgressDialog pd;
    private boolean mWithAdd, mGrid;


    public AlbumAdapter(Context context, AlbumData data, OnStartDragListener mStartDragListener, boolean withAdd, boolean mGrid) {
        this.mContext = context;
        this.mData = data;
        // With null data every other field keeps its default and getItemCount returns 0, so no row
        // is ever bound.
        if (mData != null) {

            if (mData != null && mData.getAlbum_ids() != null) {
                this.mAlbumIds = mData.getAlbum_ids();
            }
            this.mAlbum_map = mData.getAlbumMap();
            this.mDragStartListener = mStartDragListener;
            this.mWithAdd = withAdd;
            this.mGrid = mGrid;
        }
    }

    public boolean isSetting() {
        return isSetting;
    }

    public void setSetting(boolean setting) {
        // notifyDataSetChanged rebinds every visible row, and with animation enabled each one
        // slides its margin to the new mode.
        mAnimationEnable = true;
        isSetting = setting;
        notifyDataSetChanged();
    }

    public void setClickListener(AlbumItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new AlbumHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_album_item, parent, false));
        } else {
            return new AlbumAddHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_album_item_add, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with the add row and three albums there are four items; position 0 is type 1,
        // and positions 1 to 3 are type 0, mapping to ids at indexes 0 to 2.
        return (position == 0 && mWithAdd) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add row needs no data; its holder wires its clicks in its own constructor.
        if (getItemViewType(position) == 0) {
            onBindNormalView(holder, position + (mWithAdd ? -1 : 0));
        }
    }

    private void onBindNormalView(final RecyclerView.ViewHolder holder, final int position) {

        if (mAlbumIds == null || mAlbum_map == null) return;
        final AlbumHolder albumHolder = (AlbumHolder) holder;
        final long albumId = mAlbumIds.get(position);
        final AlbumItem albumItem = mAlbum_map.get(albumId);
        final List<MediaItem> children = albumItem.getChildren();
        // The first child supplies the cover and media type, so every album is expected to hold at
        // least one child.
        MediaItem mediaItem = children.get(0);
        albumHolder.btn_right.setImageResource(isSetting ? R.mipmap.album_btn04_delete : R.mipmap.album_btn02_next);

        albumHolder.btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside setting mode a tap on this button does nothing.
                if (isSetting) { // delete
                    DialogUtil.showAlertDialog(mContext, mContext.getString(R.string.sure_delete), 0, new ConfirmDeleteListener());
                }
            }

            class ConfirmDeleteListener implements FzAlertDialog.DialogOnClickListener {
                @Override
                public void onPositiveClick(DialogInterface dlg) {
                    // The position captured at bind time may be stale by now; DeleteItem looks the
                    // album up again by its id.
                    if (mDragStartListener == null || children == null) return;
                    // Carries the children to delete, the album id and the bind-time position
                    // through the background task.
                    AsyncModel asyncModel = new AsyncModel(children, albumId, position);
                    AsyncDelete ad = new AsyncDelete();
                    // THREAD_POOL_EXECUTOR runs the task in parallel rather than queuing it behind
                    // other AsyncTasks on the default serial executor.
                    ad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, asyncModel);
                }

                @Override
                public void onNegativeClick(DialogInterface dlg) {

                }
            }
        });

        // The cover's media type picks the overload; a child of any other type leaves the row's
        // image and texts as they were.
        if (mediaItem.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO) { // IMAGE
            onBindView(albumHolder, (PhotoItem) mediaItem, albumItem.getChildCount());

        } else if (mediaItem.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO) { // VIDEO
            onBindView(albumHolder, (VideoItem) mediaItem, albumItem.getChildCount());
        }
        albumHolder.move.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN starts a drag; returning false lets the touch continue to other
                // handlers.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(albumHolder);
                }
                return false;
            }
        });
        if (mAnimationEnable) {
            startAnimation(albumHolder);
        } else {
            // Without animation the margin jumps straight to its end value, matching the end
            // points used by startAnimation.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) albumHolder.photo_flt.getLayoutParams();
            lp.leftMargin = Utils.dp2px(mContext.getResources(), isSetting ? 50 : 10);
            albumHolder.move.setVisibility(isSetting ? View.VISIBLE : View.GONE);
        }
    }

    public void toggleSetting() {
        setSetting(!isSetting);
    }

    public boolean getSetting() {
        return isSetting;
    }

    private void startAnimation(final AlbumHolder albumHolder) {

        // Entering setting mode animates from 10 to 50 dp, leaving it animates from 50 to 10 dp,
        // over 400 ms.
        ValueAnimator va = ValueAnimator.ofInt(Utils.dp2px(mContext.getResources(), isSetting ? 10 : 50), Utils.dp2px(mContext.getResources(), isSetting ? 50 : 10));
        va.setDuration(400);
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // When leaving setting mode the handle hides as soon as the slide begins; when
                // entering, it appears only once the slide ends.
                if (!isSetting) albumHolder.move.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isSetting) albumHolder.move.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) albumHolder.photo_flt.getLayoutParams();
                layoutParams.leftMargin = (int) valueAnimator.getAnimatedValue(); //update margin
                // Setting the params again asks for a new layout, so each frame's margin is
                // applied.
                albumHolder.photo_flt.setLayoutParams(layoutParams); //set your layout again with new margin
            }
        });
        va.start();
    }

    private void onBindView(final AlbumHolder holder, final PhotoItem item, int childCount) {
        // A holder that already shows this item id is left alone, so a rebind from a mode toggle
        // does not reload the image.
        if (item == null || holder.getPhotoId() == item.getId()) return;
        holder.time.setVisibility(View.INVISIBLE);
        holder.title.setText(item.getAlbumName()); // name
        holder.title.setTextColor(Color.parseColor(mGrid ? "#ffffff" : "#1f1f1f"));
        // Concatenation turns the count into text; passing the int would make setText treat it as
        // a string resource id.
        holder.count.setText("" + childCount); // count

        // The path signature keys the disk cache per file, the 5% thumbnail shows first as a quick
        // preview, and the memory cache is skipped.
        Glide.with(mContext)
                .load(item.getFilePath())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.mipmap.icon_photo2)
                .error(R.mipmap.icon_photo6)
                .signature(new StringSignature(item.getFilePath()))
                .thumbnail(0.05f)
                .centerCrop()
                .dontAnimate()
                .skipMemoryCache(true)
                .into(holder.photo);
        // The prefix keeps photo and video keys apart when ids coincide; the same key serves as
        // transition name and row tag.
        String key = "photo_" + String.valueOf(item.getId());
        ViewCompat.setTransitionName(holder.photo, key);
        holder.itemView.setTag(key);

        holder.setPhotoId(item.getId());
    }

    private void onBindView(final AlbumHolder holder, final VideoItem item, int childCount) {
        if (item == null || holder.getPhotoId() == item.getId()) return;
        long duration = item.getDuration();

        holder.time.setVisibility(View.VISIBLE);
        holder.time.setText(CCGUtils.timeFormat(duration)); // time

        holder.title.setText(item.getAlbumName()); // name

        holder.title.setTextColor(Color.parseColor(mGrid ? "#ffffff" : "#1f1f1f"));
        holder.count.setText("" + childCount); // count

        String path = item.getThumbnailPath(mContext);

        // Falls back to the video file itself when there is no thumbnail path or the thumbnail
        // file no longer exists.
        if (path == null || !new File(path).exists()) {
            path = item.getFilePath();
        }

        if (path != null) {
            Glide.with(mContext)
                    .load(path)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.mipmap.icon_photo2)
                    .error(R.mipmap.icon_photo5)
                    .signature(new StringSignature(item.getFilePath()))
                    .thumbnail(0.1f)
                    .centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .into(holder.photo);
        }
        String key = "video_" + String.valueOf(item.getId());
        ViewCompat.setTransitionName(holder.photo, key);
        holder.itemView.setTag(key);
        holder.setPhotoId(item.getId());
    }

    @Override
    public int getItemCount() {
        // Album count plus one when the add row is shown.
        return mData == null ? 0 : mData.getCount() + (mWithAdd ? 1 : 0);
    }

    public void setAnimationFalse() {
        this.mAnimationEnable = false;
    }

    @Override
    public void onItemDismiss(int position) {
        // The id is read from the list before its entry is removed, so the map loses the same
        // album.
        mAlbum_map.remove(mAlbumIds.get(position + (mWithAdd ? -1 : 0)));
        mAlbumIds.remove(position + (mWithAdd ? -1 : 0));
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Positions are converted to list indexes before the swap; the listener then gets the
        // reordered ids.
        Collections.swap(mAlbumIds, fromPosition + (mWithAdd ? -1 : 0), toPosition + (mWithAdd ? -1 : 0));
        mDragStartListener.onItemMoved(mAlbumIds);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void addMediaList(ArrayList<MediaItem> addList) {
        int size = addList.size();
        if (size > 0) {
            MediaItem mediaItem = addList.get(0);
            // The album is taken from the first item only; when the list size equals that album's
            // child count, its id leaves the order list.
            long album_id = mediaItem.getAlbumId();
            AlbumItem albumItem = mAlbum_map.get(album_id);
            if (size == albumItem.getChildren().size()) {
                // A boxed Long argument selects remove(Object), so the id is removed by value, not
                // by index.
                mAlbumIds.remove(album_id);
                mDragStartListener.onItemMoved(mAlbumIds);
            }
        }

    }

    @Override
    public void removeMediaList(ArrayList<MediaItem> removeList) {

    }

    @Override
    public int findMediaItemAdapterPosition(long id) {
        return 0;
    }

    @Override
    public void addCaptureMediaItem(MediaItem item) {

    }

    @Override
    public ArrayList<MediaItem> getAddedMediaList() {
        return null;
    }

    @Override
    public ArrayList<MediaItem> getRemovedMediaList() {
        return null;
    }

    public interface AlbumItemClickListener {
        void onItemClick(AlbumItem albumItem, boolean withAdd);

        void onAddClick();

        void onLongClick();
    }

    class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView photo, move, btn_right;
        private TextView title, time, count;
        private FrameLayout photo_flt;
        /**
         * Id last bound into this holder; onBindView compares against it to skip repeat loads.
         */
        private long photoId;

        public AlbumHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.photo);
            move = (ImageView) itemView.findViewById(R.id.move);
            btn_right = (ImageView) itemView.findViewById(R.id.btn_right);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            count = (TextView) itemView.findViewById(R.id.count);
            photo_flt = (FrameLayout) itemView.findViewById(R.id.photo_flt);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (!isSetting && mAlbumIds != null)
            {
                // getAdapterPosition reflects moves and removals since binding, unlike the
                // position captured in onBindNormalView.
                AlbumItem albumItem = mAlbum_map.get(mAlbumIds.get(getAdapterPosition() + (mWithAdd ? -1 : 0)));
                if (mListener != null) {
                    mListener.onItemClick(albumItem, mWithAdd);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mListener != null && !isSetting) {
                mListener.onLongClick();
            }
            // Returning true consumes the long press, so the ordinary click does not also fire.
            return true;
        }

        public void setPhotoId(long photoId) {
            this.photoId = photoId;
        }

        public long getPhotoId() {
            return photoId;
        }
    }

    class AlbumAddHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView photo_add;

        public AlbumAddHolder(View itemView) {
            super(itemView);
            photo_add = (ImageView) itemView.findViewById(R.id.photo);
            photo_add.setOnClickListener(this);
            // Taps on the image and on the rest of the row both lead to onAddClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onAddClick();
            }
        }
    }

    /**
     * Builds a centred horizontal progress dialog; it is called from onPreExecute, on the main
     * thread.
     */
    private void showDialog() {
        pd = new ProgressDialog(mContext);
        pd.setTitle("请稍等");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置进度的风格，风格为水平进度条
        pd.getWindow().setGravity(Gravity.CENTER);// 设置ProgressDialog 的显示位置
        pd.show();// 让ProgressDialog显示

    }

    private class AsyncDelete extends AsyncTask<AsyncModel, String, AsyncModel> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        @Override
        protected void onPostExecute(AsyncModel result) {
            // Runs on the main thread after the background deletes, so the collections and
            // notifications change only here.
            pd.dismiss();
            DeleteItem(result.getAlbum_id(), result.getPosition());
        }

        @Override
        protected void onProgressUpdate(String... progresses) {
            super.onProgressUpdate(progresses);
            // Shows the index just published against the maximum; for three children the message
            // reads 0/3, 1/3, then 2/3.
            pd.setMessage(progresses[0] + "/" + pd.getMax());
            pd.setProgress(Integer.parseInt(progresses[0].toString()));
        }

        @Override
        protected AsyncModel doInBackground(AsyncModel... models) {
            // Only the first model is processed, and it is returned unchanged to onPostExecute.
            AsyncModel result = models[0];
            List<MediaItem> list = result.getList();
            if (list != null) {
                int size = list.size();
                if (size > 0) {
                    MediaItem mediaItem = list.get(0);
                    File floder = new File(mediaItem.getFloderPath());
                }
                // The maximum is set to the child count so the progress and message read against
                // it.
                pd.setMax(size);
                for (int i = 0; i < size; i++) {
                    MediaItem item = list.get(i);
                    // Each child deletes itself; the loop continues whatever each delete does, and
                    // the index is published afterwards.
                    item.delete(mContext);
                    publishProgress("" + i);
                }
            }
            return result;
        }
    }

    private void DeleteItem(long album_id, int position) {
        // The album's index now: a delete or move above it since bind shifted its row.
        position = mAlbumIds.indexOf(album_id);
        // Both removals use the id: the map by key, the list by value through the boxed Long.
        mAlbum_map.remove(album_id);
        mAlbumIds.remove(album_id);
        // The listener receives the id order without the deleted album.
        mDragStartListener.onItemMoved(mAlbumIds);
        // Adds one for the add row to get back to the adapter position; with the add row, list
        // index 2 becomes row 3.
        notifyItemRemoved(position + (mWithAdd ? 1 : 0));
        // Rebinds rows from position 0 up to the removed row; for list index 2 with the add row
        // this covers rows 0 to 2.
        notifyItemRangeChanged(0, position + (mWithAdd ? 1 : 0));
    }
}
