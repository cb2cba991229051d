package backend;

import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galtaren.AppReset;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Starts the backend stand-in in-process for a test and points the app at it. */
public final class TestBackend {
    private TestBackend() {
    }

    public static Backend start() throws Exception {
        AppReset.reset();
        Backend backend = Backend.start(0);
        System.setProperty("app.server", backend.url());
        return backend;
    }

    public static void stop(Backend backend) {
        System.clearProperty("app.server");
        backend.stop();
    }

    /** Waits for the next screen the app opens (requests to the system, such as permissions, are passed over). */
    public static Intent nextScreen() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Runs the app's main looper until the condition holds: the app's calls run on background threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
