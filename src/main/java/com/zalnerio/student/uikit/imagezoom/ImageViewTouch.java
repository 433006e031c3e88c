/*
 * Zoomable image view on top of ImageViewTouchBase's zoomBy, panBy and getScale. Every touch goes
 * to a scale detector for pinches and a gesture detector for taps and drags. The view then tells
 * its parent whether it may take the gesture, so a pager does not turn pages while the image is
 * zoomed or pinched.
 */
package com.zalnerio.student.uikit.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Zoomable image: pinch to zoom, double tap to zoom in or back, drag to pan a zoomed image; a
 * single tap is a click.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales by the gesture's frame-to-frame factor around the fingers' focus, so the
                // point under the fingers stays put.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a double tap has been ruled out, so a double tap does not also
                // count as a click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in, it scales by the inverse to return to 1, so 2.5 gives 0.4; at scale 1
                // or below it doubles.
                zoomBy(getScale() > 1f ? 1f / getScale() : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // No panning while pinching or at scale 1 or below.
                if (getScale() > 1f && !scaleDetector.isInProgress()) {
                    // The distances are the previous point minus the current one, so negating them
                    // moves the image with the finger.
                    panBy(-distanceX, -distanceY);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, the scale detector first, so isInProgress is current
        // when onScroll checks it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the drag pans the image instead of turning the pager's page.
        if (getParent() != null) {
            // More than one pointer also keeps the parent out, so a pinch that starts at scale 1
            // is not taken as a page swipe.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        // Always consumes the event, so this view receives the rest of the gesture.
        return true;
    }
}
