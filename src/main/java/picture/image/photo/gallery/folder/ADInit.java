/*
 * Keeps one interstitial ad in static fields. init must run first, because every other call uses
 * the Context it stores. initAD asks PromotionSDK for an ad only while the "FULL_AD_SHOWN"
 * preference is false, and the SDK callback stores that ad in mainAD. showAD displays the ad once
 * it has loaded and sets the flag, so later initAD calls skip loading. Closing the ad calls back
 * the listener given to the latest load.
 */
package picture.image.photo.gallery.folder;

import android.content.Context;

import com.fenvaro.assemble.ctrls.ADFullistener;
import com.google.android.gms.ads.InterstitialAd;

import net.fenvaro.android.xmlparser.OnInterstitialAdCallBack;
import net.fenvaro.android.xmlparser.PromotionSDK;

import picture.image.photo.gallery.folder.utils.SPUtil;

import selfie.app.camera.R;

public class ADInit {
    public static Context mContext;
    public static InterstitialAd mainAD = null;
    private static ADFullistener sListener;

    public static void init(Context context) {
        mContext = context;
    }

    public static void initAD(ADFullistener listener) {
        if (!SPUtil.getBoolean(mContext, "FULL_AD_SHOWN", false)) {
            loadHighInterstitial(listener);
        }
    }

    public static void unInitAD() {
        // Only the references are dropped: an ad that is already showing then calls back no
        // listener when closed, and showAD does nothing until the next load.
        sListener = null;
        mainAD = null;
    }

    public static void loadHighInterstitial(ADFullistener listener) {
        sListener = listener;
        PromotionSDK.createDynamicInterstitialAd(mContext, mContext.getString(R.string.admobs_interstitialAd_id)
                , mContext.getString(R.string.admobs_interstitialAd_id), false, new OnInterstitialAdCallBack() {
            @Override
            public void getInterstitialAd(InterstitialAd interstitialAd) {
                mainAD = interstitialAd;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (sListener != null) {
                    sListener.Exitwithprogress();
                }
            }
        });
    }

    public static void showAD() {
        if (mainAD != null && mainAD.isLoaded()) {
            SPUtil.putBoolean(mContext, "FULL_AD_SHOWN", true);
            mainAD.show();
        }
    }
}
