/*
 * Shows the bitrate bar's default-marker icon while the user drags that seek bar, and hides it
 * elsewhere; the touch start and stop callbacks do nothing.
 */
package app.common.dialog;

import android.view.View;


import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class CompressBitrateIconListener implements OnSeekChangeListener {
    public final CompressQualityDialog dialog;

    public CompressBitrateIconListener(CompressQualityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onSeeking(SeekParams params) {
        // Position 1 is Medium, the setProgress(1) default the compress dialog gives this bar.
        // INVISIBLE keeps the icon's layout space, so the row does not shift.
        if (params.thumbPosition == 1) {
            dialog.bitrateDefaultIcon.setVisibility(View.VISIBLE);
        } else {
            dialog.bitrateDefaultIcon.setVisibility(View.INVISIBLE);
        }
    }
}
