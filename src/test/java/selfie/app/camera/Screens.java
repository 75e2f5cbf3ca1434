package selfie.app.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowEnvironment;

import picture.image.photo.gallery.folder.utils.AppConfig;

/**
 * What a device's screen does and Robolectric doesn't by itself: lets the app's background tasks
 * finish and hand their results to the main thread, and lays a list out so its rows exist.
 */
public class Screens {

    /**
     * Starts a test with an empty event bus: activities of earlier tests are never destroyed, so
     * their subscriptions would answer this test's events.
     */
    public static void freshEventBus() throws Exception {
        // Clearing the static field makes the next EventBus.getDefault() build a new bus; a
        // renamed field fails here with NoSuchFieldException.
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Starts a test with empty external storage. AppConfig takes its folders from the external
     * storage once per run, so that one storage is kept for every test, as on a device.
     */
    public static void freshExternalStorage() {
        // The root is two folders above the camera folder; a shallower camera folder throws
        // NullPointerException.
        File root = new File(AppConfig.DEFAULT_CAMERA_DIR).getParentFile().getParentFile();
        delete(root);
        delete(new File(AppConfig.EXTERNAL_DIR));
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
    }

    /**
     * Children go first, as File.delete fails on a directory that isn't empty; a file that can't
     * be deleted stays, without an error.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds (background tasks
     * post to it).
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 500 rounds: up to 5 s of looper clock and about 5 s of sleep, then one last check that
        // fails the test.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            // Real time for background threads; idleFor only moves the looper's clock.
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.call());
    }

    /** Lays the list out on a 1080x1920 screen and returns the row at the adapter position. */
    public static View row(RecyclerView list, int position) {
        // Rows exist only after layout; a position beyond the laid-out 1920 pixels has no holder
        // and throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the list's adapter to hold the given number of rows. */
    public static RecyclerView rows(View root, int id, int count) throws Exception {
        waitUntil(() -> {
            RecyclerView list = root.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        return root.findViewById(id);
    }

    /**
     * The intent as the receiving screen gets it: written to a parcel and read back, so its lists
     * are copies, as between two screens on a device.
     */
    public static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(Screens.class.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }
}
