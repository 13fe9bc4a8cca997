/*
 * Previews one video with an ExoPlayer on a SurfaceView and sizes the video frame from a bitmap
 * grabbed from the file. It also shows a details dialog built from a MediaStore lookup and opens a
 * ConvertQualityDialog that gets this activity as its host. initialize does all setup: it may
 * start a copy thread that writes the media into app storage, and both the ffmpeg thumbnail
 * fallback and the background duration probe join that thread before reading the copy. Playback
 * state lives in isPlaying and playbackEnded, which the play button, seek bar, lifecycle methods
 * and onPlayerStateChanged all read and write, while positionHandler polls the player every 50 ms
 * once it reports ready. releasePlayer nulls player, so each handler that touches it checks for
 * null first, and onRestart builds a fresh player on the existing surface.
 */
package com.pribelio.xvideostudio.vitavideoeditor.convert;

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

import app.common.base.dialog.ProgressDialog2;
import app.music.model.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import app.util.DensityUtils;
import app.util.FileUtils;
import app.common.dialog.ConvertQualityDialog;
import app.media.utils.MediaUtils;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Screen that previews one video passed in the "saved_media_file" extra, shows its details, and
 * opens a quality dialog for conversion; it also receives player callbacks through onPlayerStateChanged and onPlayerError.
 */
public class TransVideoActivity extends AppCompatActivity
        implements SurfaceHolder.Callback, Player.EventListener,
        ConvertQualityDialog.Host {

    /**
     * Container of the SurfaceView; initialize resizes it to the full screen width and a height
     * that keeps the grabbed frame's aspect ratio.
     */
    public FrameLayout videoFrame;
    public SurfaceView surfaceView;
    /**
     * Path from the saved_media_file extra; used for the MediaStore match, the frame grab before Q
     * and the copies.
     */
    public String mediaPath;
    /**
     * Before Q, the path the ffmpeg fallback and the duration probe read: mediaPath itself, or
     * transCopyPath when the file name has a space. From Q on it is not set, and inputPath is read
     * instead.
     */
    public String sourcePath;
    /**
     * Source for the player: from MediaUtils on N and later, a parse of the raw path otherwise;
     * onRestart reuses it to build a new source.
     */
    public Uri mediaUri;
    /**
     * Null after releasePlayer, which is why each callback and handler checks it before use.
     */
    public SimpleExoPlayer player;
    /**
     * Hidden at the end of initialize and shown by onPlayerError.
     */
    public LinearLayout playErrorTip; //提示
    public ImageView playErrorImage;
    public ImageView cancelButton; //取消按钮
    public ImageView infoButton; //信息按钮
    public ImageView playButton; //播放按钮
    public ImageView transButton; //转格式按钮
    /**
     * Its max is the duration in milliseconds once the player reports ready, so progress is a
     * position in milliseconds.
     */
    public SeekBar progressSeekBar; //播放进度
    public TextView positionText;
    public TextView durationText;
    public SimpleDateFormat dateFormat; //时间格式
    public SimpleDateFormat timeFormat; //播放时间格式
    /**
     * Milliseconds from the MediaStore DURATION column, filled only when the details dialog finds
     * a matching row; zero sends the dialog to computedDuration.
     */
    public long mediaDuration; //文件时长
    /**
     * Milliseconds from the ffmpeg probe thread in initialize; stays zero if the probe throws.
     */
    public long computedDuration; //探测时长
    /**
     * Starts true; the play button treats false as paused and resumes on the next tap.
     */
    public boolean isPlaying = true;
    /**
     * Set only by the onPlayerStateChanged callback when playbackState is 4, and cleared whenever the video is
     * restarted from position 0 or seeked by the user.
     */
    public boolean playbackEnded; //播放结束
    /**
     * True only when both frame grabs fail; the details dialog then reports zero width, height and
     * duration instead of the placeholder bitmap's size.
     */
    public boolean useDefaultFrame = false;
    /**
     * Width and height of the grabbed frame, or 1080 by 1920 for the placeholder.
     */
    public float videoWidth; //视频宽度
    public float videoHeight; //视频高度

    /**
     * The media fields below are written by the details dialog's MediaStore lookup and stay null
     * until a row with the same path is found.
     */
    public String mediaName; //displayName
    public String mediaDateTaken; //拍摄时间
    public String mediaFileSize; //文件大小
    public String mediaAddress;

    /**
     * App-storage copy of the media from Q on; deleted in onDestroy.
     */
    public String inputPath; //输入文件路径
    public String outputPath;  //输出文件路径
    /**
     * File name of mediaPath up to its last dot, with spaces turned into underscores before Q when
     * a copy is made.
     */
    public String baseName; //文件basename
    public String tempName;
    public String tempLabel;
    /**
     * Temporary file for the ffmpeg frame fallback; deleted once decoded.
     */
    public String thumbnailPath; //视频缩略图路径
    /**
     * Before Q, copy of a media file whose name holds a space, named trans plus the original
     * extension.
     */
    public String transCopyPath;
    /**
     * Thread that writes the copy; null before Q when no copy is needed, which is why that branch
     * checks it before join.
     */
    private Thread copyThread;
    /**
     * Non-cancelable dialog built at the end of initialize; progressHandler updates its percent.
     */
    public ProgressDialog2 progressDialog;

    /**
     * 显示处理进度
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled: arg1 is a percent, and values over 100 are shown as 100 (130
            // becomes 100), while values at or below 100 pass through as they are.
            switch (msg.what) {
                case 0:
                    if (progressDialog != null) {
                        if (msg.arg1 <= 100) {
                            progressDialog.setProgress(msg.arg1);
                        } else {
                            progressDialog.setProgress(100);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Self-rescheduling poll: each what-0 message copies the player position into the text and
     * seek bar, then queues the next one 50 ms later. The loop starts from the ready state in
     * onPlayerStateChanged and stops when player is null, when onDestroy removes the messages, or
     * one second after playback ends.
     */
    public Handler positionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (player != null) {
                        long position = player.getCurrentPosition();
                        positionText.setText(timeFormat.format(position)); //时间转化为00:00格式
                        // setProgress here reports fromUser false, so the seek bar listener does
                        // not seek back; the int cast limits positions to about 24 days of
                        // milliseconds.
                        progressSeekBar.setProgress((int) position); //设置进度字段
                        // Dropping pending messages before queuing keeps a single loop running
                        // even when the ready state starts it a second time.
                        positionHandler.removeMessages(0);
                        positionHandler.sendEmptyMessageDelayed(0, 50);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered on the local broadcast manager in onCreate and unregistered in onDestroy; any
     * sender of the RECEIVER_FINISH_ACTIVITY action closes this screen with the same exit
     * animation as the cancel button.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() { //结束页面的广播
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals("RECEIVER_FINISH_ACTIVITY")) { //关闭编辑的activity
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) { //主体方法
        // Every step sits in one try whose catch is empty, so a failure in initialize, such as a
        // file name with no dot, leaves the screen partly set up without any message.
        try {
            super.onCreate(savedInstanceState);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("RECEIVER_FINISH_ACTIVITY");
            LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter); //通过广播定义销毁
            // inputPath and outputPath both sit in VideoEditor/trans under the app's external
            // files directory; thumbnailPath sits at its root.
            String base = getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "trans";
            inputPath = base + File.separator + "input.mp4"; //输入文件路径
            outputPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "trans" + File.separator + "output.mp4";
            thumbnailPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "videoeditor.jpg";
            setContentView(R.layout.activity_trans_video);
            // Must run after setContentView, since initialize looks up views from the layout.
            initialize();
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
        }
    }

    public final void initialize() {
        Intent intent = getIntent();
        mediaPath = intent.getStringExtra("saved_media_file");
        String fileName = FileUtils.getFileName(mediaPath);
        // If fileName is "My clip.mp4", baseName is "My clip"; with no dot, lastIndexOf gives -1
        // and substring throws, ending setup through the catch in onCreate.
        baseName = fileName.substring(0, fileName.lastIndexOf("."));
        // On Q and later, the media is copied into inputPath on a background thread. The thumbnail
        // fallback and the duration probe read inputPath, so they wait for the copy first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            copyThread = new Thread(new Runnable() { //复制到应用目录下的输入文件
                @Override
                public void run() {
                    // Both steps run in order on one thread: the bundled empty.mp4 is copied to
                    // inputPath, then copyVideoToFile writes the media to the same path.
                    String sourcePath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "emptyVideo" + File.separator + "empty.mp4";
                    FileUtils.copyFile(sourcePath, inputPath);
                    MediaUtils.copyVideoToFile(TransVideoActivity.this, mediaPath, inputPath);

                }
            });
            copyThread.start();
        } else {
            // Before Q the original path is read directly unless its file name holds a space.
            sourcePath = mediaPath;
            String tempName = FileUtils.getFileName(sourcePath);
            if (tempName.contains(" ")) { //文件名包含空格的，重新copy，命名为trans.extension
                // Example: "/s/My clip.mov" gives extension mov and transCopyPath
                // "<files>/trans.mov"; sourcePath then points at that copy even before it is
                // written, and baseName becomes "My_clip".
                String extension = sourcePath.substring(sourcePath.lastIndexOf(".") + 1);
                transCopyPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "trans." + extension;
                // Copied on a thread, as from Q on; the frame fallback and the probe wait for it.
                copyThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.copyFile(mediaPath, transCopyPath);
                    }
                });
                copyThread.start();
                sourcePath = transCopyPath;
                baseName = baseName.replace(" ", "_");
            }
        }
        // On N and later the player gets a URI from MediaUtils rather than a parsed file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mediaUri = MediaUtils.getVideoMediaUri(this, mediaPath);
        } else {
            mediaUri = Uri.parse(mediaPath);
        }
        videoFrame = (FrameLayout) findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // dateFormat uses the device time zone for the taken date. timeFormat in UTC formats a
        // millisecond count as elapsed time: 75000 gives 01:15, and since minutes wrap at the
        // hour, 3725000 (62 min 5 s) shows as 02:05.
        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC")); //按时长显示，不受时区影响
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        infoButton = (ImageView) findViewById(R.id.btn_info);
        playButton = (ImageView) findViewById(R.id.btn_play);
        transButton = (ImageView) findViewById(R.id.btn_trans);
        progressSeekBar = (SeekBar) findViewById(R.id.video_sb);
        positionText = (TextView) findViewById(R.id.video_position_text);
        durationText = (TextView) findViewById(R.id.video_duration_text);
        playErrorTip = (LinearLayout) findViewById(R.id.play_error_tip);
        playErrorImage = (ImageView) findViewById(R.id.play_error_image);
        // Cancel, the back key and the finish broadcast all close with the same exit animation.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        });
        // Builds a details dialog from a fresh MediaStore query; any exception, such as a row with
        // a null DATA path, skips the dialog silently.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ContentResolver cr = getApplicationContext().getContentResolver();
                    // All external videos are read with no selection; the loop below filters them
                    // by path.
                    Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Video.Media._ID
                            , MediaStore.Video.Media.DISPLAY_NAME
                            , MediaStore.Video.Media.DATA
                            , MediaStore.Video.Media.SIZE
                            , MediaStore.Video.Media.WIDTH
                            , MediaStore.Video.Media.HEIGHT
                            , MediaStore.Video.Media.DURATION
                            , MediaStore.Video.Media.DATE_TAKEN}, null, null, null);
                    File file = new File(mediaPath);
                    if (cursor != null) { //重取元数据
                        // Every row is scanned and each match overwrites the fields, so the last
                        // row with an equal path wins; with no match the fields keep earlier
                        // values, null on first use.
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            // Exact string comparison against File.getPath of mediaPath, so a path
                            // spelled differently from the DATA column matches nothing.
                            if (path.equals(file.getPath())) {
                                mediaName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                                mediaDateTaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                                mediaFileSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                                mediaDuration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                mediaAddress = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            }
                        }
                        cursor.close();
                    }
                    View dialogView = View.inflate(TransVideoActivity.this, R.layout.dialog_detail, null); //默认布局
                    final TextView titleView = (TextView) dialogView.findViewById(R.id.title);
                    TextView addressView = (TextView) dialogView.findViewById(R.id.address);
                    addressView.setVisibility(View.GONE);
                    TextView timeView = (TextView) dialogView.findViewById(R.id.time);
                    TextView widthView = (TextView) dialogView.findViewById(R.id.width);
                    TextView heightView = (TextView) dialogView.findViewById(R.id.height);
                    TextView durationView = (TextView) dialogView.findViewById(R.id.duration);
                    durationView.setVisibility(View.VISIBLE);
                    TextView sizeView = (TextView) dialogView.findViewById(R.id.size);
                    TextView pathView = (TextView) dialogView.findViewById(R.id.path);
                    LinearLayout okButton = (LinearLayout) dialogView.findViewById(R.id.ok);
                    // Drops only the last extension for the title: "clip.final.mp4" becomes
                    // "clip.final".
                    if (mediaName != null && mediaName.contains(".")) {
                        mediaName = mediaName.substring(0, mediaName.lastIndexOf("."));
                    }
                    titleView.setText(getResources().getString(R.string.image_title) + ": " + mediaName);
                    try {
                        // DATE_TAKEN is read as milliseconds; a null or non-numeric value throws
                        // and falls to the failure text.
                        timeView.setText(getResources().getString(R.string.image_time) + ": " + dateFormat.format(Long.valueOf(mediaDateTaken)));
                    } catch (Exception e) {
                        timeView.setText(getResources().getString(R.string.image_time) + ": " + "failure");
                    }
                    // With the placeholder frame the dialog shows zeros rather than 1080 by 1920.
                    if (useDefaultFrame) {
                        widthView.setText(getResources().getString(R.string.image_width) + ": " + Math.round(0f));
                        heightView.setText(getResources().getString(R.string.image_height) + ": " + Math.round(0f));
                        durationView.setText("Duration" + ": " + "00:00");
                    } else {
                        widthView.setText(getResources().getString(R.string.image_width) + ": " + Math.round(videoWidth));
                        heightView.setText(getResources().getString(R.string.image_height) + ": " + Math.round(videoHeight));
                        // MediaStore duration is preferred; computedDuration is the fallback and
                        // reads zero if the probe has not finished or has failed.
                        if (mediaDuration != 0) {
                            durationView.setText("Duration" + ": " + timeFormat.format(new Date(mediaDuration)));
                        } else {
                            durationView.setText("Duration" + ": " + timeFormat.format(new Date(computedDuration)));
                        }
                    }
                    if (mediaFileSize == null) {
                        sizeView.setText(getResources().getString(R.string.image_size) + ": " + "failure");
                    } else {
                        // SIZE is in bytes and divided with integer math: 5242880 bytes is 5120
                        // KB, over 1024, so it shows 5 MB; 1048576 bytes is exactly 1024 KB and
                        // stays in KB. A non-numeric SIZE throws and skips the dialog.
                        if (Long.valueOf(mediaFileSize) / 1024 > 1024) { //动态调整大小单位
                            sizeView.setText(getResources().getString(R.string.image_size) + ": " + Long.valueOf(mediaFileSize) / 1024 / 1024 + " MB");
                        } else {
                            sizeView.setText(getResources().getString(R.string.image_size) + ": " + Long.valueOf(mediaFileSize) / 1024 + " KB");
                        }
                    }
                    pathView.setText(getResources().getString(R.string.image_path) + ": " + mediaAddress);
                    //定义dialog
                    final Dialog dialog = new Dialog(TransVideoActivity.this); //默认属性设置
                    dialog.setContentView(dialogView);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // Looks up the platform title divider by resource name and clears its color
                    // when the dialog has one.
                    int dividerID = getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider = dialog.findViewById(dividerID);
                    if (divider != null) {
                        divider.setBackgroundColor(Color.TRANSPARENT);
                    }
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Size and gravity are set after show; the width is 330 dp converted to pixels
                    // and the height wraps the content.
                    dialog.show();
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = Math.round(DensityUtils.dpToPx(330f));
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER_VERTICAL;
                    // The back key closes the dialog, outside taps do not.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(params);
                } catch (Exception e) {
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three states: after the end, the video restarts from 0 after a 400 ms delay;
                // while playing, a tap pauses; while paused, a tap resumes. The stop icon marks
                // playing, the play icon marks paused or ended.
                if (playbackEnded) {
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Flags are reset only inside the delayed run, so taps within those
                            // 400 ms still see playbackEnded and queue another restart.
                            playbackEnded = false;
                            isPlaying = true;
                            if (player != null) {
                                player.seekTo(0);
                                player.setPlayWhenReady(true); //设置可以播放
                            }
                            if (playButton != null) {
                                playButton.setImageResource(R.drawable.stop);
                            }
                        }
                    }, 400);
                } else if (isPlaying) {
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
        });
        transButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The activity implements ConvertQualityDialog.Host and passes itself as host;
                    // the width is set after show to the screen width less 20 dp.
                    ConvertQualityDialog convertQualityDialog = new ConvertQualityDialog(TransVideoActivity.this);
                    convertQualityDialog.setCancelable(true);
                    convertQualityDialog.setCanceledOnTouchOutside(false);
                    convertQualityDialog.host = TransVideoActivity.this;
                    convertQualityDialog.show();
                    WindowManager.LayoutParams params = convertQualityDialog.getWindow().getAttributes();
                    params.width = MediaUtils.getScreenWidth() - DensityUtils.dpToPx(20f);
                    convertQualityDialog.getWindow().setAttributes(params);
                } catch (Exception e) {
                }
            }
        });
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, since the position loop's updates report fromUser false. A
                // drag also clears playbackEnded, resumes playback and switches to the stop icon.
                if (fromUser) {
                    if (player != null) {
                        player.seekTo(progress);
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
        // Frame used for sizing: a retriever frame first, then an ffmpeg grab at 2 s, then a blank
        // 1080 by 1920 placeholder.
        Bitmap frame; //声明bitmap
        try {
            useDefaultFrame = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //配置版本
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // From Q on the retriever reads through the content URI rather than the file path.
                retriever.setDataSource(this, MediaUtils.getVideoMediaUri(this, mediaPath));
                frame = retriever.getFrameAtTime();
                retriever.release();
            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(mediaPath);
                frame = retriever.getFrameAtTime(); //帧
                retriever.release();
            }
        } catch (Exception e) {
            // Runs only when the retriever throws: ffmpeg writes one frame at 2 s as an image to
            // thumbnailPath, reading the copied file rather than the original.
            try {
                useDefaultFrame = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Blocks the UI thread until the copy is written, since the command reads
                    // inputPath.
                    copyThread.join();
                    String TAG = "ghost";
                    String command = " -y -i " + inputPath + " -f image2 -ss 00:00:02 -vframes 1 " + thumbnailPath;
                    int rc = app.ffmpeg.CommandParser.splitArguments(command);
                    // rc 0 means success and 255 a cancel, anything else a failure; the code is
                    // only logged, so the decode below decides whether the fallback worked.
                    if (rc == 0) {
                        Log.i(TAG, "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i(TAG, "Command execution cancelled by user.");
                    } else {
                        Log.i(TAG, String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                } else {
                    if (copyThread != null) {
                        copyThread.join();
                    }
                    String TAG = "ghost";
                    String command = " -y -i " + sourcePath + " -f image2 -ss 00:00:02 -vframes 1 " + thumbnailPath;
                    int rc = app.ffmpeg.CommandParser.splitArguments(command);
                    if (rc == 0) {
                        Log.i(TAG, "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i(TAG, "Command execution cancelled by user.");
                    } else {
                        Log.i(TAG, String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                }
                // A missing or undecodable thumbnail makes decodeFile return null and bitmap.copy
                // throw, which leads to the placeholder.
                Bitmap bitmap = BitmapFactory.decodeFile(thumbnailPath);
                // The mutable copy goes to the error image and the decoded original is kept for
                // sizing, so the temporary file can be deleted right after.
                Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
                frame = bitmap;
                playErrorImage.setImageBitmap(mutableBitmap);
                FileUtils.deleteFile(thumbnailPath);
            } catch (Exception exception) { //默认基础宽高
                // Placeholder frame: 1080 by 1920 RGB_565, which makes the layout portrait.
                useDefaultFrame = true;
                Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.RGB_565);
                frame = bitmap;
            }
        }
        // Example: a 1920 by 1080 frame gives ratio 0.5625; on a 1080 px wide screen the frame
        // becomes 1080 by 608 (607.5 rounded).
        videoWidth = frame.getWidth() * 1.0f;
        videoHeight = frame.getHeight() * 1.0f;
        float ratio = videoHeight / videoWidth;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = Math.round(getResources().getDisplayMetrics().widthPixels * ratio);
        videoFrame.setLayoutParams(params);
        // The player gets its surface only in surfaceCreated, which runs after this callback is
        // registered.
        surfaceView.getHolder().addCallback(this);
        // Progressive source with DRM disabled; prepare begins loading, and onResume and
        // surfaceCreated set play-when-ready.
        player = new SimpleExoPlayer.Builder(this).build(); //播放器
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        DrmSessionManager drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).setDrmSessionManager(drmSessionManager).createMediaSource(MediaItem.fromUri(mediaUri));
        player.prepare(mediaSource);
        // Once added, the ready state reaches onPlayerStateChanged and starts the position loop.
        player.addListener(TransVideoActivity.this);
        new Thread(new Runnable() { //后台获取视频时长
            @Override
            public void run() {
                // Probes a fallback duration for the details dialog when MediaStore gives none.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        copyThread.join();
                        app.ffmpeg.MediaInformation mediaInformation = app.ffmpeg.MediaInformationParser.getMediaInformation(inputPath);
                        String timeDuring = mediaInformation.getDuration();
                        // The duration comes as seconds in text: "12.5" gives 12500 ms through
                        // float, "12" gives 12000 through long. Any parse failure or null result
                        // leaves computedDuration at zero.
                        if (timeDuring.contains(".")) {
                            computedDuration = (long) (Float.parseFloat(timeDuring) * 1000);
                        } else {
                            computedDuration = Long.valueOf(mediaInformation.getDuration()) * 1000;
                        }
                    } else {
                        // Before Q there is no copy thread unless the file name held a space.
                        if (copyThread != null) {
                            copyThread.join();
                        }
                        app.ffmpeg.MediaInformation mediaInformation = app.ffmpeg.MediaInformationParser.getMediaInformation(sourcePath);
                        String timeDuring = mediaInformation.getDuration();
                        if (timeDuring.contains(".")) {
                            computedDuration = (long) (Float.parseFloat(timeDuring) * 1000);
                        } else {
                            computedDuration = Long.valueOf(mediaInformation.getDuration()) * 1000;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();
        // The error tip and image start hidden after the player has been set up; onPlayerError
        // shows them.
        playButton.setImageResource(R.drawable.play);
        playErrorTip.setVisibility(View.GONE);
        playErrorImage.setVisibility(View.GONE);
        // Built once here and kept for the whole screen; progressHandler later sets its percent.
        progressDialog = new ProgressDialog2(this);
        progressDialog.setCancelable(false);
        if (progressDialog.messageView != null) {
            progressDialog.messageView.setText("Converting videoeditor, please wait ...");
        }
    }

    /**
     * Pauses unless playback already ended, and leaves isPlaying untouched; onResume sets
     * play-when-ready again either way.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TransVideoActivity");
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
     * Runs after onCreate on first start and after onRestart later: an ended video restarts from 0
     * and anything else resumes, so a video paused by the button plays again when the screen
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TransVideoActivity");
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
    }

    /**
     * Releases the player, stops the position loop, drops the finish receiver and deletes the copy
     * at inputPath; any exception along the way ends the remaining steps silently.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            releasePlayer(); //释放播放器
            mediaUri = null;
            if (positionHandler != null) {
                positionHandler.removeMessages(0);
            }
            if (finishReceiver != null) {
                LocalBroadcastManager.getInstance(TransVideoActivity.this).unregisterReceiver(finishReceiver);
            }
            if (FileUtils.exists(inputPath)) {
                FileUtils.deleteFile(inputPath); //删除输入文件
            }
        } catch (Exception e) {
        }
    }

    /**
     * playbackState follows ExoPlayer's values: 1 idle, 3 ready, 4 ended; 2, buffering, falls to
     * default.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) { //播放状态转化
        switch (playbackState) {
            case 1:
                break;
            // On ready the seek bar max becomes the duration in milliseconds and the poll starts
            // at once; ready can repeat, and the poll's removeMessages keeps a single loop.
            case 3:
                if (player != null) {
                    long duration = player.getDuration();
                    long position = player.getCurrentPosition();
                    positionText.setText(timeFormat.format(position)); //时间转为00:00
                    durationText.setText(timeFormat.format(duration));
                    progressSeekBar.setMax((int) duration);
                    progressSeekBar.setProgress((int) position);
                    positionHandler.sendEmptyMessageDelayed(0, 0);
                }
                break;
            case 4:
                if (playButton != null) {
                    playButton.setImageResource(R.drawable.play);
                }
                playbackEnded = true;
                // The poll runs on for one more second after the end before its messages are
                // removed.
                getWindow().getDecorView().postDelayed(new Runnable() { //移除进度消息
                    @Override
                    public void run() {
                        if (positionHandler != null) {
                            positionHandler.removeMessages(0);
                        }
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    /**
     * Each created surface restarts the video from 0 and plays it, resetting the position text to
     * 00:00.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {//创建
        if (player != null) {
            player.setVideoSurface(holder.getSurface());
            player.seekTo(0);
            player.setPlayWhenReady(true);
            positionText.setText(timeFormat.format(0L));
        }
    }

    /**
     * Releases the player, so later player calls are skipped by the null checks, and shows the
     * error tip together with the image set by the ffmpeg fallback when that path ran.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) { //异常处理
        try {
            releasePlayer();
            playButton.setImageResource(R.drawable.play);
            playErrorTip.setVisibility(View.VISIBLE);
            playErrorImage.setVisibility(View.VISIBLE);
            ToastUtils.makeText(this, "Play Error!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * No action: the surface is set on the player only in surfaceCreated and onRestart.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {//销毁

    }

    /**
     * A second call sees null and does nothing; called from onPlayerError, onRestart and
     * onDestroy.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player.removeListener(this);
            player = null;
        }
    }

    /**
     * Rebuilds the player with the same source, attaches the existing surface and starts from 0;
     * the onResume that follows sees playbackEnded false and keeps playing.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        releasePlayer();
        player = new SimpleExoPlayer.Builder(this).build(); //播放器
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        DrmSessionManager drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).setDrmSessionManager(drmSessionManager).createMediaSource(MediaItem.fromUri(mediaUri));
        player.prepare(mediaSource);
        player.addListener(this);
        player.setVideoSurface(surfaceView.getHolder().getSurface());
        player.seekTo(0);
        player.setPlayWhenReady(true);
        isPlaying = true;
        playbackEnded = false;
    }

    /**
     * Back closes the screen like the cancel button; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: //返回键关闭页面
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The remaining listener callbacks have no body; only state changes and errors drive this
     * screen.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {
    }

    @Override
    public void onRepeatModeChanged(int value) {
    }

    @Override
    public void onLoadingChanged(boolean value) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean value) {
    }

    @Override
    @Deprecated
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onSeekProcessed() {
    }

}
