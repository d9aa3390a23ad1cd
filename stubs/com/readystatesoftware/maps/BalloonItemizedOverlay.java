/*
 * Stand-in for the balloon library's BalloonItemizedOverlay (no registry serves it): the focused
 * item shows a balloon with its title and snippet at the top of the map; a tap on an item focuses
 * it, hideAllBalloons clears the focus.
 */
package com.readystatesoftware.maps;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

    private final MapView mapView;
    private LinearLayout balloon;
    private TextView title;
    private TextView snippet;
    private TextView close;
    private TextView disclosure;
    private boolean showClose = true;
    private boolean showDisclosure = false;
    private boolean snapToCenter = true;

    public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        super(defaultMarker);
        this.mapView = mapView;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setShowDisclosure(boolean showDisclosure) {
        this.showDisclosure = showDisclosure;
    }

    public void setSnapToCenter(boolean snapToCenter) {
        this.snapToCenter = snapToCenter;
    }

    @Override
    protected boolean onTap(int index) {
        if (snapToCenter) {
            mapView.getController().animateTo(getItem(index).getPoint());
        }
        return super.onTap(index);
    }

    @Override
    public void setFocus(Item item) {
        super.setFocus(item);
        if (getFocus() == null) {
            if (balloon != null) {
                balloon.setVisibility(View.GONE);
            }
            return;
        }
        if (balloon == null) {
            createBalloon();
        }
        title.setText(item.getTitle());
        snippet.setText(item.getSnippet());
        close.setVisibility(showClose ? View.VISIBLE : View.GONE);
        disclosure.setVisibility(showDisclosure ? View.VISIBLE : View.GONE);
        balloon.setVisibility(View.VISIBLE);
    }

    public void hideAllBalloons() {
        setFocus(null);
    }

    private void createBalloon() {
        balloon = new LinearLayout(mapView.getContext());
        balloon.setBackgroundColor(Color.WHITE);
        balloon.setPadding(16, 12, 16, 12);
        LinearLayout texts = new LinearLayout(mapView.getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        title = text(texts, Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        snippet = text(texts, Color.DKGRAY);
        balloon.addView(texts);
        disclosure = text(balloon, Color.DKGRAY);
        disclosure.setText(" \u203A");
        close = text(balloon, Color.DKGRAY);
        close.setText(" \u00D7");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllBalloons();
            }
        });
        // The balloon sits at the top centre of the map view and stays there when the map moves.
        // In the balloon library it is laid out at the focused item's point, above its marker, and
        // a tap on it calls onBalloonTap, which this stub lacks.
        mapView.addView(balloon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    private TextView text(LinearLayout parent, int color) {
        TextView text = new TextView(mapView.getContext());
        text.setTextColor(color);
        parent.addView(text);
        return text;
    }
}
