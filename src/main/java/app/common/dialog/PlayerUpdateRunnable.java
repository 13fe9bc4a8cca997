/*
 * Refreshes the control view's progress once and swallows any exception that refresh throws.
 */
package app.common.dialog;

import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;

public class PlayerUpdateRunnable implements Runnable {
  public final CustomPlayerControlView controlView;
  
  public PlayerUpdateRunnable(CustomPlayerControlView controlView) {
    this.controlView = controlView;
  }
  
  @Override
  public void run() {
    try {
      controlView.updateProgress();
    }catch (Exception ignored){
    
    }
  }
}
