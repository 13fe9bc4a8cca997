/*
 * Selects M4A as the conversion format when its folder row is clicked. onClick clears useMp3 so
 * the plain FFmpeg command is used, marks only the M4A row's icon as selected, and sets the host's
 * extension to .m4a, which the confirm step appends to the output name.
 */
package app.audio.convert;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class M4aFolderClickListener implements View.OnClickListener {
    public final MusicConvertFragment host;
    public final ImageView mp3Icon;
    public final ImageView oggIcon;
    public final ImageView wavIcon;
    public final ImageView m4aIcon;
    public final ImageView aacIcon;

    public M4aFolderClickListener(MusicConvertFragment host, ImageView mp3Icon, ImageView oggIcon, ImageView wavIcon, ImageView m4aIcon, ImageView aacIcon) {
        this.host = host;
        this.mp3Icon = mp3Icon;
        this.oggIcon = oggIcon;
        this.wavIcon = wavIcon;
        this.m4aIcon = m4aIcon;
        this.aacIcon = aacIcon;
    }

    @Override
    public void onClick(View v) {
        host.useMp3 = false;
        mp3Icon.setImageResource(R.drawable.ic_folder_unselect);
        oggIcon.setImageResource(R.drawable.ic_folder_unselect);
        wavIcon.setImageResource(R.drawable.ic_folder_unselect);
        m4aIcon.setImageResource(R.drawable.ic_folder_select);
        aacIcon.setImageResource(R.drawable.ic_folder_unselect);
        // The other format listeners write this same field, so the last row clicked decides the
        // format.
        host.extension = ".m4a";
    }
}
