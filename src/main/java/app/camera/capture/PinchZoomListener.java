/*
 * Turns pinch gestures into camera zoom. Each scale step nudges the zoom by how far the gesture
 * scaled and shows the resulting ratio as centre text. The shared static inZoom flag is set on
 * begin and on every step, and onScaleEnd leaves it set.
 */
package app.camera.capture;

import android.view.ScaleGestureDetector;

import app.camera.listeners.Analytics;

public class PinchZoomListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final CameraController camera;

    public PinchZoomListener( CameraController camera) {
        this.camera = camera;
    }

    @Override
    public boolean onScaleBegin( ScaleGestureDetector detector) {
        CameraController.inZoom = true;
        return true;
    }

    @Override
    public void onScaleEnd( ScaleGestureDetector detector) {
    }

    @Override
    public boolean onScale( ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        camera.zooming = true;
        // Converts the frame-to-frame factor into a signed delta: 1.1 gives +0.1, 0.9 gives -0.1,
        // and no movement gives 0.
        camera.cameraManager.adjustZoom( scaleFactor - 1.0f);
        // The ratio is read after adjustZoom, so the label reflects this step's change.
        camera.activity.showCenterText( new StringBuilder().append( "x ").append( Analytics.formatOneDecimal( camera.getZoomRatio())).toString(), 20);
        CameraController.inZoom = true;
        return true;
    }
}
