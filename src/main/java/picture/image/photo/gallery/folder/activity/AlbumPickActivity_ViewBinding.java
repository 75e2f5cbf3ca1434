/*
 * Looks up each of AlbumPickActivity's bound views by id in a root view and assigns it to the
 * matching field, failing if a view is missing or has the wrong type; unbind later clears those
 * fields. The one-argument constructor uses the window's decor view as the root, so it must run
 * after setContentView, as the ButterKnife.bind call in onCreate does.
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

import selfie.app.camera.R;

public class AlbumPickActivity_ViewBinding implements Unbinder {
    private AlbumPickActivity target;

    @UiThread
    public AlbumPickActivity_ViewBinding(AlbumPickActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AlbumPickActivity_ViewBinding(AlbumPickActivity target, View source) {
        this.target = target;

        target.albumChildren = Utils.findRequiredViewAsType(source, R.id.album_children, "field 'albumChildren'", FrameLayout.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
        target.mBottom_layout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottom_layout'", FrameLayout.class);
        target.mTitle_blod = Utils.findRequiredViewAsType(source, R.id.toolbar_title_blod, "field 'mTitle_blod'", TextView.class);
        target.menuSelect = Utils.findRequiredViewAsType(source, R.id.menu_select, "field 'menuSelect'", DetailBottomMenu.class);
        target.menuUnselect = Utils.findRequiredViewAsType(source, R.id.menu_unselect, "field 'menuUnselect'", LinearLayout.class);
        target.mlMenuAdd = Utils.findRequiredViewAsType(source, R.id.ml_menu_add, "field 'mlMenuAdd'", ImageView.class);
        target.mlMenuCamera = Utils.findRequiredViewAsType(source, R.id.ml_menu_camera, "field 'mlMenuCamera'", ImageView.class);
        // state_bar is bound as a plain View, so no type check applies to it.
        target.stateBar = Utils.findRequiredView(source, R.id.state_bar, "field 'stateBar'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.tvAlbum = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'tvAlbum'", TextView.class);
        target.tvPhoto = Utils.findRequiredViewAsType(source, R.id.tv_photo, "field 'tvPhoto'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlbumPickActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is reset to null, so the activity must not touch these views after
        // unbind.
        target.albumChildren = null;
        target.content = null;
        target.mBottom_layout = null;
        target.mTitle_blod = null;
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
