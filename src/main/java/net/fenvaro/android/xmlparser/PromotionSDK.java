package net.fenvaro.android.xmlparser;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The promotion library's entry: consent, the gift list, exit and rate, and the ads.
 */
public class PromotionSDK {

    public static void createInterstitialAd(Context context, String adUnitId, String testDeviceId,
                                            boolean autoLoad, OnInterstitialAdCallBack callBack) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(callBack);
        callBack.getInterstitialAd(interstitialAd);
        if (autoLoad) {
            AdRequest.Builder builder = new AdRequest.Builder();
            if (testDeviceId != null && testDeviceId.length() > 0) {
                builder.addTestDevice(testDeviceId);
            }
            interstitialAd.loadAd(builder.build());
        }
    }

    public static void createDynamicInterstitialAd(Context context, String entranceName, String adUnitId,
                                                   boolean sdkUtilityAdsEnable, OnInterstitialAdCallBack callBack) {
        createDynamicInterstitialAd(context, entranceName, adUnitId, "", sdkUtilityAdsEnable, callBack);
    }

    public static void createDynamicInterstitialAd(Context context, String entranceName, String adUnitId,
                                                   String testDeviceId, boolean sdkUtilityAdsEnable,
                                                   OnInterstitialAdCallBack callBack) {
        createInterstitialAd(context, adUnitId, testDeviceId, true, callBack);
    }
}
