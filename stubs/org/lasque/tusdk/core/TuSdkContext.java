/*
 * Stand-in for TuSDK (org.lasque.tusdk), which can't be had here: resources resolved by name in
 * the R class given to TuSdk.setResourcePackageClazz, and unit conversion.
 */
package org.lasque.tusdk.core;

import android.content.Context;

public class TuSdkContext {

    public static Context context() {
        return TuSdk.getAppContext();
    }

    /** The value of R.&lt;type&gt;.&lt;name&gt; in the registered R class, 0 when missing. */
    public static int getResId(String type, String name) {
        Class<?> r = TuSdk.getResourcePackageClazz();
        if (r == null || name == null) {
            return 0;
        }
        try {
            Class<?> inner = Class.forName(r.getName() + "$" + type, true, r.getClassLoader());
            return inner.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getLayoutResId(String name) {
        return getResId("layout", name);
    }

    public static int getIdResId(String name) {
        return getResId("id", name);
    }

    public static int getDrawableResId(String name) {
        return getResId("drawable", name);
    }

    public static int dip2px(float dip) {
        float density = context().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
