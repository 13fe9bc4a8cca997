package app.common.dialog;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;

public class BitrateIndicatorListener implements c.u.a.f_2 {
  public final DownloadQualityDialog dialog;
  
  public BitrateIndicatorListener(DownloadQualityDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public void a(c.u.a.g_2 seekParams) {
    // Position 2 is the default bitrate tick (5); the marker is hidden elsewhere.
    if (seekParams.a == 2) {
      dialog.bitrateDefault.setVisibility(View.VISIBLE);
    } else {
      dialog.bitrateDefault.setVisibility(View.INVISIBLE);
    }
  }
  
  @Override
  public void b(IndicatorSeekBar seekBar) {
    
  }
  
  @Override
  public void c(IndicatorSeekBar seekBar) {
    
  }
}
