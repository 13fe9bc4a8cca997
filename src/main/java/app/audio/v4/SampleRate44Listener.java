/*
 * Handles a click on the 44100 Hz row of the sample-rate group. It marks the 44.1 kHz icon as
 * selected, clears the other five and stores 44100 in the fragment's sampleRate.
 */
package app.audio.v4;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class SampleRate44Listener implements View.OnClickListener {
    public final MusicCompressFragment fragment;
    /**
     * These icons are shared with the other sample-rate listeners built for the same dialog, so
     * each click repaints the whole group.
     */
    public final ImageView sample48Icon;
    public final ImageView sample44Icon;
    public final ImageView sample32Icon;
    public final ImageView sample22Icon;
    public final ImageView sample16Icon;
    public final ImageView sample11Icon;

    public SampleRate44Listener(MusicCompressFragment fragment, ImageView sample48Icon, ImageView sample44Icon, ImageView sample32Icon, ImageView sample22Icon, ImageView sample16Icon, ImageView sample11Icon) {
        this.fragment = fragment;
        this.sample48Icon = sample48Icon;
        this.sample44Icon = sample44Icon;
        this.sample32Icon = sample32Icon;
        this.sample22Icon = sample22Icon;
        this.sample16Icon = sample16Icon;
        this.sample11Icon = sample11Icon;
    }

    @Override
    public void onClick(View v) {
        sample48Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample44Icon.setImageResource(R.drawable.ic_folder_select);
        sample32Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample22Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample16Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample11Icon.setImageResource(R.drawable.ic_folder_unselect);
        // A later click on another rate row replaces this value. The 48000 and 32000 listeners
        // write the same field.
        fragment.sampleRate = 44100;
    }
}
