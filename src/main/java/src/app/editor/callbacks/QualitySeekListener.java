package app.editor.callbacks;

import android.widget.ImageView;
import android.widget.TextView;

import c.u.a.f_2;
import c.u.a.g_2;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * Handles quality bucket changes: updates the resolution label and the default marker.
 */
public final class QualitySeekListener implements f_2 {

    /**
     * Labels and markers are found through this activity on every change.
     */
    public final VideoEditActivity activity;

    public QualitySeekListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g_2 view) {
        // Bucket 0 is shown as "640P", with the default marker hidden.
        if (view.a == 0) {
            TextView configText = (TextView) activity.findCachedViewById(R.id.tv_config_text);
            if (configText != null) {
                configText.setText("640P");
            }

            // A null check covers a layout without the marker.
            ImageView starMarker = (ImageView) activity.findCachedViewById(R.id.quality_seekbar_default);
            if (starMarker != null) {
                // 4 is View.INVISIBLE, so the layout keeps the marker's space.
                starMarker.setVisibility(4);
            }
        } else if (view.a == 1) {
            TextView configText = (TextView) activity.findCachedViewById(R.id.tv_config_text);
            if (configText != null) {
                configText.setText("720P");
            }

            ImageView starMarker = (ImageView) activity.findCachedViewById(R.id.quality_seekbar_default);
            if (starMarker != null) {
                starMarker.setVisibility(0);
            }
        } else if (view.a == 2) {
            TextView configText = (TextView) activity.findCachedViewById(R.id.tv_config_text);
            if (configText != null) {
                configText.setText("1080P");
            }

            ImageView starMarker = (ImageView) activity.findCachedViewById(R.id.quality_seekbar_default);
            if (starMarker != null) {
                starMarker.setVisibility(4);
            }
        }
    }

    /**
     * Drag start and stop need no handling.
     */
    @Override
    public void b(IndicatorSeekBar view) {
    }

    @Override
    public void c(IndicatorSeekBar view) {
    }
}
