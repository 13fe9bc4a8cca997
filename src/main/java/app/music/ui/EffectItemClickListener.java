/*
 * Handles a tap on a local song row: it starts, pauses or resumes the fragment's MediaPlayer, then
 * rewrites the playing flags in the static song list and refreshes the static adapter. The
 * adapter's lastSelectedPosition is the state that tells a new song apart from a repeated tap on
 * the same row.
 */
package app.music.ui;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import app.media.utils.MediaUtils;
import java.util.Objects;

public class EffectItemClickListener implements View.OnClickListener {
    public final LocalSongsAdapter host;
    public final int position;
    public final LocalSongsAdapter.MusicViewHolder holder;

    public EffectItemClickListener(LocalSongsAdapter host, int position, LocalSongsAdapter.MusicViewHolder holder) {
        this.host = host;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        host.selectedPosition = position;
        LocalSongsAdapter.LocalSongsAdapterListener listener = host.listener;
        int lastPosition = host.lastSelectedPosition;
        ImageView loadingView = holder.playPauseView;
        // This cast assumes the adapter's listener is a LocalMusicFragment; any other type throws
        // ClassCastException, and a null listener fails at requireNonNull.
        LocalMusicFragment fragment = (LocalMusicFragment) listener;
        Objects.requireNonNull(fragment);
        // A different row from the last tap reloads the player with the new song; the same row
        // only toggles between pause and resume.
        if (position != lastPosition) {
            try {
                if (fragment.mediaPlayer.isPlaying()) {
                    fragment.mediaPlayer.stop();
                }
                // reset returns the player to the idle state, so setDataSource can be called
                // again.
                fragment.mediaPlayer.reset();
                // From Android 10 (Q) the song is opened through a content URI resolved from its
                // fileName; older versions pass fileName directly as a path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    fragment.mediaPlayer.setDataSource(fragment.getActivity(), MediaUtils.getAudioMediaUri(fragment.getActivity(), LocalMusicFragment.localSongs.get(position).fileName));
                } else {
                    fragment.mediaPlayer.setDataSource(LocalMusicFragment.localSongs.get(position).fileName);
                }
                fragment.mediaPlayer.setOnErrorListener(fragment);
                fragment.mediaPlayer.prepare();
                fragment.mediaPlayer.start();
            } catch (Exception e) {
                // Any failure while loading or starting is handed to the fragment's resetPlayback.
                fragment.resetPlayback();
            }
        } else if (fragment.mediaPlayer.isPlaying()) {
            fragment.mediaPlayer.pause();
        } else {
            fragment.mediaPlayer.start();
        }
        // Only the tapped row's flag flips and every other row is cleared. For example, tapping
        // row 2 twice sets it true and then false, which matches the pause on the second tap.
        for (int i = 0; i < LocalMusicFragment.localSongs.size(); i++) {
            if (position == i && !LocalMusicFragment.localSongs.get(i).playing) {
                LocalMusicFragment.localSongs.get(i).playing = true;
            } else if (position == i && LocalMusicFragment.localSongs.get(i).playing) {
                LocalMusicFragment.localSongs.get(i).playing = false;
            } else {
                LocalMusicFragment.localSongs.get(i).playing = false;
            }
        }
        LocalMusicFragment.adapter.notifyDataSetChanged();
        // This is stored last, so the next tap compares against this position.
        host.lastSelectedPosition = position;
    }
}
