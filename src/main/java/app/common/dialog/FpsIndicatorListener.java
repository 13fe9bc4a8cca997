package app.common.dialog;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;

public class FpsIndicatorListener implements c.u.a.f_2 {
  public final DownloadQualityDialog dialog;
  
  public FpsIndicatorListener(DownloadQualityDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public void a(c.u.a.g_2 seekParams) {
    // Position 2 is the default fps tick (30); the marker is hidden elsewhere.
    if (seekParams.a == 2) {
      dialog.fpsDefault.setVisibility(View.VISIBLE);
    } else {
      dialog.fpsDefault.setVisibility(View.INVISIBLE);
    }
  }
  
  @Override
  public void b(IndicatorSeekBar seekBar) {
    
  }
  
  @Override
  public void c(IndicatorSeekBar seekBar) {
    
  }
}
