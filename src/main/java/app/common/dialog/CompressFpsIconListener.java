/*
 * Shows the fps bar's default-marker icon only while the thumb sits on the default tick and hides
 * it on the others; the touch start and stop callbacks are empty.
 */
package app.common.dialog;

import android.view.View;


import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class CompressFpsIconListener implements OnSeekChangeListener {
    public final CompressQualityDialog dialog;

    public CompressFpsIconListener(CompressQualityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSeeking(SeekParams params) {
        // Index 2 is the 30 fps tick, the setProgress(2) default in the compress dialog. With the
        // ticks 24, 25, 30, 50, 60, any other index hides the icon.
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
