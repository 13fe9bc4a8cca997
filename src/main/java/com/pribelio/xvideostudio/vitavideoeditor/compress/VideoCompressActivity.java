/*
 * Previews one video, lets the user choose a trim range, and opens a quality dialog for
 * compressing it. setupViews reads the input path from the intent and starts a background copy of
 * the file. It then grabs one frame to size the preview and builds the player. onResume probes the
 * working file with FFprobe on another thread, which first joins that copy thread, and then fills
 * in the duration, bitrate, trim bar and thumbnails. leftTime and rightTime are shared by the
 * trim-bar callbacks and the position handler, which keeps playback inside that range by checking
 * every 50 ms.
 */
package com.pribelio.xvideostudio.vitavideoeditor.compress;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.view.ViewGroup;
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

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFprobe;
import app.ffmpeg.MediaInformation;
import com.google.android.exoplayer2.ExoPlaybackException;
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
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;

import app.model.VideoBean;
import app.editor.adapter.MusicThumbAdapter;
import app.model.VideoEditInfo;
import common.editor.video.app.task.VideoThumbnailTask;
import app.common.dialog.CompressQualityDialog;
import app.common.dialog.ThumbnailItemDecoration;
import com.umeng.analytics.MobclickAgent;
import app.helper.ViewStringHelper;
import app.common.base.dialog.ProgressDialog2;
import app.music.model.toast.ToastUtils;
import app.util.DensityUtils;
import app.util.FileUtils;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.view.BubbleHandleView;
import com.pribelio.xvideostudio.vitavideoeditor.view.VideoTrimRangeBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own surface callback, player event listener, quality-dialog host and trim-bar
 * listener, so all of these callbacks read and write this activity's fields directly.
 */
public class VideoCompressActivity extends AppCompatActivity implements SurfaceHolder.Callback, Player.EventListener, CompressQualityDialog.CompressHost, VideoTrimRangeBar.VideoTrimListener {
    public VideoTrimRangeBar trimRangeBar;
    public MusicThumbAdapter thumbAdapter;
    public ThumbnailItemDecoration itemDecoration;
    public TextView timeText;
    /**
     * Start and end of the chosen trim range in milliseconds. A successful probe sets them to 0
     * and the probed duration, the trim handles move them afterwards, and positionHandler reads
     * them to loop playback.
     */
    public long rightTime, leftTime;
    /**
     * Thumbnail job started after each successful probe; the clips it produces arrive through
     * thumbnailHandler.
     */
    public VideoThumbnailTask thumbnailTask;

    /**
     * Stores the new start and rewrites the time label as the selected length, then " / ", then
     * the total length. It then seeks the preview to the new start. Example: start 2000 and end
     * 10000 put a selected length of 8000 ms before the " / ".
     */
    @Override
    public void onLeftHandleMoved(int timeMs) {
        leftTime = timeMs;
        TextView textView = timeText;
        StringBuilder stringBuilder = new StringBuilder().append(MediaUtils.formatDuration(rightTime - leftTime)).append(" / ");
        ViewStringHelper.appendConvertedText(
                videoDuration, stringBuilder, textView);
        if (player != null) {
            player.seekTo(leftTime);
        }
    }

    /**
     * Stores the new end and refreshes the label the same way as onLeftHandleMoved; the seek
     * target is the range start held in leftTime.
     */
    @Override
    public void onRightHandleMoved(int timeMs) {
        rightTime = timeMs;
        TextView textView = timeText;
        StringBuilder stringBuilder = new StringBuilder().append(MediaUtils.formatDuration(rightTime - leftTime)).append(" / ");
        ViewStringHelper.appendConvertedText(
                videoDuration, stringBuilder, textView);
        if (player != null) {
            player.seekTo(leftTime);
        }
    }

    /**
     * Seeks the preview to the split handle's time and leaves leftTime and rightTime untouched.
     */
    @Override
    public void onSplitMoved(int timeMs) {
        if (player != null) {
            player.seekTo(timeMs);
        }
    }

    @Override
    public void onItemClick(BubbleHandleView view) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * The one preview player. setupViews and onRestart build it and releasePlayer sets it to null,
     * which is why each use checks for null first.
     */
    public SimpleExoPlayer player;
    /**
     * Path that FFprobe reads below Q: the input path itself, or convertedPath when the file name
     * contains a space.
     */
    public String workPath;
    /**
     * Taken from the "saved_media_file" intent extra; the base name, the work copies and the
     * playback URI all derive from it.
     */
    public String inputFilePath;
    public VideoBean videoBean;
    /**
     * Space-free copy of the input, made only below Q.
     */
    public String convertedPath;
    /**
     * Set on the Q copy thread to a file in the compress folder, named baseName followed by
     * extension.
     */
    public String outputPath;
    public Uri videoUri;
    /**
     * Input file name without its extension; in the pre-Q copy case its spaces become underscores.
     */
    public String baseName;
    public String extension;
    /**
     * Length in milliseconds from FFprobe. It stays 0 until a probe succeeds, and while it is 0
     * the range check in positionHandler does not run.
     */
    public long videoDuration;
    /**
     * Set only when neither the frame grab nor the FFmpeg fallback produced a frame; the info
     * dialog then shows zero width, height and duration.
     */
    public boolean frameLoadFailed = false;
    /**
     * Starts at 100000, is replaced by the probed bitrate, or is set to 2000000 when probing
     * fails.
     */
    public long bitrate = 100000;
    /** The size ("1280x720") and frame rate the quality dialog chose, read by CompressRunnable. */
    public String outputSize;
    public int frameRate;
    /** The bitrate the quality dialog chose from the probed one, read by CompressRunnable. */
    public long outputBitrate;
    /**
     * Set by the probe in onResume: true after a failure, false after a success.
     */
    public boolean initFailed = false;

    public FrameLayout videoFrame;
    public SurfaceView surfaceView;
    public ImageView cancelButton, infoButton, playButton;
    public TextView compressButton;
    public SeekBar seekBar;
    public TextView positionText, durationText;
    public LinearLayout playErrorTip;
    public ImageView playErrorImage;

    /**
     * dateFormat renders the taken date in the info dialog; timeFormat renders player positions
     * and durations as minutes and seconds.
     */
    public SimpleDateFormat dateFormat, timeFormat;
    /**
     * Work copy used from Q on. It is written by copyThread, so every reader joins that thread
     * first.
     */
    public String inputCopyPath;
    /**
     * Background copy of the input. Below Q it is null when the name has no space, which is why
     * readers test it before joining.
     */
    private Thread copyThread;

    /**
     * Pixel size of the grabbed frame. It sets the preview's aspect ratio and is shown in the info
     * dialog.
     */
    public float frameWidth, frameHeight;

    /**
     * Temporary JPEG for the FFmpeg frame fallback. onCreate sets it before setupViews runs,
     * because that fallback writes to this path.
     */
    public String thumbnailPath;

    /**
     * Non-cancelable progress dialog whose value progressHandler sets.
     */
    public ProgressDialog2 progressDialog;
    /**
     * A what-0 message carries a percentage in arg1; values above 100 are clamped, so 120 shows as
     * 100.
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
     * One position tick: a what-0 message updates the position label, the seek bar and
     * trimRangeBar.setCurrentTime, then schedules the next tick 50 ms later. Pending what-0
     * messages are removed before rescheduling, so only one tick stays queued even when
     * STATE_READY sends another.
     */
    public Handler positionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (player != null) {
                    long position = player.getCurrentPosition();
                    ViewStringHelper
                            .setFormattedDateText(position, timeFormat, positionText);
                    seekBar.setProgress((int) position);
                    if (trimRangeBar!=null){
                        trimRangeBar.setCurrentTime((int) position);
                    }
                    // Once a duration is known and playback has run more than 15 ms past the range
                    // end, it jumps back to the range start and keeps playing. With a range of
                    // 2000 to 10000, a position of 10020 triggers a seek to 2000.
                    if (videoDuration != 0 && position - rightTime > 15) {
                        player.seekTo(leftTime);
                        player.setPlayWhenReady(true);
                    }
                    positionHandler.removeMessages(0);
                    positionHandler.sendEmptyMessageDelayed(0, 50);
                }
            }
        }

    };
    /**
     * Closes this screen with the exit animation when the local "RECEIVER_FINISH_ACTIVITY"
     * broadcast arrives. It is registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String mAction = intent.getAction();
                if (mAction != null && mAction.equals("RECEIVER_FINISH_ACTIVITY")) {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            }
        }
    };
    public SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Bound to the main looper, so clips reach thumbAdapter on the UI thread whichever thread
     * sends them.
     */
    public Handler thumbnailHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==0){
                VideoEditInfo clip = (VideoEditInfo) msg.obj;
                thumbAdapter.addClip(clip);
            }
        }
    };
    public SimpleDateFormat timestampFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    /**
     * Filled from the media store row whose DATA column equals the input path when the info button
     * is tapped.
     */
    public String displayName;
    public String dateTaken;
    public String fileSize;
    public long mediaDurationMs;
    public String dataPath;

    /**
     * Does nothing when no player exists, so onRestart, onDestroy and onPlayerError can each call
     * it without checking.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player.removeListener(this);
            player = null;
        }
    }

    /**
     * Must run after setContentView, since it looks up every view. Paths are set first, then views
     * and listeners. The frame grab then sizes the preview, and the player is built last.
     */
    public final void setupViews() {
        Intent intent = getIntent();
        inputFilePath = intent.getStringExtra("saved_media_file");
        extension = ".mp4";
        String baseFilename = FileUtils.getFileName(inputFilePath);
        // The file name must contain a dot: "my clip.mov" gives "my clip".
        baseName = baseFilename.substring(0, baseFilename.lastIndexOf("."));
        // From Q on, the work file is input.mp4 under app storage. A bundled empty.mp4 is first
        // copied there, and then the source is written into it through MediaUtils.copyVideoToFile.
        // This runs on a background thread; the frame fallback and the probe in onResume wait for
        // it before they read inputCopyPath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            copyThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Assigned inside the thread, so the field stays null until the thread runs;
                    // the code that reads it joins copyThread first.
                    inputCopyPath = getExternalFilesDir(null).getAbsolutePath() + File.separator
                            + "VideoEditor" + File.separator + "compress" + File.separator
                            + "input.mp4";
                    outputPath = getExternalFilesDir(null).getAbsolutePath() + File.separator
                            + "VideoEditor" + File.separator + "compress" + File.separator
                            + baseName + extension;
                    String s = getExternalFilesDir(null).getAbsolutePath() + File.separator + "emptyVideo" + File.separator + "empty.mp4";
                    FileUtils.copyFile(s, inputCopyPath);
                    MediaUtils.copyVideoToFile(
                            VideoCompressActivity.this, inputFilePath, inputCopyPath);
                }
            });
            copyThread.start();
        } else {
            workPath = inputFilePath;
            String workName = FileUtils.getFileName(workPath);
            // files whose names contain spaces are worked on through a copy without them
            if (workName.contains(" ")) {
                // This local shadows the extension field, which stays ".mp4". Example: ".../a
                // b.mov" gives a convertedPath of "compress.mov" in the app files folder.
                String extension = workPath.substring(workPath.lastIndexOf(".") + 1);
                convertedPath = getExternalFilesDir(null).getAbsolutePath() + File.separator
                        + "compress" + "." + extension;
                // Copied on a thread, as from Q on; the probe waits for it.
                copyThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.copyFile(inputFilePath, convertedPath);
                    }
                });
                copyThread.start();
                // workPath points at the copy at once, even while the copy may still be running;
                // the probe in onResume joins copyThread before reading it.
                workPath = convertedPath;
                // "my clip" becomes "my_clip".
                baseName = baseName.replace(" ", "_");
            }
        }
        // From N on, a file path cannot be handed to the player as a raw file URI, so a URI comes
        // from MediaUtils.getVideoMediaUri instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Both the playback source and the info dialog's path comparison start from
            // inputFilePath; only the player uses videoUri.
            videoUri = MediaUtils.getVideoMediaUri(this, inputFilePath);
        } else {
            videoUri = Uri.parse(inputFilePath);
        }
        videoFrame = findViewById(R.id.video_frame);
        surfaceView = findViewById(R.id.surface_view);


        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeFormat = new SimpleDateFormat("mm:ss");

        cancelButton = findViewById(R.id.btn_cancel);
        infoButton = findViewById(R.id.btn_info);
        playButton = findViewById(R.id.btn_play);
        compressButton = findViewById(R.id.btn_compress);
        seekBar = findViewById(R.id.video_sb);
        positionText = findViewById(R.id.video_position_text);
        durationText = findViewById(R.id.video_duration_text);

        playErrorTip = findViewById(R.id.play_error_tip);
        playErrorImage = findViewById(R.id.play_error_image);

        timeText = findViewById(R.id.trim_time);
        trimRangeBar = findViewById(R.id.trim_rangebar);

        // The trim bar is a horizontal list of thumbnails. Its range width is the screen width
        // minus 80 dp, which matches the 40 dp spacing the decoration adds on each side.
        trimRangeBar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbAdapter = new MusicThumbAdapter(this, 0);
        trimRangeBar.setAdapter(thumbAdapter);
        trimRangeBar.initViews();

        trimRangeBar.setRangeWidth(MediaUtils.getScreenWidth() - DensityUtils.dpToPx(80.0f));
        itemDecoration = new ThumbnailItemDecoration();
        itemDecoration.leftSpacing = DensityUtils.dpToPx(40.0f);
        itemDecoration.rightSpacing = DensityUtils.dpToPx(40.0f);
        trimRangeBar.addItemDecoration(itemDecoration);
        trimRangeBar.setVideoTrimRangeBarListener(this);

        // Leaves with the same exit animation as the back key and the finish broadcast.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        });

        // Builds the info dialog from the media store row for the input plus the frame size and
        // duration known here. Any exception leaves the dialog unshown.
        infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Context applicationContext = getApplicationContext();
                    ContentResolver resolver = applicationContext.getContentResolver();
                    String[] STORE_IMAGES = {
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.WIDTH,
                            MediaStore.Video.Media.HEIGHT,
                            MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.DATE_TAKEN

                    };
                    // Scans every video row; when several rows match, the values from the last one
                    // remain.
                    Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            STORE_IMAGES, null, null, null);
                    File file = new File(inputFilePath);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String file_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            // The match is an exact string comparison. When no row matches, the
                            // fields keep values from an earlier tap or stay null, and the checks
                            // below fall back.
                            if (file_path.equals(file.getPath())) {
                                displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                                dateTaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                                fileSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                                mediaDurationMs = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                dataPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            }
                        }
                        cursor.close();
                    }

                    View view = View.inflate(VideoCompressActivity.this, R.layout.dialog_detail, null);
                    TextView title = view.findViewById(R.id.title);
                    TextView address = view.findViewById(R.id.address);
                    TextView time = view.findViewById(R.id.time);
                    TextView width = view.findViewById(R.id.width);
                    TextView height = view.findViewById(R.id.height);
                    TextView duration = view.findViewById(R.id.duration);
                    duration.setVisibility(View.VISIBLE);
                    TextView size = view.findViewById(R.id.size);
                    TextView path = view.findViewById(R.id.path);
                    LinearLayout ok = view.findViewById(R.id.ok);

                    // "holiday.mp4" becomes "holiday"; a name without a dot is kept whole.
                    if (displayName != null) {
                        if (displayName.contains(".")) {
                            displayName = displayName.substring(0, displayName.lastIndexOf("."));
                        }
                    }
                    title.setText(getResources().getString(R.string.image_title) + ": " + displayName);

                    address.setVisibility(View.GONE);

                    // DATE_TAKEN holds epoch milliseconds as text; a null or non-numeric value
                    // lands in the catch and shows "failure".
                    try {
                        time.setText(getResources().getString(R.string.image_time) + ": " + dateFormat.format(Long.valueOf(dateTaken)));
                    } catch (Exception e) {
                        time.setText(getResources().getString(R.string.image_time) + ": " + "failure");
                    }
                    if (frameLoadFailed) {
                        width.setText(getResources().getString(R.string.image_width) + ": " + Math.round(0.0f));
                        height.setText(getResources().getString(R.string.image_height) + ": " + Math.round(0.0f));
                        duration.setText("Duration" + ": " + "00:00");

                    } else {
                        width.setText(getResources().getString(R.string.image_width) + ": " + Math.round(frameWidth));
                        height.setText(getResources().getString(R.string.image_height) + ": " + Math.round(frameHeight));
                        // Prefers the media store duration and uses the probed one when the store
                        // gave 0. With timeFormat "mm:ss", 95000 ms shows as "01:35".
                        if (mediaDurationMs != 0) {
                            duration.setText("Duration" + ": " + timeFormat.format(new Date(mediaDurationMs)));

                        } else {
                            duration.setText("Duration" + ": " + timeFormat.format(new Date(videoDuration)));
                        }
                    }

                    if (fileSize == null) {
                        size.setText(getResources().getString(R.string.image_size) + ": " + "failure");
                    } else {
                        // Uses integer division: 5,000,000 bytes is 4882 KB, which is over 1024,
                        // so it shows "4 MB"; 800,000 bytes shows "781 KB".
                        if ((Long.valueOf(fileSize) / 1024) > 1024) {
                            size.setText(getResources().getString(R.string.image_size) + ": " + Long.valueOf(fileSize) / 1024 / 1024 + " MB");

                        } else {
                            size.setText(getResources().getString(R.string.image_size) + ": " + Long.valueOf(fileSize) / 1024 + " KB");
                        }
                    }
                    path.setText(getResources().getString(R.string.image_path) + ": " + dataPath);

                    final Dialog dialog = new Dialog(VideoCompressActivity.this);
                    dialog.setContentView(view);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    // Looks up the platform title divider by its resource name and makes it
                    // transparent when the dialog has one.
                    View titleDraggerView = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                    if (null != titleDraggerView) {
                        titleDraggerView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    // Window attributes are applied after show(): a width of 330 dp and a height
                    // that wraps the content.
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = Math.round(DensityUtils.dpToPx(330.0f));
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(params);
                } catch (Exception e) {

                }
            }
        });
        // After playback has ended, waits 400 ms and then restarts from 0. Otherwise it toggles
        // between playing and paused, with isPlaying and the icon following the toggle.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playbackEnded) {
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playbackEnded = false;
                            isPlaying = true;
                            if (player != null) {
                                player.seekTo(0);
                                player.setPlayWhenReady(true);
                            }
                            if (playButton != null) {
                                playButton.setImageResource(R.drawable.stop);
                            }
                        }
                    }, 400);
                } else {
                    if (isPlaying) {
                        isPlaying = false;
                        if (player != null) {
                            player.setPlayWhenReady(false);
                        }
                        if (playButton != null) {
                            playButton.setImageResource(R.drawable.play);
                        }
                    } else {
                        isPlaying = true;
                        if (player != null) {
                            player.setPlayWhenReady(true);
                        }
                        if (playButton != null) {
                            playButton.setImageResource(R.drawable.stop);
                        }
                    }
                }
            }
        });

        // Opens the quality dialog with this activity as its host. Its width, the screen width
        // minus 20 dp, is applied after show().
        compressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CompressQualityDialog compressQuality = new CompressQualityDialog(VideoCompressActivity.this);
                    compressQuality.setCancelable(true);
                    compressQuality.setCanceledOnTouchOutside(false);
                    compressQuality.host = VideoCompressActivity.this;
                    compressQuality.show();
                    WindowManager.LayoutParams params = compressQuality.getWindow().getAttributes();
                    params.width = MediaUtils.getScreenWidth() - DensityUtils.dpToPx(20.0f);
                    compressQuality.getWindow().setAttributes(params);
                } catch (Exception e) {
                }

            }
        });

        // Only user drags seek. The position tick's own setProgress calls arrive with fromUser
        // false, so they never trigger a seek.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
                if (fromUser) {
                    if (player != null) {
                        player.seekTo(position);
                        player.setPlayWhenReady(true);
                        isPlaying = true;
                        playbackEnded = false;
                        if (playButton != null) {
                            playButton.setImageResource(R.drawable.stop);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
        // The size of this frame sets the preview's aspect ratio below.
        Bitmap bitmap = null;

        try {
            frameLoadFailed = false;
            // From Q on the frame is read through a media URI; below Q the raw path is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(VideoCompressActivity.this, MediaUtils.getVideoMediaUri(
                        VideoCompressActivity.this, inputFilePath));
                bitmap = retriever.getFrameAtTime();
                retriever.release();
            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(inputFilePath);
                bitmap = retriever.getFrameAtTime();
                retriever.release();
            }
        } catch (Exception e) {
            // Fallback: FFmpeg writes the frame at 2 s as an image to thumbnailPath. From Q on it
            // first joins copyThread, because this command reads inputCopyPath.
            int rc;
            try {
                frameLoadFailed = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    copyThread.join();
                    String commandTemp = " -y -i "
                            + inputCopyPath
                            + " -f image2 -ss 00:00:02 -vframes 1 "
                            + thumbnailPath;
                    // rc 0 is logged as success and 255 as a cancel; any other code is logged as a
                    // failure.
                    rc = FFmpeg.execute(commandTemp);
                    if (rc == 0) {
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                } else {
                    String commandTemp = " -y -i "
                            + inputFilePath + " -f image2 -ss 00:00:02 -vframes 1 " + thumbnailPath;
                    rc = FFmpeg.execute(commandTemp);
                    if (rc == 0) {
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }

                }
                // If no image was written, decodeFile returns null and the copy call throws into
                // the final fallback. On success, the frame also goes into playErrorImage and the
                // temporary file is deleted.
                bitmap = BitmapFactory.decodeFile(thumbnailPath);
                playErrorImage.setImageBitmap(bitmap.copy(bitmap.getConfig(), true));
                FileUtils.deleteFile(thumbnailPath);

            } catch (Exception e1) {
                frameLoadFailed = true;
                // Last resort: a blank 1080x1920 bitmap, which gives the preview a portrait shape.
                bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.RGB_565);
            }
        }

        // Preview width is the screen width, and the height keeps the frame's ratio. A 1920x1080
        // frame on a screen 1080 px wide gives 1080 * 1080 / 1920 = 607.5, rounded to 608.
        frameWidth = bitmap.getWidth() * 1.0f;
        frameHeight = bitmap.getHeight() * 1.0f;
        float frameRatio = frameHeight / frameWidth;
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
        frameParams.width = getResources().getDisplayMetrics().widthPixels;
        frameParams.height = Math.round(getResources().getDisplayMetrics().widthPixels * frameRatio);
        videoFrame.setLayoutParams(frameParams);

        // surfaceCreated later hands the holder's surface to the player and starts playback from
        // 0.
        surfaceView.getHolder().addCallback(this);
        player = new SimpleExoPlayer.Builder(VideoCompressActivity.this).build();
        //产生DataSource实例
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        //产生Extractor工厂类，传递给ProgressiveMediaSource用来解析多媒体文件(音频与视频分离)
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        DrmSessionManager drmSessionManager = DrmSessionManager.DUMMY;
        DefaultLoadErrorHandlingPolicy errorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        // Loads videoUri progressively, with no DRM and a continue-loading check interval of 1
        // MiB.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .setDrmSessionManager(drmSessionManager)
                .setLoadErrorHandlingPolicy(errorHandlingPolicy)
                .setContinueLoadingCheckIntervalBytes(1024 * 1024)
                .createMediaSource(videoUri);
        //设置MediaSource，并准备开始播放视频
        player.prepare(mediaSource);
        //设置事件监听
        player.addListener(this);
        // Starts with the play icon and the error views hidden; onResume then starts playback and
        // shows the stop icon.
        playButton.setImageResource(R.drawable.play);
        playErrorTip.setVisibility(View.GONE);
        playErrorImage.setVisibility(View.GONE);


        // Non-cancelable, so progressHandler alone drives what it shows.
        progressDialog = new ProgressDialog2(this);
        progressDialog.setCancelable(false);
        TextView promat = progressDialog.messageView;
        if (promat != null) {
            promat.setText("Compressing videoeditor, please wait ...");
        }


    }

    /**
     * Registers the finish receiver and sets thumbnailPath, then inflates the layout and calls
     * setupViews. Any exception in these steps is caught and dropped, and the steps after it do
     * not run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("RECEIVER_FINISH_ACTIVITY");
            LocalBroadcastManager.getInstance(VideoCompressActivity.this).registerReceiver(finishReceiver, intentFilter);

            thumbnailPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "videoeditor.jpg";
            setContentView(R.layout.activity_video_compress);
            setupViews();

            // Clears the window background drawable so only the layout draws.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
        }

    }

    /**
     * Releases the player, stops the position tick and unregisters the finish receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            releasePlayer();
            videoUri = null;
            if (positionHandler != null) {
                positionHandler.removeMessages(0);
            }
            if (finishReceiver != null) {
                LocalBroadcastManager.getInstance(VideoCompressActivity.this).unregisterReceiver(finishReceiver);
            }
        } catch (Exception e) {
        }

    }

    /**
     * The back key finishes with the exit animation and consumes the event; other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                return true;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ends the analytics page and pauses playback with the play icon; when playback has already
     * ended, the player and icon are left as they are.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoCompressActivity");
        MobclickAgent.onPause(this);
        if (!playbackEnded) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            if (playButton != null) {
                playButton.setImageResource(R.drawable.play);
            }
        }
    }

    /**
     * Builds a fresh player for videoUri and attaches the holder's current surface directly, then
     * plays from 0. surfaceCreated only fires when a surface is created, so it is not relied on
     * here.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        releasePlayer();

        player = new SimpleExoPlayer.Builder(this).build();
        //产生DataSource实例
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        //产生Extractor工厂类，传递给ProgressiveMediaSource用来解析多媒体文件(音频与视频分离)
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        DrmSessionManager drmSessionManager = DrmSessionManager.DUMMY;
        DefaultLoadErrorHandlingPolicy errorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .setDrmSessionManager(drmSessionManager)
                .setLoadErrorHandlingPolicy(errorHandlingPolicy)
                .setContinueLoadingCheckIntervalBytes(1024 * 1024)
                .createMediaSource(videoUri);
        player.prepare(mediaSource);
        player.addListener(this);
        player.setVideoSurface(surfaceView.getHolder().getSurface());
        player.seekTo(0);
        player.setPlayWhenReady(true);
        isPlaying = true;
        playbackEnded = false;
    }

    /**
     * isPlaying follows the play button toggle; playbackEnded is set on STATE_ENDED and cleared
     * whenever playback restarts.
     */
    public boolean isPlaying = true;
    public boolean playbackEnded;

    /**
     * Resumes playback, from 0 if it had ended, then starts a new probe thread every time the
     * screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VideoCompressActivity");
        MobclickAgent.onResume(this);
        if (playbackEnded) {
            if (player != null) {
                player.seekTo(0);
                player.setPlayWhenReady(true);
            }
            isPlaying = true;
            playbackEnded = false;
            if (playButton != null) {
                playButton.setImageResource(R.drawable.stop);
            }
        } else {
            if (player != null) {
                player.setPlayWhenReady(true);
            }
            if (playButton != null) {
                playButton.setImageResource(R.drawable.stop);
            }
        }

        // Joins copyThread when one exists, then reads duration and bitrate with FFprobe. On the
        // UI thread it resets the trim range to the whole video and restarts thumbnail loading.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaInformation informationTemp = null;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (copyThread != null) {
                            copyThread.join();
                        }
                        informationTemp = FFprobe.getMediaInformation(inputCopyPath);
                        String duration = informationTemp.getDuration();
                        // Duration arrives as seconds in text: "12.5" gives 12500 ms and "12"
                        // gives 12000 ms. A null or non-numeric value throws and lands in the
                        // failure branch.
                        if (duration != null && duration.contains(".")) {
                            videoDuration = (long) (Float.parseFloat(duration) * 1000);
                        } else {
                            videoDuration = Long.valueOf(informationTemp.getDuration()) * 1000;
                        }
                        bitrate = Long.valueOf(informationTemp.getBitrate());
                    } else {
                        if (copyThread != null) {
                            copyThread.join();
                        }
                        informationTemp = FFprobe.getMediaInformation(workPath);
                        String duration = informationTemp.getDuration();
                        if (duration != null && duration.contains(".")) {
                            videoDuration = (long) (Float.parseFloat(duration) * 1000);
                        } else {
                            videoDuration = Long.valueOf(informationTemp.getDuration()) * 1000;
                        }
                        bitrate = Long.valueOf(informationTemp.getBitrate());
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initFailed = false;
                            // The bean is built once, from the first probed duration, and reused
                            // on later resumes.
                            if (videoBean==null){
                                videoBean = new VideoBean();
                                videoBean.mediaPath = inputFilePath;
                                videoBean.duration = videoDuration;
                                videoBean.startTimeInUrl = 0L;
                            }
                            TextView textView = timeText;
                            StringBuilder stringBuilder = new StringBuilder().append(MediaUtils.formatDuration(videoDuration)).append(" / ");
                            ViewStringHelper.appendConvertedText(
                                    videoDuration, stringBuilder, textView);
                            // Clearing the clips first stops thumbnails from earlier resumes
                            // piling up when the task runs again.
                            thumbAdapter.clips.clear();
                            trimRangeBar.setDuration(videoDuration);
                            trimRangeBar.setTrimStartTime(0);
                            trimRangeBar.setTrimEndTime(videoDuration);
                            leftTime = 0;
                            rightTime = videoDuration;
                            // One thumbnail per 8 px of range width, plus one. If the screen is
                            // 1080 px wide and 80 dp is 240 px, that is 840 / 8 + 1 = 106.
                            int count = (MediaUtils.getScreenWidth() - DensityUtils.dpToPx(80.0f))/ 8 + 1;
                            try {
                                thumbnailTask = new VideoThumbnailTask(VideoCompressActivity.this, 50, 50, thumbnailHandler,
                                        videoBean,getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempPics", 0L, 8, count, 0);
                                thumbnailTask.start();
                            } catch (Exception e) {

                            }
                        }
                    });
                } catch (Exception e) {
                    // On any probe failure, sets the fallback bitrate, hides the time label and
                    // trim bar, and shows a toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initFailed = true;
                            bitrate = 2000000;
                            timeText.setVisibility(View.GONE);
                            trimRangeBar.setVisibility(View.GONE);
                            ToastUtils.makeText(VideoCompressActivity.this, "Initialization failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Hands the new surface to the player and starts from 0, with the position label reset to
     * zero.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setVideoSurface(holder.getSurface());
            player.seekTo(0);
            player.setPlayWhenReady(true);
            ViewStringHelper.setFormattedDateText(0, timeFormat, positionText);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * On ENDED, shows the play icon, marks playbackEnded and stops the position tick 1 s later. On
     * READY, sets the labels and the seek bar range from the player's duration and starts the
     * tick.
     */
    @Override
    public void onPlayerStateChanged(boolean b, int state) {
        switch (state) {
            case Player.STATE_ENDED:
                if (playButton != null) {
                    playButton.setImageResource(R.drawable.play);
                }
                playbackEnded = true;
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (positionHandler != null) {
                            positionHandler.removeMessages(0);
                        }
                    }
                }, 1000);
                return;
            case Player.STATE_BUFFERING:
                break;
            case Player.STATE_IDLE:
                break;
            case Player.STATE_READY:
                if (player != null) {
                    long duration = player.getDuration();
                    long position = player.getCurrentPosition();
                    ViewStringHelper
                            .setFormattedDateText(position, timeFormat, positionText);
                    ViewStringHelper
                            .setFormattedDateText(duration, timeFormat, durationText);
                    seekBar.setMax((int) duration);
                    seekBar.setProgress((int) position);
                    positionHandler.sendEmptyMessageDelayed(0, 0);
                }
                break;
        }
    }

    /**
     * Frees the player, so later player calls find null, and shows the error tip, the image view
     * and a toast.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        try {
            releasePlayer();
            playButton.setImageResource(R.drawable.play);
            playErrorTip.setVisibility(View.VISIBLE);
            playErrorImage.setVisibility(View.VISIBLE);
            ToastUtils.makeText(VideoCompressActivity.this, "Play Error!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }



    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    @Deprecated
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }
}
