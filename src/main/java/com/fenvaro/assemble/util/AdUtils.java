/*
 * Wraps one Google Mobile Ads interstitial behind a process-wide instance. Callers load the ad
 * with loadInterstitialAd, then check or show it, and may register an AdCloseCallback. When the
 * user closes the ad, the listener clears the showing flag and fires that callback, which is the
 * point where the caller's flow can resume.
 */
package com.fenvaro.assemble.util;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import selfie.app.camera.R;

public class AdUtils {
    Context context;
    /**
     * True from a successful show until the listener's onAdClosed runs.
     */
    boolean interstitialAdShowing = false;
    InterstitialAd interstitialAd;
    AdCloseCallback callback;

    private static AdUtils adUtils;

    public interface AdCloseCallback {

        void callback();

    }

    /**
     * Creates the shared instance on first use; the context passed on later calls is ignored.
     */
    public static AdUtils getInstance(Context context) {


        if (adUtils == null) {
            adUtils = new AdUtils(context);
        }
        return adUtils;
    }

    public AdUtils(Context context) {
        // The ads SDK is initialised with the app id before any ad is built. Only the application
        // context is kept, so an Activity passed in is not held.
        MobileAds.initialize(context, context.getString(R.string.admob_app_id));

        this.context = context.getApplicationContext();


    }


    public void setAdCloseCallback(AdCloseCallback callback) {
        this.callback = callback;
    }

    public void removeAdCloseCallback() {
        this.callback = null;
    }


    public boolean isInterstitialAdShowing(){
        return interstitialAdShowing;
    }


    /**
     * The ad and its close listener are built once. Each call then requests a fresh ad unless a
     * request is still in flight, so calling it again after a close prepares the next ad.
     */
    public void loadInterstitialAd() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getString(R.string.admobs_interstitialAd_id));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    interstitialAdShowing = false;

                    if (callback!=null){
                        callback.callback();
                    }

                }
            });
        }


        if (!interstitialAd.isLoading()) {

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("01226B5B64B65B04A76292A01D86615A")
                    .build();

            interstitialAd.loadAd(adRequest);


        }


    }

    public boolean isInterstitialReady() {


        return interstitialAd.isLoaded();


    }


    public boolean showInterstitialAd() {

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAdShowing = true;
            return true;
        }

        return false;
    }


}
