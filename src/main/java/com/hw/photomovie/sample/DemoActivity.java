/*
 * Takes the select_result paths, or an empty list when they are absent, and builds a slideshow for
 * the transition saved as transfer_item_name with that transition's saved times, then starts the
 * player at once. Every menu change in MovieCallback rebuilds the slideshow from photoList rather
 * than editing it. The filter and song are set on the player and also kept in fields for
 * recording. onNext pauses the player and records its current slideshow; onPause and onResume
 * pause and restart it, but not during a recording.
 */
package com.hw.photomovie.sample;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.base.common.ShareActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.ralrorex.photomovie.sample.widget.MovieBottomView;
import com.ralrorex.photomovie.sample.widget.MovieDurationView;
import com.ralrorex.photomovie.sample.widget.MovieFilterView;
import com.ralrorex.photomovie.sample.widget.MoviePhotoView;
import com.ralrorex.photomovie.sample.widget.MovieTransferView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.movie.DurationSettingsListener;
import app.music.model.toast.ToastUtils;
import app.slideshow.Slideshow;
import app.slideshow.image.ImageList;
import app.slideshow.render.SlideshowPlayer;
import app.slideshow.render.SlideshowRecorder;
import app.util.common.DisplayUtilKt;

/**
 * The slideshow screen: plays the picked photos (select_result) as a movie, with menus for the
 * photos, filter, transition, its times and the song, and records it on movie_next.
 */
public class DemoActivity extends AppCompatActivity implements MovieBottomView.BottomCallback {

    public MovieBottomView bottomView;
    public MoviePhotoView photoView;
    public MovieFilterView filterView;
    public MovieTransferView transferView;
    public MovieDurationView durationView;
    public List<String> photoList;
    public List<String> filterList = Arrays.asList("None", "Gray", "Sepia", "Invert");
    /**
     * Each name except LeftRight matches a case in buildSlideshow, spelling included; LeftRight is
     * served by the default branch.
     */
    public List<String> transferList = Arrays.asList("LeftRight", "UpDown", "Window", "Gradient", "Tranlation", "Thaw", "Scale");
    public MovieCallback movieCallback = new MovieCallback();
    public SlideshowPlayer player;
    public SlideshowRecorder recorder = new SlideshowRecorder();
    public String filterName = "None";
    /**
     * Null until a song is picked, and that null is what record receives when no song was chosen.
     */
    public String musicPath;
    public String musicTitle;
    /**
     * Set only by onPause, so onResume restarts only a player this screen paused itself, and never
     * while a recording runs.
     */
    private boolean playerPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        ArrayList<String> paths = getIntent().getStringArrayListExtra("select_result");
        photoList = paths == null ? new ArrayList<String>() : paths;
        bottomView = (MovieBottomView) findViewById(R.id.movie_bottom_layout);
        bottomView.setCallback(this);
        findViewById(R.id.movie_next).setOnClickListener(bottomView);
        player = new SlideshowPlayer((ImageView) findViewById(R.id.movie_preview));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String name = prefs.getString("transfer_item_name", "LeftRight");
        player.setSlideshow(buildSlideshow(name, displayTime(name), transTime(name)));
        player.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
        playerPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerPaused) {
            playerPaused = false;
            if (!isBusy()) {
                player.start();
            }
        }
    }

    /** True while the movie is being recorded; the menus wait until it is done. */
    public boolean isBusy() {
        return recorder.isRecording();
    }

    /** The saved display time (ms) of a transition; Window shows 5000 and Scale 3000 by default. */
    public int displayTime(String name) {
        // Without a saved value every name other than Window and Scale gets 2000; the key is the
        // name plus _displaytime, for example Scale_displaytime.
        int fallback = name.equals("Window") ? 5000 : name.equals("Scale") ? 3000 : 2000;
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(name + "_displaytime", fallback);
    }

    /** The saved transition time (ms) of a transition, 1000 by default. */
    public int transTime(String name) {
        // Key example: UpDown_transtime, with the same 1000 fallback for every name.
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(name + "_transtime", 1000);
    }

    /** The slideshow of the photos for a transition name and its times; an unknown name gives LeftRight. */
    public Slideshow<?> buildSlideshow(String name, int displayTime, int transTime) {
        // Each call wraps the same photoList, so changing the transition or times keeps the photos
        // and their order.
        ImageList source = new ImageList(photoList);
        switch (name) {
            case "UpDown":
                return DisplayUtilKt.createVerticalSlideshow(source, displayTime, transTime);
            case "Window":
                return DisplayUtilKt.createWindowSlideshow(source, displayTime, transTime);
            case "Gradient":
                return DisplayUtilKt.createTransferSlideshow(source, displayTime, transTime);
            case "Tranlation":
                return DisplayUtilKt.createPanSlideshow(source, displayTime, transTime);
            case "Thaw":
                return DisplayUtilKt.createZoomSlideshow(source, displayTime, transTime);
            case "Scale":
                return DisplayUtilKt.createScaleSlideshow(source, displayTime, transTime);
            default:
                return DisplayUtilKt.createHorizontalSlideshow(source, displayTime, transTime);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the song picked in MusicActivity: its path, then its title
        if (requestCode == 2002 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> audio = data.getStringArrayListExtra("audio_data_list");
            // A list with fewer than two entries is ignored and the previous song stays.
            if (audio != null && audio.size() >= 2) {
                musicPath = audio.get(0);
                musicTitle = audio.get(1);
                // The player gets the path now; musicPath is kept so a later recording uses the
                // same song.
                player.setMusic(musicPath);
                ((TextView) findViewById(R.id.movie_music_title)).setText(musicTitle);
            }
        }
    }

    /** What the menus and the bottom bar call back. */
    public class MovieCallback implements MoviePhotoView.PhotoCallback, MovieFilterView.FilterCallback,
            MovieTransferView.TransferCallback, MovieDurationView.DurationCallback, DurationSettingsListener {

        @Override
        public void onFilterSelected(String name) {
            // Kept because recording passes filterName, not the player's filter, so the preview
            // and the file match.
            filterName = name;
            player.setFilter(name);
        }

        /** Keeps the transition as transfer_item_name and plays it with its saved times. */
        @Override
        public void onTransferSelected(String name) {
            // Saved first, so onDurationChanged and the next onCreate rebuild with this
            // transition.
            PreferenceManager.getDefaultSharedPreferences(DemoActivity.this).edit().putString("transfer_item_name", name).apply();
            player.setSlideshow(buildSlideshow(name, displayTime(name), transTime(name)));
        }

        @Override
        public void onDurationChanged(int displayTime, int transTime) {
            // The new times go straight into the slideshow and are not saved here, so the next
            // transition change or onCreate returns to the saved times.
            String name = PreferenceManager.getDefaultSharedPreferences(DemoActivity.this).getString("transfer_item_name", "LeftRight");
            player.setSlideshow(buildSlideshow(name, displayTime, transTime));
        }

        /** Records the movie as it plays, then opens the share screen on the file. */
        public void onNext() {
            // Paused so the preview does not play while the same slideshow is recorded; onResume
            // also holds off while isBusy is true.
            player.pause();
            File dir = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "slideshow");
            // The current time in milliseconds gives each recording a new file name.
            File output = new File(dir, "slideshow_" + System.currentTimeMillis() + ".mp4");
            findViewById(R.id.movie_progress).setVisibility(android.view.View.VISIBLE);
            recorder.record(player.slideshow, filterName, musicPath, output, new SlideshowRecorder.OnRecordListener() {
                @Override
                public void onRecordFinish(boolean success, File file) {
                    findViewById(R.id.movie_progress).setVisibility(android.view.View.GONE);
                    // On success the player stays paused and ShareActivity gets the absolute path;
                    // on failure a toast shows and playback resumes.
                    if (success) {
                        Intent intent = new Intent(DemoActivity.this, ShareActivity.class);
                        intent.putExtra("extra_output", file.getAbsolutePath());
                        startActivity(intent);
                    } else {
                        ToastUtils.makeText(DemoActivity.this, R.string.movie_save_failed, Toast.LENGTH_SHORT).show();
                        player.start();
                    }
                }
            });
        }
    }
}
