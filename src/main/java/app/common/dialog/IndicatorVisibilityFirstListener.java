package app.common.dialog;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;

/**
 * Shows the quality default marker only while the reported value is 1.
 */
public class IndicatorVisibilityFirstListener implements c.u.a.f_2 {
    public final ConvertQualityDialog holder;

    public IndicatorVisibilityFirstListener(ConvertQualityDialog holder) {
        this.holder = holder;
    }

    @Override
    public void a(c.u.a.g_2 params) {
        if (params.a == 1) {
            holder.qualityDefault.setVisibility(View.VISIBLE);
        } else {
            holder.qualityDefault.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void b(IndicatorSeekBar indicatorSeekBar) {

    }

    @Override
    public void c(IndicatorSeekBar indicatorSeekBar) {

    }
}
