package app.common.dialog;

import android.view.View;

import c.u.a.f_2;
import c.u.a.g_2;

import com.warkiz.widget.IndicatorSeekBar;

public class CompressBitrateIconListener implements f_2 {
    public final CompressQualityDialog dialog;

    public CompressBitrateIconListener(CompressQualityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void c(IndicatorSeekBar seekBar) {

    }

    @Override
    public void b(IndicatorSeekBar seekBar) {

    }

    @Override
    public void a(g_2 params) {
        // Shown only while a equals 1, the Medium step that CompressQualityDialog selects by
        // default; any other value hides the icon.
        if (params.a == 1) {
            dialog.bitrateDefaultIcon.setVisibility(View.VISIBLE);
        } else {
            dialog.bitrateDefaultIcon.setVisibility(View.INVISIBLE);
        }
    }
}
