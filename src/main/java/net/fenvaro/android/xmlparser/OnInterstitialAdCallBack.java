package net.fenvaro.android.xmlparser;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Hands the created interstitial to its caller and passes on the ad's events.
 */
public abstract class OnInterstitialAdCallBack extends AdListener {

    /**
     * Called before the ad loads, even when autoLoad is false, so the caller holds it before any
     * event.
     */
    public abstract void getInterstitialAd(InterstitialAd interstitialAd);
}
