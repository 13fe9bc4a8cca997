/*
 * Shows the dialog's fpsDefault view only while the seek bar's thumb sits at position 2 and hides
 * it at every other position.
 */
package app.common.dialog;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class IndicatorVisibilityThirdListener implements OnSeekChangeListener {
    public final ConvertQualityDialog holder;

    public IndicatorVisibilityThirdListener(ConvertQualityDialog holder) {
        this.holder = holder;
    }

    @Override
    public void onSeeking(SeekParams params) {
        if (params.thumbPosition == 2) {
            holder.fpsDefault.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the view's space in the layout, so the dialog does
            // not shift as the thumb moves.
            holder.fpsDefault.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

    }
}
