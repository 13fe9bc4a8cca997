/*
 * Marks MP3 as the chosen output format. On click it shows the first of five icons as selected and
 * the rest as unselected, then sets the fragment's extension to ".mp3" and useMp3 to true.
 * ConvertClickListener later reads both fields, and useMp3 makes its FFmpeg command add -vn and
 * the libmp3lame encoder.
 */
package app.audio.convert;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class Mp3ChoiceListener implements View.OnClickListener {
    public final MusicConvertFragment fragment;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;

    public Mp3ChoiceListener(MusicConvertFragment fragment, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5) {
        this.fragment = fragment;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
    }

    @Override
    public void onClick(View v) {
        fragment.useMp3 = true;
        icon1.setImageResource(R.drawable.ic_folder_select);
        icon2.setImageResource(R.drawable.ic_folder_unselect);
        icon3.setImageResource(R.drawable.ic_folder_unselect);
        icon4.setImageResource(R.drawable.ic_folder_unselect);
        icon5.setImageResource(R.drawable.ic_folder_unselect);
        fragment.extension = ".mp3";
    }
}
