/*
 * RecyclerView adapter listing local audio files for compression, one row per MusicEntry. Each row
 * shows the name, duration, size, a play/pause icon and a use button. Every bind attaches three
 * listeners that carry the row's position: tapping the row plays or pauses through
 * MusicPlayClickListener, the use button goes to MusicItemClickListener, and a long press opens
 * the rename/delete menu. selectedPosition and lastPosition are shared with those listeners, which
 * update them and then refresh the list.
 */
package app.audio.v4;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;
import app.music.ui.MusicEntry;
import app.util.FileUtils;

import com.base.common.ui.MarqueeTextView;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter {
    public ArrayList<MusicEntry> musicList = new ArrayList<>();
    public MusicActionListener listener;
    /**
     * Keeps one decimal place for the size number, e.g. 3.456 becomes 3.5.
     */
    public DecimalFormat durationFormat = new DecimalFormat("0.0");
    public Activity activity;
    /**
     * The row whose use button is visible, or -1 for none; MusicPlayClickListener sets it.
     */
    public int selectedPosition = -1;
    /**
     * The row last tapped to play, or -1 for none, so the first tap always loads a new track.
     */
    public int lastPosition = -1;

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public MarqueeTextView title;
        public ImageView playPauseView;
        public TextView durationView;
        public TextView useView;

        public MusicViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(com.karumi.dexter.R.id.title);
            durationView = itemView.findViewById(R.id.tv_duration);
            playPauseView = itemView.findViewById(R.id.play_pause);
            useView = itemView.findViewById(R.id.tv_use);
            itemLayout = itemView.findViewById(R.id.ll_audio_item);
        }
    }

    public MusicAdapter(ArrayList<MusicEntry> musicList, Activity activity) {
        this.musicList = musicList;
        this.activity = activity;
    }

    public interface MusicActionListener {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicViewHolder(ViewStringHelper.inflateInto(parent, R.layout.music_compress_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
        // The title shows the file name derived from the stored path, not the entry's title field.
        musicViewHolder.title.setText(FileUtils.getFileName(musicList.get(position).fileName));
        String durationTimeMinuteSecond = MediaUtils.formatDuration(musicList.get(position).duration);
        String durationTimeSize = FileUtils.getFileSizeText(musicList.get(position).fileName);
        // Reformats the size text by treating its last two characters as the unit, so "3.456MB"
        // would become "3.5MB". Text that doesn't parse, or is shorter than two characters, is
        // kept as returned.
        try {
            durationTimeSize = durationFormat.format(Float.valueOf(durationTimeSize.substring(0, durationTimeSize.length() - 2)))
                    + durationTimeSize.substring(durationTimeSize.length() - 2);
        } catch (Exception exception) {
            // Do nothing
        }
        musicViewHolder.durationView.setText(durationTimeMinuteSecond + "    " + durationTimeSize);
        // The icon follows the entry's playing flag, which MusicPlayClickListener toggles before
        // refreshing the list.
        if (musicList.get(position).playing) {
            musicViewHolder.playPauseView.setImageResource(R.drawable.ic_music_pause);
        } else {
            musicViewHolder.playPauseView.setImageResource(R.drawable.ic_music_play);
        }
        if (position == selectedPosition) {
            musicViewHolder.useView.setVisibility(View.VISIBLE);
        } else {
            musicViewHolder.useView.setVisibility(View.GONE);
        }
        // Listeners are recreated on every bind so that each one captures this row's current
        // position.
        musicViewHolder.useView.setOnClickListener(new MusicItemClickListener(this, position));
        musicViewHolder.itemLayout.setOnClickListener(new MusicPlayClickListener(this, position, musicViewHolder));
        musicViewHolder.itemLayout.setOnLongClickListener(new MusicLongClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
    }
}
