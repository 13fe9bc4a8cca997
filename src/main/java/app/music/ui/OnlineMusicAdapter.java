/*
 * Binds a list of online MusicEntry items to rows that show a title, the duration with the artist,
 * and a play or pause icon, with per-row listeners for playing and using an entry.
 * selectedPosition picks the one row whose spinner, use button and icon depend on the downloading
 * and showingActions flags. Every other row shows only the play/pause icon.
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

public class OnlineMusicAdapter extends RecyclerView.Adapter {

    public Context context;
    public OnlineMusicAdapter.MusicAdapterListener listener;
    public ArrayList<MusicEntry> items = new ArrayList<>();
    /**
     * While true, the selected row shows the spinning loader and a percentage label in place of
     * the play/pause icon.
     */
    public boolean downloading = false;
    /**
     * While true, the selected row shows its use button and play/pause icon; while false, both are
     * hidden.
     */
    public boolean showingActions = false;
    public ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * -1 matches no position, so every row takes the unselected branch when binding.
     */
    public int selectedPosition = -1;
    public int playingPosition = -1;


    /**
     * The list reference passed in becomes the backing list, so later changes to it appear after
     * notifyDataSetChanged.
     */
    public OnlineMusicAdapter(ArrayList<MusicEntry> items, Context context) {
        this.items = items;
        this.context = context;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MusicViewHolder h = (MusicViewHolder) holder;
        h.titleView.setText(items.get(position).title);
        // The duration is formatted by MediaUtils and followed by four spaces and the artist.
        h.durationView.setText(MediaUtils.formatDuration(items.get(position).duration) + "    " + items.get(position).artist);
        if (items.get(position).playing) {
            h.playPauseView.setImageResource(R.drawable.ic_music_pause);
        } else {
            h.playPauseView.setImageResource(R.drawable.ic_music_play);
        }
        // For the selected row, the downloading block runs before the showingActions block, so
        // showingActions decides the icon's final visibility. For example, with both flags true,
        // the spinner and the icon are both visible.
        if (position == selectedPosition) {
            if (downloading) {
                h.loadingView.setVisibility(View.VISIBLE);
                h.loadingView.start();
                h.loadingText.setVisibility(View.VISIBLE);
                // Each rebind resets the label to 0%.
                h.loadingText.setText(0 + "%");
                h.playPauseView.setVisibility(View.GONE);
            } else {
                h.loadingView.stop();
                h.loadingView.setVisibility(View.GONE);
                h.loadingText.setVisibility(View.GONE);
                h.playPauseView.setVisibility(View.VISIBLE);
            }
            if (showingActions) {
                h.useView.setVisibility(View.VISIBLE);
                h.playPauseView.setVisibility(View.VISIBLE);
            } else {
                h.useView.setVisibility(View.GONE);
                h.playPauseView.setVisibility(View.GONE);
            }
        } else {
            // Unselected rows set every view explicitly because a recycled holder may still carry
            // the selected row's state.
            h.playPauseView.setVisibility(View.VISIBLE);
            h.useView.setVisibility(View.GONE);
            h.loadingView.setVisibility(View.GONE);
            h.loadingText.setVisibility(View.GONE);
        }
        // New listeners are made on each bind so they capture the position this holder now shows.
        h.useView.setOnClickListener(new UseClickListener(this, position));
        h.itemLayout.setOnClickListener(new PlayClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ViewStringHelper.inflateInto(parent, R.layout.online_music_item_layout, parent, false);
        return new OnlineMusicAdapter.MusicViewHolder(v);
    }


    /**
     * Declares no callbacks; the listener field only holds an instance of it.
     */
    public interface MusicAdapterListener {
    }

    /**
     * Caches one row's views; the title id is taken from the com.karumi.dexter R class rather than
     * the app's own.
     */
    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public MarqueeTextView titleView;
        public TextView durationView;
        public ImageView playPauseView;
        public TextView useView;
        public LinearLayout itemLayout;
        public RotateLoading loadingView;
        public TextView loadingText;

        public MusicViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(com.karumi.dexter.R.id.title);
            this.durationView = view.findViewById(R.id.tv_duration);
            this.playPauseView = view.findViewById(R.id.play_pause);
            this.useView = view.findViewById(R.id.tv_use);
            this.itemLayout = view.findViewById(R.id.ll_audio_item);
            this.loadingView = view.findViewById(R.id.loading_image);
            this.loadingText = view.findViewById(R.id.loading_text);
        }
    }

}
