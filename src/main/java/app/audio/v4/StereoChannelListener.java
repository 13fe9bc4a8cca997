/*
 * Handles a click on the stereo row of the compress dialog. It marks the stereo icon, clears the
 * mono icon and sets the fragment's channelCount to 2.
 */
package app.audio.v4;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class StereoChannelListener implements View.OnClickListener {
    public final MusicCompressFragment fragment;
    public final ImageView monoIcon;
    public final ImageView stereoIcon;

    public StereoChannelListener(MusicCompressFragment fragment, ImageView monoIcon, ImageView stereoIcon) {
        this.fragment = fragment;
        this.monoIcon = monoIcon;
        this.stereoIcon = stereoIcon;
    }

    @Override
    public void onClick(View v) {
        monoIcon.setImageResource(R.drawable.ic_folder_unselect);
        stereoIcon.setImageResource(R.drawable.ic_folder_select);
        // The dialog starts at 1 through a programmatic click on the mono row, so this value holds
        // only after the user taps stereo.
        fragment.channelCount = 2;
    }
}
