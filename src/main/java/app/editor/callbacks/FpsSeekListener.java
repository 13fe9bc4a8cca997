/*
 * Seek listener for the frame-rate slider that reacts only to thumb moves and ignores touch start
 * and stop.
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
 * Shows the default marker of the frame-rate slider only at position 2.
 */
public final class FpsSeekListener implements OnSeekChangeListener {

    public final VideoEditActivity activity;

    public FpsSeekListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeeking(SeekParams params) {
        // At position 2 the marker becomes visible. At any other position it turns INVISIBLE, so
        // it keeps its place in the layout but is not drawn.
        if (params.thumbPosition == 2) {
            ImageView starMarker = (ImageView) activity.findCachedViewById(R.id.fps_seekbar_default);
            // The null check skips the change when the marker view cannot be found.
            if (starMarker != null) {
                starMarker.setVisibility(View.VISIBLE);
            }
        } else {
            ImageView starMarker = (ImageView) activity.findCachedViewById(R.id.fps_seekbar_default);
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
