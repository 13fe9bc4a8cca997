/*
 * Selects MP3 as the conversion format when its folder row is clicked. onClick sets useMp3, which
 * makes the confirm step add -vn and the libmp3lame encoder to the FFmpeg command, marks only the
 * MP3 row's icon as selected, and sets the host's extension to .mp3 for the output name.
 */
package app.audio.convert;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class Mp3FolderClickListener implements View.OnClickListener {
    public final MusicConvertFragment host;
    public final ImageView mp3Icon;
    public final ImageView oggIcon;
    public final ImageView wavIcon;
    public final ImageView m4aIcon;
    public final ImageView aacIcon;

    public Mp3FolderClickListener(MusicConvertFragment host, ImageView mp3Icon, ImageView oggIcon, ImageView wavIcon, ImageView m4aIcon, ImageView aacIcon) {
        this.host = host;
        this.mp3Icon = mp3Icon;
        this.oggIcon = oggIcon;
        this.wavIcon = wavIcon;
        this.m4aIcon = m4aIcon;
        this.aacIcon = aacIcon;
    }

    @Override
    public void onClick(View v) {
        host.useMp3 = true;
        mp3Icon.setImageResource(R.drawable.ic_folder_select);
        oggIcon.setImageResource(R.drawable.ic_folder_unselect);
        wavIcon.setImageResource(R.drawable.ic_folder_unselect);
        m4aIcon.setImageResource(R.drawable.ic_folder_unselect);
        aacIcon.setImageResource(R.drawable.ic_folder_unselect);
        // The other format listeners write this same field, so the last row clicked decides the
        // format.
        host.extension = ".mp3";
    }
}
