/*
 * Keeps the fps bar's default-marker icon in the record trim dialog visible only on the default
 * tick while the thumb moves; touch start and stop do nothing.
 */
package app.common.dialog;

import android.view.View;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import com.warkiz.widget.IndicatorSeekBar;

public class RecordFpsIconListener implements OnSeekChangeListener {

    public final RecordQualityDialog dialog;

    public RecordFpsIconListener(RecordQualityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSeeking(SeekParams params) {
        // Index 2 is the 30 fps tick that RecordQualityDialog sets with setProgress(2). INVISIBLE
        // rather than GONE keeps the row layout from shifting.
        if (params.thumbPosition == 2) {
            dialog.fpsDefaultIcon.setVisibility(View.VISIBLE);
        } else {
            dialog.fpsDefaultIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }
}
