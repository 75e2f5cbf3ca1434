package net.fenvaro.android.xmlparser;

import java.util.ArrayList;

/**
 * An activity that implements it is handed the promoted apps once PromotionSDK.prepareAd has
 * fetched them (an empty list when they could not be had).
 */
public interface LoadAppInfoListener {

    /**
     * Called on the main thread. prepareAd passes an empty list, not null, when loading fails.
     */
    void onAppInfoLoaded(ArrayList<GiftEntity> list);
}
