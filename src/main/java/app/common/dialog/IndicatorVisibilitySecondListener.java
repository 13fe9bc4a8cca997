package app.common.dialog;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;

/**
 * Shows the bitrate default marker only while the reported value is 2.
 */
public class IndicatorVisibilitySecondListener implements c.u.a.f_2 {
    public final ConvertQualityDialog holder;

    public IndicatorVisibilitySecondListener(ConvertQualityDialog holder) {
        this.holder = holder;
    }

    @Override
    public void a(c.u.a.g_2 params) {
        if (params.a == 2) {
            holder.bitrateDefault.setVisibility(View.VISIBLE);
        } else {
            holder.bitrateDefault.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void b(IndicatorSeekBar indicatorSeekBar) {

    }

    @Override
    public void c(IndicatorSeekBar indicatorSeekBar) {

    }
}
