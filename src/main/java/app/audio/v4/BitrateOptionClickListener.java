package app.audio.v4;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

/**
 * Click handler for the first of six bitrate options. It marks the first icon as selected, clears
 * the other five, and stores "320k" as the host's bitrate. The order of the icon arguments decides
 * which one shows as selected.
 */
public class BitrateOptionClickListener implements View.OnClickListener {
    public final MusicCompressFragment host;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;
    public final ImageView sixthIcon;
    
    public BitrateOptionClickListener(MusicCompressFragment musicCompressFragment, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5, ImageView imageView6) {
        this.host = musicCompressFragment;
        this.firstIcon = imageView;
        this.secondIcon = imageView2;
        this.thirdIcon = imageView3;
        this.fourthIcon = imageView4;
        this.fifthIcon = imageView5;
        this.sixthIcon = imageView6;
    }
    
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
