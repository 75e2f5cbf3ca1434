/*
 * A mutable EventBus message in which the tag decides which of the optional fields a receiver
 * reads. The picker, for instance, reads tempList and message when the tag is
 * "gallery_PickonItemClick". Fields the sender leaves unset stay null, false or 0. The getters
 * return the stored objects themselves, so sender and receiver share the same lists and Uri.
 */
package picture.image.photo.gallery.folder.event;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;

/**
 * The gallery's EventBus message: a tag naming what happened, and the payload that goes with it.
 */
public class HomeEvent {
    /**
     * Starts empty rather than null, so an event posted without setTag carries a non-null tag that
     * matches no named tag.
     */
    private String tag = "";
    private ArrayList<MediaItem> tempList;
    private String message;
    private boolean flag;
    private File file;
    private Uri uri;
    private int index;
    private AlbumItem album;
    private ArrayList<Uri> uriList;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns the same list object the sender set, not a copy, so changes to it are seen on both
     * sides.
     */
    public ArrayList<MediaItem> getTempList() {
        return tempList;
    }

    public void setTempList(ArrayList<MediaItem> tempList) {
        this.tempList = tempList;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public AlbumItem getAlbum() {
        return album;
    }

    public void setAlbum(AlbumItem album) {
        this.album = album;
    }

    /**
     * Null unless setUriList was called; nothing here builds an empty list.
     */
    public ArrayList<Uri> getUriList() {
        return uriList;
    }

    public void setUriList(ArrayList<Uri> uriList) {
        this.uriList = uriList;
    }
}
