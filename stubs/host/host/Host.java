package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.android.xstore.utils.SP;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The host's part (Android's, here Robolectric's) in the start and the tests: the device's
 * android_id, the app created from the manifest, the market line list stored where the app
 * reads it, activities created from the intents that start them, and the main looper run until
 * the screen shows what is waited for.
 */
public final class Host {
    /** The preference key under which the app keeps its server line list. */
    private static final String LINES_KEY = "UkU5TlFVbE9YMHhKVTFR";

    /** Creates the application (MyApp.onCreate) on a device with an android_id, pointed at url. */
    public static Application createApp(String url) {
        Settings.Secure.putString(null, "android_id", "3f9a6c2e81d4b075");
        Application app = RuntimeEnvironment.getApplication();
        SP.setString(LINES_KEY, "[\"" + url + "\"]");
        return app;
    }

    /** Starts the app as the launcher does. */
    public static Activity launch(Application app) {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates, starts and resumes the activity that the manifest names for intent. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        try {
            return Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity intent that the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until condition holds, for 20 seconds at most. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
