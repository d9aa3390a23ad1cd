package su.alvelor.elibrary.soub.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.maps.BalloonItemizedOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The library buildings' markers, each showing a balloon with its name and address when tapped.
 */
public class SimpleItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {

	private List<OverlayItem> overlays = new ArrayList<OverlayItem>();

	public SimpleItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
	}

	public void addOverlay(OverlayItem overlay) {
		overlays.add(overlay);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlays.get(i);
	}

	@Override
	public int size() {
		return overlays.size();
	}
}
