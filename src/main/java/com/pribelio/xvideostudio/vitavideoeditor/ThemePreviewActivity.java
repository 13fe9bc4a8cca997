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

import b.b.c.j_2;

import c.e.a.g.ToastUtils;
import c.g.a.b.DensityUtils;
import c.g.a.b.FileTextReader;
import app.camera.listeners.StatsHelper;
import c.l.b.b.c1.b0;
import c.l.b.b.c1.j0;
import c.l.b.b.g1.p;
import c.l.b.b.g1.s;
import c.l.b.b.h1.y;
import c.l.b.b.k0;
import c.l.b.b.l0;
import c.l.b.b.r;
import c.l.b.b.s0;
import c.l.b.b.t0;
import c.l.b.b.x;
import c.l.b.b.y0.f_2;
import c.l.b.b.y0.h_2;
import c.r.a.Analytics;

import app.editor.callbacks.ThemePreviewCloseListener;
import app.editor.callbacks.ThemePreviewSelectClickListener;

import com.base.common.loading.RotateLoading;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays a looping preview of one theme, using the downloaded copy if there is one, and hands the
 * picked media on to VideoEditActivity.
 */
public class ThemePreviewActivity extends j_2 implements SurfaceHolder.Callback, l0.b_2 {

    public LinearLayout backButton;
    public TextView titleView, useButton;
    public FrameLayout videoFrame;
    public SurfaceView surfaceView;
    public RotateLoading progressView;
    public String themeTitle, themeVideoUrl, themeJsonUrl, themeJsonName;
    public int editMode;
    public Uri videoUri;
    public s0 player;

    public ThemePreviewActivity() {
        new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_preview);
        Intent intent = getIntent();
        // All three extras are required. A missing theme_json_url or theme_video_url makes the
        // parsing below throw.
        themeTitle = intent.getStringExtra("theme_title");
        themeVideoUrl = intent.getStringExtra("theme_video_url");
        themeJsonUrl = intent.getStringExtra("theme_json_url");
        backButton = (LinearLayout) findViewById(R.id.back_up);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(themeTitle);
        videoUri = Uri.parse(themeVideoUrl);
        videoFrame = (FrameLayout) findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        progressView = (RotateLoading) findViewById(R.id.progress);
        useButton = (TextView) findViewById(R.id.theme_use);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
        // The frame is 40dp narrower than the value from h0() and has a 16:9 aspect ratio. For
        // example, 1080 - 120 = 960px wide gives round(960 / 1.777…) = 540px high.
        layoutParams.width = b.s.a_2.h0() - DensityUtils.dpToPx(40.0F);
        layoutParams.height = Math.round(layoutParams.width / (16.0f / 9));
        videoFrame.setLayoutParams(layoutParams);

        // surfaceCreated attaches the player and starts playback once the surface exists.
        surfaceView.getHolder().addCallback(this);

        // The name is taken from between the last '/' and the last '.', so
        // ".../json/lets_fly.json" gives "lets_fly". The URL must have a '.' after its last '/',
        // or subSequence throws.
        int startIndex = themeJsonUrl.lastIndexOf("/") + 1;
        int endIndex = themeJsonUrl.lastIndexOf(".");
        themeJsonName = themeJsonUrl.subSequence(startIndex, endIndex).toString();
        // Path of the local theme JSON: <external files dir>/Theme/<name>.json.
        StringBuilder sb = new StringBuilder();
        sb.append(getExternalFilesDir(null).getAbsolutePath());
        sb.append(File.separator);
        sb.append("Theme");
        sb.append(File.separator);
        sb.append(themeJsonName);
        sb.append(".json");
        File jsonFile = new File(sb.toString());
        FileTextReader.read(jsonFile);
        // The local video lives in the same Theme folder, as <name>.mp4, and shares its base name
        // with the JSON.
        String videoPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "Theme";
        String fileName = themeJsonName + ".mp4";
        File videoFile = new File(videoPath, fileName);
        // a locally stored theme video is played instead of the remote one
        if (!videoFile.exists()) {
            player = StatsHelper.createPlayer(this);
            String userAgent = y.p(this, this.getPackageName());
            p dataSourceFactory = new p(this, userAgent);
            c.l.b.b.z0.e_2 extractorsFactory = new c.l.b.b.z0.e_2();
            f_2<h_2> drmSessionManager = f_2.a;
            b0 mediaSource = new b0(videoUri,
                dataSourceFactory, extractorsFactory, drmSessionManager,
                new s(), null, 1048576, null);
            player.u(mediaSource);
            // registers this activity as the player's event listener
            player.D();
            player.c_4.h.addIfAbsent(new r.a_2(this));
            progressView.setVisibility(View.VISIBLE);
            progressView.b();
        } else {
            // Only videoUri differs from the remote branch. The rest of the setup is the same, and
            // onRestart reuses whichever URI was chosen here.
            videoUri = Uri.parse(videoFile.getAbsolutePath());
            player = StatsHelper.createPlayer(this);
            String userAgent = y.p(this, this.getPackageName());
            p dataSourceFactory = new p(this, userAgent);
            c.l.b.b.z0.e_2 extractorsFactory = new c.l.b.b.z0.e_2();
            f_2<h_2> drmSessionManager = f_2.a;
            b0 mediaSource = new b0(videoUri,
                dataSourceFactory, extractorsFactory, drmSessionManager,
                new s(), null, 1048576, null);
            player.u(mediaSource);
            player.D();
            player.c_4.h.addIfAbsent(new r.a_2(this));
            progressView.setVisibility(View.VISIBLE);
            progressView.b();
        }

        backButton.setOnClickListener(new ThemePreviewCloseListener(this));
        useButton.setOnClickListener(new ThemePreviewSelectClickListener(this));
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onRestart() {
        // The spinner is shown again until the rebuilt player reports the ready state (3) in d().
        super.onRestart();

        progressView.setVisibility(View.VISIBLE);
        progressView.b();

        // The old player is released before a new one is created, so only one exists at a time.
        releasePlayer();
        player = StatsHelper.createPlayer(this);
        String userAgent = y.p(this, this.getPackageName());
        p dataSourceFactory = new p(this, userAgent);
        c.l.b.b.z0.e_2 extractorsFactory = new c.l.b.b.z0.e_2();
        f_2<h_2> drmSessionManager = f_2.a;
        b0 mediaSource = new b0(videoUri,
            dataSourceFactory, extractorsFactory, drmSessionManager,
            new s(), null, 1048576, null);
        player.u(mediaSource);
        player.D();
        player.c_4.h.addIfAbsent(new r.a_2(this));
        // The surface is attached here directly, because surfaceCreated is the only other place
        // that sets it.
        player.z(surfaceView.getHolder().getSurface());
        player.p(0);
        player.b(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPause(ThemePreviewActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(ThemePreviewActivity.this);

        // Null after releasePlayer(), for example after a playback error, so resuming then does
        // not restart playback.
        if (player != null) {
            player.p(0);
            player.b(true);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The result is used only when the request code is 1002 and the result is RESULT_OK. An
        // empty or missing select_result list shows an error toast instead of opening the editor.
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    if (null != list && list.size() > 0) {
                        Intent intent2 = new Intent(ThemePreviewActivity.this, VideoEditActivity.class);
                        // editMode is never set in this class, so it is sent as 0 unless set
                        // elsewhere.
                        intent2.putExtra("editMode", editMode);
                        intent2.putExtra("themeJsonName", themeJsonName);
                        intent2.putStringArrayListExtra("video_pathList", list);
                        startActivity(intent2);
                        overridePendingTransition(0, R.anim.anim_photo_alpha_out);
                        // This screen closes once the editor has been started, so Back from the
                        // editor does not return here.
                        finish();
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_from_theme", false).apply();
                    } else {
                        ToastUtils.makeText(this, "Error!", 0).show();
                    }
                } catch (Exception e) {
                    ToastUtils.makeText(this, "Error!", 0).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy() runs first. The player is then freed and videoUri is dropped.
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
        if (player != null) {
            player.z(holder.getSurface());
            player.p(0);
            player.b(true);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Safe to call more than once: player is set to null, so a second call does nothing. Every
     * other use of player either checks for null or runs after a fresh player has been created.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.a();
            // Detaches this activity from the player before the reference is dropped.
            player.v(this);
            player = null;
        }
    }

    @Override
    public void J(t0 timeline, int reason) { }

    @Override
    public void d(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case 1:
            case 2:
                break;
            // ready: hide the loading indicator
            case 3:
                progressView.c();
                progressView.setVisibility(View.GONE);
                break;
            // ended: restart playback from the beginning
            case 4:
                if (player != null) {
                    player.p(0);
                    player.b(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void y() { }

    /**
     * After an error the player is freed and not recreated until onRestart, so the preview stays
     * blank until then.
     */
    @Override
    public void v(x error) {
        releasePlayer();
    }

    @Override
    public void X(j0 trackGroups, c.l.b.b.e1.h_2 trackSelections) { }

    @Override
    public void c(int reason) { }

    @Override
    public void p0(boolean shuffleModeEnabled) { }

    @Override
    public void m(int repeatMode) { }

    @Override
    public void b0(k0 parameters) { }

    @Override
    public void g(boolean isLoading) { }

    @Override
    @Deprecated
    public void q(t0 timeline, Object manifest, int reason) { }
}
