/*
 * Stand-in for Google Maps v1's MyLocationOverlay (no registry serves working Maps v1 code): takes
 * fixes from Android's LocationManager while enabled and draws the last one as a blue dot.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay implements LocationListener {

    private final LocationManager locationManager;
    private final MapView mapView;
    private Location lastFix;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.mapView = mapView;
    }

    /** Listens to every enabled provider and starts from the newest fix they know; false if none is enabled. */
    public boolean enableMyLocation() {
        boolean enabled = false;
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, 0, 0, this);
            Location fix = locationManager.getLastKnownLocation(provider);
            if (fix != null && (lastFix == null || fix.getTime() > lastFix.getTime())) {
                lastFix = fix;
            }
            enabled = true;
        }
        return enabled;
    }

    public void disableMyLocation() {
        locationManager.removeUpdates(this);
    }

    /** The last fix, or null before the first. */
    public GeoPoint getMyLocation() {
        return lastFix == null ? null
                : new GeoPoint((int) Math.round(lastFix.getLatitude() * 1e6), (int) Math.round(lastFix.getLongitude() * 1e6));
    }

    @Override
    public void onLocationChanged(Location location) {
        lastFix = location;
        mapView.postInvalidate();
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        GeoPoint me = getMyLocation();
        if (me != null) {
            Point at = mapView.toPixels(me);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(30, 100, 220));
            canvas.drawCircle(at.x, at.y, 8, paint);
        }
    }
}
