package app.common.dialog;

import java.util.Vector;

import app.model.VideoBean;

/**
 * Moves a VideoBean within the list, rebuilds the timeline, then refreshes the player and the
 * preview.
 */
public class MoveItemRunnable implements Runnable {
  public final VideoPlayerView owner;
  public final Vector items;
  public final int fromIndex;
  public final int toIndex;
  
  public MoveItemRunnable(VideoPlayerView owner, Vector items, int fromIndex, int toIndex) {
    this.owner = owner;
    this.items = items;
    this.fromIndex = fromIndex;
    this.toIndex = toIndex;
  }
  
  @Override
  public void run() {
    // The clip at toIndex (where the drag started) is taken out and put back at fromIndex, as
    // the player's source was moved; an out-of-range index is swallowed by the catch.
    VideoBean videoBean = ((VideoBean) items.get(toIndex));
    items.remove(toIndex);
    try {
      items.add(fromIndex, videoBean);
    } catch (Exception ignore) {
    
    }
    // recompute start and end times of every item
    long temp = 0L;
    // Times are accumulated: durations 3000 and 2000 give spans 0–3000 and 3000–5000.
    for (int i = 0; i < items.size(); i++) {
      ((VideoBean) items.get(i)).timelineStart = temp;
      ((VideoBean) items.get(i)).timelineEnd = temp + ((VideoBean) items.get(i)).duration;
      temp = temp + ((VideoBean) items.get(i)).duration;
    }
    if (owner.player != null) {
      // Playback seeks to the start of the item at fromIndex.
      owner.player.seekTo(fromIndex, 0L);
    }
    if (owner.sectionVideoAdapter != null) {
      owner.sectionVideoAdapter.notifyDataSetChanged();
    }
    try {
      // The ratio follows the item now at fromIndex; failures are ignored.
      owner.setRatio(((VideoBean) items.get(fromIndex)).ratioName, ((VideoBean) items.get(fromIndex)).ratio, (VideoBean) items.get(fromIndex));
      owner.refreshFrame();
    } catch (Exception ignore) {
    
    }
  }
}
