/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats), which can't be had here:
 * the view a native content ad is shown in. The stand-in never fills one.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeContentAdView extends FrameLayout {

    public NativeContentAdView(Context context) {
        super(context);
    }
}
