/*
 * Seek listener for the record quality dialog's bitrate bar, working the same way as the quality
 * listener. The default-bitrate icon is visible only while the thumb sits at position 1, and touch
 * start and stop are ignored.
 */
package app.common.dialog;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class RightIndicatorListener implements OnSeekChangeListener {

    // 持有对话框的引用
    public final RecordQualityDialog owner;

    // 构造器传入对话框实例
    public RightIndicatorListener(RecordQualityDialog owner) {
        this.owner = owner;
    }
    @Override
    public void onSeeking(SeekParams seekParams) {
        if (seekParams.thumbPosition== 1) {
            owner.bitrateDefaultIcon.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the icon's space, so the layout stays still during
            // seeking.
            owner.bitrateDefaultIcon.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

    }
}
