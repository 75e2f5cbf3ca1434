/*
 * Shows the user's picked photos and videos in a RecyclerView as fixed-size square thumbnails,
 * with a separate layout for each type and a duration label on videos. The list changes through
 * addItem, clear, and a tap on a cell, which removes that item. Each change first notifies the
 * RecyclerView and then every registered listener that has not been garbage-collected.
 * getMultiPicked turns the current list into content URIs. Each view holder remembers the id of
 * the item it last showed, so binding the same item again skips the image load.
 */
package picture.image.photo.gallery.folder.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.CCGUtils;

import selfie.app.camera.R;

public class MultiPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * The list being shown. setData swaps in the caller's list object itself and getData hands it
     * back, so the adapter and the caller share one list.
     */
    private ArrayList<MediaItem> data = new ArrayList<MediaItem>();
    /**
     * Side length in pixels used both for every cell's layout params and for Glide's decode size.
     */
    protected int mItemSize;
    /**
     * Listeners are held through weak references, so registering does not keep them alive. Entries
     * whose listener has been collected are skipped when notifying.
     */
    private ArrayList<WeakReference<OnMultiPickerPanelChangeListener>> mListeners;

    /**
     * Each callback fires after the list has changed and the RecyclerView has been notified.
     */
    public interface OnMultiPickerPanelChangeListener {
        void onMultiPickerItemAdd(MediaItem mediaItem);

        void onMultiPickerItemRemoved(MediaItem mediaItem);

        void onMultiPickerClear();
    }

    public MultiPickAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        Resources res = mContext.getResources();
        mItemSize = res.getDimensionPixelSize(R.dimen.gallery_multi_pick_item_size);
        mListeners = new ArrayList<WeakReference<OnMultiPickerPanelChangeListener>>();
    }

    /**
     * Makes no notify call, so the caller must refresh the view after swapping lists.
     */
    public void setData(ArrayList<MediaItem> list) {
        data = list;
    }

    public ArrayList<MediaItem> getData() {
        return data;
    }

    /**
     * Duplicates are found by identity (==), so registering the same listener twice still notifies
     * it only once per change.
     */
    public void registerMultiPickerPanelChangeListener(OnMultiPickerPanelChangeListener listener) {
        boolean find = false;
        for (WeakReference<OnMultiPickerPanelChangeListener> weakRef : mListeners) {
            OnMultiPickerPanelChangeListener l = weakRef.get();
            if (l != null && l == listener) {
                find = true;
                break;
            }
        }
        if (!find) {
            mListeners.add(new WeakReference<OnMultiPickerPanelChangeListener>(listener));
        }
    }

    /**
     * Removes the first matching entry. The break right after remove matters: continuing a
     * for-each over an ArrayList after modifying it would throw ConcurrentModificationException.
     */
    public void unRegisterMultiPickerPanelChangeListener(OnMultiPickerPanelChangeListener listener) {
        for (WeakReference<OnMultiPickerPanelChangeListener> weakRef : mListeners) {
            OnMultiPickerPanelChangeListener l = weakRef.get();
            if (l != null && l == listener) {
                mListeners.remove(weakRef);
                break;
            }
        }
    }

    // View types: 3 for photos, 4 for videos (media types 1 and 2)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout for the view type without attaching it, then forces it to an
        // mItemSize square. Any other view type, such as the unknown type from getItemViewType,
        // falls through to return null.
        View view = null;
        switch (viewType) {
            case SelectorAdapter.VIEW_TYPE_PHOTO:
                view = inflate(R.layout.multi_picker_item_photo, parent);
                setGridItemSize(view);
                return new PhotoViewHolder(view);
            case SelectorAdapter.VIEW_TYPE_VIDEO:
                view = inflate(R.layout.multi_picker_item_video, parent);
                setGridItemSize(view);
                return new VideoViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on media type. An item that is neither a photo nor a video binds nothing.
        MediaItem item = data.get(position);
        if (item.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO) {
            onBindPhotoView(holder, (PhotoItem) item, position);
        } else if (item.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO) {
            onBindVideoView(holder, (VideoItem) item, position);
        }
    }

    private void onBindPhotoView(RecyclerView.ViewHolder holder, PhotoItem item, int position) {
        if (item != null) {
            final PhotoViewHolder vh = (PhotoViewHolder) holder;
            // The reload is skipped when this holder already shows the item with this id, so
            // rebinding after a scroll or notify does not restart the load.
            if (vh.getPhotoId() != item.getId()) {
                    // The signature is the file path, so cached results are keyed by path. RESULT
                    // stores the resized, cropped image on disk, and skipMemoryCache keeps these
                    // thumbnails out of Glide's memory cache.
                    DrawableRequestBuilder<String> builder = Glide.with(mContext)
                            .load(item.getFilePath())
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.mipmap.icon_photo2)
                            .error(R.mipmap.icon_photo6)
                            .signature(new StringSignature(item.getFilePath()));
                    // Decodes at cell size. thumbnail(0.05f) first loads a preview at 5% of that
                    // size; for example, a 300 px cell gives a 15 px preview.
                    builder.override(mItemSize, mItemSize);
                    builder.thumbnail(0.05f);
                    builder.centerCrop()
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .into(vh.photo);
                vh.setPhotoId(item.getId());
            }
        }
    }

    private void onBindVideoView(RecyclerView.ViewHolder holder, VideoItem item, int position) {
        if (item != null) {
            final VideoViewHolder vh = (VideoViewHolder) holder;
            if (vh.getVideoId() != item.getId()) {
                vh.duration.setText(CCGUtils.timeFormat(item.getDuration()));

                // If there is no thumbnail path, or that file is missing, the video file's own
                // path is loaded instead.
                String thumbnail = item.getThumbnailPath(mContext);

                if (thumbnail == null || !new File(thumbnail).exists()) {
                    thumbnail = item.getFilePath();
                }

                // When both paths are null, nothing is loaded but the id is still recorded below,
                // so later binds of the same item do not retry.
                if (thumbnail != null) {
                    DrawableRequestBuilder<String> builder = Glide.with(mContext)
                            .load(thumbnail)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.mipmap.icon_photo2)
                            .error(R.mipmap.icon_photo5)
                            .signature(new StringSignature(item.getFilePath()));

                    builder.override(mItemSize, mItemSize);
                    // The preview here is 10% of the target size; for example, a 300 px cell gives
                    // a 30 px preview.
                    builder.thumbnail(0.1f);
                    builder.centerCrop()
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .into(vh.video);
                }
                vh.setVideoId(item.getId());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the media type to a view type. A type that is neither photo nor video yields
        // VIEW_TYPE_UNKNOWN, for which onCreateViewHolder returns null.
        MediaItem item = data.get(position);
        return item.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO
                ? SelectorAdapter.VIEW_TYPE_PHOTO
                : item.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO ? SelectorAdapter.VIEW_TYPE_VIDEO
                : SelectorAdapter.VIEW_TYPE_UNKNOWN;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Appends the item and reports the insert at the new last index. For example, the list grows
     * to 3 items and position 2 is notified.
     */
    public void addItem(MediaItem mediaItem) {
        data.add(mediaItem);
        notifyItemInserted(data.size() - 1);
        for (WeakReference<OnMultiPickerPanelChangeListener> weakRef : mListeners) {
            OnMultiPickerPanelChangeListener l = weakRef.get();
            if (l != null) {
                l.onMultiPickerItemAdd(mediaItem);
            }
        }
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
        for (WeakReference<OnMultiPickerPanelChangeListener> weakRef : mListeners) {
            OnMultiPickerPanelChangeListener l = weakRef.get();
            if (l != null) {
                l.onMultiPickerClear();
            }
        }
    }

    /**
     * Returns null rather than an empty list when nothing is picked, so callers must check for
     * null. Items of other media types are skipped, so the result can be shorter than the list.
     */
    public ArrayList<Uri> getMultiPicked() {

        if (data.isEmpty()) {
            return null;
        }

        ArrayList<Uri> list = new ArrayList<Uri>();
        for (int i = 0, size = data.size(); i < size; i++) {
            MediaItem item = data.get(i);
            if (item.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO) {
                list.add(((PhotoItem) item).getContentUri());
            } else if (item.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO) {
                list.add(((VideoItem) item).getContentUri());
            }
        }
        return list;
    }

    /**
     * Tapping anywhere on a video cell removes that item from the picked list.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public ImageView video;
        TextView duration;
        long videoId;

        public VideoViewHolder(View itemView) {
            super(itemView);
            video = (ImageView) itemView.findViewById(R.id.thumb);
            duration = (TextView) itemView.findViewById(R.id.duration);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be -1 (NO_POSITION) while the layout is changing;
            // onItemRemove ignores that value.
            onItemRemove(getAdapterPosition());
        }

        public void setVideoId(long videoId) {
            this.videoId = videoId;
        }

        public long getVideoId() {
            return videoId;
        }
    }

    /**
     * Same tap-to-remove behaviour as the video holder, without a duration label.
     */
    private class PhotoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView photo;
        long photoId;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.thumb);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onItemRemove(getAdapterPosition());
        }

        public void setPhotoId(long photoId) {
            this.photoId = photoId;
        }

        public long getPhotoId() {
            return photoId;
        }
    }

    /**
     * Replaces whatever layout params the XML set with a fixed mItemSize square.
     */
    private void setGridItemSize(View view) {
        RecyclerView.LayoutParams params
                = new RecyclerView.LayoutParams(mItemSize, mItemSize);
        view.setLayoutParams(params);
    }

    /**
     * Recreates the inflater if it is missing. attachToRoot is false because the RecyclerView
     * attaches the view itself.
     */
    private View inflate(@LayoutRes int layoutRes, ViewGroup parent) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(mContext);
        }
        return mInflater.inflate(layoutRes, parent, false);
    }

    /**
     * The range check rejects -1 and stale positions that are now past the end. The removed item
     * is passed on to each listener.
     */
    private void onItemRemove(int position) {
        if (position > -1 && position < data.size()) {
            MediaItem mediaItem = data.remove(position);
            notifyItemRemoved(position);
            for (WeakReference<OnMultiPickerPanelChangeListener> weakRef : mListeners) {
                OnMultiPickerPanelChangeListener l = weakRef.get();
                if (l != null) {
                    l.onMultiPickerItemRemoved(mediaItem);
                }
            }
        }
    }
}
