/*
 * Stand-in for Google Maps v1's ItemizedOverlay (no registry serves working Maps v1 code): draws
 * each item's marker, finds the item under a tap and keeps the focused item.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();
    private int focused = -1;
    private int lastFocused = -1;

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Reads the items anew through createItem. */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    public Item getItem(int position) {
        return items.get(position);
    }

    public Item getFocus() {
        return focused < 0 ? null : items.get(focused);
    }

    /** A null item, or one not here, clears the focus; the last focused index stays. */
    public void setFocus(Item item) {
        focused = items.indexOf(item);
        if (focused >= 0) {
            lastFocused = focused;
        }
    }

    public int getLastFocusedIndex() {
        return lastFocused;
    }

    protected boolean onTap(int index) {
        setFocus(getItem(index));
        return true;
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Point tap = mapView.toPixels(p);
        int halfWidth = defaultMarker.getIntrinsicWidth() / 2;
        int halfHeight = defaultMarker.getIntrinsicHeight() / 2;
        // The topmost marker, drawn last, takes the tap.
        for (int i = items.size() - 1; i >= 0; i--) {
            Point at = mapView.toPixels(items.get(i).getPoint());
            if (Math.abs(tap.x - at.x) <= halfWidth && Math.abs(tap.y - at.y) <= halfHeight) {
                return onTap(i);
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        int halfWidth = defaultMarker.getIntrinsicWidth() / 2;
        int halfHeight = defaultMarker.getIntrinsicHeight() / 2;
        for (Item item : items) {
            Point at = mapView.toPixels(item.getPoint());
            defaultMarker.setBounds(at.x - halfWidth, at.y - halfHeight, at.x + halfWidth, at.y + halfHeight);
            defaultMarker.draw(canvas);
        }
    }
}
