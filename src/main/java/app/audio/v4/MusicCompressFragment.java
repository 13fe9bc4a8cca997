/*
 * Fragment that lists the device's music from the media store and holds the settings and paths
 * that the compression click listeners read and write. Music is loaded in onCreate and again from
 * onResume or a local broadcast. Playback is reset on pause, on error and after each compression,
 * and compression progress reaches the dialog through a Handler. Its public fields are shared
 * state: the bitrate listeners set bitrate, PreparePathsRunnable sets the temp paths, and
 * CompressConfirmClickListener sets fileName, outputPath and compressSucceeded, then calls
 * reloadMusicIfNeeded and resetPlaybackState.
 */
package app.audio.v4;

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

import app.music.ui.MusicEntry;
import app.common.base.dialog.ProgressDialog2;
import com.base.common.music.MusicLinearLayoutManager;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.Fragment;

public class MusicCompressFragment extends Fragment implements MediaPlayer.OnErrorListener, MusicAdapter.MusicActionListener {

    /**
     * Inflated in onCreateView; onActivityCreated looks up the list and tip views in it.
     */
    public View rootView;

    public TextView noAudioTips;
    public RecyclerView musicList;
    public MusicAdapter musicAdapter;
    /**
     * Created in onActivityCreated and stopped and released in onDestroy. Its duration also tells
     * CompressConfirmClickListener whether percentage progress can be shown.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Paths shared with the compression code: outputPath and inputPath are used before Android Q,
     * the temp input/output pair from Q on, and tempPath is deleted after a pre-Q run.
     */
    public String outputPath;
    public String inputPath;
    public String tempPath;
    public String tempInputPath;
    public String tempOutputPath;
    public String fileName;

    /**
     * The adapter is given this same list object, so clearing and refilling it in place changes
     * what the adapter shows once it is notified.
     */
    public ArrayList<MusicEntry> musicItems = new ArrayList<>();
    public ProgressDialog2 progressDialog;
    /**
     * Appended to fileName to form the saved name, e.g. "my_song" becomes "my_song.mp3".
     */
    public String audioExtension = ".mp3";
    /**
     * Written on the compression worker thread and read by the UI-thread callbacks that follow it.
     */
    public boolean compressSucceeded = false;
    /**
     * Defaults for the -ac, -ar and -ab values of the compression command: one channel, 44100 Hz
     * and 128k. A bitrate listener click replaces bitrate.
     */
    public int channelCount = 1;
    public int sampleRate = 44100;
    public String bitrate = "128k";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_music_compress, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mediaPlayer = new MediaPlayer();

        noAudioTips = (TextView) rootView.findViewById(R.id.noaudio_tips);
        musicList = (RecyclerView) rootView.findViewById(R.id.recyclerview);

        musicAdapter = new MusicAdapter(musicItems, getActivity());
        // Item actions from the adapter come back to this fragment through the MusicActionListener
        // methods.
        musicAdapter.listener = this;
        musicList.setAdapter(musicAdapter);
        musicList.setLayoutManager(new MusicLinearLayoutManager(getActivity()));

        // The list is empty at this point, because loading happens in onCreate, so the no-audio tip
        // shows first.
        if (musicItems.size() <= 0) {
            musicList.setVisibility(View.GONE);
            noAudioTips.setVisibility(View.VISIBLE);
        } else {
            musicList.setVisibility(View.VISIBLE);
            noAudioTips.setVisibility(View.GONE);
        }

        // Loops the current track: on completion it seeks to the start and plays again, ignoring
        // any failure.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    mp.seekTo(0);
                    mp.start();
                } catch (Exception ignored) {
                }
            }
        });
        // Non-cancelable, so a back press cannot close it during a compression;
        // CompressConfirmClickListener shows it only when the track duration is nonzero.
        progressDialog = new ProgressDialog2(getActivity());
        progressDialog.setCancelable(false);
        if (progressDialog.messageView != null) {
            progressDialog.messageView.setText("Compressing music, please wait ...");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("reload_local_music");
        // The receiver is registered here and unregistered in onDestroy; those two calls must stay
        // paired.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(reloadReceiver, intentFilter);
        scanLocalMusic();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up the reload flag that a successful compression sets, each time the fragment
        // resumes.
        reloadMusicIfNeeded();
    }

    //load local music(mp3,ogg,wav...)
    public void scanLocalMusic() {
        // Any exception, for example from a row with a null path, ends the scan silently with
        // whatever rows were added so far, and the visibility toggle below is skipped too.
        try {
            musicItems.clear();
            // Only rows flagged as music, newest first by date added.
            Cursor cursor = getActivity().getApplicationContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music!= 0", null, MediaStore.Audio.Media.DATE_ADDED + " DESC");

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    // The extension is the text after the last dot: "/a/Song.FLAC" gives "FLAC",
                    // which matches case-insensitively. A path with no dot yields the whole path
                    // and is rejected.
                    String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
                    // Tracks of 100 ms or less are skipped, as is any extension other than mp3,
                    // ogg, wav, m4a and flac.
                    if (duration > 100 && (extension.equalsIgnoreCase("mp3") ||
                            extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("m4a") || extension.equalsIgnoreCase("flac"))) {
                        musicItems.add(new MusicEntry(path, title, album, artist, duration));
                    }
                }
                // The adapter is pointed at the list and refreshed only when the cursor returned
                // rows.
                musicAdapter.musicList = musicItems;
                musicAdapter.notifyDataSetChanged();
            }
            if (cursor != null) cursor.close();

            if (musicItems.size() <= 0) {
                musicList.setVisibility(View.GONE);
                noAudioTips.setVisibility(View.VISIBLE);
            } else {
                musicList.setVisibility(View.VISIBLE);
                noAudioTips.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops playback if it is running, clears each entry's playing flag, sets the adapter's
     * selectedPosition and lastPosition to -1 and redraws. Failures are swallowed, so it can be
     * called from the pause, error, broadcast and post-compression paths.
     */
    public void resetPlaybackState() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (musicItems.size() > 0) {
                for (int i = 0; i < musicItems.size(); i++) {
                    musicItems.get(i).playing = false;
                }
            }
            if (musicAdapter != null) {
                musicAdapter.selectedPosition = -1;
                musicAdapter.lastPosition = -1;
                musicAdapter.notifyDataSetChanged();
            }
        } catch (Exception ignored) {
        }
    }

    // Rescans local music only when the "need_to_reload_music" flag has been set
    public void reloadMusicIfNeeded() {
        try {
            // The flag is cleared only at the end, so if the rescan throws, the flag stays set and
            // the next onResume tries again.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            boolean needToReload = preferences.getBoolean("need_to_reload_music", false);
            if (needToReload) {
                musicItems.clear();
                Cursor cursor = getActivity().getApplicationContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music!= 0", null, MediaStore.Audio.Media.DATE_ADDED + " DESC");

                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                        String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                        String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
                        if (duration > 100 && (extension.equalsIgnoreCase("mp3") ||
                                extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("m4a") || extension.equalsIgnoreCase("flac"))) {
                            musicItems.add(new MusicEntry(path, title, album, artist, duration));
                        }
                    }
                    musicAdapter.musicList = musicItems;
                    musicAdapter.notifyDataSetChanged();
                }
                if (cursor != null) cursor.close();

                if (musicList != null) {
                    // Returns to the top, where the newest track sits after the date-descending
                    // sort.
                    musicList.scrollToPosition(0);
                }
                if (musicItems.size() <= 0) {
                    musicList.setVisibility(View.GONE);
                    noAudioTips.setVisibility(View.VISIBLE);
                } else {
                    musicList.setVisibility(View.VISIBLE);
                    noAudioTips.setVisibility(View.GONE);
                }
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                prefs.edit().putBoolean("need_to_reload_music", false).apply();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resetPlaybackState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Stop comes before release; once released, this player must not be used again.
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        if (reloadReceiver != null) {
            // Pairs with the registration in onCreate.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(reloadReceiver);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        resetPlaybackState();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener, which would try to restart the track.
        return true;
    }

    /**
     * Handles only the "reload_local_music" action. It stops playback and rescans unconditionally,
     * unlike reloadMusicIfNeeded, which first checks the preference flag.
     */
    public BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("reload_local_music")) {
                    resetPlaybackState();
                    scanLocalMusic();
                }
            }
        }
    };

    /**
     * Bound to the looper of the thread that constructs the fragment. It receives progress from
     * the compression worker: message 0 carries a percentage in arg1, clamped to 100, so 130 is
     * shown as 100.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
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
}
