/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: the multi-edit flow. It shows
 * the multi-edit screen (the class set on editMultipleOption) on the image in a
 * TuSdkFragmentActivity; its tools open as the classes set on their options.
 */
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.graphics.Bitmap;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleFragment;
import org.lasque.tusdk.impl.components.filter.TuEditFilterFragment;
import org.lasque.tusdk.impl.components.filter.TuEditSkinFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class TuEditMultipleComponent extends TuSdkComponent {

    /** The class a screen of the flow is made from. */
    public static class Option<T extends TuFragment> {
        private Class<? extends T> componentClazz;

        Option(Class<? extends T> componentClazz) {
            this.componentClazz = componentClazz;
        }

        public void setComponentClazz(Class<? extends T> componentClazz) {
            this.componentClazz = componentClazz;
        }

        /** A new instance of the class. */
        public T fragment() {
            try {
                return componentClazz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Can't make " + componentClazz, e);
            }
        }
    }

    /** The options of the flow's screens. */
    public static class ComponentOption {
        private final Option<TuEditMultipleFragment> editMultipleOption =
                new Option<TuEditMultipleFragment>(TuEditMultipleFragment.class);
        private final Option<TuEditSkinFragment> editSkinOption =
                new Option<TuEditSkinFragment>(TuEditSkinFragment.class);
        private final Option<TuEditFilterFragment> editFilterOption =
                new Option<TuEditFilterFragment>(TuEditFilterFragment.class);

        public Option<TuEditMultipleFragment> editMultipleOption() {
            return editMultipleOption;
        }

        public Option<TuEditSkinFragment> editSkinOption() {
            return editSkinOption;
        }

        public Option<TuEditFilterFragment> editFilterOption() {
            return editFilterOption;
        }
    }

    private final ComponentOption componentOption = new ComponentOption();
    private Bitmap image;
    private boolean autoDismissWhenCompleted;

    public TuEditMultipleComponent(Activity activity) {
        super(activity);
    }

    public ComponentOption componentOption() {
        return componentOption;
    }

    public TuEditMultipleComponent setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    public TuEditMultipleComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
        this.autoDismissWhenCompleted = autoDismiss;
        return this;
    }

    @Override
    public void showComponent() {
        TuEditMultipleFragment fragment = componentOption.editMultipleOption().fragment();
        fragment.setImage(image);
        fragment.setComponent(this);
        new TuSdkHelperComponent(getComponentActivity()).presentModalNavigationActivity(fragment, true);
    }

    /**
     * The multi-edit screen is done: saved (result) or left (null). The delegate hears it while
     * the screen's activity is still there; then the activity closes, after saving only when
     * auto-dismiss is on.
     */
    public void onEditFinished(TuSdkResult result, TuFragment lastFragment) {
        notifyComponentFinished(result, null, lastFragment);
        if (result == null || autoDismissWhenCompleted) {
            lastFragment.getActivity().finish();
        }
    }
}
