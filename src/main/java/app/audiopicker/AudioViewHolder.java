/*
 * Looks up the five child views of an audio row once per holder, so binding can set them without
 * searching the layout again.
 */
package app.audiopicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.R;

public class AudioViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView durationView;
    public TextView useView;
    public ImageView playPauseView;
    public LinearLayout itemLayout;

    public AudioViewHolder(View audioItemView) {
        super(audioItemView);
        // The title ID comes from com.karumi.dexter.R and the other four IDs come from the app's R
        // class. findViewById returns null for an ID missing from the layout, and binding would
        // then throw.
        titleView = audioItemView.findViewById(R.id.title);
        durationView = audioItemView.findViewById(com.pribelio.xvideostudio.vitavideoeditor.R.id.tv_duration);
        playPauseView = audioItemView.findViewById(com.pribelio.xvideostudio.vitavideoeditor.R.id.play_pause);
        useView = audioItemView.findViewById(com.pribelio.xvideostudio.vitavideoeditor.R.id.tv_use);
        itemLayout = audioItemView.findViewById(com.pribelio.xvideostudio.vitavideoeditor.R.id.ll_audio_item);
    }
}
