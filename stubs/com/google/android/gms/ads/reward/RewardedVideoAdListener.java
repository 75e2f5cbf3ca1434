/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward), which can't be had here: the
 * events of a rewarded video. The stand-in only ever reports a failed load.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
