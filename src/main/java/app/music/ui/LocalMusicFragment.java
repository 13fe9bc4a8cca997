/*
 * Lists the device's music files from the media store, newest first, and keeps that list in step
 * with changes made elsewhere in the app. The song list, adapter and RecyclerView are static, so
 * every instance shares them and they outlive any one fragment. onCreate registers for the
 * reload_local_music broadcast and fills the list. onActivityCreated binds the adapter to the
 * views, and onResume requeries only when the need_to_reload_music preference is set. A reload
 * broadcast, onPause and player errors all go through resetPlayback, which stops the player and
 * clears every row's playing and selection state.
 */
package app.music.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.common.music.MusicLinearLayoutManager;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.Fragment;

public class LocalMusicFragment extends Fragment implements MediaPlayer.OnErrorListener,
        LocalSongsAdapter.LocalSongsAdapterListener {
    /**
     * The adapter is built on this same list object, so clear() and add() here change its rows
     * directly; the screen still needs notifyDataSetChanged to refresh.
     */
    public static ArrayList<MusicEntry> localSongs = new ArrayList<>();
    public static LocalSongsAdapter adapter;
    public static RecyclerView recyclerView;
    public TextView emptyTipsView;
    public MediaPlayer mediaPlayer;
    /**
     * A delete or rename sends this broadcast 500 ms after it finishes. Playback is reset before
     * the requery so no stale row stays marked as playing or selected.
     */
    public BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("reload_local_music")) {
                    LocalMusicFragment.this.resetPlayback();
                    LocalMusicFragment.this.loadLocalSongs();
                }
            }
        }
    };
    public View rootView;

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reload only when another screen flagged the music library as changed
            if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("need_to_reload_music", false)) {
                localSongs.clear();
                // The selection is_music != 0 keeps only entries the media store flags as music,
                // ordered by date_added descending.
                Cursor cursor = getActivity().getApplicationContext().getContentResolver()
                        .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music!= 0", null,
                                "date_added DESC");
                // A null or empty cursor leaves the list cleared and skips the adapter refresh;
                // the visibility check below then shows the empty tips.
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex("_data"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String album = cursor.getString(cursor.getColumnIndex("album"));
                        String artist = cursor.getString(cursor.getColumnIndex("artist"));
                        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                        // The extension is the text after the last dot: /x/Song.MP3 gives MP3,
                        // which passes the case-insensitive check. A path without a dot gives
                        // lastIndexOf -1, so the whole path is compared against the extensions.
                        String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
                        // Duration is in milliseconds, so entries of 100 ms or less are skipped,
                        // along with every other file type.
                        if (duration > 100L && (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("ogg")
                                || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("m4a")
                                || extension.equalsIgnoreCase("flac"))) {
                            localSongs.add(new MusicEntry(path, title, album, artist, duration));
                        }
                    }
                    // There is no null check on adapter here. If it is null, the exception is
                    // caught, the rest is skipped and the preference stays true, so the next
                    // onResume tries again.
                    LocalSongsAdapter songsAdapter = adapter;
                    songsAdapter.songs = localSongs;
                    songsAdapter.notifyDataSetChanged();
                }
                if (cursor != null) {
                    cursor.close();
                }
                RecyclerView list = recyclerView;
                if (list != null) {
                    // Jump back to the top, where the newest entry now sits.
                    list.scrollToPosition(0);
                }
                if (localSongs.size() <= 0) {
                    recyclerView.setVisibility(View.GONE);
                    this.emptyTipsView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    this.emptyTipsView.setVisibility(View.GONE);
                }
                // The flag is cleared only after a reload that got this far, so a failure above
                // leaves it set.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("need_to_reload_music", false)
                        .apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs the same query and filter as onResume, but unconditionally and with a null check on
     * adapter, so it can run from onCreate before the adapter exists. If recyclerView is still
     * null then, the visibility step throws and is caught after the list is already filled.
     */
    public void loadLocalSongs() {
        try {
            localSongs.clear();
            Cursor cursor = getActivity().getApplicationContext().getContentResolver()
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music!= 0", null, "date_added DESC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String album = cursor.getString(cursor.getColumnIndex("album"));
                    String artist = cursor.getString(cursor.getColumnIndex("artist"));
                    long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                    String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
                    if (duration > 100L && (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("ogg")
                            || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("m4a")
                            || extension.equalsIgnoreCase("flac"))) {
                        localSongs.add(new MusicEntry(path, title, album, artist, duration));
                    }
                }
                LocalSongsAdapter songsAdapter = adapter;
                if (songsAdapter != null) {
                    songsAdapter.songs = localSongs;
                    songsAdapter.notifyDataSetChanged();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (localSongs.size() <= 0) {
                recyclerView.setVisibility(View.GONE);
                this.emptyTipsView.setVisibility(View.VISIBLE);
                return;
            }
            recyclerView.setVisibility(View.VISIBLE);
            this.emptyTipsView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Stops the player only if it is playing, then marks every entry as not playing. Setting both
     * adapter positions to -1 matches no row, so each rebind hides the use button on all rows.
     */
    public void resetPlayback() {
        try {
            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            if (localSongs.size() > 0) {
                for (int i = 0; i < localSongs.size(); i++) {
                    localSongs.get(i).playing = false;
                }
            }
            if (adapter != null) {
                adapter.selectedPosition = -1;
                adapter.lastSelectedPosition = -1;
                adapter.notifyDataSetChanged();
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // Runs once the view exists, because rootView is set in onCreateView. The adapter wraps the static
        // list directly, so clearing or refilling it changes what is shown.
        super.onActivityCreated(bundle);
        // The player is created here, reused for every song and released in onDestroy.
        this.mediaPlayer = new MediaPlayer();
        this.emptyTipsView = (TextView) this.rootView.findViewById(R.id.noaudio_tips);
        recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recyclerview);
        adapter = new LocalSongsAdapter(localSongs, getActivity());
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new MusicLinearLayoutManager(getActivity()));
        if (localSongs.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            this.emptyTipsView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            this.emptyTipsView.setVisibility(View.GONE);
        }
        // On completion the same track restarts from 0, so a preview loops until it is paused or
        // reset.
        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                } catch (Exception unused) {
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("reload_local_music");
        // The receiver is registered here and unregistered in onDestroy, where the player is also
        // released.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(this.reloadReceiver, intentFilter);
        // Fills the static list before onActivityCreated builds the adapter from it, so the first
        // binding already has the songs.
        loadLocalSongs();
    }

    /**
     * Returning true marks the error as handled, which keeps MediaPlayer from also calling the
     * completion listener that would restart the track.
     */
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        resetPlayback();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater
                .inflate(R.layout.fragment_music_locals, viewGroup, false);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        // A playing player is stopped before release. After this, mediaPlayer still refers to the
        // released instance.
        super.onDestroy();
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
        }
        if (this.reloadReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(this.reloadReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops audio and clears row state whenever the fragment leaves the foreground.
        resetPlayback();
    }
}
