/*
 * RecyclerView adapter listing MusicEntry rows, each with a title, duration plus artist, a
 * play/pause icon, a use button and a loading spinner. The row's state comes from adapter-wide
 * fields: selectedPosition picks the one row whose controls differ, and loading and showUseButton
 * decide what that row shows. Each bind resets the visibility of every view and installs fresh
 * click listeners that carry the position, because a recycled holder keeps whatever its previous
 * row set.
 */
package app.music.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;

import com.camera.function.main.loading.RotateLoading;
import com.base.common.ui.MarqueeTextView;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that list
     * directly and sees its changes once notified.
     */
    public ArrayList<MusicEntry> items = new ArrayList<>();
    public Listener listener;
    public boolean loading = false;
    public boolean showUseButton = false;
    public ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Index of the selected row, or -1 for none; -1 matches no position, so every row binds as
     * unselected.
     */
    public int selectedPosition = -1;
    public int lastPosition = -1;

    public MusicAdapter(ArrayList<MusicEntry> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;

        holder.title.setText(items.get(position).title);
        // Formatted duration and artist joined by four spaces; a null artist appears as the text
        // null.
        holder.duration.setText(MediaUtils.formatDuration(items.get(position).duration) + "    " + items.get(position).artist);


        // The icon shows pause while the entry plays and play otherwise.
        if (items.get(position).playing) {
            holder.playPauseButton.setImageResource(R.drawable.ic_music_pause);
        } else {
            holder.playPauseButton.setImageResource(R.drawable.ic_music_play);
        }


        // Only the selected row can show the spinner, the progress text or the use button.
        if (position == selectedPosition) {
            if (loading) {
                holder.loadingView.setVisibility(View.VISIBLE);
                holder.loadingView.start();
                holder.loadingText.setVisibility(View.VISIBLE);
                // In this branch the progress text is always set to 0%.
                holder.loadingText.setText(String.valueOf(0) + "%");

                holder.playPauseButton.setVisibility(View.GONE);
            } else {
                holder.loadingView.stop();
                holder.loadingView.setVisibility(View.GONE);
                holder.loadingText.setVisibility(View.GONE);

                holder.playPauseButton.setVisibility(View.VISIBLE);
            }
            // This runs after the loading branch, so showUseButton alone decides the play button
            // on the selected row: both buttons are visible or both are gone.
            if (showUseButton) {
                holder.useButton.setVisibility(View.VISIBLE);
                holder.playPauseButton.setVisibility(View.VISIBLE);
            } else {
                holder.useButton.setVisibility(View.GONE);
                holder.playPauseButton.setVisibility(View.GONE);
            }
        } else {
            // An unselected row gets a visible play button and no spinner, progress text or use
            // button.
            holder.playPauseButton.setVisibility(View.VISIBLE);

            holder.useButton.setVisibility(View.GONE);

            holder.loadingView.setVisibility(View.GONE);
            holder.loadingText.setVisibility(View.GONE);
        }

        // The listeners are recreated on every bind so they carry this row's position and not one
        // left from the holder's previous row.
        holder.useButton.setOnClickListener(new AudioSelectListener(this, position));

        holder.itemLayout.setOnClickListener(new AudioPlayListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use the online_music_item_layout resource, inflated through
        // ViewStringHelper.inflateInto.
        return new ViewHolder(ViewStringHelper.inflateInto(parent, R.layout.online_music_item_layout, parent, false));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

    }

    /**
     * Caches a row's views once, so binding needs no findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public MarqueeTextView title;
        public TextView duration;
        public ImageView playPauseButton;
        public TextView useButton;
        public LinearLayout itemLayout;
        public RotateLoading loadingView;
        public TextView loadingText;


        public ViewHolder(View itemView) {
            super(itemView);
            title = (MarqueeTextView) itemView.findViewById(com.karumi.dexter.R.id.title);
            duration = (TextView) itemView.findViewById(R.id.tv_duration);
            playPauseButton = (ImageView) itemView.findViewById(R.id.play_pause);
            useButton = (TextView) itemView.findViewById(R.id.tv_use);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_audio_item);
            loadingView = (RotateLoading) itemView.findViewById(R.id.loading_image);
            loadingText = (TextView) itemView.findViewById(R.id.loading_text);


        }
    }

    public interface Listener {
    }

}
