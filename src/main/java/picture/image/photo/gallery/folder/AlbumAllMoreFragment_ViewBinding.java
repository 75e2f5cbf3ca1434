/*
 * Looks up the empty hint and the grid by id and assigns them to the fragment's fields; a missing
 * view or a wrong type throws at bind time. unbind nulls both fields and may run only once, since
 * a second call throws IllegalStateException.
 */
package picture.image.photo.gallery.folder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;

import selfie.app.camera.R;

public class AlbumAllMoreFragment_ViewBinding implements Unbinder {
  private AlbumAllMoreFragment target;

  @UiThread
  public AlbumAllMoreFragment_ViewBinding(AlbumAllMoreFragment target, View source) {
    this.target = target;

    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", LinearLayout.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'mGridView'", DragSelectRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumAllMoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind fail.
    this.target = null;

    target.mEmptyHint = null;
    target.mGridView = null;
  }
}
