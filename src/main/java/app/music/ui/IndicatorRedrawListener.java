/*
 * Animation listener that invalidates the indicator on every ValueAnimator update, so each
 * animation step leads to a redraw.
 */
package app.music.ui;

import android.animation.ValueAnimator;

import com.base.common.music.Indicator;

public class IndicatorRedrawListener implements ValueAnimator.AnimatorUpdateListener {
    public final Indicator indicator;

    public IndicatorRedrawListener(Indicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        indicator.invalidate();
    }
}
