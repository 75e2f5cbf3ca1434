package net.fenvaro.android.xmlparser;

import com.google.android.gms.ads.AdListener;

/**
 * Hears the events of a banner made by PromotionSDK.createBannerAd.
 */
public abstract class OnBannerAdsCallBack extends AdListener {
}
