/*
 * Shows a chosen video in an ExoPlayer preview and, on request, runs ffmpeg to drop the video
 * stream and encode the audio as MP3. initialize reads the path from the intent and, where needed,
 * starts a background copy of the file into app storage. It then grabs one frame to size the
 * preview, prepares the player and probes the duration on another thread; the frame fallback and
 * the probe both join the copy first through awaitCopy. The extract button runs the ffmpeg command
 * on a worker thread, reports progress through progressHandler when a probed duration exists, then
 * publishes or scans the result on the UI thread and closes the screen. The play state lives in
 * playing and playbackEnded, which the lifecycle methods, the play button, the seek bar and the
 * player callbacks all share, while playbackHandler redraws the position every 50 ms.
 */
package com.base.common.music;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.appcompat.app.AppCompatActivity;

import app.media.utils.MediaUtils;

import android.widget.Toast;
import app.music.model.toast.ToastUtils;
import app.media.MediaScanner;
import app.common.base.dialog.ProgressDialog2;
import app.display.StorageHelper;
import app.util.DensityUtils;
import app.util.FileUtils;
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
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.umeng.analytics.MobclickAgent;

import com.arthenica.mobileffmpeg.Config;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExtractMusicDetailActivity extends AppCompatActivity implements SurfaceHolder.Callback, Player.EventListener {

    /**
     * Path passed in the "extract_file_path" extra; every other path and name in this class is
     * derived from it.
     */
    public String videoPath;
    public FrameLayout videoFrame;
    public SurfaceView surfaceView;
    public SimpleExoPlayer player;
    /**
     * Set when the player reaches its ended state. While true, onPause leaves the player alone and
     * the next play action restarts from 0 instead of toggling.
     */
    public boolean playbackEnded;
    public Uri videoUri;
    public ImageView cancelButton;
    public TextView extractButton;
    public ImageView infoButton;
    public ImageView playButton;
    public android.widget.SeekBar seekBar;
    public ProgressDialog2 progressDialog;
    public TextView positionText;
    public TextView durationText;

    public SimpleDateFormat fullDateFormat;
    public SimpleDateFormat timeFormat;

    public LinearLayout playErrorTip;
    public ImageView playErrorImage;

    public String displayName;
    public String dateTaken;
    public String fileSize;
    public String dataPath;
    public long durationMs;
    /**
     * Duration in ms parsed from ffmpeg's media information on a background thread. It stays 0 if
     * probing fails, and 0 switches extraction to the progress dialog in MediaUtils, which has no
     * percentage.
     */
    public long probedDurationMs;
    public float frameWidth;
    public float frameHeight;
    /**
     * Set to true only when both the frame retriever and the ffmpeg thumbnail fallback fail. It
     * then zeroes the size and duration in the info dialog and shows the play-error tip.
     */
    public boolean frameDecodeFailed = false;

    /**
     * Tracks whether the user last asked for playback; the play button toggles on it unless
     * playbackEnded takes precedence.
     */
    public boolean playing = true;

    /**
     * Written by the extraction worker thread and read in its runOnUiThread block to choose the
     * toast and the preference flag.
     */
    public boolean extractSucceeded = false;

    /**
     * Input for ffmpeg below Android Q: either videoPath itself or, when that path has whitespace,
     * the copy at copiedPath.
     */
    public String sourcePath;
    public String copiedPath;

    /**
     * Placeholder input file in app storage used from Q on; the copy thread fills it, and
     * onDestroy and a finished extraction delete it.
     */
    public String workingInputPath;
    public String tempOutputPath;
    /**
     * Public DCIM output path, set only below Q inside the extraction thread; from Q on the MP3
     * goes to tempOutputPath and is then copied into the audio MediaStore.
     */
    public String musicOutputPath;

    /**
     * File name without its extension, used in the output name "ExtractedMusic_<baseName>.mp3";
     * below Q its whitespace becomes underscores when the input was copied.
     */
    public String baseName;
    public String thumbnailPath;

    /**
     * Null when no copy is needed (below Q with a path free of whitespace), so awaitCopy returns
     * at once in that case.
     */
    private Thread copyThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is swallowed, so a failure part way through initialize leaves
        // the screen showing whatever views were already wired.
        try {
            super.onCreate(savedInstanceState);

            // All three paths sit under the app's external files directory. The ffmpeg input copy
            // and the MP3 go into VideoEditor/extract, and the fallback thumbnail sits at the top
            // level.
            workingInputPath = getExternalFilesDir(null).getAbsolutePath()
                    + File.separator + "VideoEditor" + File.separator + "extract" + File.separator + "input.mp4";
            tempOutputPath = getExternalFilesDir(null).getAbsolutePath()
                    + File.separator + "VideoEditor" + File.separator + "extract" + File.separator + "output.mp3";
            thumbnailPath = getExternalFilesDir(null).getAbsolutePath()
                    + File.separator + "videoeditor.jpg";

            // The layout must be set before initialize, because initialize looks up every view
            // with findViewById.
            setContentView(R.layout.activity_extract_music_detail);
            initialize();
            getWindow().setBackgroundDrawable(null);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ExtractMusicDetailActivity");
        MobclickAgent.onResume(this);
        // After the clip has ended, coming back restarts from the start; otherwise playback just
        // resumes where it paused. Both cases show the stop icon.
        if (playbackEnded) {
            if (player != null) {
                player.seekTo(0);
                player.setPlayWhenReady(true);
            }
            playing = true;
            playbackEnded = false;
            if (playButton != null) {
                playButton.setImageResource(R.drawable.ic_extract_video_stop);
            }
        } else {
            if (player != null) {
                player.setPlayWhenReady(true);
            }
            if (playButton != null) {
                playButton.setImageResource(R.drawable.ic_extract_video_stop);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExtractMusicDetailActivity");
        MobclickAgent.onPause(this);
        // An ended clip is left as is, so its play icon and the ended flag survive the pause for
        // onResume to restart.
        if (!playbackEnded) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            if (playButton != null) {
                playButton.setImageResource(R.drawable.ic_extract_video_play);
            }
        }
    }

    public final void initialize() {
        videoPath = getIntent().getStringExtra("extract_file_path");
        String videoFileName = FileUtils.getFileName(videoPath);
        // The file name must contain a dot: with none, lastIndexOf gives -1, substring throws, and
        // the catch in onCreate absorbs it before any view is wired.
        baseName = videoFileName.substring(0, videoFileName.lastIndexOf("."));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Q on, ffmpeg reads workingInputPath. The thread first copies the bundled
            // empty.mp4 there, then has MediaUtils copy the real video over it, so later readers
            // join this thread before touching the file.
            copyThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtils.copyFile(
                            getExternalFilesDir(null).getAbsolutePath()
                                    + File.separator + "emptyVideo" + File.separator + "empty.mp4", workingInputPath);
                    MediaUtils.copyVideoToFile(
                            ExtractMusicDetailActivity.this, videoPath, workingInputPath);
                }
            });
            copyThread.start();
        } else {
            // Paths containing any whitespace are copied to a whitespace-free name, so each path
            // put into the space-separated ffmpeg strings below has none. Example: ".../My Clips/a
            // b.mp4" gives extension "mp4", copiedPath ".../extract.mp4" and baseName "a_b".
            if (videoPath.matches("(?s).*\\s.*")) {
                sourcePath = videoPath;
                String fileExtension = sourcePath.substring(sourcePath.lastIndexOf(".") + 1).replaceAll("\\s", "_");
                copiedPath = getExternalFilesDir(null).getAbsolutePath()
                        + File.separator + "extract." + fileExtension;
                // Copied on a thread, as from Q on; the frame fallback and the probe wait for it.
                copyThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.copyFile(videoPath, copiedPath);
                    }
                });
                copyThread.start();
                // sourcePath points at the copy right away, although the copy may still be
                // running; the frame fallback and the duration probe call awaitCopy before they
                // read it.
                sourcePath = copiedPath;
                baseName = baseName.replaceAll("\\s", "_");
            } else {
                sourcePath = videoPath;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N on, the player gets a media URI resolved by MediaUtils; earlier versions
            // parse the raw path as a URI.
            videoUri = MediaUtils.getVideoMediaUri(this, videoPath);
        } else {
            videoUri = Uri.parse(videoPath);
        }

        videoFrame = (FrameLayout) findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        // fullDateFormat renders the capture time in the info dialog; timeFormat renders positions
        // and durations in ms as minutes and seconds.
        fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeFormat = new SimpleDateFormat("mm:ss");
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        infoButton = (ImageView) findViewById(R.id.btn_info);
        playButton = (ImageView) findViewById(R.id.btn_play);
        extractButton = (TextView) findViewById(R.id.btn_exteact);
        seekBar = (android.widget.SeekBar) findViewById(R.id.video_sb);
        positionText = (TextView) findViewById(R.id.video_position_text);
        durationText = (TextView) findViewById(R.id.video_duration_text);
        playErrorTip = (LinearLayout) findViewById(R.id.play_error_tip);
        playErrorImage = (ImageView) findViewById(R.id.play_error_image);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Scans every external video row and keeps the fields of the row whose DATA
                    // column equals the file's path; with several matches the last one wins, and
                    // with none the fields keep earlier values or null.
                    Cursor mCursor = getApplicationContext().getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                                    MediaStore.Video.Media._ID,
                                    MediaStore.Video.Media.DISPLAY_NAME,
                                    MediaStore.Video.Media.DATA,
                                    MediaStore.Video.Media.SIZE,
                                    MediaStore.Video.Media.WIDTH,
                                    MediaStore.Video.Media.HEIGHT,
                                    MediaStore.Video.Media.DURATION,
                                    MediaStore.Video.Media.DATE_TAKEN
                            }, null, null, null);

                    File f = new File(videoPath);
                    if (mCursor != null) {
                        while (mCursor.moveToNext()) {
                            String filePath = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            if (filePath.equals(f.getPath())) {
                                displayName = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                                dateTaken = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                                fileSize = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                                durationMs = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                dataPath = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            }
                        }
                        mCursor.close();
                    }

                    final Dialog dialog;
                    View infoView = View.inflate(ExtractMusicDetailActivity.this, R.layout.dialog_detail, null);
                    TextView title = (TextView) infoView.findViewById(com.karumi.dexter.R.id.title);
                    TextView addressText = (TextView) infoView.findViewById(R.id.address);
                    addressText.setVisibility(View.GONE);
                    TextView timeText = (TextView) infoView.findViewById(com.karumi.dexter.R.id.time);
                    TextView widthText = (TextView) infoView.findViewById(R.id.width);
                    TextView heightText = (TextView) infoView.findViewById(R.id.height);
                    TextView durationTextView = (TextView) infoView.findViewById(R.id.duration);
                    durationTextView.setVisibility(View.VISIBLE);
                    TextView sizeText = (TextView) infoView.findViewById(R.id.size);
                    TextView pathText = (TextView) infoView.findViewById(R.id.path);
                    LinearLayout okLayout = (LinearLayout) infoView.findViewById(R.id.ok);

                    // Strips the extension so the title shows "clip" rather than "clip.mp4"; a
                    // null name is printed as "null".
                    if (displayName != null && displayName.contains(".")) {
                        displayName = displayName.substring(0, displayName.lastIndexOf("."));
                    }
                    title.setText(getResources().getString(R.string.image_title) + ": " + displayName);

                    try {
                        // DATE_TAKEN is epoch ms as a string; a null or non-numeric value makes
                        // Long.valueOf throw and the label shows "failure".
                        timeText.setText(getResources().getString(R.string.image_time) + ": " + fullDateFormat.format(Long.valueOf(dateTaken)));
                    } catch (Exception exception) {
                        timeText.setText(getResources().getString(R.string.image_time) + ": failure");
                    }

                    if (frameDecodeFailed) {
                        widthText.setText(getResources().getString(R.string.image_width) + ": " + Math.round(0.0f));
                        heightText.setText(getResources().getString(R.string.image_height) + ": " + Math.round(0.0f));
                        durationTextView.setText("Duration: 00:00");
                    } else {
                        widthText.setText(getResources().getString(R.string.image_width) + ": " + Math.round(frameWidth));
                        heightText.setText(getResources().getString(R.string.image_height) + ": " + Math.round(frameHeight));
                        // The MediaStore duration is preferred; when it is 0 or absent the probed
                        // duration is used, which may itself still be 0 if probing has not
                        // finished.
                        if (durationMs != 0) {
                            durationTextView.setText("Duration: " + timeFormat.format(new Date(durationMs)));
                        } else {
                            durationTextView.setText("Duration: " + timeFormat.format(new Date(probedDurationMs)));
                        }
                    }

                    if (fileSize == null) {
                        sizeText.setText(getResources().getString(R.string.image_size) + ": failure");
                    } else {
                        // Sizes are whole numbers from integer division. Example: 5,000,000 bytes
                        // gives 4882 KB, which is over 1024, so it shows 4882 / 1024 = 4 MB;
                        // 800,000 bytes gives 781 KB.
                        if ((Long.valueOf(fileSize) / 1024) > 1024) {
                            sizeText.setText(getResources().getString(R.string.image_size) + ": " + ((Long.valueOf(fileSize) / 1024) / 1024) + " MB");
                        } else {
                            sizeText.setText(getResources().getString(R.string.image_size) + ": " + (Long.valueOf(fileSize) / 1024) + " KB");
                        }
                    }
                    pathText.setText(getResources().getString(R.string.image_path) + ": " + dataPath);

                    dialog = new Dialog(ExtractMusicDetailActivity.this);
                    dialog.setContentView(infoView);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // Looks up the platform title divider by name and makes it transparent when
                    // the dialog has one.
                    int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider = dialog.findViewById(dividerId);
                    if (divider != null) {
                        divider.setBackgroundColor(Color.TRANSPARENT);
                    }

                    okLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // The width and gravity are applied after show, once the dialog window exists:
                    // 330 dp wide, height fitted to the content. Back dismisses the dialog, a
                    // touch outside does not.
                    dialog.show();

                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = Math.round(DensityUtils.dpToPx(330.0f));
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(lp);
                } catch (Exception exception) {
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the clip has ended, the restart from 0 runs 400 ms later; otherwise the
                // button pauses or resumes and swaps the icon to match.
                if (playbackEnded) {
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playbackEnded = false;
                            playing = true;
                            if (player != null) {
                                player.seekTo(0);
                                player.setPlayWhenReady(true);
                            }
                            if (playButton != null) {
                                playButton.setImageResource(R.drawable.ic_extract_video_stop);
                            }
                        }
                    }, 400L);
                } else if (playing) {
                    playing = false;
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                    if (playButton != null) {
                        playButton.setImageResource(R.drawable.ic_extract_video_play);
                    }
                } else {
                    playing = true;
                    if (player != null) {
                        player.setPlayWhenReady(true);
                    }
                    if (playButton != null) {
                        playButton.setImageResource(R.drawable.ic_extract_video_stop);
                    }
                }
            }
        });

        extractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Pauses the preview during extraction, unless the clip already ended and so
                // already shows the play icon.
                if (!playbackEnded) {
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                    if (playButton != null) {
                        playButton.setImageResource(R.drawable.ic_extract_video_play);
                    }
                }

                extractSucceeded = false;

                // The value handed to the MediaUtils dialog is a tenth of the duration, or 1500
                // when no duration is known. Example: durationMs 60000 gives 6000.
                long tempTime = 1500;
                if (durationMs != 0) {
                    tempTime = durationMs / 10;
                } else if (probedDurationMs != 0) {
                    tempTime = probedDurationMs / 10;
                }

                // Without a probed duration no percentage can be computed, so the MediaUtils
                // dialog is used; otherwise progressDialog is shown and fed by the statistics
                // callback.
                if (probedDurationMs == 0) {
                    MediaUtils.showProgressDialog(ExtractMusicDetailActivity.this, Math.round(tempTime), "Extracting music, please wait ...");
                } else {
                    progressDialog.show();
                }

                new Thread(new Runnable() {
                    public void run() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            // StorageHelper picks the DCIM subfolder, Camera or VideoEditor, for
                            // the output below Q.
                            if (StorageHelper.useCameraFolder()) {
                                musicOutputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                                        + File.separator + "Camera" + File.separator + "ExtractedMusic_" + baseName + ".mp3";
                            } else {
                                musicOutputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                                        + File.separator + "VideoEditor" + File.separator + "ExtractedMusic_" + baseName + ".mp3";
                            }
                        }

                        if (probedDurationMs != 0) {
                            /**
                             * enables statistics callback
                             */
                            Config.statisticsCallback = new app.ffmpeg.StatisticsCallback() {
                                @Override
                                public void apply(app.ffmpeg.Statistics newStatistics) {
                                    Message message = progressHandler.obtainMessage();
                                    message.what = 0;
                                    message.arg1 = newStatistics.time * 100 / (int) probedDurationMs;
                                    progressHandler.sendMessage(message);
                                }
                            };
                        }

                        // Both branches run the same command, -y to overwrite, -vn to drop video
                        // and libmp3lame for the audio. From Q on it reads the app-storage copy
                        // and writes the temporary MP3; below Q it reads sourcePath and writes
                        // straight to DCIM. rc 0 means success and 255 cancellation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            int rc = app.ffmpeg.CommandParser.splitArguments(new StringBuilder(" -y -i ").append(workingInputPath)
                                    .append(" -vn -c:a libmp3lame ").append(tempOutputPath).toString());
                            if (rc == 0) {
                                extractSucceeded = true;
                                Log.i("ghost", "Command execution completed successfully.");
                            } else if (rc == 255) {
                                Log.i("ghost", "Command execution cancelled by user.");
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                            }
                        } else {
                            int rc = app.ffmpeg.CommandParser.splitArguments(new StringBuilder(" -y -i ").append(sourcePath)
                                    .append(" -vn -c:a libmp3lame ").append(musicOutputPath).toString());
                            if (rc == 0) {
                                extractSucceeded = true;
                                Log.i("ghost", "Command execution completed successfully.");
                            } else if (rc == 255) {
                                Log.i("ghost", "Command execution cancelled by user.");
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                            }
                        }

                        // The callback is cleared only if it was set, so later ffmpeg runs do not
                        // post to this screen's handler.
                        if (probedDurationMs != 0) {
                            Config.clearStatisticsCallback();
                        }

                        // Dialogs, toasts, file moves and finishing all happen back on the UI
                        // thread once the ffmpeg call has returned.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (probedDurationMs == 0) {
                                    MediaUtils.dismissProgressDialog();
                                } else {
                                    try {
                                        progressDialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                    // Drops any progress messages still queued, so none reach the
                                    // dismissed dialog.
                                    progressHandler.removeCallbacksAndMessages(null);
                                }

                                if (extractSucceeded) {
                                    // On success, the "need_to_reload_music" flag is stored in the
                                    // default shared preferences.
                                    PreferenceManager.getDefaultSharedPreferences(ExtractMusicDetailActivity.this).edit()
                                            .putBoolean("need_to_reload_music", true).apply();
                                    ToastUtils.makeText(ExtractMusicDetailActivity.this, "Extracted music successfully", Toast.LENGTH_LONG).show();
                                } else {
                                    ToastUtils.makeText(ExtractMusicDetailActivity.this, "Extracted music unsuccessfully", Toast.LENGTH_LONG).show();
                                }

                                // From Q on, the temporary MP3 is copied into the audio MediaStore
                                // under a Camera or VideoEditor folder, both work files are
                                // deleted, and the matching path under the public Music directory
                                // is scanned. This branch runs whether or not extraction
                                // succeeded.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    String newFilePath;
                                    if (StorageHelper.useCameraFolder()) {
                                        String extractedMusicName = "ExtractedMusic_" + baseName + ".mp3";
                                        newFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath()
                                                + File.separator + "Camera" + File.separator + extractedMusicName;
                                        MediaUtils.copyFileToAudioMediaStore(ExtractMusicDetailActivity.this, tempOutputPath, extractedMusicName, "Camera");
                                    } else {
                                        String extractedMusicName = "ExtractedMusic_" + baseName + ".mp3";
                                        newFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath()
                                                + File.separator + "VideoEditor" + File.separator + extractedMusicName;
                                        MediaUtils.copyFileToAudioMediaStore(ExtractMusicDetailActivity.this, tempOutputPath, extractedMusicName, "VideoEditor");
                                    }
                                    FileUtils.deleteFile(workingInputPath);
                                    FileUtils.deleteFile(tempOutputPath);
                                    new MediaScanner(getApplicationContext(), newFilePath);
                                } else {
                                    // Below Q, only the whitespace-free copy is removed
                                    // (copiedPath is null when no copy was made), and the DCIM
                                    // output is scanned.
                                    FileUtils.deleteFile(copiedPath);
                                    new MediaScanner(getApplicationContext(), musicOutputPath);
                                }

                                // Closes the screen after 500 ms and broadcasts
                                // "finish_extract_music_activity" through the local broadcast
                                // manager.
                                getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                        LocalBroadcastManager.getInstance(ExtractMusicDetailActivity.this)
                                                .sendBroadcast(new Intent("finish_extract_music_activity"));
                                        overridePendingTransition(0, R.anim.activity_out);
                                    }
                                }, 500L);
                            }
                        });
                    }
                }).start();
            }
        });

        seekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The bar's max is the duration in ms, so progress is a
                // position in ms, and dragging also resumes playback and clears the ended state.
                if (fromUser && player != null) {
                    player.seekTo(progress);
                    player.setPlayWhenReady(true);
                    playing = true;
                    playbackEnded = false;
                    if (playButton != null) {
                        playButton.setImageResource(R.drawable.ic_extract_video_stop);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
            }
        });

        Bitmap bitmap = null;
        try {
            frameDecodeFailed = false;
            // The preview frame sets the aspect ratio of the video frame. From Q on it is read
            // through the media URI, below Q from the path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(this, MediaUtils.getVideoMediaUri(this, videoPath));
                bitmap = mediaMetadataRetriever.getFrameAtTime();
                mediaMetadataRetriever.release();
            } else {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(videoPath);
                bitmap = mediaMetadataRetriever.getFrameAtTime();
                mediaMetadataRetriever.release();
            }
        } catch (Exception exception) {
            // When the retriever throws, ffmpeg writes the frame at 2 s to thumbnailPath after the
            // copy is complete, and that image is shown as the error image.
            try {
                frameDecodeFailed = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    awaitCopy();
                    int rc = app.ffmpeg.CommandParser.splitArguments(" -y -i " + workingInputPath + " -f image2 -ss 00:00:02 -vframes 1 " + thumbnailPath);
                    if (rc == 0) {
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                } else {
                    awaitCopy();
                    int rc = app.ffmpeg.CommandParser.splitArguments(" -y -i " + sourcePath + " -f image2 -ss 00:00:02 -vframes 1 " + thumbnailPath);
                    if (rc == 0) {
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                }
                bitmap = BitmapFactory.decodeFile(thumbnailPath);
                playErrorImage.setImageBitmap(bitmap.copy(bitmap.getConfig(), true));
            } catch (Exception e) {
                // If the fallback also fails, for example when decodeFile returns null, a blank
                // 1080x1920 bitmap stands in, which gives a portrait aspect ratio.
                frameDecodeFailed = true;
                bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.RGB_565);
            }
        }
        frameWidth = bitmap.getWidth() * 1.0f;
        frameHeight = bitmap.getHeight() * 1.0f;

        // The frame fills the screen width, with its height scaled by the frame's height over
        // width. Example: a 1920x1080 frame on a 1080 px wide screen gives ratio 0.5625 and a
        // height of 608.
        float originalRatio = frameHeight / frameWidth;
        RelativeLayout.LayoutParams videoFrameParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
        videoFrameParams.width = getResources().getDisplayMetrics().widthPixels;
        videoFrameParams.height = Math.round(getResources().getDisplayMetrics().widthPixels * originalRatio);
        videoFrame.setLayoutParams(videoFrameParams);

        // Registering this activity as the holder callback lets surfaceCreated attach the player
        // once the surface exists.
        surfaceView.getHolder().addCallback(this);

        // The player is prepared here but gets its surface only in surfaceCreated; DRM is marked
        // unsupported for this progressive source.
        player = new SimpleExoPlayer.Builder(this).build();
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        DrmSessionManager drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;
        DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        player.prepare(new ProgressiveMediaSource.Factory(mediaDataSourceFactory, extractorsFactory).setDrmSessionManager(drmSessionManager).setLoadErrorHandlingPolicy(loadErrorHandlingPolicy).createMediaSource(MediaItem.fromUri(videoUri)));
        player.addListener(this);

        // The duration probe waits for the copy, then reads ffmpeg's duration in seconds. Example:
        // "12.345" gives 12345 ms and "12" gives 12000 ms. Any failure leaves probedDurationMs at
        // 0.
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        awaitCopy();
                        app.ffmpeg.MediaInformation mediaInformation = app.ffmpeg.MediaInformationParser.getMediaInformation(workingInputPath);
                        String tempDurationTime = mediaInformation.getDuration();

                        if (tempDurationTime.contains(".")) {
                            probedDurationMs = (long) (Float.parseFloat(tempDurationTime) * 1000);
                        } else {
                            probedDurationMs = Long.valueOf(mediaInformation.getDuration()) * 1000;
                        }
                    } else {
                        awaitCopy();
                        app.ffmpeg.MediaInformation mediaInformation = app.ffmpeg.MediaInformationParser.getMediaInformation(sourcePath);
                        String tempDurationTime = mediaInformation.getDuration();

                        if (tempDurationTime.contains(".")) {
                            probedDurationMs = (long) (Float.parseFloat(tempDurationTime) * 1000);
                        } else {
                            probedDurationMs = Long.valueOf(mediaInformation.getDuration()) * 1000;
                        }
                    }
                } catch (Exception exception) {
                }
            }
        }).start();

        // Only a double failure of frame grabbing shows the error tip and toast at startup; player
        // errors show the same tip through onPlayerError.
        if (frameDecodeFailed) {
            try {
                playButton.setImageResource(R.drawable.ic_extract_video_play);
                playErrorTip.setVisibility(View.VISIBLE);
                playErrorImage.setVisibility(View.VISIBLE);
                ToastUtils.makeText(this, "Play Error!", Toast.LENGTH_SHORT).show();
            } catch (Exception exception) {
            }
        }

        // Created last and not cancelable; the extract button shows it only when a probed duration
        // exists, and progressHandler feeds it percentages.
        progressDialog = new ProgressDialog2(this);
        progressDialog.setCancelable(false);
        if (progressDialog.messageView != null) {
            progressDialog.messageView.setText("Extracting music, please wait ...");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the screen with the same exit animation as the cancel button.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Returning to the screen builds a fresh player on the existing surface and plays from the
        // start, resetting both play flags.
        releasePlayer();
        player = new SimpleExoPlayer.Builder(this).build();
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        DrmSessionManager drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;
        DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        player.prepare(new ProgressiveMediaSource.Factory(mediaDataSourceFactory, extractorsFactory).setDrmSessionManager(drmSessionManager).setLoadErrorHandlingPolicy(loadErrorHandlingPolicy).createMediaSource(MediaItem.fromUri(videoUri)));
        player.addListener(this);

        player.setVideoSurface(surfaceView.getHolder().getSurface());
        player.seekTo(0);
        player.setPlayWhenReady(true);

        playing = true;
        playbackEnded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            releasePlayer();
            videoUri = null;
            // Stops the position ticks so playbackHandler does not keep posting after the activity
            // is gone.
            if (playbackHandler != null) {
                playbackHandler.removeMessages(0);
            }
            // Removes the app-storage copy made for Q and later.
            if (FileUtils.exists(workingInputPath)) {
                FileUtils.deleteFile(workingInputPath);
            }
        } catch (Exception exception) {
        }
    }

    public final void releasePlayer() {
        if (player != null) {
            // Clears the field after releasing, so every later caller's null check skips player
            // calls.
            player.release();
            player.removeListener(this);
            player = null;
        }
    }

    /**
     * Blocks the caller until the copy thread ends. If the wait is interrupted, the interrupt flag
     * is restored and the method returns without waiting further.
     */
    private void awaitCopy() {
        if (copyThread != null) {
            try {
                copyThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Attaches the new surface and starts playback from 0. The position label is reset to time
        // 0 in mm:ss form.
        if (player != null) {
            player.setVideoSurface(surfaceHolder.getSurface());
            player.seekTo(0);
            player.setPlayWhenReady(true);
            positionText.setText(timeFormat.format(new Date(0L)));
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        try {
            // The player is released and set to null, so playback controls do nothing afterwards;
            // the error tip and the frame image replace the video.
            releasePlayer();
            playButton.setImageResource(R.drawable.ic_extract_video_play);
            playErrorTip.setVisibility(View.VISIBLE);
            playErrorImage.setVisibility(View.VISIBLE);
            ToastUtils.makeText(this, "Play Error!", Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // ExoPlayer's states: 1 idle, 2 buffering, 3 ready, 4 ended. Ready refreshes the labels
        // and the seek bar in ms and starts the tick loop.
        switch (playbackState) {
            case 1:
            case 2:
                break;
            case 3:
                if (player != null) {
                    long duration = player.getDuration();
                    long position = player.getCurrentPosition();
                    positionText.setText(timeFormat.format(new Date(position)));
                    durationText.setText(timeFormat.format(new Date(duration)));

                    seekBar.setMax((int) duration);
                    seekBar.setProgress((int) position);

                    playbackHandler.sendEmptyMessageDelayed(0, 0);
                }
                break;
            // On end, the ticks are stopped 1 s later, so the last position still gets drawn
            // before the loop halts.
            case 4:
                if (playButton != null) {
                    playButton.setImageResource(R.drawable.ic_extract_video_play);
                }
                playbackEnded = true;
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackHandler != null) {
                            playbackHandler.removeMessages(0);
                        }
                    }
                }, 1000L);
                break;
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    @Deprecated
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    /**
     * Applies extraction percentages from the statistics callback on the main thread, capping any
     * value over 100 at 100.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
     * Tick loop: every 50 ms it redraws the position and seek bar. Removing pending ticks before
     * each repost keeps one loop running even when the ready state fires more than once.
     */
    public Handler playbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (player != null) {
                        long position = player.getCurrentPosition();
                        positionText.setText(timeFormat.format(new Date(position)));
                        seekBar.setProgress((int) position);
                        playbackHandler.removeMessages(0);
                        playbackHandler.sendEmptyMessageDelayed(0, 50);
                    }
                    break;
            }
        }
    };
}
