/*
 * Shows the frame-rate "default" marker of a DownloadQualityDialog only while the fps bar's thumb
 * is at position 2, and hides it elsewhere. The touch start and stop callbacks are empty.
 */
package app.common.dialog;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class FpsIndicatorListener implements OnSeekChangeListener {
  public final DownloadQualityDialog dialog;
  
  public FpsIndicatorListener(DownloadQualityDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public void onSeeking(SeekParams seekParams) {
    // Position 2 is the "30" tick, the one DownloadQualityDialog preselects.
    if (seekParams.thumbPosition == 2) {
      dialog.fpsDefault.setVisibility(View.VISIBLE);
    } else {
      dialog.fpsDefault.setVisibility(View.INVISIBLE);
    }
  }
  
  @Override
  public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
    
  }
  
  @Override
  public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
    
  }
}
