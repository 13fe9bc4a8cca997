/*
 * Plays a just-recorded video and lets the user choose a trim range, view file details and open
 * the quality dialog that does the trim. onCreate registers a local finish receiver and calls
 * initPlayback, which resolves the source paths, may start copyThread to copy the file, grabs a
 * frame to size the video area and builds the ExoPlayer; surfaceCreated then starts playback. Once
 * the player is ready, a 50 ms positionHandler loop keeps the seek bar and range bar in step and
 * wraps playback back into the trim range. onResume probes duration and bitrate on a worker thread
 * after copyThread finishes, then sets up the range bar and thumbnails.
 */
package com.pribelio.xvideostudio.vitavideoeditor.screenrecord;

import com.umeng.analytics.MobclickAgent;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.media.utils.MediaUtils;

import app.util.DensityUtils;
import app.util.FileUtils;
import app.common.base.dialog.ProgressDialog2;
import app.music.model.toast.ToastUtils;
import app.model.VideoBean;
import app.editor.adapter.MusicThumbAdapter;
import app.model.VideoEditInfo;
import common.editor.video.app.task.VideoThumbnailTask;
import app.common.dialog.RecordQualityDialog;
import app.common.dialog.ThumbnailItemDecoration;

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

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.view.BubbleHandleView;
import com.pribelio.xvideostudio.vitavideoeditor.view.VideoTrimRangeBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own surface callback, player listener, quality-dialog host and range-bar listener,
 * so the handle callbacks below write the trim positions this activity's loop and dialog host
 * fields are read from.
 */
public class RecordVideoTrimActivity extends AppCompatActivity
        implements SurfaceHolder.Callback, Player.EventListener, RecordQualityDialog.RecordTrimHost, VideoTrimRangeBar.VideoTrimListener {
    /**
     * On API 24 and up this comes from MediaUtils.getVideoMediaUri for savedMediaPath; below that
     * it is the raw path parsed as a Uri. Both player builds read it.
     */
    public Uri videoUri;
    public String savedMediaPath; // 保存的文件
    /**
     * Declared but not assigned anywhere in this class.
     */
    public String tempPath;
    public String targetPath;
    public String fileBaseName;
    public String extension;
    public String mediaPath;
    public String renamedPath;
    public String displayName;
    public String sizeText;
    public String dateTaken;
    public String dataPath;
    public String inputPath;
    public String outputPath;
    public String frameImagePath;
    public String outputSize; // ffmpeg -s, e.g. 720x1280

    /**
     * Created in initPlayback and rebuilt in onRestart; releasePlayer sets it to null, and every
     * use below checks for null first.
     */
    public SimpleExoPlayer player;
    /**
     * Width and height of the grabbed frame bitmap, not of the player's decoded video; the info
     * dialog prints them and initPlayback uses their ratio to size videoFrame.
     */
    public float videoWidth;
    public float videoHeight;
    /**
     * Duration read from the MediaStore row in the info dialog; when it is non-zero it is shown in
     * preference to the ffmpeg-probed mediaDurationMs.
     */
    public long durationMs;

    public SurfaceView surfaceView;
    public FrameLayout videoFrame;
    public ImageView btnCancel;
    public ImageView btnInfo;
    public ImageView btnPlay;
    public TextView btnTrim;
    public ImageView playErrorImage;
    public TextView trimTimeText;
    public LinearLayout playErrorTip;
    public VideoTrimRangeBar trimRangeBar;
    public SeekBar videoSeekBar;
    public TextView positionText;
    public TextView durationText;
    /**
     * Set only when both the retriever and the ffmpeg frame grab fail; the info dialog then shows
     * zero width, height and duration.
     */
    public boolean frameFailed = false;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat timeFormat;
    /**
     * True between the player reporting the ended state and the next restart from 0 by the play
     * button, onResume or onRestart; it decides whether those paths seek back to 0.
     */
    public boolean isPlaybackEnded;
    /**
     * Tracks the play button toggle; starts true because surfaceCreated begins playback on its
     * own.
     */
    public boolean isPlaying = true;
    public long mediaDurationMs; // 影片总时長
    /**
     * Placeholder until the onResume probe replaces it with the file's bitrate, or with 2,000,000
     * if the probe throws.
     */
    public long bitrate = 100_000L;
    public long outputBitrate; // the bitrate the quality dialog chose from the probed one
    public int frameRate;
    public long trimStartPosition; // 裁剪起始位置（毫秒）
    public long trimEndPosition;    // 裁剪结束位置（毫秒）

    /**
     * Built once, on the first successful probe, and handed to VideoThumbnailTask; later resumes
     * reuse it even if mediaDurationMs changes.
     */
    public VideoBean videoBean;
    /**
     * Reset to false on each successful probe and set to true by the probe's failure path.
     */
    public boolean initFailed = false; // 初始化失败标志
    /**
     * Copies the source file off the UI thread. On API 29 and up it is always started; below that
     * it exists only when the file name contains a space, so the waits below check it for null
     * there.
     */
    private Thread copyThread;

    /**
     * Built at the end of initPlayback with a fixed message and not cancelable.
     */
    public ProgressDialog2 progressDialog;
    public ThumbnailItemDecoration itemDecoration;

    /**
     * Receives conversion progress in arg1 with what 0 and caps it at 100, so a report of 130
     * shows as 100.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0://转换进度
                {
                    if (progressDialog != null) {
                        int progress = msg.arg1;
                        if (progress <= 100) {
                            progressDialog.setProgress(progress);
                        } else {
                            progressDialog.setProgress(100);
                        }
                    }
                }
                break;
            }
        }
    };

    /**
     * Drives the playback position loop: each what-0 message updates the time label, seek bar and
     * range-bar cursor, then schedules the next run 50 ms later.
     */
    public Handler positionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    if (player != null) {
                        // The seek bar max is set from player.getDuration in milliseconds, so the
                        // position can go into it directly after the int cast.
                        long position = player.getCurrentPosition();
                        positionText.setText(timeFormat.format(position));
                        int newProgress = (int) position;
                        videoSeekBar.setProgress(newProgress);

                        if(trimRangeBar != null) {
                            trimRangeBar.setCurrentTime(newProgress);
                        }

                        // 超出裁剪终点后回到裁剪起点继续播放
                        if(mediaDurationMs != 0 && position-trimEndPosition > 15) {
                            // Example: trim end at 5000 ms and position 5020 gives 20, more than
                            // 15, so playback jumps to the trim start. While mediaDurationMs is
                            // still 0, before the onResume probe finishes, this check never fires.
                            player.seekTo(trimStartPosition);
                            player.setPlayWhenReady(true);
                        }

                        // Removing pending messages before sending keeps a single loop alive, even
                        // when the ready state is reported again and posts another message.
                        positionHandler.removeMessages(0);
                        positionHandler.sendEmptyMessageDelayed(0, 50);
                    }
                }
                break;
            }
        }
    };

    /**
     * Closes this screen with the exit animation when a local broadcast with this action arrives;
     * it is registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("RECEIVER_FINISH_ACTIVITY")) {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            }
        }
    };

    /**
     * Not read within this class.
     */
    public SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    public VideoThumbnailTask thumbnailTask;
    /**
     * Bound to the main looper, so each VideoEditInfo posted with what 0 is appended to the
     * adapter on the UI thread, whichever thread sends it.
     */
    public Handler thumbnailHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    thumbAdapter.addClip((VideoEditInfo)(msg.obj));
                }
                break;
            }
        }
    };
    /**
     * Backs the range bar's thumbnail strip; its clips are cleared each time a probe succeeds,
     * before a new thumbnail task starts.
     */
    public MusicThumbAdapter thumbAdapter;

    public SimpleDateFormat timestampFormat =  new SimpleDateFormat("HH:mm:ss.SSS");
    /**
     * Needs frameImagePath and the content view set first, as onCreate does. Any exception thrown
     * here reaches the empty catch in onCreate, and the remaining setup is skipped.
     */
    public final void initPlayback() {
        // Path of the recorded file passed in by the caller; every later path, the Uri and the
        // MediaStore lookup derive from it.
        savedMediaPath = getIntent().getStringExtra("saved_media_file");

        extension = ".mp4";
        String fileName = FileUtils.getFileName(savedMediaPath);
        // Strips the extension, so "rec 01.mp4" gives "rec 01". A name with no dot makes substring
        // throw.
        fileBaseName = fileName.substring(0, fileName.lastIndexOf("."));

        // From API 29 the file is read through a content Uri and copied to app storage; older
        // versions use the path directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // On API 29 and above the source is copied into app storage on a background thread.
            // inputPath and outputPath are set on that thread, so the frame fallback and the probe
            // wait for it before they read them.
            copyThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // inputPath is the fixed copy target that the frame fallback and the probe
                    // read; outputPath keeps the base name with the .mp4 extension set above.
                    inputPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "record_trim" + File.separator + "input.mp4";
                    outputPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "record_trim" + File.separator + fileBaseName + extension;
                    String emptyPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "emptyVideo" + File.separator + "empty.mp4";
                    // The empty template is copied to inputPath first, then overwritten by the
                    // real video below, so the target file exists before copyVideoToFile writes to
                    // it.
                    FileUtils.copyFile(emptyPath, inputPath);

                    MediaUtils.copyVideoToFile(RecordVideoTrimActivity.this, savedMediaPath, inputPath);
                }
            });
            copyThread.start();
        } else {
            // Below API 29, ffmpeg works on the original path unless it has to be renamed.
            mediaPath = savedMediaPath;
            // 路径含空格时复制到不含空格的路径
            if (FileUtils.getFileName(mediaPath).contains(" ")) {
                // The ffmpeg commands are built by joining paths into one space-separated string,
                // so a space inside the path would break that command.
                String extension = mediaPath.substring(mediaPath.lastIndexOf(".") + 1);
                renamedPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "record_trim." + extension;
                // Copied on a thread, as from Q on; the frame fallback and the probe wait for it.
                copyThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.copyFile(savedMediaPath, renamedPath);
                    }
                });
                copyThread.start();
                // mediaPath points at the copy at once, before the thread finishes, so anything
                // reading that file must join copyThread first.
                mediaPath = renamedPath;
                // Also keeps spaces out of the base name used for later output names; "rec 01"
                // becomes "rec_01".
                fileBaseName = fileBaseName.replace(" ", "_");
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            videoUri = MediaUtils.getVideoMediaUri(this, savedMediaPath);
        } else {
            videoUri = Uri.parse(savedMediaPath);
        }

        videoFrame = findViewById(R.id.video_frame);
        surfaceView = findViewById(R.id.surface_view);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeFormat = new SimpleDateFormat("mm:ss");
        btnCancel = findViewById(R.id.btn_cancel);
        btnInfo = findViewById(R.id.btn_info);
        btnPlay = findViewById(R.id.btn_play);
        btnTrim = findViewById(R.id.btn_trim);
        videoSeekBar = findViewById(R.id.video_sb);
        positionText = findViewById(R.id.video_position_text);
        durationText = findViewById(R.id.video_duration_text);

        playErrorTip = findViewById(R.id.play_error_tip);
        playErrorImage = findViewById(R.id.play_error_image);

        trimTimeText = findViewById(R.id.trim_time);
        trimRangeBar = findViewById(R.id.trim_rangebar);

        LinearLayoutManager layoutManager = new LinearLayoutManager(RecordVideoTrimActivity.this, LinearLayoutManager.HORIZONTAL, false);
        trimRangeBar.setLayoutManager(layoutManager);
        thumbAdapter = new MusicThumbAdapter(RecordVideoTrimActivity.this, 0);
        trimRangeBar.setAdapter(thumbAdapter);
        trimRangeBar.initViews();

        // The range spans the screen minus 80 dp, and the 40 dp item spacings on each side below
        // add up to the same 80 dp.
        trimRangeBar.setRangeWidth(MediaUtils.getScreenWidth()- DensityUtils.dpToPx(80));
        itemDecoration = new ThumbnailItemDecoration();
        itemDecoration.leftSpacing = DensityUtils.dpToPx(40);
        itemDecoration.rightSpacing = DensityUtils.dpToPx(40);
        trimRangeBar.addItemDecoration(itemDecoration);

        trimRangeBar.setVideoTrimRangeBarListener(RecordVideoTrimActivity.this);

        // The cancel button, back key and finish broadcast all close the screen the same way, with
        // no enter animation and activity_out as the exit.
        btnCancel.setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
        });
        btnInfo.setOnClickListener(v -> {
            try {
                // Queries every video in external MediaStore and matches rows by their DATA path,
                // so a file that was never indexed leaves the fields from an earlier click, or
                // null.
                Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN}, null, null, null);
                File file = new File(savedMediaPath);
                while (cursor != null && cursor.moveToNext()) {
                    // Each matching row overwrites the fields, so if several rows share the path,
                    // the last one wins.
                    if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).equals(file.getPath())) {
                        displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                        dateTaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                        sizeText = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                        durationMs = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        dataPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    }
                }
                // The cursor is closed only here, so an exception thrown during iteration skips
                // the close and falls to the empty catch.
                if (cursor != null) cursor.close();
                View view = View.inflate(RecordVideoTrimActivity.this, R.layout.dialog_detail, null);
                TextView titleView = view.findViewById(R.id.title);
                TextView addressView = view.findViewById(R.id.address);
                addressView.setVisibility(View.GONE);
                TextView timeView = view.findViewById(R.id.time);
                TextView widthView = view.findViewById(R.id.width);
                TextView heightView = view.findViewById(R.id.height);
                TextView durationView = view.findViewById(R.id.duration);
                durationView.setVisibility(View.VISIBLE);
                TextView sizeInfoView = view.findViewById(R.id.size);
                TextView pathView = view.findViewById(R.id.path);
                LinearLayout okLayout = view.findViewById(R.id.ok);

                // Drops the extension from the display name; "clip.mp4" is shown as "clip".
                if (displayName != null && displayName.contains(".")) {
                    displayName = displayName.substring(0, displayName.lastIndexOf("."));
                }
                titleView.setText(getResources().getString(R.string.image_title) + ": " + displayName);
                // dateTaken is epoch milliseconds as text; a null or non-numeric value makes
                // Long.valueOf throw, and the label then reads failure.
                try {
                    timeView.setText(getResources().getString(R.string.image_time) + ": " + dateFormat.format(Long.valueOf(dateTaken)));
                } catch (Exception e) {
                    timeView.setText(getResources().getString(R.string.image_time) + ": failure");
                }
                if (frameFailed) {
                    widthView.setText(getResources().getString(R.string.image_width) + ": " + Math.round(0f));
                    heightView.setText(getResources().getString(R.string.image_height) + ": " + Math.round(0f));
                    durationView.setText("Duration: 00:00");
                } else {
                    widthView.setText(getResources().getString(R.string.image_width) + ": " + Math.round(videoWidth));
                    heightView.setText(getResources().getString(R.string.image_height) + ": " + Math.round(videoHeight));
                    // MediaStore duration is preferred; if it is 0, the probed length is shown.
                    // mm:ss formatting of a Date keeps only minutes and seconds, so 3,725,000 ms
                    // shows as 02:05.
                    if (durationMs != 0) {
                        durationView.setText("Duration: " + timeFormat.format(new Date(durationMs)));
                    } else {
                        durationView.setText("Duration: " + timeFormat.format(new Date(mediaDurationMs)));
                    }
                }
                if (sizeText == null) {
                    sizeInfoView.setText(getResources().getString(R.string.image_size) + ": failure");
                } else if (Long.valueOf(sizeText) / 1024 > 1024) {
                    sizeInfoView.setText(getResources().getString(R.string.image_size) + ": " + Long.valueOf(sizeText) / 1024 / 1024 + " MB");
                } else {
                    sizeInfoView.setText(getResources().getString(R.string.image_size) + ": " + Long.valueOf(sizeText) / 1024 + " KB");
                }
                pathView.setText(getResources().getString(R.string.image_path) + ": " + dataPath);
                Dialog dialog = new Dialog(RecordVideoTrimActivity.this);
                dialog.setContentView(view);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Looks up the platform title divider by name and makes it transparent if the
                // dialog has one.
                int dividerId = this.getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = dialog.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(Color.TRANSPARENT);
                }
                okLayout.setOnClickListener(v1 -> dialog.dismiss());
                dialog.show();
                // Width and gravity are applied after show, once the dialog window exists; the
                // dialog closes with the back key but not by an outside tap.
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = Math.round(DensityUtils.dpToPx(330));
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER_VERTICAL;
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setAttributes(params);
            } catch (Exception ignore) {
            }
        });
        btnPlay.setOnClickListener(v -> {
            // After the clip has ended, a press restarts from 0 following a 400 ms delay;
            // otherwise it toggles play and pause at once.
            if (isPlaybackEnded) {
                getWindow().getDecorView().postDelayed(() -> {
                    isPlaybackEnded = false;
                    isPlaying = true;
                    if (player != null) {
                        player.seekTo(0);
                        player.setPlayWhenReady(true);
                    }
                    if (btnPlay != null)
                        btnPlay.setImageResource(R.drawable.stop);//暂停
                }, 400);
            } else {
                // Only playWhenReady changes, so the position loop keeps running while paused and
                // still tracks seeks.
                if (isPlaying) {
                    isPlaying = false;

                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                    if (btnPlay != null)
                        btnPlay.setImageResource(R.drawable.play);//播放
                } else {
                    isPlaying = true;
                    if (player != null) {
                        player.setPlayWhenReady(true);
                    }
                    if (btnPlay != null)
                        btnPlay.setImageResource(R.drawable.stop);//暂停
                }
            }
        });

        // Opens the quality dialog with this activity as its host; failures while showing it are
        // ignored, so the button then does nothing.
        btnTrim.setOnClickListener(v -> {
            RecordVideoTrimActivity activity = RecordVideoTrimActivity.this;
            try {
                RecordQualityDialog trimDialog = new RecordQualityDialog(activity);
                trimDialog.setCancelable(true);
                trimDialog.setCanceledOnTouchOutside(false);
                trimDialog.host = activity;
                trimDialog.show();
                WindowManager.LayoutParams params = trimDialog.getWindow().getAttributes();
                // Widens the dialog to the screen width minus 20 dp, after show, when its window
                // attributes exist.
                params.width = MediaUtils.getScreenWidth() - DensityUtils.dpToPx(20);
                trimDialog.getWindow().setAttributes(params);
            } catch (Exception ignored) {
            }
        });

        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (player != null) {
                        // Progress is in milliseconds because the bar max is the player duration,
                        // so dragging to 12000 seeks to 12 s and resumes playing.
                        player.seekTo(progress);
                        player.setPlayWhenReady(true);
                        isPlaying = true;
                        isPlaybackEnded = false;
                        if (btnPlay != null)
                            btnPlay.setImageResource(R.drawable.stop);//暂停
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // The first frame sets the aspect ratio of the video area and gives the error image its
        // picture.
        Bitmap bitmap;
        try {
            frameFailed = false;

            // From API 29 the retriever reads through the content Uri, since direct file paths may
            // not be readable there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(this, MediaUtils.getVideoMediaUri(this, this.savedMediaPath));
                bitmap = media.getFrameAtTime();
                media.release();
            } else {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(savedMediaPath);
                bitmap = media.getFrameAtTime();
                media.release();
            }

        } catch (Exception e2) {
            try {

                // A successful ffmpeg grab leaves frameFailed false; only the inner catch below
                // sets it.
                frameFailed = false;

                // 用 ffmpeg 截取第 2 秒的画面
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On API 29 and above the command reads inputPath once the copy thread is done.
                    copyThread.join();
                    // Waits for the copy so inputPath is set and its file is complete; the frame
                    // goes to frameImagePath, which onCreate sets before initPlayback.
                    String cmd = " -y -i " + inputPath + " -f image2 -ss 00:00:02 -vframes 1 " + frameImagePath;

                    // The return code is only logged; success is judged afterwards by whether the
                    // image file decodes.
                    int rc = app.ffmpeg.CommandParser.splitArguments(cmd);
                    if (rc == 0) {
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                } else {
                    // copyThread is null here when the path had no space and no copy was made.
                    if (copyThread != null) {
                        copyThread.join();
                    }
                    String cmd = " -y -i "+ mediaPath +" -f image2 -ss 00:00:02 -vframes 1 "+frameImagePath;
                    int rc = app.ffmpeg.CommandParser.splitArguments(cmd);

                    if (rc == 0) {
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                }

                // If ffmpeg wrote no file, decodeFile returns null, the next line throws, and the
                // catch below takes the blank-bitmap path.
                bitmap = BitmapFactory.decodeFile(frameImagePath);
                // A mutable copy goes to the error image, which becomes visible if the player
                // fails; the temporary JPEG is then deleted.
                playErrorImage.setImageBitmap(bitmap.copy(bitmap.getConfig(), true));
                FileUtils.deleteFile(frameImagePath);

            } catch (Exception e) {
                frameFailed = true;
                // A blank 1080x1920 frame still gives the sizing below a ratio of 1920/1080, so
                // the video area is drawn as portrait.
                bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.RGB_565);
            }
        }

        // Example: a 720x1280 frame gives a ratio of about 1.78; on a 1080 px wide screen the
        // frame becomes 1080 by 1920.
        videoWidth = bitmap.getWidth() * 1.0f;
        videoHeight = bitmap.getHeight() * 1.0f;
        float ratio = videoHeight / videoWidth;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = Math.round(getResources().getDisplayMetrics().widthPixels * ratio);
        videoFrame.setLayoutParams(params);
        // Playback starts only when the surface exists, in surfaceCreated; this registration is
        // what connects the two.
        surfaceView.getHolder().addCallback(this);

        // The error views and toast are for a player that cannot be set up; playback errors
        // later come through onPlayerError.
        try {
            // Only errors while building or preparing the player are caught here; errors during
            // playback arrive later in onPlayerError.
            player = new SimpleExoPlayer.Builder(this).build();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();//提取刚刚加载的数据为视频和音频轨
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(videoUri));
            // The listener is added after prepare; state changes such as ready then arrive in
            // onPlayerStateChanged.
            player.prepare(videoSource);
            player.addListener(this);

        } catch (Exception e) {
            btnPlay.setImageResource(R.drawable.play);//播放
            playErrorTip.setVisibility(View.VISIBLE);
            playErrorImage.setVisibility(View.VISIBLE);
            ToastUtils.makeText(this, "Play Error!", Toast.LENGTH_SHORT).show();
        }
        // Created here and not shown in this class; progressHandler updates it when it receives
        // progress messages.
        progressDialog = new ProgressDialog2(this);
        progressDialog.setCancelable(false);
        TextView tipView = progressDialog.messageView;
        if (tipView != null) {
            tipView.setText("Triming videoeditor, please wait ...");
        }
    }

    /*监听播放状态*/
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The cases match ExoPlayer's idle, buffering, ready and ended state values; only ready
        // and ended do anything here.
        switch (playbackState) {
            case 1: // 空闲
                break;
            case 2: // 缓冲中

                break;
            case 3: // 就绪
                // The seek bar max becomes the duration in milliseconds, and the position loop
                // starts. This can run on each transition back to ready, such as after a seek, and
                // the loop removes duplicates.
                if (player != null) {
                    long duration = player.getDuration();
                    long position = player.getCurrentPosition();
                    positionText.setText(timeFormat.format(position));
                    durationText.setText(timeFormat.format(duration));

                    videoSeekBar.setMax((int) duration);
                    videoSeekBar.setProgress((int) position);

                    positionHandler.sendEmptyMessageDelayed(0, 0);
                }
                break;
            case 4: { // 播放结束
                if (btnPlay != null)
                    btnPlay.setImageResource(R.drawable.play);//播放
                // The flag makes the next play press, or onResume, restart from 0 instead of
                // toggling.
                isPlaybackEnded = true;
                // 结束视频播放
                getWindow().getDecorView().postDelayed(() -> {
                    // The delay lets the loop run for one more second after the end so the final
                    // position is shown, and then it stops.
                    if (positionHandler != null)
                        positionHandler.removeMessages(0);
                }, 1000);
            }
            break;
            default:
                break;
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the new surface and starts from 0; onRestart also attaches the surface when it
        // rebuilds the player.
        if (player != null) {
            player.setVideoSurface(holder.getSurface());
            player.seekTo(0);
            player.setPlayWhenReady(true);

            positionText.setText(timeFormat.format(0L));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // Releases the player and shows the error tip, the grabbed frame and a toast; with player
        // null, the null-guarded calls elsewhere do nothing.
        try {
            releasePlayer();
            btnPlay.setImageResource(R.drawable.play);//播放
            playErrorTip.setVisibility(View.VISIBLE);
            playErrorImage.setVisibility(View.VISIBLE);
            ToastUtils.makeText(this, "Play Error!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    /**
     * Releases the player, removes this listener and clears the field, so repeated calls do
     * nothing.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player.removeListener(this);
            player = null;
        }
    }


    @Override
    public void onPositionDiscontinuity(int value) {

    }

    @Override
    public void onLoadingChanged(boolean enabled) {

    }

    @Override
    public void onItemClick(BubbleHandleView bubbleView) {

    }

    @Override
    public void onLeftHandleMoved(int leftPx) {
        // The value is stored directly as the trim start in milliseconds, the unit that seekTo and
        // the position loop use. The label shows the selected length over the full length.
        trimStartPosition = leftPx;
        // Example: start 2000 and end 10000 on a 30000 ms clip shows the length of 8000 ms over
        // the length of 30000 ms.
        trimTimeText.setText(MediaUtils.formatDuration(trimEndPosition - trimStartPosition) + " / " + MediaUtils.formatDuration(mediaDurationMs));
        if (player != null) {
            player.seekTo(trimStartPosition);
        }
    }

    @Override
    public void onRightHandleMoved(int rightPx) {
        // Moving the end handle also seeks to the trim start, so playback restarts the selected
        // range from its beginning.
        trimEndPosition = rightPx;
        trimTimeText.setText(MediaUtils.formatDuration(trimEndPosition - trimStartPosition) + " / " + MediaUtils.formatDuration(mediaDurationMs));
        if (player != null) {
            player.seekTo(trimStartPosition);
        }
    }

    @Override
    public void onSplitMoved(int startPx) {
        // The split position goes straight to seekTo as a time in milliseconds.
        if (player != null) {
            player.seekTo(startPx);
        }
    }

    /**
     * Any exception during setup, including those from initPlayback, is swallowed, so the screen
     * may stay partly set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // 广播，用来关闭Activity
            //注册广播
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("RECEIVER_FINISH_ACTIVITY");
            // Registered before anything that can throw, so onDestroy's unregister always has a
            // registered receiver to remove.
            LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);

            // Must be set before initPlayback, whose ffmpeg fallback writes the frame here.
            frameImagePath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "videoeditor.jpg";
            setContentView(R.layout.activity_record_video_trim);
            // The content view must be set before this call, because initPlayback looks up every
            // view.
            initPlayback();
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {

        }
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean value) {

    }

    @Override
    public void onRepeatModeChanged(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The player is released before the handler messages are cleared; the loop checks
            // player for null, so a message already queued does nothing.
            releasePlayer();
            videoUri = null;

            if (positionHandler != null) {
                positionHandler.removeMessages(0);
            }

            if (finishReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            }

        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the same exit animation as the cancel button; other keys get the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Ends analytics page tracking, then pauses playback unless the clip has already ended, so
        // that onResume can tell which way to resume.
        super.onPause();
        MobclickAgent.onPageEnd("RecordVideoTrimActivity");
        MobclickAgent.onPause(this);
        if (!isPlaybackEnded) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            if (btnPlay != null) btnPlay.setImageResource(R.drawable.play);
        }
    }

    @Override
    public void onRestart() {
        // The player is rebuilt from videoUri and attached to the surface holder's existing
        // surface, then starts again from 0.
        super.onRestart();
        // 释放掉播放器重新播放
        releasePlayer();
        player = new SimpleExoPlayer.Builder(this).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();//提取刚刚加载的数据为视频和音频轨
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(videoUri));
        player.prepare(videoSource);
        player.addListener(this);
        player.setVideoSurface(surfaceView.getHolder().getSurface());
        player.seekTo(0);
        player.setPlayWhenReady(true);
        isPlaying = true;
        isPlaybackEnded = false;
    }


    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("RecordVideoTrimActivity");
        MobclickAgent.onResume(this);
        // An ended clip restarts from 0; otherwise playback resumes where it was paused.
        if (isPlaybackEnded) {
            if (player != null) {
                player.seekTo(0);
                player.setPlayWhenReady(true);
            }
            isPlaying = true;
            isPlaybackEnded = false;
            if (btnPlay != null) btnPlay.setImageResource(R.drawable.stop);
        } else {
            if (player != null) {
                player.setPlayWhenReady(true);
            }
            if (btnPlay != null) btnPlay.setImageResource(R.drawable.stop);
        }
        // 获取到时常
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread because it waits for copyThread and probes the file with
                // ffmpeg; the results are applied to views through runOnUiThread.
                try {
                    app.ffmpeg.MediaInformation info;
                    // Waits for the copy before probing, so the file is complete when its
                    // information is read; from API 29 the probe reads inputPath, otherwise
                    // mediaPath.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (copyThread != null) {
                            copyThread.join();
                        }
                        info = app.ffmpeg.MediaInformationParser.getMediaInformation(inputPath);

                        String time = info.getDuration();
                        // The duration is in seconds as text: "12.345" gives 12345 ms and "12"
                        // gives 12000 ms. A null or non-numeric value throws and takes the failure
                        // path.
                        if (time != null && time.contains(".")) {
                            mediaDurationMs = (long) (Float.parseFloat(time) * 1000);
                        } else {
                            mediaDurationMs = Long.valueOf(info.getDuration()) * 1000;
                        }
                        // A missing or non-numeric bitrate throws here too, after the duration has
                        // already been stored.
                        bitrate = Long.valueOf(info.getBitrate());
                    } else {
                        if (copyThread != null) {
                            copyThread.join();
                        }
                        info = app.ffmpeg.MediaInformationParser.getMediaInformation(mediaPath);

                        String time = info.getDuration();
                        if (time != null && time.contains(".")) {
                            mediaDurationMs = (long) (Float.parseFloat(time) * 1000);
                        } else {
                            mediaDurationMs = Long.valueOf(info.getDuration()) * 1000;
                        }
                        bitrate = Long.valueOf(info.getBitrate());
                    }

                    // Each successful resume resets the trim range to the whole clip and restarts
                    // thumbnail generation.
                    RecordVideoTrimActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initFailed = false;
                            // Built only once, with the path and the first probed duration, and
                            // starting at offset 0.
                            if (videoBean == null) {
                                videoBean = new VideoBean();
                                videoBean.mediaPath = savedMediaPath;
                                videoBean.duration = mediaDurationMs;
                                videoBean.startTimeInUrl = 0;
                            }

                            trimTimeText.setText(MediaUtils.formatDuration(mediaDurationMs) + " / " + MediaUtils.formatDuration(mediaDurationMs));

                            // Clears the old thumbnails before a new task sends clips through
                            // thumbnailHandler.
                            thumbAdapter.clips.clear();
                            trimRangeBar.setDuration(mediaDurationMs);
                            trimRangeBar.setTrimStartTime(0);
                            trimRangeBar.setTrimEndTime(mediaDurationMs);
                            trimStartPosition = 0;
                            // The trim range now covers the whole clip, so the position loop only
                            // wraps around at the end of the clip.
                            trimEndPosition = mediaDurationMs;

                            // totalCount = rangeBarWidth / 一个图片所占宽度
                            int totalThumbCount = (MediaUtils.getScreenWidth()- DensityUtils.dpToPx(80))/8+1;
                            try {
                                // Example: with a range width of 800 px, (800 / 8) + 1 gives 101
                                // thumbnails. Frames are written under the tempPics folder in app
                                // storage.
                                thumbnailTask = new VideoThumbnailTask(RecordVideoTrimActivity.this, 50, 50, thumbnailHandler, videoBean, getExternalFilesDir(null).getAbsolutePath()+File.separator +"VideoEditor"+File.separator+"tempPics", 0L, 8, totalThumbCount, 0);
                                thumbnailTask.start();
                            } catch (Exception ignored) {

                            }
                        }
                    });
                } catch (Exception e) {
                    // Any probe failure hides the range bar and trim label; mediaDurationMs stays
                    // 0, so the position loop never wraps.
                    RecordVideoTrimActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initFailed = true;
                            // The fallback bitrate for the quality dialog when the probe failed.
                            bitrate = 2_000_000L;
                            trimTimeText.setVisibility(View.GONE);
                            trimRangeBar.setVisibility(View.GONE);
                            ToastUtils.makeText(RecordVideoTrimActivity.this, "Initialization failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();

    }

    @Override
    @Deprecated
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onSeekProcessed() {

    }
}
