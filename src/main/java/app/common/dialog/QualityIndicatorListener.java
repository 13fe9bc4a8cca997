/*
 * Shows the resolution "default" marker of a DownloadQualityDialog only while the quality bar's
 * thumb is at position 1, and hides it elsewhere. The touch callbacks do nothing.
 */
package app.common.dialog;

import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class QualityIndicatorListener implements OnSeekChangeListener {
  public final DownloadQualityDialog dialog;
  
  public QualityIndicatorListener(DownloadQualityDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public void onSeeking(SeekParams seekParams) {
    // Position 1 is "720P", the tick DownloadQualityDialog preselects with setProgress(1).
    if (seekParams.thumbPosition == 1) {
      dialog.qualityDefault.setVisibility(View.VISIBLE);
    } else {
      dialog.qualityDefault.setVisibility(View.INVISIBLE);
    }
  }
  
  @Override
  public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
    
  }
  
  @Override
  public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
    
  }
}
