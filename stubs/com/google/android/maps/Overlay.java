/*
 * Stand-in for Google Maps v1's Overlay (no registry serves working Maps v1 code): something drawn
 * over the map that may take taps.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** True when the tap at p was taken. */
    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
