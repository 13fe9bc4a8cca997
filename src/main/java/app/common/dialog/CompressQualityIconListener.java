package app.common.dialog;

import android.view.View;

import c.u.a.f_2;
import c.u.a.g_2;

import com.warkiz.widget.IndicatorSeekBar;

public class CompressQualityIconListener implements f_2 {
    public final CompressQualityDialog dialog;

    public CompressQualityIconListener(CompressQualityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void a(g_2 params) {
        // The default icon shows only while the field a of g_2 equals 1, which matches the
        // setProgress(1) default this dialog gives the quality bar.
        if (params.a == 1) {
            dialog.qualityDefaultIcon.setVisibility(View.VISIBLE);
        } else {
            dialog.qualityDefaultIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void c(IndicatorSeekBar seekBar) {

    }

    @Override
    public void b(IndicatorSeekBar seekBar) {

    }
}
