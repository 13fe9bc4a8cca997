// Stand-in for the zoomable image view library (ImageViewTouch): pinch or double tap to zoom, a listener for single taps.
package com.image.singleselector.view.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.gallery.view.zoom.ZoomImageBase;

/**
 * Zooms its picture between 1x and 3x by pinching, or to 2x and back by double tapping, while
 * scaling is enabled; a single tap goes to its listener.
 */
public class ImageViewTouch extends ZoomImageBase {
    /** Told of a single tap on the picture. */
    public interface OnSingleTapListener {
        default void onSingleTapConfirmed() {
        }
    }

    private boolean scaleEnabled = true;
    private OnSingleTapListener singleTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(zoom * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(zoom > 1.0f ? 1.0f : 2.0f);
                return true;
            }
        });
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
        if (!enabled) {
            zoomTo(1.0f);
        }
    }

    public void setSingleTapListener(OnSingleTapListener listener) {
        singleTapListener = listener;
    }

    public void zoomTo(float scale) {
        zoom = scaleEnabled ? Math.max(1.0f, Math.min(3.0f, scale)) : 1.0f;
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
