/*
 * Runs GiftActivity against an HTTP server from AppListServer, which serves a folder holding
 * apps.xml and icons. The list loads asynchronously, so waitUntil alternates idling the main
 * looper with real sleeps until a condition holds or ten seconds pass. The tests cover listing the
 * served apps, caching icons under DOWNLOAD_ICON_PATH, and opening a store page on tap. They also
 * cover GiftSwitchView rotating through gifts, and a truncated apps.xml leaving the list empty.
 */
package net.fenvaro.android.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import net.fenvaro.android.xmlparser.view.GiftSwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import promotion.AppListServer;
import selfie.app.camera.R;

/**
 * The gift screen and the app list it gets from the app-list server (the stand-in in stubs/,
 * started here on the port the app's URL setting names).
 */
@RunWith(RobolectricTestRunner.class)
public class GiftListTest {

    /**
     * Each test's folders are deleted after it runs.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Only tests that serve set this, so it stays null in the GiftSwitchView test; hence the null
     * check in tearDown.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        // No list loaded yet in this start of the app.
        PromotionSDK.InitAppInfoList(new ArrayList<GiftEntity>());
    }

    @After
    public void tearDown() {
        if (server != null) {
            // A delay of zero frees the port at once for the next test's serve.
            server.stop(0);
        }
    }

    /**
     * Another checkout's test run on this machine may hold the port for a few seconds.
     */
    private static HttpServer serve(File folder) throws Exception {
        // Retries binding for up to sixty seconds, 200 ms apart; any failure other than
        // BindException propagates on the first attempt.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                return AppListServer.start(AppListServer.PORT, folder);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check lets callbacks posted by the background load reach the
            // views.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void listsTheServedAppsCachesTheirIconsAndOpensTheTappedOnesStorePage() throws Exception {
        server = serve(new File("stubs/promotion/site"));
        GiftActivity gift = Robolectric.buildActivity(GiftActivity.class).setup().get();
        final ListView list = (ListView) gift.findViewById(R.id.lv_gift);
        // Waits for the first rows and then expects exactly three, so the whole list must arrive
        // in one update.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Night Sky Map", ((GiftEntity) list.getAdapter().getItem(0)).getName());

        // Icons are cached under the package name with no extension, directly after
        // DOWNLOAD_ICON_PATH.
        final File icon = new File(PromotionSDK.DOWNLOAD_ICON_PATH + "com.example.nightsky");
        waitUntil(icon::isFile);

        // Row 1 is the second served app; its package name forms the store URL checked below.
        shadowOf(list).performItemClick(1);
        Intent store = shadowOf(gift).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.pocketnotes", store.getDataString());
    }

    @Test
    public void theRotatingGiftIconTakesAShorterList() throws Exception {
        File cache = temp.newFolder();
        // The trailing slash is needed because the path is joined directly with a package name, as
        // in the first test.
        PromotionSDK.DOWNLOAD_ICON_PATH = cache.getPath() + "/";
        final List<GiftEntity> gifts = new ArrayList<GiftEntity>();
        for (String app : new String[]{"nightsky", "pocketnotes", "metronome"}) {
            // Copies one icon under each package name, so the view finds all three cached and
            // needs no server.
            Files.copy(new File("stubs/promotion/site/icons/metronome.png").toPath(), new File(cache, "com.example." + app).toPath());
            gifts.add(new GiftEntity(app, "icons/" + app + ".png", "com.example." + app, "u"));
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final GiftSwitchView view = new GiftSwitchView(host,
                Robolectric.buildAttributeSet().addAttribute(R.attr.gift_switch_time, "300").build());
        view.setGift(gifts);
        view.play();
        // Compares by identity, so the view must hand back the very entries it was given.
        waitUntil(() -> view.getCurrentGift() == gifts.get(2));
        view.stop();

        view.setGift(Arrays.asList(gifts.get(0)));
        // With only one gift after stop, the view has no current gift.
        assertNull(view.getCurrentGift());
    }

    @Test
    public void aBrokenListShowsNoAppsAtAll() throws Exception {
        File site = temp.newFolder();
        // The file breaks off inside the second app; the first app is well formed, yet no rows
        // show, so a parse failure drops the whole list.
        Files.write(new File(site, "apps.xml").toPath(), ("<apps><app name=\"A\" package=\"a.b\" icon=\"a.png\" url=\"u\"/>"
                + "<app name=\"B\" package=").getBytes(StandardCharsets.UTF_8));
        server = serve(site);
        final GiftActivity gift = Robolectric.buildActivity(GiftActivity.class).setup().get();
        final TextView empty = (TextView) gift.findViewById(R.id.tv_gift_empty);
        waitUntil(() -> empty.getText().toString().equals(gift.getString(R.string.gift_empty)));
        assertEquals(0, ((ListView) gift.findViewById(R.id.lv_gift)).getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
