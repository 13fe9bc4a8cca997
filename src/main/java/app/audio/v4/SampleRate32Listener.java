/*
 * Handles a click on the 32000 Hz row of the sample-rate group in the compress dialog. It marks
 * the 32 kHz icon as selected, sets the other five icons to unselected, and stores 32000 in the
 * fragment's sampleRate.
 */
package app.audio.v4;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class SampleRate32Listener implements View.OnClickListener {
    public final MusicCompressFragment fragment;
    /**
     * These six icons are the same ImageViews that MusicItemClickListener passes to every
     * sample-rate listener. So this click repaints the whole group, not only its own row.
     */
    public final ImageView sample48Icon;
    public final ImageView sample44Icon;
    public final ImageView sample32Icon;
    public final ImageView sample22Icon;
    public final ImageView sample16Icon;
    public final ImageView sample11Icon;

    public SampleRate32Listener(MusicCompressFragment fragment, ImageView sample48Icon, ImageView sample44Icon, ImageView sample32Icon, ImageView sample22Icon, ImageView sample16Icon, ImageView sample11Icon) {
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
        sample44Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample32Icon.setImageResource(R.drawable.ic_folder_select);
        sample22Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample16Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample11Icon.setImageResource(R.drawable.ic_folder_unselect);
        // Overwrites any rate stored by an earlier click. The 48000 and 44100 listeners write this
        // same field.
        fragment.sampleRate = 32000;
    }
}
