/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which can't be had here: an ad
 * service that never fills. Only the members the app calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
