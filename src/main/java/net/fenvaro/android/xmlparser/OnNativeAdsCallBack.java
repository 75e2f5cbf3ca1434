package net.fenvaro.android.xmlparser;

import com.google.android.gms.ads.AdListener;

/**
 * Hears the events of a native content ad asked for through PromotionSDK.createnNativeContentAds.
 */
public abstract class OnNativeAdsCallBack extends AdListener {
}
