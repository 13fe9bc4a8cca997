/*
 * Feeds a RecyclerView with MusicEntry rows. Each row shows the file name, duration and file size,
 * a pause or play icon taken from the entry's playing flag, and a use button that is visible only
 * on selectedPosition. Row clicks, long presses and the use button go to separate listener
 * objects, built on every bind with that row's position. songs is the caller's own list, while
 * allSongs is a copy taken in the constructor, from which filter rebuilds songs.
 */
package app.music.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.common.ui.MarqueeTextView;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import app.util.FileUtils;
import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;

public class LocalSongsAdapter extends RecyclerView.Adapter {
    public ArrayList<MusicEntry> allSongs;
    public Activity activity;
    /**
     * Formats the numeric part of the size text to one decimal place.
     */
    public DecimalFormat durationFormat = new DecimalFormat("0.0");
    /**
     * -1 means no row; LocalMusicFragment.resetPlayback writes -1 to both position fields.
     */
    public int lastSelectedPosition = -1;
    public LocalSongsAdapterListener listener;
    public int selectedPosition = -1;
    public ArrayList<MusicEntry> songs = new ArrayList<>();

    public LocalSongsAdapter(ArrayList<MusicEntry> songList, Activity hostActivity) {
        this.songs = songList;
        this.allSongs = new ArrayList<>();
        this.allSongs.addAll(this.songs);
        this.activity = hostActivity;
    }

    @Override
    public int getItemCount() {
        return this.songs.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
        musicViewHolder.titleView.setText(FileUtils.getFileName(this.songs.get(position).fileName));
        String formatDuration = MediaUtils.formatDuration(this.songs.get(position).duration);
        String fileSizeText = FileUtils.getFileSizeText(this.songs.get(position).fileName);
        try {
            // Splits the size text into its number and its last two characters, then reformats the
            // number: 3.456MB becomes 3.5 plus MB, giving 3.5MB. Text whose front is not a number
            // throws and is kept unchanged.
            fileSizeText = this.durationFormat
                    .format(Float.valueOf(fileSizeText.substring(0, fileSizeText.length() - 2))) +
                    fileSizeText.substring(fileSizeText.length() - 2);
        } catch (Exception unused) {
        }
        musicViewHolder.durationView.setText(formatDuration + "    " + fileSizeText);
        if (this.songs.get(position).playing) {
            musicViewHolder.playPauseView.setImageResource(R.drawable.ic_music_pause);
        } else {
            musicViewHolder.playPauseView.setImageResource(R.drawable.ic_music_play);
        }
        if (position == this.selectedPosition) {
            musicViewHolder.useView.setVisibility(View.VISIBLE);
        } else {
            musicViewHolder.useView.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind, so each one holds the position of its current row.
        musicViewHolder.useView.setOnClickListener(new PickMusicClickListener(this, position));
        musicViewHolder.itemLayout
                .setOnClickListener(new EffectItemClickListener(this, position, musicViewHolder));
        musicViewHolder.itemLayout
                .setOnLongClickListener(new MusicItemLongClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MusicViewHolder(
                ViewStringHelper.inflateInto(viewGroup, R.layout.music_item_layout, viewGroup, false));
    }

    public void filter(String query) {
        Log.e("aaa ", "size " + this.songs.size());
        // The query and the titles are lowercased with the same default locale, so the match
        // ignores case.
        String lowerCase = query.toLowerCase(Locale.getDefault());
        // songs is cleared in place; since it is the caller's list, that list is emptied and
        // refilled too.
        this.songs.clear();
        if (lowerCase.length() == 0) {
            // An empty query restores every entry from the snapshot, in its original order.
            this.songs.addAll(this.allSongs);
        } else {
            Log.e("aaa ", "ccc " + this.allSongs);
            Iterator<MusicEntry> it = this.allSongs.iterator();
            while (it.hasNext()) {
                MusicEntry next = it.next();
                ViewStringHelper.logAppendedError(new StringBuilder().append(" "), next.title, "title ");
                // This is a substring match: the query love keeps a title Lovely Day.
                if (next.title.toLowerCase(Locale.getDefault()).contains(lowerCase)) {
                    this.songs.add(next);
                    Log.e("aaa ", " " + this.songs.size());
                }
            }
        }
        notifyDataSetChanged();
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView durationView;
        public ImageView playPauseView;
        public MarqueeTextView titleView;
        public TextView useView;

        /**
         * Each holder finds its row views once, at creation; onBindViewHolder only updates them.
         */
        public MusicViewHolder(View view) {
            super(view);
            this.titleView = (MarqueeTextView) view.findViewById(com.karumi.dexter.R.id.title);
            this.durationView = (TextView) view.findViewById(R.id.tv_duration);
            this.playPauseView = (ImageView) view.findViewById(R.id.play_pause);
            this.useView = (TextView) view.findViewById(R.id.tv_use);
            this.itemLayout = (LinearLayout) view.findViewById(R.id.ll_audio_item);
        }
    }

    public interface LocalSongsAdapterListener {
    }
}
