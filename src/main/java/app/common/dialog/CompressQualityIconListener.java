package app.common.dialog;

import android.view.View;


import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class CompressQualityIconListener implements OnSeekChangeListener {
    public final CompressQualityDialog dialog;

    public CompressQualityIconListener(CompressQualityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSeeking(SeekParams params) {
        // The default icon shows only while the thumb position equals 1, which matches the
        // setProgress(1) default this dialog gives the quality bar.
        if (params.thumbPosition == 1) {
            dialog.qualityDefaultIcon.setVisibility(View.VISIBLE);
        } else {
            dialog.qualityDefaultIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }
}
