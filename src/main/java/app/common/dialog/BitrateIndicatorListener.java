/*
 * Shows the bitrate "default" marker of a DownloadQualityDialog only while the bitrate bar's thumb
 * is at position 2, and hides it at every other position. The touch start and stop callbacks do
 * nothing.
 */
package app.common.dialog;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class BitrateIndicatorListener implements OnSeekChangeListener {
  public final DownloadQualityDialog dialog;
  
  public BitrateIndicatorListener(DownloadQualityDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public void onSeeking(SeekParams seekParams) {
    // Position 2 is the "5" tick, which DownloadQualityDialog preselects with setProgress(2).
    if (seekParams.thumbPosition == 2) {
      dialog.bitrateDefault.setVisibility(View.VISIBLE);
    } else {
      dialog.bitrateDefault.setVisibility(View.INVISIBLE);
    }
  }
  
  @Override
  public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
    
  }
  
  @Override
  public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
    
  }
}
