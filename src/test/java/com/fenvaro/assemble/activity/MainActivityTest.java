/*
 * Drives the app's launcher screen under Robolectric, from the launch through every entry it
 * offers, on a fake device that setUp rebuilds before each test. setUp registers a back and a
 * front camera, installs a media store holding two photos, and resets static camera state. start()
 * resolves the launcher activity from the manifest and runs it through setup. The helpers next,
 * answer, sdkScreen, forResult and tapDialog then read what the screen started from its shadow and
 * hand results back, advancing the main looper so delayed and background steps can run. The
 * getNext… calls consume each started intent, so a test has to take them in the order the screen
 * issues them.
 */
package com.fenvaro.assemble.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvaro.assemble.Mango;
import com.fenvaro.assemble.TuApplication;
import com.fenvaro.assemble.fragment.CameraComponentFragment;
import com.fenvaro.assemble.fragment.MyTuEditMultipleFragment;
import com.fenvaro.assemble.util.CameraOption;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.FirebaseDatabase;

import net.fenvaro.android.xmlparser.GiftActivity;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.splash.SplashActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.core.activity.TuSdkFragmentActivity;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;

import fz.com.gridlibrary.grid.GridConfig;
import fz.com.gridlibrary.grid.SaveService;
import picture.image.photo.gallery.folder.utils.AppConfig;
import picture.image.photo.gallery.folder.utils.CCGUtils;
import selfie.app.camera.MediaStoreHost;
import selfie.app.camera.R;
import selfie.app.camera.Screens;

/**
 * The home screen as the launcher starts it (after TuApplication), and each of its jobs, on a
 * device with a back and a front camera and two photos in DCIM/Camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Short names for the three permissions the home screen requests, and for the two result codes
     * that answer() hands back for them.
     */
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    private Application app;
    /**
     * Content Uris of a.jpg (photo) and b.jpg (second), added by setUp in that order; later tests
     * assert which of the two a screen ends up on.
     */
    private Uri photo, second;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a new event bus, cleared camera statics and a fresh media store,
        // so no test sees screens, options or photos that an earlier test left behind.
        Screens.freshEventBus();
        app = RuntimeEnvironment.getApplication();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The back camera takes id 0 and the front camera id 1; frontCamera() later reports which
        // of the two the camera screen opened.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        MediaStoreHost.install();
        // Both images go into AppConfig.DEFAULT_CAMERA_DIR, the folder that the album, picker and
        // collage tests read from.
        photo = MediaStoreHost.addImage(app, new File(AppConfig.DEFAULT_CAMERA_DIR), "a.jpg", 1000, 64, 48);
        second = MediaStoreHost.addImage(app, new File(AppConfig.DEFAULT_CAMERA_DIR), "b.jpg", 2000, 48, 64);
        // A fresh process: no camera option made, no camera position chosen yet.
        CameraOption.optionInstant = null;
        // Starting from position 0 means the later asserts of 1 (camera icon) and 2 (pull down)
        // can only pass if the home screen itself set them.
        Mango.setCamera_position(0);
        // Consent was given on an earlier start.
        PromotionSDK.setSplashShowAgain(app, false);
    }

    /** Starts the launcher activity of the manifest, as the device does. */
    private MainActivity start() {
        // The activity is looked up through the manifest's MAIN/LAUNCHER query rather than named
        // directly, so the test also proves MainActivity is the launcher; get(0) throws if nothing
        // matches.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), name);
        assertTrue(app instanceof TuApplication);
        // setup() takes the activity through create, start, resume and visible, the same path a
        // real launch takes.
        return Robolectric.buildActivity(MainActivity.class, launcher.setClassName(app, name)).setup().get();
    }

    /** The activity the screen started last, once it is the expected one (after delayed and background steps). */
    private static Intent next(Activity from, Class<?> expected) throws Exception {
        // Polls up to 200 times; each pass advances the main looper clock by 50 ms and sleeps 10
        // ms so background threads can post their results. That gives about 10 s of looper time
        // before it gives up.
        for (int i = 0; i < 200; i++) {
            // peek leaves the intent queued; only the matching intent is consumed. If the screen
            // starts something else after the expected activity, the loop runs out and throws.
            Intent latest = shadowOf(from).peekNextStartedActivity();
            if (latest != null && latest.getComponent() != null
                    && expected.getName().equals(latest.getComponent().getClassName())) {
                return shadowOf(from).getNextStartedActivity();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        throw new AssertionError(expected.getName() + " not started");
    }

    /** No camera screen was started last. */
    private static void assertNoCamera(Activity home) {
        // Idles first so any start that was posted has already happened. The check passes if
        // nothing was started, the last intent has no component, or it is not the TuSDK host.
        shadowOf(Looper.getMainLooper()).idle();
        Intent latest = shadowOf(home).peekNextStartedActivity();
        assertTrue(latest == null || latest.getComponent() == null
                || !TuSdkFragmentActivity.class.getName().equals(latest.getComponent().getClassName()));
    }

    /** The user's answer to the last permission request, handed back as the system's permission screen does. */
    private static void answer(Activity home, int... results) {
        // Robolectric records requestPermissions as a started-for-result intent with the
        // REQUEST_PERMISSIONS action. Handing the names and results back through receiveResult
        // reaches the activity the way the system screen does. results must follow the order of
        // requestedPermissions, for example three codes for READ, WRITE and CAMERA.
        ShadowActivity.IntentForResult screen = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", screen.intent.getAction());
        shadowOf(home).receiveResult(screen.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    private static TuSdkFragmentActivity sdkScreen(Activity from) throws Exception {
        // Builds the TuSDK host from the intent the screen started, then runs 500 ms of looper
        // time so its top fragment is in place before callers cast it.
        TuSdkFragmentActivity screen = Robolectric.buildActivity(TuSdkFragmentActivity.class,
                next(from, TuSdkFragmentActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return screen;
    }

    private static boolean frontCamera(Activity home) throws Exception {
        // true means the camera fragment opened the front camera. Each call consumes one started
        // TuSDK intent, so two calls in a test look at two separate opens.
        return ((CameraComponentFragment) sdkScreen(home).getTopFragment()).getCamera().isFrontFacingCameraPresent();
    }

    private static ShadowActivity.IntentForResult forResult(Activity from, Class<?> expected, int requestCode) {
        // Takes the latest startActivityForResult, checks its target class and request code, and
        // returns it so the test can run the target and later hand its result back.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    private static void tapDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The ids are the button ids inside the app's own dialog layout; the assert fails first if
        // the latest dialog is not on screen.
        dialog.findViewById(button).performClick();
    }

    @Test
    @Config(qualifiers = "w320dp-h300dp")
    public void homeScreenShowsWithItsEntriesAskingForStorageAndConsent() throws Exception {
        // Overrides setUp so that consent is still owed on this start, which is why the splash is
        // expected below.
        PromotionSDK.setSplashShowAgain(app, true);
        MainActivity home = start();

        assertEquals("Beauty Camera", ((TextView) home.findViewById(R.id.title)).getText().toString());
        for (int id : new int[]{R.id.album, R.id.edit_line, R.id.assemble, R.id.fair_line, R.id.facellft_rela,
                R.id.sticker_rela, R.id.filters_rela, R.id.sumfge_rela, R.id.vignette_rela, R.id.adjust_rela,
                R.id.crop_rela, R.id.line_gift, R.id.line_setting, R.id.autod_img}) {
            // Every entry must be both on screen and clickable; a hidden or inert entry fails
            // here.
            assertTrue(home.findViewById(id).isShown() && home.findViewById(id).hasOnClickListeners());
        }
        // No house-ad data: no row. The banner asked the ad service, which does not fill.
        assertEquals(View.GONE, home.findViewById(R.id.gallery_line).getVisibility());
        // An AdView with no children means no ad was put into the banner.
        assertEquals(0, ((AdView) home.findViewById(R.id.adView)).getChildCount());
        // Storage, read or write, was never granted: asked for with the camera.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Request code 1 is the storage request; because it lists three permissions, answer() must
        // hand back three results in this order.
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[]{READ, WRITE, CAMERA}, asked.requestedPermissions);
        // Consent still owed: the splash opens over the home screen.
        next(home, SplashActivity.class);

        // Scrolling fades the status-bar strip in; near the top it goes.
        View bar = home.findViewById(R.id.nac_layout);
        // The asserts fix the fade: a scroll of 50 px shows the strip at alpha 0.5 (within 0.01),
        // and a scroll of 10 px hides it again.
        home.findViewById(R.id.nac_root).scrollTo(0, 50);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(0.5f, bar.getAlpha(), 0.01f);
        home.findViewById(R.id.nac_root).scrollTo(0, 10);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void albumOpensTheCameraFolderViewer() {
        shadowOf(app).grantPermissions(READ, WRITE);
        MainActivity home = start();
        home.findViewById(R.id.album).performClick();

        // The album entry uses request code 9. The viewer opens on b.jpg (second), checked by
        // comparing its file path with the media store's path for that Uri.
        Intent intent = forResult(home, CCGalleryDetailActivity.class, 9).intent;
        CCGalleryDetailActivity viewer = Robolectric.buildActivity(CCGalleryDetailActivity.class, intent).setup().get();
        assertEquals(CCGUtils.QueryPhoto(app, second).getFilePath(), viewer.getMediaItem().getFilePath());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ml_menu_add).getVisibility());
    }

    @Test
    public void editJobFromHomeThroughThePickerAndEditorToShare() throws Exception {
        shadowOf(app).grantPermissions(READ, WRITE);
        MainActivity home = start();
        home.findViewById(R.id.edit_line).performClick();

        // Every picker job started from home uses request code 2 and ACTION_PICK.
        Intent pick = forResult(home, CCGalleryPickActivity.class, 2).intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Activity picker = Robolectric.buildActivity(CCGalleryPickActivity.class, pick).setup().get();
        // Clicks the single album row, then the second of the two photos in the grid; the assert
        // on Mango.getPath below shows that this entry is a.jpg (photo).
        Screens.row(Screens.rows(picker.getWindow().getDecorView(), R.id.album_recycle, 1), 0).performClick();
        Screens.row(Screens.rows(picker.getWindow().getDecorView(), R.id.grid, 2), 1).performClick();
        // The picker's own result code and data are handed back to home, as the system would on
        // the picker's finish, so that home goes on to the editor.
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        TuSdkFragmentActivity editor = sdkScreen(home);
        assertEquals(CCGUtils.QueryPhoto(app, photo).getFilePath(), Mango.getPath());
        ((MyTuEditMultipleFragment) editor.getTopFragment()).getViewById("lsq_completeButton").performClick();

        // Completing the edit starts ShareActivity with the saved file's path in the "file" extra;
        // assertSamePhoto compares it with the editor's source.
        String saved = next(home, ShareActivity.class).getStringExtra("file");
        MediaStoreHost.assertSamePhoto(Mango.getPath(), saved);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("file", saved)).setup().get();
        share.findViewById(R.id.share_button).performClick();
        // The share button starts a chooser whose EXTRA_INTENT is the send intent. Its
        // EXTRA_STREAM Uri must resolve back, through MainActivity.getRealFilePath, to the saved
        // path.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(saved, MainActivity.getRealFilePath(app, (Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void eachToolEntryOpensThePickerThenTheEditorOnItsTool() throws Exception {
        shadowOf(app).grantPermissions(READ, WRITE);
        MainActivity home = start();
        // entries[i] is expected to open the editor on the tool titled tools[i]; both fair_line
        // and facellft_rela lead to "Skin".
        int[] entries = {R.id.fair_line, R.id.facellft_rela, R.id.sticker_rela, R.id.filters_rela,
                R.id.sumfge_rela, R.id.vignette_rela, R.id.adjust_rela, R.id.crop_rela};
        String[] tools = {"Skin", "Skin", "Sticker", "Filter", "Smudge", "Vignette", "Adjust", "Crop"};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            Intent pick = forResult(home, CCGalleryPickActivity.class, 2).intent;
            // Skips the picker screen and answers with b.jpg directly. Each pass consumes its own
            // pick and SDK intents, so the next pass sees only what its own click started.
            shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(second));

            TuFragment tool = sdkScreen(home).getTopFragment();
            assertEquals(tools[i], ((TextView) tool.getViewById("lsq_titleView")).getText().toString());
        }
    }

    @Test
    public void collageJobFromHomeThroughThePickerAndCollageToShare() throws Exception {
        shadowOf(app).grantPermissions(READ, WRITE);
        // Binding to SaveService hands back the binder of this in-process service, so the collage
        // save runs through a real SaveService.
        SaveService service = Robolectric.setupService(SaveService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SaveService.class), service.onBind(null));
        MainActivity home = start();
        home.findViewById(R.id.assemble).performClick();

        // The collage path uses request code 4 for the multi-picker and 5 for the grid screen.
        Intent pick = forResult(home, GridPickActivity.class, 4).intent;
        GridPickActivity picker = Robolectric.buildActivity(GridPickActivity.class, pick).setup().get();
        picker.onPicked(CCGUtils.QueryPhoto(picker, photo));
        picker.onPicked(CCGUtils.QueryPhoto(picker, second));
        // Idles so the two picks are applied before the next button reads them.
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.gallery_multi_next).performClick();
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Intent grid = forResult(home, CCGGridActivity.class, 5).intent;
        CCGGridActivity collage = Robolectric.buildActivity(CCGGridActivity.class, grid).setup().get();
        // Lets the collage screen spend 300 ms of looper time laying out the two photos before
        // save is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        collage.findViewById(R.id.grid_save).performClick();
        // The save finishes the screen once it is done; only then is its result read and handed
        // back to home.
        Screens.waitUntil(collage::isFinishing);
        shadowOf(home).receiveResult(grid, shadowOf(collage).getResultCode(), shadowOf(collage).getResultIntent());

        File saved = new File(next(home, ShareActivity.class).getStringExtra("file"));
        // The collage file must sit directly in GridConfig.getPath() and exist as a regular file.
        assertEquals(new File(GridConfig.getPath()), saved.getParentFile());
        assertTrue(saved.isFile());
    }

    @Test
    public void giftAndSettingsEntriesOpenTheirScreens() throws Exception {
        // No permissions are granted here; the gift and settings entries open their screens
        // regardless.
        MainActivity home = start();
        home.findViewById(R.id.line_gift).performClick();
        next(home, GiftActivity.class);
        home.findViewById(R.id.line_setting).performClick();
        next(home, SettingCameraActivity.class);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at x = 100 and the given y, with equal down and event times;
        // recycle() returns it to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void cameraIconPullDownAndCameraModeOpenTheCamera() throws Exception {
        shadowOf(app).grantPermissions(READ, WRITE, CAMERA);
        // All three permissions are granted, so no request comes between a tap and the camera.
        MainActivity home = start();

        // The camera icon: the back camera (position 1).
        home.findViewById(R.id.autod_img).performClick();
        // The camera icon sets position 1 and opens the back camera.
        assertEquals(1, Mango.getCamera_position());
        assertFalse(frontCamera(home));

        // Pulled down past the header: the beauty camera, front facing (position 2).
        View pull = home.findViewById(R.id.goRefreshlayout);
        // Down at y 100, then moves to 150 and to 700, which is a 600 px drag before release.
        // After the release the content must be back at translation 0.
        touch(pull, MotionEvent.ACTION_DOWN, 100);
        touch(pull, MotionEvent.ACTION_MOVE, 150);
        touch(pull, MotionEvent.ACTION_MOVE, 700);
        touch(pull, MotionEvent.ACTION_UP, 700);
        assertTrue(frontCamera(home));
        assertEquals(2, Mango.getCamera_position());
        assertEquals(0f, home.findViewById(R.id.nac_root).getTranslationY(), 0f);

        // With "camera on launch" set, the app starts in the camera.
        TuApplication.me().setIsGrid(true, "Camera_Mode");
        MainActivity again = start();
        assertEquals(1, Mango.getCamera_position());
        assertFalse(frontCamera(again));
    }

    @Test
    public void storageDenialDialogsLeadToSettingsOrExit() throws Exception {
        MainActivity home = start();
        // Kept so the assertNotSame below can prove that the screen made a new request after
        // settings.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();

        // Denied for good: Apply opens the app's settings, and back from there it asks again.
        answer(home, DENIED, DENIED, DENIED);
        tapDialog(R.id.negativeButton);
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        // Coming back from settings, even cancelled, makes the screen ask again under the same
        // code 1.
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);

        // Denied with a rationale: the other button closes the app.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        answer(home, DENIED, DENIED, DENIED);
        tapDialog(R.id.positiveButton);
        assertTrue(home.isFinishing());
    }

    @Test
    public void storageGrantedOnTheFirstStartOpensTheCamera() throws Exception {
        MainActivity home = start();
        // The grant is recorded before the answer arrives, so a permission check the screen makes
        // after the result sees it granted; with all three granted, the back camera opens.
        shadowOf(app).grantPermissions(READ, WRITE, CAMERA);
        answer(home, GRANTED, GRANTED, GRANTED);
        assertFalse(frontCamera(home));
    }

    @Test
    public void cameraDenialShowsItsDialogsInsteadOfTheCameraAndAGrantOpensIt() throws Exception {
        shadowOf(app).grantPermissions(READ, WRITE);
        MainActivity home = start();
        home.findViewById(R.id.autod_img).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The camera icon, with storage already held, asks for CAMERA alone under code 102.
        assertEquals(102, asked.requestCode);
        assertArrayEquals(new String[]{CAMERA}, asked.requestedPermissions);

        // Denied for good: no camera; Apply opens the app's settings, back from there it asks again.
        answer(home, DENIED);
        // A denial must not open the camera; the negative button then goes to settings, and coming
        // back asks again under 102.
        assertNoCamera(home);
        tapDialog(R.id.negativeButton);
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
        assertEquals(102, shadowOf(home).getLastRequestedPermission().requestCode);

        // Denied with a rationale: no camera; Apply asks for it again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        // Re-read so that the assertNotSame compares against the request being answered now, not
        // the first one.
        asked = shadowOf(home).getLastRequestedPermission();
        answer(home, DENIED);
        assertNoCamera(home);
        // With a rationale, the same button asks again directly instead of going to settings.
        tapDialog(R.id.negativeButton);
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
        assertEquals(102, shadowOf(home).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(CAMERA);
        answer(home, GRANTED);
        assertFalse(frontCamera(home));
    }

    private JSONObject ad(String name, String priority, File icon) throws Exception {
        // One house-ad entry whose package and store link are built from name and whose icon is a
        // local file path; priority is left out when null.
        JSONObject ad = new JSONObject().put("app_name", name).put("package_name", "com.example." + name)
                .put("gp_url", "https://play.google.com/store/apps/details?id=com.example." + name)
                .put("image_url", icon.getPath());
        return priority == null ? ad : ad.put("priority", priority);
    }

    private void houseAds(JSONObject ads) throws Exception {
        // Writes {"houseAds": ads} to the file FirebaseDatabase.DATABASE_FILE names, in the app's
        // files dir; the tests below show the next home screen taking its house-ad row from it.
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), FirebaseDatabase.DATABASE_FILE))) {
            out.write(new JSONObject().put("houseAds", ads).toString());
        }
    }

    @Test
    public void houseAdRowShowsTheBestAppNotInstalledSkippingBrokenEntries() throws Exception {
        File icon = new File(app.getFilesDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            // An 8×8 PNG that every entry uses as its icon.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app.getPackageManager()).addPackage("com.example.installed");
        // installed (priority 0) is on the device; broken has a non-numeric priority; unranked has
        // none; f is not an object. Of the ranked apps left, priority 1 (best) is shown over 2
        // (later).
        houseAds(new JSONObject().put("a", ad("installed", "0", icon)).put("b", ad("broken", "high", icon))
                .put("c", ad("later", "2", icon)).put("d", ad("best", "1", icon))
                .put("e", ad("unranked", null, icon)).put("f", "not an app"));
        MainActivity home = start();

        View row = home.findViewById(R.id.gallery_line);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("best", ((TextView) home.findViewById(R.id.recommend_ad)).getText().toString());
        ImageView image = home.findViewById(R.id.ima_ad);
        // The icon loads after the row appears, so the test waits for the image before it taps.
        Screens.waitUntil(() -> image.getDrawable() != null);
        row.performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the entry's link with a referrer added that names the app's own
        // package.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.best"
                + "&referrer=utm_source%3Dselfie.app.camera", store.getDataString());

        // Every app installed: no row.
        houseAds(new JSONObject().put("a", ad("installed", "0", icon)));
        assertEquals(View.GONE, start().findViewById(R.id.gallery_line).getVisibility());
    }

    @Test
    public void houseAdDataArrivingAfterTheHomeScreenIsGoneIsNotShownOnIt() throws Exception {
        houseAds(new JSONObject().put("a", ad("best", "1", new File(app.getFilesDir(), "icon.png"))));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        // Left (or turned) before the database has answered.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, launcher).create();
        home.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.get().findViewById(R.id.gallery_line).getVisibility());
    }

    @Test
    public void backAsksToRateOrExit() {
        MainActivity home = start();
        // Back shows the exit message dialog instead of closing; the activity stays open.
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.promotion_exit_message), shadowOf(dialog).getMessage().toString());
        assertFalse(home.isFinishing());
    }
}
