/*
 * Wraps the ad calls of PromotionSDK behind one shared instance and adds interstitial pacing on
 * top of them. createInterstitialAd must run first: it records the application context and the
 * show interval, and its SDK callback hands back the InterstitialAd that the show methods use.
 * showInterstitialAd, showInterstitialAdNow and showExitInterstitialAd share mCount, so each call
 * changes when the next one shows. Whichever show call displayed the ad stores the callback that
 * the SDK close event later reaches. Banner, native and reward-dialog calls pass straight through
 * to PromotionSDK, adding a hashed test-device id where asked.
 */
package net.fenvaro.android.xmlparser.ads;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.security.MessageDigest;

import net.fenvaro.android.xmlparser.OnBannerAdsCallBack;
import net.fenvaro.android.xmlparser.OnInterstitialAdCallBack;
import net.fenvaro.android.xmlparser.OnNativeAdsCallBack;
import net.fenvaro.android.xmlparser.OnRewardVideoCallBack;
import net.fenvaro.android.xmlparser.PromotionSDK;

public class AdHelper {

    private Context mContext;

    /**
     * Call counter for interval pacing; an ad shows when mCount % mAdShowInterval is 0.
     */
    private int mCount;

    /**
     * Must be non-zero once set, because every show path takes mCount modulo this value.
     */
    private int mAdShowInterval;

    private InterstitialAd mInterstitialAd;

    private RewardedVideoAd rewardedVideoAd;

    /**
     * Callback of the show call that last displayed the ad; the SDK close event forwards to it.
     */
    private OnAdCallback mOnAdCallback;

    private boolean mIsLaunchAdShowed;

    private static AdHelper INSTANCE;

    /**
     * The method lock and the inner class lock guard the same first creation; after destroy() the
     * next call builds a fresh instance with counters at zero.
     */
    public static synchronized AdHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (AdHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdHelper();
                }
            }
        }

        return INSTANCE;
    }

    private AdHelper() {

    }

    /**
     * Returns the 32-character lowercase hex MD5 of the text's default-charset bytes, padding each
     * byte to two digits (0x0a gives "0a", not "a").
     */
    @Nullable
    private String md5(@NonNull String text) {
        String returnStr;
        try {
            byte[] byteArray = text.getBytes();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteArray);
            byte[] md5Bytes = md5.digest();
            StringBuilder hexValue = new StringBuilder();
            for (byte aMd5Bytes : md5Bytes) {
                int val = (aMd5Bytes) & 0xff;
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            returnStr = hexValue.toString();
        } catch (Exception e) {
            e.printStackTrace();
            returnStr = "";
        }
        return returnStr;
    }

    @Nullable
    public String getTestDeviceId(Context context, boolean isTestDevice) {
        // A null ANDROID_ID therefore gives "" rather than throwing, and "" is also returned when
        // isTestDevice is false.
        return isTestDevice ? md5(Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase() : "";
    }

    public void createNative(Activity activity, ViewGroup container, @NonNull String nativeAdUnitId, int requestCode) {
        PromotionSDK.createnNativeContentAds(activity, container, requestCode, nativeAdUnitId);
    }

    @Nullable
    public NativeContentAdView createNative(Activity activity, ViewGroup container, @NonNull String nativeAdUnitId, int requestCode, OnNativeAdsCallBack callBack) {
        return PromotionSDK.createnNativeContentAds(activity, container, requestCode, nativeAdUnitId, callBack);
    }

    public void createBanner(Context context, ViewGroup container, @NonNull String adUnitId, boolean isTestDevice) {
        createBanner(context, container, "", adUnitId, isTestDevice);
    }

    public void createBanner(Context context, ViewGroup container, String entranceName, @NonNull String adUnitId, boolean isTestDevice) {
        createBanner(context, container, entranceName, adUnitId, isTestDevice, null);
    }

    /**
     * Chooses the PromotionSDK overload by whether a callback was given; both receive the
     * application context.
     */
    public void createBanner(Context context, ViewGroup container, String entranceName, @NonNull String adUnitId, boolean isTestDevice, OnBannerAdsCallBack callBack) {
        if (callBack != null) {
            PromotionSDK.createBannerAd(context.getApplicationContext(), container, entranceName, adUnitId, getTestDeviceId(context, isTestDevice), callBack);
        } else {
            PromotionSDK.createBannerAd(context.getApplicationContext(), container, entranceName, adUnitId, getTestDeviceId(context, isTestDevice));
        }
    }

    public void createInterstitialAd(Context context, @NonNull String adUnitId, int adShowInterval, boolean isTestDevice) {
        createInterstitialAd(context, "", adUnitId, adShowInterval, isTestDevice);
    }

    public void createInterstitialAd(final Context context, String entranceName, @NonNull String adUnitId, int adShowInterval, boolean isTestDevice) {
        createInterstitialAd(context, entranceName, adUnitId, adShowInterval, true, isTestDevice);
    }

    public void createInterstitialAd(final Context context, String entranceName, @NonNull String adUnitId, int adShowInterval, boolean sdkUtilityAdsEnable, boolean isTestDevice) {
        // Context and interval are stored before the early returns, so a repeat call still changes
        // the pacing interval of an existing ad.
        mContext = context.getApplicationContext();
        mAdShowInterval = adShowInterval;
        // Only skips once getInterstitialAd has delivered an ad; calls made before that reach the
        // SDK again.
        if (mInterstitialAd != null) return;
        if (PromotionSDK.isRemoveAds(context.getApplicationContext())) return;
        try {
            PromotionSDK.createDynamicInterstitialAd(context.getApplicationContext(), entranceName, adUnitId, getTestDeviceId(context, isTestDevice), sdkUtilityAdsEnable, new OnInterstitialAdCallBack() {
                @Override
                public void getInterstitialAd(InterstitialAd ad) {
                    mInterstitialAd = ad;
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // mOnAdCallback was set by the show call that displayed this ad, or cleared by
                    // showExitInterstitialAd.
                    if (mOnAdCallback != null) {
                        mOnAdCallback.onInterstitialAdClosed();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPromotionRemoveAdsDialog(Context context, String rewardedVideoAdId, boolean isTestDevice, OnRewardVideoCallBack callBack) {
        PromotionSDK.showPromotionRemoveAdsDialog(context, rewardedVideoAd, rewardedVideoAdId, getTestDeviceId(context, isTestDevice), callBack);
    }

    public void showPromotionRemoveAdsDialog(Context context, String rewardedVideoAdId, OnRewardVideoCallBack callBack) {
        PromotionSDK.showPromotionRemoveAdsDialog(context, rewardedVideoAd, rewardedVideoAdId, callBack);
    }

    public void onVideoAdResume(Context context) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(context);
        }
    }

    public void onVideoAdPause(Context context) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(context);
        }
    }

    public void onVideoAdDestroy(Context context) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(context);
        }
    }

    public boolean isInterstitialAdCreated() {
        return mInterstitialAd != null;
    }

    public boolean isInterstitialAdLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    public boolean showInterstitialAd() {
        return showInterstitialAd(null);
    }

    public boolean showInterstitialAd(OnAdCallback adCallback) {
        boolean isShow = false;
        // mContext stays null until createInterstitialAd runs, so every show path returns false
        // before that.
        if (mContext == null) return false;
        if (PromotionSDK.isRemoveAds(mContext)) return false;

        // Shows the ad only on every mAdShowInterval-th call; when not loaded, the next call is forced to show
        if (isInterstitialAdLoaded()) {
            // With interval 3, counts 0, 1, 2, 3 give show, skip, skip, show.
            if (mCount % mAdShowInterval == 0) {
                mOnAdCallback = adCallback;
                mInterstitialAd.show();
                isShow = true;
            }
            mCount++;
        } else {
            // With interval 3, an unloaded call at count 2 or 3 sets the count to 3, so the next
            // loaded call shows; at count 1 it only steps to 2.
            if (mCount % mAdShowInterval >= mAdShowInterval - 1 || mCount % mAdShowInterval == 0) {
                mCount = mAdShowInterval;
            } else {
                mCount++;
            }
        }
        return isShow;
    }

    public boolean showInterstitialAdNow() {
        return showInterstitialAdNow(null);
    }

    public boolean showInterstitialAdNow(OnAdCallback adCallback) {
        boolean isShow = false;
        if (mContext == null) return false;
        if (PromotionSDK.isRemoveAds(mContext)) return false;

        // Ignores mCount and leaves it unchanged, so the interval pacing carries on as before.
        if (isInterstitialAdLoaded()) {
            mOnAdCallback = adCallback;
            mInterstitialAd.show();
            isShow = true;
        }
        return isShow;
    }

    public boolean showExitInterstitialAd() {
        if (mContext == null) return false;
        if (PromotionSDK.isRemoveAds(mContext)) return false;
        // After a paced show mCount sits at k·interval+1, so this check skips the exit ad right
        // after one has just been shown; with interval 1 it never matches.
        if (mIsLaunchAdShowed || mCount % mAdShowInterval == 1) return false;
        boolean isShow = false;
        if (isInterstitialAdLoaded()) {
            // Clears the callback so that closing the exit ad does not notify a caller of an
            // earlier show.
            mOnAdCallback = null;
            mInterstitialAd.show();
            mCount++;
            isShow = true;
        }
        return isShow;
    }

    public boolean isLaunchAdShowed() {
        return mIsLaunchAdShowed;
    }

    public void setIsLaunchAdShowed(boolean isLaunchAdShowed) {
        mIsLaunchAdShowed = isLaunchAdShowed;
    }

    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
        if (mOnAdCallback != null) {
            mOnAdCallback = null;
        }
        // Drops the shared instance; its counters and launch flag are lost, and a fresh one needs
        // createInterstitialAd again.
        INSTANCE = null;
    }
}
