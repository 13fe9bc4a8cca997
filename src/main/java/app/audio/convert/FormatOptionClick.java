/*
 * Click handler for one format row of the convert dialog. It marks FLAC as the chosen output on
 * the fragment and redraws all five format icons so only FLAC shows as selected.
 */
package app.audio.convert;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class FormatOptionClick implements View.OnClickListener {

    private final MusicConvertFragment fragment;

    private final ImageView mp3Icon;

    private final ImageView oggIcon;

    private final ImageView wavIcon;

    private final ImageView m4aIcon;

    private final ImageView flacIcon;

    public FormatOptionClick(MusicConvertFragment fragment, ImageView mp3Icon, ImageView oggIcon, ImageView wavIcon, ImageView m4aIcon, ImageView flacIcon) {
        this.fragment = fragment;

        this.mp3Icon = mp3Icon;
        this.oggIcon = oggIcon;
        this.wavIcon = wavIcon;
        this.m4aIcon = m4aIcon;
        this.flacIcon = flacIcon;
    }

    @Override
    public void onClick(View v) {
        // useMp3 is cleared because FLAC, not MP3, is the choice; extension below gets the
        // matching suffix with its leading dot.
        fragment.useMp3 = false;
        mp3Icon.setImageResource(R.drawable.ic_folder_unselect);
        oggIcon.setImageResource(R.drawable.ic_folder_unselect);
        wavIcon.setImageResource(R.drawable.ic_folder_unselect);
        m4aIcon.setImageResource(R.drawable.ic_folder_unselect);
        flacIcon.setImageResource(R.drawable.ic_folder_select);
        fragment.extension = ".flac";
    }
}
