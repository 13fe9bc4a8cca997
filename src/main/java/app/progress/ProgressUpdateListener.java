/*
 * On each frame, passes the animator's "progress" value and the view to the view's
 * ProgressListener, when one is set.
 */
package app.progress;

import android.animation.ValueAnimator;

import com.base.common.ui.HorizontalProgressView;

public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final HorizontalProgressView progressView;

    public ProgressUpdateListener(HorizontalProgressView progressView) {
        this.progressView = progressView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator needs a float property named "progress"; otherwise the unboxing here fails.
        float progress = (Float) animation.getAnimatedValue("progress");
        HorizontalProgressView.ProgressListener listener = progressView.progressListener;
        if (listener != null) {
            listener.onProgressUpdate(progressView, progress);
        }
    }
}
