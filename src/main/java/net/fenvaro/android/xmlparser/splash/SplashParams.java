/*
 * Carries the look and consent-flow options for AbstractSplashActivity: the splash style, which
 * artwork is shown and with what drawables, the button and text colors, and whether to record the
 * first-time flag. Instances come either from Builder, whose fields hold the defaults, or from a
 * Parcel via CREATOR, so they can travel in an Intent. writeToParcel and the Parcel constructor
 * must keep the same field order and encodings, so adding a field means adding it to both at the
 * same position.
 */
package net.fenvaro.android.xmlparser.splash;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

import selfie.app.camera.R;

public class SplashParams implements Parcelable {

    /**
     * AbstractSplashActivity treats 0 as full screen and any other value as the dialog style.
     */
    private int splashType;//0是全屏半透明欧盟页 1是dialog式欧盟页
    private boolean splashTopVisibility;
    private int splashTopResource;
    private boolean appNameVisibility;
    private int appNameResource;
    private int backgroundResource;
    private int buttonBackgroundResource;
    private int buttonTextColor;
    private int buttonDisableTextColor;
    /**
     * -1 marks this as unset. AbstractSplashActivity uses custom checkbox colors only when both
     * this and the unchecked color differ from -1.
     */
    @ColorInt
    private int checkboxCheckedColor;
    @ColorInt
    private int checkBoxUnCheckedColor;
    /**
     * -1 marks this as unset and selects the color resource in AbstractSplashActivity.
     */
    @ColorInt
    private int privacyTextColor;
    private int agreeTextColor;
    /**
     * Passed to PromotionSDK.setSplashOnFirstTime before goMain() on the full-screen and
     * start-button paths.
     */
    private boolean isShowOnFirstTime;

    /**
     * Leaves every field at 0 or false rather than the Builder defaults, so the colors are 0 and
     * not the -1 unset marker. AbstractSplashActivity would then tint the checkbox and privacy
     * link with 0 instead of the resource colors, and type 0 selects full screen.
     */
    public SplashParams() {
    }

    /**
     * Copies every Builder field, so later Builder changes do not affect this instance.
     */
    private SplashParams(Builder builder) {
        splashType = builder.splashType;
        splashTopVisibility = builder.splashTopVisibility;
        splashTopResource = builder.splashTopResource;
        appNameVisibility = builder.appNameVisibility;
        appNameResource = builder.appNameResource;
        backgroundResource = builder.backgroundResource;
        buttonBackgroundResource = builder.buttonBackgroundResource;
        buttonTextColor = builder.buttonTextColor;
        buttonDisableTextColor = builder.buttonDisableTextColor;
        checkboxCheckedColor = builder.checkboxCheckedColor;
        checkBoxUnCheckedColor = builder.checkBoxUnCheckedColor;
        privacyTextColor = builder.privacyTextColor;
        agreeTextColor = builder.agreeTextColor;
        isShowOnFirstTime = builder.isShowOnFirstTime;
    }


    public int getSplashType() {
        return splashType;
    }

    public boolean isSplashTopVisibility() {
        return splashTopVisibility;
    }

    public int getSplashTopResource() {
        return splashTopResource;
    }

    public boolean isAppNameVisibility() {
        return appNameVisibility;
    }

    public int getAppNameResource() {
        return appNameResource;
    }

    public int getBackgroundResource() {
        return backgroundResource;
    }

    public int getButtonBackgroundResource() {
        return buttonBackgroundResource;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public int getButtonDisableTextColor() {
        return buttonDisableTextColor;
    }

    public int getCheckboxCheckedColor() {
        return checkboxCheckedColor;
    }

    public int getCheckBoxUnCheckedColor() {
        return checkBoxUnCheckedColor;
    }

    public int getPrivacyTextColor() {
        return privacyTextColor;
    }

    public int getAgreeTextColor() {
        return agreeTextColor;
    }

    public boolean isShowOnFirstTime() {
        return isShowOnFirstTime;
    }


    /**
     * Reads in exactly the order writeToParcel writes. Ints are read as they are, and each boolean
     * comes from one byte, where any nonzero value means true.
     */
    protected SplashParams(Parcel in) {
        splashType = in.readInt();
        splashTopVisibility = in.readByte() != 0;
        splashTopResource = in.readInt();
        appNameVisibility = in.readByte() != 0;
        appNameResource = in.readInt();
        backgroundResource = in.readInt();
        buttonBackgroundResource = in.readInt();
        buttonTextColor = in.readInt();
        buttonDisableTextColor = in.readInt();
        checkboxCheckedColor = in.readInt();
        checkBoxUnCheckedColor = in.readInt();
        privacyTextColor = in.readInt();
        agreeTextColor = in.readInt();
        isShowOnFirstTime = in.readByte() != 0;
    }

    /**
     * Android finds this static field by the name CREATOR when unmarshalling, so it must keep that
     * name and stay public.
     */
    public static final Creator<SplashParams> CREATOR = new SplashParamsCreator();

    static class SplashParamsCreator implements Creator<SplashParams> {

        @Override
        public SplashParams createFromParcel(Parcel in) {
            return new SplashParams(in);
        }

        @Override
        public SplashParams[] newArray(int size) {
            return new SplashParams[size];
        }
    }

    /**
     * Defaults: full-screen type, the top image and app name shown with the bundled drawables, the
     * first-time flag off, and every color -1.
     */
    public static class Builder {
        private int splashType = 0;
        private boolean splashTopVisibility = true;
        private int splashTopResource = R.drawable.ic_splash_top;
        private boolean appNameVisibility = true;
        private int appNameResource = R.drawable.ic_app_name;
        private int backgroundResource = R.drawable.drawable_splash_bg;
        private int buttonBackgroundResource = R.drawable.drawable_splash_dialog_start_button;
        /**
         * The button and agree colors are applied directly with no -1 check. Leaving them unset
         * gives -1, which as a color int is opaque white.
         */
        private int buttonTextColor = -1;
        private int buttonDisableTextColor = -1;
        private int checkboxCheckedColor = -1;
        private int checkBoxUnCheckedColor = -1;
        private int privacyTextColor = -1;
        private int agreeTextColor = -1;
        private boolean isShowOnFirstTime = false;

        public Builder splashType(int splashType) {
            this.splashType = splashType;
            return this;
        }

        public Builder isSplashTopVisibility(boolean splashTopVisibility) {
            this.splashTopVisibility = splashTopVisibility;
            return this;
        }

        public Builder splashTopResource(int splashTopResource) {
            this.splashTopResource = splashTopResource;
            return this;
        }

        public Builder appNameVisibility(boolean appNameVisibility) {
            this.appNameVisibility = appNameVisibility;
            return this;
        }

        public Builder appNameResource(int appNameResource) {
            this.appNameResource = appNameResource;
            return this;
        }

        public Builder backgroundResource(int backgroundResource) {
            this.backgroundResource = backgroundResource;
            return this;
        }

        public Builder buttonBackgroundResource(int buttonBackgroundResource) {
            this.buttonBackgroundResource = buttonBackgroundResource;
            return this;
        }

        public Builder buttonTextColor(@ColorInt int buttonTextColor) {
            this.buttonTextColor = buttonTextColor;
            return this;
        }

        public Builder buttonDisableTextColor(@ColorInt int buttonDisableTextColor) {
            this.buttonDisableTextColor = buttonDisableTextColor;
            return this;
        }

        public Builder checkboxCheckedColor(@ColorInt int checkboxCheckedColor) {
            this.checkboxCheckedColor = checkboxCheckedColor;
            return this;
        }

        public Builder checkBoxUnCheckedColor(@ColorInt int checkBoxUnCheckedColor) {
            this.checkBoxUnCheckedColor = checkBoxUnCheckedColor;
            return this;
        }

        public Builder privacyTextColor(@ColorInt int privacyTextColor) {
            this.privacyTextColor = privacyTextColor;
            return this;
        }

        public Builder agreeTextColor(@ColorInt int agreeTextColor) {
            this.agreeTextColor = agreeTextColor;
            return this;
        }

        public Builder isShowOnFirstTime(boolean isShowOnFirstTime) {
            this.isShowOnFirstTime = isShowOnFirstTime;
            return this;
        }

        /**
         * Each call makes a new SplashParams from the current values, so one Builder can produce
         * several.
         */
        public SplashParams build() {
            return new SplashParams(this);
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the Parcel layout that SplashParams(Parcel) reads. Each boolean
        // goes in as one byte, 1 or 0.
        dest.writeInt(splashType);
        dest.writeByte((byte) (splashTopVisibility ? 1 : 0));
        dest.writeInt(splashTopResource);
        dest.writeByte((byte) (appNameVisibility ? 1 : 0));
        dest.writeInt(appNameResource);
        dest.writeInt(backgroundResource);
        dest.writeInt(buttonBackgroundResource);
        dest.writeInt(buttonTextColor);
        dest.writeInt(buttonDisableTextColor);
        dest.writeInt(checkboxCheckedColor);
        dest.writeInt(checkBoxUnCheckedColor);
        dest.writeInt(privacyTextColor);
        dest.writeInt(agreeTextColor);
        dest.writeByte((byte) (isShowOnFirstTime ? 1 : 0));
    }
}
