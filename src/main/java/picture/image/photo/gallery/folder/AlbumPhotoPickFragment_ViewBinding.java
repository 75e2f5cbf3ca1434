/*
 * Binds AlbumPhotoPickFragment's progress bar, album RecyclerView and empty-hint layout to its
 * fields when constructed. Each lookup fails, naming the field, on a missing id or a mismatched
 * view type. unbind nulls the fields and may run only once per binding.
 */
package picture.image.photo.gallery.folder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import selfie.app.camera.R;

public class AlbumPhotoPickFragment_ViewBinding implements Unbinder {
  private AlbumPhotoPickFragment target;

  @UiThread
  public AlbumPhotoPickFragment_ViewBinding(AlbumPhotoPickFragment target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    target.album_recycle = Utils.findRequiredViewAsType(source, R.id.album_recycle, "field 'album_recycle'", RecyclerView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumPhotoPickFragment target = this.target;
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.album_recycle = null;
    target.mEmptyHint = null;
  }
}
