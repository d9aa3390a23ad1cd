package su.alvelor.elibrary.soub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import portal.PortalServer;

/**
 * Runs each test beside the portal stand-in, with the app's AsyncTasks run in line.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {

    protected PortalServer portal;

    @Before
    public void startPortal() throws IOException {
        portal = PortalServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopPortal() {
        if (portal != null) {
            portal.stop();
        }
    }

    /** Opens the screen that `from` started last, with the intent it started it with. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs what the main thread has waiting, such as an AsyncTask's onPostExecute. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
