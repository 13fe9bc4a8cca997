/*
 * Lists the device's local music for conversion and holds the state the conversion dialogs act on.
 * Tracks come from a MediaStore query keeping music longer than 100 ms with an mp3, ogg, wav, m4a
 * or flac suffix. They are shown in a RecyclerView, with a tip view instead when the list is
 * empty. The format choice listeners set extension and useMp3, and ConvertClickListener reads the
 * paths, writes fileName and converted, and posts progress. The list is rebuilt on a local
 * "reload_local_music" broadcast, and also on resume and after a conversion when the
 * "need_to_reload_music" preference is true.
 */
package app.audio.convert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.common.music.MusicLinearLayoutManager;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.music.ui.MusicEntry;
import app.common.base.dialog.ProgressDialog2;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MusicConvertFragment extends Fragment implements MediaPlayer.OnErrorListener, MusicListAdapter.ItemListener {
    public View rootView;
    public MediaPlayer player;
    public TextView noAudioTips;
    public RecyclerView recyclerView;
    public MusicListAdapter adapter;
    public ArrayList<MusicEntry> musicList = new ArrayList<>();
    /**
     * Default output suffix; the choice listeners overwrite it, and it is appended to fileName to
     * form output names.
     */
    public String extension = ".mp3";
    /**
     * When true the FFmpeg command adds -vn and libmp3lame; of the choice listeners only the MP3
     * one sets it.
     */
    public boolean useMp3;
    /**
     * Output base name set by ConvertClickListener from the dialog, with spaces replaced by
     * underscores.
     */
    public String fileName;
    // Legacy
    public String inputPath;
    /**
     * Used below Android Q: the output file under public DCIM, built by ConvertClickListener and
     * passed to MediaScanner.
     */
    public String legacyOutputPath;
    /**
     * Deleted on the UI thread after a legacy conversion finishes.
     */
    public String legacyTempPath;
    // Scoped Storage
    public String scopedInputPath;
    /**
     * Only its parent directory is kept: ConvertClickListener replaces the file name with "output"
     * plus the chosen extension before FFmpeg writes to it, and deletes the file afterwards.
     */
    public String scopedOutputPath;
    /**
     * Result of the last conversion, written on the worker thread and read in the UI callbacks
     * that follow it.
     */
    public boolean converted = false;
    public ProgressDialog2 progressDialog;
    /**
     * Receives what 0 with a percent in arg1 and applies it to progressDialog, clamped to 100;
     * e.g. arg1 104 shows 100.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (progressDialog != null) {
                    if (msg.arg1 <= 100) {
                        progressDialog.setProgress(msg.arg1);
                    } else {
                        progressDialog.setProgress(100);
                    }
                }
            }
        }
    };
    /**
     * A "reload_local_music" broadcast stops the preview and rebuilds the list.
     */
    public BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("reload_local_music")) {
                    resetPlayback();
                    loadMusicList();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only if the need_to_reload_music flag is set.
        reloadMusicIfNeeded();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("reload_local_music");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(reloadReceiver, filter);
        // Runs before onCreateView, so the list is filled while rootView, recyclerView and adapter
        // are still null; onActivityCreated then builds the adapter over the filled list and sets
        // visibility itself.
        loadMusicList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The player and views are set up here because rootView is assigned in onCreateView, which
        // runs before this callback.
        player = new MediaPlayer();
        noAudioTips = rootView.findViewById(R.id.noaudio_tips);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        adapter = new MusicListAdapter(musicList, getActivity());
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new MusicLinearLayoutManager(getActivity()));
        // Same empty-list rule as loadMusicList: the tip view when there are no tracks, the list
        // otherwise.
        if (musicList.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            noAudioTips.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noAudioTips.setVisibility(View.GONE);
        }
        // Completion listener
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Loops the preview by restarting from 0 on completion, ignoring any failure.
            public void onCompletion(MediaPlayer mp) {
                try {
                    mp.seekTo(0);
                    mp.start();
                } catch (Exception e) {
                }
            }
        });

        // Shown by ConvertClickListener when the player duration is nonzero; not cancelable, so it
        // stays up until the conversion callback dismisses it.
        progressDialog = new ProgressDialog2(getActivity());
        progressDialog.setCancelable(false);
        TextView tipTextView = progressDialog.messageView;
        if (tipTextView != null) {
            tipTextView.setText("Converting music, please wait ...");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; rootView is kept for the lookups in onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_music_convert, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview when the fragment leaves the foreground.
        resetPlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases the player, then unregisters the receiver registered in onCreate.
        if (player != null) {
            player.stop();
            player.release();
        }
        if (reloadReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(reloadReceiver);
        }
    }

    /**
     * Stops playback if running, clears every entry's playing flag and sets the adapter's selected
     * and previous positions to -1 so no row shows as active; any exception is swallowed.
     */
    public void resetPlayback() {
        try {
            if (player != null && player.isPlaying()) {
                player.stop();
            }
            if (musicList.size() > 0) {
                for (int i = 0; i < musicList.size(); i++) {
                    musicList.get(i).playing = false;
                }
            }
            if (adapter != null) {
                adapter.selectedPosition = -1;
                adapter.previousPosition = -1;
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returning true tells MediaPlayer the error was handled, so it does not also call the
     * completion listener, which here would restart playback.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        resetPlayback();
        return true;
    }

    /**
     * Rebuilds musicList from MediaStore, newest first by DATE_ADDED; the adapter is refreshed
     * only when the cursor returned rows.
     */
    public void loadMusicList() {
        try {
            musicList.clear();
            String selection = MediaStore.Audio.AudioColumns.IS_MUSIC + "!= 0";
            Cursor cursor = getActivity().getApplicationContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String audioPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    String audioTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String audioAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    String audioArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    long audioDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    // The suffix is the text after the last dot: "/sdcard/a.MP3" gives "MP3",
                    // accepted case-insensitively, while a path with no dot yields the whole path
                    // and is rejected.
                    String audioSuffix = audioPath.substring(audioPath.lastIndexOf(".") + 1, audioPath.length());
                    // Tracks of 100 ms or less are skipped, as are other suffixes.
                    if (audioDuration > 100 && (audioSuffix.equalsIgnoreCase("mp3") || audioSuffix.equalsIgnoreCase("ogg") || audioSuffix.equalsIgnoreCase("wav") || audioSuffix.equalsIgnoreCase("m4a") || audioSuffix.equalsIgnoreCase("flac"))) {
                        musicList.add(new MusicEntry(audioPath, audioTitle, audioAlbum, audioArtist, audioDuration));
                    }
                }
                if (adapter != null) {
                    adapter.musicList = musicList;
                    adapter.notifyDataSetChanged();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (musicList.size() <= 0) {
                recyclerView.setVisibility(View.GONE);
                noAudioTips.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noAudioTips.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same query and filter as loadMusicList, run only while need_to_reload_music is true; it then
     * scrolls to the top and clears the flag, so later calls do nothing until the flag is set
     * again.
     */
    public void reloadMusicIfNeeded() {
        try {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            if (defaultSharedPreferences.getBoolean("need_to_reload_music", false)) {
                musicList.clear();
                String selection = MediaStore.Audio.AudioColumns.IS_MUSIC + "!= 0";
                Cursor cursor = getActivity().getApplicationContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String audioPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        String audioTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                        String audioAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                        String audioArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                        long audioDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        String audioSuffix = audioPath.substring(audioPath.lastIndexOf(".") + 1, audioPath.length());
                        if (audioDuration > 100 && (audioSuffix.equalsIgnoreCase("mp3") || audioSuffix.equalsIgnoreCase("ogg") || audioSuffix.equalsIgnoreCase("wav") || audioSuffix.equalsIgnoreCase("m4a") || audioSuffix.equalsIgnoreCase("flac"))) {
                            musicList.add(new MusicEntry(audioPath, audioTitle, audioAlbum, audioArtist, audioDuration));
                        }
                    }
                    adapter.musicList = musicList;
                    adapter.notifyDataSetChanged();
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
                if (musicList.size() <= 0) {
                    recyclerView.setVisibility(View.GONE);
                    noAudioTips.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    noAudioTips.setVisibility(View.GONE);
                }
                // Cleared only at the end, so if an exception escapes earlier the flag stays set
                // and the next call tries again.
                defaultSharedPreferences.edit().putBoolean("need_to_reload_music", false).apply();
            }
        } catch (Exception e) {
        }
    }
}
