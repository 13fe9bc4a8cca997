/*
 * Animator update listener that moves a seek bar's thumb relative to targetPosition. On each frame
 * it saves the old progress and offsets the target by the animated value. It then moves the thumb,
 * calls setSeekListener(false) and refreshes an always-shown indicator before redrawing.
 */
package app.indicator;

import android.animation.ValueAnimator;

import com.base.common.seekbar.IndicatorSeekBar;

public class SeekBarAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

	public final IndicatorSeekBar seekBar;
	public final float targetPosition;
	public final int index;

	public SeekBarAnimatorListener(IndicatorSeekBar seekBar, float targetPosition, int index) {
		this.seekBar = seekBar;
		this.targetPosition = targetPosition;
		this.index = index;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		seekBar.lastProgress = seekBar.progress;
		// The sign follows which side of the tick at index the target lies on. Target 50, tick 40
		// and animated value 4 give 50 - 4 = 46; with tick 60 the result is 54.
		if (targetPosition - seekBar.tickPositions[index] > 0) {
			seekBar.progress = targetPosition - (float) animation.getAnimatedValue();
		} else {
			seekBar.progress = targetPosition + (float) animation.getAnimatedValue();
		}
		seekBar.refreshThumbPosition(seekBar.progress);
		seekBar.setSeekListener(false);
		if (seekBar.indicator != null && seekBar.indicatorAlwaysShown) {
			seekBar.indicator.refresh();
			seekBar.updateIndicator();
		}
		seekBar.invalidate();
	}
}
