/*
 * Seek listener for the bitrate slider that updates a marker image each time the thumb moves,
 * while touch start and stop do nothing.
 */
package app.editor.callbacks;

import android.view.View;
import android.widget.ImageView;


import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * Shows the default marker of the bitrate slider only at position 2.
 */
public final class BitrateSeekListener implements OnSeekChangeListener {

    public final VideoEditActivity activity;

    public BitrateSeekListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeeking(SeekParams params) {
        // Position 2 shows the marker and every other position hides it with INVISIBLE, which
        // keeps its layout space so the slider row does not shift.
        if (params.thumbPosition == 2) {
            ImageView starMarker = (ImageView) activity.findCachedViewById(R.id.bitrate_seekbar_default);
            // The lookup can return null when the view is absent, and then the visibility change
            // is skipped instead of throwing.
            if (starMarker != null) {
                starMarker.setVisibility(View.VISIBLE);
            }
        } else {
            ImageView starMarker = (ImageView) activity.findCachedViewById(R.id.bitrate_seekbar_default);
            if (starMarker != null) {
                starMarker.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
    }
}
