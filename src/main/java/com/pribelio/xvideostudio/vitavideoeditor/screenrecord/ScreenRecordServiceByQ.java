/*
 * Foreground-service screen recorder controlled by start intents and local broadcasts instead of
 * binding. A start intent with no action posts the ongoing notification and reads the capture
 * size, density and screen-capture consent result from its extras. It starts recording only if
 * need_to_start is set. Later, "start_record" and "stop_record" local broadcasts, or the
 * notification's "stop record" intent, drive startRecording and stopRecording. A stop schedules a
 * delayed copy that sets the static savedFilePath. The "stop record" intent path broadcasts
 * "stop_record_state" with that path after the same delay.
 */
package com.pribelio.xvideostudio.vitavideoeditor.screenrecord;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.app.NotificationCompat;
import app.media.utils.MediaUtils;

import app.helper.ViewStringHelper;
import app.music.model.toast.ToastUtils;

import app.display.StorageHelper;

import app.util.FileUtils;

import com.camera.function.main.p009ui.CameraApplication;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Objects;

/**
 * Foreground service for newer Android versions: records into an app-private temp file, then
 * copies it into DCIM through MediaUtils.copyFileToVideoMediaStore.
 */
public class ScreenRecordServiceByQ extends Service {
    /**
     * Created in onStartCommand from resultCode and resultData. startRecording returns false while
     * it is null.
     */
    public MediaProjection mediaProjection;
    public MediaProjectionManager projectionManager;
    public MediaRecorder mediaRecorder;
    public VirtualDisplay virtualDisplay;
    /**
     * The screen-capture consent result, passed in as extras.
     */
    public Intent resultData;
    public int resultCode;
    public int videoWidth = 1080;
    public int videoHeight = 1920;
    /**
     * Set from the "density" extra, which defaults to 3.
     */
    public int densityDpi;
    public int bitRate = 5000000;
    public int frameRate = 30;
    public boolean recording;
    /**
     * Static, so it outlives this instance. Each copy overwrites it, and the "stop_record_state"
     * broadcast reads it.
     */
    public static String savedFilePath;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    public long recordStartTime = 0;
    // The recording is written here first and copied into the gallery when it stops.
    public String tempVideoPath = ViewStringHelper.appendStringString(new StringBuilder().append(CameraApplication.instance.getFilesDir().getAbsolutePath()), File.separator, "temp.mp4");

    /**
     * Reads three preference indices, which default to 2 for 1080x1920, 5 Mbps and 30 fps. It
     * configures a recorder for tempVideoPath, mirrors the screen into it and starts. Each failure
     * shows a toast, broadcasts "error" and drops foreground state.
     */
    public boolean startRecording() {
        if (mediaProjection == null || recording) {
            return false;
        }
        // An index with no matching case below keeps the field's previous value.
        int quality_select = PreferenceManager.getDefaultSharedPreferences(this).getInt("record_quality_select", 2);
        int bitrate_select = PreferenceManager.getDefaultSharedPreferences(this).getInt("record_bitrate_select", 2);
        int fps_select = PreferenceManager.getDefaultSharedPreferences(this).getInt("record_fps_select", 2);
        // Indices 0, 1 and 2 select 640x1137, 720x1280 and 1080x1920.
        switch (quality_select) {
            case 0:
                videoWidth = 640;
                videoHeight = 1137;
                break;
            case 1:
                videoWidth = 720;
                videoHeight = 1280;
                break;
            case 2:
                videoWidth = 1080;
                videoHeight = 1920;
                break;
        }
        // Indices 0 to 5 map to 1, 2, 5, 10, 15 and 20 Mbps; for example, index 4 sets 15000000.
        switch (bitrate_select) {
            case 0:
                bitRate = 1000000;
                break;
            case 1:
                bitRate = 2000000;
                break;
            case 2:
                bitRate = 5000000;
                break;
            case 3:
                bitRate = 10000000;
                break;
            case 4:
                bitRate = 15000000;
                break;
            case 5:
                bitRate = 20000000;
                break;
        }
        // Indices 0 to 4 select 24, 25, 30, 50 and 60 fps.
        switch (fps_select) {
            case 0:
                frameRate = 24;
                break;
            case 1:
                frameRate = 25;
                break;
            case 2:
                frameRate = 30;
                break;
            case 3:
                frameRate = 50;
                break;
            case 4:
                frameRate = 60;
                break;
        }

        // MediaRecorder needs this order: sources first, then output format, then file, encoders,
        // size and rates, and prepare last.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.reset();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // Every recording writes the same temp file, so the previous one must already have been
        // copied out.
        mediaRecorder.setOutputFile(tempVideoPath);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoSize(videoWidth, videoHeight);
        mediaRecorder.setVideoEncodingBitRate(bitRate);
        mediaRecorder.setVideoFrameRate(frameRate);


        try {
            mediaRecorder.prepare();
        } catch (Exception e) {
            // Retry once with the default 1080x1920 / 5 Mbps / 30 fps settings.
            mediaRecorder = new MediaRecorder();
            mediaRecorder.reset();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(tempVideoPath);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // Only the recorder falls back to 1080x1920. The virtual display below still uses
            // videoWidth and videoHeight from the preferences.
            mediaRecorder.setVideoSize(1080,1920);
            mediaRecorder.setVideoEncodingBitRate(5000000);
            mediaRecorder.setVideoFrameRate(30);
            try {
                mediaRecorder.prepare();
            } catch (Exception re) {
                ToastUtils.makeText(ScreenRecordServiceByQ.this,"Error! re-enter",Toast.LENGTH_SHORT).show();
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("error"));
                // stopForeground(true) removes the notification, but execution still continues to
                // the display and start steps.
                stopForeground(true);
            }
        }
        try {
            // The recorder's input surface exists only after a successful prepare.
            virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", videoWidth, videoHeight,
                    densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mediaRecorder.getSurface(), null, null);
        } catch (Exception e) {
            ToastUtils.makeText(ScreenRecordServiceByQ.this,"Error! re-enter",Toast.LENGTH_SHORT).show();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("error"));
            stopForeground(true);
        }

        try {
            // The time is taken just before start, so isShortRecording measures from this point.
            recordStartTime = System.currentTimeMillis();
            mediaRecorder.start();
        } catch (Exception e) {
            ToastUtils.makeText(ScreenRecordServiceByQ.this,"Error! re-enter",Toast.LENGTH_SHORT).show();
            ViewStringHelper.sendActionIntent("error", LocalBroadcastManager.getInstance(this));
            recording = false;
            stopForeground(true);
            return false;
        }
        // Assigns and returns true in one step.
        return recording = true;
    }

    /** A recording of a second or less: the recorder stops at 1200 ms and the copy that saves it waits 1500 ms instead of 300. */
    private boolean isShortRecording() {
        return System.currentTimeMillis() - recordStartTime <= 1000;
    }

    /**
     * Returns true once the stop and the copy are done or scheduled. Returns false if nothing was
     * recording or the immediate stop threw.
     */
    public boolean stopRecording() {
        if (!recording) {
            return false;
        }
        // A recording shorter than a second is stopped a little later so the recorder has data to finish.
        if (isShortRecording()) {
            ToastUtils.makeText(ScreenRecordServiceByQ.this,"Savinging videoeditor",Toast.LENGTH_SHORT).show();
            // new Handler() binds to the calling thread's Looper. The stop runs after 1200 ms and
            // the copy after 1500 ms on the same looper, so the copy starts 300 ms after the stop.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // recording stays true until this delayed stop runs.
                    recording = false;
                    try {
                        if (mediaRecorder != null) {
                            mediaRecorder.stop();
                            mediaRecorder.release();
                            mediaRecorder = null;
                        }
                        if (virtualDisplay != null) {
                            virtualDisplay.release();
                        }
                    } catch (Exception e) {
                        if (virtualDisplay != null) {
                            virtualDisplay.release();
                        }
                        ToastUtils.makeText(ScreenRecordServiceByQ.this,"Error! re-enter",Toast.LENGTH_SHORT).show();
                        ViewStringHelper.sendActionIntent("error", LocalBroadcastManager.getInstance(ScreenRecordServiceByQ.this));
                        stopForeground(true);
                    }
                    ToastUtils.makeText(ScreenRecordServiceByQ.this,"Screen record result was saved to Gallery, you may View or Edit it", Toast.LENGTH_LONG).show();
                }
            }, 1200);
            // The notification is dropped at once, before the delayed stop runs.
            stopForeground(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Copy the temp recording into the DCIM folder, index it and delete the temp file.
                    if (StorageHelper.useCameraFolder()) {
                        // The saved name uses the time the copy runs, not the start time.
                        String savedFileName = ViewStringHelper.newBuilderFrom(
                                "Video_VID_").append(dateFormat.format(System.currentTimeMillis())).append(".mp4").toString();
                        // Path where MediaUtils.copyFileToVideoMediaStore is expected to place the copy; it is also what the
                        // "stop_record_state" broadcast reports.
                        savedFilePath = ViewStringHelper.appendFourStrings(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()), File.separator, "Camera",
                                File.separator, savedFileName);

                        MediaUtils.copyFileToVideoMediaStore(ScreenRecordServiceByQ.this, tempVideoPath, savedFileName, "Camera");
                    }else{
                        String savedFileName = ViewStringHelper.newBuilderFrom(
                                "Video_VID_").append(dateFormat.format(System.currentTimeMillis())).append(".mp4").toString();
                        savedFilePath = ViewStringHelper.appendFourStrings(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()),
                                File.separator, "VideoEditor", File.separator,
                                savedFileName);

                        MediaUtils.copyFileToVideoMediaStore(ScreenRecordServiceByQ.this, tempVideoPath, savedFileName, "VideoEditor");
                    }
                    // Registers the DCIM path with the media store and then deletes the temp file.
                    MediaUtils.insertVideoToMediaStore(getApplicationContext(),savedFilePath);
                    FileUtils.deleteFile(tempVideoPath);

                }
            },1500);

            return true;
        }
        // Cleared before stopping, so the service can start again even if stop throws.
        recording = false;
        try {
            if (mediaRecorder != null) {
                // stop finalizes the temp MP4 synchronously, so it is complete before the copy
                // below is posted.
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }

            ToastUtils.makeText(ScreenRecordServiceByQ.this,"Screen record result was saved to Gallery, you may View or Edit it", Toast.LENGTH_LONG).show();
            stopForeground(true);
            // The copy runs 300 ms after the synchronous stop above. The "stop record" handler
            // posts its broadcast with the same 300 ms, after this one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Copy the temp recording into the DCIM folder, index it and delete the temp file.
                    if (StorageHelper.useCameraFolder()) {
                        String savedFileName = ViewStringHelper.newBuilderFrom(
                                "Video_VID_").append(dateFormat.format(System.currentTimeMillis())).append(".mp4").toString();
                        savedFilePath = ViewStringHelper.appendFourStrings(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()), File.separator, "Camera",
                                File.separator, savedFileName);
                        MediaUtils.copyFileToVideoMediaStore(ScreenRecordServiceByQ.this, tempVideoPath, savedFileName, "Camera");
                    }else{
                        String savedFileName = ViewStringHelper.newBuilderFrom(
                                "Video_VID_").append(dateFormat.format(System.currentTimeMillis())).append(".mp4").toString();
                        savedFilePath = ViewStringHelper.appendFourStrings(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()), File.separator, "VideoEditor",
                                File.separator, savedFileName);
                        MediaUtils.copyFileToVideoMediaStore(ScreenRecordServiceByQ.this, tempVideoPath, savedFileName, "VideoEditor");
                    }
                    MediaUtils.insertVideoToMediaStore(getApplicationContext(),savedFilePath);
                    FileUtils.deleteFile(tempVideoPath);
                }
            },300);
            return true;
        } catch (Exception e) {
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            ToastUtils.makeText(ScreenRecordServiceByQ.this,"Error! re-enter",Toast.LENGTH_SHORT).show();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("error"));
            stopForeground(true);
            return false;
        }

    }

    /**
     * Returns null, so the service cannot be bound; it is controlled only by intents and local
     * broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * LocalBroadcastManager delivers only in-process broadcasts, so these actions come from this
     * app's own components.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("start_record")) {
                startRecording();
            } else if (action.equals("stop_record")) {
                stopRecording();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("start_record");
        actionFilter.addAction("stop_record");
        // Stays registered for the service's lifetime and is removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, actionFilter);

        // Seed the temp file with the bundled empty video.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Copies emptyVideo/empty.mp4 from the app's external files directory on a
                // separate thread, keeping file I/O off the main thread.
                FileUtils.copyFile(ViewStringHelper.appendFourStrings(new StringBuilder().append(getExternalFilesDir(null).getAbsolutePath()), File.separator, "emptyVideo", File.separator,
                        "empty.mp4"), tempVideoPath);
            }
        }).start();

        HandlerThread handlerThread = new HandlerThread("service_thread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        recording = false;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Under START_STICKY a restart after the process is killed may deliver a null intent,
        // which is ignored.
        if (intent == null) {
            return START_STICKY;
        }
        String action = intent.getAction();
        // An intent with no action is the launch intent: it sets up foreground state and the
        // projection.
        if (action == null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel with an existing ID does not duplicate it, so repeating this
                // on each launch is fine.
                NotificationChannel channel = new NotificationChannel("video_screen_record",
                        "Screen Record",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            // Below Android O no notification is posted and startForeground is not called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Tapping the ongoing notification sends "stop record" back to this service.
                Intent notificationIntent = new Intent(this, ScreenRecordServiceByQ.class);
                notificationIntent.setAction("stop record");
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
                // its contents.
                PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                        "video_screen_record");
                builder.setSmallIcon(R.drawable.screen_record_notification_icon);
                Bitmap icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.notification_logo);
                builder.setLargeIcon(icon);
                builder.setWhen(System.currentTimeMillis());
                builder.setAutoCancel(true);

                builder.setOngoing(true);

                builder.setContentTitle("Video Editor");
                builder.setContentText("Click the notification bar to stop recording");
                builder.setContentIntent(pendingIntent);
                builder.setDefaults(Notification.DEFAULT_ALL);

                Notification notification = builder.build();
                // Notification ID 2. The stopForeground(true) calls in the recording paths remove
                // it.
                startForeground(2, notification);
            }
            // The size defaults to 1080x1920 when the extras are absent, and startRecording may
            // override it from preferences.
            videoWidth = intent.getIntExtra("width", 1080);
            videoHeight = intent.getIntExtra("height", 1920);
            densityDpi = intent.getIntExtra("density", 3);

            // A missing resultCode defaults to -1, the value of Activity.RESULT_OK.
            resultCode = intent.getIntExtra("resultCode", -1);
            resultData = intent.getParcelableExtra("resultData");
            projectionManager = (MediaProjectionManager) getApplicationContext()
                    .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // If resultData is missing, requireNonNull throws here before any projection is
            // created.
            mediaProjection = projectionManager.getMediaProjection(resultCode, Objects.requireNonNull(resultData));
            // Without need_to_start the projection is only stored, and a later "start_record"
            // broadcast starts recording.
            boolean b = intent.getBooleanExtra("need_to_start", false);
            if (!b) {
                return START_STICKY;
            }
            startRecording();
            return START_STICKY;
        }
        switch (action) {
            case "stop record":
                // Read before stopRecording, so the check sees the state the stop acts on. If
                // nothing was recording, the delay is 300 ms.
                final boolean shortRecording = recording && isShortRecording();
                stopRecording();
                // In both stop paths the copy that sets savedFilePath is posted with the same delay
                // ahead of this broadcast, so the broadcast runs after it and carries this recording's path.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                Intent intent_stop_record = new Intent();
                intent_stop_record.setAction("stop_record_state");
                // If no copy ran for this request, for example because nothing was recording, the
                // static field still holds the previous recording's path, or null.
                intent_stop_record.putExtra("save_file_path", savedFilePath);
                LocalBroadcastManager.getInstance(ScreenRecordServiceByQ.this).sendBroadcast(intent_stop_record);
                    }
                }, shortRecording ? 1500 : 300);
                break;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionReceiver != null) {
            // Removes the receiver registered in onCreate so it does not outlive the service.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
