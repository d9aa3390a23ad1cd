/*
 * Boots the app as a launcher would, inside Robolectric with the portal server running. It prints
 * the launcher screen's title and the visible texts in its view tree, and asserts nothing.
 */
package su.alvelor.elibrary.soub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/**
 * The start: the portal stand-in, then the launcher activity that the manifest names, printing
 * the texts and controls that its screen shows. Run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        PortalServer portal = PortalServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The launch intent comes from the manifest's launcher entry, so the activity started
            // follows the manifest; its class is then loaded by name through reflection.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity screen = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            System.out.println("== " + screen.getTitle() + " (" + screen.getClass().getSimpleName() + ")");
            print(screen.getWindow().getDecorView());
        } finally {
            portal.stop();
        }
    }

    private static void print(View view) {
        // A view that is not visible hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Each line gives the widget type, its text and, when set, the hint in parentheses; an
            // empty field with a hint prints only its type and the hint.
            System.out.println("[" + view.getClass().getSimpleName() + "] " + text.getText()
                    + (text.getHint() != null ? " (" + text.getHint() + ")" : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
