package app.common.dialog;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;

/**
 * Shows the fps default marker only while the reported value is 2.
 */
public class IndicatorVisibilityThirdListener implements c.u.a.f_2 {
    public final ConvertQualityDialog holder;

    public IndicatorVisibilityThirdListener(ConvertQualityDialog holder) {
        this.holder = holder;
    }

    @Override
    public void a(c.u.a.g_2 params) {
        if (params.a == 2) {
            holder.fpsDefault.setVisibility(View.VISIBLE);
        } else {
            holder.fpsDefault.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void b(IndicatorSeekBar indicatorSeekBar) {

    }

    @Override
    public void c(IndicatorSeekBar indicatorSeekBar) {

    }
}
