/*
 * Handles a click on the mono row of the compress dialog. It marks the mono icon, clears the
 * stereo icon and sets the fragment's channelCount to 1.
 */
package app.audio.v4;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class MonoChannelListener implements View.OnClickListener {
    public final MusicCompressFragment fragment;
    public final ImageView monoIcon;
    public final ImageView stereoIcon;

    public MonoChannelListener(MusicCompressFragment fragment, ImageView monoIcon, ImageView stereoIcon) {
        this.fragment = fragment;
        this.monoIcon = monoIcon;
        this.stereoIcon = stereoIcon;
    }

    @Override
    public void onClick(View v) {
        monoIcon.setImageResource(R.drawable.ic_folder_select);
        stereoIcon.setImageResource(R.drawable.ic_folder_unselect);
        // StereoChannelListener writes 2 to this same field, so whichever of the two rows was
        // clicked last sets the value.
        fragment.channelCount = 1;
    }
}
