/*
 * Creates and configures the MediaRecorder that both tracks share; each track then adds its own
 * settings and registers itself in videoTimer or audioTimer.
 */
package com.lens.app.core.record;

import android.media.MediaRecorder;

import java.io.File;

/**
 * One video recording: the MediaRecorder that writes the MP4 at outputPath, fed with microphone
 * sound and with the frames the GL thread draws into its input surface, and its two tracks.
 */
public class RecordTimers {
    public final String outputPath;
    public final MediaRecorder mediaRecorder;
    public int orientation;
    /** The frames: an EffectRenderer. */
    public PausableTimer videoTimer;
    /** The recorder itself: a VideoSurfaceSink. */
    public PausableTimer audioTimer;

    public RecordTimers(String outputPath) {
        this.outputPath = outputPath;
        File parent = new File(outputPath).getParentFile();
        // Missing parent folders are made so the recorder can create the output file.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs its sources set before the output format, and the format before the
        // output file and encoders, so these calls keep that order.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(outputPath);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
    }
}
