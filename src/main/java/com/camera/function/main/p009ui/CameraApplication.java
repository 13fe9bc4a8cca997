/*
 * Holds state shared across the process: the Application instance and its context, set in
 * onCreate; the device's total memory, read once; and flags that the camera screens read and write
 * directly. getCachedMemoryMb goes through instance, so it works only once onCreate has set it,
 * and onCreate calls it so totalMemoryMb is ready from the start.
 */
package com.camera.function.main.p009ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * The application: the process-wide context, the device's memory figures that pick quality
 * presets, and the flags that the camera screens share.
 */
public class CameraApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    public static CameraApplication instance;
    public static Context context;
    public static String channelId = "default";
    public static long cachedMemoryMb;
    public static long totalMemoryMb;
    public static List<Camera.Size> cameraSizes;

    public static boolean adsEnabled, longClickRecord, countdownRecord, frontFlashOn, skipFaceDetection,
            scenesEffectApplied, hasScenesEffect, sceneEffectSelected, effectSelected, noEffectSelected,
            longPressPending, keepPlaying, stickerMode, isPaused, isCapturing, fullScreenScene, faceDetected,
            crashReportingEnabled;

    public static CameraApplication getInstance() {
        return instance;
    }

    /** The device's total memory in MB, read once. */
    public static long getCachedMemoryMb() {
        // Zero stands for "not read yet", so the system is asked only once per process.
        if (cachedMemoryMb == 0) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) instance.getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(info);
            // totalMem is in bytes; two divisions by 1024 give whole MB, rounded down: 3 221 225
            // 472 bytes gives 3072.
            cachedMemoryMb = info.totalMem / 1024 / 1024;
        }
        return cachedMemoryMb;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set before getCachedMemoryMb, which reaches the system service through it.
        instance = this;
        context = getApplicationContext();
        totalMemoryMb = getCachedMemoryMb();
    }
}
