/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the base of the SDK's screens,
 * a support Fragment. It inflates the root layout, calls loadView once (right after the first
 * inflation) and viewDidLoad once (when the view is in place), and looks views up by id or by
 * id name in the R class given to TuSdk.setResourcePackageClazz.
 */
package org.lasque.tusdk.impl.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.activity.TuSdkFragmentActivity;

public class TuFragment extends Fragment {

    private int rootViewLayoutId;
    private ViewGroup rootView;
    private boolean viewLoaded;

    public void setRootViewLayoutId(int layoutId) {
        this.rootViewLayoutId = layoutId;
    }

    public int getRootViewLayoutId() {
        return rootViewLayoutId;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            // The view comes back (e.g. from the back stack): keep it, load it no second time.
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        if (rootViewLayoutId != 0) {
            rootView = (ViewGroup) inflater.inflate(rootViewLayoutId, container, false);
        } else {
            rootView = new FrameLayout(inflater.getContext());
        }
        loadView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!viewLoaded) {
            viewLoaded = true;
            viewDidLoad(rootView);
        }
    }

    /** Called once, right after the root view is inflated. */
    protected void loadView(ViewGroup view) {
    }

    /** Called once, after loadView, with the root view in place. */
    protected void viewDidLoad(ViewGroup view) {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int id) {
        if (rootView == null || id == 0) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    public <T extends View> T getViewById(String idName) {
        return getViewById(TuSdkContext.getIdResId(idName));
    }

    protected boolean equalViewIds(View a, View b) {
        return a != null && b != null && a.getId() == b.getId();
    }

    /** Back key in the host activity; true when the fragment has handled it. */
    public boolean onBackPressed() {
        return false;
    }

    /** Key events of the host activity; true when the fragment has consumed it. */
    public boolean onActivityKeyDispatcher(TuSdkFragmentActivity activity, int keyCode) {
        return false;
    }
}
