/*
 * Stand-in for the balloon library's OnSingleTapListener (no registry serves it): told of a single
 * tap on the map that no overlay took.
 */
package com.readystatesoftware.maps;

import android.view.MotionEvent;

public interface OnSingleTapListener {

    boolean onSingleTap(MotionEvent e);
}
