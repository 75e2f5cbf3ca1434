/*
 * Static holder for an interstitial obtained through PromotionSDK. init stores the context, initAD
 * requests the ad, and showAD shows it on every fourth call. init must run first because both
 * later steps read mContext.
 */
package com.fenvaro.assemble.util;

import android.content.Context;

import com.fenvaro.assemble.ctrls.ADFullistener;
import com.google.android.gms.ads.InterstitialAd;

import net.fenvaro.android.xmlparser.OnInterstitialAdCallBack;
import net.fenvaro.android.xmlparser.PromotionSDK;

import picture.image.photo.gallery.folder.utils.SPUtil;

import selfie.app.camera.R;

public class CameraADInit {
       public static InterstitialAd mainAD;
       public static Context mContext;
       /**
        * Counts showAD calls, and it advances even when no ad is ready.
        */
       public static int position=0;
    public static void init(Context context) {
        mContext=context;
    }

    public static void initAD(final ADFullistener fullistener) {

        loadHighInterstitial(fullistener);


    }

    private static void loadHighInterstitial(final ADFullistener fullistener) {
        PromotionSDK.createInterstitialAd(mContext,mContext.getString(R.string.admobs_interstitialAd_id), "",true, new OnInterstitialAdCallBack() {
            @Override
            public void getInterstitialAd(InterstitialAd interstitialAd) {
               mainAD=interstitialAd;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (fullistener!=null)
                fullistener.Exitwithprogress();
            }
        });
    }


    public static void showAD(){
        if (mainAD!=null&&mainAD.isLoaded()){
            // Only calls 0, 4, 8 and so on can show the ad, and the FULL_AD_SHOWN preference is
            // written just before showing.
            if (position%4==0) {
                SPUtil.putBoolean(mContext,"FULL_AD_SHOWN",true);
                mainAD.show();
            }
        }
        position++;
    }
}
