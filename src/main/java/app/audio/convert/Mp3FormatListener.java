/*
 * Selects MP3 as the output format: only the mp3 icon is marked, MP3 encoding is turned on and the
 * output extension is set.
 */
package app.audio.convert;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class Mp3FormatListener implements View.OnClickListener {
    public final MusicConvertFragment editor;
    public final ImageView mp3Icon;
    public final ImageView oggIcon;
    public final ImageView wavIcon;
    public final ImageView m4aIcon;
    public final ImageView extraIcon;

    public Mp3FormatListener(MusicConvertFragment editor, ImageView mp3Icon, ImageView oggIcon, ImageView wavIcon, ImageView m4aIcon, ImageView extraIcon) {
        this.editor = editor;
        this.mp3Icon = mp3Icon;
        this.oggIcon = oggIcon;
        this.wavIcon = wavIcon;
        this.m4aIcon = m4aIcon;
        this.extraIcon = extraIcon;
    }

    @Override
    public void onClick(View view) {
        // This is the only shown listener that sets useMp3 to true, which adds -vn and -c:a
        // libmp3lame to the FFmpeg command.
        editor.useMp3 = true;
        mp3Icon.setImageResource(R.drawable.ic_folder_select);
        oggIcon.setImageResource(R.drawable.ic_folder_unselect);
        wavIcon.setImageResource(R.drawable.ic_folder_unselect);
        m4aIcon.setImageResource(R.drawable.ic_folder_unselect);
        extraIcon.setImageResource(R.drawable.ic_folder_unselect);
        // The extension keeps its leading dot, so a name of my_song produces my_song.mp3.
        editor.extension = ".mp3";
    }
}
