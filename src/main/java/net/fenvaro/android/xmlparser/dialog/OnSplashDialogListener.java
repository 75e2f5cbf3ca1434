package net.fenvaro.android.xmlparser.dialog;

/**
 * Hears SplashDialog: Start tapped after consent, the splash done, and the EU answer.
 */
public interface OnSplashDialogListener {

    void start();

    void onDismiss();

    void isEu(boolean isEu);
}
