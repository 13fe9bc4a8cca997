/*
 * When a snap or flip animation set ends, copies the view's final rotationX and rotationY into the
 * RotationTouchListener through saveRotation, so the stored angles match the settled view.
 */
package app.camera.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class RotationAnimationEndListener extends AnimatorListenerAdapter {
    public final RotationTouchListener rotationListener;

    public RotationAnimationEndListener(RotationTouchListener rotationListener) {
        this.rotationListener = rotationListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.rotationListener.saveRotation(true);

    }
}
