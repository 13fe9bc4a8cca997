/*
 * Previews a just-recorded video whose file path arrives in the intent. It loops the video in an
 * ExoPlayer drawn on a SurfaceView and offers save, share, GIF conversion and discard. onCreate
 * calls setUpViews, which works out the video and GIF paths, sizes the frame from a decoded frame,
 * builds the player and wires every button. Two shared flags steer the exit and save controls:
 * while `converting` is true they only show a tip; when the video is unsaved, cancel and back hand
 * it to DeleteVideoTask; once `saved` is set they finish. GifConvertTask samples and encodes
 * frames in the background, and MediaScanner registers saved files with the system media scanner.
 */
package com.camera.function.main.p009ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.media.utils.MediaUtils;

import app.music.model.toast.ToastUtils;
import app.display.StorageHelper;

import common.camera.app.main.gif.GifEncoder;
import app.camera.listeners.HideAnimatorListener;
import app.camera.listeners.LineShareListener;
import app.camera.listeners.ShareFacebookListener;
import app.camera.listeners.ShareInstagramListener;
import app.camera.listeners.ShareVideoListener;
import app.camera.listeners.SlideOutAnimationClickListener;
import app.camera.listeners.SnapchatShareClickListener;
import app.camera.listeners.TikTokShareClickListener;
import app.camera.listeners.TumblrShareClickListener;
import app.camera.listeners.TwitterShareListener;
import app.camera.listeners.WhatsAppShareListener;
import app.camera.listeners.YouTubeShareClickListener;
import app.camera.listeners.DeleteVideoTask;

import app.util.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

import com.camera.function.main.loading.RotateLoading;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShowVideoActivity extends AppCompatActivity implements  SurfaceHolder.Callback, Player.EventListener {

    public ImageView saveButton, gifButton;
    public LinearLayout decorateToolLayout;
    public FrameLayout shareLayout, saveLayout, cancelLayout, gifLayout;
    public RotateLoading saveProgress, gifProgress;
    /**
     * `converting` is true from the GIF click until GifConvertTask.onPostExecute, and blocks
     * cancel, share, save and back meanwhile. `saved` is set on the first save click and switches
     * cancel, back and save from discarding the video to simply finishing.
     */
    public boolean saved, converting;
    public String videoPath;
    /**
     * Starts as the video's name with a gif extension in the chosen DCIM folder. On Q and later, a
     * successful conversion replaces it with the timestamped media-store name.
     */
    public String gifPath;
    /**
     * videoTime is read from the intent and used as seconds, since the GIF loop multiplies it by
     * 1,000,000 to get microseconds. Width and height come from the decoded preview frame and stay
     * 0 if no frame could be decoded.
     */
    public int videoTime, videoWidth, videoHeight;
    public Uri videoUri;
    public FrameLayout videoFrame;
    public SurfaceView surfaceView;
    public RelativeLayout rootView;
    public SimpleExoPlayer player;
    /**
     * Gives the timestamp part of GIF names on Q and later, in the pattern year-month-day,
     * underscore, hour-minute-second.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");


    public LinearLayout snackbarLayout, instagramLayout, twitterLayout, whatsappLayout, tiktokLayout, tumblrLayout
            , moreShareLayout, lineLayout, snapchatLayout, facebookLayout, youtubeLayout
            , downLayout;

    public boolean flag1=true, flag2=true, flag3=true, flag4=true, flag5=true, flag6=true;
    public boolean flag7 = true, flag8 = true, flag9 = true;

    public ProgressDialog progressDialog;
    /**
     * App-private scratch file the encoder writes to on Q and later, before the result is copied
     * into the media store. It is built when the field is initialised, so
     * CameraApplication.instance must already be set.
     */
    public String tempGifPath = new StringBuilder().append(CameraApplication.instance.getFilesDir().getAbsolutePath())
                                                    .append(File.separator)
                                                    .append("temp.gif").toString();

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     * Any exception it throws, including a missing "saved_media_file" extra, reaches onCreate's
     * catch, which finishes the activity.
     */
    public final void setUpViews() throws IOException {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Exiting...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        /*extract intent bundle arguments*/
        videoPath = getIntent().getStringExtra("saved_media_file");
        // replace swaps every "mp4" in the name, not only the extension: "clip.mp4" becomes
        // "clip.gif".
        String gifFileName = new File(videoPath).getName().replace("mp4", "gif");
        StringBuilder builder = new StringBuilder();
        String pathToCreate;
        // The GIF goes under DCIM/Camera or DCIM/VideoEditor, depending on StorageHelper's
        // setting.
        if (StorageHelper.useCameraFolder()) {
            pathToCreate = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))
                                                .append(File.separator)
                                                .append("Camera").toString();
        } else {
            pathToCreate = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))
                                                .append(File.separator)
                                                .append("VideoEditor").toString();
        }
        File folderToCreate = new File(pathToCreate);
        // The folder must exist so the pre-Q branch of GifConvertTask can open a FileOutputStream
        // directly at gifPath.
        if (!folderToCreate.exists()) {
            folderToCreate.mkdirs();
        }

        gifPath = builder.append(pathToCreate)
                        .append(File.separator)
                        .append(gifFileName).toString();
        // With the default of 0, GifConvertTask samples no frames, and frames.get(0) then throws,
        // so the conversion reports failure.
        videoTime = getIntent().getIntExtra("video_time", 0);
        // From N onward the path is wrapped by MediaUtils.getVideoMediaUri for playback. Older versions parse the raw
        // path as a Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            videoUri =  MediaUtils.getVideoMediaUri(this, videoPath);
        else
            videoUri = Uri.parse(videoPath);

        videoFrame = (FrameLayout) findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        decorateToolLayout = (LinearLayout) findViewById(R.id.rl_frag_decorate_tool);
        // Clears any earlier animation so the fade-in always starts from its first frame.
        decorateToolLayout.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fadein);
        decorateToolLayout.setVisibility(View.VISIBLE);
        decorateToolLayout.startAnimation(animation);
        cancelLayout = (FrameLayout) findViewById(R.id.cancel_layout);
        saveLayout = (FrameLayout) findViewById(R.id.save_layout);
        shareLayout = (FrameLayout) findViewById(R.id.share_layout);
        gifLayout = (FrameLayout) findViewById(R.id.gif_layout);
        saveButton = (ImageView) findViewById(R.id.btn_frag_save_video);
        gifButton = (ImageView) findViewById(R.id.btn_gif_video);
        saveProgress = (RotateLoading) findViewById(R.id.progress_bar);
        gifProgress = (RotateLoading) findViewById(R.id.gif_progress_bar);

        saveLayout.setClickable(true);
        gifLayout.setClickable(true);


        snackbarLayout = (LinearLayout) findViewById(R.id.my_snackbar);
        instagramLayout = (LinearLayout) findViewById(R.id.instagram);
        twitterLayout = (LinearLayout) findViewById(R.id.twitter);
        whatsappLayout = (LinearLayout) findViewById(R.id.whatsapp);
        facebookLayout = (LinearLayout) findViewById(R.id.facebook);
        moreShareLayout = (LinearLayout) findViewById(R.id.more_share);

        lineLayout = (LinearLayout) findViewById(R.id.line);
        snapchatLayout = (LinearLayout) findViewById(R.id.snapchat);
        tiktokLayout = (LinearLayout) findViewById(R.id.tiktok);
        tumblrLayout = (LinearLayout) findViewById(R.id.tumblr);
        youtubeLayout = (LinearLayout) findViewById(R.id.youtube);

        downLayout = (LinearLayout) findViewById(R.id.down_btn);

        // Hides the share sheet at startup by making it invisible and sliding it down by its own
        // height over 20 ms. HideAnimatorListener is attached after start and still receives the
        // end callback.
        snackbarLayout.setVisibility(View.INVISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY",
                0, snackbarLayout.getHeight());
        animator.setDuration(20);
        animator.start();
        animator.addListener(new HideAnimatorListener(this));

        // Each share row gets its own listener, which holds a reference to this activity.
        facebookLayout.setOnClickListener(new ShareFacebookListener(this));
        instagramLayout.setOnClickListener(new ShareInstagramListener(this));
        twitterLayout.setOnClickListener(new TwitterShareListener(this));
        whatsappLayout.setOnClickListener(new WhatsAppShareListener(this));
        moreShareLayout.setOnClickListener(new ShareVideoListener(this));
        lineLayout.setOnClickListener(new LineShareListener(this));
        snapchatLayout.setOnClickListener(new SnapchatShareClickListener(this));
        tiktokLayout.setOnClickListener(new TikTokShareClickListener(this));
        tumblrLayout.setOnClickListener(new TumblrShareClickListener(this));
        youtubeLayout.setOnClickListener(new YouTubeShareClickListener(this));

        downLayout.setOnClickListener(new SlideOutAnimationClickListener(this));

        // On Q and later the retriever reads through a content Uri from MediaUtils; earlier
        // versions read the raw file path. getFrameAtTime() with no argument lets the retriever
        // pick a representative frame.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mmr.setDataSource(this, MediaUtils.getVideoMediaUri(this, videoPath));
        } else {
            mmr.setDataSource(videoPath);
        }
        Bitmap bitmap = mmr.getFrameAtTime();
        mmr.release();
        // The preview frame is fixed at 260 dp wide, with its height scaled by the video's aspect
        // ratio. Example: a 1080x1920 frame gives a ratio of 1.7778, so if dpToPx(260) returned
        // 780 the height would be round(780*1.7778) = 1387 px.
        if (bitmap != null) {
            videoWidth = bitmap.getWidth();
            videoHeight = bitmap.getHeight();
            float ratio = 1.0f * videoHeight / (1.0f * videoWidth);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoFrame.getLayoutParams();
            params.width = DensityUtils.dpToPx(260f);
            params.height = Math.round(DensityUtils.dpToPx(260f) * ratio);
            videoFrame.setLayoutParams(params);
        }

        // Registers surfaceCreated, which is where the player gets its output surface and starts
        // playing.
        surfaceView.getHolder().addCallback(this);
        player = new SimpleExoPlayer.Builder(this).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this,
                getPackageName()));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory
                (dataSourceFactory,
                        extractorsFactory).createMediaSource(MediaItem.fromUri(videoUri));

        // Only prepares the media here; playback begins in the delayed runnable posted from
        // surfaceCreated or onResume.
        player.prepare(mediaSource);
        player.addListener(this);
        // Tapping outside the controls slides a visible share sheet down over 350 ms, then sets it
        // GONE when the animation ends.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snackbarLayout != null && snackbarLayout.getVisibility() == View.VISIBLE) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY",
                            0, snackbarLayout.getHeight());
                    animator.setDuration(350);
                    animator.start();
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            snackbarLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        // Cancel has three cases: show the tip while converting; hand the unsaved video to
        // DeleteVideoTask; or, once saved, finish with the exit animation.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (converting) {
                    try {
                        ToastUtils.makeText(ShowVideoActivity.this,
                                ShowVideoActivity.this.getResources().getString(R.string.video_to_gif_tip),
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                } else if (!saved) {
                    DeleteVideoTask task = new DeleteVideoTask(ShowVideoActivity.this);
                    task.execute();
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            }
        });
        // Opens the share sheet by making it visible and sliding it from its own height up to 0.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!converting) {
                    MobclickAgent.onEvent(ShowVideoActivity.this, "shortvideo_click_share");
                    snackbarLayout.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY",
                            snackbarLayout.getHeight(), 0);
                    animator.setDuration(350);
                    animator.start();
                } else {
                    try {
                        ToastUtils.makeText(ShowVideoActivity.this,
                                ShowVideoActivity.this.getResources().getString(R.string.video_to_gif_tip),
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Disables the GIF button and sets `converting`, so the other controls show the tip until
        // onPostExecute clears the flag.
        gifLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifTask = new GifConvertTask();
                gifTask.execute();
                gifLayout.setEnabled(false);
                converting = true;
                MobclickAgent.onEvent(ShowVideoActivity.this, "shortvideo_turn_gif");
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (converting) {
                    try {
                        ToastUtils.makeText(ShowVideoActivity.this,
                                ShowVideoActivity.this.getResources().getString(R.string.video_to_gif_tip),
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                } else if (saved) {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                } else {
                    // The save button stays disabled until handler message 0, sent 300 ms later,
                    // re-enables it and shows the done icon.
                    saveLayout.setEnabled(false);
                    MobclickAgent.onEvent(ShowVideoActivity.this, "shortvideo_click_save");
                    saved = true;
                    saveButton.setVisibility(View.GONE);
                    Context context = getApplicationContext();
                    String input = videoPath;
                    try {
                        if (!TextUtils.isEmpty(input)) {
                            if (context != null) {
                                // For this one manufacturer and model pair, the file is only
                                // passed to the media scanner, without a direct MediaStore insert.
                                if (Build.MANUFACTURER.equals("Xiaomi") &&
                                        Build.MODEL.equals("MI 8")) {
                                    new MediaScanner(context, input);
                                } else {
                                    // Elsewhere a MediaStore row is inserted first, with the MIME
                                    // type taken from the file extension ("clip.webm" gives
                                    // "video/webm", no extension gives "video/mp4") and "_data"
                                    // holding the path. The scanner then runs as well.
                                    ContentValues values = new ContentValues(2);
                                    String extension = MediaUtils.getFileExtension(input);
                                    values.put(MediaStore.MediaColumns.MIME_TYPE, "video/"
                                            + (TextUtils.isEmpty(extension) ? "mp4" : extension));
                                    values.put("_data", input);
                                    context.getContentResolver()
                                            .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                    values);
                                    new MediaScanner(context, input);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                        // Whatever fails in the insert path, the file is still handed to the media
                        // scanner.
                        new MediaScanner(context, input);
                    }
                    // The spinner runs for a fixed 300 ms before the handler swaps it for the done
                    // icon; it does not wait for the scan to finish.
                    saveProgress.start();
                    handler.sendEmptyMessageDelayed(0, 300);
                }
            }
        });
    }

    public GifConvertTask gifTask;
    /**
     * Handles only message 0, the end of the save spinner. Each view is null-checked before use.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (saveProgress != null) {
                        saveProgress.stop();
                    }
                    if (saveButton != null) {
                        saveButton.setVisibility(View.VISIBLE);
                        saveButton.setImageResource(R.drawable.bg_save_video_done);
                    }
                    if (saveLayout != null) {
                        saveLayout.setEnabled(true);
                    }
                    break;
            }
        }
    };



    /**
     * Sends the video through ACTION_SEND to one package, mPackage, inside a chooser. The stream
     * extra is only added when videoPath points to an existing regular file, and every exception
     * is swallowed.
     */
    public void shareVideo(String mPackage) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            File f = new File(videoPath);
            if (f.exists() && f.isFile()) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, MediaUtils.getVideoMediaUri(this, f.getAbsolutePath()));
                } else {
                    intent.setType("video/*");
                    Uri uri = Uri.fromFile(f);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }
            }
            String shareContent = "";
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
            intent.putExtra(Intent.EXTRA_TEXT, shareContent);
            intent.setPackage(mPackage);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.image_share)));
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The whole setup is wrapped so that any failure ends the activity with an "Error!" toast
        // instead of a crash.
        try {
            super.onCreate(savedInstanceState);
            MobclickAgent.onEvent(this, "enter_videopriview");
            setContentView(R.layout.activity_show_video);
            setUpViews();
            // Drops the window background once the layout is set.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
            ToastUtils.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The null check makes repeated calls harmless, and clearing the field makes the other
     * callbacks' `player != null` checks skip work.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player.removeListener(this);
            player = null;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // the player failed: release it and report the error
        releasePlayer();
        ToastUtils.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The values 1 to 4 match ExoPlayer's STATE_IDLE, STATE_BUFFERING, STATE_READY and
        // STATE_ENDED; only the end state does anything.
        switch (playbackState) {
            case 1: {
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                break;
            }
            case 4: {
                // playback reached the end: start again from the beginning
                if (player != null) {
                    player.seekTo(0);
                    player.setPlayWhenReady(true);
                }
                break;
            }
        }
    }

    /**
     * The remaining Player.EventListener callbacks need no handling and are left empty.
     */
    @Override
    @Deprecated
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}

    @Override
    public void onPositionDiscontinuity(int i) {}

    @Override
    public void onSeekProcessed() {}

    @Override
    public void onShuffleModeEnabledChanged(boolean isLoading) {}

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray
                        trackSelections) {}

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {}

    @Override
    public void onLoadingChanged(boolean shuffleModeEnabled) {}

    @Override
    public void onRepeatModeChanged(int repeatMode) {}

    /**
     * Pauses the player without releasing it; onResume's delayed runnable restarts it from the
     * beginning.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        MobclickAgent.onPageEnd("ShowVideoActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // After a restart the player is rebuilt 200 ms later with a fresh media source. It is
        // attached to the holder's current surface directly instead of waiting for surfaceCreated.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                releasePlayer();
                player = new SimpleExoPlayer.Builder(ShowVideoActivity.this).build();
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(ShowVideoActivity.this,
                        Util.getUserAgent(ShowVideoActivity.this, getPackageName()));
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
                                                            extractorsFactory).createMediaSource(MediaItem.fromUri(videoUri));
                player.prepare(mediaSource);
                player.addListener(ShowVideoActivity.this);
                player.setVideoSurface(surfaceView.getHolder().getSurface());
                player.seekTo(0);
                player.setPlayWhenReady(true);
            }
        }, 200);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShowVideoActivity");
        MobclickAgent.onResume(this);
        // Each resume restarts playback from position 0 after 200 ms. After onRestart this runs
        // alongside the rebuild runnable posted with the same delay.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.seekTo(0);
                    player.setPlayWhenReady(true);
                }
            }
        }, 200);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int
            height) {}

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // The surface is attached after a 200 ms delay. The player is null-checked because it may
        // have been released by an error by the time the runnable runs.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.setVideoSurface(holder.getSurface());
                    player.seekTo(0);
                    player.setPlayWhenReady(true);
                }
            }
        }, 200);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {}

    @Override
    public void onDestroy() {
        // Cancels an unfinished GIF conversion with interruption and removes the pending save
        // message, so neither touches views after the activity is gone.
        super.onDestroy();
        releasePlayer();
        videoUri = null;
        if (gifTask != null) {
            gifTask.cancel(true);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the cancel button, but first closes an open share sheet. It always
        // returns true, so the system never handles back on this screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (snackbarLayout != null && snackbarLayout.getVisibility() == View.VISIBLE) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout, "translationY",
                            0, snackbarLayout.getHeight());
                    animator.setDuration(350);
                    animator.start();
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            snackbarLayout.setVisibility(View.GONE);
                        }
                    });
                } else {
                    if (converting) {
                        try {
                            ToastUtils.makeText(ShowVideoActivity.this,
                                    ShowVideoActivity.this.getResources().getString(R.string.video_to_gif_tip),
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    } else if (!saved) {
                        DeleteVideoTask task = new DeleteVideoTask(ShowVideoActivity.this);
                        task.execute();
                    } else {
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                    }
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }



    /**
     * Turns the video into a GIF off the main thread. onPreExecute swaps the GIF icon for a
     * spinner, doInBackground samples and encodes frames, and onPostExecute publishes the result
     * and restores the controls.
     */
    public class GifConvertTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            gifButton.setVisibility(View.GONE);
            gifProgress.start();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            try {
                List<Bitmap> frames = new ArrayList<>();
                // Snapshots the activity fields at quarter size: 1080x1920 becomes 270x480. When a
                // dimension is 0 because no preview frame was decoded, each frame keeps its own
                // size.
                int videoTime = ShowVideoActivity.this.videoTime;
                int videoWidth = ShowVideoActivity.this.videoWidth / 4;
                int videoHeight = ShowVideoActivity.this.videoHeight / 4;
                String videoPath = ShowVideoActivity.this.videoPath;
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mmr.setDataSource(ShowVideoActivity.this,
                            MediaUtils.getVideoMediaUri(ShowVideoActivity.this, videoPath));
                } else {
                    mmr.setDataSource(videoPath);
                }
                // Steps 250,000 microseconds, so four frames per second of video: a 3-second clip
                // samples j = 0 to 2,750,000, giving 12 frames. Frames the retriever returns as
                // null are skipped.
                for (double j = 0; j < videoTime * 1000000; j += 250000) {
                    // get bitmap
                    Bitmap bitmap = mmr.getFrameAtTime((long) j,
                            MediaMetadataRetriever.OPTION_CLOSEST);
                    if (bitmap != null) {
                        frames.add(Bitmap.createScaledBitmap(bitmap,
                                videoWidth > 0 ? videoWidth : bitmap.getWidth(),
                                videoHeight > 0 ? videoHeight : bitmap.getHeight(),
                                true));
                    }
                }
                mmr.release();

                // convert bitmap to gif
                GifEncoder localEncoder = new GifEncoder();
                // The first frame sets the encoder's width and height, which apply to every later
                // frame.
                Bitmap bitmap = frames.get(0);
                localEncoder.width = bitmap.getWidth();
                localEncoder.height = bitmap.getHeight();
                localEncoder.setFrame(bitmap);
                localEncoder.analyzeFrame();
                // On Q and later the encoder writes to the private temp file, which onPostExecute
                // copies into the media store; older versions write straight to gifPath.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        localEncoder.start(localEncoder.output = new BufferedOutputStream
                                (new FileOutputStream(tempGifPath)));
                    } catch (FileNotFoundException e) {
                    }
                } else {
                    try {
                        localEncoder.start(localEncoder.output = new BufferedOutputStream
                                (new FileOutputStream(gifPath)));
                    } catch (FileNotFoundException e) {
                    }
                }
                // Each later frame is analysed and written as a graphic control block, image
                // descriptor, color table and pixel data, in that order.
                for (int i = 1, n = frames.size(); i < n; i++) {
                    try {
                        localEncoder.setFrame(frames.get(i));
                        localEncoder.analyzeFrame();
                        localEncoder.writeGraphicControl();
                        localEncoder.writeImageDescriptor();
                        localEncoder.writeColorTable();
                        localEncoder.writePixels();
                    } catch (IOException ignored) {
                    }
                }
                localEncoder.finish();
            } catch (Exception e) {
                return false;
            } catch (Error e) {
                return false;
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean next) {
            super.onPostExecute(next);
            // `converting` is cleared on both success and failure, which unblocks cancel, share,
            // save and back.
            converting = false;
            if (next) {
                // On Q and later the temp file is copied into the media store as "Video_IMG_" plus
                // a timestamp and ".gif", in the chosen DCIM folder. gifPath is updated to match,
                // so the scan below uses the new name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (StorageHelper.useCameraFolder()) {
                        StringBuilder builder = new StringBuilder().append("Video_IMG_");
                        String gifFileName = builder.append(dateFormat.format(new Date())).append(".gif").toString();
                        gifPath = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))
                                                        .append(File.separator).append("Camera")
                                                        .append(File.separator).append(gifFileName).toString();
                        MediaUtils.copyInternalImageToMediaStore(ShowVideoActivity.this, tempGifPath,
                                gifFileName, "Camera");
                    } else {
                        StringBuilder builder = new StringBuilder().append("Video_IMG_");
                        String gifFileName = builder.append(dateFormat.format(new Date())).append(".gif").toString();
                        gifPath = new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))
                                                        .append(File.separator).append("VideoEditor")
                                                        .append(File.separator).append(gifFileName).toString();
                        MediaUtils.copyInternalImageToMediaStore(ShowVideoActivity.this, tempGifPath,
                                gifFileName, "VideoEditor");
                    }
                }

                gifButton.setVisibility(View.VISIBLE);
                gifButton.setImageResource(R.drawable.ic_video_gif_done);
                gifProgress.stop();
                try {
                    ToastUtils.makeText(ShowVideoActivity.this,
                            ShowVideoActivity.this.getResources().getString(R.string.video_to_gif_done),
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                MediaScannerConnection.scanFile(ShowVideoActivity.this, new String[]{gifPath},
                        null, null);
            } else {
                // On failure the original GIF icon returns and the button is enabled again so the
                // user can retry; after success it stays disabled.
                gifButton.setVisibility(View.VISIBLE);
                gifButton.setImageResource(R.drawable.bg_gif_video);
                gifProgress.stop();
                gifLayout.setEnabled(true);
            }
        }
    }

    /**
     * Asks the system media scanner to index one file. The constructor connects,
     * onMediaScannerConnected starts the scan, and onScanCompleted disconnects, so the object only
     * needs to live as long as the connection's callbacks.
     */
    public static class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        public String filePath;
        public MediaScannerConnection connection;

        public MediaScanner(Context context, String filePath) {
            this.filePath = filePath;
            this.connection = new MediaScannerConnection(context, this);
            this.connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.connection.scanFile(this.filePath, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            this.connection.disconnect();
        }
    }
}
