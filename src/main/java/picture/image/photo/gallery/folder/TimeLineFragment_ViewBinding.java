/*
 * Connects the fragment's five @BindView fields to views in its inflated layout, and clears them
 * again. The constructor looks up each view by id and assigns it, and unbind sets every field to
 * null once.
 */
package picture.image.photo.gallery.folder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;

import selfie.app.camera.R;

public class TimeLineFragment_ViewBinding implements Unbinder {
    private TimeLineFragment target;

    @UiThread
    public TimeLineFragment_ViewBinding(TimeLineFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type.
        target.Location = Utils.findRequiredViewAsType(source, R.id.location, "field 'Location'", TextView.class);
        target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", LinearLayout.class);
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'mGridView'", DragSelectRecyclerView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TimeLineFragment target = this.target;
        // A second unbind throws, because the target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.Location = null;
        target.mEmptyHint = null;
        target.mGridView = null;
        target.time = null;
        target.topTitle = null;
    }
}
