/*
 * Plays the listed songs from files stored under the music folder of the app's external files dir.
 * songs is the same list object given to OnlineMusicAdapter, so clearing or changing it changes
 * the rows. Each onResume empties the list, shows either the list or the empty tips depending on
 * whether the JSON file exists, and starts AudioListLoader on a new thread. Playback stops in
 * onPause and resets on player errors, which also delete the failing file. onDestroy releases the
 * player, shuts down the adapter's executor and may delete the stale JSON.
 */
package app.music.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.common.music.MusicLinearLayoutManager;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.util.ArrayList;

import app.util.FileUtils;
import app.logging.ErrorLogger;
import app.helper.ViewStringHelper;
import androidx.fragment.app.Fragment;

/**
 * Lists songs described by a JSON file in the app's external files dir. Loading happens on a
 * background thread in AudioListLoader.
 */
public class OnlineSongsFragment extends Fragment implements MediaPlayer.OnErrorListener,
        OnlineMusicAdapter.MusicAdapterListener {
    public OnlineMusicAdapter adapter;
    public TextView emptyTipsView;
    /**
     * The path last given to the player; the error paths delete the file it names.
     */
    public String currentPath;
    public MediaPlayer mediaPlayer;
    public View rootView;
    public RecyclerView recyclerView;
    public String songsJsonPath;
    public ArrayList<MusicEntry> songs = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The list is emptied on each resume, before the loader starts.
            this.songs.clear();
            // Visibility depends only on whether the JSON file exists, not on how many songs have
            // loaded yet.
            if (FileUtils.exists(this.songsJsonPath)) {
                this.recyclerView.setVisibility(View.VISIBLE);
                this.emptyTipsView.setVisibility(View.GONE);
            } else {
                this.recyclerView.setVisibility(View.GONE);
                this.emptyTipsView.setVisibility(View.VISIBLE);
            }
            new Thread(new AudioListLoader(this)).start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops playback if it is running, clears every playing flag and sets both adapter positions
     * to -1, so no row counts as selected or playing.
     */
    public void resetPlayback() {
        try {
            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            if (this.songs.size() > 0) {
                for (int i = 0; i < this.songs.size(); i++) {
                    this.songs.get(i).playing = false;
                }
            }
            if (this.adapter != null) {
                this.adapter.selectedPosition = -1;
                this.adapter.playingPosition = -1;
                this.adapter.notifyDataSetChanged();
            }
        } catch (Exception unused) {
        }
    }

    /**
     * position is the tapped row and previousPosition is the previous one. A new row prepares its downloaded file
     * synchronously. The same row toggles between pause and resume.
     */
    public void playSong(int position, int previousPosition) {
        if (position != previousPosition) {
            try {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }
                // reset returns the player to its idle state, which setDataSource requires even
                // after stop.
                this.mediaPlayer.reset();
                String absolutePath = getActivity().getExternalFilesDir(null).getAbsolutePath();
                // With external files dir D and fileName a.mp3, the path is D/music/a.mp3.
                this.currentPath = absolutePath + File.separator + "music" + File.separator + this.songs.get(position).fileName;
                this.mediaPlayer.setDataSource(this.currentPath);
                this.mediaPlayer.setOnErrorListener(this);
                this.mediaPlayer.prepare();
                this.mediaPlayer.start();
            } catch (Exception unused) {
                // A failure in any step deletes the file at currentPath, then clears all playing
                // flags.
                FileUtils.deleteFile(this.currentPath);
                resetPlayback();
                ErrorLogger.instance.log();
            }
        } else if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        } else {
            this.mediaPlayer.start();
        }
        // Only the tapped row can end up marked, and its flag flips: tapping row 2 for a new song
        // sets it true, and tapping it again sets it false to match the pause.
        for (int index = 0; index < this.songs.size(); index++) {
            if (position != index) {
                this.songs.get(index).playing = false;
            } else if (!this.songs.get(index).playing) {
                this.songs.get(index).playing = true;
            } else {
                this.songs.get(index).playing = false;
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Resolves to D/music_song.json for external files dir D.
        this.songsJsonPath =
                ViewStringHelper.appendStringString(new StringBuilder().append(getActivity().getExternalFilesDir(null).getAbsolutePath()), File.separator, "music_song.json");
        this.mediaPlayer = new MediaPlayer();
        this.emptyTipsView =
                (TextView) this.rootView.findViewById(R.id.noaudio_tips);
        this.recyclerView =
                (RecyclerView) this.rootView.findViewById(R.id.recyclerview);
        this.adapter = new OnlineMusicAdapter(this.songs, getActivity().getApplicationContext());
        this.adapter.listener = this;
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new MusicLinearLayoutManager(getActivity()));
        if (this.songs.size() <= 0) {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyTipsView.setVisibility(View.VISIBLE);
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyTipsView.setVisibility(View.GONE);
        }
        // Restarts the finished track from 0, so it loops.
        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Deletes the file that failed and resets playback; returning true keeps MediaPlayer from also
     * calling the completion listener.
     */
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        FileUtils.deleteFile(this.currentPath);
        resetPlayback();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater
                .inflate(R.layout.fragment_music_songs, viewGroup, false);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
        }
        // The executor is shut down only when both the adapter and its executor exist.
        if (!(this.adapter == null || this.adapter.executor == null)) {
            this.adapter.executor.shutdown();
        }
        // Deletes the cached JSON once more than 259200 seconds have passed since the last recorded
        // load time (stored in milliseconds). A missing timestamp counts as 0, so the file is deleted.
        if ((System.currentTimeMillis() -
                PreferenceManager.getDefaultSharedPreferences(getActivity()).getLong("load_online_music_songs_time", 0)) / 1000 >
                259200) {
            // 259200 seconds is three days.
            FileUtils.deleteFile(this.songsJsonPath);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops audio and clears row state whenever the fragment is paused.
        resetPlayback();
    }
}
