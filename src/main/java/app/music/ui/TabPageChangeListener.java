/*
 * Reacts to ViewPager paging on the music activity: it keeps the tab strip text white on every
 * callback and stops playback in the page fragments as the pager moves. When a drag begins, the
 * featured and effects fragments stop. When the pager goes idle or starts settling, the my-music
 * fragment resets, and while settling the effects page is also taken from its effect list back to
 * the category grid.
 */
package app.music.ui;

import android.graphics.Color;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.base.common.music.MusicActivity;

import java.util.Objects;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    public final MusicActivity activity;

    public TabPageChangeListener(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        activity.tabStrip.setTextColor(Color.WHITE);
    }

    @Override
    public void onPageSelected(int position) {
        activity.tabStrip.setTextColor(Color.WHITE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        boolean isLayoutVisable;
        activity.tabStrip.setTextColor(Color.WHITE);
        // ViewPager scroll states are 0 for idle, 1 for dragging and 2 for settling.
        if (state == 0 || state == 2) {
            if (activity.myMusicFragment != null) {
                activity.myMusicFragment.resetPlayback();
            }
            if (state == 2) {
                SoundEffectsFragment fragment = activity.effectsFragment;
                // Unlike the other fragments, effectsFragment is not null-checked before use, so a
                // null one throws NullPointerException while settling.
                Objects.requireNonNull(fragment);
                try {
                    // If effectListLayout is still null because the fragment's views are not
                    // created yet, the exception is caught and the list is treated as not visible.
                    isLayoutVisable = fragment.effectListLayout.getVisibility() == View.VISIBLE;
                } catch (Exception e) {
                    isLayoutVisable = false;
                }
                // Go back from the effect list to the category grid
                if (isLayoutVisable) {
                    SoundEffectsFragment effectsFragment = activity.effectsFragment;
                    effectsFragment.effectListLayout.setVisibility(View.GONE);
                    effectsFragment.tabRecycler.setVisibility(View.VISIBLE);
                }
            }
        } else if (state == 1) {
            if (activity.featuredFragment != null) {
                activity.featuredFragment.resetPlayback();
            }
            if (activity.effectsFragment != null) {
                activity.effectsFragment.stopPlayback();
            }
        }
    }
}
