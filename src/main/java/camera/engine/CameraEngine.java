/*
 * Wraps one legacy android.hardware.Camera. It opens a camera by facing and picks preview and
 * picture sizes, either from a saved preference or from the screen aspect. It sizes the callback
 * buffers and offers focus, flash, zoom, exposure and capture controls that read, change and write
 * back Camera.Parameters, mostly while holding the engine's monitor. Each preview frame is copied
 * into the first FrameBuffer, passed to the CameraRenderer in photoProcessor, and the single
 * preview buffer is queued again. The same monitor drives wait/notify, so PreviewWaiter blocks
 * until a frame arrives or stopPreview sets stopRequested. Calls are expected in the order
 * openCamera, startPreview, stopPreview, release, which is the sequence reconfigure runs to reopen
 * or switch the camera.
 */
package camera.engine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.camera.capture.CameraController;
import app.camera.capture.CameraController.RenderListener;
import app.camera.capture.CameraController.UiRequester;
import app.camera.capture.CameraHolderListener;
import app.camera.capture.CameraRenderer;
import app.camera.capture.CameraRenderer.CaptureCallback;
import app.camera.capture.CameraRenderer.CaptureListener;
import app.camera.capture.PreviewSizeUpdater;
import app.camera.capture.SpreadGLSurfaceView;
import app.camera.capture.ZoomCallbackHolder;
import app.display.DisplayUtil;
import app.music.model.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens on two paths. Frame-available events from the SurfaceTexture only ask the GL view to
 * redraw. Buffered preview callbacks carry the pixel bytes that are copied and queued for the
 * renderer.
 */
public class CameraEngine implements SurfaceTexture.OnFrameAvailableListener,
        Camera.PreviewCallback {

    /**
     * Pairs an area rectangle with its weight; both references are final once constructed.
     */
    public static class FocusArea {
        public final int weight;
        public final Rect rect;

        public FocusArea(int weight, Rect rect) {
            this.weight = weight;
            this.rect = rect;
        }
    }

    /**
     * Built only by pickOption, which guarantees that selected is one of the entries in options.
     */
    public static class FocusOption {
        public final List<String> options;
        public final String selected;

        public FocusOption(List<String> options, String selected) {
            this.options = options;
            this.selected = selected;
        }
    }

    /**
     * Runs on previewThread. It returns once onPreviewFrame sets frameReady or stopPreview sets
     * stopRequested; both of those call notify on the engine's monitor. startPreview clears both
     * flags before starting it.
     */
    public class PreviewWaiter implements Runnable {
        public PreviewWaiter() {
        }

        @Override
        public void run() {
            // The loop repeats until a frame has arrived or a stop was requested, then run
            // returns.
            do {
                // The flags are checked again while holding the monitor, so a notify that lands
                // between the loop test and wait cannot be missed.
                synchronized (CameraEngine.this) {
                    if (!CameraEngine.this.frameReady && !CameraEngine.this.stopRequested) {
                        try {
                            // An interrupt is only logged and the loop checks the flags again, so
                            // interrupting the thread alone does not end it.
                            CameraEngine.this.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } while (!CameraEngine.this.frameReady && !CameraEngine.this.stopRequested);
        }
    }

    /**
     * Immutable value type for a chosen picture resolution; equality and hashing use both
     * dimensions.
     */
    public static class PictureSize {
        public final int height;
        public final int width;

        public PictureSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof PictureSize)) {
                return false;
            }
            PictureSize pictureSize = (PictureSize) obj;
            return this.width == pictureSize.width && this.height == pictureSize.height;
        }

        @Override
        public int hashCode() {
            // For example, 1920x1080 hashes to 1920*31 + 1080 = 60600.
            return (this.width * 31) + this.height;
        }
    }

    /**
     * Static, so the size last applied by any instance's openCamera is visible without an engine
     * reference.
     */
    public static int pictureHeight = 0;
    public static int pictureWidth = 0;
    public CameraPreviewActivity activity;
    /**
     * When true, startPreview skips updateUiSize.
     */
    public Boolean uiUpdatesDisabled = false;
    /**
     * Device orientation snapped to 0, 90, 180 or 270 by the orientation listener;
     * getRotationOffset reads it.
     */
    public int deviceRotation;
    /**
     * Stays 640x480, set in the constructor, until openCamera copies the chosen preview size here.
     */
    public int previewHeight;
    /**
     * Sensor orientation minus the display rotation, modulo 360; computed once per openCamera.
     */
    public int previewOrientation;
    /**
     * The only buffer registered with addCallbackBuffer. It must be queued again after every
     * frame, or no further preview callbacks arrive.
     */
    public byte[] previewBuffer;
    public int previewWidth;
    public CaptureCallback locationProvider;
    public CaptureListener imageSaver;
    public final Camera.CameraInfo cameraInfo;
    public boolean stopRequested;
    public RenderListener renderListener;
    /**
     * Two buffers, each sized in openCamera to one preview frame; onPreviewFrame writes into index
     * 0.
     */
    public FrameBuffer[] frameBuffers;
    public CameraRenderer photoProcessor;
    public Thread previewThread;
    /**
     * Rotation that combines the sensor orientation with the snapped device orientation; it starts
     * at 90 and the orientation listener updates it.
     */
    public int orientation;
    public UiRequester uiUpdater;
    public SurfaceTexture previewTexture;
    public Camera camera;
    public SpreadGLSurfaceView glSurfaceView;
    /**
     * Set by onPreviewFrame and cleared by startPreview; PreviewWaiter waits on it.
     */
    public boolean frameReady;
    /**
     * Holds the JPEG arrays of the burst in progress, in capture order, until burstCount of them
     * exist.
     */
    public final List<byte[]> pendingBurstImages = new ArrayList<>();
    public int burstCount;
    /**
     * Exposure values indexed by the number of images already captured; entry 0 is restored when
     * the burst completes.
     */
    public List<Integer> exposureSteps;
    public boolean burstMode;
    public int zoomIndex;
    public String modeName;
    public int defaultBurstCount = 3;
    public double exposureSpread = 2.0;
    /**
     * Chosen by findPreviewSize in openCamera; the collage branch there may override it.
     */
    public Camera.Size previewSize;
    private OrientationEventListener orientationListener;

    /**
     * Builds both FrameBuffers up front; their arrays are sized later in openCamera. The
     * activity's glSurfaceView must already be set, because it is copied here.
     */
    public CameraEngine(CameraPreviewActivity cameraPreviewActivity) {
        previewHeight = 480;
        previewWidth = 640;
        cameraInfo = new Camera.CameraInfo();
        orientation = 90;
        this.activity = cameraPreviewActivity;
        frameBuffers = new FrameBuffer[2];
        frameBuffers[0] = new FrameBuffer();
        frameBuffers[1] = new FrameBuffer();
        this.glSurfaceView = cameraPreviewActivity.glSurfaceView;
    }

    /**
     * A RuntimeException from the camera, for example after it has been released, is swallowed.
     */
    public void cancelFocus() {
        synchronized (this) {
            if (this.camera != null) {
                try {
                    this.camera.cancelAutoFocus();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }

    /**
     * Returns null when no camera is open or when any RuntimeException occurs while reading
     * parameters. Otherwise it returns a snapshot built from one getParameters result, plus a
     * second call used for the exposure step.
     */
    public CameraCapabilities queryCapabilities() {
        Camera.Parameters parameters;
        float f;
        CameraCapabilities capabilities;
        try {
            if (this.camera == null) {
                return null;
            }
            parameters = this.camera.getParameters();
            capabilities = new CameraCapabilities();
            capabilities.zoomSupported = parameters.isZoomSupported();
            if (capabilities.zoomSupported) {
                capabilities.maxZoom = parameters.getMaxZoom();
                // Some devices fail to parse the zoom ratio list; zoom is then reported as
                // unsupported with no ratios, rather than failing the whole query.
                try {
                    capabilities.zoomRatios = parameters.getZoomRatios();
                } catch (NumberFormatException ne) {
                    capabilities.zoomSupported = false;
                    capabilities.maxZoom = 0;
                    capabilities.zoomRatios = null;
                }
            }
            capabilities.faceDetectionSupported = parameters.getMaxNumDetectedFaces() > 0;
            capabilities.minExposure = parameters.getMinExposureCompensation();
            capabilities.maxExposure = parameters.getMaxExposureCompensation();
            try {
                // Falls back to a step of about 0.333 if this second read fails.
                f = this.camera.getParameters().getExposureCompensationStep();
            } catch (Exception unused) {
                f = 0.33333334f;
            }
        } catch (RuntimeException ignored) {
            return null;
        }
        try {
            capabilities.exposureStep = f;
            // Adjustable only if both bounds are nonzero and differ. For example, a range of
            // -12..12 gives true and 0..0 gives false.
            capabilities.exposureAdjustable =
                    capabilities.minExposure != 0 && capabilities.maxExposure != 0 &&
                            capabilities.minExposure != capabilities.maxExposure;
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            capabilities.flashModes = toFlashModeNames(parameters.getSupportedFlashModes());
            capabilities.focusModes = toFocusModeNames(supportedFocusModes);
            parameters.getMaxNumFocusAreas();
            capabilities.autoExposureLockSupported = parameters.isAutoExposureLockSupported();
            capabilities.pictureSizes = parameters.getSupportedPictureSizes();
            capabilities.previewSizes = parameters.getSupportedPreviewSizes();
            return capabilities;
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    /**
     * Returns a single space when no camera is open or the read fails. Returns an empty string
     * when the mode is null or unrecognized.
     */
    public String getFocusModeName() {
        String str = " ";
        try {
            if (this.camera != null) {
                return toFocusModeName(this.camera.getParameters().getFocusMode());
            }
            return str;
        } catch (RuntimeException unused) {
            return str;
        }
    }

    /**
     * Maps the device rotation to its complement: 90 becomes 270 and 270 becomes 90, 0 and 180
     * stay as they are, and any other value gives 0.
     */
    public int getRotationOffset() {
        int rotation = this.deviceRotation;
        if (rotation == 0) {
            return 0;
        }
        if (rotation == 90) {
            return 270;
        }
        if (rotation != 180) {
            return rotation != 270 ? 0 : 90;
        }
        return 180;
    }

    /**
     * Entry point for every shot, including each later frame of a burst. The flash overlay is
     * shown only for single shots while the ads flag is false. The capture then runs 120 ms later
     * through the decor view's handler, or immediately when there is no activity.
     */
    public void scheduleCapture() {
        try {
            if (!this.burstMode && !CameraApplication.adsEnabled
                    && this.activity != null) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CameraEngine.this.activity.showCaptureFlashOverlay();
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
            if (this.activity != null) {
                this.activity.getWindow()
                        .getDecorView()
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CameraEngine.this.capturePhoto();
                            }
                        }, 120L);
            } else {
                capturePhoto();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Takes one JPEG picture. The plain path either feeds a burst or hands the bytes to
     * locationProvider. The special-mode path discards the bytes and only refreshes the preview.
     */
    public void capturePhoto() {
        Camera.ShutterCallback shutterCallbackMy;
        boolean shutterSound = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                .getBoolean("preference_shutter_sound", false);
        // The no-op shutter callback is passed only when the shutter-sound preference is on,
        // together with enableShutterSound.
        if (shutterSound) {
            shutterCallbackMy = new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                }
            };
        } else {
            shutterCallbackMy = null;
        }
        try {
            if (this.camera != null) {
                this.camera.enableShutterSound(shutterSound);
            }
        } catch (Exception ignored) {
        }
        Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                // The platform stops preview after takePicture, so preview is restarted before any
                // processing, which runs on a new thread.
                CameraEngine.this.restartPreview();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Burst trace with burstCount 3 and steps [0, -2, 2]. The first image
                        // leaves 1 pending, so exposure becomes steps[1] and another capture is
                        // scheduled. The second leaves 2, so exposure becomes steps[2]. The third
                        // reaches 3, so exposure is reset to steps[0] and the images are
                        // reordered.
                        if (CameraEngine.this.burstMode) {
                            CameraEngine.this.pendingBurstImages.add(data);
                            // More images than burstCount are still processed; the surplus is only
                            // logged.
                            if (CameraEngine.this.pendingBurstImages.size() >= CameraEngine.this.burstCount) {
                                if (CameraEngine.this.pendingBurstImages.size() > CameraEngine.this.burstCount) {
                                    Log.e("CameraEngine", new StringBuilder().append("pending_burst_images size ").append(CameraEngine.this.pendingBurstImages.size()).append(" is greater than n_burst ").append(CameraEngine.this.burstCount).toString());
                                }
                                if (CameraEngine.this.exposureSteps != null && CameraEngine.this.exposureSteps.size() > 0) {
                                    CameraEngine.this.setExposureCompensation(CameraEngine.this.exposureSteps.get(0));
                                }
                                // order for processing: darker frames, the base frame, then brighter frames
                                int half = CameraEngine.this.pendingBurstImages.size() / 2;
                                ArrayList arrayList = new ArrayList();
                                for (int i = 0; i < half; i++) {
                                    arrayList.add(CameraEngine.this.pendingBurstImages.get(i + 1));
                                }
                                if (CameraEngine.this.pendingBurstImages.size() > 0) {
                                    arrayList.add(CameraEngine.this.pendingBurstImages.get(0));
                                }
                                for (int i2 = half + 1; i2 < CameraEngine.this.pendingBurstImages.size(); i2++) {
                                    // The brighter frames follow the darker ones, each added once.
                                    arrayList.add(CameraEngine.this.pendingBurstImages.get(i2));
                                }
                                // The pending list is cleared only after imageSaver returns, so a
                                // new burst must not start while it is still running.
                                CameraEngine.this.imageSaver.onImageTaken(arrayList);
                                CameraEngine.this.pendingBurstImages.clear();
                                return;
                            }
                            // Precondition: exposureSteps is non-null and has at least burstCount
                            // entries, because it is indexed by the current pending count.
                            CameraEngine.this.setExposureCompensation(CameraEngine.this.exposureSteps.get(CameraEngine.this.pendingBurstImages.size()));
                            CameraEngine.this.scheduleCapture();
                            return;
                        }
                        // Outside burst mode, the JPEG bytes go to locationProvider only when both
                        // it and the data are non-null.
                        if (CameraEngine.this.locationProvider != null && data != null) {
                            CameraEngine.this.locationProvider.onImageCaptured(data);
                        }
                    }
                }).start();
            }
        };
        try {
            if (this.camera != null) {
                // When any of these activity modes is on, the picture bytes are not delivered.
                // This callback then restarts preview and requests a render only when
                // locationProvider is set.
                if (!this.activity.isShooting && !this.activity.isTiltShiftOn() && !this.activity.isLensActive()
                        && !this.activity.isCollageFixed && !this.activity.isFoodEnabled()) {
                    this.camera.takePicture(shutterCallbackMy, null, pictureCallback);
                    return;
                }
                this.camera.takePicture(shutterCallbackMy, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (CameraEngine.this.locationProvider != null) {
                                    CameraEngine.this.locationProvider.onSilentPictureTaken();
                                    CameraEngine.this.glSurfaceView.requestRender();
                                    CameraEngine.this.restartPreview();
                                }
                            }
                        }).start();
                    }
                });
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Captures with the same shutter-sound setup as capturePhoto, but the picture bytes are
     * dropped; its callback only restarts preview.
     */
    public void captureSilently() {
        Camera.ShutterCallback shutterCallbackMy;
        boolean shutterSound = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                .getBoolean("preference_shutter_sound", false);
        if (shutterSound) {
            shutterCallbackMy = new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                }
            };
        } else {
            shutterCallbackMy = null;
        }
        if (this.camera != null) {
            this.camera.enableShutterSound(shutterSound);
        }
        Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                CameraEngine.this.restartPreview();
            }
        };
        try {
            if (this.camera != null) {
                this.camera.takePicture(shutterCallbackMy, null, pictureCallback);
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Converts platform focus-mode strings to the app's names in a fixed order and drops unknown
     * modes; a null list gives an empty list. "auto" yields both auto and locked, because
     * setFocusMode applies the locked name as platform "auto".
     */
    public final List<String> toFocusModeNames(List<String> list) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (list != null) {
            if (list.contains("auto")) {
                arrayList.add("focus_mode_auto");
            }
            if (list.contains("infinity")) {
                arrayList.add("focus_mode_infinity");
            }
            if (list.contains("macro")) {
                arrayList.add("focus_mode_macro");
            }
            if (list.contains("auto")) {
                arrayList.add("focus_mode_locked");
            }
            if (list.contains("fixed")) {
                arrayList.add("focus_mode_fixed");
            }
            if (list.contains("edof")) {
                arrayList.add("focus_mode_edof");
            }
            if (list.contains("continuous-picture")) {
                arrayList.add("focus_mode_continuous_picture");
            }
            if (list.contains("continuous-video")) {
                arrayList.add("focus_mode_continuous_video");
            }
        }
        return arrayList;
    }

    /**
     * Converts platform flash modes to app names. With zero or one mode, the front camera gets
     * [flash_off, flash_frontscreen_on] and the rear camera gets an empty list. photoProcessor
     * must be set.
     */
    public final List<String> toFlashModeNames(List<String> list) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (list != null) {
            if (list.contains("off")) {
                arrayList.add("flash_off");
            }
            if (list.contains("auto")) {
                arrayList.add("flash_auto");
            }
            if (list.contains("on")) {
                arrayList.add("flash_on");
            }
            if (list.contains("torch")) {
                arrayList.add("flash_torch");
            }
            if (list.contains("red-eye")) {
                arrayList.add("flash_red_eye");
            }
        }
        if (arrayList.size() <= 1) {
            if (this.photoProcessor.frontCamera) {
                arrayList.clear();
                arrayList.add("flash_off");
                arrayList.add("flash_frontscreen_on");
            } else {
                arrayList.clear();
            }
        }
        return arrayList;
    }

    /**
     * Inverse of toFlashModeNames. flash_frontscreen_on and any unknown name both become platform
     * "off", so the screen-based front flash never reaches the camera. A null name throws
     * NullPointerException from the string switch.
     */
    public final String toCameraFlashMode(String flashName) {
        char c = 65535;
        switch (flashName) {
            case "flash_auto":
                c = 1;
                break;
            case "flash_off":
                c = 0;
                break;
            case "flash_frontscreen_on":
                c = 5;
                break;
            case "flash_torch":
                c = 3;
                break;
            case "flash_on":
                c = 2;
                break;
            case "flash_red_eye":
                c = 4;
                break;
            default:
                break;
        }
        if (c != 1) {
            if (c != 2) {
                if (c != 3) {
                    return c != 4 ? "off" : "red-eye";
                }
                return "torch";
            }
            return "on";
        }
        return "auto";
    }

    /**
     * Inverse mapping for one mode. "locked" is never produced, because the camera reports it as
     * "auto"; null or unrecognized modes give an empty string.
     */
    public final String toFocusModeName(String focusMode) {
        if (focusMode == null) {
            return "";
        }
        if (focusMode.equals("auto")) {
            return "focus_mode_auto";
        }
        if (focusMode.equals("infinity")) {
            return "focus_mode_infinity";
        }
        if (focusMode.equals("macro")) {
            return "focus_mode_macro";
        }
        if (focusMode.equals("fixed")) {
            return "focus_mode_fixed";
        }
        if (focusMode.equals("edof")) {
            return "focus_mode_edof";
        }
        if (focusMode.equals("continuous-picture")) {
            return "focus_mode_continuous_picture";
        }
        if (!focusMode.equals("continuous-video")) {
            return "";
        }
        return "focus_mode_continuous_video";
    }

    /**
     * Aims for the shorter screen side as the preview height. The first pass keeps sizes within
     * 0.05 of targetRatio (width/height) and picks the height nearest that side. For example, a
     * 1080x2340 screen with target 1.78 picks 1920x1080 over 1280x720. If nothing is that close,
     * the second pass picks the closest ratio. Returns null only for a null or empty list.
     */
    public Camera.Size findPreviewSize(List<Camera.Size> list, double targetRatio) {
        Camera.Size size = null;
        if (list == null) {
            return null;
        }
        Point point = new Point();
        this.activity.getWindowManager()
                .getDefaultDisplay()
                .getSize(point);
        int min = Math.min(point.y, point.x);
        if (min <= 0) {
            min = point.y;
        }
        double closestRatioDiff = Double.MAX_VALUE;
        Camera.Size size2 = null;
        double closestHeightDiff = Double.MAX_VALUE;
        for (Camera.Size size3 : list) {
            // The strict less-than keeps the earliest size among equal height differences.
            if (Math.abs(((double) size3.width / size3.height) - targetRatio) <= 0.05d && Math.abs(size3.height - min) < closestHeightDiff) {
                size2 = size3;
                closestHeightDiff = (double) Math.abs(size3.height - min);
            }
        }
        if (size2 == null) {
            for (Camera.Size size4 : list) {
                double abs = ((double) size4.width / size4.height) - targetRatio;
                if (Math.abs(abs) < closestRatioDiff) {
                    size = size4;
                    closestRatioDiff = Math.abs(abs);
                }
            }
            size2 = size;
        }
        return size2;
    }

    /**
     * Returns null when there are fewer than two options, since nothing can be chosen. Otherwise
     * the result is the preferred option, then the fallback, then the first entry, whichever is
     * present first.
     */
    public FocusOption pickOption(List<String> options, String preferred, String fallback) {
        if (options == null || options.size() <= 1) {
            return null;
        }
        if (!options.contains(preferred)) {
            if (options.contains(fallback)) {
                preferred = fallback;
            } else {
                preferred = options.get(0);
            }
        }
        return new FocusOption(options, preferred);
    }

    /**
     * Binds the preview texture before starting preview, so frames flow to the GL side, and then
     * starts a fresh PreviewWaiter. A missing camera makes the texture bind fail silently, and
     * restartPreview then does nothing.
     */
    public void startPreview() {
        try {
            this.camera.setPreviewTexture(this.previewTexture);
        } catch (Exception ignored) {
        }
        if (!this.uiUpdatesDisabled.booleanValue()) {
            updateUiSize();
        }
        restartPreview();
        this.frameReady = false;
        this.stopRequested = false;
        try {
            Thread thread = new Thread(new PreviewWaiter());
            this.previewThread = thread;
            thread.start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Normalized zoom in 0..1, advanced by adjustZoom; lastZoomIndex is the last integer zoom step
     * actually applied.
     */
    public double zoomRatio = 0.0d;
    public int lastZoomIndex = 0;

    /**
     * Adds delta to the normalized ratio, clamps it to 0..1 and scales it by getMaxZoom. For
     * example, ratio 0.5 plus 0.1 with maxZoom 30 gives 18. The zoom is set only when the integer
     * step changes by at least 1, but the parameters are written back either way.
     */
    public void adjustZoom(double delta) {
        synchronized (this) {
            try {
                if (this.camera != null) {
                    Camera.Parameters parameters = this.camera.getParameters();
                    if (parameters.isZoomSupported()) {
                        double newRatio = this.zoomRatio + delta;
                        this.zoomRatio = newRatio;
                        this.zoomRatio = Math.max(0.0d, Math.min(newRatio, 1.0d));
                        int maxZoom = (int) (this.zoomRatio * ((double) parameters.getMaxZoom()));
                        if (Math.abs(maxZoom - this.lastZoomIndex) >= 1) {
                            this.lastZoomIndex = maxZoom;
                            this.zoomIndex = maxZoom;
                            parameters.setZoom(this.zoomIndex);
                        }
                        this.camera.setParameters(parameters);
                    }
                }
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Starts a platform auto-focus cycle; a RuntimeException from the camera is swallowed.
     */
    public void autoFocus(Camera.AutoFocusCallback autoFocusCallback) {
        synchronized (this) {
            if (this.camera != null) {
                try {
                    this.camera.autoFocus(autoFocusCallback);
                } catch (RuntimeException ignored) {
                }
            }
        }
    }

    /**
     * Forwards the platform moving flag to the listener; passing null removes the platform
     * callback.
     */
    public void setFocusMoveListener(final FocusMoveListener focusMoveListener) {
        if (focusMoveListener != null) {
            try {
                if (this.camera != null) {
                    this.camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {
                        @Override
                        public void onAutoFocusMoving(boolean z, Camera camera) {
                            focusMoveListener.onFocusMoving(z);
                        }
                    });
                }
            } catch (RuntimeException ignored) {
            }
        } else if (this.camera != null) {
            this.camera.setAutoFocusMoveCallback(null);
        }
    }

    /**
     * On a RuntimeException the user sees a short error toast, and an analytics event records the
     * exception message.
     */
    public void setFlashMode(String flashName) {
        synchronized (this) {
            try {
                if (this.camera != null) {
                    Camera.Parameters parameters = this.camera.getParameters();
                    parameters.setFlashMode(toCameraFlashMode(flashName));
                    this.camera.setParameters(parameters);
                }
            } catch (RuntimeException e) {
                if (this.activity != null) {
                    try {
                        ToastUtils.makeText(this.activity, this.activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                }
                MobclickAgent.onEvent(CameraApplication.instance, "only_need_flash", e.getMessage());
            }
        }
    }

    /**
     * Returns at once while the controller reports the camera as busy. Otherwise it finds the
     * first camera whose facing matches (1 for front, 0 for back) and falls back to id 0. It then
     * configures orientation, sizes, stabilization and buffers, and writes the parameters.
     */
    public void openCamera(boolean front) {
        synchronized (this) {
            if (this.activity != null && this.activity.cameraController3.cameraBusy) {
                return;
            }
            int i = 0;
            found:
            {
                try {
                    Camera.CameraInfo cameraInfo2 = new Camera.CameraInfo();
                    int numberOfCameras = Camera.getNumberOfCameras();
                    for (i = 0; i < numberOfCameras; i++) {
                        Camera.getCameraInfo(i, cameraInfo2);
                        if (cameraInfo2.facing == (front ? 1 : 0)) {
                            // Leaving the labeled block keeps the matching index and skips the
                            // reset to 0 below.
                            break found;
                        }
                    }
                } catch (Exception ignored) {
                }
                // no camera with the requested facing: fall back to the first one
                i = 0;
            }
            this.cameraId = i;
            try {
                // If opening fails, the failure is sent to analytics with the SDK level and
                // device, and camera keeps its previous value.
                this.camera = Camera.open(i);
            } catch (RuntimeException e) {
                MobclickAgent.onEvent(CameraApplication.instance, "camera_startup_failure_para", Build.VERSION.SDK_INT + "," + Build.MANUFACTURER + Build.MODEL + "," + e.getMessage());
            } catch (Exception ignored) {
            }
            try {
                Camera.getCameraInfo(this.cameraId, this.cameraInfo);
            } catch (RuntimeException ignored) {
            }
            if (this.camera != null) {
                if (this.cameraId == 0 && this.cameraInfo.orientation == 270) {
                    this.camera.setDisplayOrientation(0);
                    CameraApplication cameraApplication = CameraApplication.instance;
                } else if (this.cameraId == 1 && this.cameraInfo.orientation == 90) {
                    this.camera.setDisplayOrientation(0);
                    CameraApplication cameraApplication2 = CameraApplication.instance;
                }
                this.camera.setPreviewCallbackWithBuffer(this);
                int i2 = this.cameraId;
                Camera.CameraInfo cameraInfo3 = new Camera.CameraInfo();
                Camera.getCameraInfo(i2, cameraInfo3);
                int rotation = ((WindowManager) CameraApplication.instance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                // Converts the display rotation constant to degrees. For example, sensor 90 with
                // ROTATION_90 gives a preview orientation of (90 - 90 + 360) % 360 = 0.
                int i3 = rotation != Surface.ROTATION_90 ? rotation != Surface.ROTATION_180 ? rotation != Surface.ROTATION_270 ? 0 : 270 : 180 : 90;
                this.previewOrientation = ((cameraInfo3.orientation - i3) + 360) % 360;
                // The previous listener is disabled before being replaced, so that only one
                // updates the orientation fields.
                if (this.orientationListener != null) {
                    this.orientationListener.disable();
                }
                this.orientationListener = new OrientationEventListener(CameraApplication.instance) {
                    @Override
                    public void onOrientationChanged(int i) {
                        if (i != -1) {
                            // Rounds the raw angle to the nearest 90. For example, 350 gives
                            // (395/90)*90 = 360, which the % 360 below turns into 0.
                            int i2 = ((i + 45) / 90) * 90;
                            int i3 = CameraEngine.this.cameraInfo.orientation;
                            CameraRenderer renderer = CameraEngine.this.photoProcessor;
                            int newOrientation;
                            if (renderer == null) {
                                newOrientation = (i3 + i2) % 360;
                            } else if (renderer.frontCamera) {
                                // A front camera subtracts the device angle: sensor 270 at device
                                // 90 gives (270 - 90 + 360) % 360 = 180. A back camera adds it:
                                // sensor 90 at device 90 gives 180.
                                newOrientation = (i3 - i2 + 360) % 360;
                            } else {
                                newOrientation = (i3 + i2) % 360;
                            }
                            if (newOrientation != CameraEngine.this.orientation) {
                                CameraEngine.this.orientation = newOrientation;
                            }
                            int i4 = i2 % 360;
                            if (i4 != CameraEngine.this.deviceRotation) {
                                CameraEngine.this.deviceRotation = i4;
                            }
                        }
                    }
                };
                this.orientationListener.enable();
                this.cameraParameters = this.camera.getParameters();
                List<Camera.Size> supportedPictureSizes = this.cameraParameters.getSupportedPictureSizes();
                List<Camera.Size> supportedVideoSizes = this.cameraParameters.getSupportedVideoSizes();
                List<Camera.Size> supportedPreviewSizes = this.cameraParameters.getSupportedPreviewSizes();
                CameraApplication.cameraSizes = supportedVideoSizes;
                // Runs once per install. It records whether a 3840x2160 picture size or a
                // 1440x1440 video size exists, and then clears the first-run flag.
                if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                        .getBoolean("first_get_picture_size", true)) {
                    for (int i4 = 0; i4 < supportedPictureSizes.size(); i4++) {
                        if (supportedPictureSizes.get(i4).width == 3840 && supportedPictureSizes.get(i4).height == 2160) {
                            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit()
                                    .putBoolean("is_support_4k_record", true)
                                    .apply();
                            break;
                        }
                    }
                    for (int i5 = 0; i5 < supportedVideoSizes.size(); i5++) {
                        if (supportedVideoSizes.get(i5).width == 1440 && supportedVideoSizes.get(i5).height == 1440) {
                            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                                    .edit()
                                    .putBoolean("is_support_preview_square_1440", true)
                                    .apply();
                            break;
                        }
                    }
                    PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit()
                            .putBoolean("first_get_picture_size", false)
                            .apply();
                }
                if (this.cameraParameters.isVideoStabilizationSupported()) {
                    this.cameraParameters.setVideoStabilization(true);
                }
                // The stabilizer key is set only when the flattened parameter string mentions
                // "ois".
                if (this.cameraParameters.flatten().contains("ois")) {
                    this.cameraParameters.set("image-stabilizer", "ois");
                }
                List<String> supportedFlashModes = this.cameraParameters.getSupportedFlashModes();
                // A null or empty flash list is broadcast so the UI can react.
                if (supportedFlashModes == null || supportedFlashModes.size() == 0) {
                    LocalBroadcastManager.getInstance(CameraApplication.instance).sendBroadcast(new Intent("is_not_support_flash"));
                }
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
                // The saved resolution is stored per facing as "width height", separated by a
                // space. A single space means nothing has been saved yet.
                String str = this.photoProcessor.frontCamera ? "front_camera_resolution" : "rear_camera_resolution";
                String str2 = " ";
                String string = defaultSharedPreferences.getString(str, str2);
                if (string.equals(str2)) {
                    // Screen height over width is used as the target ratio. If no picture size
                    // matches it, about 1.78 is tried and then about 1.33, and the chosen picture
                    // size is saved for next time.
                    double screenHeight = (double) DisplayUtil.getScreenHeight() / DisplayUtil.getScreenWidth();
                    if (!hasSizeForRatio(supportedPictureSizes, screenHeight)) {
                        screenHeight = hasSizeForRatio(supportedPictureSizes, 1.7777777910232544d) ? 1.7777777910232544d : 1.3333333730697632d;
                    }
                    this.previewSize = findPreviewSize(supportedPreviewSizes, screenHeight);
                    this.pictureSize = findPictureSize(supportedPictureSizes, screenHeight);
                    SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                    edit.putString(str, this.pictureSize.width + str2 + this.pictureSize.height);
                    edit.apply();
                } else {
                    String[] split = string.split(str2);
                    // For example, a saved value of "4000 3000" restores a 4000x3000 picture and
                    // targets a preview ratio of 4000/3000, about 1.33.
                    this.pictureSize = new PictureSize(Integer.valueOf(split[0]), Integer.valueOf(split[1]));
                    this.previewSize = findPreviewSize(supportedPreviewSizes, ((double) Integer.valueOf(split[0])) / ((double) Integer.valueOf(split[1])));
                }
                // In collage mode the preview ratio follows the video size instead. The front
                // camera always uses 640x480. The rear camera's default depends on the memory
                // tier: up to 1024 MB, up to 2048 MB, or more. A stored "video_size_uhd" keeps
                // 3840x2160.
                if (CameraPreviewActivity.isCollageMode) {
                    int i7 = 3840;
                    int i8 = 2160;
                    if (this.photoProcessor.frontCamera) {
                        String string2;
                        if (CameraApplication.cachedMemoryMb <= 1024L) {
                            string2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                                    .getString("front_camera_video_size", "video_size_vga");
                        } else {
                            string2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                                    .getString("front_camera_video_size", "video_size_hd");
                        }
                        if (string2 != null && !string2.equals("video_size_fhd") && !string2.equals("video_size_1_1")
                                && !string2.equals("video_size_hd")) {
                            string2.equals("video_size_vga");
                        }
                        // the front camera preview always uses 640x480
                        i8 = 480;
                        i7 = 640;
                    } else {
                        long memory = CameraApplication.cachedMemoryMb;
                        String txt;
                        if (memory <= 1024L) {
                            txt = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                                    .getString("rear_camera_video_size", "video_size_vga");
                        } else if (memory > 1024L && memory <= 2048L) {
                            txt = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                                    .getString("rear_camera_video_size", "video_size_hd");
                        } else {
                            txt = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                                    .getString("rear_camera_video_size", "video_size_fhd");
                        }
                        if (txt != null) {
                            if (!txt.equals("video_size_uhd")) {
                                if (txt.equals("video_size_fhd")) {
                                    i7 = 1920;
                                    i8 = 1080;
                                } else if (txt.equals("video_size_1_1")) {
                                    i8 = 1440;
                                    i7 = 1440;
                                } else if (txt.equals("video_size_hd")) {
                                    i7 = 1280;
                                    i8 = 720;
                                } else {
                                    txt.equals("video_size_vga");
                                    i8 = 480;
                                    i7 = 640;
                                }
                            }
                        } else {
                            i8 = 480;
                            i7 = 640;
                        }
                    }
                    this.previewSize = findPreviewSize(supportedPreviewSizes, (float) i7 / i8);
                }
                this.previewWidth = this.previewSize.width;
                this.previewHeight = this.previewSize.height;
                pictureHeight = this.pictureSize.height;
                pictureWidth = this.pictureSize.width;
                this.cameraParameters.setPreviewSize(this.previewWidth, this.previewHeight);
                this.cameraParameters.setPictureSize(this.pictureSize.width, this.pictureSize.height);
                // One frame in bytes, for example 1920x1080 at 12 bits per pixel is 1920*1080*12/8
                // = 3110400. The arrays are reallocated only when this length changes.
                int bitsPerPixel = (this.previewHeight * this.previewWidth * ImageFormat.getBitsPerPixel(this.cameraParameters.getPreviewFormat())) / 8;
                byte[] bArr = this.previewBuffer;
                if (bArr == null || bArr.length != bitsPerPixel) {
                    this.previewBuffer = new byte[bitsPerPixel];
                }
                FrameBuffer[] frameBufferArr = this.frameBuffers;
                FrameBuffer firstBuffer = frameBufferArr[0];
                if (firstBuffer.data == null || firstBuffer.data.length != bitsPerPixel) {
                    firstBuffer.data = new byte[bitsPerPixel];
                }
                FrameBuffer secondBuffer = frameBufferArr[1];
                if (secondBuffer.data == null || secondBuffer.data.length != bitsPerPixel) {
                    secondBuffer.data = new byte[bitsPerPixel];
                }
                // The callback buffer is queued before the parameters are applied, so the first
                // preview frame has somewhere to land.
                this.camera.addCallbackBuffer(this.previewBuffer);
                this.camera.setParameters(this.cameraParameters);
                try {
                    // The flag is set before the controller is configured; an OutOfMemoryError or
                    // RuntimeException from that setup is swallowed.
                    this.parametersApplied = true;
                    if (this.activity != null) {
                        CameraController controller = this.activity.cameraController3;
                        controller.setupCameraParameters();
                        controller.applyHdrSettings();
                        LocalBroadcastManager.getInstance(this.activity)
                                .sendBroadcast(new Intent("update_hdr_state"));
                    }
                } catch (OutOfMemoryError | RuntimeException ignored) {
                }
            }
        }
    }

    public boolean parametersApplied = false;

    public PictureSize pictureSize;

    /**
     * renderListener must be a CameraHolderListener; the render request goes to that holder's GL
     * view, if it has one.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (this.renderListener != null) {
            GLSurfaceView gLSurfaceView = ((CameraHolderListener) this.renderListener).camera.glView;
            if (gLSurfaceView != null) {
                gLSurfaceView.requestRender();
            }
        }
    }

    /**
     * The frame is copied out before previewBuffer is queued again, because the camera may
     * overwrite that same array right after it is queued. The renderer receives the copy, and
     * notify wakes PreviewWaiter. An exception before the re-queue skips the re-queue and the
     * notify for that frame.
     */
    @Override
    public void onPreviewFrame(byte[] bArr, Camera camera) {
        try {
            synchronized (this) {
                try {
                    if (this.frameBuffers[0] != null && this.frameBuffers[0].data != null) {
                        System.arraycopy(bArr, 0, this.frameBuffers[0].data, 0, bArr.length);
                    }
                    this.frameReady = true;
                    if (this.photoProcessor != null) {
                        if (this.frameBuffers[0] != null) {
                            this.photoProcessor.enqueueCommand(0, this.frameBuffers[0].data, camera);
                        }
                    }
                    if (this.previewBuffer != null) {
                        camera.addCallbackBuffer(this.previewBuffer);
                    }
                    notify();
                } catch (ArrayIndexOutOfBoundsException ignored) {
                } catch (Throwable th) {
                    throw th;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Picks among sizes that share one ratio. The anchor is the size whose height is closest to
     * the screen width while being at least that width; the search starts from the first entry.
     * The target is the average of the tallest height and the anchor height. For example, screen
     * width 1080 with heights 3000, 2250 and 1080 gives a target of (3000+1080)/2 = 2040, and 2250
     * is chosen. Returns null for an empty list.
     */
    public Camera.Size choosePictureSize(List<Camera.Size> list) {
        if (list.size() == 0) {
            return null;
        }
        int screenWidth = DisplayUtil.getScreenWidth();
        int screenWidth2 = DisplayUtil.getScreenWidth();
        Camera.Size size = null;
        Camera.Size size2 = list.size() == 0 ? null : list.get(0);
        for (int i = 1; i < list.size(); i++) {
            Camera.Size size3 = list.get(i);
            if (size3.height > size2.height) {
                size2 = size3;
            }
        }
        if (list.size() != 0) {
            Camera.Size size4 = list.get(0);
            for (int i2 = 1; i2 < list.size(); i2++) {
                Camera.Size size5 = list.get(i2);
                if (Math.abs(size5.height - screenWidth2) < Math.abs(size4.height - screenWidth2) && size5.height >= screenWidth2) {
                    size4 = size5;
                }
            }
            size = size4;
        }
        int i3 = (size2.height + size.height) / 2;
        ArrayList arrayList = new ArrayList();
        for (int i4 = 0; i4 < list.size(); i4++) {
            Camera.Size size6 = list.get(i4);
            if (size6.height >= i3 && size6.height >= screenWidth) {
                arrayList.add(size6);
            }
        }
        // At least two sizes must reach both the target and the screen width; with only one, the
        // lower band below is searched instead.
        if (arrayList.size() > 1) {
            Camera.Size size7 = (Camera.Size) arrayList.get(0);
            for (int i5 = 1; i5 < arrayList.size(); i5++) {
                Camera.Size size8 = (Camera.Size) arrayList.get(i5);
                if (Math.abs(size8.height - i3) < Math.abs(size7.height - i3)) {
                    size7 = size8;
                }
            }
            size = size7;
            // On this one device model a 3840x2160 choice is replaced by the first candidate whose
            // height is not 2160 and whose width is not 3840.
            if (Build.MODEL.equals("MI MAX") && Build.MANUFACTURER.equals("Xiaomi") && size.height == 2160 && size.width == 3840) {
                for (int i7 = 0; i7 < arrayList.size(); i7++) {
                    Camera.Size size9 = (Camera.Size) arrayList.get(i7);
                    if (size9.height != 2160 && size9.width != 3840) {
                        return size9;
                    }
                }
            }
        } else {
            ArrayList arrayList2 = new ArrayList();
            for (int i8 = 0; i8 < list.size(); i8++) {
                Camera.Size size10 = list.get(i8);
                if (size10.height <= i3 && size10.height >= screenWidth) {
                    arrayList2.add(size10);
                }
            }
            // Otherwise it picks the height nearest the target among sizes between the screen
            // width and the target, and falls back to the anchor size.
            if (arrayList2.size() > 0) {
                Camera.Size size11 = (Camera.Size) arrayList2.get(0);
                for (int i9 = 1; i9 < arrayList2.size(); i9++) {
                    Camera.Size size12 = (Camera.Size) arrayList2.get(i9);
                    if (Math.abs(i3 - size12.height) < Math.abs(i3 - size11.height)) {
                        size11 = size12;
                    }
                }
                return size11;
            }
        }
        return size;
    }

    /**
     * Keeps the sizes within 0.05 of ratio d and lets choosePictureSize decide among them. If none
     * match, it falls back to the first supported size, whatever its ratio.
     */
    public PictureSize findPictureSize(List<Camera.Size> list, double d) {
        ArrayList<Camera.Size> matching = new ArrayList<>();
        for (Camera.Size size : list) {
            if (Math.abs(((double) size.width / size.height) - d) < 0.05d) {
                matching.add(size);
            }
        }
        Camera.Size size = choosePictureSize(matching);
        if (size != null) {
            return new PictureSize(size.width, size.height);
        }
        return new PictureSize(list.get(0).width, list.get(0).height);
    }

    /**
     * Read, changed and applied in openCamera; the other setters fetch fresh parameters instead.
     */
    public Camera.Parameters cameraParameters;

    /**
     * The parameter key this camera takes its ISO under, found by setupCameraParameters; null when
     * it has none.
     */
    public String isoKey;

    /**
     * The runnable receives the height before the width. uiUpdater must be a ZoomCallbackHolder.
     */
    public void updateUiSize() {
        if (this.uiUpdater == null) {
            return;
        }
        int i2 = previewHeight;
        int i = previewWidth;
        ZoomCallbackHolder zoomCallbackHolder = (ZoomCallbackHolder) uiUpdater;
        zoomCallbackHolder.camera.activity.runOnUiThread(new PreviewSizeUpdater(zoomCallbackHolder, i2, i));
    }

    /**
     * Maps app focus names back to platform modes, with "locked" applied as "auto". An unknown
     * name leaves the mode unchanged, but the parameters are still written back.
     */
    public void setFocusMode(String str) {
        try {
            synchronized (this) {
                if (this.camera != null) {
                    Camera.Parameters parameters = this.camera.getParameters();
                    switch (str) {
                        case "focus_mode_auto":
                        case "focus_mode_locked":
                            parameters.setFocusMode("auto");
                            break;
                        case "focus_mode_infinity":
                            parameters.setFocusMode("infinity");
                            break;
                        case "focus_mode_macro":
                            parameters.setFocusMode("macro");
                            break;
                        case "focus_mode_fixed":
                            parameters.setFocusMode("fixed");
                            break;
                        case "focus_mode_edof":
                            parameters.setFocusMode("edof");
                            break;
                        case "focus_mode_continuous_picture":
                            parameters.setFocusMode("continuous-picture");
                            break;
                        case "focus_mode_continuous_video":
                            parameters.setFocusMode("continuous-video");
                            break;
                        default:
                            break;
                    }
                    this.camera.setParameters(parameters);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A start failure is reported to analytics and returns before face detection is touched. On
     * success, face detection is started again through the controller's engine when the controller
     * has it enabled, and the pending face task is cleared.
     */
    public void restartPreview() {
        try {
            if (this.camera != null) {
                this.camera.startPreview();
            }
        } catch (Exception e) {
            MobclickAgent.onEvent(CameraApplication.instance, "camera_startpreview_failure_para", Build.VERSION.SDK_INT + "," + Build.MANUFACTURER + Build.MODEL + "," + e.getMessage());
            return;
        }
        try {
            if (this.activity != null) {
                CameraController controller = this.activity.cameraController3;
                if (controller != null && controller.faceDetectionEnabled) {
                    CameraEngine engine = controller.cameraManager;
                    Camera faceCamera = engine.camera;
                    try {
                        faceCamera.startFaceDetection();
                    } catch (Exception ignored) {
                    }
                    CameraController.pendingFaceTask = null;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets the platform zoom step directly. It does not change zoomRatio or lastZoomIndex, so the
     * next adjustZoom works from its own stored ratio.
     */
    public void setZoomIndex(int i) {
        synchronized (this) {
            try {
                if (this.camera != null) {
                    Camera.Parameters parameters = this.camera.getParameters();
                    if (parameters.isZoomSupported()) {
                        parameters.setZoom(i);
                        this.camera.setParameters(parameters);
                    }
                }
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Reports whether a size lies within 0.05 of ratio d, with the bound inclusive; a null list
     * gives false.
     */
    public boolean hasSizeForRatio(List<Camera.Size> list, double d) {
        if (list == null) {
            return false;
        }
        for (int i = 1; i < list.size(); i++) {
            Camera.Size size = list.get(i);
            if (Math.abs(((double) size.width / size.height) - d) <= 0.05d) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets stopRequested and notifies so that PreviewWaiter returns, then stops the camera
     * preview. Without a camera this does nothing.
     */
    public void stopPreview() {
        synchronized (this) {
            if (this.camera != null) {
                this.stopRequested = true;
                synchronized (this) {
                    notify();
                    this.previewThread = null;
                    this.camera.stopPreview();
                }
            }
        }
    }

    /**
     * Resets the zoom state and ends any recording. It clears the preview callback before
     * releasing the camera so that no frame arrives for a released device, then notifies the
     * controller and stops orientation updates. Any exception, including one from a null activity,
     * is swallowed.
     */
    public void release() {
        try {
            synchronized (this) {
                this.lastZoomIndex = 0;
                this.zoomRatio = 0.0d;
                if (this.activity.isRecording()) {
                    this.activity.resetRecordingState();
                }
                if (this.camera != null) {
                    this.camera.setPreviewCallbackWithBuffer(null);
                    this.camera.release();
                    this.camera = null;
                }
                if (this.activity.cameraController3 != null) {
                    this.activity.cameraController3.onCameraReleased();
                }
                if (this.orientationListener != null) {
                    this.orientationListener.disable();
                }
                this.parametersApplied = false;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true only when the value differed from the current compensation and was applied. It
     * returns false when the value is the same, no camera is open, or the camera rejects it.
     */
    public boolean setExposureCompensation(int i) {
        try {
            if (this.camera != null) {
                Camera.Parameters parameters = this.camera.getParameters();
                if (i != parameters.getExposureCompensation()) {
                    parameters.setExposureCompensation(i);
                    this.camera.setParameters(parameters);
                    return true;
                }
            }
        } catch (RuntimeException e) {
        }
        return false;
    }

    /**
     * The facing is read before release, so the same side is reopened; zoom restarts at zero.
     */
    public void reconfigure() {
        this.lastZoomIndex = 0;
        this.zoomRatio = 0.0d;
        boolean z = this.photoProcessor.frontCamera;
        stopPreview();
        release();
        openCamera(z);
        startPreview();
    }

    public int cameraId = 0;

    /**
     * Snapshot filled by queryCapabilities; the mode lists hold the app's names, not the platform
     * strings.
     */
    public static class CameraCapabilities {
        public List<Camera.Size> pictureSizes;
        public List<Camera.Size> previewSizes;

        public boolean zoomSupported;
        public int maxZoom;
        public List<Integer> zoomRatios;
        public boolean faceDetectionSupported;
        public int minExposure;
        public int maxExposure;
        public float exposureStep;
        public boolean exposureAdjustable;
        public List<String> flashModes;
        public List<String> focusModes;
        public boolean autoExposureLockSupported;
    }

    public interface Marker {

    }

    /**
     * Receives the platform's focus-moving flag, true while the lens is moving.
     */
    public interface FocusMoveListener {
        void onFocusMoving(boolean z);
    }


}
