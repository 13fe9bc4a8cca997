/*
 * Shows the dialog's qualityDefault view only while the seek bar's thumb sits at position 1 and
 * hides it at every other position.
 */
package app.common.dialog;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class IndicatorVisibilityFirstListener implements OnSeekChangeListener {
    public final ConvertQualityDialog holder;

    public IndicatorVisibilityFirstListener(ConvertQualityDialog holder) {
        this.holder = holder;
    }

    @Override
    public void onSeeking(SeekParams params) {
        if (params.thumbPosition == 1) {
            holder.qualityDefault.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the view's space in the layout, so the dialog does
            // not shift as the thumb moves.
            holder.qualityDefault.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

    }
}
