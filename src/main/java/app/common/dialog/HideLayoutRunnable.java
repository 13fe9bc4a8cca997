/*
 * Hides the player's loading overlay with GONE, doing nothing when that view is null.
 */
package app.common.dialog;

import android.view.View;
import android.widget.FrameLayout;

public class HideLayoutRunnable implements Runnable {
  public final VideoPlayerView dialog;
  
  public HideLayoutRunnable(VideoPlayerView dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public void run() {
    FrameLayout loadingView = dialog.loadingView;
    if (loadingView != null){
      loadingView.setVisibility(View.GONE);
    }
  }
}
