/*
 * Maps the track calls onto the MediaRecorder's life: start prepares and starts it, pause and
 * resume pass through only when the recorder is in the matching state, and stop ends it and always
 * releases it.
 */
package com.lens.app.core.record;

import java.io.IOException;

/**
 * The recorder track: prepares and starts the MediaRecorder, pauses and resumes it with the
 * recording, and stops and releases it at the end.
 */
public class VideoSurfaceSink extends PausableTimer {

    /**
     * The recorder's own pause state, kept apart from the inherited paused, which starts true: a
     * first resume with no pause before it must not call mediaRecorder.resume.
     */
    public boolean recorderPaused;

    public VideoSurfaceSink(RecordTimers session, RecorderListener listener) {
        super(session, listener);
        session.mediaRecorder.setAudioChannels(1);
        session.mediaRecorder.setAudioSamplingRate(44100);
        // Audio settings go on in the constructor, after RecordTimers has set the encoders and
        // before start prepares.
        session.mediaRecorder.setAudioEncodingBitRate(96000);
        session.audioTimer = this;
    }

    @Override
    public void start() throws IOException {
        // prepare runs first; if it throws IOException, start stops there and started stays false.
        session.mediaRecorder.prepare();
        session.mediaRecorder.start();
        super.start();
    }

    @Override
    public void pause() {
        if (started && !recorderPaused) {
            session.mediaRecorder.pause();
            recorderPaused = true;
        }
        super.pause();
    }

    @Override
    public void resume() {
        if (started && recorderPaused) {
            session.mediaRecorder.resume();
            recorderPaused = false;
        }
        super.resume();
    }

    /**
     * Throws RuntimeException when the recorder got no frames, as MediaRecorder.stop does.
     */
    @Override
    public void stop() {
        try {
            if (started) {
                session.mediaRecorder.stop();
            }
        } finally {
            // The release and the flag reset run even if stop throws, and the exception still
            // reaches the caller.
            session.mediaRecorder.release();
            super.stop();
        }
    }
}
