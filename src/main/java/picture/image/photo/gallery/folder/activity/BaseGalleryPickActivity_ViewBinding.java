/*
 * Binds the pick screen's views into fields of a BaseGalleryPickActivity and releases them later.
 * Each binding serves one target. Views are searched under a given root, or under the activity's
 * decor view, and cast to the type of the field they fill. Unlike the gallery binding above, this
 * one also fills action_back_title and state_bar and has no album or photo layout fields. unbind()
 * may run once and leaves every bound field null.
 */
package picture.image.photo.gallery.folder.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import picture.image.photo.gallery.folder.widgets.DetailBottomMenu;

import selfie.app.camera.R;

public class BaseGalleryPickActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind(); null afterwards marks the bindings as cleared.
   */
  private BaseGalleryPickActivity target;

  /**
   * Delegates with the window decor view as root, so setContentView must have run first or the
   * required lookups fail.
   */
  @UiThread
  public BaseGalleryPickActivity_ViewBinding(BaseGalleryPickActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in field order and each one is required. A missing id or a view of the wrong class
   * makes ButterKnife throw IllegalStateException whose message names the quoted field, and
   * earlier fields stay assigned.
   */
  @UiThread
  public BaseGalleryPickActivity_ViewBinding(BaseGalleryPickActivity target, View source) {
    this.target = target;

    target.actionBack = Utils.findRequiredViewAsType(source, R.id.action_back, "field 'actionBack'", TextView.class);
    target.actionModeBar = Utils.findRequiredViewAsType(source, R.id.action_mode_bar, "field 'actionModeBar'", RelativeLayout.class);
    target.actionSelectall = Utils.findRequiredViewAsType(source, R.id.action_selectall, "field 'actionSelectall'", TextView.class);
    target.actionSelectallCancel = Utils.findRequiredViewAsType(source, R.id.action_selectall_cancel, "field 'actionSelectallCancel'", TextView.class);
    target.actionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'actionTitle'", TextView.class);
    target.action_back_title = Utils.findRequiredViewAsType(source, R.id.action_back_title, "field 'action_back_title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    target.imgAlbum = Utils.findRequiredViewAsType(source, R.id.img_album, "field 'imgAlbum'", ImageView.class);
    target.imgPhoto = Utils.findRequiredViewAsType(source, R.id.img_photo, "field 'imgPhoto'", ImageView.class);
    target.mClear_picked = Utils.findRequiredViewAsType(source, R.id.clear_picked, "field 'mClear_picked'", FrameLayout.class);
    target.menuSelect = Utils.findRequiredViewAsType(source, R.id.menu_select, "field 'menuSelect'", DetailBottomMenu.class);
    target.menuUnselect = Utils.findRequiredViewAsType(source, R.id.menu_unselect, "field 'menuUnselect'", LinearLayout.class);
    target.mlMenuAdd = Utils.findRequiredViewAsType(source, R.id.ml_menu_add, "field 'mlMenuAdd'", ImageView.class);
    target.mlMenuCamera = Utils.findRequiredViewAsType(source, R.id.ml_menu_camera, "field 'mlMenuCamera'", ImageView.class);
    // Bound as a plain View with no cast, so a view of any class with this id is accepted.
    target.state_bar = Utils.findRequiredView(source, R.id.state_bar, "field 'state_bar'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarTitleblod = Utils.findRequiredViewAsType(source, R.id.toolbar_title_blod, "field 'toolbarTitleblod'", TextView.class);
    target.tvAlbum = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'tvAlbum'", TextView.class);
    target.tvPhoto = Utils.findRequiredViewAsType(source, R.id.tv_photo, "field 'tvPhoto'", TextView.class);
  }

  /**
   * Calling this a second time throws IllegalStateException. Overrides must call through to this
   * method.
   */
  @Override
  @CallSuper
  public void unbind() {
    BaseGalleryPickActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first means a repeated call sees null and fails at once, while this call
    // goes on clearing the fields below.
    this.target = null;

    target.actionBack = null;
    target.actionModeBar = null;
    target.actionSelectall = null;
    target.actionSelectallCancel = null;
    target.actionTitle = null;
    target.action_back_title = null;
    target.content = null;
    target.imgAlbum = null;
    target.imgPhoto = null;
    target.mClear_picked = null;
    target.menuSelect = null;
    target.menuUnselect = null;
    target.mlMenuAdd = null;
    target.mlMenuCamera = null;
    target.state_bar = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.toolbarTitleblod = null;
    target.tvAlbum = null;
    target.tvPhoto = null;
  }
}
