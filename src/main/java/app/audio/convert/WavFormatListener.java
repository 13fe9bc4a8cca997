/*
 * Selects WAV as the output format: only the wav icon is marked, MP3 encoding is turned off and
 * the output extension is set.
 */
package app.audio.convert;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class WavFormatListener implements View.OnClickListener {
    public final MusicConvertFragment editor;
    public final ImageView mp3Icon;
    public final ImageView oggIcon;
    public final ImageView wavIcon;
    public final ImageView m4aIcon;
    public final ImageView extraIcon;

    public WavFormatListener(MusicConvertFragment editor, ImageView mp3Icon, ImageView oggIcon, ImageView wavIcon, ImageView m4aIcon, ImageView extraIcon) {
        this.editor = editor;
        this.mp3Icon = mp3Icon;
        this.oggIcon = oggIcon;
        this.wavIcon = wavIcon;
        this.m4aIcon = m4aIcon;
        this.extraIcon = extraIcon;
    }

    @Override
    public void onClick(View view) {
        // With useMp3 false, FFmpeg receives no codec flags and picks the codec from the output
        // extension.
        editor.useMp3 = false;
        mp3Icon.setImageResource(R.drawable.ic_folder_unselect);
        oggIcon.setImageResource(R.drawable.ic_folder_unselect);
        wavIcon.setImageResource(R.drawable.ic_folder_select);
        m4aIcon.setImageResource(R.drawable.ic_folder_unselect);
        extraIcon.setImageResource(R.drawable.ic_folder_unselect);
        // The extension keeps its leading dot, so a name of my_song produces my_song.wav.
        editor.extension = ".wav";
    }
}
