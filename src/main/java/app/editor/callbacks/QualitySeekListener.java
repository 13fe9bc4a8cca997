/*
 * Each time the quality slider's thumb moves, sets the config label to a resolution for positions
 * 0 to 2. The default marker is shown only at position 1, and other positions change nothing.
 */
package app.editor.callbacks;

import android.widget.ImageView;
import android.widget.TextView;


import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * Handles quality bucket changes: updates the resolution label and the default marker.
 */
public final class QualitySeekListener implements OnSeekChangeListener {

    public final VideoEditActivity activity;

    public QualitySeekListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeeking(SeekParams view) {
        // Position 0 gives "640P", position 1 gives "720P" and position 2 gives "1080P". Position
        // 3 or higher matches no branch and leaves the label and marker as they were.
        if (view.thumbPosition == 0) {
            TextView configText = (TextView) activity.findCachedViewById(R.id.tv_config_text);
            // Each lookup can return null and each null is skipped separately, so a missing label
            // does not stop the marker update.
            if (configText != null) {
                configText.setText("640P");
            }

            ImageView starMarker = (ImageView) activity.findCachedViewById(R.id.quality_seekbar_default);
            if (starMarker != null) {
                // 4 is View.INVISIBLE and 0 is View.VISIBLE, so the marker keeps its layout space
                // while hidden.
                starMarker.setVisibility(4);
            }
        } else if (view.thumbPosition == 1) {
            TextView configText = (TextView) activity.findCachedViewById(R.id.tv_config_text);
            if (configText != null) {
                configText.setText("720P");
            }

            ImageView starMarker = (ImageView) activity.findCachedViewById(R.id.quality_seekbar_default);
            if (starMarker != null) {
                // Position 1, the 720P bucket, is the only position that shows the marker.
                starMarker.setVisibility(0);
            }
        } else if (view.thumbPosition == 2) {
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

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar view) {
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar view) {
    }
}
