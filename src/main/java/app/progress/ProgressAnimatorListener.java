/*
 * Forwards an animator's start and end to the progress view's ProgressListener. Cancel and repeat
 * events are ignored.
 */
package app.progress;

import android.animation.Animator;

import com.base.common.ui.HorizontalProgressView;

public class ProgressAnimatorListener implements Animator.AnimatorListener {

    /**
     * HorizontalProgressView类
     */
    public final HorizontalProgressView progressView;

    public ProgressAnimatorListener(HorizontalProgressView progressView) {
        this.progressView = progressView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        HorizontalProgressView.ProgressListener listener = progressView.progressListener;
        // The listener is read at each event, so one set or cleared after the animation began is
        // honoured; a null listener just drops the event.
        if (listener != null) {
            listener.onProgressStart(progressView);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        HorizontalProgressView.ProgressListener listener = progressView.progressListener;
        if (listener != null) {
            listener.onProgressEnd(progressView);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
