package su.alvelor.elibrary.soub;

import android.app.Activity;

/**
 * Base of the dashboard screens: the home screen and the personal cabinet.
 */
public abstract class DashboardActivity extends Activity {
}
