package app.common.dialog;

import android.view.View;

import c.u.a.f_2;
import c.u.a.g_2;

import com.warkiz.widget.IndicatorSeekBar;

public class CompressFpsIconListener implements f_2 {
    public final CompressQualityDialog dialog;

    public CompressFpsIconListener(CompressQualityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void a(g_2 params) {
        // Index 2 is "30", the fps default set in CompressQualityDialog; change both together or
        // the icon marks the wrong step.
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
