/*
 * Runs a TuSDK camera screen with an optional countdown shutter, a latest-photo thumbnail,
 * volume-key capture and a storage-permission flow. showSample builds a TuCameraOption from stored
 * preferences and presents the camera controller, with this fragment as its delegate. loadView
 * adjusts the window bars, binds views and restores a saved delay. Taps or volume keys reach
 * Camera(), which either captures at once or starts a Timer. The Timer's task posts ticks to
 * CountdownHandler on the main looper, which counts recLen down and captures at zero. Preference
 * keys differ by camera position: position 2 uses "radio" and "mode", all others use "radio1" and
 * "mode1".
 */
package com.fenvaro.assemble.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvaro.assemble.Mango;
import com.fenvaro.assemble.SampleBase;
import com.fenvaro.assemble.SampleGroup;
import com.fenvaro.assemble.TuApplication;
import com.fenvaro.assemble.activity.CCGalleryDetailActivity;
import com.fenvaro.assemble.activity.PreviewActivity;
import com.fenvaro.assemble.util.BitmapUtil;
import com.fenvaro.assemble.util.CameraOption;
import com.fenvaro.assemble.util.CameraProvider;
import com.fenvaro.assemble.util.CustomDialog;
import com.fenvaro.assemble.util.CustomDialogListener;
import com.fenvaro.assemble.util.GlideRoundTransform;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.activity.TuSdkFragmentActivity;
import org.lasque.tusdk.core.utils.anim.AnimHelper;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs.CameraFacing;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs.CameraFlash;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

import picture.image.photo.gallery.folder.event.HomeEvent;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import selfie.app.camera.R;

/**
 * Several fields share countdown state. falg says a delay path is active, isSelected says a
 * countdown is running, recLen is the remaining ticks and recLen_1 is the length to restore.
 * Camera(), quxiao(), the radio handlers and CountdownHandler all read and write them, always on
 * the main thread.
 */
@SuppressLint("NewApi")
public class CameraComponentFragment extends SampleBase implements TuCameraFragment.TuCameraFragmentDelegate, View.OnClickListener {

    private CircleImageView img_vew;
    private LinearLayout countdown;
    private LinearLayout countdown_lien;
    private RadioButton close_line, radio_3, radio_6, radio_9;
    /**
     * When falg is false, Camera() captures immediately. When it is true, Camera() goes through
     * the countdown branch. While isSelected is true, a second tap cancels the running countdown
     * instead of starting another.
     */
    private boolean falg, isSelected;
    /**
     * recLen is one more than the chosen delay in seconds, because the handler decrements before
     * it shows the value. recLen_1 keeps the start value so quxiao() can rewind recLen for the
     * next countdown.
     */
    private int recLen, recLen_1;
    private TextView countdown_1;
    private LinearLayout countdown_1_line;
    private LinearLayout line_switch;
    /**
     * A fresh task is created for every countdown, because a java.util.TimerTask cannot be
     * scheduled a second time once it has run or been cancelled.
     */
    private TimerTask mTimerTask;
    /**
     * This flag only matters for camera position 2. While it is false, volume keys there are
     * handled the same way as at position 1.
     */
    private boolean KEYCODE_VOLUME = false;
    /**
     * The player exists only between a countdown start and quxiao(). quxiao() uses its non-null
     * state to decide whether the capture button UI must be reset.
     */
    private MediaPlayer mMediaPlayer;
    //兼容6.0相機的写SD卡同意權限
    private final String[] PERMISSIONS_CAMERA_AND_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Passed to requestPermissions in onResume and in the retry dialog, so every storage request
     * shares this request code.
     */
    private final int PERMISSION_REQUEST_CODE = 1;
    private final int PICTURE_PREVIEW = 3;
    /**
     * Request code for the app-details settings screen opened by SettingsDialogListener.
     */
    private final int REQUEST_PRE_SET = 0X104;
    /**
     * The thumbnail refresh task. RunHandlerThread posts it to the main looper after onResume.
     */
    private Runnable runnable;
    /**
     * Read from "pref_camera" each time a countdown starts. When it is false, the countdown runs
     * silently.
     */
    private boolean camera_falg;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * handleMessage touches views, so construction must happen on the main thread.
     */
    private Handler handler = new CountdownHandler();
    /**
     * Set by getNavigationBarHeight: -1 while unknown, then a pixel height or the 50 px fallback.
     */
    private int navigationBarHeight = 0;

    /**
     * Passes the SuiteSample group and 0 up to SampleBase. It also creates the thumbnail runnable
     * early so onResume can post it before any user action.
     */
    public CameraComponentFragment() {
        super(SampleGroup.GroupType.SuiteSample, 0);
        this.runnable = new PhotoRefreshRunnable();
    }

    /**
     * Bottom bar whose margins getNavigationBarHeight adjusts so it clears the navigation bar, and
     * on notched screens the status bar too.
     */
    private LinearLayout status_bar;

    /**
     * Despite the name, this returns nothing: it stores the navigation bar height in
     * navigationBarHeight and uses it as the bottom margin of status_bar. It only acts when
     * hasNavBar reports a bar. Call it after the view exists, because it looks up R.id.status_bar.
     */
    public void getNavigationBarHeight(Context mContext) {
        status_bar = getViewById(R.id.status_bar);
        // -1 marks "not measured". If reflection fails, the check below turns it into the
        // fallback.
        navigationBarHeight = -1;
        if (hasNavBar(mContext)) {
            Class<?> c = null;
            Object obj = null;
            Field field = null;
            int x = 0;
            try {
                // Reads the framework's private dimen id by reflection. Any failure is caught and
                // leaves navigationBarHeight at -1, so the 50 px fallback below takes over.
                c = Class.forName("com.android.internal.R$dimen");
                // An instance is made only to satisfy Field.get. The field itself is static, so
                // the instance is never otherwise used.
                obj = c.newInstance();
                field = c.getField("navigation_bar_height");
                // The field holds a resource id. Its string form is parsed back to int and then
                // resolved to pixels against the current resources.
                x = Integer.parseInt(field.get(obj).toString());
                navigationBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A zero or negative result, from a failed lookup or a zero-height dimen, becomes a
            // fixed 50 raw pixels, not density-scaled dp.
            if (navigationBarHeight <= 0) {
                navigationBarHeight = 50;
            }
            // On notched screens the bar also gets a top margin equal to the system status bar
            // height. This keeps it below the cutout after loadView makes the status bar visible.
            if (ScreenUtils.hasNotchScreen(getActivity())) {
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                // getIdentifier returns 0 when the name is absent. In that case the margins are
                // left untouched, including the bottom one.
                if (resourceId > 0) {
                    int topHeight = getResources().getDimensionPixelSize(resourceId);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) status_bar.getLayoutParams();
                    params.setMargins(0, topHeight, 0, navigationBarHeight);
                    status_bar.setLayoutParams(params);
                }
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) status_bar.getLayoutParams();
                params.setMargins(0, 0, 0, navigationBarHeight);
                status_bar.setLayoutParams(params);
            }
        }
    }

    //判斷是否存在NavigationBar
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavBar(Context context) {
        // Starts from the framework's config_showNavigationBar boolean. The emulator-style
        // override property can force the answer either way.
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            // An override of "1" forces no bar and "0" forces a bar. Any other value, including
            // null, keeps the resource value.
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            // When the framework boolean is missing, a device without a permanent menu key is
            // assumed to have an on-screen bar.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    //判斷虛擬按鍵是否重寫
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        // Below KitKat this always returns null, so hasNavBar relies on the resource value alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // android.os.SystemProperties is hidden, so get(String) is called by reflection.
                // Any Throwable, including a missing class or method, yields null.
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                sNavBarOverride = null;
            }
        }
        return sNavBarOverride;
    }

    /**
     * The order matters. Window flags are applied first, then EventBus registration, then view
     * lookup. initViews and the listeners need the radio fields already bound, and the saved-delay
     * restore needs countdown_lien bound.
     */
    @Override
    protected void loadView(ViewGroup mainview) {
        super.loadView(mainview);
        // From Lollipop on, the layout extends under a translucent navigation bar with its own
        // color. On KitKat only the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.parseColor("#96000000"));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Notched screens keep a visible, tinted status bar by clearing FLAG_FULLSCREEN. This
        // pairs with the top margin set in getNavigationBarHeight.
        if (ScreenUtils.hasNotchScreen(getActivity())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(Color.parseColor("#80000000"));
            }
            setStatusBarVisible(getActivity(), true);
        }


        // Registration lets onMessageEvent receive HomeEvent posts on the main thread. onDestroy
        // unregisters, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        line_switch = getViewById(R.id.line_switch);
        img_vew = getViewById(R.id.img_vew);
        countdown = getViewById(R.id.countdown);
        close_line = getViewById(R.id.close_line);
        radio_3 = getViewById(R.id.radio_3);
        radio_6 = getViewById(R.id.radio_6);
        radio_9 = getViewById(R.id.radio_9);
        countdown_1 = getViewById(R.id.countdown_1);
        countdown_1_line = getViewById(R.id.countdown_1_line);
        // The camera switch row is shown only when both a front and a back camera exist.
        if (CameraProvider.hasFrontFacingCamera() && CameraProvider.hasBackFacingCamera() && CameraProvider.hasCamera()) {
            line_switch.setVisibility(View.VISIBLE);
        } else {
            line_switch.setVisibility(View.GONE);
        }
        // Must run after radio_3, radio_6 and radio_9 are assigned. Otherwise setOnClickListener
        // would hit null fields.
        initViews();
        close_line.setOnClickListener(new CloseLineClickListener());
        countdown_lien = getViewById(R.id.countdown_lien);
        countdown.setOnClickListener(new CountdownClickListener());
        img_vew.setOnClickListener(new LocalClickListener());
        getViewById(R.id.lsq_captureButton).setOnClickListener(new CaptureClickListener());
        // Position 2 restores the delay stored under "radio", others under "radio1". The values
        // "3", "6" and "9" map to recLen 4, 7 and 10. Any other non-null value sets falg but
        // leaves recLen at 0, so Camera() then skips the timer and captures at once.
        if (Mango.getCamera_position() != 0 && Mango.getCamera_position() == 2) {
            if (TuApplication.me().getTiming("radio") != null) {
                falg = true;
                if (TuApplication.me().getTiming("radio").equals("3")) {
                    radio_3.setChecked(true);
                    recLen = 4;
                    recLen_1 = 4;
                    // Hide only plays a slide-out animation. The explicit GONE below is what
                    // actually removes the picker, and the config bar is made visible before it
                    // slides in.
                    Hide(countdown_lien);
                    getViewById(R.id.photograph).setBackground(getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph_3_on));
                    countdown_lien.setVisibility(View.GONE);
                    getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE);
                    Display(getViewById(R.id.lsq_configBar));
                } else if (TuApplication.me().getTiming("radio").equals("6")) {
                    radio_6.setChecked(true);
                    recLen = 7;
                    recLen_1 = 7;
                    Hide(countdown_lien);
                    getViewById(R.id.photograph).setBackground(getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph_6_on));
                    countdown_lien.setVisibility(View.GONE);
                    getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE);
                    Display(getViewById(R.id.lsq_configBar));
                } else if (TuApplication.me().getTiming("radio").equals("9")) {
                    radio_9.setChecked(true);
                    recLen = 10;
                    recLen_1 = 10;
                    Hide(countdown_lien);
                    getViewById(R.id.photograph).setBackground(getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph_9_on));
                    countdown_lien.setVisibility(View.GONE);
                    getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE);
                    Display(getViewById(R.id.lsq_configBar));
                }
            }
        } else {
            if (TuApplication.me().getTiming("radio1") != null) {
                falg = true;
                if (TuApplication.me().getTiming("radio1").equals("3")) {
                    radio_3.setChecked(true);
                    recLen = 4;
                    recLen_1 = 4;
                    Hide(countdown_lien);
                    getViewById(R.id.photograph).setBackground(getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph_3_on));
                    countdown_lien.setVisibility(View.GONE);
                    getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE);
                    Display(getViewById(R.id.lsq_configBar));
                } else if (TuApplication.me().getTiming("radio1").equals("6")) {
                    radio_6.setChecked(true);
                    recLen = 7;
                    recLen_1 = 7;
                    Hide(countdown_lien);
                    getViewById(R.id.photograph).setBackground(getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph_6_on));
                    countdown_lien.setVisibility(View.GONE);
                    getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE);
                    Display(getViewById(R.id.lsq_configBar));
                } else if (TuApplication.me().getTiming("radio1").equals("9")) {
                    radio_9.setChecked(true);
                    recLen = 10;
                    recLen_1 = 10;
                    Hide(countdown_lien);
                    getViewById(R.id.photograph).setBackground(getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph_9_on));
                    countdown_lien.setVisibility(View.GONE);
                    getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE);
                    Display(getViewById(R.id.lsq_configBar));
                }
            }
        }
    }

    /**
     * The on-screen shutter button. It shares Camera() with the volume-key path.
     */
    class CaptureClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Camera();
        }
    }

    /**
     * 相機
     */
    private void Camera() {
        // With no delay active, the shutter fires immediately through the base class.
        if (!falg) {
            handleCaptureButton();
        } else {
            // Tapping during a running countdown cancels it. The button, the countdown text and
            // countdown clickability are restored before quxiao() stops the timer.
            if (isSelected) {
                isSelected = false;
                countdown.setClickable(true);
                getViewById(R.id.lsq_captureButton).setBackground(getActivity().getResources().getDrawable(R.drawable.button_select_camera));
                countdown_1_line.setVisibility(View.GONE);
                countdown_1.setText("");
                quxiao();
            } else {
                // Disabling the delay button prevents the delay length from changing while the
                // timer runs.
                countdown.setClickable(false);
                // If the delay picker is still open, it is closed first so the countdown overlay
                // is not covered.
                if (countdown_lien.getVisibility() == View.VISIBLE) {
                    Hide(countdown_lien);
                    countdown_lien.setVisibility(View.GONE);
                    Display(getViewById(R.id.lsq_configBar));
                }
                getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE);
                getViewById(R.id.lsq_captureButton).setBackground(getActivity().getResources().getDrawable(R.drawable.home_ic_camera_on));
                countdown_1_line.setVisibility(View.VISIBLE);
                isSelected = true;
                // A new tick-sound player is created per countdown. quxiao() or the final tick
                // releases it.
                mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.count);
                camera_falg = TuApplication.me().getCheck("pref_camera");
                mTimerTask = new CountdownTask();
                if (recLen > 0) {
                    // A new Timer is required each time, because quxiao() cancels the previous one
                    // and a cancelled java.util.Timer rejects further schedule calls.
                    timer = new Timer();
                    if (timer != null) {
                        if (mTimerTask != null) {
                            // The first tick comes after one second and then one per second. The
                            // task runs on the Timer thread and only posts message 1, so all view
                            // work happens in CountdownHandler.
                            timer.schedule(mTimerTask, 1000, 1000);
                        }
                    }
                } else {
                    handleCaptureButton();
                    getViewById(R.id.lsq_captureButton).setBackground(getActivity().getResources().getDrawable(R.drawable.lsq_style_default_camera_button_capture));
                }
            }
        }
    }

    //取消相機
    private void quxiao() {
        // The button and flags are reset only if a player exists, meaning a countdown actually
        // started. That reset also sets falg back to true so the chosen delay stays active.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            countdown_1_line.setVisibility(View.GONE);
            getViewById(R.id.lsq_captureButton).setBackground(getActivity().getResources().getDrawable(R.drawable.button_select_camera));
            falg = true;
            isSelected = false;
            countdown.setClickable(true);
        }
        // Rewinds the counter. For example, a 6-second choice returns recLen to 7 even if
        // cancelled at 3.
        recLen = recLen_1;
        // The timer and task are nulled after cancel, so repeated calls from onPause, onDestroy
        // and the final tick are harmless no-ops.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (countdown_1 != null)
            countdown_1.setText("");
    }

    @Override
    public void onOrientationChanged(InterfaceOrientation currentOrientation) {
        super.onOrientationChanged(currentOrientation);
        AnimHelper.rotateAnimation(getViewById(R.id.photograph), currentOrientation, 200);
        AnimHelper.rotateAnimation(getViewById(R.id.img_vew), currentOrientation, 200);
        AnimHelper.rotateAnimation(getViewById(R.id.radio_3), currentOrientation, 200);
        AnimHelper.rotateAnimation(getViewById(R.id.radio_6), currentOrientation, 200);
        AnimHelper.rotateAnimation(getViewById(R.id.radio_9), currentOrientation, 200);
    }

    /**
     * Opens the delay picker. falg becomes true before any option is chosen, which is why Camera()
     * handles recLen 0 by capturing at once.
     */
    class CountdownClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Display(countdown_lien);
            falg = true;
            Hide(getViewById(R.id.lsq_configBar));
            countdown_lien.setVisibility(View.VISIBLE);
            getViewById(R.id.lsq_configBar).setVisibility(View.GONE);
        }
    }

    /**
     * Turns the delay off completely: both counters become 0, falg false, and the stored choice
     * for the current position is removed, so loadView restores nothing next time.
     */
    class CloseLineClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Hide(countdown_lien);
            Display(getViewById(R.id.lsq_configBar));
            countdown_lien.setVisibility(View.GONE);
            getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE);
            getViewById(R.id.photograph).setBackground(getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph));
            radio_3.setChecked(false);
            radio_6.setChecked(false);
            radio_9.setChecked(false);
            recLen = 0;
            recLen_1 = 0;
            falg = false;
            if (Mango.getCamera_position() != 0 && Mango.getCamera_position() == 2) {
                TuApplication.me().Clean("radio");
            } else {
                TuApplication.me().Clean("radio1");
            }
        }
    }

    /**
     * The fragment itself is the radio listener. onClick tells the three options apart by view id.
     */
    private void initViews() {
        for (View v : new View[]{radio_3, radio_6, radio_9}) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void showSample(Activity activity) {
        if (activity == null) return;

        // 是否支持相机组件
        if (CameraHelper.showAlertIfNotSupportCamera(activity)) return;

        TuCameraOption option = CameraOption.getOptionInstant(activity);
        // With "pref_picture" set, photos go to a temp file and not the album.
        // onTuCameraFragmentCaptured reads imageFile in that mode and imageSqlInfo otherwise, so
        // both branches must change together.
        if (TuApplication.me().getGrid("pref_picture")) {
            option.setSaveToTemp(true);
            option.setSaveToAlbum(false);
        } else {
            option.setSaveToTemp(false);
            option.setSaveToAlbum(true);
        }
        // Position 2 gets a fixed filter list with last-filter memory, always opens the front
        // camera and restores the flash from "mode". Other positions get no filter group, and
        // their facing and flash come from "getCamera1" and "mode1".
        if (Mango.getCamera_position() != 0 && Mango.getCamera_position() == 2) {
            // 指定滤镜组
            option.setFilterGroup(Arrays.asList("SkinNature", "SkinPink", "SkinJelly",
                    "SkinNoir", "SkinRuddy", "SkinSugar", "SkinPowder", "Missing", "Grapefruit", "RoseCarmine",
                    "Nude", "Orange", "BabyPink", "WarmSunshine", "NaturalWhitening", "DeepWhitening",
                    "FreshBeauty", "PinkLady", "ClearWhite", "BeautifulWhite", "Nature", "Blusher", "Jelly", "Jam",
                    "Ruddy", "Sugar", "Powder", "Whitening"));
            option.setSaveLastFilter(true);// 记录上次使用的滤镜
            // 设置禁止记录滤镜使用次数，默认开启(传 false)
            option.setEnableFiltersHistory(true);

            option.setAvPostion(CameraFacing.Front);
            // onPause writes getDefaultFlashMode().toString() under this key. Here it is matched
            // against the six CameraFlash names. A null or unmatched value leaves the option's
            // default flash mode.
            if (TuApplication.me().getTiming("mode") != null) {
                if (TuApplication.me().getTiming("mode").equals("Off")) {
                    option.setDefaultFlashMode(CameraFlash.Off);
                } else if (TuApplication.me().getTiming("mode").equals("Auto")) {
                    option.setDefaultFlashMode(CameraFlash.Auto);
                } else if (TuApplication.me().getTiming("mode").equals("On")) {
                    option.setDefaultFlashMode(CameraFlash.On);
                } else if (TuApplication.me().getTiming("mode").equals("Torch")) {
                    option.setDefaultFlashMode(CameraFlash.Torch);
                } else if (TuApplication.me().getTiming("mode").equals("Always")) {
                    option.setDefaultFlashMode(CameraFlash.Always);
                } else if (TuApplication.me().getTiming("mode").equals("RedEye")) {
                    option.setDefaultFlashMode(CameraFlash.RedEye);
                }
            }
            // 样式自定义
            option.setShowFilterDefault(true);
            // 滤镜底部工具条
            option.setDisplayFiltersSubtitles(true);
        } else {
            //参数设置
            option.setFilterGroup(null);
            option.setSaveLastFilter(false);// 记录上次使用的滤镜
            // 设置禁止记录滤镜使用次数，默认开启(传 false)
            option.setEnableFiltersHistory(false);
            // 样式自定义
            option.setShowFilterDefault(false);
            // 滤镜底部工具条
            option.setDisplayFiltersSubtitles(true);

            // onPause stores isFrontFacingCameraPresent() under "getCamera1", so a stored true
            // reopens the front camera.
            if (TuApplication.me().getGrid("getCamera1")) {
                option.setAvPostion(CameraFacing.Front);
            } else {
                option.setAvPostion(CameraFacing.Back);
            }
            if (TuApplication.me().getTiming("mode1") != null) {
                if (TuApplication.me().getTiming("mode1").equals("Off")) {
                    option.setDefaultFlashMode(CameraFlash.Off);
                } else if (TuApplication.me().getTiming("mode1").equals("Auto")) {
                    option.setDefaultFlashMode(CameraFlash.Auto);
                } else if (TuApplication.me().getTiming("mode1").equals("On")) {
                    option.setDefaultFlashMode(CameraFlash.On);
                } else if (TuApplication.me().getTiming("mode1").equals("Torch")) {
                    option.setDefaultFlashMode(CameraFlash.Torch);
                } else if (TuApplication.me().getTiming("mode1").equals("Always")) {
                    option.setDefaultFlashMode(CameraFlash.Always);
                } else if (TuApplication.me().getTiming("mode1").equals("RedEye")) {
                    option.setDefaultFlashMode(CameraFlash.RedEye);
                }
            }
        }

        // 通过TuSDK 组件助手传递控制器
        TuCameraFragment controller = option.fragment();
        // Setting this fragment as delegate routes capture results to onTuCameraFragmentCaptured.
        // The helper then presents the controller in a modal navigation activity.
        controller.setDelegate(this);
        componentHelper = new TuSdkHelperComponent(activity);
        componentHelper.presentModalNavigationActivity(controller, true);
    }

    @Override
    public void onComponentError(TuFragment lastFragment, TuSdkResult result, Error error) {

    }

    @Override
    public void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result) {
        if (fragment.getCamera() != null) {
            fragment.getCamera().startCameraCapture();
        }
        if (result != null) {
            if (TuApplication.me().getGrid("pref_picture")) {
                if (result.imageFile != null) {
                    if (result.imageFile.getPath() != null) {
                        CCGUtils.sendHomeEvent("camera", result.imageFile.getPath());
                    }
                }
            } else {
                if (result.imageSqlInfo != null) {
                    if (result.imageSqlInfo.path != null) {
                        CCGUtils.sendHomeEvent("camera", result.imageSqlInfo.path);
                    }
                }
            }

        }
        falg = false;
    }

    @Override
    public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result) {
        // 不使用异步保存
        return false;
    }

    @Override
    public void onTuAlbumDemand(TuCameraFragment fragment) {

    }

    /**
     * Each option stores its delay under the current position's key and sets both counters to the
     * delay plus one. Tracing a 3-second choice: recLen 4 ticks to 3, 2, 1 and captures on the
     * fourth tick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_3:
                if (Mango.getCamera_position() != 0 && Mango.getCamera_position() == 2) {
                    TuApplication.me().setTiming("radio", "3");
                } else {
                    TuApplication.me().setTiming("radio1", "3");
                }
                recLen = 4;
                recLen_1 = 4;
                Hide(countdown_lien);
                getViewById(R.id.photograph).setBackground(getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph_3_on));
                countdown_lien.setVisibility(View.GONE);
                getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE);
                Display(getViewById(R.id.lsq_configBar));
                break;
            case R.id.radio_6:
                if (Mango.getCamera_position() != 0 && Mango.getCamera_position() == 2) {
                    TuApplication.me().setTiming("radio", "6");
                } else {
                    TuApplication.me().setTiming("radio1", "6");
                }
                recLen = 7;
                recLen_1 = 7;
                Hide(countdown_lien);
                getViewById(R.id.photograph).setBackground(getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph_6_on));
                countdown_lien.setVisibility(View.GONE);
                getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE);
                Display(getViewById(R.id.lsq_configBar));
                break;
            case R.id.radio_9:
                if (Mango.getCamera_position() != 0 && Mango.getCamera_position() == 2) {
                    TuApplication.me().setTiming("radio", "9");
                } else {
                    TuApplication.me().setTiming("radio1", "9");
                }
                recLen = 10;
                recLen_1 = 10;
                Hide(countdown_lien);
                getViewById(R.id.photograph).setBackground(getActivity().getResources().getDrawable(R.drawable.home_ic_delayed_photograph_9_on));
                countdown_lien.setVisibility(View.GONE);
                getViewById(R.id.lsq_configBar).setVisibility(View.VISIBLE);
                Display(getViewById(R.id.lsq_configBar));
                break;
        }
    }

    class LocalClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Local();
        }
    }

    //本地相册
    private void Local() {
        Intent intent = CCGalleryDetailActivity.getDetailTimeIntent(getActivity(), 8, true, 0);
        startActivityForResult(intent, 9);
    }

    /**
     * Slides the view up by its own height over 500 ms. The end position is not kept, so callers
     * set GONE right after.
     */
    private void Hide(View view) {
        Animation animationhide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        animationhide.setDuration(500);
        view.startAnimation(animationhide);
    }

    /**
     * Slides the view down from one own height above into place over 500 ms. Callers make it
     * VISIBLE alongside.
     */
    private void Display(View view) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, -0f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    /**
     * Replaced by Camera() for every countdown and nulled by quxiao().
     */
    private Timer timer = new Timer();

    /**
     * Message 1 is a countdown tick and message 3 refreshes the thumbnail. Both run on the
     * handler's looper, so they may touch views.
     */
    class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The decrement happens before display. With recLen 10, the text reads 9 down to
                // 1, and the tenth tick captures.
                recLen--;
                countdown_1.setText("" + recLen);
                if (mMediaPlayer != null) {
                    if (camera_falg) {
                        mMediaPlayer.start();
                    }
                }
                // On the last visible second, the tick player is released and replaced with the
                // second sound, still gated by camera_falg.
                if (recLen == 1) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.bbg);
                    if (camera_falg) {
                        mMediaPlayer.start();
                    }
                }
                // quxiao() runs first to stop the timer, release the player and rewind recLen from
                // recLen_1, and only then does the capture fire. The next countdown therefore
                // starts at full length.
                if (recLen == 0) {
                    quxiao();
                    countdown_1_line.setVisibility(View.GONE);
                    handleCaptureButton();
                    getViewById(R.id.lsq_captureButton).setBackground(getActivity().getResources().getDrawable(R.drawable.button_select_camera));
                    falg = true;
                    isSelected = false;
                    countdown_1.setText("");
                }
            } else if (msg.what == 3) {
                // Shows the latest photo's path, cropped with 15 px rounded corners. It falls back
                // to home_ic_photo when there is no result or its path is null or empty.
                if (BitmapUtil.getLatestPhoto(getActivity()) != null && !BitmapUtil.getLatestPhoto(getActivity()).equals("")) {
                    if (BitmapUtil.getLatestPhoto(getActivity()).second != null && !BitmapUtil.getLatestPhoto(getActivity()).second.equals("")) {
                        Glide.with(getActivity()).load(BitmapUtil.getLatestPhoto(getActivity()).second).centerCrop().error(R.drawable.home_ic_photo).transform(new GlideRoundTransform(getActivity(), 15)).into(img_vew);
                    } else {
                        Glide.with(getActivity()).load(R.drawable.home_ic_photo).into(img_vew);
                    }
                } else {
                    Glide.with(getActivity()).load(R.drawable.home_ic_photo).into(img_vew);
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 計時器
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    /**
     * 最新照片縮圖初始化
     */
    class PhotoRefreshRunnable implements Runnable {

        @Override
        public void run() {
            if (getActivity() == null) {
                return;
            }
            if ((BitmapUtil.getLatestPhoto(getActivity()) != null) && !(BitmapUtil.getLatestPhoto(getActivity()).equals(""))) {
                if (BitmapUtil.getLatestPhoto(getActivity()).second != null && !BitmapUtil.getLatestPhoto(getActivity()).second.equals("")) {
                    Glide.with(getActivity()).load(BitmapUtil.getLatestPhoto(getActivity()).second).centerCrop().error(R.drawable.home_ic_photo).transform(new GlideRoundTransform(getActivity(), 15)).into(img_vew);
                } else {
                    Glide.with(getActivity()).load(R.drawable.home_ic_photo).into(img_vew);
                }
            } else {
                Glide.with(getActivity()).load(R.drawable.home_ic_photo).into(img_vew);
            }
        }
    }

    /**
     * Releases the camera, stops any countdown and unregisters from EventBus before the base class
     * tears down.
     */
    @Override
    public void onDestroy() {
        if (getCamera() != null) {
            getCamera().destroy();
        }
        quxiao();
        EventBus.getDefault().unregister(this);

        super.onDestroy();

    }

    @Override
    public void onResume() {
        // img_vew is null until loadView has run, which skips the permission check and the
        // thumbnail refresh. A request is made only when both read and write are denied; otherwise
        // the thumbnail is refreshed.
        if (img_vew != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int writePermission = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readPermission = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                if (writePermission != PackageManager.PERMISSION_GRANTED
                        && readPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            PERMISSIONS_CAMERA_AND_STORAGE,
                            PERMISSION_REQUEST_CODE);

                } else {
                    RunHandler();
                }
            } else {
                RunHandler();
            }
        }
        PromotionSDK.onResume(getActivity());
        // With "pref_preview" set, the window is forced to full brightness; otherwise it follows
        // the system setting.
        CameraComponentFragment.setBrightnessForCamera(getActivity().getWindow(), TuApplication.me().getGrid("pref_preview"));
        super.onResume();
    }

    /**
     * Uses a short-lived thread whose only job is to post the thumbnail runnable to the main
     * looper. The load therefore runs after onResume returns.
     */
    private void RunHandler() {
        new RunHandlerThread().start();
    }

    class RunHandlerThread extends Thread {
        @Override
        public void run() {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return false;
    }

    /**
     * Runs on the main thread. The "camera" tag carries a saved path. With temp saving it opens
     * PreviewActivity with a fade transition, since the second overridePendingTransition call
     * replaces the first; otherwise it re-enables the delay button and shows the path as the
     * thumbnail. "path_change" reloads the latest photo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeEvent event) {
        switch (event.getTag()) {
            case "camera":
                if (TuApplication.me().getGrid("pref_picture")) {
                    Intent intent = new Intent(getActivity(), PreviewActivity.class);
                    intent.putExtra("camera", event.getMessage());
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    countdown.setClickable(true);
                    Glide.with(this).load(event.getMessage()).centerCrop().error(R.drawable.home_ic_photo).transform(new GlideRoundTransform(getActivity(), 15)).into(img_vew);
                    img_vew.setVisibility(View.VISIBLE);
                }

                break;
            case "path_change":
                if ((BitmapUtil.getLatestPhoto(getActivity()) != null) && !(BitmapUtil.getLatestPhoto(getActivity()).equals(""))) {
                    Glide.with(this).load(BitmapUtil.getLatestPhoto(getActivity()).second).centerCrop().error(R.drawable.home_ic_photo).transform(new GlideRoundTransform(getActivity(), 15)).into(img_vew);
                } else {
                    Glide.with(getActivity()).load(R.drawable.home_ic_photo).into(img_vew);
                }
                break;

        }
    }

    /**
     * Layout resource used for this fragment's view, exposed statically.
     */
    public static int getLayoutId() {
        return R.layout.tusdk_impl_component_camera_fragment;
    }

    /**
     * Saves the current facing and flash mode under the position-specific keys that showSample
     * reads on the next launch. quxiao() runs after super so a countdown never survives a pause.
     */
    @Override
    public void onPause() {
        if (Mango.getCamera_position() != 0 && Mango.getCamera_position() == 2) {
            if (getCamera() != null) {
                TuApplication.me().setIsGrid(getCamera().isFrontFacingCameraPresent(), "getCamera");
            }
            TuApplication.me().setTiming("mode", getDefaultFlashMode().toString());
        } else {
            if (getCamera() != null) {
                TuApplication.me().setIsGrid(getCamera().isFrontFacingCameraPresent(), "getCamera1");
            }
            TuApplication.me().setTiming("mode1", getDefaultFlashMode().toString());
        }
        super.onPause();
        quxiao();
    }

    /**
     * 改变屏幕亮度
     *
     * @param window
     * @param bright
     */
    public static void setBrightnessForCamera(Window window, boolean bright) {
        WindowManager.LayoutParams lp = window.getAttributes();
        float screenBrightness;
        if (bright) {
            screenBrightness = 1.0f;
        } else {
            screenBrightness = -1.0f;
        }
        lp.screenBrightness = screenBrightness;
        window.setAttributes(lp);
    }

    @Override
    public boolean onActivityKeyDispatcher(TuSdkFragmentActivity activity, int keyCode) {
        if (Mango.getCamera_position() != 0 && Mango.getCamera_position() == 1) {
            if (TuApplication.me().getGrid("pref_volume") && Volume(keyCode)) {
                return true;
            }
        } else if (Mango.getCamera_position() != 0 && Mango.getCamera_position() == 2) {
            if (!KEYCODE_VOLUME) {
                if (TuApplication.me().getGrid("pref_volume") && Volume(keyCode)) {
                    return true;
                }
            }
        }
        return super.onActivityKeyDispatcher(activity, keyCode);
    }

    /**
     * Counts every volume key event and is never reset in this class, so the capture parity
     * described below continues for the fragment's lifetime.
     */
    private int volume = 0;

    /**
     * Every volume key event advances the counter, but only even counts fire the shutter, so two
     * events make one shot. A long sequence keeps this parity across countdown start and cancel.
     * Returns whether the key was a volume key, which is then consumed.
     */
    private boolean Volume(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (volume % 2 == 0) {
                    Camera();
                }
                volume++;
                return true;
        }
        return false;
    }

    /**
     * Visibility is controlled only through FLAG_FULLSCREEN: clearing it shows the status bar and
     * adding it hides it.
     */
    public static void setStatusBarVisible(Activity activity, boolean isVisible) {
        if (isVisible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    //用戶勾選了不再詢問，或者權限被禁止，彈出提示框引導用戶開啟
                    CustomDialog customDialog = new CustomDialog(getActivity(), R.style.MyCustomDialog, getString(R.string.Cancel), getString(R.string.hint), getString(R.string.permission), getString(R.string.Apply), R.drawable.ic_launcher, new SettingsDialogListener());
                    customDialog.setCancelable(false);
                    customDialog.show();
                } else {
                    showDialog(getString(R.string.Cancel), getString(R.string.hint), getString(R.string.permission), getString(R.string.Apply));
                }
                break;
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. The left button re-requests
     * only while both permissions are still denied, and the right button finishes the activity.
     */
    private void showDialog(String leftButtonText, String title, String message, String rightButtonText) {
        CustomDialog customDialog = new CustomDialog(getActivity(), R.style.MyCustomDialog, leftButtonText, title, message, rightButtonText, R.drawable.ic_launcher, new CustomDialogListener() {
            @Override
            public void OnClick(View view) {
                switch (view.getId()) {
                    case R.id.negativeButton://左邊按鈕
                        //若被拒絕，再次進行請求
                        int writePermission = ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        int readPermission = ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (readPermission != PackageManager.PERMISSION_GRANTED
                                && writePermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    PERMISSIONS_CAMERA_AND_STORAGE,
                                    PERMISSION_REQUEST_CODE);
                        }
                        break;
                    case R.id.positiveButton://右邊按鈕
                        getActivity().finish();
                        break;
                    default:
                        break;
                }
            }
        });
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * For permanently denied permissions, the left button opens this app's system details page
     * under REQUEST_PRE_SET. The right button closes the activity.
     */
    class SettingsDialogListener implements CustomDialogListener {

        @Override
        public void OnClick(View view) {
            switch (view.getId()) {
                case R.id.negativeButton://左邊按鈕
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getApplicationContext().getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_PRE_SET);
                    break;
                case R.id.positiveButton://右邊按鈕
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    }
}
