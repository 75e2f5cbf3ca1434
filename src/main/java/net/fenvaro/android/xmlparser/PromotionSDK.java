/*
 * Static entry point that gates the consent splash on stored flags, fetches the promoted-app list
 * on a worker thread and hands it back on the main thread, runs the exit-or-rate dialog, and
 * builds interstitial, banner and rewarded-video ads. Per-process state lives in static fields:
 * the cached app list, the rewarded video, the exit-ad flag and the icon folder. What outlives the
 * process lives in the SharePareUtils preferences: consent owed, show-only-first-time and ads
 * removed. The interstitial and banner builders return early once the remove-ads flag is set, and
 * the rewarded video's reward is the only place here that sets it. The rewarded video is resumed
 * and released only when the host forwards onResume and calls onDes.
 */
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import net.fenvaro.android.xmlparser.ads.AdHelper;
import net.fenvaro.android.xmlparser.dialog.OnEuListener;
import net.fenvaro.android.xmlparser.dialog.OnSplashDialogListener;
import net.fenvaro.android.xmlparser.dialog.SplashDialog;
import net.fenvaro.android.xmlparser.splash.SplashActivity;

import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import selfie.app.camera.R;

/**
 * The promotion library's entry: consent, the gift list, exit and rate, and the ads.
 */
public class PromotionSDK {

    /**
     * Log tag for the warning written when the app list cannot be fetched.
     */
    private static final String TAG = "PromotionSDK";

    /**
     * Folder prefix under which the gift icons are cached, one file per package; set by prepareAd.
     */
    public static String DOWNLOAD_ICON_PATH;

    /**
     * Set once a splash has ended in this process, so the start-up dialog does not open it again.
     */
    public static boolean isSplashShowed;

    /**
     * These are preference keys in the SharePareUtils file. All three hold booleans, so reads must
     * pass a Boolean default to get a Boolean back rather than a String.
     */
    private static final String SPLASH_SHOW_AGAIN = "is_splash_show_again";
    private static final String SPLASH_ON_FIRST_TIME = "is_only_show_first_time";
    private static final String REMOVE_ADS = "is_remove_ads";

    /**
     * Countries where consent to the privacy policy is asked for: the EU, the EEA and the UK.
     */
    private static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB");

    /**
     * Holds the last list passed to InitAppInfoList and starts empty. GiftActivity treats an empty
     * list as not yet loaded.
     */
    private static ArrayList<GiftEntity> appInfoList = new ArrayList<GiftEntity>();

    /**
     * Set by showPromotionRemoveAdsDialog and kept static so that onResume and onDes can reach it.
     * It is null before that and after onDes.
     */
    private static RewardedVideoAd rewardedVideoAd;

    /**
     * Raised when the Exit button showed the interstitial instead of finishing the activity;
     * exitWithProgress lowers it again.
     */
    private static boolean isExitAdShowed;

    /**
     * Opens the consent splash while consent is still owed, unless it has ended in this process
     * already or the host asked to see it only the first time and it has been shown.
     */
    public static void createStartUpDialog(Activity activity) {
        // All three tests must pass: the splash has not yet shown in this process, the consent
        // flag (true by default on a fresh install) is still set, and the first-time flag (false
        // by default) is clear. For example, once SPLASH_SHOW_AGAIN is stored as false, the second
        // test fails and nothing opens.
        if (!isSplashShowed && isSplashShowAgain(activity)
                && !(Boolean) SharePareUtils.getParam(activity, SPLASH_ON_FIRST_TIME, false)) {
            activity.startActivity(new Intent(activity, SplashActivity.class));
        }
    }

    public static void showSplashDialog(Activity activity, int type, boolean isOnlyShowFirstTime, boolean isTopBgVisible,
                                        boolean isAppNameIconVisible, boolean isTransparentStatusBar, boolean isAutoDismiss,
                                        boolean isEnableAlphaAnim, OnSplashDialogListener listener) {
        // The dialog is built from the caller's flags, and the listener is attached before the
        // dialog is shown on the activity's framework fragment manager under SplashDialog.TAG.
        SplashDialog splashDialog = SplashDialog.newInstance(type, isOnlyShowFirstTime, isTopBgVisible,
                isAppNameIconVisible, isTransparentStatusBar, isAutoDismiss, isEnableAlphaAnim);
        splashDialog.setOnSplashDialogListener(listener);
        splashDialog.show(activity.getFragmentManager(), SplashDialog.TAG);
    }

    /**
     * Answers on the main thread from the country of the SIM card, or of the locale without one.
     */
    public static void isEu(Activity activity, final OnEuListener listener) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's country is tried first. With no telephony service or an empty ISO code, the
        // default locale's country is used instead.
        String country = telephonyManager != null ? telephonyManager.getSimCountryIso() : null;
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Both sources are upper-cased with Locale.US, so a lower-case SIM code such as "de"
        // becomes "DE" and matches, and a Turkish default locale cannot change the letter i. A
        // locale with no country gives an empty string, which matches nothing and answers false.
        final boolean isEu = EU_COUNTRIES.contains(country.toUpperCase(Locale.US));
        // The answer is posted rather than returned, so the listener always runs on the main
        // thread. Even when isEu is called on the main thread, the answer arrives only after isEu
        // has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.isEu(isEu);
            }
        });
    }

    /**
     * True while consent is still owed; Start on the splash clears it.
     */
    public static boolean isSplashShowAgain(Context context) {
        return (Boolean) SharePareUtils.getParam(context, SPLASH_SHOW_AGAIN, true);
    }

    /**
     * Passing false records that consent was given, after which createStartUpDialog no longer
     * opens the splash.
     */
    public static void setSplashShowAgain(Context context, boolean isShowAgain) {
        SharePareUtils.setParam(context, SPLASH_SHOW_AGAIN, isShowAgain);
    }

    /**
     * Kept under the key SplashDialog writes when it ends.
     */
    public static void setSplashOnFirstTime(Context context, boolean isOnlyShowFirstTime) {
        // Once this is true, createStartUpDialog opens the splash no more, whatever the consent
        // flag says.
        SharePareUtils.setParam(context, SPLASH_ON_FIRST_TIME, isOnlyShowFirstTime);
    }

    /**
     * Fetches the promoted apps from the app-list server (R.string.promotion_app_list_url) off the
     * main thread and hands them, on the main thread, to the activity when it is a
     * LoadAppInfoListener: an empty list when they could not be had.
     */
    public static void prepareAd(Activity activity) {
        // The folder is rebuilt from the cache directory on every call, and GiftActivity appends
        // the package name to it, giving one file per app. It stays null until prepareAd has run
        // once in the process.
        DOWNLOAD_ICON_PATH = activity.getCacheDir().getPath() + "/gift_icons/";
        // The resource is read on the calling thread so the worker needs only the plain string.
        final String address = activity.getString(R.string.promotion_app_list_url);
        // Only an activity that is a LoadAppInfoListener hears back. For any other activity the
        // list is still fetched, but the result is dropped and never stored in appInfoList.
        final LoadAppInfoListener listener = activity instanceof LoadAppInfoListener ? (LoadAppInfoListener) activity : null;
        final Handler handler = new Handler(Looper.getMainLooper());
        // The fetch runs on a new thread because Android forbids network I/O on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<GiftEntity> list;
                // Any exception, whether from the network or the parser, is logged and becomes an
                // empty list, so a non-null listener is called exactly once.
                try {
                    list = loadAppList(address);
                } catch (Exception e) {
                    Log.w(TAG, "Cannot load the app list from " + address, e);
                    list = new ArrayList<GiftEntity>();
                }
                final ArrayList<GiftEntity> result = list;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAppInfoLoaded(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the list: each app element gives name, package, icon (relative to the list's address)
     * and url (the store page). Any fault discards the whole list.
     */
    private static ArrayList<GiftEntity> loadAppList(String address) throws Exception {
        // The list's URL is kept so each icon address can be resolved against it.
        URL url = new URL(address);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // The stream is decoded as UTF-8, whatever encoding the server declares.
            parser.setInput(connection.getInputStream(), "UTF-8");
            ArrayList<GiftEntity> list = new ArrayList<GiftEntity>();
            // Every parser event is walked, but only start tags named app are read, so nesting and
            // other elements are ignored. A missing name, package or url attribute gives null for
            // that field, and duplicate entries are kept.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "app".equals(parser.getName())) {
                    // A relative icon such as icons/a.png, in a list at .../dir/list.xml, resolves
                    // to .../dir/icons/a.png, while an absolute icon address is kept as it is.
                    list.add(new GiftEntity(parser.getAttributeValue(null, "name"),
                            new URL(url, parser.getAttributeValue(null, "icon")).toString(),
                            parser.getAttributeValue(null, "package"), parser.getAttributeValue(null, "url")));
                }
            }
            return list;
        } finally {
            // disconnect runs whether parsing succeeded or threw, releasing the connection either
            // way.
            connection.disconnect();
        }
    }

    /**
     * Stores the caller's list object itself rather than a copy; GiftActivity copies it into its
     * own list before showing it.
     */
    public static void InitAppInfoList(ArrayList<GiftEntity> list) {
        appInfoList = list;
    }

    /**
     * Package-private, and returns the live list rather than a copy.
     */
    static ArrayList<GiftEntity> getAppInfoList() {
        return appInfoList;
    }

    /**
     * Must be forwarded from the host's onResume, and does nothing before a rewarded video exists.
     */
    public static void onResume(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(activity);
        }
    }

    /**
     * Drops the rewarded video and the callback it holds.
     */
    public static void onDes() {
        if (rewardedVideoAd != null) {
            // The listener is cleared first because it holds the Context and callback passed to
            // showPromotionRemoveAdsDialog. Afterwards onResume does nothing until a new dialog is
            // shown.
            rewardedVideoAd.setRewardedVideoAdListener(null);
            rewardedVideoAd = null;
        }
    }

    /**
     * Back on the home screen: Rate opens the store page, Exit closes the activity, after the exit
     * interstitial when one is shown (onResume then ends through exitWithProgress).
     */
    public static void exitWithRate(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.promotion_exit_message)
                .setPositiveButton(R.string.promotion_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToRate(activity);
                    }
                })
                .setNegativeButton(R.string.promotion_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A true result means an ad now covers the activity. Finishing is then
                        // left to the host, which checks isExitAdShowed.
                        if (AdHelper.getInstance().showExitInterstitialAd()) {
                            isExitAdShowed = true;
                        } else {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    public static boolean isExitAdShowed() {
        return isExitAdShowed;
    }

    public static void exitWithProgress(final Activity activity) {
        // The flag is lowered first, so a later onResume does not start a second exit.
        isExitAdShowed = false;
        // The progress dialog is indeterminate and cannot be cancelled, so the user cannot back
        // out during the one-second wait.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, null,
                activity.getString(R.string.promotion_exiting), true, false);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed before finish, so it is not left attached to a finishing
                // window.
                progressDialog.dismiss();
                activity.finish();
            }
        }, 1000);
    }

    public static boolean isInstallGooglePlay(Context context) {
        try {
            // The Play Store package is looked up, and a NameNotFoundException is the only signal
            // that it is absent.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void goToRate(Activity activity) {
        try {
            // The market scheme is tried first. If no app handles it, the same store page is
            // opened over https instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     * Set only when a rewarded video has been watched to its reward.
     */
    public static boolean isRemoveAds(Context context) {
        return (Boolean) SharePareUtils.getParam(context, REMOVE_ADS, false);
    }

    private static AdRequest buildAdRequest(String testDeviceId) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // A null or empty id adds no test device, so the request is a plain one.
        if (testDeviceId != null && testDeviceId.length() > 0) {
            builder.addTestDevice(testDeviceId);
        }
        return builder.build();
    }

    public static void createInterstitialAd(Context context, String adUnitId, String testDeviceId,
                                            boolean autoLoad, OnInterstitialAdCallBack callBack) {
        // Once ads are removed, nothing is created and the callback is never called.
        if (isRemoveAds(context)) {
            return;
        }
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(callBack);
        // The callback receives the ad before any load starts, so it already holds the reference
        // when load events arrive. With autoLoad false, the caller must call loadAd itself.
        callBack.getInterstitialAd(interstitialAd);
        if (autoLoad) {
            interstitialAd.loadAd(buildAdRequest(testDeviceId));
        }
    }

    public static void createDynamicInterstitialAd(Context context, String entranceName, String adUnitId,
                                                   boolean sdkUtilityAdsEnable, OnInterstitialAdCallBack callBack) {
        // The empty test-device id is treated by buildAdRequest as none.
        createDynamicInterstitialAd(context, entranceName, adUnitId, "", sdkUtilityAdsEnable, callBack);
    }

    public static void createDynamicInterstitialAd(Context context, String entranceName, String adUnitId,
                                                   String testDeviceId, boolean sdkUtilityAdsEnable,
                                                   OnInterstitialAdCallBack callBack) {
        // This always loads at once: it is createInterstitialAd with autoLoad set to true.
        createInterstitialAd(context, adUnitId, testDeviceId, true, callBack);
    }

    public static void createBannerAd(Context context, ViewGroup container, String entranceName, String adUnitId,
                                      String testDeviceId) {
        // Same as the overload below, with a null listener.
        createBannerAd(context, container, entranceName, adUnitId, testDeviceId, null);
    }

    public static void createBannerAd(Context context, ViewGroup container, String entranceName, String adUnitId,
                                      String testDeviceId, OnBannerAdsCallBack callBack) {
        if (isRemoveAds(context)) {
            return;
        }
        AdView adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(callBack);
        // The view is added to the container before loading starts; nothing is added once ads are
        // removed.
        container.addView(adView);
        adView.loadAd(buildAdRequest(testDeviceId));
    }

    public static void createnNativeContentAds(Activity activity, ViewGroup container, int requestCode, String adUnitId) {
        createnNativeContentAds(activity, container, requestCode, adUnitId, null);
    }

    /**
     * The ads stand-in serves no native ads: no view is made and the callback hears of no fill.
     */
    public static NativeContentAdView createnNativeContentAds(Activity activity, ViewGroup container, int requestCode,
                                                              String adUnitId, OnNativeAdsCallBack callBack) {
        // The failure is reported synchronously, before this method returns, and null comes back,
        // so callers must handle a null view.
        if (callBack != null) {
            callBack.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
        return null;
    }

    /**
     * The ads stand-in serves no native ads, so there is nothing to preload.
     */
    public static void preloadNativeAd(Context context, String adUnitId) {
    }

    public static void showPromotionRemoveAdsDialog(Context context, RewardedVideoAd videoAd, String adUnitId,
                                                    OnRewardVideoCallBack callBack) {
        // An empty test-device id means no test device.
        showPromotionRemoveAdsDialog(context, videoAd, adUnitId, "", callBack);
    }

    /**
     * Offers a rewarded video; its reward removes the ads for good.
     */
    public static void showPromotionRemoveAdsDialog(final Context context, RewardedVideoAd videoAd, final String adUnitId,
                                                    final String testDeviceId, final OnRewardVideoCallBack callBack) {
        // A passed-in ad is used if given; otherwise the process-wide instance from MobileAds is
        // used. Either way it is stored so that onResume and onDes can reach it.
        rewardedVideoAd = videoAd != null ? videoAd : MobileAds.getRewardedVideoAdInstance(context);
        final RewardedVideoAd video = rewardedVideoAd;
        new AlertDialog.Builder(context)
                .setTitle(R.string.promotion_remove_ads)
                .setMessage(R.string.promotion_remove_ads_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.promotion_watch_video, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing loads until the user agrees. The listener is attached before
                        // loadAd so the loaded event is heard, and a loaded video is shown
                        // straight away.
                        video.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                            @Override
                            public void onRewardedVideoAdLoaded() {
                                video.show();
                            }

                            @Override
                            public void onRewarded(RewardItem reward) {
                                // The flag is stored before the callback runs, so the callback
                                // already sees isRemoveAds as true. From then on,
                                // createInterstitialAd and createBannerAd return early.
                                SharePareUtils.setParam(context, REMOVE_ADS, true);
                                callBack.onSuccessRemoveVideo();
                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                                // A failed load only shows a toast, and the callback is not
                                // called.
                                Toast.makeText(context, R.string.promotion_no_video, Toast.LENGTH_SHORT).show();
                            }
                        });
                        video.loadAd(adUnitId, buildAdRequest(testDeviceId));
                    }
                })
                .show();
    }
}
