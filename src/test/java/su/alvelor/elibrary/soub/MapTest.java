/*
 * Drives the map screen under Robolectric, reaching it each time through the home screen's map
 * button. The tests check the starting centre, zoom and two building markers, and the balloon a
 * tapped marker shows. They also check the options menu's satellite, normal and my-location items,
 * and that the focused building survives recreation. The helpers share no state: each finds the
 * MapView by id, treats its first overlay as the buildings and reads the balloon from the map's
 * visible children.
 */
package su.alvelor.elibrary.soub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import su.alvelor.elibrary.soub.map.SOUBMapActivity;
import su.alvelor.elibrary.soub.map.SimpleItemizedOverlay;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Opens the map as a user would, so the map activity receives the exact intent the home screen
     * built; setup() runs create, start and resume before any view is read.
     */
    private static ActivityController<SOUBMapActivity> openMap() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.home_btn_map).performClick();
        return Robolectric.buildActivity(SOUBMapActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    private static MapView mapView(SOUBMapActivity map) {
        return map.findViewById(R.id.mapview);
    }

    /**
     * Assumes the buildings overlay is the first one added to the map's overlay list; if another
     * overlay came first this cast would fail.
     */
    private static SimpleItemizedOverlay buildings(SOUBMapActivity map) {
        return (SimpleItemizedOverlay) mapView(map).getOverlays().get(0);
    }

    /**
     * Down and up at the same point stay within the touch slop in MapView.onTouchEvent, so the map
     * treats the pair as one tap and offers it to its overlays, topmost first.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The texts of the balloon that the map shows, or null when none shows. */
    private static String balloon(SOUBMapActivity map) {
        MapView view = mapView(map);
        // The first visible child is taken as the balloon; its first child is a group whose first
        // two TextViews hold name and address, joined with " / " so one assertion compares both.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i).getVisibility() == View.VISIBLE) {
                ViewGroup texts = (ViewGroup) ((ViewGroup) view.getChildAt(i)).getChildAt(0);
                return ((TextView) texts.getChildAt(0)).getText() + " / " + ((TextView) texts.getChildAt(1)).getText();
            }
        }
        return null;
    }

    /**
     * Builds the menu through the activity itself so the item ids exist, then requires
     * onOptionsItemSelected to report the item as handled.
     */
    private static void select(SOUBMapActivity map, int id) {
        RoboMenu menu = new RoboMenu(map);
        map.onCreateOptionsMenu(menu);
        assertTrue(map.onOptionsItemSelected(menu.findItem(id)));
    }

    @Test
    public void mapShowsBothBuildingsAndATappedOnesBalloonUntilTheMapIsTapped() {
        SOUBMapActivity map = openMap().get();
        MapView view = mapView(map);
        assertEquals(53208596, view.getMapCenter().getLatitudeE6());
        assertEquals(50129568, view.getMapCenter().getLongitudeE6());
        assertEquals(14, view.getZoomLevel());
        assertEquals(2, buildings(map).size());
        assertNull(balloon(map));

        // The first building's marker is expected at the view's middle, so a tap there focuses it;
        // the later tap near the bottom-left corner hits no marker and must clear both balloon and
        // focus.
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        assertEquals(map.getString(R.string.library_name1) + " / " + map.getString(R.string.library_address1), balloon(map));
        tap(view, 5, view.getHeight() - 5);
        assertNull(balloon(map));
        assertNull(buildings(map).getFocus());
    }

    @Test
    public void menuSwitchesSatelliteAndNormalViewAndMovesToMyLocation() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        SOUBMapActivity map = openMap().get();
        select(map, R.id.mapview_satellite);
        assertTrue(mapView(map).isSatellite());
        select(map, R.id.mapview_normal);
        assertFalse(mapView(map).isSatellite());

        // 53.2 and 50.15 degrees become 53200000 and 50150000 microdegrees through getMyLocation's
        // rounding of degrees times 1e6, which the centre must equal after the my-location item.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.2);
        here.setLongitude(50.15);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        // Idling the main looper delivers the simulated fix to the registered listeners before the
        // menu item reads it.
        shadowOf(Looper.getMainLooper()).idle();
        select(map, R.id.my_location);
        GeoPoint center = mapView(map).getMapCenter();
        assertEquals(53200000, center.getLatitudeE6());
        assertEquals(50150000, center.getLongitudeE6());
    }

    @Test
    public void focusedBalloonShowsAgainAfterRecreation() {
        ActivityController<SOUBMapActivity> controller = openMap();
        MapView view = mapView(controller.get());
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        // recreate() tears the activity down and builds a new one, so the focus and balloon
        // checked below belong to fresh objects, not to those tapped above.
        controller.recreate();
        SOUBMapActivity again = controller.get();
        assertSame(buildings(again).getItem(0), buildings(again).getFocus());
        assertTrue(balloon(again).startsWith(again.getString(R.string.library_name1)));
    }
}
