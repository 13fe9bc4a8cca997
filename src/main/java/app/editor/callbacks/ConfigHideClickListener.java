/*
 * Click handler that hides the video config panel and its background view when the panel is
 * currently visible, and does nothing otherwise.
 */
package app.editor.callbacks;

import android.view.View;
import android.widget.LinearLayout;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class ConfigHideClickListener implements View.OnClickListener {
    public final VideoEditActivity activity;

    public ConfigHideClickListener(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public final void onClick(View view) {
        LinearLayout linearLayout = (LinearLayout) activity.findCachedView(R.id.video_config_layout);
        // A null panel, or one that is invisible or gone, leaves both views as they are; the
        // background is hidden only together with the panel.
        if (linearLayout != null && linearLayout.getVisibility() == View.VISIBLE) {
            // The panel is looked up again and checked for null before it is hidden.
            LinearLayout linearLayout2 = (LinearLayout) activity.findCachedView(R.id.video_config_layout);
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(View.GONE);
            }
            // A missing background view is skipped while the panel stays hidden.
            View aView = activity.findCachedView(R.id.video_config_bg);
            if (aView != null) {
                aView.setVisibility(View.GONE);
            }
        }
    }
}
