/*
 * Toggles playback of a tapped music item on the fragment's shared player and keeps each item's
 * playing flag in step. Tapping an item other than the last one tapped stops and resets the
 * player, then loads the new file, through a media Uri on Android 10 and later or the plain path
 * before. Tapping the same item again pauses or resumes. On a load error playback is reset and the
 * flags and previousPosition stay unchanged.
 */
package app.audio.convert;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import app.media.utils.MediaUtils;

public class MusicItemPlayClick implements View.OnClickListener {

    private final MusicListAdapter adapter;

    private final int position;

    private final MusicListAdapter.MusicViewHolder viewHolder;

    public MusicItemPlayClick(MusicListAdapter adapter, int position, MusicListAdapter.MusicViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedPosition = position;

        MusicListAdapter.ItemListener listener = adapter.listener;
        int musicLocation = adapter.previousPosition;
        ImageView playPause = viewHolder.playPauseIcon;

        MusicConvertFragment fragment = ((MusicConvertFragment) listener);
        int location = position;
        // Only previousPosition is compared, not whether anything is playing, so the first tap on
        // a new row always reloads.
        if (location != musicLocation) {
            try {
                fragment.player.stop();
                fragment.player.reset();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    fragment.player.setDataSource(fragment.getActivity(), MediaUtils.getAudioMediaUri(fragment.getActivity(), fragment.musicList.get(location).fileName));
                else
                    fragment.player.setDataSource(fragment.musicList.get(location).fileName);

                // Player errors go to the fragment; prepare() is synchronous, so start() runs only
                // after loading has finished.
                fragment.player.setOnErrorListener(fragment);
                fragment.player.prepare();
                fragment.player.start();
            } catch (Exception e) {
                fragment.resetPlayback();
                return;
            }
        } else {
            if (fragment.player.isPlaying()) {
                fragment.player.pause();
            } else {
                fragment.player.start();
            }
        }

        // Only the tapped item's flag flips, e.g. true to false on a pause; all others are cleared
        // so at most one item shows as playing.
        for (int i = 0; i < fragment.musicList.size(); i++) {
            if (location != i) {
                fragment.musicList.get(i).playing = false;
            } else if (!fragment.musicList.get(i).playing) {
                fragment.musicList.get(i).playing = true;
            } else {
                fragment.musicList.get(i).playing = false;
            }
        }

        fragment.adapter.notifyDataSetChanged();

        // Stored only after a successful load, so after a failure the next tap on that row tries
        // loading again.
        adapter.previousPosition = position;
    }
}
