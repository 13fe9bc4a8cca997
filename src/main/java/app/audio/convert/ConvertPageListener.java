/*
 * Keeps the activity's tab strip text white on every pager event: scroll-state change, scroll and
 * page selection. It also resets the music page's playback once the pager settles.
 */
package app.audio.convert;

import android.graphics.Color;

import androidx.viewpager.widget.ViewPager;

import com.pribelio.xvideostudio.vitavideoeditor.convert.ConvertActivity;

public class ConvertPageListener implements ViewPager.OnPageChangeListener {

    private final ConvertActivity activity;

    public ConvertPageListener(ConvertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        activity.tabStrip.setTextColor(Color.WHITE);

        // State 0 is the pager's idle state, so playback resets only after a swipe has fully
        // settled, and only when a music page exists.
        if (state == 0 && activity.musicPage != null){
            activity.musicPage.resetPlayback();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                  int positionOffsetPixels) {
        activity.tabStrip.setTextColor(Color.WHITE);
    }

    @Override
    public void onPageSelected(int position) {
        activity.tabStrip.setTextColor(Color.WHITE);
    }
}
