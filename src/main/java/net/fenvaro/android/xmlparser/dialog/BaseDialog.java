/*
 * Builds a title-less AppCompat dialog around one content view, configured through the nested
 * Builder. The Builder holds the context weakly, resolves the theme and inflates or accepts the
 * view; create() hands these values to the constructor. onCreate installs the view and the cancel
 * flags, and onStart sizes the window width as a fraction of the screen. The public setters locate
 * a child of that view by id and change it in place.
 */
package net.fenvaro.android.xmlparser.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import selfie.app.camera.R;

public class BaseDialog extends AppCompatDialog {

    private View view;

    private float widthScale;

    private boolean cancelable;

    private boolean canceledOnTouchOutside;

    private boolean isLight;

    public BaseDialog(Builder builder) {
        this(builder, builder.themeResId);
    }

    /**
     * The light-theme flag is read from the style that the builder context's alertDialogTheme
     * points to, not from themeResId, and defaults to false when isLightTheme is absent.
     */
    public BaseDialog(Builder builder, int themeResId) {
        super(builder.weakReference.get(), themeResId);
        view = builder.view;
        widthScale = builder.widthScale;
        cancelable = builder.cancelable;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;

        TypedValue typedValue = new TypedValue();
        builder.weakReference.get().getTheme().resolveAttribute(R.attr.alertDialogTheme, typedValue, true);
        TypedArray typedArray = getContext().obtainStyledAttributes(typedValue.resourceId, new int[]{R.attr.isLightTheme});
        isLight = typedArray.getBoolean(0, false);
        typedArray.recycle();

        // Requested in the constructor because window features must be set before setContentView
        // runs in onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Recomputed each time the dialog starts, e.g. 1080 px × 0.96 = 1036.8, truncated to
            // 1036; the height stays as the theme sets it.
            layoutParams.width = (int) (displayMetrics.widthPixels * widthScale);
            window.setAttributes(layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Builder must have been given a view, because every setter below works on it.
        setContentView(view);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setVisibility(@IdRes int viewId, int visibility) {
        view.findViewById(viewId).setVisibility(visibility);
    }

    /**
     * The setters here assume the id exists in the view and, for the casts, that the view is an
     * AppCompatImageView or a TextView; otherwise they throw.
     */
    public void setImageResource(@IdRes int viewId, @DrawableRes int resId) {
        ((AppCompatImageView) view.findViewById(viewId)).setImageResource(resId);
    }

    public void setImageBitmap(@IdRes int viewId, Bitmap bm) {
        ((AppCompatImageView) view.findViewById(viewId)).setImageBitmap(bm);
    }

    @SuppressLint("RestrictedApi")
    public void setImageTint(@IdRes int viewId, ColorStateList tint) {
        ((AppCompatImageView) view.findViewById(viewId)).setSupportImageTintList(tint);
    }

    public void setBackgroundColor(@IdRes int viewId, @ColorInt int color) {
        view.findViewById(viewId).setBackgroundColor(color);
    }

    public void setText(@IdRes int viewId, String text) {
        ((TextView) view.findViewById(viewId)).setText(text);
    }

    public void setTextColor(@IdRes int viewId, @ColorInt int color) {
        ((TextView) view.findViewById(viewId)).setTextColor(color);
    }

    public View getView() {
        return view;
    }

    public void addOnClickListener(int viewId, View.OnClickListener listener) {
        view.findViewById(viewId).setOnClickListener(listener);
    }

    public boolean isLightTheme() {
        return isLight;
    }

    public static final class Builder {

        private WeakReference<Context> weakReference;

        private View view;

        private int themeResId;

        /**
         * Fraction of the screen width taken by the dialog window.
         */
        private float widthScale = 0.96f;

        private boolean cancelable = true;

        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this(context, 0);
        }

        /**
         * A theme id of 0 falls back to the context theme's alertDialogTheme.
         */
        public Builder(Context context, int themeResId) {
            weakReference = new WeakReference<>(context);
            if (themeResId == 0) {
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.alertDialogTheme, typedValue, true);
                this.themeResId = typedValue.resourceId;
            } else {
                this.themeResId = themeResId;
            }
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setView(@LayoutRes int layoutRes) {
            // Inflated with no parent, so the root's layout_ width and height attributes are not
            // applied.
            this.view = LayoutInflater.from(weakReference.get()).inflate(layoutRes, null);
            return this;
        }

        public Builder setThemeResId(@StyleRes int themeResId) {
            // Passing 0 keeps the theme chosen in the constructor.
            if (themeResId == 0) {
                return this;
            }
            this.themeResId = themeResId;
            return this;
        }

        public Builder setWidthScale(float widthScale) {
            this.widthScale = widthScale;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Needs setView to have been called first, since it looks the id up in the current view.
         */
        public Builder addOnClickListener(int viewId, View.OnClickListener listener) {
            view.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        public BaseDialog create() {
            return new BaseDialog(this, themeResId);
        }

    }

}
