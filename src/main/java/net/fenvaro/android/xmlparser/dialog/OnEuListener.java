package net.fenvaro.android.xmlparser.dialog;

/**
 * The answer of PromotionSDK.isEu, on the main thread: whether the user is in a country where
 * consent to the privacy policy must be asked for.
 */
public interface OnEuListener {

    /**
     * Always reached through a post to the main thread, even when isEu is called there.
     */
    void isEu(boolean isEu);
}
