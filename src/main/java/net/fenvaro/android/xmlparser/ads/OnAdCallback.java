package net.fenvaro.android.xmlparser.ads;

/**
 * Told when the interstitial that AdHelper showed for it has closed.
 */
public interface OnAdCallback {

    void onInterstitialAdClosed();
}
