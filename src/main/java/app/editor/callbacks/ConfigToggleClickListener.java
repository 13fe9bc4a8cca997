/*
 * Click handler that toggles the video config panel and its background view: a visible panel hides
 * both, and any other state shows both.
 */
package app.editor.callbacks;

import android.view.View;
import android.widget.LinearLayout;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class ConfigToggleClickListener implements View.OnClickListener {
    public final VideoEditActivity activity;

    public ConfigToggleClickListener(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public final void onClick(View view) {
        LinearLayout linearLayout = (LinearLayout) activity.findCachedView(R.id.video_config_layout);
        // A null panel counts as not visible, so the code falls through to the show branch, which
        // skips null views.
        if (linearLayout != null && linearLayout.getVisibility() == View.VISIBLE) {
            LinearLayout linearLayout2 = (LinearLayout) activity.findCachedView(R.id.video_config_layout);
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(View.GONE);
            }
            View aView = activity.findCachedView(R.id.video_config_bg);
            if (aView != null) {
                aView.setVisibility(View.GONE);
            }
            // The return keeps the show branch below from undoing the hide.
            return;
        }
        // Reached when the panel is gone, invisible or missing. INVISIBLE is also turned into
        // VISIBLE.
        LinearLayout linearLayout3 = (LinearLayout) activity.findCachedView(R.id.video_config_layout);
        if (linearLayout3 != null) {
            linearLayout3.setVisibility(View.VISIBLE);
        }
        // The background is shown even if the panel lookup returned null.
        View aView1 = activity.findCachedView(R.id.video_config_bg);
        if (aView1 != null) {
            aView1.setVisibility(View.VISIBLE);
        }
    }
}
