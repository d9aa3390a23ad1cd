/*
 * Stand-in for Google Maps v1's MapView (no registry serves working Maps v1 code, and the map
 * renderer is not rebuilt): a plain surface, light in map mode and dark in satellite mode, that
 * keeps its overlays, centre and zoom, draws the overlays over it and hands single taps to them.
 * Points are placed by a simple equirectangular projection of the centre and zoom.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;
    private boolean satellite;
    private float downX;
    private float downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    /** The stand-in draws no zoom controls. */
    public void setBuiltInZoomControls(boolean on) {
    }

    public boolean isSatellite() {
        return satellite;
    }

    public void setSatellite(boolean on) {
        satellite = on;
        invalidate();
    }

    /** Pixels per microdegree: the world is 256 pixels wide at zoom 0, doubling each level. */
    private double scale() {
        return 256.0 * (1 << zoom) / 360e6;
    }

    Point toPixels(GeoPoint p) {
        return new Point((int) Math.round(getWidth() / 2.0 + (p.getLongitudeE6() - center.getLongitudeE6()) * scale()),
                (int) Math.round(getHeight() / 2.0 - (p.getLatitudeE6() - center.getLatitudeE6()) * scale()));
    }

    private GeoPoint fromPixels(float x, float y) {
        return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2.0) / scale()),
                (int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2.0) / scale()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(satellite ? Color.rgb(46, 77, 46) : Color.rgb(237, 232, 220));
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                onTap(event);
            }
            break;
        default:
            break;
        }
        return true;
    }

    /** Offers a single tap to the overlays, topmost first; true when one took it. */
    protected boolean onTap(MotionEvent event) {
        GeoPoint p = fromPixels(event.getX(), event.getY());
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTap(p, this)) {
                return true;
            }
        }
        return false;
    }
}
