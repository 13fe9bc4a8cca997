package app.common.dialog;

import android.view.View;

import c.u.a.f_2;
import c.u.a.g_2;

import com.warkiz.widget.IndicatorSeekBar;

public class RecordFpsIconListener implements f_2 {

    public final RecordQualityDialog dialog;

    public RecordFpsIconListener(RecordQualityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void a(g_2 params) {
        // Index 2 is "30" on this bar, the value RecordQualityDialog passes to setProgress, so the
        // icon marks the default fps.
        if (params.a == 2) {
            dialog.fpsDefaultIcon.setVisibility(View.VISIBLE);
        } else {
            dialog.fpsDefaultIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void c(IndicatorSeekBar seekBar) {

    }

    @Override
    public void b(IndicatorSeekBar seekBar) {

    }
}
