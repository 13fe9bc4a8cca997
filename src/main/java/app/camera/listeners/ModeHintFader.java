/*
 * Runnable that sets the mode label to the selfie or auto camera text and shows it. It then fades
 * the label from opaque to transparent over one second and removes it from the layout when the
 * fade ends. The text depends on cameraManager.frontCamera, and with no cameraManager the label
 * keeps its previous text. It touches views and starts an animator, so it needs the main thread.
 */
package app.camera.listeners;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.camera.capture.CameraRenderer;

/** Shows the camera mode hint and fades it out.
 */
public class ModeHintFader implements Runnable {
    public final CameraPreviewActivity activity;
    public final TextView modeLabel;

    public ModeHintFader(CameraPreviewActivity activity, TextView modeLabel) {
        this.activity = activity;
        this.modeLabel = modeLabel;
    }

    @Override
    public void run() {
        CameraRenderer cm = activity.cameraManager;
        if (cm != null) {
            if (cm.frontCamera) modeLabel.setText(activity.getResources().getString(R.string.camera_selfie));
            else modeLabel.setText(activity.getResources().getString(R.string.camera_auto));
        }
        modeLabel.setVisibility(View.VISIBLE);
        // The fade always starts at alpha 1, so a label left transparent by an earlier run is
        // shown fully again.
        ObjectAnimator animON = ObjectAnimator.ofFloat(modeLabel, "alpha", 1.0f, 0.0f);
        animON.setDuration(1000);
        animON.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator a) {}
            @Override public void onAnimationCancel(Animator a) {}
            @Override public void onAnimationRepeat(Animator a) {}
            @Override
            public void onAnimationEnd(Animator a) {
                // GONE frees the label's layout space. Its alpha stays at 0 until the next run
                // resets it.
                modeLabel.setVisibility(View.GONE);
            }
        });
        animON.start();
    }
}
