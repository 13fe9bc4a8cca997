/*
 * Marks FLAC as the chosen output format. On click it shows the fifth of five icons as selected
 * and the rest as unselected, then sets the fragment's extension to ".flac" with useMp3 false.
 * ConvertClickListener later reads both fields, and with no encoder option the FFmpeg command
 * leaves the encoder to the output extension.
 */
package app.audio.convert;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class FlacChoiceListener implements View.OnClickListener {
    public final MusicConvertFragment fragment;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;

    public FlacChoiceListener(MusicConvertFragment fragment, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4, ImageView icon5) {
        this.fragment = fragment;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
    }

    @Override
    public void onClick(View v) {
        fragment.useMp3 = false;
        icon1.setImageResource(R.drawable.ic_folder_unselect);
        icon2.setImageResource(R.drawable.ic_folder_unselect);
        icon3.setImageResource(R.drawable.ic_folder_unselect);
        icon4.setImageResource(R.drawable.ic_folder_unselect);
        icon5.setImageResource(R.drawable.ic_folder_select);
        fragment.extension = ".flac";
    }
}
