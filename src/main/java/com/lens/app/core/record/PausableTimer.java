/*
 * Holds the two flags every recording track keeps, started and paused; subclasses add the recorder
 * calls to them. start sets started, pause and resume toggle paused, and stop clears both so the
 * track reads as idle again.
 */
package com.lens.app.core.record;

import java.io.IOException;

/**
 * One track of a recording (the frames or the recorder that writes them): started once, paused
 * and resumed any number of times, then stopped. A track starts paused; resume lets it run.
 */
public abstract class PausableTimer {

    /**
     * Told when the video track has the recorder's input surface, so the GL thread can draw into
     * it.
     */
    public interface RecorderListener {
        void onPrepared(EffectRenderer track);
    }

    public final RecordTimers session;
    public final RecorderListener listener;
    public boolean started;
    /**
     * True from construction, so a track draws or runs nothing until its first resume.
     */
    public boolean paused = true;

    protected PausableTimer(RecordTimers session, RecorderListener listener) {
        this.session = session;
        this.listener = listener;
    }

    public void start() throws IOException {
        started = true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        started = false;
        paused = true;
    }
}
