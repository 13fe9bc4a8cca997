/*
 * Handles a tap on a row by playing, pausing or resuming a track through the
 * MusicCompressFragment's MediaPlayer, then updates every row's playing flag. The adapter's
 * listener must be that fragment, because it is cast to it.
 */
package app.audio.v4;

import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import app.media.utils.MediaUtils;

public class MusicPlayClickListener implements View.OnClickListener {
    public final MusicAdapter adapter;
    public final MusicAdapter.MusicViewHolder holder;

    public final int position;

    public MusicPlayClickListener(MusicAdapter adapter, int position, MusicAdapter.MusicViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Marks this row as selected, so after the refresh below its use button is shown.
        adapter.selectedPosition = position;
        //播放
        MusicAdapter.MusicActionListener musicActionListener = adapter.listener;
        MusicCompressFragment musicCompressFragment = (MusicCompressFragment) musicActionListener;
        int lastClickedPosition = adapter.lastPosition;
        ImageView playView = holder.playPauseView;
        // Tapping a different row than last time loads the new track from scratch; tapping the
        // same row just toggles pause and resume.
        if (position != lastClickedPosition) {
            try {
                musicCompressFragment.mediaPlayer.stop();
                musicCompressFragment.mediaPlayer.reset();
                // Android 10 and up play through a media-store content Uri, older versions through
                // the file path. prepare() is synchronous, and any failure resets the fragment's
                // playback state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Uri uri = MediaUtils.getAudioMediaUri(musicCompressFragment.getActivity(), (musicCompressFragment.musicItems.get(position).fileName));
                    musicCompressFragment.mediaPlayer.setDataSource(musicCompressFragment.getActivity(), uri);
                } else {
                    musicCompressFragment.mediaPlayer.setDataSource(musicCompressFragment.musicItems.get(position).fileName);
                }
                musicCompressFragment.mediaPlayer.setOnErrorListener(musicCompressFragment);
                musicCompressFragment.mediaPlayer.prepare();
                musicCompressFragment.mediaPlayer.start();
            } catch (Exception e) {
                musicCompressFragment.resetPlaybackState();
            }
        } else if (musicCompressFragment.mediaPlayer.isPlaying()) {
            musicCompressFragment.mediaPlayer.pause();
        } else {
            musicCompressFragment.mediaPlayer.start();
        }
        // Only the tapped row's flag flips, matching the player toggle; every other row is set to
        // not playing.
        for (int i = 0; i < musicCompressFragment.musicItems.size(); ++i) {
            if (position != i) {
                musicCompressFragment.musicItems.get(i).playing = false;
            } else {
                if (!musicCompressFragment.musicItems.get(i).playing) {
                    musicCompressFragment.musicItems.get(i).playing = true;
                } else {
                    musicCompressFragment.musicItems.get(i).playing = false;
                }
            }
        }
        musicCompressFragment.musicAdapter.notifyDataSetChanged();
        // Recorded last, so the next tap can compare against this row.
        adapter.lastPosition = position;
    }
}
