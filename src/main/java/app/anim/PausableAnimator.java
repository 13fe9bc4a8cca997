/*
 * Drives a listener from an Android ValueAnimator whose own duration is effectively unbounded, so
 * config.duration decides the end instead. Each frame update reports the elapsed play time as
 * progress until that duration is reached. The animator is then ended silently and onForwardEnd is
 * sent directly. Cancelling records the play time in pausedTime. Setting resuming before the next
 * start makes onAnimationStart report a reverse start and seek back to that time, after which both
 * fields are reset.
 */
package app.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import app.AnimationConfig;

public class PausableAnimator implements Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener,
        AnimationCallbacks {
    public final ValueAnimator animator;
    public AnimationConfig config;
    public Listener listener;
    public boolean  resuming;
    public           long     pausedTime;

    public PausableAnimator(AnimationConfig config) {
        this.animator = ValueAnimator.ofInt(0, 1);
        this.config = config;

        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this);
        animator.addListener(this);
        // Long.MAX_VALUE keeps the animator from finishing on its own; onAnimationUpdate ends it
        // once config.duration milliseconds have passed.
        animator.setDuration(Long.MAX_VALUE);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if(listener != null) {
            if(resuming)
                listener.onReverseStart();
            else
                listener.onForwardStart();
        }
        if (resuming) {
            // Seeks to the time saved by onAnimationCancel, so a run cancelled at 1200 ms carries
            // on from 1200 ms.
            this.animator.setCurrentPlayTime(pausedTime);
        }
        resuming = false;
        pausedTime = 0;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if(listener == null) return;

        if(resuming)
            listener.onReverseEnd();
        else
            listener.onForwardEnd();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        pausedTime = this.animator.getCurrentPlayTime();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (!resuming && animation.isRunning()) {
            long currentPlayTime = animation.getCurrentPlayTime();

            // end without notifying the own listener once the configured duration is reached
            if (currentPlayTime >= config.duration) {
                animator.removeUpdateListener(this);
                animator.removeListener(this);
                animator.end();

                if (listener != null)
                    listener.onForwardEnd();

                animator.addUpdateListener(this);
                animator.addListener(this);
            } else {
                if (listener != null)
                    listener.onProgress((int) currentPlayTime);
            }
        }
    }
}
