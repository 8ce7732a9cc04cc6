/*
 * Contract for a detector that takes motion events, reports whether scaling is underway and
 * notifies one listener.
 */
package com.teldanix.livestockmall2b.business.widget.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
