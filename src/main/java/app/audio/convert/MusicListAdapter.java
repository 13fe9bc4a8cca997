/*
 * Shows MusicEntry items for conversion in a RecyclerView. Each bind fills the title plus a
 * duration and size line, and picks the play or pause icon from the entry's playing flag. The use
 * label appears only on selectedPosition, and fresh click and long-click listeners carrying the
 * row's position are attached. The adapter holds the same list object passed to its constructor.
 */
package app.audio.convert;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.FileUtils;
import app.helper.ViewStringHelper;
import app.music.ui.MusicEntry;
import app.media.utils.MediaUtils;

import com.base.common.ui.MarqueeTextView;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MusicListAdapter extends RecyclerView.Adapter {
	public ItemListener listener;
	public Activity activity;
	public ArrayList<MusicEntry> musicList = new ArrayList<MusicEntry>();
	public DecimalFormat durationFormat = new DecimalFormat("0.0");
	/**
	 * Row whose use label is shown; -1 means no row shows it.
	 */
	public int selectedPosition = -1;
	public int previousPosition = -1;

	public MusicListAdapter(ArrayList<MusicEntry> musicList, Activity activity) {
		this.musicList = musicList;
		this.activity = activity;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
	}

	@Override
	public int getItemCount() {
		return musicList.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MusicViewHolder musicHolder = (MusicViewHolder) holder;
		musicHolder.title.setText(FileUtils.getFileName(musicList.get(position).fileName));
		String musicDuration = MediaUtils.formatDuration(musicList.get(position).duration);
		String sizeStr = FileUtils.getFileSizeText(musicList.get(position).fileName);
		// The size text ends with a two-character unit; only the number is reformatted
		try {
			// For "3.46MB" the last two characters are cut off, 3.46 is formatted with one decimal
			// and the unit is put back, giving "3.5MB"; text that does not parse is shown
			// unchanged.
			float sizeF = Float.valueOf(sizeStr.substring(0, sizeStr.length() - 2));
			sizeStr = durationFormat.format(sizeF) + sizeStr.substring(sizeStr.length() - 2);
		} catch (Exception ignored) {}
		// Duration and size share one text line, separated by four spaces.
		String totalInfo = musicDuration + "    " +sizeStr;
		musicHolder.durationText.setText(totalInfo);

		// The icon follows the entry's playing flag, so a change in playback shows only after that
		// row is bound again.
		if (musicList.get(position).playing) {
			musicHolder.playPauseIcon.setImageResource(R.drawable.ic_music_pause);
		} else {
			musicHolder.playPauseIcon.setImageResource(R.drawable.ic_music_play);
		}
		if (position == selectedPosition) {
			musicHolder.useLabel.setVisibility(View.VISIBLE);
		} else {
			musicHolder.useLabel.setVisibility(View.GONE);
		}

		// Listeners are rebuilt on each bind, so each one holds the position this holder currently
		// shows.
		musicHolder.useLabel.setOnClickListener(new MusicItemConvertClick(this, position));
		musicHolder.itemLayout.setOnClickListener(new MusicItemPlayClick(this, position, musicHolder));
		musicHolder.itemLayout.setOnLongClickListener(new LocalMusicLongClick(this, position));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = ViewStringHelper.inflateInto(parent, R.layout.music_convert_item_layout,
				parent, false);
		return new MusicViewHolder(convertView);
	}

	public class MusicViewHolder extends RecyclerView.ViewHolder {
		public MarqueeTextView title;
		public TextView useLabel;
		public TextView durationText;
		public ImageView playPauseIcon;
		public LinearLayout itemLayout;

		public MusicViewHolder(View itemView) {
			super(itemView);
			this.title = (MarqueeTextView) itemView.findViewById(com.karumi.dexter.R.id.title);
			this.durationText = (TextView) itemView.findViewById(R.id.tv_duration);
			this.playPauseIcon = (ImageView) itemView.findViewById(R.id.play_pause);
			this.useLabel = (TextView) itemView.findViewById(R.id.tv_use);
			this.itemLayout = (LinearLayout) itemView
					.findViewById(R.id.ll_audio_item);
		}
	}

	public interface ItemListener {
	}
}
