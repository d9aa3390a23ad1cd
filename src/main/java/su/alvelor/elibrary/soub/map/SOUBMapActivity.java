/*
 * Shows a map with two markers, whose titles and snippets come from string resources, plus a
 * marker for the device's own location. onCreate builds the overlay list: a SimpleItemizedOverlay
 * holding both items, then a MyLocationOverlay. onPause and onResume turn location updates off and
 * on. The focused marker's index is saved under "focused_1" and restored on recreation. A fresh
 * start instead centres on the first point at zoom 14. The options menu switches satellite and
 * normal modes or animates to the current location.
 */
package su.alvelor.elibrary.soub.map;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.maps.OnSingleTapListener;
import com.readystatesoftware.maps.TapControlledMapView;

import java.util.List;

import su.alvelor.elibrary.soub.R;

public class SOUBMapActivity extends MapActivity {
	private TapControlledMapView mapView;

	private List<Overlay> mapOverlays;
	private Drawable drawable;
	private SimpleItemizedOverlay itemizedOverlay;

	private MyLocationOverlay locationMarker;

	@Override
    protected void onPause() {
        super.onPause();
        // locationMarker is set in onCreate, which always runs before onPause, so it is non-null
        // here; updates stop while the screen is not visible.
        locationMarker.disableMyLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so the overlay exists; location updates restart each time the
        // screen returns.
        locationMarker.enableMyLocation();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_example3);

		mapView = (TapControlledMapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		mapView.setOnSingleTapListener(new OnSingleTapListener() {
			@Override
			public boolean onSingleTap(MotionEvent e) {
				// A single tap on the map closes every open balloon; returning true reports the
				// tap as handled.
				itemizedOverlay.hideAllBalloons();
				return true;
			}
		});

		mapOverlays = mapView.getOverlays();
		
		
		drawable = this.getResources().getDrawable(R.drawable.marker2);
		itemizedOverlay = new SimpleItemizedOverlay(drawable, mapView);

		// Coordinates in microdegrees
		GeoPoint point1 = new GeoPoint(53208596, 50129568);
		OverlayItem overlayItem1 = new OverlayItem(point1, getString(R.string.library_name1), getString(R.string.library_address1));

		// These balloon settings apply to every item of the overlay, so they can be set before or
		// after the items are added.
		itemizedOverlay.setShowClose(false);
		itemizedOverlay.setShowDisclosure(true);
		itemizedOverlay.setSnapToCenter(false);

		// Item indices follow add order: overlayItem1 is 0 and overlayItem2 is 1. These are the
		// numbers stored under "focused_1".
		itemizedOverlay.addOverlay(overlayItem1);

		GeoPoint point2 = new GeoPoint(53203997, 50138610);
		OverlayItem overlayItem2 = new OverlayItem(point2, getString(R.string.library_name2), getString(R.string.library_address2));
		
		itemizedOverlay.addOverlay(overlayItem2);

		mapOverlays.add(itemizedOverlay);

		// Only a fresh start moves the camera. On recreation the saved index, if present and
		// non-negative, re-focuses that marker. The default -1 means nothing was focused.
		if (savedInstanceState == null) {
			MapController mc = mapView.getController();
			mc.animateTo(point1);
			mc.setZoom(14);
		}
		else {
			int focused = savedInstanceState.getInt("focused_1", -1);
			if (focused >= 0) {
				itemizedOverlay.setFocus(itemizedOverlay.getItem(focused));
			}
		}
		
		//My location overlay
		locationMarker = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(locationMarker);
		// Requests a redraw so the newly added overlays appear.
		mapView.postInvalidate();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.map_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
	    switch (item.getItemId()) {
	        // Switch to satellite mode
	        case R.id.mapview_satellite:
	            // The mode is changed only when it differs from the current one; in both cases the
	            // item counts as handled.
	            if (!mapView.isSatellite())
	            	mapView.setSatellite(true);
	            break;
	            
	        // Switch to normal mode
	        case R.id.mapview_normal:
	            if (mapView.isSatellite())
	            	mapView.setSatellite(false);
	            break;
	        case R.id.my_location: {
				MapController mc = mapView.getController();
				// Exceptions raised while animating to the current position are printed, and the
				// item still counts as handled.
				try{	
					if (locationMarker != null) {
		                mc.animateTo(locationMarker.getMyLocation());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
			break;
	        // Unknown item
	        default:
	            result = super.onOptionsItemSelected(item);
	            break;
	    }
        return result;
	}
	@Override
	protected boolean isRouteDisplayed() {
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The index is written only while a marker has focus. With none, the key is absent and
		// onCreate reads -1.
		if (itemizedOverlay.getFocus() != null) {
			outState.putInt("focused_1", itemizedOverlay.getLastFocusedIndex());
		}
		super.onSaveInstanceState(outState);
	}
}
