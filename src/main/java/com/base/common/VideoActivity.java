/*
 * Shows a full-screen ExoPlayer for a local file whose path comes in the saved_media_file extra.
 * Playback follows the activity's lifecycle: it plays while resumed and pauses on pause, and the
 * player is released on destroy.
 */
package com.base.common;

import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;

/**
 * Plays the video file named by the saved_media_file extra full screen; back closes it.
 */
public class VideoActivity extends AppCompatActivity {
    public SimpleExoPlayer player;
    public String mediaPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        mediaPath = getIntent().getStringExtra("saved_media_file");
        player = new SimpleExoPlayer.Builder(this).build();
        player.setVideoSurfaceView((SurfaceView) findViewById(R.id.video_surface));
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(mediaPath))));
        // Only prepares the player; playback begins when onResume sets play-when-ready.
        player.prepare();
        findViewById(R.id.back_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        player.setPlayWhenReady(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        player.setPlayWhenReady(false);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Leaves with the activity_out animation and no enter animation for the screen below.
        overridePendingTransition(0, R.anim.activity_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player must not be used after this release.
        player.release();
    }
}
