/*
 * Sets up the video half of a recording and then draws into it. The constructor reads the size
 * setting, sizes the shared MediaRecorder and registers itself as the session's videoTimer.
 * resume, once this track is started, fetches the recorder's input surface and passes this object
 * to the listener. drawFrame renders only while started and not paused, and stop releases the
 * render state.
 */
package com.lens.app.core.record;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Surface;

import app.camera.render.RenderState;

import com.camera.function.main.p009ui.CameraApplication;

/**
 * The frame track: sizes the video from the camera's video-size setting, and once the recorder
 * has its input surface, lets the GL thread draw each preview frame (with its effects) into it.
 */
public class EffectRenderer extends PausableTimer {

    public final boolean frontCamera;
    /**
     * Does the drawing into the recorder's surface; released in stop.
     */
    public final RenderState state = new RenderState();
    public Surface surface;
    public int videoWidth;
    public int videoHeight;

    public EffectRenderer(RecordTimers session, RecorderListener listener, boolean frontCamera) {
        super(session, listener);
        this.frontCamera = frontCamera;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance);
        // With no saved choice, a device whose cached memory figure is 1024 MB or less gets VGA
        // and any other gets HD.
        String size = prefs.getString(frontCamera ? "front_camera_video_size" : "rear_camera_video_size",
                CameraApplication.getCachedMemoryMb() <= 1024L ? "video_size_vga" : "video_size_hd");
        switch (size) {
            case "video_size_uhd":
                videoWidth = 3840;
                videoHeight = 2160;
                break;
            case "video_size_fhd":
                videoWidth = 1920;
                videoHeight = 1080;
                break;
            case "video_size_1_1":
                videoWidth = 1440;
                videoHeight = 1440;
                break;
            case "video_size_hd":
                videoWidth = 1280;
                videoHeight = 720;
                break;
            // Any other value, video_size_vga among them, gives 640x480.
            default:
                videoWidth = 640;
                videoHeight = 480;
                break;
        }
        // Set in the constructor, ahead of the recorder's prepare in VideoSurfaceSink.start.
        session.mediaRecorder.setVideoSize(videoWidth, videoHeight);
        session.mediaRecorder.setVideoFrameRate(30);
        // About 6 bits per pixel per second at 30 fps: 1280x720 gives 5.5 Mbit/s.
        session.mediaRecorder.setVideoEncodingBitRate(videoWidth * videoHeight * 6);
        session.videoTimer = this;
    }

    /**
     * The first resume takes the recorder's input surface, which exists once the recorder track
     * has started, and hands this track to the GL thread through the listener.
     */
    @Override
    public void resume() {
        super.resume();
        // surface == null makes this run only once, so resuming after a pause neither fetches the
        // surface again nor tells the listener a second time.
        if (surface == null && started) {
            surface = session.mediaRecorder.getSurface();
            if (listener != null) {
                listener.onPrepared(this);
            }
        }
    }

    /**
     * On the GL thread after each preview frame: draws it into the recorder's surface while the
     * recording runs.
     */
    public void drawFrame() {
        if (started && !paused) {
            // A pause leaves the surface in place and only stops drawing, so paused time gets no
            // frames.
            state.draw();
        }
    }

    @Override
    public void stop() {
        super.stop();
        // super.stop clears started first, so drawFrame stops drawing before the state is
        // released.
        state.release();
    }
}
