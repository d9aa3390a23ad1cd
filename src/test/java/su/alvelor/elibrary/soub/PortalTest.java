package su.alvelor.elibrary.soub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import portal.PortalServer;

/**
 * Runs each test beside the portal stand-in, with the app's AsyncTasks run in line.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {

    protected PortalServer portal;
    private HttpServer stranger;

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
        if (stranger != null) {
            stranger.stop(0);
        }
    }

    /** Puts a server that answers every request with this status and JSON body where the portal was. */
    protected void replacePortal(int status, String body) throws IOException {
        portal.stop();
        if (stranger != null) {
            stranger.stop(0);
        }
        int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
        stranger = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stranger.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        stranger.start();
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
