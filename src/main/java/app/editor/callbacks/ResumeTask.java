/*
 * Runs the editor's resume work. It reattaches a saved surface texture after the surface was
 * destroyed, plays a one-time scroll hint on the tab strip, and records how long the user took to
 * come back after tapping the rate button. The whole body sits in one try, so an exception skips
 * every step after it, including the final refreshLayout.
 */
package app.editor.callbacks;

import android.preference.PreferenceManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import app.common.dialog.VideoPlayerView;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

public final class ResumeTask implements Runnable {
    public final VideoEditActivity activity;

    public ResumeTask(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // The first resume only clears firstResume. Later resumes reattach surfaceTexture when
            // the surface was destroyed, and the flag is cleared only if setSurfaceTexture
            // succeeds.
            if (!activity.firstResume) {
                VideoPlayerView playerView = ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp));
                if (playerView.surfaceDestroyed) {

                    if (playerView.surfaceTexture != null) {
                        try {
                            playerView.textureView.setSurfaceTexture(playerView.surfaceTexture);
                            playerView.surfaceDestroyed = false;
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
            activity.firstResume = false;
            if (activity.scrollTabsOnResume) {
                // Scrolls to the background tab's right edge after 10 ms and back to the clip tab
                // after 1000 ms; clearing scrollTabsOnResume limits this to one resume.
                activity.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        LinearLayout llBackground = (LinearLayout) activity.findCachedViewById(R.id.tv_background);
                        ((HorizontalScrollView) activity.findCachedViewById(R.id.tab_scroll)).smoothScrollTo(llBackground.getRight(), 0);
                    }
                }, 10L);
                activity.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        LinearLayout llClip = (LinearLayout) activity.findCachedViewById(R.id.tv_clip);
                        ((HorizontalScrollView) activity.findCachedViewById(R.id.tab_scroll)).smoothScrollTo(llClip.getLeft(), 0);
                    }
                }, 1000L);
                activity.scrollTabsOnResume = false;
            }
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("prime_is_click_btn_to_rate", false)) {
                // Seconds since the stored click time; when no time is stored, the default of 0
                // makes this the current time in seconds, which lands in the over-300 case.
                long seconds = (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(activity).getLong("prime_click_btn_to_rate_time", 0L)) / 1000L;
                // Gaps above 300 are all reported as "301", so a 45-second gap logs "45" and a
                // 400-second gap logs "301".
                if (seconds > 300L) {
                    MobclickAgent.onEvent(activity, "new_rating_free_prime_click_rate_sec_p", "301");
                } else {
                    MobclickAgent.onEvent(activity, "new_rating_free_prime_click_rate_sec_p", String.valueOf(seconds));
                }
                // A gap over 10 seconds clears prime_is_need_to_show_rate_dialog, and a gap of 10
                // seconds or less sets it.
                if (seconds > 10L) {
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("prime_is_need_to_show_rate_dialog", false).apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("prime_is_need_to_show_rate_dialog", true).apply();
                }
                // Clearing the click flag makes this measurement run once for each rate tap.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("prime_is_click_btn_to_rate", false).apply();
            }
            activity.refreshLayout();
        } catch (Exception ignored) {
        }
    }
}
