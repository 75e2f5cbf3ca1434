/*
 * Binds the views of a BaseGridPickActivity to its fields by resource id, and clears those fields
 * again. The one-argument constructor searches the activity window's decor view and passes it to
 * the two-argument constructor. That constructor assigns each field through ButterKnife's Utils
 * lookups. unbind may run only once per binding: it drops the target reference first, then nulls
 * every field the constructor assigned.
 */
package picture.image.photo.gallery.folder.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.romainpiel.shimmer.ShimmerTextView;

import picture.image.photo.gallery.folder.widgets.DetailBottomMenu;

import selfie.app.camera.R;

public class BaseGridPickActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, and that null marks the binding as
   * cleared.
   */
  private BaseGridPickActivity target;

  @UiThread
  public BaseGridPickActivity_ViewBinding(BaseGridPickActivity target) {
    // The decor view is the window's root, so ids anywhere in the activity's layout are found; the
    // content view must already be set when this runs, or the required lookups find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseGridPickActivity_ViewBinding(BaseGridPickActivity target, View source) {
    this.target = target;

    // Each required lookup fails when no view has the id, and the quoted field description appears
    // in the failure message; the typed variant also casts the view to the given class.
    target.albumChildren = Utils.findRequiredViewAsType(source, R.id.album_children, "field 'albumChildren'", FrameLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    target.mBottom_layout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottom_layout'", FrameLayout.class);
    target.mClear_picked = Utils.findRequiredViewAsType(source, R.id.clear_picked, "field 'mClear_picked'", FrameLayout.class);
    target.mMultiMaxShimmerView = Utils.findRequiredViewAsType(source, R.id.max_picked_shim, "field 'mMultiMaxShimmerView'", ShimmerTextView.class);
    target.mMultiPickList = Utils.findRequiredViewAsType(source, R.id.picked_list, "field 'mMultiPickList'", RecyclerView.class);
    target.mMultiPickerNext = Utils.findRequiredViewAsType(source, R.id.gallery_multi_next, "field 'mMultiPickerNext'", TextView.class);
    target.mMultiPickerPanel = Utils.findRequiredViewAsType(source, R.id.multi_picker_panel, "field 'mMultiPickerPanel'", LinearLayout.class);
    target.mToolbar_title_blod = Utils.findRequiredViewAsType(source, R.id.toolbar_title_blod, "field 'mToolbar_title_blod'", TextView.class);
    target.menuSelect = Utils.findRequiredViewAsType(source, R.id.menu_select, "field 'menuSelect'", DetailBottomMenu.class);
    target.menuUnselect = Utils.findRequiredViewAsType(source, R.id.menu_unselect, "field 'menuUnselect'", LinearLayout.class);
    target.mlMenuAdd = Utils.findRequiredViewAsType(source, R.id.ml_menu_add, "field 'mlMenuAdd'", ImageView.class);
    target.mlMenuCamera = Utils.findRequiredViewAsType(source, R.id.ml_menu_camera, "field 'mlMenuCamera'", TextView.class);
    // stateBar is only used as a plain View, so it is fetched without a type cast.
    target.stateBar = Utils.findRequiredView(source, R.id.state_bar, "field 'stateBar'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.tvAlbum = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'tvAlbum'", TextView.class);
    target.tvPhoto = Utils.findRequiredViewAsType(source, R.id.tv_photo, "field 'tvPhoto'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseGridPickActivity target = this.target;
    // A second unbind on the same binding throws here instead of silently clearing an already
    // released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so even a partial clear leaves the binding
    // marked as used.
    this.target = null;

    target.albumChildren = null;
    target.content = null;
    target.mBottom_layout = null;
    target.mClear_picked = null;
    target.mMultiMaxShimmerView = null;
    target.mMultiPickList = null;
    target.mMultiPickerNext = null;
    target.mMultiPickerPanel = null;
    target.mToolbar_title_blod = null;
    target.menuSelect = null;
    target.menuUnselect = null;
    target.mlMenuAdd = null;
    target.mlMenuCamera = null;
    target.stateBar = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.tvAlbum = null;
    target.tvPhoto = null;
  }
}
