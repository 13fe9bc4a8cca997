/*
 * Records the screen and microphone to an MP4 in a DCIM subfolder and registers the result with
 * the media store. A same-process client gets the service through LocalBinder. It must assign
 * mediaProjection and may call configure before startRecording. Recording ends with stopRecording
 * or a "stop record" start intent. The encoder settings come from three stored preference indices
 * read on every start, and outputPath, shared by start, stop and the stop broadcast, names the
 * latest file. Failures show a toast and send a local "error" action through
 * ViewStringHelper.sendActionIntent.
 */
package com.pribelio.xvideostudio.vitavideoeditor.screenrecord;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.helper.ViewStringHelper;
import app.music.model.toast.ToastUtils;
import app.display.StorageHelper;

import java.io.File;
import java.text.SimpleDateFormat;

public class ScreenRecordService extends Service{
    /**
     * Assigned from outside this class; startRecording refuses to run while it is null.
     */
    public MediaProjection mediaProjection;
    public VirtualDisplay virtualDisplay;
    public MediaRecorder mediaRecorder;
    /**
     * These are defaults, overwritten by configure and again by the stored quality index at each
     * start. The size from configure survives only when that index is outside 0 to 2.
     */
    public int videoWidth = 1080;
    public int videoHeight = 1920;
    /**
     * Only configure sets this. It stays 0 otherwise and is passed as the virtual display's
     * density.
     */
    public int densityDpi;
    /**
     * In bits per second, so 5000000 is 5 Mbps.
     */
    public int bitRate = 5000000;
    public int frameRate = 30;
    /**
     * Set true only after mediaRecorder.start succeeds. It blocks a second start and gates
     * stopRecording.
     */
    public boolean recording;
    /**
     * Absolute path of the current or last recording. It is rebuilt at each start and read by
     * saveToGallery and the stop broadcast.
     */
    public String outputPath = "";
    /**
     * Pattern for the timestamp handed to ViewStringHelper.appendCurrentDate. It has one-second
     * resolution.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Wall-clock time of mediaRecorder.start. stopRecording uses it to detect recordings of a
     * second or less.
     */
    public long recordStartTime = 0;

    /**
     * Only densityDpi reliably reaches the recorder, because startRecording overwrites the size
     * for quality indices 0 to 2.
     */
    public void configure(int width, int height, int densityDpi) {
        this.videoWidth = width;
        this.videoHeight = height;
        this.densityDpi = densityDpi;
    }

    public boolean startRecording() {
        if (mediaProjection == null || recording) {
            return false;
        }
        // Each preference is an index into the switches below and defaults to 2, which gives
        // 1080x1920, 5 Mbps and 30 fps. An index with no matching case leaves the field's previous
        // value in place.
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
        // Indices 0 to 5 map to 1, 2, 5, 10, 15 and 20 Mbps; for example, index 3 sets 10000000.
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

        // MediaRecorder needs this order: sources first, then output format, then file, size,
        // encoders and rates, and prepare last.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.reset();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // The file goes to DCIM/Camera or DCIM/VideoEditor, depending on
        // StorageHelper.useCameraFolder. Its name is Video_VID_ followed by the timestamp and
        // .mp4.
        if (StorageHelper.useCameraFolder()){
            StringBuilder builder = new StringBuilder();
            builder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
            ViewStringHelper.appendFourStrings(builder, File.separator, "Camera", File.separator, "Video_VID_");
            outputPath = ViewStringHelper.appendCurrentDate(dateFormat, builder, ".mp4");
        }else{
            StringBuilder builder = new StringBuilder();
            builder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
            ViewStringHelper.appendFourStrings(builder, File.separator, "VideoEditor", File.separator, "Video_VID_");
            outputPath = ViewStringHelper.appendCurrentDate(dateFormat, builder, ".mp4");
        }
        mediaRecorder.setOutputFile(outputPath);
        mediaRecorder.setVideoSize(videoWidth, videoHeight);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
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
            if (StorageHelper.useCameraFolder()){
                StringBuilder builder = new StringBuilder();
                builder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
                ViewStringHelper.appendFourStrings(builder, File.separator, "Camera", File.separator, "Video_VID_");
                outputPath = ViewStringHelper.appendCurrentDate(dateFormat, builder, ".mp4");
            }else{
                StringBuilder builder = new StringBuilder();
                builder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
                ViewStringHelper.appendFourStrings(builder, File.separator, "VideoEditor", File.separator, "Video_VID_");
                outputPath = ViewStringHelper.appendCurrentDate(dateFormat, builder, ".mp4");
            }
            mediaRecorder.setOutputFile(outputPath);
            // Only the recorder falls back to 1080x1920. videoWidth and videoHeight keep the
            // preference values, and the virtual display below is created with those.
            mediaRecorder.setVideoSize(1080,1920);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncodingBitRate(5000000);
            mediaRecorder.setVideoFrameRate(30);

            // If this second prepare fails, the error is only reported and execution continues.
            // The getSurface and start calls below then throw into their own handlers.
            try {
                mediaRecorder.prepare();
            } catch (Exception re) {
                ToastUtils.makeText(this,"Error! re-enter",Toast.LENGTH_SHORT).show();
                ViewStringHelper.sendActionIntent("error", LocalBroadcastManager.getInstance(this));
            }
        }
        try {
            // Mirrors the screen into the recorder's input surface. That surface exists only after
            // a successful prepare.
            virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", videoWidth, videoHeight,
                    densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mediaRecorder.getSurface(), null, null);
        } catch (Exception e) {
            ToastUtils.makeText(this,"Error! re-enter",Toast.LENGTH_SHORT).show();
            ViewStringHelper.sendActionIntent("error", LocalBroadcastManager.getInstance(this));
        }

        try {
            // The time is taken just before start, so the short-recording check in stopRecording
            // measures from this point.
            recordStartTime = System.currentTimeMillis();
            mediaRecorder.start();
        } catch (Exception e) {
            ToastUtils.makeText(this,"Error! re-enter",Toast.LENGTH_SHORT).show();
            ViewStringHelper.sendActionIntent("error", LocalBroadcastManager.getInstance(this));
            recording = false;
            return false;
        }
        // Assigns and returns true in one step.
        return recording = true;
    }

    /**
     * Returns true when a stop was done or scheduled. Returns false if nothing was recording or
     * the immediate stop threw.
     */
    public boolean stopRecording() {
        if (!recording) {
            return false;
        }
        // A recording shorter than a second is stopped a little later so the recorder has data to finish.
        if (System.currentTimeMillis() - recordStartTime <= 1000) {
            ToastUtils.makeText(this,"Savinging videoeditor",Toast.LENGTH_SHORT).show();
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // recording stays true until this runs 1200 ms after the request.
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
                        ToastUtils.makeText(ScreenRecordService.this,"Error! re-enter",Toast.LENGTH_SHORT).show();
                        ViewStringHelper.sendActionIntent("error", LocalBroadcastManager.getInstance(ScreenRecordService.this));
                    }
                    // The gallery insert runs whether or not stop threw.
                    saveToGallery(getApplicationContext(), outputPath);
                    ToastUtils.makeText(ScreenRecordService.this,"Screen record result was saved to Gallery, you may View or Edit it", Toast.LENGTH_LONG).show();
                }
            }, 1200);
            return true;
        }
        // Cleared before stopping, so the service can start again even if stop throws.
        recording = false;
        try {
            if (mediaRecorder != null) {
                // stop finalizes the MP4, release frees the encoder, and null marks that no
                // recorder is live.
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            // Registered only after stop has written the file.
            saveToGallery(getApplicationContext(), outputPath);

            ToastUtils.makeText(ScreenRecordService.this,"Screen record result was saved to Gallery, you may View or Edit it", Toast.LENGTH_LONG).show();
            return true;
        } catch (Exception e) {
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            ToastUtils.makeText(this,"Error! re-enter",Toast.LENGTH_SHORT).show();
            ViewStringHelper.sendActionIntent("error", LocalBroadcastManager.getInstance(this));
            return false;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder each time; the activity gets this service from it.
        return new LocalBinder();
    }

    /**
     * Gives same-process clients the service object itself, so they share its public fields.
     */
    public class LocalBinder extends Binder {
        public ScreenRecordService getService() {
            return ScreenRecordService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        HandlerThread handlerThread = new HandlerThread("service_thread",
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        recording = false;
    }


    /**
     * Only the "stop record" action acts. It stops and then broadcasts "stop_record" with
     * outputPath at once. Under START_STICKY the system may restart the service with a null
     * intent, which the first check ignores.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_STICKY;
        }
        String action = intent.getAction();
        if (action == null) {
            return START_STICKY;
        }
        switch (action) {
            case "stop record":
                stopRecording();
                Intent intent_stop_record = new Intent();
                intent_stop_record.setAction("stop_record");
                intent_stop_record.putExtra("save_file_path", outputPath);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent_stop_record);
                break;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


    /**
     * Adds a MediaStore video row for an existing file path, then asks the media scanner to index
     * it. An empty path or null context returns silently, and any exception is swallowed.
     */
    public static void saveToGallery(Context ctx, String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                return;
            }

            if (ctx == null) {
                return;
            }

            ContentValues values = new ContentValues(2);
            String extension = "";
            // The MIME type comes from the text after the last dot; for example, /x/a.mp4 gives
            // video/mp4. A path without a dot, or one ending in a dot, falls back to mp4.
            if (path != null && path.length() > 0) {
                int dot = path.lastIndexOf('.');
                if (dot > -1 && dot < (path.length() - 1)) {
                    extension = path.substring(dot + 1);
                }
            }
            if (TextUtils.isEmpty(extension)) extension = "mp4";

            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/" + extension);
            values.put(MediaStore.Video.Media.DATA, path);
            ctx.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

            // The client connects in its constructor and disconnects when the scan completes, so
            // no reference has to be kept.
            new MediaScanClient(ctx, path);
        } catch (Exception e) {
        }
    }

    /**
     * Scans one file: it connects in the constructor, calls scanFile once the connection is up,
     * and disconnects when the scan reports completion.
     */
    public static class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

        public MediaScanClient(Context context, String path) {
            filePath = path;
            connection = new MediaScannerConnection(context, this);
            connection.connect();
        }

        public MediaScannerConnection connection;
        public String filePath;

        @Override
        public void onMediaScannerConnected() {
            if (connection != null) {
                connection.scanFile(filePath, null);
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {

            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
