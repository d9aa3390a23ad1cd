/*
 * Stand-in for Google Maps v1's MapController (no registry serves working Maps v1 code): moves
 * and zooms its MapView.
 */
package com.google.android.maps;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        if (point == null) {
            throw new NullPointerException("no point to move to");
        }
        mapView.center = point;
        mapView.invalidate();
    }

    /** Zoom levels run from 1, the whole world, to 21. */
    public int setZoom(int zoomLevel) {
        mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
        mapView.invalidate();
        return mapView.zoom;
    }
}
