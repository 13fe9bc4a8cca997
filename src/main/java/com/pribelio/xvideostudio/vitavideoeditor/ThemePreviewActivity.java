/*
 * Plays a theme's preview video in a 16:9 frame and hands the chosen theme on to the video editor.
 * The video comes from a stored copy at <external files>/Theme/<name>.mp4 when that file exists,
 * otherwise from the URL in the intent; <name> is the base name of the JSON URL. The activity is
 * both the SurfaceView callback, which attaches the video surface and starts playback, and the
 * player's event listener, which hides the spinner when ready, loops at the end and releases on
 * error. Lifecycle methods pause, rewind, rebuild or release the single player field, and each
 * checks it for null first.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import android.widget.Toast;
import app.music.model.toast.ToastUtils;
import app.util.DensityUtils;
import app.io.FileTextReader;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.umeng.analytics.MobclickAgent;

import app.editor.callbacks.ThemePreviewCloseListener;
import app.editor.callbacks.ThemePreviewSelectClickListener;
import app.media.utils.MediaUtils;

import com.camera.function.main.loading.RotateLoading;

import java.io.File;
import java.util.ArrayList;

public class ThemePreviewActivity extends AppCompatActivity implements SurfaceHolder.Callback, Player.EventListener {

    public LinearLayout backButton;
    public TextView titleView, useButton;
    public FrameLayout videoFrame;
    public SurfaceView surfaceView;
    public RotateLoading progressView;
    /**
     * themeJsonName is cut from the JSON URL between the last '/' and the last '.': a URL ending
     * in ".../json/lets_fly.json" gives startIndex just past the slash and endIndex at the dot, so
     * the name is "lets_fly". The URL must have a '.' after its last '/'; otherwise subSequence
     * throws.
     */
    public String themeTitle, themeVideoUrl, themeJsonUrl, themeJsonName;
    public int editMode;
    public Uri videoUri;
    public SimpleExoPlayer player;

    public ThemePreviewActivity() {
        new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_preview);
        Intent intent = getIntent();
        themeTitle = intent.getStringExtra("theme_title");
        themeVideoUrl = intent.getStringExtra("theme_video_url");
        themeJsonUrl = intent.getStringExtra("theme_json_url");
        backButton = (LinearLayout) findViewById(R.id.back_up);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(themeTitle);
        // Kept in a field because onRestart rebuilds the player from it. The local-file branch
        // below overwrites it, so a rebuild keeps using the stored copy.
        videoUri = Uri.parse(themeVideoUrl);
        videoFrame = (FrameLayout) findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        progressView = (RotateLoading) findViewById(R.id.progress);
        useButton = (TextView) findViewById(R.id.theme_use);

        // The cast requires the frame's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
        // Width is the screen width less 40dp, and height keeps 16:9. For example, 1040 px wide
        // gives 1040 / 1.777… ≈ 585.0, rounded to 585 px.
        layoutParams.width = MediaUtils.getScreenWidth() - DensityUtils.dpToPx(40.0F);
        layoutParams.height = Math.round(layoutParams.width / (16.0f / 9));
        videoFrame.setLayoutParams(layoutParams);

        // The player gets no video surface in onCreate; surfaceCreated attaches it once the
        // SurfaceView's surface exists.
        surfaceView.getHolder().addCallback(this);

        int startIndex = themeJsonUrl.lastIndexOf("/") + 1;
        int endIndex = themeJsonUrl.lastIndexOf(".");
        themeJsonName = themeJsonUrl.subSequence(startIndex, endIndex).toString();
        StringBuilder sb = new StringBuilder();
        sb.append(getExternalFilesDir(null).getAbsolutePath());
        sb.append(File.separator);
        sb.append("Theme");
        sb.append(File.separator);
        sb.append(themeJsonName);
        sb.append(".json");
        File jsonFile = new File(sb.toString());
        FileTextReader.read(jsonFile);
        String videoPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "Theme";
        String fileName = themeJsonName + ".mp4";
        File videoFile = new File(videoPath, fileName);
        // a locally stored theme video is played instead of the remote one
        if (!videoFile.exists()) {
            // Only prepare is called here, not play. onResume, which runs right after onCreate,
            // and surfaceCreated both rewind and set play-when-ready.
            player = new SimpleExoPlayer.Builder(this).build();
            String userAgent = Util.getUserAgent(this, this.getPackageName());
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // A plain progressive MP4 needs no DRM, so the source is built with DRM unsupported.
            DrmSessionManager drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
                dataSourceFactory, extractorsFactory).setDrmSessionManager(drmSessionManager)
                .createMediaSource(MediaItem.fromUri(videoUri));
            player.prepare(mediaSource);
            // registers this activity as the player's event listener
            player.addListener(this);
            // The spinner runs until onPlayerStateChanged sees state 3.
            progressView.setVisibility(View.VISIBLE);
            progressView.start();
        } else {
            // The absolute path parses to a URI with no scheme, which ExoPlayer's
            // DefaultDataSource reads as a local file. The same builder then serves both branches.
            videoUri = Uri.parse(videoFile.getAbsolutePath());
            player = new SimpleExoPlayer.Builder(this).build();
            String userAgent = Util.getUserAgent(this, this.getPackageName());
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            DrmSessionManager drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
                dataSourceFactory, extractorsFactory).setDrmSessionManager(drmSessionManager)
                .createMediaSource(MediaItem.fromUri(videoUri));
            player.prepare(mediaSource);
            player.addListener(this);
            progressView.setVisibility(View.VISIBLE);
            progressView.start();
        }

        backButton.setOnClickListener(new ThemePreviewCloseListener(this));
        useButton.setOnClickListener(new ThemePreviewSelectClickListener(this));
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onRestart() {
        // The spinner is shown again until the rebuilt player reports the ready state (3) in
        // onPlayerStateChanged().
        super.onRestart();

        progressView.setVisibility(View.VISIBLE);
        progressView.start();

        // Releasing first removes the old player and its listener before the field is replaced, so
        // only one player ever reports to this activity.
        releasePlayer();
        player = new SimpleExoPlayer.Builder(this).build();
        String userAgent = Util.getUserAgent(this, this.getPackageName());
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        DrmSessionManager drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(
            dataSourceFactory, extractorsFactory).setDrmSessionManager(drmSessionManager)
            .createMediaSource(MediaItem.fromUri(videoUri));
        player.prepare(mediaSource);
        player.addListener(this);
        // The holder's current surface is attached at once, and surfaceCreated attaches again if a
        // new surface is made. onResume, which follows onRestart, rewinds and plays again as well.
        player.setVideoSurface(surfaceView.getHolder().getSurface());
        player.seekTo(0);
        player.setPlayWhenReady(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(ThemePreviewActivity.this);
        if (player != null) {
            // The player is only paused, not released, so returning restarts without rebuilding.
            // The null check covers a player already released by onPlayerError.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(ThemePreviewActivity.this);

        // Every resume restarts the preview from position 0, not from where it paused.
        if (player != null) {
            player.seekTo(0);
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A result for request code 1002 with RESULT_OK should carry a "select_result" string
        // list. A non-empty list opens VideoEditActivity with editMode, themeJsonName and the
        // paths. An empty or missing list, or null data (whose NullPointerException the catch
        // turns into the same toast), shows "Error!".
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    if (null != list && list.size() > 0) {
                        Intent editorIntent = new Intent(ThemePreviewActivity.this, VideoEditActivity.class);
                        editorIntent.putExtra("editMode", editMode);
                        editorIntent.putExtra("themeJsonName", themeJsonName);
                        editorIntent.putStringArrayListExtra("video_pathList", list);
                        startActivity(editorIntent);
                        overridePendingTransition(0, R.anim.anim_photo_alpha_out);
                        // This preview is finished after starting the editor, so back from the
                        // editor does not return here. The "is_from_theme" flag is then cleared in
                        // default shared preferences.
                        finish();
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_from_theme", false).apply();
                    } else {
                        ToastUtils.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    ToastUtils.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy; releasePlayer also removes this listener so no callbacks
        // reach the destroyed activity.
        releasePlayer();
        videoUri = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs whenever the SurfaceView gets a new surface, so each appearance of the video starts
        // from 0.
        if (player != null) {
            player.setVideoSurface(holder.getSurface());
            player.seekTo(0);
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * release comes before removeListener, and nulling the field makes every other null check skip
     * the player. A second call does nothing.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player.removeListener(this);
            player = null;
        }
    }

    /**
     * The remaining empty callbacks satisfy Player.EventListener; only state changes and errors
     * are acted on.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, int reason) { }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            // States 1 and 2 (idle and buffering in ExoPlayer's Player constants) leave the
            // spinner as it is. After a loop rewind the player passes through buffering and
            // reaches 3 again, which hides it again.
            case 1:
            case 2:
                break;
            // ready: hide the loading indicator
            case 3:
                progressView.stop();
                progressView.setVisibility(View.GONE);
                break;
            // ended: restart playback from the beginning
            case 4:
                if (player != null) {
                    player.seekTo(0);
                    player.setPlayWhenReady(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSeekProcessed() { }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // After release the field is null, so pause, resume and surface callbacks do nothing until
        // onRestart builds a new player from videoUri.
        releasePlayer();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) { }

    @Override
    public void onRepeatModeChanged(int reason) { }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) { }

    @Override
    public void onPositionDiscontinuity(int repeatMode) { }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) { }

    @Override
    public void onLoadingChanged(boolean isLoading) { }

    @Override
    @Deprecated
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) { }
}
