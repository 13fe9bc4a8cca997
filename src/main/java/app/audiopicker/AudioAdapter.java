/*
 * Feeds a RecyclerView of audio entries, where each row shows the title, the duration formatted by
 * MediaUtils, and a play or pause icon chosen from the item's playing flag. A use button is shown
 * only on the row at selectedPosition. Row taps go to AudioPlayClickListener and use-button taps
 * go to AudioPickClickListener. Both listeners change selectedPosition and playingPosition on this
 * adapter, and both cast host to the picker activity, so host must be set to that activity before
 * any tap.
 */
package app.audiopicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.Collections;
import java.util.List;

import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;

public class AudioAdapter extends RecyclerView.Adapter<AudioViewHolder> {

    public interface AudioPickerHost {
    }

    public List<AudioItem> items = Collections.emptyList();
    public AudioPickerHost host;
    /**
     * -1 matches no row index, so no use button is visible until a row is tapped.
     */
    public int selectedPosition = -1;
    public int playingPosition = -1; // indicates which one is playing

    public AudioAdapter(List<AudioItem> items, Context context) {
        // The constructor's list replaces the empty default, and getItemCount calls size() on it,
        // so passing null makes the first layout pass throw.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).title);
        holder.durationView.setText(MediaUtils.formatDuration(items.get(position).duration));
        if (items.get(position).playing) holder.playPauseView.setImageResource(R.drawable.ic_pause);
        else holder.playPauseView.setImageResource(R.drawable.ic_play);
        if (position == selectedPosition) holder.useView.setVisibility(View.VISIBLE);
        else holder.useView.setVisibility(View.GONE);

        // Fresh listeners are created on every bind, so each one holds the position from its
        // latest bind; notifyDataSetChanged in the play listener rebinds rows and refreshes them.
        holder.useView.setOnClickListener(new AudioPickClickListener(this, position));
        holder.itemLayout.setOnClickListener(new AudioPlayClickListener(this, position, holder));
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AudioViewHolder(ViewStringHelper.inflateInto(viewGroup, R.layout.audio_item_layout, viewGroup, false));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }
}
