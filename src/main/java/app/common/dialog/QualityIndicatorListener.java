package app.common.dialog;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;

/**
 * Shows the quality default marker only while the bar sits at position 1, the default tick.
 */
public class QualityIndicatorListener implements c.u.a.f_2 {
  public final DownloadQualityDialog dialog;
  
  public QualityIndicatorListener(DownloadQualityDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public void a(c.u.a.g_2 seekParams) {
    if (seekParams.a == 1) {
      dialog.qualityDefault.setVisibility(View.VISIBLE);
    } else {
      dialog.qualityDefault.setVisibility(View.INVISIBLE);
    }
  }
  
  @Override
  public void b(IndicatorSeekBar seekBar) {
    
  }
  
  @Override
  public void c(IndicatorSeekBar seekBar) {
    
  }
}
