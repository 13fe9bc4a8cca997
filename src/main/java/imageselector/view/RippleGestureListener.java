/*
 * Gesture listener that consumes single taps and, on a long press, notifies the ripple view and
 * then sets its long-pressed flag to TRUE.
 */
package imageselector.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.gallery.imageselector.view.RippleView;

public class RippleGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final RippleView rippleView;

    public RippleGestureListener(RippleView rippleView1) {
        this.rippleView = rippleView1;
    }

    @Override // android.view.GestureDetector.OnGestureListener, android.view.GestureDetector.SimpleOnGestureListener
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // Returning true reports the confirmed single tap as handled.
        return true;
    }

    @Override // android.view.GestureDetector.OnGestureListener, android.view.GestureDetector.SimpleOnGestureListener
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // Also returns true, so each tap-up is reported to the GestureDetector as handled.
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public void onLongPress(MotionEvent motionEvent) {
        super.onLongPress(motionEvent);
        this.rippleView.onLongPressed();
        this.rippleView.setLongPressed(Boolean.TRUE);
    }
}
