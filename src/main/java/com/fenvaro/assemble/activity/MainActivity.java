/*
 * Runs the home screen of a camera and photo-editing app. A grid of tiles sends the user to the
 * live camera, to a single-image editor fed by a gallery pick, or to a multi-image grid editor,
 * with runtime permission checks in front of the camera and single-image paths. A tile click goes
 * through PhotoPerMission or PerMission, which either requests permissions or starts the next
 * screen. Picked images come back through onActivityResult, which hands a single image to
 * gotoAdobeImageEditor (the TuSDK multi-edit component) and sends finished images to ShareActivity
 * by file path. Denied permissions land in onRequestPermissionsResult, whose dialogs retry the
 * request, open the app's system settings or finish the activity; returns from settings are
 * rechecked in onActivityResult. Interstitial, banner and house ads run alongside, the house ad
 * coming from a live Firebase Realtime Database listener attached in onCreate and removed in
 * onDestroy.
 */
package com.fenvaro.assemble.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvaro.assemble.Mango;
import com.fenvaro.assemble.TuApplication;
import com.fenvaro.assemble.fragment.CameraComponentFragment;
import com.fenvaro.assemble.fragment.MyEditFilterFragment;
import com.fenvaro.assemble.fragment.MyTuEditMultipleFragment;
import com.fenvaro.assemble.fragment.TuEditSkinNewFragment;
import com.fenvaro.assemble.interfaces.RefreshListener;
import com.fenvaro.assemble.util.AdUtils;
import com.fenvaro.assemble.util.BitmapUtil;
import com.fenvaro.assemble.util.CustomDialog;
import com.fenvaro.assemble.util.CustomDialogListener;
import com.fenvaro.assemble.util.CustomHeader;
import com.fenvaro.assemble.util.FadingScrollView;
import com.fenvaro.assemble.view.GoRefreshLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jaeger.library.StatusBarUtil;

import fz.com.gridlibrary.grid.GridConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import net.fenvaro.android.xmlparser.GiftActivity;
import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.LoadAppInfoListener;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.ads.AdHelper;

import org.greenrobot.eventbus.EventBus;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.seles.tusdk.FilterManager;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;

import selfie.app.camera.R;

/**
 * Serves as the click listener for every view wired in initViews, and as the LoadAppInfoListener
 * whose onAppInfoLoaded receives PromotionSDK's app list.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, LoadAppInfoListener {

    private TextView title, recommend_ad;
    private GoRefreshLayout goRefreshlayout;
    private LinearLayout filters_rela;
    private LinearLayout assemble;
    private LinearLayout album;
    private LinearLayout edit_line;
    private LinearLayout line_setting;

    private RelativeLayout adjust_rela;
    private ImageView ic_next;

    private RelativeLayout gallery_line;
    private AdView adBannerView;
    /**
     * Request codes for coming back from the system app-details screen: REQUEST_PRE_SET after a
     * storage denial, REQUEST_PRE_CAMERA after a camera denial; onActivityResult rechecks the
     * matching permission for each.
     */
    private final int REQUEST_PRE_CAMERA = 259, REQUEST_PRE_SET = 260;
    SharedPreferences.Editor editor;
    /**
     * Private "app_open" preferences, opened in onCreate before anything that may call PerMission,
     * which writes "isCameraOpenedOnce" here; onRequestPermissionsResult reads that key.
     */
    SharedPreferences pref;
    private ImageView ima_ad;
    /**
     * Best house ad found so far; it survives across onDataChange calls, so a later snapshot
     * replaces it only with an entry of lower priority number.
     */
    private HouseAdsInfo houseAdsInfo;
    /**
     * Handle returned by addValueEventListener, kept so onDestroy can detach the same listener.
     */
    private ValueEventListener houseAdsListener;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; used for the gallery-to-editor hand-off and the promotion-icon loop.
     */
    private Handler handler = new Handler();
    /**
     * Shown while a picked image is decoded for the editor; dismissed in onResume or when decoding
     * fails.
     */
    private ProgressDialog progressDialog;
    private FrameLayout layout;
    /**
     * Its scroll position drives the fade of nac_layout set up in onCreate.
     */
    private FadingScrollView fadingScrollView;

    /**
     * Fields copied from one "houseAds" child map; priority is parsed from its string value and
     * lower numbers win.
     */
    private static class HouseAdsInfo {
        public String app_name;
        public String gp_url;
        public String image_url;
        int priority;
        public String package_name;
    }

    /**
     * Asks the PackageManager for the package's info with no flags; a NameNotFoundException means
     * it is absent and yields false. Used to skip house ads for apps already on the device.
     */
    public boolean isPackageInstalled(String packageName) {
        PackageManager pm = getApplicationContext().getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The listener stays attached and fires again on every change under "houseAds", so the banner
     * and its click target can update while the activity is alive. onDestroy removes it.
     */
    public void prepareHouseAds() {
        // Entries are read from the "houseAds" node at the root of the default database instance.
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("houseAds");
        houseAdsListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each child is read as a map of string values; any exception while reading one,
                // such as a priority that doesn't parse as an integer, is printed and only that
                // child is skipped.
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    try {
                        HashMap<String, String> map = (HashMap) postSnapshot.getValue();
                        String locale = Locale.getDefault().getLanguage();
                        String packageName = map.get("package_name");
                        int priority = Integer.parseInt(map.get("priority"));
                        // An entry replaces the current pick when its app isn't installed and
                        // either nothing is picked yet or its priority is lower. Example:
                        // not-installed entries with priorities 3 then 1 leave the one with
                        // priority 1; a later snapshot holding only priority 2 keeps it, since 2
                        // is not below 1.
                        if (!isPackageInstalled(packageName) && (houseAdsInfo == null || (priority < houseAdsInfo.priority))) {
                            if (houseAdsInfo == null) houseAdsInfo = new HouseAdsInfo();
                            houseAdsInfo.app_name = map.get("app_name");
                            houseAdsInfo.gp_url = map.get("gp_url");
                            houseAdsInfo.image_url = map.get("image_url");
                            houseAdsInfo.package_name = map.get("package_name");
                            houseAdsInfo.priority = priority;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The row is shown only when a pick exists with a non-empty app name, and hidden
                // otherwise. The click listener is set again on every change and reads
                // houseAdsInfo at click time, so it opens the current pick's link.
                if (houseAdsInfo != null && !houseAdsInfo.app_name.isEmpty()) {
                    gallery_line.setVisibility(View.VISIBLE);
                    recommend_ad.setText(houseAdsInfo.app_name);
                    Glide.with(MainActivity.this).load(houseAdsInfo.image_url).into(ima_ad);

                    gallery_line.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (houseAdsInfo != null && !houseAdsInfo.gp_url.isEmpty()) {
                                // The referrer is appended after "&", so gp_url is expected to
                                // carry a query string already; the link is opened with
                                // ACTION_VIEW by whatever app handles it.
                                String url = houseAdsInfo.gp_url + "&referrer=utm_source%3Dselfie.app.camera";
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        }
                    });
                } else {
                    gallery_line.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled read is only logged; the row keeps whatever visibility it had.
                Log.e("firebase error", error.getMessage());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // PromotionSDK ad preparation and the native-ad preload start before the layout is set.
        PromotionSDK.prepareAd(MainActivity.this);
        PromotionSDK.preloadNativeAd(getApplicationContext(), MainActivity.this.getString(R.string.admob_native_id));
        FirebaseApp.initializeApp(this);
        // The close callback is registered before showInterstitialAd is called, so closing that ad
        // runs the camera-support and storage-permission check. The filter-manager delegate skips
        // the same check while an interstitial is showing, so the check is not lost when filters
        // become ready while the ad is on screen.
        AdUtils.getInstance(this).setAdCloseCallback(new AdUtils.AdCloseCallback() {
            @Override
            public void callback() {
                if (MainActivity.this != null) {
                    if (!CameraHelper.showAlertIfNotSupportCamera(MainActivity.this)) {

                        // for marsh mallow over.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int writePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            int readPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);

                            if (writePermission != PackageManager.PERMISSION_GRANTED && readPermission != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MainActivity.this
                                        , PERMISSIONS_CAMERA_AND_STORAGE
                                        , PERMISSION_REQUEST_CODE);
                            }
                        }
                    }
                }
            }
        });

        // Shows the interstitial right at launch; closing it triggers the callback above.
        AdUtils.getInstance(this).showInterstitialAd();

        // Sets two global flags in the gallery library's AppConfig before any gallery screen can
        // be started from here.
        initGalleryConfig();
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        StatusBarUtil.setLightMode(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.parseColor("#ffffff"));
            //设置透明状态栏(api最低要求是19)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // dark status and navigation bar icons, layout behind the status bar
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            // Net result on Lollipop and up: a transparent status bar with dark icons, a white
            // navigation bar with dark icons, and content laid out behind the status bar, which is
            // why ic_next and nac_layout below are offset by the status-bar height.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // On Android P and up, content may also extend into a display cutout along the
                // short edges.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }

        // Has TuSDK check its filter manager with mFilterManagerDelegate, whose
        // onFilterManagerInited runs the camera and storage checks once filters are ready.
        TuSdk.checkFilterManager(mFilterManagerDelegate);

        // Must be opened before the Camera_Mode branch below, because PerMission writes to pref
        // when camera permission is already granted.
        pref = getSharedPreferences("app_open", Context.MODE_PRIVATE);

        // When the "Camera_Mode" grid flag is set, the camera opens straight away at launch with
        // camera position 1, before the main layout is inflated.
        if (TuApplication.me().getGrid("Camera_Mode")) {
            Mango.setCamera_position(1);
            PerMission();
        }

        setContentView(R.layout.activity_main);
        // assignViews and the lookups after it must all run before initViews, which attaches the
        // click listener to these fields; a view missing from the layout stays null and is skipped
        // there.
        assignViews();

        advert = (LinearLayout) findViewById(R.id.advert);
        line_setting = (LinearLayout) findViewById(R.id.line_setting);
        line_gift = (LinearLayout) findViewById(R.id.line_gift);
        ic_next = (ImageView) findViewById(R.id.ic_next);
        gallery_line = (RelativeLayout) findViewById(R.id.gallery_line);
        initViews();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progressDialog));
        // Cancelable so the user can back out of the wait; onResume dismisses it anyway on return
        // to this screen.
        progressDialog.setCancelable(true);
        ima_ad = (ImageView) findViewById(R.id.ima_ad);
        recommend_ad = (TextView) findViewById(R.id.recommend_ad);
        //getting statubar Height for next button margin

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Pushes ic_next down by the status-bar height and centres it horizontally, since content
        // is drawn behind the transparent status bar. getIdentifier returns 0 when the dimen can't
        // be found, which leaves the layout untouched.
        if (resourceId > 0) {
            int result = getResources().getDimensionPixelSize(resourceId);
            // New params are built from the existing ones so width and height carry over; only the
            // top margin and the centring rule change.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ic_next.getLayoutParams());
            layoutParams.setMargins(0, result, 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ic_next.setLayoutParams(layoutParams);
        }

        layout = (FrameLayout) findViewById(R.id.nac_layout);
        int abResourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (abResourceId > 0) {
            int result = getResources().getDimensionPixelSize(abResourceId);
            if (result > 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                // nac_layout is sized to exactly the status-bar height and starts fully
                // transparent, so it acts as a backdrop that fades in behind the status bar as the
                // page scrolls.
                params.height = result;
                layout.setLayoutParams(params);
            }
        }

        fadingScrollView = (FadingScrollView) findViewById(R.id.nac_root);
        layout.setAlpha(0);
        // 100 dp in pixels; at density 3.0 this is 300 px, the scroll distance over which the bar
        // fades from transparent to opaque.
        final int maxOffset = dpToPx(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            fadingScrollView.setScrollViewListener(new FadingScrollView.ScrollViewListener() {
                @Override
                public void onScrollChanged(FadingScrollView scrollView, int x, int y, int oldx, int oldy) {
                    // Alpha grows linearly with scroll: with maxOffset 300, y = 150 gives 0.5 and
                    // y = 300 gives 1.0. Past maxOffset the alpha isn't updated, so it keeps the
                    // last value set.
                    if (y > 0 && y <= maxOffset) {
                        float alpha = (float) y / maxOffset;
                        layout.setAlpha(alpha);
                    }
                    // Separately from the alpha, the bar is hidden for scroll offsets below 30 px
                    // and shown from 30 on, so it vanishes entirely near the top.
                    if (y < 30) {
                        layout.setVisibility(View.GONE);
                    } else {
                        layout.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Below KitKat no scroll listener is set and the bar stays hidden.
            layout.setVisibility(View.GONE);
        }


        goRefreshlayout.setHeaderView(new CustomHeader(this));

        // A pull-to-refresh gesture reloads nothing: the header is closed and the camera is opened
        // with camera position 2, through the same permission check as the camera tile.
        goRefreshlayout.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // Posted with zero delay, so finishRefresh and the camera start run on a later
                // pass of the main loop rather than inside the refresh callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goRefreshlayout.finishRefresh();
                        Mango.setCamera_position(2);
                        PerMission();
                    }
                }, 00);
            }
        });
        adBannerView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Requests a standard AdMob banner for the adView in the layout.
        adBannerView.loadAd(adRequest);
        PromotionSDK.prepareAd(this);
        // Called last because its callback writes to gallery_line, recommend_ad and ima_ad, which
        // are looked up earlier in this method.
        prepareHouseAds();
    }

    /**
     * Converts with the system display density and truncates: 100 dp at density 2.625 gives 262
     * px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void initGalleryConfig() {
        AppConfig.IS_CAMERA = true;
        AppConfig.USE_ADOMBE = true;
    }

    private void assignViews() {
        fair_line = (LinearLayout) findViewById(R.id.fair_line);

        assemble = (LinearLayout) findViewById(R.id.assemble);
        album = (LinearLayout) findViewById(R.id.album);
        edit_line = (LinearLayout) findViewById(R.id.edit_line);
        facellft_rela = (RelativeLayout) findViewById(R.id.facellft_rela);
        sticker_rela = (RelativeLayout) findViewById(R.id.sticker_rela);
        filters_rela = (LinearLayout) findViewById(R.id.filters_rela);
        sumfge_rela = (RelativeLayout) findViewById(R.id.sumfge_rela);
        vignette_rela = (RelativeLayout) findViewById(R.id.vignette_rela);

        adjust_rela = (RelativeLayout) findViewById(R.id.adjust_rela);

        crop_rela = (RelativeLayout) findViewById(R.id.crop_rela);

        goRefreshlayout = (GoRefreshLayout) findViewById(R.id.goRefreshlayout);

        title = (TextView) findViewById(R.id.title);

        autod_img = (ImageView) findViewById(R.id.autod_img);

        String titlePlain = "Beauty Camera";
        SpannableString spanStringTitle = new SpannableString(titlePlain);
        // Bolds characters 0 to 5 of the fixed title, the word "Beauty"; the text is only set when
        // the layout has a title view.
        spanStringTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (title != null) {
            title.setText(spanStringTitle);
        }
    }

    /**
     * Attaches this activity as click listener to each tile and button; onClick dispatches by view
     * id. advert is looked up in onCreate but isn't in this list, so it gets no listener here.
     */
    private void initViews() {
        View[] views = {line_gift,
                fair_line,
                assemble,
                album,
                edit_line,
                facellft_rela,
                sticker_rela,
                filters_rela,
                sumfge_rela,
                vignette_rela,
                adjust_rela,
                crop_rela,
                autod_img,
                line_setting
        };
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are dispatched by request code; the settings returns below are
        // handled whatever the result code.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case RESULT_OPEN_GALLERY:
                    if (data != null) {
                        // The worker thread only posts to handler, so both runnables run on the
                        // main thread: the progress dialog is queued first and the editor 30 ms
                        // later, giving the dialog time to appear before the bitmap is decoded
                        // there.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.show();
                                    }
                                });

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        gotoAdobeImageEditor(data.getData());
                                    }
                                }, 30);
                            }
                        }).start();
                    }
                    break;
                case GridConfig.RESULT_PICK_MULTI_IMAGE:
                    if (data != null) {

                        // The returned intent is reused and redirected to CCGGridActivity, keeping
                        // its extras; the selected MediaItem list is read from and written back
                        // under "adapterData".
                        Intent intent = data;
                        intent.setClass(MainActivity.this,
                                CCGGridActivity.class);
                        ArrayList<MediaItem> selectedItems = data
                                .getParcelableArrayListExtra("adapterData");
                        intent.putParcelableArrayListExtra("adapterData",
                                selectedItems);
                        // The grid screen is started for RESULT_EDIT_GRID, so its saved image
                        // comes back to the case below.
                        startActivityForResult(intent, GridConfig.RESULT_EDIT_GRID);

                    }
                    break;

                case GridConfig.RESULT_EDIT_GRID:
                    // The saved grid image's Uri is turned into a file path and passed to
                    // ShareActivity as "file"; a Uri that resolves to nothing gives a null path.
                    Uri filePathUri = data.getData();
                    String filePath = getRealFilePath(this, filePathUri);
                    Intent intent = new Intent(this, ShareActivity.class);
                    intent.putExtra("file", filePath);
                    startActivity(intent);
                    break;
            }
        }

        // These codes come back from the system app-details screen opened by the permission
        // dialogs, so they are checked outside the RESULT_OK block. Storage is requested again
        // only when both read and write are still denied.
        if (requestCode == REQUEST_PRE_SET) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

                if (writePermission != PackageManager.PERMISSION_GRANTED && readPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this
                            , PERMISSIONS_CAMERA_AND_STORAGE
                            , PERMISSION_REQUEST_CODE);
                }
            }

        } else if (requestCode == REQUEST_PRE_CAMERA) {

            // Camera permission is requested again under REQUEST_PERMISSION_CAMERA, whose result
            // handler opens the camera once it is granted.
            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            // check for if permission granted
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this
                        , new String[]{Manifest.permission.CAMERA}
                        , REQUEST_PERMISSION_CAMERA);
            }
        }

        // super runs after the activity's own handling, so fragments still receive the result.
        super.onActivityResult(requestCode, resultCode, data);

    }

    public static String getRealFilePath(Context context, final Uri uri) {
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null,
                    null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * TuSDK calls onFilterManagerInited once the filter manager checked in onCreate is ready; the
     * checks below run in order and stop at the first that applies.
     */
    private FilterManager.FilterManagerDelegate mFilterManagerDelegate = new FilterManager.FilterManagerDelegate() {
        /** ////////////////////////// TuSDKFilterManagerDelegate ////////////////////////// */
        @Override
        public void onFilterManagerInited(FilterManager manager) {

            // While the launch interstitial is up, the check is left to the ad-close callback set
            // in onCreate, which runs the same steps.
            if (AdUtils.getInstance(MainActivity.this).isInterstitialAdShowing()) {
                return;
            }

            if (MainActivity.this == null) {
                return;
            }

            // A true result from CameraHelper ends the check here without asking for any
            // permission.
            if (CameraHelper.showAlertIfNotSupportCamera(MainActivity.this)) {
                return;
            }
            // for marsh mallow over.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Storage is requested, together with the camera, only when both read and write
                // are denied; the result arrives in onRequestPermissionsResult under
                // PERMISSION_REQUEST_CODE.
                int writePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);

                if (writePermission != PackageManager.PERMISSION_GRANTED && readPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.this
                            , PERMISSIONS_CAMERA_AND_STORAGE
                            , PERMISSION_REQUEST_CODE);
                }
            }

        }

    };

    /**
     * Opens the image in the TuSDK multi-edit component.
     *
     * @param uri 图片
     */
    public void gotoAdobeImageEditor(Uri uri) {
        // Builds the TuSDK multi-edit component with a delegate that receives the edited result
        // when the user finishes.
        TuEditMultipleComponent multipleCommponent =
                TuSdkGeeV1.editMultipleCommponent
                        (MainActivity.this, new TuSdkComponent.TuSdkComponentDelegate() {
                            @Override
                            public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                                TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);
                                // A null result shows an interstitial. With a result and no error,
                                // an image path opens ShareActivity with it as "file", while a
                                // missing imageSqlInfo or path shows the R.string.another toast. A
                                // result with a non-null error does nothing here.
                                if (result != null) {
                                    if (error == null) {
                                        if (result == null) {
                                            Toast.makeText(lastFragment.getActivity(), R.string.another, Toast.LENGTH_LONG).show();
                                        } else {
                                            if (result.imageSqlInfo == null) {
                                                Toast.makeText(lastFragment.getActivity(), R.string.another, Toast.LENGTH_LONG).show();
                                            } else {
                                                if (result.imageSqlInfo.path != null) {

                                                    Intent intent = new Intent(lastFragment.getActivity(), ShareActivity.class);
                                                    intent.putExtra("file", result.imageSqlInfo.path);
                                                    MainActivity.this.startActivity(intent);

                                                } else {
                                                    Toast.makeText(lastFragment.getActivity(), R.string.another, Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }
                                    }
                                } else AdUtils.getInstance(MainActivity.this).showInterstitialAd();
                            }

                        });

        // Swaps in this app's fragment classes for the skin, multi-edit and filter screens of the
        // component; this has to happen before showComponent.
        multipleCommponent.componentOption().editSkinOption().setComponentClazz(TuEditSkinNewFragment.class);

        multipleCommponent.componentOption().editMultipleOption().setComponentClazz(MyTuEditMultipleFragment.class);


        multipleCommponent.componentOption().editFilterOption().setComponentClazz(MyEditFilterFragment.class);


        // Loads an interstitial in advance; onResume shows it once isFromEditFilterFragment is
        // set.
        AdUtils.getInstance(MainActivity.this).loadInterstitialAd();
        if (uri != null) {
            // The picked Uri is resolved to a MediaItem; without one, or without a file path, the
            // component is never shown.
            MediaItem item = CCGUtils.QueryPhoto(MainActivity.this, uri);

            if (item != null &&
                    item.getFilePath() != null) {


                Bitmap oldImg1 = null;
                try {
                    // Decodes the full image from the Uri, then rotates it by the angle
                    // BitmapUtil.getBitmapDegree returns for the file path before it reaches the
                    // editor.
                    oldImg1 = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    if (oldImg1 != null) {
                        Bitmap bitmap = BitmapUtil.rotateBitmapByDegree(oldImg1, BitmapUtil.getBitmapDegree(item.getFilePath()));
                        if (bitmap != null) {

                            Mango.setPath(item.getFilePath());

                            // The component is told to close itself when editing completes.
                            multipleCommponent
                                    .setImage(bitmap)
                                    .setAutoDismissWhenCompleted(true).showComponent();
                            // Set only after the component is shown; it stays true for the rest of
                            // the activity's life, so every later onResume shows an interstitial.
                            isFromEditFilterFragment = true;
                        }
                    }
                } catch (Exception e) {
                    // A decode failure closes the progress dialog and shows a toast instead of
                    // opening the editor.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(this, R.string.another, Toast.LENGTH_LONG).show();
                }
            }

        }
    }


    @Override
    public void onClick(View v) {
        // Most tiles store an index through Mango.setPosition (0 to 9, skipping 2) and call
        // PhotoPerMission(2), so the picked image ends up in gotoAdobeImageEditor; the album tile
        // calls PhotoPerMission(1) instead.
        switch (v.getId()) {

            case R.id.line_gift:
                Intent gift = new Intent(this, GiftActivity.class);
                startActivity(gift);

                // Interstitials go through AdHelper and are skipped when PromotionSDK reports that
                // ads were removed; every case except autod_img follows this pattern.
                if (!PromotionSDK.isRemoveAds(this)) {
                    AdHelper.getInstance().showInterstitialAd();
                }
                break;
            case R.id.line_setting:
                Intent set = new Intent(this, SettingCameraActivity.class);
                startActivity(set);

                if (!PromotionSDK.isRemoveAds(this)) {
                    AdHelper.getInstance().showInterstitialAd();
                }
                break;
            // Opens the live camera with camera position 1 after the camera permission check,
            // without an interstitial.
            case R.id.autod_img:
                Mango.setCamera_position(1);
                PerMission();
                break;

            // OPEN GALLERY ITEMS

            case R.id.album:
                Mango.setPosition(0);
                PhotoPerMission(1);

                if (!PromotionSDK.isRemoveAds(this)) {
                    AdHelper.getInstance().showInterstitialAd();
                }
                break;

            case R.id.edit_line:
                Mango.setPosition(0);
                PhotoPerMission(2);

                if (!PromotionSDK.isRemoveAds(this)) {
                    AdHelper.getInstance().showInterstitialAd();
                }
                break;

            case R.id.fair_line:
                Mango.setPosition(1);
                PhotoPerMission(2);

                if (!PromotionSDK.isRemoveAds(this)) {
                    AdHelper.getInstance().showInterstitialAd();
                }
                break;

            case R.id.assemble:
                // Opens the multi-image picker directly, with no permission check; its result
                // arrives as RESULT_PICK_MULTI_IMAGE.
                pickImageMultiFromGallery(GridConfig.RESULT_PICK_MULTI_IMAGE);
                if (!PromotionSDK.isRemoveAds(this)) {
                    AdHelper.getInstance().showInterstitialAd();
                }
                break;

            case R.id.facellft_rela:
                Mango.setPosition(3);
                PhotoPerMission(2);

                if (!PromotionSDK.isRemoveAds(this)) {
                    AdHelper.getInstance().showInterstitialAd();
                }
                break;


            case R.id.sticker_rela:
                Mango.setPosition(4);
                PhotoPerMission(2);

                if (!PromotionSDK.isRemoveAds(this)) {
                    AdHelper.getInstance().showInterstitialAd();
                }
                break;
            case R.id.filters_rela:
                Mango.setPosition(5);
                PhotoPerMission(2);

                if (!PromotionSDK.isRemoveAds(this)) {
                    AdHelper.getInstance().showInterstitialAd();
                }
                break;
            case R.id.sumfge_rela:
                Mango.setPosition(6);
                PhotoPerMission(2);

                if (!PromotionSDK.isRemoveAds(this)) {
                    AdHelper.getInstance().showInterstitialAd();
                }
                break;

            case R.id.vignette_rela:
                Mango.setPosition(7);
                PhotoPerMission(2);

                if (!PromotionSDK.isRemoveAds(this)) {
                    AdHelper.getInstance().showInterstitialAd();
                }
                break;


            case R.id.adjust_rela:
                Mango.setPosition(8);
                PhotoPerMission(2);

                if (!PromotionSDK.isRemoveAds(this)) {
                    AdHelper.getInstance().showInterstitialAd();
                }
                break;

            case R.id.crop_rela:
                Mango.setPosition(9);
                PhotoPerMission(2);

                if (!PromotionSDK.isRemoveAds(this)) {
                    AdHelper.getInstance().showInterstitialAd();
                }
                break;

        }
    }

    /**
     * Below Android M the camera starts directly. From M on, a missing camera permission is
     * requested under REQUEST_PERMISSION_CAMERA; otherwise the camera starts and
     * "isCameraOpenedOnce" is written, which stops onRequestPermissionsResult from reopening the
     * camera after later storage grants.
     */
    private void PerMission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            StartCamera();
        } else {

            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this
                        , new String[]{Manifest.permission.CAMERA}
                        , REQUEST_PERMISSION_CAMERA);
            } else {
                StartCamera();

                // commit writes synchronously, so the flag is stored before control returns.
                editor = pref.edit();
                editor.putBoolean("isCameraOpenedOnce", true);
                editor.commit();

            }
        }
    }

    /**
     * A new CameraComponentFragment is created for each launch and shows itself through showSample
     * with this activity.
     */
    private void StartCamera() {
        CameraComponentFragment fragment = new CameraComponentFragment();
        fragment.showSample(this);
    }

    /**
     * position 1 opens the gallery detail screen via Camera(), position 2 opens the image picker
     * for editing, and any other value does nothing. Below Android M no permission is checked.
     */
    private void PhotoPerMission(int position) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            if (position == 1) {
                // open gallery ......................
                Camera();

            } else if (position == 2) {
                // Open edit gallery
                pickImageFromGallery(RESULT_OPEN_GALLERY);
            }
        } else {
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            // Permissions are requested only when both read and write storage are denied, and the
            // request also includes the camera. The chosen screen isn't opened in that case; a
            // later grant does not reopen it, but may open the camera if it has never been opened.
            if (writePermission != PackageManager.PERMISSION_GRANTED && readPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this
                        , PERMISSIONS_CAMERA_AND_STORAGE
                        , PERMISSION_REQUEST_CODE);

            } else {
                if (position == 1) {
                    // open gallery ......................
                    Camera();

                } else if (position == 2) {
                    // Open edit gallery
                    pickImageFromGallery(RESULT_OPEN_GALLERY);
                }
            }
        }

    }

    /**
     * Requested as one batch under PERMISSION_REQUEST_CODE; the result handler walks the results
     * in this order, read storage first.
     */
    private static String[] PERMISSIONS_CAMERA_AND_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };


    /**
     * Opens the gallery detail view.
     */
    private void Camera() {
        // Starts the gallery detail screen under RESULT_CLOSE_CAMERA; onActivityResult has no case
        // for that code, so its result only reaches the settings checks and super.
        Intent intent = CCGalleryDetailActivity.getDetailTimeIntent(this, 8, true, 0);
        startActivityForResult(intent, RESULT_CLOSE_CAMERA);
    }

    /**
     * OPEN MULTI GALLERY IMAGES
     *
     * @param requestCode request code
     */
    private void pickImageMultiFromGallery(int requestCode) {

        // The picked items come back as parcelable MediaItems under "adapterData", which
        // onActivityResult forwards to the grid editor.
        Intent intent = new Intent(this, GridPickActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * OPEN GALLERY
     */
    private void openGallery() {

        // Same gallery pick the editing tiles reach through PhotoPerMission(2).
        pickImageFromGallery(RESULT_OPEN_GALLERY);
    }

    /**
     * Activity request codes, separate from the permission request codes, so RESULT_OPEN_GALLERY
     * sharing the value 2 with PERMISSION_EDIT causes no clash.
     */
    private static final int RESULT_OPEN_GALLERY = 2,
            RESULT_CLOSE_CAMERA = 9;

    /**
     * @param requestCode request code
     */
    public void pickImageFromGallery(int requestCode) {

        // Explicit intent to the in-app picker carrying ACTION_PICK and an image MIME type; the
        // chosen Uri returns in the result intent's data, which onActivityResult hands to the
        // editor.
        Intent gallery = new Intent(this, CCGalleryPickActivity.class);
        gallery.setAction(Intent.ACTION_PICK);
        gallery.setType("image/*");
        startActivityForResult(gallery, requestCode);
    }

    /**
     * @param requestCode  PERMISSION CODE
     * @param permissions  manifast permission
     * @param grantResults granted or not
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For the storage batch, the first denied permission decides the outcome and the method
        // returns after one dialog; with no denials, the camera opens if it has never been opened.
        // For the camera request, every denial shows a dialog, and the camera still starts if the
        // permission is granted at the end.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                // An empty grantResults array, as when the request is interrupted, skips the loop
                // and falls through to the first-camera-open check.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // When a rationale should be shown, showDialog offers another request and
                        // finishes the activity on its positive button.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                permissions[i])) {
                            showDialog(PERMISSION_GALLERY, getString(R.string.dlg_cancel));
                            return;
                        } else {
                            // Otherwise the dialog's negative button opens the app's details page
                            // in system settings, whose return is handled under REQUEST_PRE_SET,
                            // and its positive button finishes the activity.
                            String message = getString(R.string.dlg_cancel);

                            CustomDialog dialog = new CustomDialog(this, R.style.MyCustomDialog,
                                    message, getString(R.string.hint),
                                    getString(R.string.permission), getString(R.string.Apply),
                                    R.drawable.ic_launcher,
                                    new CustomDialogListener() {
                                        @Override
                                        public void OnClick(View v) {
                                            switch (v.getId()) {
                                                case R.id.negativeButton:
                                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                                    intent.setData(uri);
                                                    startActivityForResult(intent, REQUEST_PRE_SET);

                                                    break;
                                                case R.id.positiveButton:
                                                    finish();
                                                    break;
                                            }
                                        }
                                    });
                            dialog.show();

                            return;
                        }
                    }
                }

                // Reached only when nothing was denied; if the camera has not been opened before,
                // a full grant goes straight on to it.
                if (!pref.getBoolean("isCameraOpenedOnce", false)) {
                    PerMission();

                }
                break;
            case REQUEST_PERMISSION_CAMERA:
                // CAMERA PERMISSION
                for (int i = 0; i < grantResults.length; i++) {

                    // Unlike the storage branch, this loop doesn't return, so a dialog is shown
                    // for each denied entry.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            showDialog(PERMISSION_EDIT, getString(R.string.Cancel));
                        } else {
                            // Only the negative button is handled: it opens the app's settings
                            // page and comes back under REQUEST_PRE_CAMERA; the positive button
                            // runs no code in this listener.
                            String message = getString(R.string.Cancel);
                            CustomDialog dialog = new CustomDialog(this, R.style.MyCustomDialog, message,
                                    getString(R.string.hint), getString(R.string.permission),
                                    getString(R.string.Apply), R.drawable.ic_launcher,
                                    new CustomDialogListener() {
                                        @Override
                                        public void OnClick(View v) {
                                            switch (v.getId()) {
                                                case R.id.negativeButton:
                                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                                    intent.setData(uri);
                                                    startActivityForResult(intent, REQUEST_PRE_CAMERA);
                                                    break;
                                            }
                                        }
                                    });

                            dialog.show();
                        }
                    }
                }

                // The camera opens only once its permission is granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    StartCamera();
                }

                break;
        }

    }

    /**
     * @param position dialog kind; PERMISSION_GALLERY finishes the activity on the positive button
     * @param text     DIFFERENT TEXT PER POSITION
     */
    private void showDialog(final int position, String text) {

        // Builds a non-cancelable dialog whose negative button asks again for what is missing: the
        // storage batch if both read and write storage are denied, else the camera alone if it is
        // denied, else nothing.
        CustomDialog dialog = new CustomDialog(this, R.style.MyCustomDialog, text,
                getString(R.string.hint), getString(R.string.permission),
                getString(R.string.Apply), R.drawable.ic_launcher, new CustomDialogListener() {
            @Override
            public void OnClick(View view) {
                switch (view.getId()) {
                    case R.id.negativeButton:

                        int cameraPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
                        int writePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        int readPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (readPermission != PackageManager.PERMISSION_GRANTED && writePermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MainActivity.this
                                    , PERMISSIONS_CAMERA_AND_STORAGE
                                    , PERMISSION_REQUEST_CODE);

                        } else if (cameraPermission != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(MainActivity.this
                                    , new String[]{Manifest.permission.CAMERA}
                                    , REQUEST_PERMISSION_CAMERA);
                        }

                        break;
                    case R.id.positiveButton:
                        // The positive button finishes the activity only for PERMISSION_GALLERY;
                        // PERMISSION_EDIT leaves it open.
                        switch (position) {
                            case PERMISSION_GALLERY:
                                finish();
                                break;
                        }

                        break;

                }
            }
        });

        // With setCancelable(false) the back key can't dismiss it, so one of its buttons must be
        // pressed.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Permission request and dialog codes.
     */
    private static final int PERMISSION_REQUEST_CODE = 1,
            PERMISSION_GALLERY = 1,
            PERMISSION_EDIT = 2,
            REQUEST_PERMISSION_CAMERA = 102;

    @Override
    public void onAppInfoLoaded(ArrayList<GiftEntity> list) {
        // Hands the loaded app list to PromotionSDK and invalidates the options menu so it is
        // rebuilt.
        PromotionSDK.InitAppInfoList(list);
        invalidateOptionsMenu();
    }


    @Override
    public void onDestroy() {
        // Detaches the house-ad listener saved by prepareHouseAds, so Firebase stops delivering
        // updates to this finished activity.
        PromotionSDK.onDes();
        FirebaseDatabase.getInstance().getReference("houseAds").removeEventListener(houseAdsListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // PromotionSDK's start-up dialog and resume hook run before super.onResume, and
        // exitWithProgress is called if its exit ad has already been shown.
        PromotionSDK.createStartUpDialog(this);
        PromotionSDK.onResume(this);
        if (PromotionSDK.isExitAdShowed()) {
            PromotionSDK.exitWithProgress(this);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            invalidateOptionsMenu();
        }
        super.onResume();

        // Closes the dialog left up during the gallery-to-editor hand-off once the user is back on
        // this screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Lets updatePromotionIconRunnable reschedule itself; onPause clears it again.
        isStartUpdatePromotionRunnable = true;

        // After the editor has been opened, each return here shows the interstitial loaded in
        // gotoAdobeImageEditor.
        if (isFromEditFilterFragment) {
            AdUtils.getInstance(this).showInterstitialAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag and removing queued posts together stop the loop: the flag keeps a
        // running pass from rescheduling, and removeCallbacks drops one already waiting.
        isStartUpdatePromotionRunnable = false;
        handler.removeCallbacks(updatePromotionIconRunnable);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed isn't called, so back never finishes the activity directly;
        // PromotionSDK.exitWithRate decides what happens.
        PromotionSDK.exitWithRate(this);
    }

    /**
     * Assigned in onCreate rather than assignViews, before initViews reads it.
     */
    private LinearLayout line_gift;
    private LinearLayout advert;
    private LinearLayout fair_line;
    /**
     * Set once the editor component is shown; read in onResume.
     */
    private boolean isFromEditFilterFragment;


    private ImageView autod_img;

    /**
     * Tile containers wired in initViews; each click stores its own Mango position before the
     * gallery pick.
     */
    private RelativeLayout facellft_rela,
            sticker_rela,
            sumfge_rela,
            vignette_rela,
            crop_rela;


    /**
     * Starts false; onResume sets it and onPause clears it.
     */
    private boolean isStartUpdatePromotionRunnable = false;

    /**
     * Each pass checks gallery_line and ima_ad and, while isStartUpdatePromotionRunnable is true,
     * posts itself again 10 * 1000 = 10 000 ms later.
     */
    private Runnable updatePromotionIconRunnable = new Runnable() {
        @Override
        public void run() {
            if (gallery_line != null && ima_ad != null) {
            }
            if (isStartUpdatePromotionRunnable) {
                handler.postDelayed(updatePromotionIconRunnable, 10 * 1000);
            }
        }
    };

    @Override
    public void onCreateSupportNavigateUpTaskStack(@NonNull TaskStackBuilder builder) {
        // Defers to the support library's default up-navigation task stack.
        super.onCreateSupportNavigateUpTaskStack(builder);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

}
