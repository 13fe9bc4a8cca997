/*
 * Toggles ExoPlayer playback together with the separate audio MediaPlayer and pauses the
 * fragment's extra audio when pausing. If the player has ended, it asks the activity to restart
 * and, 30 ms later, seeks back to the start and resumes. During a transition preview it stops at
 * seekUpperBound. It then refreshes the progress UI. Any exception is swallowed.
 */
package app.common.dialog;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;

public class PlayPauseClick implements View.OnClickListener {
  public final CustomPlayerControlView controlView;
  
  public PlayPauseClick(CustomPlayerControlView controlView) {
    this.controlView = controlView;
  }
  
  @Override
  public void onClick(View v) {
    try {
      // The check below reads the state after the toggle. Pressing play on an ended clip therefore
      // falls into the restart branch.
      if (controlView.player.getPlayWhenReady()) {
        controlView.player.setPlayWhenReady(false);
        if (controlView.audioManagerFragment != null) {
          controlView.audioManagerFragment.pauseAllAudio();
        }
        controlView.audioPlayer.mediaPlayer.pause();
      } else {
        controlView.player.setPlayWhenReady(true);
        controlView.audioPlayer.mediaPlayer.start();
      }
      // state 4: restart playback from the beginning
      if (controlView.player.getPlaybackState() == 4) {
        ((VideoEditActivity) CustomPlayerControlView.getActivity(controlView)).onPlaybackRestart(300);
        controlView.postDelayed(new Runnable() {
          @Override
          public void run() {
            // Seeks to window 0 at 10 ms, then resumes and resets the extra audio tracks.
            controlView.player.seekTo(0, 10);
            controlView.player.setPlayWhenReady(true);
            if (controlView.audioManagerFragment != null) {
              controlView.audioManagerFragment.resetAllAudio();
            }
          }
        }, 30);
      } else {
        if (controlView.isPreviewTransition) {
          // During a transition preview, playback is not allowed past seekUpperBound.
          if (controlView.getTotalCurrentPosition() >= controlView.seekUpperBound) {
            controlView.player.setPlayWhenReady(false);
          }
        }
      }
      controlView.updateProgress();
    }catch (Exception ignored){
    
    }
  }
}
