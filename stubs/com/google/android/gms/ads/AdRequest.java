/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which can't be had here: an ad
 * request carries nothing, as the stand-in never fills.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Drops deviceId; the library's builder records it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
