/*
 * Tab page listener for the compress screen: it keeps the tab text white on every page event and
 * stops music playback once paging settles.
 */
package app.audio.v4;

import android.graphics.Color;

import androidx.viewpager.widget.ViewPager;

import com.pribelio.xvideostudio.vitavideoeditor.compress.CompressActivity;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
  public final CompressActivity activity;

  public PageChangeListener(CompressActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageScrolled(int index, float scroll, int scrollPx) {
    activity.tabStrip.setTextColor(Color.WHITE);
  }

  @Override
  public void onPageSelected(int index) {
    activity.tabStrip.setTextColor(Color.WHITE);
  }

  @Override
  public void onPageScrollStateChanged(int index) {
    activity.tabStrip.setTextColor(Color.WHITE);
    // State 0 is ViewPager's idle state; the music fragment is skipped while it is null.
    if (index == 0 && activity.musicListFragment != null) {
      activity.musicListFragment.resetPlaybackState();
    }
  }
}
