/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the activity the SDK shows its
 * screens in, a support FragmentActivity hosting one TuFragment full screen. The fragment is
 * handed over in memory: intentFor parks it under a number the intent carries. Back and key
 * events go to the fragment on top first.
 */
package org.lasque.tusdk.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.lasque.tusdk.impl.activity.TuFragment;

import java.util.List;

public class TuSdkFragmentActivity extends FragmentActivity {

    private static final String EXTRA_FRAGMENT = "tusdk_fragment";
    private static final SparseArray<TuFragment> pending = new SparseArray<>();
    private static int nextKey = 1;

    private int containerId;

    public static Intent intentFor(Context context, TuFragment fragment) {
        int key = nextKey++;
        pending.put(key, fragment);
        return new Intent(context, TuSdkFragmentActivity.class).putExtra(EXTRA_FRAGMENT, key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        setContentView(container);
        if (savedInstanceState != null) {
            return;
        }
        int key = getIntent().getIntExtra(EXTRA_FRAGMENT, 0);
        TuFragment fragment = pending.get(key);
        pending.remove(key);
        if (fragment == null) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitNow();
    }

    public int getContainerId() {
        return containerId;
    }

    /** Shows a fragment over the current one; Back returns to the one below. */
    public void pushFragment(TuFragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment)
                .addToBackStack(null).commit();
    }

    /** The visible TuFragment on top, or null. */
    public TuFragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof TuFragment && f.isAdded() && !f.isHidden()) {
                return (TuFragment) f;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        TuFragment top = getTopFragment();
        if (top != null && top.onBackPressed()) {
            return;
        }
        if (!isFinishing()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        TuFragment top = getTopFragment();
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK && top != null
                && top.onActivityKeyDispatcher(this, event.getKeyCode())) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
