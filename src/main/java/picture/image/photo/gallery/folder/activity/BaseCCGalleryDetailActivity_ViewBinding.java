/*
 * Binds the nine views of BaseCCGalleryDetailActivity: each id is looked up in the root view,
 * checked against the field's type and assigned, and unbind nulls the fields again and may run
 * only once. The one-argument form takes the window's decor view as the root, so the layout must
 * already be set.
 */
package picture.image.photo.gallery.folder.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import picture.image.photo.gallery.folder.widgets.DetailBottomMenu;
import picture.image.photo.gallery.folder.widgets.FixedViewPager;

import selfie.app.camera.R;

public class BaseCCGalleryDetailActivity_ViewBinding implements Unbinder {
    private BaseCCGalleryDetailActivity target;

    @UiThread
    public BaseCCGalleryDetailActivity_ViewBinding(BaseCCGalleryDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseCCGalleryDetailActivity_ViewBinding(BaseCCGalleryDetailActivity target, View source) {
        this.target = target;

        // Every lookup is required, so a layout lacking any of these ids, such as
        // camera_layout_ad, fails here rather than later.
        target.adLayout = Utils.findRequiredViewAsType(source, R.id.camera_layout_ad, "field 'adLayout'", LinearLayout.class);
        target.backLayout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'backLayout'", FrameLayout.class);
        target.bottomMenu = Utils.findRequiredViewAsType(source, R.id.bottom_menu, "field 'bottomMenu'", DetailBottomMenu.class);
        target.menuAdd = Utils.findRequiredViewAsType(source, R.id.ml_menu_add, "field 'menuAdd'", ImageView.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", FixedViewPager.class);
        target.photoCtrlBar = Utils.findRequiredViewAsType(source, R.id.photo_ctrl_bar, "field 'photoCtrlBar'", LinearLayout.class);
        // Only state_bar is bound as a plain View with no type check.
        target.stateBar = Utils.findRequiredView(source, R.id.state_bar, "field 'stateBar'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseCCGalleryDetailActivity target = this.target;
        // Guards against a second unbind, since target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.adLayout = null;
        target.backLayout = null;
        target.bottomMenu = null;
        target.menuAdd = null;
        target.pager = null;
        target.photoCtrlBar = null;
        target.stateBar = null;
        target.toolbar = null;
        target.toolbarTitle = null;
    }
}
