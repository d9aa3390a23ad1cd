/*
 * Stand-in for the balloon library's TapControlledMapView (no registry serves it): a MapView that
 * tells its OnSingleTapListener of each single tap that no overlay took.
 */
package com.readystatesoftware.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

public class TapControlledMapView extends MapView {

    private OnSingleTapListener singleTapListener;

    public TapControlledMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSingleTapListener(OnSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    @Override
    protected boolean onTap(MotionEvent event) {
        return super.onTap(event) || (singleTapListener != null && singleTapListener.onSingleTap(event));
    }
}
