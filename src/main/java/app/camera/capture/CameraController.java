/*
 * Drives a camera preview screen. It joins a GL surface, a CameraEngine and a CameraRenderer, and
 * stacks overlay views (focus overlay, collage, radial and linear blur frames) in the preview
 * container. setupCameraParameters reads the open camera's capabilities and the saved preferences
 * into the public lists and flags. Touch focus maps view taps into the camera's -1000..1000 area
 * space through previewMatrix and its inverse. tryAutoFocus, onAutoFocusResult and the delayed
 * pendingFocusReset run a small focus state machine in focusState, which drawOverlay reads and
 * times out on each frame while it draws timers, grid, faces and a level. onResume reopens the
 * camera, and the recording methods start and stop a session held by the renderer.
 */
package app.camera.capture;

import com.umeng.analytics.MobclickAgent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Color;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.camera.listeners.FocusOverlay;
import app.camera.listeners.OverlayView;
import app.camera.listeners.Analytics;
import app.camera.overlay.CollageView;
import app.camera.overlay.LinearBlurView;
import app.camera.overlay.RadialBlurView;
import app.display.CircleSliderHelper;
import app.display.DisplayUtil;
import app.display.FloatPoint;
import app.display.LineSliderHelper;
import com.lens.app.core.record.EffectRenderer;
import com.lens.app.core.record.RecordTimers;
import com.lens.app.core.record.VideoSurfaceSink;

import camera.engine.CameraEngine;
import camera.engine.FaceDetectionHandler;

import com.blankj.utilcode.util.Utils;
import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import app.helper.ViewStringHelper;
import app.display.StorageHelper;
import app.media.utils.MediaUtils;
import app.util.common.DisplayUtilKt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CameraController {

    /**
     * Values of focusState. WAITING holds while an auto-focus call is out; SUCCESS or FAILED
     * follow its callback (SUCCESS is also set for a touch area in a non-manual mode); UNUSED
     * means nothing to show. drawOverlay drops SUCCESS or FAILED back to UNUSED once
     * focusStartTime is older than its timeout.
     */
    private static final int FOCUS_WAITING = 0;
    private static final int FOCUS_SUCCESS = 1;
    private static final int FOCUS_FAILED = 2;
    private static final int FOCUS_UNUSED = 3;

    /**
     * Focus values as held in focusModes and passed to the engine's setFocusMode. They differ from
     * the raw Camera.Parameters names ("auto", "continuous-picture") that tryAutoFocus and
     * handleFocusTouch read back from the camera.
     */
    private static final String AUTO = "focus_mode_auto";
    private static final String LOCKED = "focus_mode_locked";
    private static final String CONTINUOUS_VIDEO = "focus_mode_continuous_video";
    private static final String CONTINUOUS_PICTURE = "focus_mode_continuous_picture";

    /**
     * Bound to the looper of the thread that builds the controller; posts and removes
     * pendingFocusReset.
     */
    public final Handler handler = new Handler();

    /**
     * Static, so every controller shares it; in this class it is cleared when shutterResetHandler
     * receives a message with what 0.
     */
    public static boolean shutterLocked;
    public List < String > sceneModeValues;
    public CameraEngine cameraManager;
    public List < String > sceneModes;
    public List < String > focusModes;
    public List < String > isoModes;
    public List < String > colorEffectModes;
    public List < String > whiteBalanceModes;
    /**
     * Zoom ratios scaled by 100, as getZoomRatio reads them: an entry of 250 means 2.5x.
     */
    public List < Integer > zoomValues;
    public CameraRenderer renderer;
    public CameraPreviewActivity activity;
    public FrameLayout container;
    public SpreadGLSurfaceView glView;
    public OverlayView previewView;
    public CollageView collageView;
    public final GalleryManager galleryManager = new GalleryManager(this);
    public FocusOverlay overlay;
    /**
     * Starts true, so drawOverlay draws nothing until onResume clears it.
     */
    public boolean paused = true;
    /** The last camera error the controller met, logged with a refused HDR (none yet). */
    public String lastError;
    public boolean zoomSupported;
    /**
     * Multiplied by a slider progress in toZoomValue; setupCameraParameters fills it from the
     * capabilities' exposureStep.
     */
    public float zoomStep;
    public float zoomOffset;
    public float zoomScale;
    public boolean exposureAdjustable;
    /**
     * Exposure compensation bounds from the capabilities; applyHdrSettings keeps its bracket shots
     * inside them.
     */
    public int minExposure;
    public int maxExposure;
    public boolean faceDetectionSupported;
    public boolean faceDetectionEnabled;
    /**
     * Set when tryAutoFocus switches a continuous mode to auto for a tap; the delayed restore in
     * onAutoFocusResult runs only while it is still set, and setFocusIndex clears it.
     */
    public boolean focusLocked;
    /**
     * Mirrors the last focus-move callback in continuous-picture mode and drives
     * overlay.setTouching; updateFocusMoveListener and resetFocus clear both together.
     */
    public boolean focusSucceeded;
    public boolean focusLockedForCapture;
    public long lastFocusTime = -1;
    /**
     * True after handleFocusTouch managed to set a focus area; touchX and touchY then hold that
     * tap in view pixels. clearFocusAreas and onCameraReleased reset it.
     */
    public boolean touchFocusActive;
    public int touchX;
    public int touchY;

    public StateListener stateListener;
    public RenderListener renderListener;
    public List < Camera.Size > previewSizes;
    public List < Camera.Size > pictureSizes;
    /**
     * Static face areas in camera coordinates, drawn by drawOverlay; set to null on camera release
     * and on each parameter setup.
     */
    public static CameraEngine.FocusArea[] faceList;
    public ScaleGestureDetector scaleDetector;

    /**
     * Resets the shared shutter lock on message 0; other message codes are ignored.
     */
    public Handler shutterResetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    CameraController.shutterLocked = false;
                    break;
            }
        }
    };

    /**
     * Wall-clock start of the current recording; drawOverlay shows the seconds since this value.
     */
    public long recordStartTime;
    public long recordElapsed;

    public CircleSliderHelper circleSliderHelper;
    public LineSliderHelper lineSliderHelper;
    public boolean exposureLockSupported;

    /**
     * previewMatrix maps camera area coordinates to view pixels; inverseMatrix is its inverse,
     * used for mapping taps back.
     */
    public Matrix inverseMatrix = new Matrix();
    public Matrix previewMatrix = new Matrix();
    public boolean exposureLocked;
    public int focusState = FOCUS_UNUSED;
    /**
     * -1 means no timeout runs: a WAITING state stays on screen until the focus callback sets a
     * time.
     */
    public long focusStartTime = -1;
    /**
     * Position in focusModes of the chosen mode; -1 means none chosen.
     */
    public int focusIndex = -1;
    /**
     * The queued task that restores the chosen focus mode after a tap, or null when none is
     * queued.
     */
    public Runnable pendingFocusReset;

    /**
     * Names a near-standard ratio within 0.05, else reduces by the greatest common divisor.
     * 1280x720 gives 1.778, so "16:9"; 1000x600 gives 1.667, matching none, and reduces by 200 to
     * "5:3". With height 0 nothing is reduced, so the result is "width:0".
     */
    public static String getAspectRatio(int width, int height) {
        double aspectRatio = (double)width / height;
        if (Math.abs(aspectRatio - 1.0) < 0.05)
            return "1:1";
        else if (Math.abs(aspectRatio - 4.0f / 3.0f) < 0.05)
            return "4:3";
        else if (Math.abs(aspectRatio - 16.0f / 9.0f) < 0.05)
            return "16:9";
        else {
            // reduce the ratio by the greatest common divisor
            int divisor = 0;
            // Euclid's algorithm: for 1000 and 600 the pairs run (1000,600), (600,400), (400,200),
            // (200,0), leaving 200. A height of 0 or less skips it and the divisor stays 0, so no
            // division by zero follows.
            if (height > 0) {
                divisor = width;
                for (int rest = height; rest > 0; ) {
                    int next = divisor % rest;
                    divisor = rest;
                    rest = next;
                }
            }
            if (divisor > 0) {
                width /= divisor;
                height /= divisor;
            }
            return width + ":" + height;
        }
    }

    /**
     * Needs an activity layout holding R.id.preview. Views are added to the FrameLayout in order,
     * so each later one draws above the earlier ones: previewView (hidden), collageView, then the
     * two blur frames.
     */
    public CameraController(CameraPreviewActivity activity, SpreadGLSurfaceView glView){
        this.glView = glView;
        this.activity = activity;
        previewView = new OverlayView(activity.getApplicationContext(), this);
        previewView.setVisibility(View.INVISIBLE);
        this.container = activity.findViewById(R.id.preview);
        overlay = new FocusOverlay(activity);

        container.addView(previewView);
        collageView = new CollageView(activity);
        container.addView(collageView);

        // GLSurfaceView requires the client version and config chooser before setRenderer; setting
        // them after it throws.
        if(glView != null){
            glView.setEGLContextClientVersion(2);
            glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }

        cameraManager = new CameraEngine(this.activity);
        // Engine callbacks go to small holder objects that wrap this controller rather than to the
        // controller itself.
        cameraManager.renderListener = new CameraHolderListener(this);
        cameraManager.uiUpdater = new ZoomCallbackHolder(this);

        // Pinch gestures reach this detector through the preview touch listener set below.
        scaleDetector = new ScaleGestureDetector(this.activity, new PinchZoomListener(this));

        // The renderer and the engine reference each other: the renderer gets the engine here, and
        // the engine gets the renderer as its photoProcessor further down.
        renderer = new CameraRenderer(this.activity, cameraManager);

        if(glView != null){
            glView.setRenderer(renderer);
            // Frames are drawn only on request, not continuously; the EGL context is kept across
            // pauses so GL resources survive onResume.
            glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            glView.setClickable(false);
            glView.setPreserveEGLContextOnPause(true);
            glView.setOnTouchListener(new PreviewTouchListener(this));
            glView.setOnClickListener(new PreviewClickListener(this));
            glView.setOnLongClickListener(new PreviewLongClickListener(this));
        }

        cameraManager.photoProcessor = renderer;

        MediaUtils.getScreenWidth();

        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Point size = new Point();
            wm.getDefaultDisplay().getRealSize(size);
        }

        // An OutOfMemoryError while building the full-screen blur views is swallowed; the views
        // added by then stay, and a slider helper may stay null.
        try {
            RadialBlurView mBlurView;
            // Both blur frames take the full screen size, centred, and start GONE until
            // showRadialBlur or showLinearBlur turns them on.
            int mWidth = DisplayUtil.getScreenWidth();
            int mHeight = DisplayUtil.getScreenHeight();
            FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(mWidth, mHeight);
            fl1.gravity = Gravity.CENTER;
            mBlurView = new RadialBlurView(activity, mWidth, mHeight);
            mBlurView.setVisibility(View.GONE);
            mBlurView.setLayoutParams(fl1);
            container.addView(mBlurView);
            circleSliderHelper = new CircleSliderHelper(activity);
            circleSliderHelper.setCircleView(mBlurView);

            LinearBlurView mBlurView2;
            FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(mWidth, mHeight);
            fl2.gravity = Gravity.CENTER;
            mBlurView2 = new LinearBlurView(activity, mWidth, mHeight);
            mBlurView2.setVisibility(View.GONE);
            mBlurView2.setLayoutParams(fl2);
            container.addView(mBlurView2);
            lineSliderHelper = new LineSliderHelper(activity);
            lineSliderHelper.setLineView(mBlurView2);
        } catch (OutOfMemoryError ignored) {
        }
    }

    /**
     * Returns null when there is no engine, no mode list, no chosen index, or an index past the
     * list's end.
     */
    public String getCurrentFocusValue(){
        if (cameraManager != null && focusModes != null && focusIndex != -1 && focusModes.size() > focusIndex)
            return focusModes.get(focusIndex);
        return null;
    }

    public interface StateListener{
    }

    /** Gets the preview size once the camera has chosen it. */
    public interface UiRequester {
    }

    /** Gets the taps on the preview. */
    public interface TapListener {
    }

    /** Gets the swipes on the preview. */
    public interface SwipeListener {
    }

    public TapListener tapListener;
    public SwipeListener swipeListener;

    /** Set while a pinch is zooming the camera. */
    public static boolean inZoom;
    public boolean zooming;
    /** While set, taps on the preview are held back. */
    public static boolean inputLocked;
    /** A face task waiting for the next preview start; the engine drops it when it restarts. */
    public static Runnable pendingFaceTask;
    /** While set, the engine does not open the camera. */
    public boolean cameraBusy;
    /** Where the last gesture on the preview went down, and whether it is a drag. */
    public float touchDownX;
    public float touchDownY;
    public boolean dragging;
    /** While paused, when the pause began; on resume, how long it lasted. */
    public long pauseTime;
    public long totalPausedTime;

    /**
     * HDR takes a burst of three shots: the base exposure, then one darker and one brighter by
     * about the engine's exposure spread in EV, when the HDR setting is on and the camera can shift
     * its exposure. Otherwise each shot is single.
     */
    public void applyHdrSettings() {
        CameraEngine engine = cameraManager;
        boolean hdr = activity.isHdrOn() && exposureAdjustable && engine.camera != null;
        if (hdr) {
            Camera.Parameters parameters = engine.camera.getParameters();
            int base = parameters.getExposureCompensation();
            float step = parameters.getExposureCompensationStep();
            // Worked example: a spread of 2.0 EV with a step of 0.5 gives a shift of 4. With base
            // 0 and a range of -12..12 the steps become [0, -4, 4]; with base 10 the top room is
            // only 2, so they become [10, 8, 12].
            int shift = step > 0 ? Math.round((float) (engine.exposureSpread / step)) : 0;
            // Clamps the shift so both base minus shift and base plus shift stay in the range; a
            // base outside it makes the shift 0, giving three equal shots.
            shift = Math.max(0, Math.min(shift, Math.min(maxExposure - base, base - minExposure)));
            engine.exposureSteps = java.util.Arrays.asList(base, base - shift, base + shift);
        }
        // burstCount is reset to the engine default either way. When HDR is off, exposureSteps
        // keeps its earlier value.
        engine.burstMode = hdr;
        engine.burstCount = engine.defaultBurstCount;
    }

    /**
     * After the engine releases the camera: the faces and the focus state of that camera are
     * dropped.
     */
    public void onCameraReleased() {
        faceList = null;
        // Drops a queued focus-mode restore so it cannot run against the camera that was just
        // released.
        cancelPendingFocusReset();
        focusState = FOCUS_UNUSED;
        touchFocusActive = false;
    }

    public interface CaptureListener {
    }

    public interface PreviewListener {
    }

    /**
     * Removes only the task held in the field, then forgets it.
     */
    public void cancelPendingFocusReset(){
        if (pendingFocusReset != null) {
            handler.removeCallbacks(pendingFocusReset);
            pendingFocusReset = null;
        }
    }


    public interface RenderListener {
    }

    // maps between the camera's -1000..1000 area coordinates and the view
    public final void updatePreviewMatrix(){
        previewMatrix.reset();
        previewMatrix.setScale(1, renderer.frontCamera ? -1 : 1);
        previewMatrix.postRotate(cameraManager.previewOrientation);
        if (glView != null) {
            previewMatrix.postScale(((float) glView.getWidth()) / 2000, ((float) glView.getHeight()) / 2000);
            previewMatrix.postTranslate(((float) glView.getWidth()) / 2, ((float) glView.getHeight()) / 2);
        }
    }

    /**
     * The focus mode is read twice because the first block may switch a continuous mode to auto;
     * the second read then decides whether an auto-focus call is made. A failed parameter read
     * counts as neither mode.
     */
    public final void tryAutoFocus() {
        if (cameraManager != null) {
            cancelPendingFocusReset();

            boolean continuousFocus;
            try {
                Camera camera = cameraManager.camera;
                if (camera != null) {
                    String focusMode = camera.getParameters().getFocusMode();
                    continuousFocus = focusMode != null
                            && (focusMode.equals("continuous-picture") || focusMode.equals("continuous-video"));
                } else {
                    continuousFocus = false;
                }
            } catch (Exception e) {
                continuousFocus = false;
            }
            if (continuousFocus && supportsFocus(AUTO)) {
                // switch to auto so the tap can focus; the continuous mode is restored later
                cameraManager.setFocusMode(AUTO);
                focusLocked = true;
            }

            boolean manualFocus;
            try {
                Camera camera = cameraManager.camera;
                if (camera != null) {
                    String focusMode = camera.getParameters().getFocusMode();
                    manualFocus = focusMode != null && (focusMode.equals("auto") || focusMode.equals("macro"));
                } else {
                    manualFocus = false;
                }
            } catch (Exception e) {
                manualFocus = false;
            }
            if (manualFocus) {
                // focusStartTime -1 keeps the waiting indicator from timing out; the callback sets
                // SUCCESS or FAILED and the time.
                focusState = FOCUS_WAITING;
                focusStartTime = -1;
                lastFocusTime = System.currentTimeMillis();
                // An earlier focus call is cancelled before the new one starts.
                cameraManager.cancelFocus();
                cameraManager.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        onAutoFocusResult(success, false);
                    }
                });
            } else if (touchFocusActive) {
                focusState = FOCUS_SUCCESS;
                focusStartTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Does nothing when the list is missing or the index is already chosen. new_index must be a
     * valid position; the callers here pass an indexOf result or 0 when the list holds at least
     * two modes.
     */
    public final void setFocusIndex(int new_index, boolean quiet, boolean triggerFocus) {
        if (focusModes != null && new_index != focusIndex) {
            focusIndex = new_index;

            String focusValue = focusModes.get(focusIndex);
            String focus_entry = null;
            if (!quiet) {
                String[] entries_array = activity.getResources().getStringArray(R.array.focus_mode_entries);
                String[] values_array = activity.getResources().getStringArray(R.array.focus_mode_values);
                for (int i = 0; i < values_array.length && focus_entry == null; i++) {
                    if (focusValue.equals(values_array[i])) {
                        focus_entry = entries_array[i];
                    }
                }
            }

            if (cameraManager != null) {
                cameraManager.cancelFocus();
                // Marking the focus as cancelled may queue a restore when the engine is in auto
                // mode; the cancel on the next line drops it, so the newly chosen mode is not
                // replaced three seconds later.
                onAutoFocusResult(false, true);
                cancelPendingFocusReset();
                focusLocked = false;

                cameraManager.setFocusMode(focusValue);
                // Reads focusIndex, so it must follow the index update above; clearing the areas
                // also resets the touch focus state.
                updateFocusMoveListener();
                clearFocusAreas();

                // don't trigger a new focus in locked mode
                if (triggerFocus && !focusValue.equals(LOCKED)) {
                    tryAutoFocus();
                }
            }
        }
    }


    /**
     * Returns false when there are no modes or the value is not among them; true also when that
     * value was already chosen and nothing changed.
     */
    public final boolean setFocusValue(String focus_value, boolean quiet, boolean store_saved_focus, boolean triggerFocus) {
        if (focusModes == null)
            return false;

        int new_index = focusModes.indexOf(focus_value);
        if (new_index == -1)
            return false;
        setFocusIndex(new_index, quiet, triggerFocus);

        return true;
    }

    public final boolean supportsFocus(String focus_value) {
        return focusModes != null && focusModes.indexOf(focus_value) != -1;
    }

    /**
     * Clears focus and metering areas only where the camera supports them, and writes parameters
     * only if something changed. Parameter errors are ignored, but the touch state is reset
     * whenever an engine exists.
     */
    public void clearFocusAreas() {
        if (cameraManager != null) {
            try {
                Camera camera = cameraManager.camera;
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    boolean changed = false;
                    if (parameters.getMaxNumFocusAreas() > 0) {
                        parameters.setFocusAreas(null);
                        changed = true;
                    }
                    if (parameters.getMaxNumMeteringAreas() > 0) {
                        parameters.setMeteringAreas(null);
                        changed = true;
                    }
                    if (changed) {
                        cameraManager.camera.setParameters(parameters);
                    }
                }
            } catch (Exception e) {
            }
            touchFocusActive = false;
            focusState = FOCUS_UNUSED;
        }
    }


    /**
     * Flips the lock only when supported, cancels any focus in progress and marks it cancelled,
     * then writes the new lock to the camera if one is open. Exceptions are swallowed.
     */
    public void toggleExposureLock() {
        if (cameraManager != null) {
            try {
                if (exposureLockSupported) {
                    exposureLocked = !exposureLocked;
                    cameraManager.cancelFocus();
                    onAutoFocusResult(false, true);
                    Camera camera = cameraManager.camera;
                    if (camera != null) {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setAutoExposureLock(exposureLocked);
                        cameraManager.camera.setParameters(parameters);
                    }
                }
            } catch (Exception e) {
            }
        }
    }
    /**
     * An index past the list's end falls back to the last entry: for [100, 150, 200] and index 5
     * the ratio is 2.0. Without a list or engine the ratio is 1.0.
     */
    public float getZoomRatio() {
        float zoom_ratio = 1.0f;
        if (zoomValues != null && cameraManager != null) {
            int index = cameraManager.zoomIndex;
            if (zoomValues.size() > index) {
                zoom_ratio = (float) zoomValues.get(index) / 100.0f;
            } else {
                zoom_ratio = (float) zoomValues.get(zoomValues.size() - 1) / 100.0f;
            }
        }
        return zoom_ratio;
    }


    public CircleSliderHelper getCircleSliderHelper() {
        return circleSliderHelper;
    }

    public LineSliderHelper getLineSliderHelper() {
        return lineSliderHelper;
    }

    /**
     * Example: progress 4 with a zoomStep of 0.5 gives 2.0.
     */
    public float toZoomValue(int progress) {
        return progress * zoomStep;
    }

    /**
     * Picks an output path, then, only when the renderer has an activity, builds a recording
     * session, starts and resumes its timers, and tells the screen whether pause is allowed.
     * Without an activity only the path is set. A start failure is logged as an analytics event
     * and ends the recording through the activity.
     */
    public void startVideoRecording(){
        recordStartTime = System.currentTimeMillis();
        if (renderer != null) {
            try {
                if (renderer.activity != null) {
                    // With an activity the file goes in its save directory; otherwise under DCIM
                    // in "Camera" or "VideoEditor", chosen by StorageHelper.useCameraFolder.
                    renderer.outputPath = renderer.activity.cameraHandler.getSaveDir().getAbsolutePath() + File.separator + Analytics.newVideoFileName();
                } else {
                    if (StorageHelper.useCameraFolder()) {
                        renderer.outputPath = String.valueOf(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM)) + File.separator + "Camera" + File.separator + Analytics.newVideoFileName();
                    } else {
                        renderer.outputPath = String.valueOf(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM)) + File.separator + "VideoEditor" + File.separator + Analytics.newVideoFileName();
                    }
                }

                if (renderer.activity != null) {
                    renderer.activity.prepareVideoRecording();
                    int myOrientation = renderer.activity.orientationHelper.orientation;

                    // From Android Q on the recorder writes to the renderer's temporary path
                    // instead of outputPath.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        renderer.recorderSession = new RecordTimers(renderer.tempVideoPath);
                    } else {
                        renderer.recorderSession = new RecordTimers(renderer.outputPath);
                    }

                    renderer.recorderSession.orientation = myOrientation;

                    renderer.recorderSession.mediaRecorder.setOrientationHint(myOrientation);

                    // Both are built against the session and the recorder listener and not stored
                    // here.
                    new EffectRenderer(renderer.recorderSession, renderer.recorderListener, renderer.frontCamera);
                    new VideoSurfaceSink(renderer.recorderSession, renderer.recorderListener);


                    // Each timer is started and then resumed; a missing timer is skipped.
                    if (renderer.recorderSession.videoTimer != null) {
                        renderer.recorderSession.videoTimer.start();
                    }

                    if (renderer.recorderSession.audioTimer != null) {
                        renderer.recorderSession.audioTimer.start();
                    }


                    if (renderer.recorderSession.videoTimer != null) {
                        renderer.recorderSession.videoTimer.resume();
                    }

                    if (renderer.recorderSession.audioTimer != null) {
                        renderer.recorderSession.audioTimer.resume();
                    }

                    // The pause control is enabled only for a normal tap recording, not a
                    // long-press one.
                    if (!CameraApplication.longClickRecord) {
                        LocalBroadcastManager.getInstance(CameraApplication.instance).sendBroadcast(new Intent("enable_pause_record_video"));
                    }

                }
            } catch (IOException e) {
                // Each branch records which exception type stopped the start: IOException, then
                // other runtime errors, then any other Exception; the order is needed because the
                // broader Exception catch must come last.
                MobclickAgent.onEvent(renderer.activity, "mediaRecorder_start_para", "IOException");
                // The half-made session is dropped, so the screen's stop reports the recording as
                // failed and puts the controls back.
                renderer.recorderSession = null;
                renderer.activity.stopVideoRecording();
            } catch (RuntimeException e) {
                MobclickAgent.onEvent(renderer.activity, "mediaRecorder_start_para", "RuntimeException");
                renderer.recorderSession = null;
                renderer.activity.stopVideoRecording();
            } catch (Exception e) {
                MobclickAgent.onEvent(renderer.activity, "mediaRecorder_start_para", "Exception");
                renderer.recorderSession = null;
                renderer.activity.stopVideoRecording();
            }

        }
        // Sent whether or not the start succeeded, followed by an analytics event that tells a
        // long-press start from a tap.
        ViewStringHelper.sendActionIntent("stop_sleep_timer", LocalBroadcastManager.getInstance(CameraApplication.instance));

        if (!CameraApplication.longClickRecord) {
            MobclickAgent.onEvent(CameraApplication.instance,"main_click_videoshutter");
        } else {
            MobclickAgent.onEvent( CameraApplication.instance,"main_longclick_shutter");
        }

    }

    /**
     * Draws per frame, and nothing while paused, in this order: focus timeout, recording time,
     * long-press countdown, focus marks, no-face hint, grid, self-timer, face boxes and level. All
     * steps share focusOverlay.paint, so each sets the colour and style it needs.
     */
    public void drawOverlay(Canvas canvas) {
        if (!paused) {
            if (focusState != FOCUS_UNUSED) {
                long focusTimeout;
                try {
                    // The focus mark stays 3 s when focus-and-shoot is on outside collage mode,
                    // else 1 s; a failed preference read falls back to 1 s.
                    if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("preference_photo_focus_shoot", false) && !CameraPreviewActivity.isCollageMode) {
                        focusTimeout = 3000L;
                    } else {
                        focusTimeout = 1000L;
                    }
                } catch (Exception e) {
                    focusTimeout = 1000L;
                }

                if (focusStartTime != -1) {
                    if (System.currentTimeMillis() > focusStartTime + focusTimeout) {
                        focusState = FOCUS_UNUSED;
                    }
                }
            }

            FocusOverlay focusOverlay = overlay;
            View timeLayout = focusOverlay.activity.findViewById(R.id.ll_video_time);
            CameraPreviewActivity overlayActivity = focusOverlay.activity;
            // While recording and not paused, the time shows whole seconds since recordStartTime
            // of the activity's controller: 65400 ms gives 65. While paused the last value stays.
            if (overlayActivity.recording) {
                CameraController controller = overlayActivity.cameraController3;
                if (!CameraPreviewActivity.isRecordPaused) {
                    TextView timeView = (TextView) overlayActivity.findViewById(R.id.tv_video_time);
                    timeView.setText(Analytics.formatDuration((System.currentTimeMillis() - controller.recordStartTime) / 1000L));
                }
                timeLayout.setVisibility(View.VISIBLE);
            } else {
                timeLayout.setVisibility(View.GONE);
            }

            // Outside long-press or countdown recording the budget is reset to 10000 ms. Otherwise
            // the same time view shows it and it drops by 1000 ms at most once per second since
            // lastDrawTime: 10, 9, 8 and so on, but only as frames are drawn.
            if (!CameraApplication.longClickRecord && !CameraApplication.countdownRecord) {
                focusOverlay.touchDuration = 10000L;
            } else {
                View countdownLayout = focusOverlay.activity.findViewById(R.id.ll_video_time);
                TextView countdownView = (TextView) focusOverlay.activity.findViewById(R.id.tv_video_time);
                countdownLayout.setVisibility(View.VISIBLE);
                if (System.currentTimeMillis() - focusOverlay.lastDrawTime > 1000L) {
                    countdownView.setText(Analytics.formatDuration(focusOverlay.touchDuration / 1000L));
                    focusOverlay.lastDrawTime = System.currentTimeMillis();
                    focusOverlay.touchDuration -= 1000L;
                }
            }

            // Each flag that is off draws the marks once, so with both off they are drawn twice.
            if (!focusOverlay.activity.isTouchFocusHidden()) {
                focusOverlay.drawFocus(canvas);
                focusOverlay.drawTouchFeedback(canvas);
            }
            if (!focusOverlay.activity.isAutoFocusHidden()) {
                focusOverlay.drawFocus(canvas);
                focusOverlay.drawTouchFeedback(canvas);
            }

            int faceliftLevel = PreferenceManager.getDefaultSharedPreferences(focusOverlay.activity).getInt("preference_beauty_facelift_level", 0);
            int bigEyesLevel = PreferenceManager.getDefaultSharedPreferences(focusOverlay.activity).getInt("preference_beauty_bigeyes_level", 0);
            CameraPreviewActivity beautyActivity = focusOverlay.activity;
            // The no-face hint appears in beauty mode only when no face is detected, the face-lift
            // and big-eye levels are 0, there is no sticker, and the face list is empty.
            if (beautyActivity.beautyMode && !CameraApplication.faceDetected && faceliftLevel == 0 && bigEyesLevel == 0
                    && !CameraApplication.stickerMode && (faceList == null || faceList.length == 0)) {
                // no face found while beauty effects are on
                focusOverlay.paint.setTextSize(beautyActivity.getResources().getDisplayMetrics().density * 13.0F + 0.5F);
                focusOverlay.paint.setColor(Color.WHITE);
                String message = focusOverlay.activity.getResources().getString(R.string.face_recognition_failed_1);
                Rect textBounds = new Rect();
                focusOverlay.paint.getTextBounds(message, 0, message.length(), textBounds);
                focusOverlay.paint.setTextAlign(Paint.Align.CENTER);
                canvas.save();
                // Clips a band above the centre, tall enough for the text and the smile bitmap,
                // both raised by 13 dp.
                canvas.clipRect(0.0F,
                        canvas.getHeight() / 2 - textBounds.height() - focusOverlay.smileBitmap.getHeight()
                        - DisplayUtilKt.dpToPx(CameraApplication.instance, 13.0F), canvas.getWidth(),
                        canvas.getHeight() / 2 + 10 - DisplayUtilKt.dpToPx(CameraApplication.instance, 13.0F));
                canvas.drawText(message, canvas.getWidth() / 2,
                        canvas.getHeight() / 2 - DisplayUtilKt.dpToPx(CameraApplication.instance, 13.0F), focusOverlay.paint);
                canvas.drawBitmap(focusOverlay.smileBitmap, (canvas.getWidth() - focusOverlay.smileBitmap.getWidth()) / 2,
                        canvas.getHeight() / 2 - textBounds.height() - focusOverlay.smileBitmap.getHeight() - 10
                        - DisplayUtilKt.dpToPx(CameraApplication.instance, 13.0F), focusOverlay.paint);
                canvas.restore();
            }

            String grid = PreferenceManager.getDefaultSharedPreferences(focusOverlay.activity)
                    .getString("preference_grid", "preference_grid_none");
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // Two vertical and two horizontal lines at thirds: on a 1080-pixel width, x = 360 and
            // 720.
            if (grid.equals("preference_grid_3x3")) {
                focusOverlay.paint.setColor(-2130706433);
                float gridWidth = width;
                float columnX = gridWidth / 3.0F;
                float gridHeight = height;
                canvas.drawLine(columnX, 0.0F, columnX, gridHeight, focusOverlay.paint);
                float secondColumnX = columnX * 2.0F;
                canvas.drawLine(secondColumnX, 0.0F, secondColumnX, gridHeight, focusOverlay.paint);
                float rowY = gridHeight / 3.0F;
                canvas.drawLine(0.0F, rowY, gridWidth, rowY, focusOverlay.paint);
                float secondRowY = rowY * 2.0F;
                canvas.drawLine(0.0F, secondRowY, gridWidth, secondRowY, focusOverlay.paint);
            }

            float density = focusOverlay.activity.getResources().getDisplayMetrics().density;
            if (focusOverlay.activity.isTimerCounting()) {
                // Rounds the remaining time up to whole seconds: 2001 ms gives 3, 2000 ms gives 2.
                // Nothing is drawn once it reaches 0.
                long remainingSeconds = (focusOverlay.activity.timerEndTime - System.currentTimeMillis() + 999L) / 1000L;
                if (remainingSeconds > 0L) {
                    focusOverlay.paint.setColor(focusOverlay.activity.getResources().getColor(R.color.primary_color));
                    focusOverlay.paint.setTextSize(density * 42.0F + 0.5F);
                    focusOverlay.paint.setTextAlign(Paint.Align.CENTER);
                    String countdownText;
                    // Under a minute shows bare seconds; otherwise h:mm:ss, so 3725 s gives 62
                    // minutes and "1:02:05".
                    if (remainingSeconds < 60L) {
                        countdownText = ViewStringHelper.concatLong("", remainingSeconds);
                    } else {
                        long remainingMinutes = remainingSeconds / 60L;
                        countdownText = remainingMinutes / 60L + ":"
                                + String.format(Locale.getDefault(), "%02d", Integer.valueOf((int) (remainingMinutes % 60L))) + ":"
                                + String.format(Locale.getDefault(), "%02d", Integer.valueOf((int) (remainingSeconds % 60L)));
                    }
                    Rect textBounds = new Rect();
                    focusOverlay.paint.getTextBounds(countdownText, 0, countdownText.length(), textBounds);
                    canvas.save();
                    // Clips a band from 10 px above the text to 10 px below the baseline at the
                    // canvas centre.
                    canvas.clipRect(0, canvas.getHeight() / 2 - textBounds.height() - 10, canvas.getWidth(),
                            canvas.getHeight() / 2 + 10);
                    canvas.drawText(countdownText, canvas.getWidth() / 2, canvas.getHeight() / 2, focusOverlay.paint);
                    canvas.restore();
                }
            }

            CameraController controller = focusOverlay.activity.cameraController3;
            CameraEngine.FocusArea[] faces = faceList;
            if (faces != null) {
                CameraPreviewActivity faceActivity = focusOverlay.activity;
                // Face boxes are skipped in beauty mode; only areas with weight 50 or more are
                // drawn.
                if (!faceActivity.beautyMode) {
                    focusOverlay.paint.setColor(faceActivity.getResources().getColor(R.color.primary_color));
                    focusOverlay.paint.setStyle(Paint.Style.STROKE);
                    for (CameraEngine.FocusArea face : faces) {
                        try {
                            if (face.weight >= 50) {
                                focusOverlay.focusRect.set(face.rect);
                                // Each face rect is mapped from camera coordinates into view
                                // pixels before the bitmap is stretched into it; an error on one
                                // face skips only that face.
                                controller.updatePreviewMatrix();
                                controller.previewMatrix.mapRect(focusOverlay.focusRect);
                                canvas.save();
                                canvas.clipRect(focusOverlay.focusRect);
                                canvas.drawBitmap(focusOverlay.focusRectBitmap, focusOverlay.rect, focusOverlay.focusRect, focusOverlay.paint);
                                canvas.restore();
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Returns the shared paint to FILL for later steps.
                    focusOverlay.paint.setStyle(Paint.Style.FILL);
                }
            }

            // The level mark is rotated by the negated tilt angle, less 90 degrees in the 90 and
            // 270 display rotations, and turns yellow within 1 degree of level.
            boolean straighten = focusOverlay.preferences.getBoolean("preference_straighten", false);
            if (straighten) {
                CameraPreviewActivity straightenActivity = focusOverlay.activity;
                if (straightenActivity != null) {
                    float levelDensity = straightenActivity.getResources().getDisplayMetrics().density;
                    CameraPreviewActivity levelActivity = focusOverlay.activity;
                    int orientation = levelActivity.orientationHelper.orientation;
                    double levelAngle = levelActivity.levelAngle;
                    // 50 dp in pixels. At density 2, size is 100, so the clip is 400 by 200 px
                    // around the centre, the circle radius is 50, and each arm runs from the
                    // circle out to the clip edge.
                    int size = (int) (levelDensity * 50.0F + 0.5F);
                    double angle = -levelActivity.tiltAngle;
                    int rotation = levelActivity.getWindowManager().getDefaultDisplay().getRotation();
                    double rotateAngle = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 ? angle - 90.0 : angle;
                    int centerX = canvas.getWidth() / 2;
                    int centerY = canvas.getHeight() / 2;
                    boolean isLevel = Math.abs(levelAngle) <= 1.0;
                    canvas.save();
                    float cx = centerX;
                    float cy = centerY;
                    canvas.rotate((float) rotateAngle, cx, cy);
                    focusOverlay.paint.setStyle(Paint.Style.STROKE);
                    if (isLevel) {
                        focusOverlay.paint.setColor(Color.YELLOW);
                    } else {
                        focusOverlay.paint.setColor(Color.WHITE);
                    }
                    focusOverlay.paint.setStrokeWidth(3.0F);
                    if (straighten) {
                        int doubleSize = size * 2;
                        float left = centerX - doubleSize;
                        float top = centerY - size;
                        float right = doubleSize + centerX;
                        float bottom = centerY + size;
                        canvas.clipRect(new RectF(left, top, right, bottom));
                        int halfSize = size / 2;
                        canvas.drawLine(left, cy, centerX - halfSize, cy, focusOverlay.paint);
                        canvas.drawLine(cx, top, cx, centerY - halfSize, focusOverlay.paint);
                        canvas.drawCircle(cx, cy, halfSize, focusOverlay.paint);
                        canvas.drawLine(centerX + halfSize, cy, right, cy, focusOverlay.paint);
                        canvas.drawLine(cx, centerY + halfSize, cx, bottom, focusOverlay.paint);
                    }
                    focusOverlay.paint.setAlpha(255);
                    focusOverlay.paint.setStyle(Paint.Style.STROKE);
                    canvas.restore();
                }
            }
        }
    }


    /**
     * Needs an open camera, since it reads cameraManager.camera without a check. Maps the tap into
     * camera coordinates, builds a 100-by-100 area of weight 1000 around it, writes it as the
     * focus and metering area where the mode allows, then calls tryAutoFocus whether or not an
     * area was set.
     */
    public void handleFocusTouch(MotionEvent event) {
        if (this.cameraManager != null) {
            touchFocusActive = false;
            float[] point = new float[]{event.getX(), event.getY()};
            updatePreviewMatrix();
            // Matrix.invert leaves inverseMatrix unchanged when the matrix cannot be inverted, as
            // with a zero-size view.
            previewMatrix.invert(inverseMatrix);
            inverseMatrix.mapPoints(point);

            float x = point[0];
            float y = point[1];
            int focus_size_factor = 1;
            final Rect _focus_area_this = new Rect();
            int size = 50 * focus_size_factor;

            _focus_area_this.left = (int) x - size;
            _focus_area_this.right = (int) x + size;
            _focus_area_this.top = (int) y - size;
            _focus_area_this.bottom = (int) y + size;

            // keep the area inside the camera's -1000..1000 range
            if (_focus_area_this.left < -1000) {
                _focus_area_this.left = -1000;
                _focus_area_this.right = -1000 + 2 * size;
            } else if (_focus_area_this.right > 1000) {
                _focus_area_this.right = 1000;
                _focus_area_this.left = 1000 - 2 * size;
            }
            if (_focus_area_this.top < -1000) {
                _focus_area_this.top = -1000;
                _focus_area_this.bottom = -1000 + 2 * size;
            } else if (_focus_area_this.bottom > 1000) {
                _focus_area_this.bottom = 1000;
                _focus_area_this.top = 1000 - 2 * size;
            }

            final Rect rect = _focus_area_this;

            List< Camera.Area > originalFocusAreas = new ArrayList < Camera.Area > ();
            originalFocusAreas.add(new Camera.Area(rect, 1000));
            List< Camera.Area > new_focus_areas = new ArrayList < Camera.Area> ();
            boolean set_focus_area = false;
            for (Camera.Area area : originalFocusAreas) {
                new_focus_areas.add(new Camera.Area(area.rect, area.weight));
            }

            Camera.Parameters parameters = cameraManager.camera.getParameters();
            String focusMode = parameters.getFocusMode();

            // Focus areas are set only in auto, macro or a continuous mode on a camera that
            // accepts them, and only then is the tap marked as a touch focus. Otherwise only
            // metering is moved and no touch mark is shown.
            if (parameters.getMaxNumFocusAreas() != 0 && focusMode != null
                    && (focusMode.equals("auto")
                    || focusMode.equals("macro")
                    || focusMode.equals("continuous-picture")
                    || focusMode.equals("continuous-video"))) {
                parameters.setFocusAreas(new_focus_areas);
                if (parameters.getMaxNumMeteringAreas() != 0) {
                    parameters.setMeteringAreas(new_focus_areas);
                }
                try {
                    cameraManager.camera.setParameters(parameters);
                    set_focus_area = true;
                } catch (Exception e) {
                }
            } else if (parameters.getMaxNumMeteringAreas() != 0) {
                parameters.setMeteringAreas(new_focus_areas);
                try {
                    cameraManager.camera.setParameters(parameters);
                } catch (Exception e) {
                }
            }

            if (set_focus_area) {
                touchFocusActive = true;
                touchX = (int) event.getX();
                touchY = (int) event.getY();
            }
            tryAutoFocus();
        }
    }




    /**
     * Turns on the renderer's tilt-shift and places the circle at the screen centre with a radius
     * of 0.4 times the screen width (432 px on a 1080-px screen), then fades it in. Errors while
     * showing are swallowed; turning it off clears the animation and hides the view.
     */
    public void showRadialBlur(boolean blurEffect){
        if (blurEffect) {
            try {
                renderer.setTiltShiftEnabled(true);
                CircleSliderHelper circleSliderHelper = this.circleSliderHelper;
                float centerX = (float) (DisplayUtil.getScreenWidth() / 2), centerY = (float) (DisplayUtil.getScreenHeight() / 2);
                float radius = 0.4f * DisplayUtil.getScreenWidth();

                FloatPoint floatPoint = circleSliderHelper.centerPoint;
                floatPoint.x = centerX;
                floatPoint.y = centerY;
                circleSliderHelper.radius = radius;
                circleSliderHelper.circleView.drawCircleFrame(centerX, centerY, radius);
                circleSliderHelper.circleView.invalidate();

                CircleSliderHelper cp = this.circleSliderHelper;
                cp.animationState = 1;
                cp.circleView.startAnimation(cp.circleAlphaInAnimation);
            } catch (Exception e) {
            }
        } else {
            renderer.setTiltShiftEnabled(false);
            CircleSliderHelper cp = this.circleSliderHelper;
            cp.circleView.clearAnimation();
            cp.circleView.setVisibility(View.GONE);
        }
    }







    /**
     * A cancelled result sets UNUSED and leaves focusStartTime as it was. Otherwise SUCCESS or
     * FAILED is stamped with the time, so the overlay times it out.
     */
    public void onAutoFocusResult(boolean focusSuccess, boolean cancelled) {
        if (cancelled) {
            focusState = FOCUS_UNUSED;
        } else {
            focusState = (focusSuccess) ? FOCUS_SUCCESS : FOCUS_FAILED;
            focusStartTime = System.currentTimeMillis();
        }

        // Queued whenever the engine is in auto mode with a chosen value; the task changes
        // anything only if tryAutoFocus locked the mode for a tap, the chosen mode differs, and
        // continuous-picture is supported.
        if (getCurrentFocusValue() != null && cameraManager.getFocusModeName().equals(AUTO)) {
            // restore the chosen focus mode a while after a tap switched to auto
            pendingFocusReset = new Runnable() {
                @Override
                public void run() {
                    pendingFocusReset = null;
                    String focusValue = getCurrentFocusValue();
                    if (cameraManager != null && focusValue != null && !cameraManager.getFocusModeName().equals(focusValue) && supportsFocus(CONTINUOUS_PICTURE) && focusLocked) {
                        focusLocked = false;
                        cameraManager.cancelFocus();
                        focusState = FOCUS_UNUSED;
                        try{
                            cameraManager.setFocusMode(focusValue);
                        }catch (RuntimeException e){
                            // A failed mode change is logged as an analytics event and the mode
                            // stays as it was.
                            MobclickAgent.onEvent(CameraApplication.instance, "continuous_focus_value", e.getMessage());
                        }
                    }
                }
            };
            handler.postDelayed(pendingFocusReset, 3000L);
        }

        // With face detection on, each completed focus is followed by a cancel.
        if (faceDetectionEnabled && !cancelled) {
            if (cameraManager != null) {
                cameraManager.cancelFocus();

            }
        }
    }


    /**
     * Checks the sceneModes list, which setupCameraParameters fills from the capabilities'
     * flashModes.
     */
    public boolean supportsSceneMode(String focusValue) {
        return sceneModes != null && sceneModes.indexOf(focusValue) != -1;
    }
    /** The ratio change's camera part (DelayedRefreshTask): the collage cell, and the camera reopened at the saved size. */
    public void applyRatio(int collageFlag) {
        setCollageFlag(collageFlag);
        onResume();
    }

    public void setCollageFlag(int flag) {
        if (collageView != null)
            collageView.setCollageFlag(flag);
    }
    /**
     * Needs glView: it toggles the renderer's setCircleBlurEnabled and centres the line frame on
     * the view, with a line height of 0.4 times its height (768 px on a 1920-px view), then fades
     * it in. Errors while showing are swallowed; turning it off hides the view.
     */
    public void showLinearBlur(boolean lineEffect){
        if (lineEffect) {
            try {
                renderer.setCircleBlurEnabled(true);
                if (glView != null) {
                    LineSliderHelper lineSliderHelper = this.lineSliderHelper;
                    float centerX = (float) (glView.getWidth() / 2), centerY = (float) (glView.getHeight() / 2);
                    float radius = glView.getHeight() * 0.4f;

                    FloatPoint floatPoint = lineSliderHelper.centerPoint;
                    floatPoint.x = centerX;
                    floatPoint.y = centerY;
                    lineSliderHelper.lineHeight = radius;
                    lineSliderHelper.lineView.drawFrame(centerX, centerY, radius);
                    lineSliderHelper.lineView.invalidate();

                    LineSliderHelper lp = this.lineSliderHelper;
                    lp.animationState = 1;
                    lp.lineView.startAnimation(lp.lineAlphaInAnimation);
                }
            } catch (Exception e) {
            }
        } else {
            renderer.setCircleBlurEnabled(false);
            LineSliderHelper lineSliderHelper = this.lineSliderHelper;
            lineSliderHelper.lineView.clearAnimation();
            lineSliderHelper.lineView.setVisibility(View.GONE);
        }
    }


    /**
     * Clears the recording flag and elapsed time, and announces the end before the renderer stops,
     * then restarts the sleep timer.
     */
    public void stopVideoRecording(){
        CameraPreviewActivity.isRecordingVideo = false;
        this.recordElapsed = 0;

        ViewStringHelper.sendActionIntent("end_record_video", LocalBroadcastManager.getInstance(CameraApplication.instance));

        if (renderer != null) {
            renderer.stopRecording();
        }

        ViewStringHelper.sendActionIntent("start_sleep_timer", LocalBroadcastManager.getInstance(CameraApplication.instance));
    }
    /**
     * Unpauses the overlay and resumes the GL view. When parameters were applied before, the open
     * camera is stopped and released first, so openCamera starts from scratch with the current
     * facing.
     */
    public void onResume(){
        paused = false;
        if (glView != null) {
            glView.onResume();
        }

        if(renderer != null) {
            // reopen the camera from scratch
            if (renderer.cameraController.parametersApplied) {
                renderer.cameraController.stopPreview();
                renderer.cameraController.release();
            }
            renderer.cameraController.openCamera(renderer.frontCamera);
            renderer.cameraController.startPreview();

            // The last setRotation argument is true for the back camera and false for the front
            // one.
            if (!renderer.frontCamera) {
                renderer.setRotation(renderer.cameraController.previewOrientation, renderer.frontCamera, true);
            } else {
                renderer.setRotation(renderer.cameraController.previewOrientation, renderer.frontCamera, false);
            }

            ViewStringHelper.sendActionIntent("show_camera_preview", LocalBroadcastManager.getInstance(CameraApplication.instance));
        }


        if (previewView != null) {
            // Runs the overlay's refresh task at once on this thread rather than posting it.
            previewView.refreshTask.run();
        }
    }
    /**
     * Cancels any queued mode restore, hides the focus mark and clears the touch feedback;
     * setTouching(false) is called only if a focus-move had reported success.
     */
    public void resetFocus(){
        cancelPendingFocusReset();
        focusStartTime = -1;
        focusState = FOCUS_UNUSED;
        if (focusSucceeded) {
            focusSucceeded = false;
            overlay.setTouching(false);
        }

        overlay.touching = false;
        overlay.touchTime = 0;
    }

    public boolean isFocusSuccess() {
        return focusState == FOCUS_SUCCESS;
    }

    /**
     * A focus-move listener is installed only in continuous-picture mode outside collage mode; any
     * other mode, or no chosen index, removes it. The callback touches the overlay only when the
     * moving flag changes.
     */
    public void updateFocusMoveListener() {
        if (focusSucceeded) {
            focusSucceeded = false;
            overlay.setTouching(false);
        }
        String current_focus_mode = focusIndex != -1 ? focusModes.get(focusIndex) : "";
        if (cameraManager != null && current_focus_mode.equals(CONTINUOUS_PICTURE) && !CameraPreviewActivity.isCollageMode) {
            cameraManager.setFocusMoveListener(new CameraEngine.FocusMoveListener() {
                @Override
                public void onFocusMoving(boolean start) {
                    if (start != focusSucceeded) {
                        focusSucceeded = start;
                        if (overlay != null) {
                            overlay.setTouching(start);
                        }
                    }
                }
            });
        } else if (cameraManager != null) {
            cameraManager.setFocusMoveListener(null);
        }
    }

    /**
     * Needs an open camera, since it reads cameraManager.camera directly. Pro mode uses the saved
     * scene, white balance, colour and ISO; otherwise defaults apply, with the night-scene ISO
     * when that option is on. Each setting is picked from the supported list with a fallback and
     * written only when it differs from the current value.
     */
    public void setupCameraParameters() {
        zoomSupported = false;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);

        String sceneValue;
        String whiteBalanceValue;
        String colorValue;
        String isoValue;
        final String defaultISO = "auto";
        if (activity.isProMode()) {
            sceneValue = sharedPreferences.getString("preference_scene", "auto");
            whiteBalanceValue = sharedPreferences.getString("preference_white_balance", "auto");
            colorValue = sharedPreferences.getString("preference_color", "none");
            isoValue = sharedPreferences.getString("preference_iso", defaultISO);
        } else {
            isoValue = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_photo_night_scene", false)
                    ? PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_photo_night_scene_iso_value", defaultISO)
                    : defaultISO;

            colorValue = "none";
            sceneValue = "auto";
            whiteBalanceValue = "auto";
        }

        Camera.Parameters parameters = cameraManager.camera.getParameters();
        CameraEngine.FocusOption scene = cameraManager.pickOption(parameters.getSupportedSceneModes(), sceneValue, "auto");
        if (scene != null) {
            String old_scene = parameters.getSceneMode();
            // The scene is written only when the camera reports a current scene that differs; a
            // null current scene leaves it alone.
            if (old_scene != null && !old_scene.equals(scene.selected)) {
                parameters.setSceneMode(scene.selected);
                cameraManager.camera.setParameters(parameters);
            }
        }
        if (scene != null)
            sceneModeValues = scene.options;

        CameraEngine.CameraCapabilities capabilities = cameraManager.queryCapabilities();
        if (capabilities != null) {
            zoomSupported = capabilities.zoomSupported;
            if (zoomSupported) {
                zoomValues = capabilities.zoomRatios;
            }
            sceneModes = capabilities.flashModes;
            focusModes = capabilities.focusModes;
            previewSizes = capabilities.previewSizes;
            pictureSizes = capabilities.pictureSizes;
            exposureAdjustable = capabilities.exposureAdjustable;
            faceDetectionSupported = capabilities.faceDetectionSupported;
            minExposure = capabilities.minExposure;
            maxExposure = capabilities.maxExposure;
            zoomStep = capabilities.exposureStep;
            exposureLockSupported = capabilities.autoExposureLockSupported;
        }


        Camera.Parameters colorParameters = cameraManager.camera.getParameters();
        CameraEngine.FocusOption colorEffect = cameraManager.pickOption(colorParameters.getSupportedColorEffects(), colorValue, "none");
        if (colorEffect != null) {
            String old_color_effect = colorParameters.getColorEffect();
            // Unlike the scene, a null current colour effect is also overwritten.
            if (old_color_effect == null || !old_color_effect.equals(colorEffect.selected)) {
                colorParameters.setColorEffect(colorEffect.selected);
                cameraManager.camera.setParameters(colorParameters);
            }
        }

        if (colorEffect != null)
            colorEffectModes = colorEffect.options;

        Camera.Parameters whiteBalanceParameters = cameraManager.camera.getParameters();
        List<String> supportedWhiteBalance = whiteBalanceParameters.getSupportedWhiteBalance();
        if (supportedWhiteBalance != null) {
            // List.remove(Object) drops one match per call, so it loops until every "manual" entry
            // is gone.
            while (supportedWhiteBalance.contains("manual")) {
                supportedWhiteBalance.remove("manual");
            }
        }
        CameraEngine.FocusOption wb = cameraManager.pickOption(supportedWhiteBalance, whiteBalanceValue, "auto");
        if (wb != null && !whiteBalanceParameters.getWhiteBalance().equals(wb.selected)) {
            whiteBalanceParameters.setWhiteBalance(wb.selected);
            cameraManager.camera.setParameters(whiteBalanceParameters);
        }
        if (wb != null)
            whiteBalanceModes = wb.options;


        CameraEngine isoEngine = cameraManager;
        CameraEngine.FocusOption iso;
        try {
            Camera camera = isoEngine.camera;
            if (camera != null) {
                Camera.Parameters isoParameters = camera.getParameters();
                // devices publish their ISO values under different keys
                String isoValues = isoParameters.get("iso-values");
                if (isoValues == null) {
                    isoValues = isoParameters.get("iso-mode-values");
                    if (isoValues == null) {
                        isoValues = isoParameters.get("iso-speed-values");
                        if (isoValues == null) {
                            isoValues = isoParameters.get("nv-picture-iso-values");
                        }
                    }
                }
                if (isoValues != null && isoValues.length() > 0) {
                    String[] values = isoValues.split(",");
                    if (values.length > 0) {
                        // Splits on commas and drops repeats, keeping first order: "100,200,100"
                        // gives [100, 200].
                        HashSet<String> seen = new HashSet<>();
                        ArrayList<String> isoList = new ArrayList<>();
                        for (String value : values) {
                            if (!seen.contains(value)) {
                                isoList.add(value);
                                seen.add(value);
                            }
                        }
                        // Picks the key for writing: "iso", else "iso-speed", else
                        // "nv-picture-iso". When none is present the key stays "iso" only for
                        // models whose name contains "Z00", and is null (no ISO setting) for all
                        // others.
                        isoEngine.isoKey = "iso";
                        if (isoParameters.get("iso") == null) {
                            isoEngine.isoKey = "iso-speed";
                            if (isoParameters.get("iso-speed") == null) {
                                isoEngine.isoKey = "nv-picture-iso";
                                if (isoParameters.get("nv-picture-iso") == null) {
                                    if (Build.MODEL.contains("Z00")) {
                                        isoEngine.isoKey = "iso";
                                    } else {
                                        isoEngine.isoKey = null;
                                    }
                                }
                            }
                        }
                        if (isoEngine.isoKey == null) {
                            iso = null;
                        } else {
                            iso = isoEngine.pickOption(isoList, isoValue, "auto");
                            if (iso != null) {
                                isoParameters.set(isoEngine.isoKey, iso.selected);
                                isoEngine.camera.setParameters(isoParameters);
                            }
                        }
                    } else {
                        // Without a usable value list the key falls back to "iso" and no ISO
                        // option is offered.
                        isoEngine.isoKey = "iso";
                        isoParameters.get("iso");
                        iso = null;
                    }
                } else {
                    isoEngine.isoKey = "iso";
                    isoParameters.get("iso");
                    iso = null;
                }
            } else {
                iso = null;
            }
        } catch (Exception e) {
            iso = null;
        }
        if (iso != null) {
            isoModes = iso.options;
            iso.selected.equals("auto");
        }

        // Resetting the index first makes the focus setters below always apply a mode, since
        // setFocusIndex ignores the index it already holds.
        focusIndex = -1;
        overlay.touching = false;
        overlay.touchTime = 0;
        // Fewer than two modes leaves focusModes null, so no focus choice is made.
        if (this.focusModes != null && this.focusModes.size() > 1) {
            if (activity.isProMode() && !renderer.frontCamera) {
                String focus_value = sharedPreferences.getString("preference_focus_mode", AUTO);
                // In pro mode on the back camera, the saved mode is used if supported, else the
                // first mode in the list.
                if (!setFocusValue(focus_value, true, true, false)) {
                    // the saved mode isn't supported here, fall back to the first one
                    setFocusIndex(0, true, false);
                }
            } else {
                // Otherwise continuous-video in collage mode and continuous-picture outside it; if
                // unsupported the call returns false and no mode is chosen.
                setFocusValue(CameraPreviewActivity.isCollageMode ? CONTINUOUS_VIDEO : CONTINUOUS_PICTURE, true, true, false);
            }
        }else {
            this.focusModes = null;
        }

        faceList = null;

        // Face detection follows its preference only on cameras that support it.
        if (this.faceDetectionSupported) {
            this.faceDetectionEnabled = sharedPreferences.getBoolean("preference_face_detection", false);
        } else {
            this.faceDetectionEnabled = false;
        }

        if (faceDetectionEnabled) {
            CameraEngine engine = cameraManager;
            // Face callbacks go to the camera through a FaceDetectionHandler built from the engine
            // and a FaceDetectionListener.
            FaceDetectionListener listener = new FaceDetectionListener();
            engine.camera.setFaceDetectionListener(new FaceDetectionHandler(engine, listener));
        }


    }


    /**
     * Passed as the marker to FaceDetectionHandler in setupCameraParameters.
     */
    public static class FaceDetectionListener implements CameraEngine.Marker {
    }
}
