/*
 * Previews one template picked from the list. The intent carries its title, cover image path and
 * json path, and the json names a preview video and a videoSize. If that video exists, a
 * SurfaceView is sized to the cover's aspect ratio and an ExoPlayer loops the video on it.
 * Otherwise the cover bitmap is shown in an ImageView sized the same way. Pause stops playback,
 * resume and restart replay from the start, and destroy or a playback error releases the player. A
 * result for request 1002 with chosen video paths opens VideoEditActivity and closes this screen.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import com.umeng.analytics.MobclickAgent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.editor.callbacks.TemplateClickListener;
import app.editor.callbacks.TemplatePreviewBackListener;

import app.media.utils.MediaUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import app.music.model.toast.ToastUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.FileIOUtils;

public class TemplatePreviewActivity extends AppCompatActivity implements SurfaceHolder.Callback, Player.EventListener {
    public LinearLayout backLayout;
    public TextView useButton;
    public TextView titleView;
    public SurfaceView surfaceView;
    public ImageView imageView;
    public String templateTitle;
    public String imagePath;
    public String jsonPath;
    public String videoPath;

    public Uri videoUri;//用来播放视频
    public SimpleExoPlayer player;//播放器
    /**
     * Defaults to 1 and is replaced by the json's videoSize when that key parses.
     */
    public int videoSize = 1;
    public String templateJsonName;
    /**
     * Forwarded unchanged to VideoEditActivity together with the selected paths.
     */
    public int editMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, such as a missing extra, an unreadable cover image or an
        // absent view, closes the screen and shows a short error toast.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_template_preview);
            loadTemplate();

            // The listeners are attached only after loadTemplate, because backLayout and useButton
            // are null until it finds the views.
            backLayout.setOnClickListener(new TemplatePreviewBackListener(this));
            useButton.setOnClickListener(new TemplateClickListener(this));

            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
            ToastUtils.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }


    public final void loadTemplate() {

        Intent intent = getIntent();
        templateTitle = intent.getStringExtra("template_title");
        imagePath = intent.getStringExtra("template_image_path");
        jsonPath = intent.getStringExtra("template_json_path");

        backLayout = (LinearLayout) findViewById(R.id.back_up);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(templateTitle);

        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        imageView = (ImageView) findViewById(R.id.image_view);
        useButton = (TextView) findViewById(R.id.template_use);

        // decodeFile returns null when the image cannot be read. The size reads below then throw,
        // and onCreate catches that.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

        // templateJsonName is the file name between the last slash and the last dot, so
        // /x/Template/trip.json gives trip.
        int index = jsonPath.lastIndexOf(".");
        templateJsonName = jsonPath.subSequence(jsonPath.lastIndexOf("/")+1, index).toString();

        // If reading or parsing fails, the error is dropped. videoPath stays unset when its key is
        // absent. videoSize keeps 1 unless its own key parsed.
        String jsonText = FileIOUtils.readFile2String(new File(jsonPath));
        if (jsonText != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonText);
                videoPath = jsonObject.getString("template_video_path");
                videoSize = jsonObject.getInt("videoSize");

            } catch (Exception e) {
            }
        }

        if (FileUtils.isFileExists(videoPath)) {

            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();

            // A landscape cover fills the screen width less 40 dp, and the height follows the
            // ratio. Example: a 1600x900 cover on a 1080 px screen where 40 dp is 120 px gives
            // width 960 and height 960 / 1.778 = 540. Portrait and square covers instead fill the
            // screen height less 150 dp, and the width follows the ratio.
            if (imageWidth > imageHeight) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                layoutParams.width = MediaUtils.getScreenWidth() - SizeUtils.dp2px(40.0F);
                float ratio = imageWidth * 1.0f / imageHeight * 1.0f;
                float tmp = layoutParams.width / ratio;
                layoutParams.height = Math.round(tmp);
                surfaceView.setLayoutParams(layoutParams);
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                float ratio = imageHeight * 1.0f / imageWidth * 1.0f;
                float tmp = (MediaUtils.getScreenHeight() - (float) SizeUtils.dp2px(150.0F)) / ratio;
                layoutParams.width = Math.round(tmp);
                layoutParams.height = MediaUtils.getScreenHeight() - SizeUtils.dp2px(150.0F);
                surfaceView.setLayoutParams(layoutParams);

            }

            surfaceView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            // From Android N on, the path is turned into a URI through
            // MediaUtils.getVideoMediaUri; older versions parse the path string directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                videoUri = MediaUtils.getVideoMediaUri(this, videoPath);
            } else {
                videoUri = Uri.parse(videoPath);
            }

            // Playback does not start here. surfaceCreated attaches the surface to the player
            // built below and starts it from 0.
            surfaceView.getHolder().addCallback(this);
            player = new SimpleExoPlayer.Builder(this).build();
            player.prepare(new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this,Util.getUserAgent(this,                    getPackageName())),new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(videoUri)));
            player.addListener(this);       //添加监听监听,主要处理视频播放完毕后，重新播放视频

        } else {

            // Same sizing rule as the video branch, applied to the ImageView that shows the cover
            // instead.
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();

            if (imageWidth > imageHeight) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.width = MediaUtils.getScreenWidth() - SizeUtils.dp2px(40.0F);
                float ratio = imageWidth * 1.0f / imageHeight * 1.0f;
                float tmp = layoutParams.width / ratio;
                layoutParams.height = Math.round(tmp);
                imageView.setLayoutParams(layoutParams);
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                float ratio = imageHeight * 1.0f / imageWidth * 1.0f;
                float tmp = (MediaUtils.getScreenHeight() - (float) SizeUtils.dp2px(150.0F)) / ratio;
                layoutParams.width = Math.round(tmp);
                layoutParams.height = MediaUtils.getScreenHeight() - SizeUtils.dp2px(150.0F);
                imageView.setLayoutParams(layoutParams);
            }

            surfaceView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player and its listener after the superclass teardown, and clears videoUri
        // with it.
        releasePlayer();//释放播放器
        videoUri = null;
    }

    /**
     * 释放播放器
     */
    public final void releasePlayer() {
        // player is nulled after release, so a repeated call does nothing. onPause, onResume and
        // the end-of-playback case all check for null first.
        try {
            if (player != null) {
                player.release();
                player.removeListener(this);
                player = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        overridePendingTransition(0, R.anim.activity_out);
        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Playback only pauses here; the player keeps its prepared source for onResume.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        try {
            // Each restart discards the old player, builds a new one from videoUri, binds the
            // current surface and plays from 0. Any exception is dropped and the screen stays as
            // it is.
            releasePlayer();
            player = new SimpleExoPlayer.Builder(this).build();
            player.prepare(new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this,Util.getUserAgent(this,                    getPackageName())),new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(videoUri)));
            player.addListener(this);       //添加监听监听,主要处理视频播放完毕后，重新播放视频
            player.setVideoSurface(surfaceView.getHolder().getSurface());
            player.seekTo(0);
            player.setPlayWhenReady(true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        try {
            if (player != null) {
                // Each resume restarts the preview from position 0 rather than continuing where it
                // stopped.
                player.seekTo(0);
                player.setPlayWhenReady(true);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Binding the new surface is what first puts video on screen, and playback then starts
        // from 0.
        try {
            if (player != null) {
                player.setVideoSurface(holder.getSurface());
                player.seekTo(0);
                player.setPlayWhenReady(true);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean flag) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only case 4 acts: it seeks to 0 and plays again, which is what loops the preview.
        switch (playbackState) {
            case 1:      //播放器关闭
                break;
            case 2:         //加载中
                break;
            case 3:     //开始播放

                break;
            case 4:     //播放完成
                try {
                    if (player != null) {
                        player.seekTo(0);
                        player.setPlayWhenReady(true);
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean flag) {

    }


    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // An error releases and nulls the player, so the later pause, resume and surface calls
        // skip playback. onRestart builds a new player.
        releasePlayer();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    @Deprecated
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1002 with RESULT_OK is handled. A null or empty select_result list, or any
        // exception while reading it, shows an error toast and keeps this screen open.
        if (requestCode == 1002) {//视频多选返回
            if (resultCode == RESULT_OK) {
                try {
                    ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                    if (pathList != null && pathList.size() > 0) {
                        // The editor receives editMode, templateJsonName and the chosen paths.
                        // This screen then finishes, and the template flags are reset to
                        // is_from_template false and template_video_size 1.
                        Intent videoEditIntent = new Intent(TemplatePreviewActivity.this, VideoEditActivity.class);
                        videoEditIntent.putExtra("editMode", editMode);
                        videoEditIntent.putExtra("templateJsonName", templateJsonName);
                        videoEditIntent.putStringArrayListExtra("video_pathList", pathList);
                        startActivity(videoEditIntent);
                        overridePendingTransition(0, R.anim.anim_photo_alpha_out);
                        finish();
                        PreferenceManager.getDefaultSharedPreferences(TemplatePreviewActivity.this).edit().putBoolean("is_from_template", false).apply();
                        PreferenceManager.getDefaultSharedPreferences(TemplatePreviewActivity.this).edit().putInt("template_video_size", 1).apply();
                    } else {
                        ToastUtils.makeText(this, "Error!", Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    ToastUtils.makeText(this, "Error!", Toast.LENGTH_SHORT).show();

                }
            }
        }
        // super runs for every result, whether handled above or not.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
