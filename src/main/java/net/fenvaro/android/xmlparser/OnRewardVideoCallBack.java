package net.fenvaro.android.xmlparser;

/**
 * Told when a watched rewarded video has removed the ads.
 */
public abstract class OnRewardVideoCallBack {

    /**
     * Called after the remove-ads flag is stored, so isRemoveAds already answers true.
     */
    public abstract void onSuccessRemoveVideo();
}
