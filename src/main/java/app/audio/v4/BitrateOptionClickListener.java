/*
 * Handles a tap on one bitrate row. It marks the first of six icons as selected, clears the other
 * five, and writes "320k" into the host fragment's bitrate field.
 */
package app.audio.v4;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class BitrateOptionClickListener implements View.OnClickListener {
    /**
     * Receives the bitrate string on each click.
     */
    public final MusicCompressFragment host;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;
    public final ImageView sixthIcon;
    
    /**
     * Icons are stored in parameter order, first through sixth. onClick depends on that order,
     * because only the first icon gets the selected drawable.
     */
    public BitrateOptionClickListener(MusicCompressFragment musicCompressFragment, ImageView icon320k, ImageView icon256k, ImageView icon192k, ImageView icon128k, ImageView icon96k, ImageView icon64k) {
        this.host = musicCompressFragment;
        this.firstIcon = icon320k;
        this.secondIcon = icon256k;
        this.thirdIcon = icon192k;
        this.fourthIcon = icon128k;
        this.fifthIcon = icon96k;
        this.sixthIcon = icon64k;
    }
    
    /**
     * All six icons are reset on each tap instead of tracking the previous choice, so repeated
     * taps give the same state.
     */
    public void onClick(View view) {
        this.firstIcon.setImageResource(R.drawable.ic_folder_select);
        this.secondIcon.setImageResource(R.drawable.ic_folder_unselect);
        this.thirdIcon.setImageResource(R.drawable.ic_folder_unselect);
        this.fourthIcon.setImageResource(R.drawable.ic_folder_unselect);
        this.fifthIcon.setImageResource(R.drawable.ic_folder_unselect);
        this.sixthIcon.setImageResource(R.drawable.ic_folder_unselect);
        this.host.bitrate = "320k";
    }
}
