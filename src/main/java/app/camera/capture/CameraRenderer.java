/*
 * Drives the camera preview on the GL thread and turns rendered or captured frames into saved
 * photos and videos. Other threads hand work to the GL thread through two queues of pooled Command
 * objects: commandQueue is drained at the start of onDrawFrame and runnableQueue at its end. Each
 * frame goes from the camera's SurfaceTexture through rootGroup (camera input, the toggleable
 * filterChain, then effectGroup), through the current ImageEffect into offscreenBuffer, and from
 * there to the screen. The toggle and level setters edit filterChain and keep activeGroups in step
 * with it by index, while processPhoto rebuilds the same choices as fixed passes for a still
 * image. onSurfaceChanged creates the offscreen buffer that the draw loop, takePicture and
 * captureFrame all read.
 */
package app.camera.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.camera.function.main.sticker.StickerView;
import com.lens.app.core.filter.beauty.BeautyLevel1Filter;
import com.lens.app.core.filter.beauty.BeautyLevel2Filter;
import com.lens.app.core.filter.beauty.BeautyLevel3Filter;
import com.lens.app.core.filter.beauty.BeautyLevel4Filter;
import com.lens.app.core.filter.beauty.BeautyLevel5Filter;
import com.lens.app.core.filter.beauty.IntensityFilter;
import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import app.display.StorageHelper;
import app.music.model.toast.ToastUtils;
import app.util.DensityUtils;
import camera.engine.CameraEngine;
import camera.engine.ErrorCallback;
import com.lens.app.core.filter.balance.WhiteBalanceFilter;
import app.gl.filter.CopyFilter;
import app.gl.filter.FilterChain;
import app.gl.filter.FrameBufferObject;
import app.gl.filter.GlRenderer;
import app.gl.filter.OesTextureFilter;
import app.gl.filter.SimpleFilter;
import com.lens.app.core.filter.blur.CircleBlurFilter;
import com.lens.app.core.filter.blur.FilterRenderState;
import app.filter.effect.FilterFactory;
import app.filter.effect.FilterType;
import app.filter.effect.FilterUtils;
import com.lens.app.core.filter.lut.LutFilter;
import com.lens.app.core.filter.effects.image.VignetteEffectFilter;
import com.lens.app.core.vision.effect.program.texture.BitmapTextureLoader;
import com.lens.app.core.hdr.HdrProcessor;
import app.camera.listeners.Analytics;
import app.filter.view.TrackedFilterView;
import com.lens.app.core.record.EffectRenderer;
import com.lens.app.core.record.PausableTimer;
import com.lens.app.core.record.RecordTimers;
import app.camera.capture.geometry.QuadGeometry;
import com.lens.app.core.rotation.FrameData;
import com.camera.sticker.StickerDrawer;
import app.display.DisplayUtil;
import app.display.FileWriteTask;
import app.display.GeometryFactory;
import app.display.ResultCallback;
import app.effect.download.FaceTracker;
import app.media.utils.MediaUtils;
import com.lens.app.core.vision.effect.frame.FrameIndexProvider;
import frame.index.ImageEffect;
import app.media.scene.DefaultImageProcessor;
import com.camera.pool.ObjectPool;
import camera.preview.config.PreviewSizeChooser;
import app.scale.ScaleType;
import com.umeng.analytics.MobclickAgent;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Queue;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implements GLSurfaceView.Renderer, so onSurfaceCreated, onSurfaceChanged and onDrawFrame run on
 * the GL thread. takePicture, captureFrame, processPhoto and setImageProcessor also issue GLES
 * calls, so they too need the GL thread with the context current. The MediaRecorder listener
 * methods only release a failing recorder.
 */
public class CameraRenderer implements MediaRecorder.OnErrorListener,
        MediaRecorder.OnInfoListener, GLSurfaceView.Renderer, FaceTracker.FaceTrackerCallback {

    /**
     * Full-screen quad in clip space as x,y pairs, ordered top-left, bottom-left, top-right,
     * bottom-right. updateLayout copies it into vertexBuffer unchanged for CENTER_CROP and divides
     * it by the crop ratios otherwise.
     */
    public static final float[] QUAD_VERTICES = {
            -1, 1,
            -1, -1,
            1, 1,
            1, -1
    };
    /**
     * Filled by enqueueCommand from any thread and drained at the start of onDrawFrame, before the
     * camera texture is updated, so preview frames (type 0) and processor swaps (type 2) take
     * effect in the frame that follows. Every access holds the queue's own monitor.
     */
    public final Queue<Command> commandQueue;
    /**
     * Filled by enqueueRunnable with type 6 commands and drained at the end of onDrawFrame, after
     * the frame has been drawn to the screen. Recorder EGL setup and clearEffect use it so their
     * work runs on the GL thread between frames.
     */
    public final Queue<Command> runnableQueue;
    /**
     * Direct, native-order buffer of 8 floats (4 vertices × 2) handed to the ImageEffect in
     * onDrawFrame. updateLayout rewrites it and rewinds it to position 0 whenever size, rotation,
     * flip or scale type changes.
     */
    public final FloatBuffer vertexBuffer;
    /**
     * Sized from GeometryFactory.TEXTURE_COORDS but left empty here; the constructor's
     * updateLayout call is what first fills it. If a coordinate array larger than that capacity is
     * put, updateLayout catches the BufferOverflowException and skips the rest of that layout
     * update.
     */
    public final FloatBuffer texCoordBuffer;
    /**
     * Must be set before shooting starts: processPreviewFrame asks it for the frame index to pass
     * to the face tracker with each preview frame.
     */
    public FrameIndexProvider frameIndexProvider;
    /**
     * When a recorder track reports it is prepared, its EGL setup is queued rather than run here.
     * It therefore executes on the GL thread at the end of the next onDrawFrame, where the
     * preview's context is current.
     */
    public final PausableTimer.RecorderListener recorderListener = new PausableTimer.RecorderListener() {
        @Override
        public void onPrepared(EffectRenderer track) {
            enqueueRunnable(new EglSetupTask(CameraRenderer.this, track));
        }
    };
    /**
     * Last stage of rootGroup: a SimpleFilter followed by externalTextureFilter. onDrawFrame feeds
     * externalTextureFilter's texture into the ImageEffect and then stores offscreenBuffer's
     * texture in its state field.
     */
    public FilterChain effectGroup;
    public TrackedFilterView externalTextureFilter;
    /**
     * Top-level preview pipeline in draw order: cameraInput, filterChain, effectGroup. onDrawFrame
     * draws it from cameraInput's OES texture each frame.
     */
    public FilterChain rootGroup;
    /**
     * Landmarks for up to 5 faces of 106 points each, allocated once in the constructor and
     * refilled in place. The tracker writes into it under faceLock during onDrawFrame, and the
     * ImageEffect reads it right after, together with faceState.
     */
    public PointF[][] facePoints;
    public HdrProcessor layoutHelper;
    /**
     * Brings the camera's external OES texture into the chain. Its outputTexture is what the
     * SurfaceTexture wraps in onSurfaceCreated and what onDrawFrame draws from.
     */
    public OesTextureFilter cameraInput;
    /**
     * Offscreen target for the ImageEffect, recreated at the view size in every onSurfaceChanged
     * and null until the first call. takePicture and captureFrame read their pixels back from it,
     * so they capture the effect output rather than the raw camera frame.
     */
    public FrameBufferObject offscreenBuffer;
    public EffectRenderer effectRenderer;
    public int viewWidth;
    public int viewHeight;
    public CopyFilter passThroughFilter;
    /**
     * CENTER_CROP trims the texture coordinates so the frame fills the surface. Any other value
     * keeps the whole frame and shrinks the quad instead (see updateLayout).
     */
    public ScaleType scaleType = ScaleType.CENTER_CROP;
    /**
     * Surface size in pixels, set in onSurfaceChanged. It is also the size of every read-back in
     * takePicture and captureFrame.
     */
    public int surfaceWidth = 0, surfaceHeight = 0;
    /**
     * Camera preview size as reported by the camera, updated by processPreviewFrame. Starting at 1
     * keeps the divisions in updateLayout away from a zero preview size before the first frame
     * arrives.
     */
    public int previewWidth = 1, previewHeight = 1;
    /**
     * Size that the tracker receives with each frame, computed by updateLayout so that the rotated
     * preview frame covers the surface; -1 until then.
     */
    public int renderWidth = -1, renderHeight = -1;
    /**
     * Rotation of the camera image relative to the surface, set by setRotation from the preview
     * orientation. ROTATION_90 and ROTATION_270 swap width and height in updateLayout.
     */
    public FrameData rotation;
    public boolean flipHorizontal;
    public boolean flipVertical;
    public ImageEffect imageProcessor;
    public Camera camera = null;
    /**
     * Set to 1 once the tracker has run during shooting, and passed to the ImageEffect every
     * frame; nothing in this class sets it back to 0.
     */
    public int faceState = 0;
    /**
     * Reusable target for captureFrame; allocateSnapshot must create it at the current surface
     * size first.
     */
    public Bitmap snapshot;
    /**
     * Toggleable part of the preview chain. Its entries line up by index with activeGroups, which
     * starts with the NONE filter under the key "none". Every enable and disable method looks up
     * its group's index in activeGroups and uses the same index in this chain.
     */
    public FilterChain filterChain;
    public SimpleFilter simpleFilter;
    public Point previewSize;
    public Context context;
    public CameraEngine cameraController;

    /**
     * The hosting activity, cast from the constructor's context. release sets it to null, and most
     * UI steps check for that because callbacks can still arrive afterwards.
     */
    public CameraPreviewActivity activity;
    /**
     * Destination of the last saved photo: the fixed temp file on Android Q and later, otherwise a
     * new file from the activity's camera handler.
     */
    public File outputFile;
    /**
     * Internal staging file for photos on Android Q and later. Each capture overwrites it and then
     * copies it into MediaStore under a fresh file name.
     */
    public String tempPhotoPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "temp.jpg";
    /**
     * Set elsewhere while recording; stopRecording treats a null session as a failed recording.
     */
    public RecordTimers recorderSession;

    /**
     * Final video path reported below Android Q; on Q and later savedVideoPath is reported
     * instead.
     */
    public String outputPath;
    /**
     * Receives the saved video path, or null on failure, from stopRecording; the photo paths do
     * not use it.
     */
    public ResultCallback saveCallback;

    /**
     * Last chosen filter. Together with lutPath it lets processPhoto rebuild the same colour
     * filter for a still photo, using a LutFilter when FilterUtils.isTemplateFilter accepts the
     * type.
     */
    public FilterType filterType = FilterType.NONE;

    public String lutPath = "";

    /**
     * A PreviewSizeChooser created by startFaceDetection and used through that cast everywhere in
     * this class; guarded by faceLock.
     */
    public FaceTracker faceTracker;

    /**
     * Levels 0 to 5. The setters edit the preview chain, and processPhoto reads these fields to
     * build its own passes.
     */
    public int beautyLevel = 0;
    public int filterLevel = 0;
    public final Rect textBounds = new Rect();

    /**
     * Created on first enable and reused afterwards. Tilt shift and circle blur both register
     * under tiltShiftGroup, so they compete for the same slot in filterChain.
     */
    public FilterRenderState tiltShiftFilter = null;
    public CircleBlurFilter circleBlurFilter = null;
    /**
     * Focus point and blur sizes in normalised 0..1 units. The enable methods reset them to the
     * centre (0.5, 0.5) with blur 0.4 each time.
     */
    public float focusX;
    public float focusY;
    public float tiltBlurSize;
    public float circleBlurSize;
    /**
     * Applied only to the vignette pass of processPhoto; the preview vignette comes straight from
     * FilterFactory without it.
     */
    public float vignetteStrength = 0.6f;

    /**
     * addWatermark uses this to pick one watermark per photo with nextInt(7).
     */
    public Random random = new Random();
    /**
     * addWatermark's nextInt(7) relies on exactly seven entries here, so adding or removing one
     * means changing that bound too.
     */
    public int[] watermarkResIds = {R.drawable.watermark_1, R.drawable.watermark_2,
            R.drawable.watermark_3, R.drawable.watermark_4,
            R.drawable.watermark_5, R.drawable.watermark_6,
            R.drawable.watermark_7};

    /**
     * Keys stored in activeGroups to find each toggle's slot in filterChain. Each key only has to
     * be distinct from the others; tilt shift and circle blur share tiltShiftGroup.
     */
    public String beautyGroup = "group_beauty";
    public String filterGroup = "group_filter";
    public String vignetteGroup = "group_vignette ";

    public String tiltShiftGroup = "group_tilt_shift";

    public String toneGroup = "group_tone";
    public String whiteBalanceGroup = "group_white_balance";

    public WhiteBalanceFilter whiteBalanceFilter;

    /**
     * Parallel to filterChain: a group's position here is the index its filter has in the chain.
     * Additions go to the end of both lists and removals take the same index out of both, so the
     * two must only ever be changed together.
     */
    public List<String> activeGroups = new ArrayList<>();

    /**
     * Path reported to saveCallback on Android Q and later, built in stopRecording before the
     * MediaStore copy is scheduled.
     */
    public String savedVideoPath = null;
    /**
     * Internal video file that stopRecording copies into MediaStore on Android Q and later, and
     * deletes when a recording fails.
     */
    public String tempVideoPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "temp.mp4";

    /**
     * Guards faceTracker and the facePoints it fills. onDrawFrame, processPreviewFrame,
     * setFaceMode and startFaceDetection all take it.
     */
    public final Object faceLock;
    /**
     * True unless the default-camera preference names the rear camera. It decides which camera
     * onSurfaceCreated opens, the flip flags passed to setRotation, and mirroring in takePicture.
     */
    public boolean frontCamera;
    /**
     * Vertical flip (y scaled by -1) used by flipBitmap for bottom-up GL read-backs.
     */
    public Matrix flipMatrix;
    /**
     * Recycles Command objects between enqueue and drain. drainCommands pushes type 0 and type 2
     * commands back after clearing their references.
     */
    public ObjectPool<Command> commandPool = new ObjectPool<Command>(20) {
    };

    /**
     * Builds the preview pipeline and wires this renderer into cameraController without touching
     * GL; GL objects are set up later in onSurfaceCreated. context must be a CameraPreviewActivity
     * because of the cast below, and CameraApplication.instance must already exist, since the
     * field initialisers use it.
     */
    public CameraRenderer(Context context, CameraEngine cameraController) {
        faceLock = new Object();
        this.context = context;
        this.cameraController = cameraController;
        this.activity = (CameraPreviewActivity) context;
        rootGroup = new FilterChain();
        effectGroup = new FilterChain();
        cameraInput = new OesTextureFilter(context);
        passThroughFilter = new CopyFilter(context);

        // cameraInput goes first so the chain starts from the camera's OES texture. filterChain
        // and effectGroup are appended after it below, in that order.
        rootGroup.addFilter(cameraInput);

        new QuadGeometry(true);
        new LinkedList<>();
        new LinkedList<>();

        float[] matrix = new float[16];
        if (context != null) {
            Analytics.readAssetText(context, "filter/vsh/base/pass_through.glsl");
            Analytics.readAssetText(context, "filter/fsh/base/pass_through.glsl");
        }
        android.opengl.Matrix.setIdentityM(matrix, 0);
        // Starts with a single NONE filter at index 0, matched by the "none" entry added to
        // activeGroups next, so later group indices line up from 1.
        filterChain = new FilterChain();
        filterChain.addFilter(FilterFactory.create(FilterType.NONE));

        // 默认选择无滤镜效果
        activeGroups.add("none");

        whiteBalanceFilter = new WhiteBalanceFilter(context);

        effectGroup.addFilter(new SimpleFilter(CameraApplication.instance));
        externalTextureFilter = new TrackedFilterView(CameraApplication.instance);
        effectGroup.addFilter(externalTextureFilter);
        rootGroup.addFilter(filterChain);
        rootGroup.addFilter(effectGroup);

        if (activity != null) {
            layoutHelper = new HdrProcessor(activity);
        } else {
            layoutHelper = new HdrProcessor(CameraApplication.instance);
        }

        flipMatrix = new Matrix();
        flipMatrix.postScale(1, -1);
        simpleFilter = new SimpleFilter(context);

        cameraController.locationProvider = new RendererCaptureCallback(this);

        cameraController.imageSaver = new RendererCaptureListener(this);

        // Any stored value other than the rear-camera default selects the front camera; a missing
        // preference means rear.
        frontCamera = !PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("preference_default_camera", "default_rear_camera").equals("default_rear_camera");

        // Plain effect used until setImageProcessor swaps in another. onDrawFrame and
        // onSurfaceChanged call into it, so it is needed before the first frame.
        imageProcessor = new DefaultImageProcessor();

        commandQueue = new LinkedList<>();
        runnableQueue = new LinkedList<>();
        vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(QUAD_VERTICES).position(0);

        texCoordBuffer = ByteBuffer.allocateDirect(GeometryFactory.TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        flipHorizontal = false;
        flipVertical = false;
        rotation = FrameData.NORMAL;
        // Run once here so the buffers hold data before the first frame. Surface and preview sizes
        // are still placeholders at this point, so onSurfaceChanged and processPreviewFrame
        // recompute the layout with real values.
        updateLayout();
        // Preallocated so the tracker can write coordinates into existing PointF objects each
        // frame instead of allocating new ones.
        facePoints = new PointF[5][106];
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < facePoints[i].length; ++j) {
                facePoints[i][j] = new PointF(0, 0);
            }
        }
    }

    /**
     * Under faceLock: when a tracker exists and its sizeKey differs from cb, sizeKey is set to 1,
     * not to cb. With no tracker, or a matching key, nothing changes.
     */
    public void setFaceMode(int cb) {
        synchronized (this.faceLock) {
            if (this.faceTracker != null && cb != ((PreviewSizeChooser) this.faceTracker).sizeKey) {
                ((PreviewSizeChooser) this.faceTracker).sizeKey = 1;
            }
        }
    }

    /**
     * Takes a pooled Command, fills it and appends it to commandQueue for the next onDrawFrame.
     * drainCommands understands type 0 (payload byte[], extra Camera), type 2 (a new ImageEffect),
     * and types 5 and 6 (a Runnable); any other type throws there, inside onDrawFrame's catch.
     */
    public void enqueueCommand(int type, Object payload, Object extra) {
        Command cmd = commandPool.acquire();
        cmd.type = type;
        cmd.payload = payload;
        cmd.extra = extra;
        synchronized (commandQueue) {
            commandQueue.add(cmd);
        }
    }

    /**
     * Turns the tilt-shift pass on or off in filterChain. Enabling resets focus to the centre and
     * blur to 0.4 each time. If tiltShiftGroup already has a slot, the filter is passed to
     * addFilterAt at that index; otherwise key and filter are appended to the ends of both lists.
     * Disabling removes the same index from both lists and does nothing when the group is absent.
     */
    public void setTiltShiftEnabled(boolean enabled) {
        if (enabled) {
            // Enable Tilt Shift
            if (tiltShiftFilter == null) {
                tiltShiftFilter = new FilterRenderState(CameraApplication.instance);
            }
            focusX = 0.5f;
            focusY = 0.5f;
            tiltBlurSize = 0.4f;
            tiltShiftFilter.focusPoint[0] = 0.5f;
            tiltShiftFilter.focusPoint[1] = 0.5f;
            tiltShiftFilter.blurSize = 0.4f;
            int index = activeGroups.indexOf(tiltShiftGroup);
            if (index != -1) {
                filterChain.addFilterAt(tiltShiftFilter, index);
            } else {
                activeGroups.add(tiltShiftGroup);
                filterChain.addFilter(tiltShiftFilter);
            }
        } else {
            // Disable
            int index = activeGroups.indexOf(tiltShiftGroup);
            if (index != -1) {
                activeGroups.remove(index);
                filterChain.removeFilter(index);
            }
        }
    }

    /**
     * Same slot logic as setTiltShiftEnabled, under the same tiltShiftGroup key, so turning circle
     * blur off also takes out whatever filter holds that slot, tilt shift included.
     */
    public void setCircleBlurEnabled(boolean enabled) {
        if (enabled) {
            // Enable Circle Blur using CircleBlurFilter
            if (circleBlurFilter == null) {
                circleBlurFilter = new CircleBlurFilter(CameraApplication.instance);
            }
            focusX = 0.5f;
            focusY = 0.5f;
            circleBlurSize = 0.4f;
            circleBlurFilter.focusPoint[0] = 0.5f;
            circleBlurFilter.focusPoint[1] = 0.5f;
            circleBlurFilter.blurSize = 0.4f;
            int index = activeGroups.indexOf(tiltShiftGroup);
            if (index != -1) {
                filterChain.addFilterAt(circleBlurFilter, index);
            } else {
                activeGroups.add(tiltShiftGroup);
                filterChain.addFilter(circleBlurFilter);
            }
        } else {
            // Disable
            int index = activeGroups.indexOf(tiltShiftGroup);
            if (index != -1) {
                activeGroups.remove(index);
                filterChain.removeFilter(index);
            }
        }
    }

    /**
     * Reuses the one WhiteBalanceFilter created in the constructor; enabling twice passes it to
     * addFilterAt at its existing index.
     */
    public void setWhiteBalanceEnabled(boolean enabled) {
        if (enabled) {
            int index = activeGroups.indexOf(whiteBalanceGroup);
            if (index != -1) {
                filterChain.addFilterAt(whiteBalanceFilter, index);
            } else {
                activeGroups.add(whiteBalanceGroup);
                filterChain.addFilter(whiteBalanceFilter);
            }
        } else {
            int index = activeGroups.indexOf(whiteBalanceGroup);
            if (index != -1) {
                activeGroups.remove(index);
                filterChain.removeFilter(index);
            }
        }
    }

    /**
     * Ends a recording on the calling thread, which needs a Looper because the delayed steps use
     * new Handler(). It restores the capture buttons and stops both timers. It then reports the
     * saved path to saveCallback, or, when recorderSession is null or anything throws, reports
     * null, deletes the partial file, shows a toast and logs an analytics event. Without an
     * activity nothing happens at all.
     */
    public void stopRecording() {
        if (activity != null)
            activity.highlightGallery(true);
        if (activity != null) {
            try {
                if (activity.switchCameraButton != null) {
                    activity.switchCameraButton.setVisibility(View.VISIBLE);
                }
                if (activity.moreButton != null)
                    activity.moreButton.setVisibility(View.VISIBLE);
                if (activity.recordButton != null)
                    activity.recordButton.setVisibility(View.VISIBLE);
                // The size icon takes the ratio button's place while a face is detected, so only
                // one of the two is shown again.
                if (activity.isFaceDetected) {
                    if (activity.currentSizeIcon != null)
                        activity.currentSizeIcon.setVisibility(View.VISIBLE);
                } else {
                    if (activity.ratioButton != null)
                        activity.ratioButton.setVisibility(View.VISIBLE);
                }
                // A null session takes the failure branch below, logged with the label
                // MediaMuxer_Null.
                if (recorderSession != null) {
                    // Stop timers
                    if (recorderSession.videoTimer != null) {
                        recorderSession.videoTimer.stop();
                        recorderSession.videoTimer = null;
                    }
                    if (recorderSession.audioTimer != null) {
                        recorderSession.audioTimer.stop();
                        recorderSession.audioTimer = null;
                    }
                    // Without a callback the method returns right after stopping the timers. The
                    // file stays where it is, and both the copy and the report are skipped.
                    if (saveCallback == null) return;
                    // On Android Q and later the recording sits in tempVideoPath and is copied
                    // into MediaStore. Below Q it was written straight to outputPath.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (activity != null) {
                            // The reported path is the save directory joined with a fresh video
                            // file name. The copy stores the file under that same name in the
                            // activity's save location.
                            final String outputName = Analytics.newVideoFileName();
                            final String savePath = activity.cameraHandler.getSaveLocationName();
                            final String oldPath = activity.cameraHandler.getSaveDir().getAbsolutePath();
                            savedVideoPath = oldPath + File.separator + outputName;
                            // The copy runs 200 ms later on this thread's Looper rather than
                            // inline.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MediaUtils.copyInternalVideoToMediaStore(activity, tempVideoPath, outputName, savePath);
                                }
                            }, 200);
                        } else {
                            if (StorageHelper.useCameraFolder()) {
                                final String outputName = Analytics.newVideoFileName();
                                final String savePath = "Camera";
                                final String oldPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + outputName;
                                savedVideoPath = oldPath;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MediaUtils.copyInternalVideoToMediaStore(CameraApplication.instance, tempVideoPath, outputName, savePath);
                                    }
                                }, 200);
                            } else {
                                final String outputName = Analytics.newVideoFileName();
                                final String savePath = "VideoEditor";
                                final String oldPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "VideoEditor" + File.separator + outputName;
                                savedVideoPath = oldPath;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MediaUtils.copyInternalVideoToMediaStore(CameraApplication.instance, tempVideoPath, outputName, savePath);
                                    }
                                }, 200);
                            }
                        }
                        // Posted with 500 ms on the same Looper as the 200 ms copy, so the
                        // callback's turn comes after the copy task has run.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (saveCallback != null) {
                                    saveCallback.onResult(savedVideoPath);
                                }
                            }
                        }, 500);
                    } else {
                        // Below Q the recorder's own output path is final and is reported at once.
                        if (saveCallback != null)
                            saveCallback.onResult(outputPath);
                    }
                } else {
                    if (saveCallback != null) {
                        saveCallback.onResult(null);
                    }
                    if (activity != null)
                        activity.highlightGallery(false);
                    // Deletes whichever file the recording was written to for this Android
                    // version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        deleteFile(tempVideoPath);
                    } else {
                        deleteFile(outputPath);
                    }
                    try {
                        ToastUtils.makeText(activity, activity.getResources().getString(R.string.failed_to_save_video), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    MobclickAgent.onEvent(activity, "mediaRecorder_stop_para", "MediaMuxer_Null");
                }
            } catch (Exception e) {
                if (saveCallback != null) {
                    saveCallback.onResult(null);
                }
                if (activity != null)
                    activity.highlightGallery(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    deleteFile(tempVideoPath);
                } else {
                    deleteFile(outputPath);
                }
                try {
                    ToastUtils.makeText(activity, activity.getResources().getString(R.string.failed_to_save_video), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                }
                MobclickAgent.onEvent(activity, "mediaRecorder_stop_para", "MediaMuxer_Exception");
            }
        }
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /**
     * Creates the face tracker once and runs it on its own thread named FaceDetector; later calls
     * find faceTracker set and return. Holding faceLock keeps onDrawFrame and processPreviewFrame
     * from seeing a half-created tracker.
     */
    public void startFaceDetection() {
        synchronized (faceLock) {
            if (faceTracker == null) {
                faceTracker = new PreviewSizeChooser(this);
                CameraApplication application = CameraApplication.instance;
                PreviewSizeChooser tracker = (PreviewSizeChooser) faceTracker;
                Objects.requireNonNull(tracker);
                new Thread(tracker, "FaceDetector").start();
            }
        }
    }

    /**
     * Saves what the screen currently shows. It reads the effect output back from offscreenBuffer,
     * then rotates, flips, decorates and stores it, and hands a 1/16 thumbnail to the activity.
     * Must run on the GL thread after onSurfaceChanged. Out-of-memory errors are caught and drop
     * the photo without notice.
     */
    public void takePicture() {
        try {
            if (activity != null) {
                activity.highlightGallery(true);
            }
            offscreenBuffer.bind();
            // One int per pixel. For example, a 1080×2340 surface needs 2,527,200 ints, about 10
            // MB, on top of the bitmap copies made below.
            IntBuffer pixelBuffer = IntBuffer.allocate(surfaceWidth * surfaceHeight);
            // GL_RGBA with unsigned bytes matches ARGB_8888's in-memory byte order, so the ints
            // can be copied into the bitmap unchanged. Rows come back bottom-up, which the
            // postScale(1, -1) below undoes.
            GLES20.glReadPixels(0, 0, surfaceWidth, surfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
            Bitmap originalBitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
            originalBitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixelBuffer.array()));
            offscreenBuffer.unbind();
            // 图像矩阵处理！
            originalBitmap = rotateBitmap(cameraController.getRotationOffset(), originalBitmap);
            try {
                int displayRotation = activity.orientationHelper.orientation;
                // Saving happens only inside this branch, that is, when the display orientation is
                // neither 0 nor 180. For 90 and 270 the image is first scaled to the camera's
                // picture size.
                if (displayRotation != 0 && displayRotation != 180) {
                    Bitmap rotateScaledBitmap = displayRotation == 90 || displayRotation == 270
                            ? Bitmap.createScaledBitmap(originalBitmap, CameraEngine.pictureWidth, CameraEngine.pictureHeight, true)
                            : originalBitmap;
                    if (activity != null) {
                        // Android Q and later stage the JPEG in tempPhotoPath and copy it to
                        // MediaStore further down; older versions write the final file directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            outputFile = new File(tempPhotoPath);
                        } else {
                            try {
                                outputFile = activity.cameraHandler.getOrCreateFile(Analytics.newImageFileName());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ErrorCallback cb = new ErrorCallback() {
                            @Override
                            public void onError(Exception e) {

                            }
                        };
                        Matrix matrix = new Matrix();
                        matrix.postScale(1, -1);
                        // Flips the image vertically because glReadPixels returns the bottom row
                        // first.
                        Bitmap resultBitmap = Bitmap.createBitmap(rotateScaledBitmap, 0, 0, rotateScaledBitmap.getWidth(), rotateScaledBitmap.getHeight(), matrix, true);
                        SharedPreferences sharedPreferences;
                        if (activity != null) {
                            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                        } else {
                            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance);
                        }
                        String default_dateformat = sharedPreferences.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none");
                        String default_timeformat = sharedPreferences.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none");
                        // A stamp is drawn when either the date format or the time format is set.
                        // The same flag moves the watermark up in addWatermark so it clears the
                        // stamp.
                        boolean dateTimeStamp = !default_dateformat.equals("preference_stamp_dateformat_none") || !default_timeformat.equals("preference_stamp_timeformat_none");
                        if (frontCamera) {
                            // Front-camera images are mirrored only when the mirror preference is
                            // off; it defaults to on.
                            if (!sharedPreferences.getBoolean("preference_f_camera_mirror", true)) {
                                resultBitmap = mirrorBitmap(null, resultBitmap, null);
                            }
                        }
                        // Decoration order is fixed: mirror, stickers, date/time stamp, then
                        // watermark, so the watermark is drawn over the stamp and the stickers.
                        if (activity != null && activity.hasStickers()) {
                            resultBitmap = drawStickers(null, resultBitmap, null);
                        }
                        if (dateTimeStamp) {
                            resultBitmap = stampDateTime(null, resultBitmap, null, new Date());
                        }
                        if (sharedPreferences.getBoolean("preference_photo_watermark", false)) {
                            resultBitmap = addWatermark(null, resultBitmap, null, dateTimeStamp);
                        }
                        // Each decorating step may return a new bitmap, which is why resultBitmap
                        // is reassigned after every step above before saving.
                        Analytics.saveBitmapAsJpeg(resultBitmap, outputFile.getAbsolutePath(), cb);
                        scanFile(outputFile);
                        // Thumbnail at 1/16 of each side using integer division; for example,
                        // 1080×2340 becomes 67×146.
                        notifyPhotoTaken(outputFile.getAbsolutePath(), Bitmap.createScaledBitmap(resultBitmap, Math.round(resultBitmap.getWidth() / 16), Math.round(resultBitmap.getHeight() / 16), true));
                        // On Q and later the staged file is copied into the activity's save
                        // location under a fresh image name; errors during the copy are swallowed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (activity != null) {
                                try {
                                    final String outputName = Analytics.newImageFileName();
                                    final String savePath = activity.cameraHandler.getSaveLocationName();
                                    final String oldPath = activity.cameraHandler.getOrCreateFile(Analytics.newImageFileName()).getAbsolutePath();
                                    MediaUtils.copyInternalImageToMediaStore(activity, tempPhotoPath, outputName, savePath);
                                } catch (Exception e) {
                                }
                            } else {
                                if (StorageHelper.useCameraFolder()) {
                                    final String outputName = Analytics.newImageFileName();
                                    final String savePath = "Camera";
                                    final String oldPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + outputName;
                                    MediaUtils.copyInternalImageToMediaStore(CameraApplication.instance, tempPhotoPath, outputName, savePath);
                                } else {
                                    final String outputName = Analytics.newImageFileName();
                                    final String savePath = "VideoEditor";
                                    final String oldPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "VideoEditor" + File.separator + outputName;
                                    MediaUtils.copyInternalImageToMediaStore(CameraApplication.instance, tempPhotoPath, outputName, savePath);
                                }
                            }
                        }
                        // Clears the gallery highlight and returns. The local broadcast below is
                        // only sent when no activity is attached.
                        if (activity != null) {
                            activity.highlightGallery(false);
                            return;
                        }
                        LocalBroadcastManager.getInstance(CameraApplication.instance).sendBroadcast(new Intent("close_gallery_animation"));
                    }
                    return;
                }
                Bitmap.createScaledBitmap(originalBitmap, CameraEngine.pictureHeight, CameraEngine.pictureWidth, true);
            } catch (OutOfMemoryError error) {
                MobclickAgent.onEvent(CameraApplication.instance, "take_effect_bitmap_error");
            }
        } catch (OutOfMemoryError error) {

        }
    }

    /**
     * Drops references to the activity, context, processor, recorder objects, helper, screen
     * filter and callback, so the renderer no longer holds them. GL objects, the camera and the
     * queues are left as they are. Code that runs afterwards sees these fields as null, which is
     * why many paths check activity first.
     */
    public void release() {
        if (activity != null) {
            activity = null;
        }
        if (context != null) {
            context = null;
        }

        if (imageProcessor != null) {
            imageProcessor = null;
        }

        if (recorderSession != null) {
            recorderSession = null;
        }
        if (effectRenderer != null) {
            effectRenderer = null;
        }
        if (layoutHelper != null) {
            layoutHelper = null;
        }
        if (simpleFilter != null) {
            simpleFilter = null;
        }
        if (saveCallback != null) {
            saveCallback = null;
        }
    }

    /**
     * Must be called after onSurfaceChanged so that the snapshot matches the read-back size used
     * in captureFrame.
     */
    public void allocateSnapshot() {
        snapshot = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Reads the effect output into the shared snapshot bitmap and returns it, so each call
     * overwrites the previous result. Unlike takePicture, it does not flip the rows, so the image
     * keeps GL's bottom-up row order.
     */
    public Bitmap captureFrame() {
        offscreenBuffer.bind();
        IntBuffer pixelBuffer = IntBuffer.allocate(surfaceWidth * surfaceHeight);
        GLES20.glReadPixels(0, 0, surfaceWidth, surfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        snapshot.copyPixelsFromBuffer(IntBuffer.wrap(pixelBuffer.array()));
        offscreenBuffer.unbind();
        return snapshot;
    }

    /**
     * Rotates source to match its EXIF orientation, reading EXIF from the JPEG bytes on Android N
     * and later and from file before that. Only the 90, 180 and 270 tags turn the image. Normal,
     * mirrored and transposed tags, a null file on older versions, or any error leave source as it
     * is. When a rotated copy is made, source is recycled and the copy returned, so callers must
     * use only the return value.
     */
    public Bitmap applyExifRotation(Bitmap source, byte[] data, File file) {
        ByteArrayInputStream inputStream = null;
        try {
            android.media.ExifInterface exifInterface = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    inputStream = new ByteArrayInputStream(data);
                    exifInterface = new android.media.ExifInterface(inputStream);
                } catch (IOException | NoClassDefFoundError e) {
                } finally {
                    if (inputStream != null)
                        inputStream.close();
                }
            } else {
                if (file != null) {
                    exifInterface = new android.media.ExifInterface(file.getAbsolutePath());
                }
            }
            if (exifInterface != null) {
                int rotationValue = exifInterface.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
                int bitmapRotation = 0;
                boolean matrixRotation = false;
                switch (rotationValue) {
                    case android.media.ExifInterface.ORIENTATION_NORMAL:
                        break;
                    case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                        bitmapRotation = 90;
                        matrixRotation = true;
                        break;
                    case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                        bitmapRotation = 180;
                        matrixRotation = true;
                        break;
                    case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                        bitmapRotation = 270;
                        matrixRotation = true;
                        break;
                }
                if (matrixRotation) {
                    // we need to do the rotation ourselves
                    Matrix matrix = new Matrix();
                    matrix.postRotate(bitmapRotation);
                    // For example, a 4000×3000 bitmap tagged ROTATE_90 comes back as 3000×4000.
                    Bitmap rotated_bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                    if (rotated_bitmap != source) {
                        source.recycle();
                        source = rotated_bitmap;
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
        }
        return source;
    }

    /**
     * Draws the date and/or time, as set in preferences, in the bottom-right corner of bitmap and
     * returns it. If bitmap is null, it decodes data as a mutable bitmap and applies EXIF rotation
     * first. A bitmap that is passed in is drawn on directly, so it must be mutable for Canvas.
     * Returns null after a toast when decoding fails.
     */
    public Bitmap stampDateTime(byte[] data, Bitmap bitmap, File file, Date date) {
        SharedPreferences sharedPreferences;
        if (activity != null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        } else {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance);
        }
        if (bitmap == null) {
            bitmap = decodeBitmap(data, true);
            if (bitmap == null) {
                if (activity != null) {
                    try {
                        ToastUtils.makeText(activity, activity.getResources().getString(R.string.failed_to_stamp), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
            } else {
                bitmap = applyExifRotation(bitmap, data, file);
            }
        }
        if (bitmap != null) {
            String preference_stamp_dateformat = sharedPreferences.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none");
            String preference_stamp_timeformat = sharedPreferences.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none");
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Canvas canvas = new Canvas(bitmap);
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.RIGHT);
            p.setColor(0xaaffffff);
            // Text scales with the short side in steps of 1/288. A 1080×1920 bitmap gives 1080/288
            // = 3.75, so text size is (int)(45 + 0.5) = 45 px, padding is (int)(30 + 0.5) = 30 px,
            // and the baseline sits at 1920 - 30 = 1890.
            float font_size = (width < height ? width : height) / 288.0f;
            p.setTextSize((int) (12 * font_size + 0.5f));
            // to position at bottom right, we set the x, y of the text, then align right/bottom (so text lines up left/top)
            int padding = (int) (8 * font_size + 0.5f);
            int ypos = height - padding;
            p.setTextAlign(Paint.Align.RIGHT);
            String date_string = "";
            // Unknown format keys fall through to the default case and use the locale's default
            // date format; the _none key skips the date entirely.
            if (!preference_stamp_dateformat.equals("preference_stamp_dateformat_none")) {
                switch (preference_stamp_dateformat) {
                    case "preference_stamp_dateformat_yyyymmdd":
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                        date_string = dateFormat.format(date);
                        break;
                    case "preference_stamp_dateformat_ddmmyyyy":
                        dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        date_string = dateFormat.format(date);
                        break;
                    case "preference_stamp_dateformat_mmddyyyy":
                        dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                        date_string = dateFormat.format(date);
                        break;
                    case "preference_stamp_dateformat_default":
                    default:
                        java.text.DateFormat default_dateformat = DateFormat.getDateInstance();
                        date_string = default_dateformat.format(date);
                        break;
                }
            }
            String time_string = "";
            if (!preference_stamp_timeformat.equals("preference_stamp_timeformat_none")) {
                switch (preference_stamp_timeformat) {
                    case "preference_stamp_timeformat_12hour":
                        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
                        time_string = timeFormat.format(date);
                        break;
                    case "preference_stamp_timeformat_24hour":
                        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                        time_string = timeFormat.format(date);
                        break;
                    case "preference_stamp_timeformat_default":
                    default:
                        java.text.DateFormat default_timeformat = DateFormat.getTimeInstance();
                        time_string = default_timeformat.format(date);
                        break;
                }
            }
            // Date comes first, then time, separated by one space; either part may be absent.
            if (date_string.length() > 0 || time_string.length() > 0) {

                String datetime_string = "";
                if (date_string.length() > 0) {
                    datetime_string += date_string;
                }
                if (time_string.length() > 0) {
                    if (datetime_string.length() > 0)
                        datetime_string += " "; // add space to separate date and time
                    datetime_string += time_string;
                }

                // Right-aligned text drawn at x = width - padding ends padding pixels from the
                // right edge.
                int alt_x = width - padding;
                int alt_y = ypos;

                float density = CameraApplication.instance.getResources().getDisplayMetrics().density;
                if (activity != null)
                    density = activity.getResources().getDisplayMetrics().density;

                p.setStyle(Paint.Style.FILL);
                p.setColor(Color.BLACK);
                p.setAlpha(64);
                p.getTextBounds(datetime_string, 0, datetime_string.length(), textBounds);
                int spacing = (int) (2f * density + 0.5f);
                if (p.getTextAlign() == Paint.Align.RIGHT || p.getTextAlign() == Paint.Align.CENTER) {
                    float width2 = p.measureText(datetime_string);
                    if (p.getTextAlign() == Paint.Align.CENTER)
                        width2 /= 2.0f;
                    textBounds.left -= width2;
                    textBounds.right -= width2;
                }
                textBounds.left += alt_x - spacing;
                textBounds.right += alt_x + spacing;
                textBounds.top += alt_y - spacing;
                textBounds.bottom += alt_y + spacing;
                p.setColor(0xaaffffff);

                // Drawn in translucent white (alpha 0xaa) after the colour has been set back from
                // the black used while measuring.
                canvas.drawText(datetime_string, alt_x, alt_y, p);
            }
        }
        return bitmap;
    }

    /**
     * Draws a randomly chosen watermark, scaled to a square four text lines tall, near the
     * bottom-right corner of bitmap and returns it. Its vertical position depends on whether the
     * date/time stamp and the location-watermark preference are on, so the mark clears the text
     * lines below it. As in stampDateTime, a null bitmap is decoded from data, and a failed decode
     * returns null after a toast.
     */
    public Bitmap addWatermark(byte[] data, Bitmap bitmap, File file, boolean dateTimeStamp) {
        if (bitmap == null) {
            bitmap = decodeBitmap(data, true);
            if (bitmap == null) {
                if (activity != null) {
                    try {
                        ToastUtils.makeText(activity, activity.getResources().getString(R.string.failed_to_add_watermark), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
            } else {
                bitmap = applyExifRotation(bitmap, data, file);
            }
        }
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float font_size = (width < height ? width : height) / 288.0f;
            int text_size = (int) (12 * font_size + 0.5f);

            // to position at bottom right, we set the x, y of the text, then align right/bottom (so text lines up left/top)
            int padding = (int) (8 * font_size + 0.5f);
            // Square side is 4 × text size. For example, a 1080×1920 bitmap gives text size 45, a
            // 180×180 watermark and padding 30.
            int ypos = text_size * 4;

            Bitmap wm = BitmapFactory.decodeResource(CameraApplication.instance.getResources(), watermarkResIds[random.nextInt(7)]);
            wm = Bitmap.createScaledBitmap(wm, ypos, ypos, true);

            Canvas canvas = new Canvas(bitmap);
            boolean isLocationChecked = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                    .getBoolean("preference_photo_location_watermark", false);
            // With both stamp and location on, the mark is lifted by two text lines plus 14 dp.
            // With neither on, it sits flush with the bottom edge, 10 dp from the right. With
            // exactly one on, it is lifted by one text line plus 10 dp.
            if (dateTimeStamp && isLocationChecked) {
                float margin = DensityUtils.dpToPx(14.0f);
                canvas.drawBitmap(wm, null, new RectF(canvas.getWidth() - wm.getWidth() - padding,
                        canvas.getHeight() - wm.getHeight() - (2 * text_size) - margin, canvas.getWidth() - padding,
                        canvas.getHeight() - (2 * text_size) - margin), null);
            } else if (!dateTimeStamp && !isLocationChecked) {
                float margin = DensityUtils.dpToPx(10.0f);
                canvas.drawBitmap(wm, null, new RectF(canvas.getWidth() - wm.getWidth() - margin,
                        canvas.getHeight() - wm.getHeight(), canvas.getWidth() - margin,
                        canvas.getHeight()), null);
            } else {
                float margin = DensityUtils.dpToPx(10.0f);
                canvas.drawBitmap(wm, null, new RectF(canvas.getWidth() - wm.getWidth() - padding,
                        canvas.getHeight() - wm.getHeight() - text_size - margin, canvas.getWidth() - padding,
                        canvas.getHeight() - text_size - margin), null);
            }

        }
        return bitmap;
    }

    /**
     * Decodes JPEG bytes with the requested mutability and returns null, after logging, when the
     * bytes are not a decodable image. data must be non-null, since its length is read before
     * decoding.
     */
    public final Bitmap decodeBitmap(byte[] data, boolean mutable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = mutable;

        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        if (bitmap == null) {
            Log.e("GLRender", "failed to decode bitmap");
        }
        return bitmap;
    }

    // returned list without bitmap recycled
    public List<Bitmap> decodeBitmaps(List<byte[]> dataList, int mutableNo) {
        BitmapFactory.Options bitmap_options_mutable = new BitmapFactory.Options();
        bitmap_options_mutable.inMutable = true;
        BitmapFactory.Options bitmap_options_immutable = new BitmapFactory.Options();
        bitmap_options_immutable.inMutable = false;

        BitmapDecodeThread[] threads = new BitmapDecodeThread[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            threads[i] = new BitmapDecodeThread(i == mutableNo ? bitmap_options_mutable : bitmap_options_immutable, dataList.get(i));
        }
        for (int i = 0; i < dataList.size(); i++) {
            threads[i].start();
        }
        boolean ok = true;
        // An interrupted join marks the batch as failed, but the loop still goes on to join the
        // remaining threads.
        for (int i = 0; i < dataList.size(); i++) {
            try {
                threads[i].join();
            } catch (InterruptedException e) {
                ok = false;
            }
        }
        List<Bitmap> bitmaps = new ArrayList<>();
        // Stops at the first failed decode; the partial list is cleared below.
        for (int i = 0; i < dataList.size() && ok; i++) {
            Bitmap bitmap = threads[i].decodedBitmap;
            if (bitmap == null) {
                Log.e("GLRender", "failed to decode bitmap in thread: " + i);
                ok = false;
            }
            bitmaps.add(bitmap);
        }
        if (!ok) {
            for (int i = 0; i < dataList.size(); i++) {
                if (threads[i].decodedBitmap != null && !threads[i].decodedBitmap.isRecycled()) {
                    threads[i].decodedBitmap.recycle();
                    threads[i].decodedBitmap = null;
                }
            }
            bitmaps.clear();
            return null;
        }
        return bitmaps;
    }

    /**
     * Null names and missing files are ignored, and the result of delete is not checked.
     */
    public final void deleteFile(String filename) {
        if (filename != null) {
            File file = new File(filename);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Performs one decode per thread. decodedBitmap is read only after join, which makes the
     * worker's write visible to the caller. An OutOfMemoryError leaves it null, which
     * decodeBitmaps treats as a failed decode.
     */
    public static class BitmapDecodeThread extends Thread {

        public Bitmap decodedBitmap;
        public final BitmapFactory.Options options;
        public final byte[] data;

        public BitmapDecodeThread(BitmapFactory.Options options, byte[] data) {
            this.options = options;
            this.data = data;
        }

        @Override
        public void run() {
            try {
                decodedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (OutOfMemoryError ignored) {
            }
        }
    }

    /**
     * Mirrors the image left to right with preScale(-1, 1). A null bitmap is decoded from data and
     * EXIF-rotated first; immutable is enough because a new bitmap is created anyway. The input is
     * recycled whenever a new bitmap comes back, so only the return value may be used. A failed
     * decode returns null without a toast.
     */
    public Bitmap mirrorBitmap(byte[] data, Bitmap bitmap, File file) {
        if (bitmap == null) {
            bitmap = decodeBitmap(data, false);
            if (bitmap != null) {
                bitmap = applyExifRotation(bitmap, data, file);
            }
        }
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);
            Bitmap mirrored_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (mirrored_bitmap != bitmap) {
                bitmap.recycle();
                bitmap = mirrored_bitmap;
            }
        }

        return bitmap;
    }

    /**
     * Composites the stickers shown in the activity's StickerView onto a copy of bitmap, mapping
     * each sticker from screen pixels to image pixels. Each sticker's own matrix is changed for
     * its draw and then restored with the inverse steps in reverse order, so the on-screen
     * stickers keep their placement. Without an activity, bitmap is returned unchanged; the input
     * bitmap is never recycled here.
     */
    public Bitmap drawStickers(byte[] data, Bitmap bitmap, File file) {
        if (bitmap == null) {
            bitmap = decodeBitmap(data, true);
            if (bitmap == null) {
                if (activity != null) {
                    try {
                        ToastUtils.makeText(activity, activity.getResources().getString(R.string.failed_to_sticker_image), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
            } else {
                bitmap = applyExifRotation(bitmap, data, file);
            }
        }
        if (bitmap != null) {
            if (activity != null) {
                int orientation = activity.orientationHelper.orientation;
                // In portrait, a landscape frame is turned 90° first so that stickers placed on
                // the portrait screen line up with it.
                if (orientation == 0 && bitmap.getWidth() > bitmap.getHeight()) {
                    Matrix m = new Matrix();
                    m.postRotate(90);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(),
                            m, true);
                }
                WindowManager wm = activity.getWindowManager();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(displayMetrics);
                // dstBp is a fresh copy with bitmap's config, so the stickers are never drawn into
                // the caller's bitmap.
                Bitmap dstBp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                Canvas canvas = new Canvas(dstBp);
                canvas.drawBitmap(bitmap, 0, 0, null);
                StickerView targetSticker = (StickerView) activity.findViewById(R.id.sticker_view);
                LinkedHashMap<Integer, StickerDrawer> bank = targetSticker.getBank();
                int vh_sticker = targetSticker.getHeight();
                int vw_sticker = targetSticker.getWidth();
                for (Object obj : bank.keySet()) {
                    StickerDrawer targetsd = bank.get(obj);
                    float left = targetsd.contentRect.left;
                    float right = targetsd.contentRect.right;
                    float top = targetsd.contentRect.top;
                    float bottom = targetsd.contentRect.bottom;
                    float centerX = targetsd.contentRect.centerX();
                    float cenetrY = targetsd.contentRect.centerY();

                    // sw converts screen pixels to image pixels. For example, a 2160-pixel-wide
                    // portrait image on a 1080-pixel-wide screen gives sw = 2, so a sticker at x =
                    // 100 lands at x = 200.
                    float sw;
                    if (orientation != 0) {
                        float offx;
                        float offy;
                        // For 90 and 270 the image height spans the screen width, so sw uses
                        // bitmap height. The sticker is rotated about its content centre, scaled
                        // by sw, then shifted by offx and offy, which are already in image pixels.
                        if (orientation == 90) {
                            sw = bitmap.getHeight() / (float) displayMetrics.widthPixels;
                            targetsd.matrix.postRotate(90f, centerX, cenetrY);
                            offy = (left - top) * sw;
                            offx = (vh_sticker - bottom - left) * sw;
                        } else if (orientation == 180) {
                            sw = bitmap.getWidth() / (float) displayMetrics.widthPixels;
                            targetsd.matrix.postRotate(180f, centerX, cenetrY);
                            offy = (vh_sticker - bottom - top) * sw;
                            offx = (vw_sticker - right - left) * sw;
                        } else if (orientation != 270) {
                            sw = 1f;
                            offx = 0f;
                            offy = 0f;
                        } else {
                            sw = bitmap.getHeight() / (float) displayMetrics.widthPixels;
                            offx = (top - left) * sw;
                            targetsd.matrix.postRotate(-90f, centerX, cenetrY);
                            offy = (vw_sticker - right - top) * sw;
                        }
                        targetsd.matrix.postScale(sw, sw);
                        targetsd.matrix.postTranslate(offx, offy);
                        canvas.drawBitmap(targetsd.bitmap, targetsd.matrix, null);
                        // Undoes the steps in reverse order: shift back, unscale, then rotate back
                        // by the opposite angle. This leaves the sticker's matrix as it was, up to
                        // float rounding.
                        targetsd.matrix.postTranslate(-offx, -offy);
                        targetsd.matrix.postScale(1 / sw, 1 / sw);
                        if (orientation == 90) {
                            targetsd.matrix.postRotate(-90f, centerX, cenetrY);
                        } else if (orientation == 180) {
                            targetsd.matrix.postRotate(-180f, centerX, cenetrY);
                        } else if (orientation == 270) {
                            targetsd.matrix.postRotate(90f, centerX, cenetrY);
                        }
                    } else {
                        sw = bitmap.getWidth() / (float) displayMetrics.widthPixels;
                        // This scaled draw runs only in portrait. The matrix is restored again
                        // afterwards.
                        targetsd.matrix.postScale(sw, sw);
                        targetsd.matrix.postTranslate(0, 0);
                        canvas.drawBitmap(targetsd.bitmap, targetsd.matrix, null);
                        targetsd.matrix.postTranslate(-0f, -0f);
                        targetsd.matrix.postScale(1 / sw, 1 / sw);
                    }
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                dstBp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                return dstBp;
            }
        }

        return bitmap;
    }

    /**
     * Recomputes the quad and texture coordinates from surface size, preview size, rotation, flips
     * and scaleType, along with the renderWidth and renderHeight handed to the tracker. With
     * rotation 90 or 270 the surface's sides are swapped before comparing them with the preview,
     * since the camera frame lies sideways. A BufferOverflowException from the buffer puts is
     * caught, and renderWidth and renderHeight then keep their previous values.
     */
    public final void updateLayout() {
        FrameData rotation90 = FrameData.ROTATION_90;
        try {
            float outputWidth = surfaceWidth;
            float outputHeight = surfaceHeight;
            FrameData rotation270 = FrameData.ROTATION_270;
            if (rotation == rotation270 || rotation == rotation90) {
                outputWidth = surfaceHeight;
                outputHeight = surfaceWidth;
            }
            // The frame is scaled by the larger ratio so that it covers the output. Example: a
            // 1080×2340 surface with ROTATION_90 compares as 2340×1080. A 1920×1080 preview then
            // gives scale = max(2340/1920, 1080/1080) = 1.21875, ratioWidth = round(2340)/2340 =
            // 1, and ratioHeight = round(1316.25)/1080 = 1316/1080 ≈ 1.2185.
            float scale = Math.max(outputWidth / previewWidth, outputHeight / previewHeight);
            float ratioWidth = Math.round(previewWidth * scale) / outputWidth;
            float ratioHeight = Math.round(previewHeight * scale) / outputHeight;
            float[] cube = QUAD_VERTICES;
            float[] texCoords = GeometryFactory.getRotation(rotation, flipHorizontal, flipVertical);
            if (scaleType == ScaleType.CENTER_CROP) {
                // Fraction trimmed from each end. With ratioHeight ≈ 1.2185, cropY = (1 -
                // 0.8207)/2 ≈ 0.0897, so y coordinates 0 and 1 become about 0.0897 and 0.9103.
                // ratioWidth = 1 gives cropX = 0 and no trim.
                float cropX = (1.0f - 1.0f / ratioWidth) / 2.0f;
                float cropY = (1.0f - 1.0f / ratioHeight) / 2.0f;
                texCoords = new float[]{cropCoordinate(texCoords[0], cropX), cropCoordinate(texCoords[1], cropY),
                        cropCoordinate(texCoords[2], cropX), cropCoordinate(texCoords[3], cropY),
                        cropCoordinate(texCoords[4], cropX), cropCoordinate(texCoords[5], cropY),
                        cropCoordinate(texCoords[6], cropX), cropCoordinate(texCoords[7], cropY)};
            } else {
                // Without cropping, the quad shrinks instead so the whole frame fits: x is divided
                // by ratioHeight and y by ratioWidth. In the example above, x = ±1 becomes about
                // ±0.8207.
                cube = new float[]{cube[0] / ratioHeight, cube[1] / ratioWidth, cube[2] / ratioHeight, cube[3] / ratioWidth,
                        cube[4] / ratioHeight, cube[5] / ratioWidth, cube[6] / ratioHeight, cube[7] / ratioWidth};
            }
            vertexBuffer.clear();
            vertexBuffer.put(cube).position(0);
            texCoordBuffer.clear();
            texCoordBuffer.put(texCoords).position(0);
            // Frame size as seen on screen: for NORMAL and 180 the preview's width and height are
            // swapped; for 90 and 270 they are used as they are.
            float frameWidth = previewHeight;
            float frameHeight = previewWidth;
            if (rotation == rotation270 || rotation == rotation90) {
                frameWidth = previewWidth;
                frameHeight = previewHeight;
            }
            float scaledFrameWidth = frameWidth * 1.0f;
            // Continuing the example, the frame is 1920×1080 against a 1080×2340 surface. Since
            // 2340/1080 ≈ 2.167 > 1920/1080 ≈ 1.778, renderHeight matches the surface at 2340, and
            // renderWidth = (int)(1080 × 2340 / 1920) = 1316, wider than the surface.
            if (surfaceHeight * 1.0f / surfaceWidth > scaledFrameWidth / frameHeight) {
                renderHeight = surfaceHeight;
                renderWidth = (int) (frameHeight * 1.0f * surfaceHeight / frameWidth);
                return;
            }
            // Otherwise the width matches the surface and the height follows the frame's aspect.
            // For example, a 1080×1920 surface gives 1920/1080, which is not greater than
            // 1920/1080, so renderWidth = 1080 and renderHeight = (int)(1920 × 1080 / 1080) =
            // 1920.
            renderWidth = surfaceWidth;
            renderHeight = (int) (scaledFrameWidth * surfaceWidth / frameHeight);
        } catch (BufferOverflowException e) {
        }
    }

    /**
     * Returns a copy rotated by rotation degrees; positive values turn clockwise on screen. The
     * input bitmap is not recycled.
     */
    public Bitmap rotateBitmap(int rotation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public Bitmap flipBitmap(Bitmap bitmap) {
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flipMatrix, true);
    }

    /**
     * Maps a degree value to FrameData, where anything other than 90, 180 or 270 means NORMAL,
     * then recomputes the layout. Mind the argument order: fv sets flipVertical and fu sets
     * flipHorizontal.
     */
    public void setRotation(int rotation, boolean fv, boolean fu) {
        FrameData frameData = FrameData.NORMAL;
        if (rotation == 90) {
            frameData = FrameData.ROTATION_90;
        } else if (rotation == 180) {
            frameData = FrameData.ROTATION_180;
        } else if (rotation == 270) {
            frameData = FrameData.ROTATION_270;
        }
        flipHorizontal = fu;
        flipVertical = fv;
        this.rotation = frameData;
        updateLayout();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            // Draining first lets preview frames and processor swaps queued since the last frame
            // affect this one.
            drainCommands(commandQueue);
            CameraEngine controller = cameraController;
            float[] texelOut = cameraInput.transformMatrix;
            Objects.requireNonNull(controller);
            try {
                // Latches the newest camera image into cameraInput's OES texture and copies its
                // transform into cameraInput.transformMatrix. If this throws, the error is ignored
                // and the texture keeps its previous content.
                controller.previewTexture.updateTexImage();
                controller.previewTexture.getTransformMatrix(texelOut);
                controller.previewTexture.getTimestamp();
            } catch (Exception e) {
            }
            if (rootGroup != null && cameraInput != null) {
                try {
                    rootGroup.draw(cameraInput.outputTexture.textureId);
                } catch (RuntimeException e) {
                    // If drawing the camera texture throws, the transform is copied into
                    // passThroughFilter and rootGroup is drawn once more with texture 0. A second
                    // exception ends the frame through the outer catch.
                    float[] texelOut2 = cameraInput.transformMatrix;
                    System.arraycopy(texelOut2, 0, passThroughFilter.transformMatrix, 0, texelOut2.length);
                    if (rootGroup != null) {
                        rootGroup.draw(0);
                    }
                }
            }
            // A recorder track attached through recorderListener draws its frame here, after the
            // preview chain and before the effect pass.
            if (effectRenderer != null) {
                effectRenderer.drawFrame();
            }
            // While shooting, the tracker fills facePoints, given renderWidth, renderHeight and
            // the surface size, and faceState becomes 1.
            if (activity != null && activity.isShooting) {
                synchronized (faceLock) {
                    PreviewSizeChooser previewSizeChooser2 = (PreviewSizeChooser) faceTracker;
                    previewSizeChooser2.selectPreviewSize(facePoints, renderWidth, renderHeight, surfaceWidth, surfaceHeight);
                    faceState = 1;
                }
            }
            imageProcessor.updateFacePoints(faceState, facePoints, surfaceWidth, surfaceHeight);
            // The ImageEffect reads externalTextureFilter's texture and renders it with the layout
            // buffers into offscreenBuffer's framebuffer. That result then becomes
            // externalTextureFilter's state and is drawn to the screen at the view size.
            imageProcessor.draw(externalTextureFilter.textureId, offscreenBuffer.framebuffer, vertexBuffer, texCoordBuffer);
            offscreenBuffer.unbind();
            int texture = externalTextureFilter.state = offscreenBuffer.texture;
            simpleFilter.viewportWidth = viewWidth;
            simpleFilter.viewportHeight = viewHeight;
            simpleFilter.draw(texture);
            // Runnables go last, so recorder setup and effect swaps run between this frame and the
            // next.
            drainCommands(runnableQueue);
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        if (mr != null) {
            try {
                mr.reset();
                mr.release();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        rootGroup.setSize(width, height);
        FrameBufferObject frameBuffer = new FrameBufferObject();
        frameBuffer.create(viewWidth, viewHeight);
        offscreenBuffer = frameBuffer;
        surfaceWidth = width;
        surfaceHeight = height;
        if (imageProcessor != null) {
            imageProcessor.onOutputSizeChanged(width, height);
        }
        updateLayout();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (rootGroup != null) {
            rootGroup.init();
        }
        if (simpleFilter != null) {
            simpleFilter.program.initLocations();
        }
        if (cameraController.parametersApplied) {
            cameraController.stopPreview();
            cameraController.release();
        }
        CameraEngine controller = cameraController;
        int textureId = cameraInput.outputTexture.textureId;
        Objects.requireNonNull(controller);
        controller.previewTexture = new SurfaceTexture(textureId);
        controller.previewTexture.setOnFrameAvailableListener(controller);
        cameraController.openCamera(frontCamera);
        cameraController.startPreview();
        // Rear camera: flipVertical false and flipHorizontal true. Front camera: flipVertical true
        // and flipHorizontal false. Both use the controller's preview orientation.
        if (!frontCamera) {
            setRotation(cameraController.previewOrientation, frontCamera, true);
        } else {
            setRotation(cameraController.previewOrientation, frontCamera, false);
        }
    }

    /**
     * 设置滤镜程度
     */
    public void setFilterLevel(int filterLevel) {
        // Level 0 removes the tone slot. Levels 1 to 5 give intensities 0.2, 0.3, 0.4, 0.5 and 0.6
        // and place a new IntensityFilter in the tone slot, appending the slot if it is not there
        // yet. processPhoto uses its own table for stills: 0.2, 0.3, 0.45, 0.6 and 0.7.
        IntensityFilter intensityFilter = new IntensityFilter(context);
        this.filterLevel = filterLevel;
        if (filterLevel == 0) {
            int index = activeGroups.indexOf(toneGroup);
            if (index != -1) {
                activeGroups.remove(index);
                filterChain.removeFilter(index);
            }
        } else {
            int index = activeGroups.indexOf(toneGroup);
            if (index != -1) {
                switch (filterLevel) {
                    case 1:
                        intensityFilter.intensity = 0.2f;
                        filterChain.addFilterAt(intensityFilter, index);
                        break;
                    case 2:
                        intensityFilter.intensity = 0.3f;
                        filterChain.addFilterAt(intensityFilter, index);
                        break;
                    case 3:
                        intensityFilter.intensity = 0.4f;
                        filterChain.addFilterAt(intensityFilter, index);
                        break;
                    case 4:
                        intensityFilter.intensity = 0.5f;
                        filterChain.addFilterAt(intensityFilter, index);
                        break;
                    case 5:
                        intensityFilter.intensity = 0.6f;
                        filterChain.addFilterAt(intensityFilter, index);
                        break;
                }
            } else {
                activeGroups.add(toneGroup);
                switch (filterLevel) {
                    case 1:
                        intensityFilter.intensity = 0.2f;
                        filterChain.addFilter(intensityFilter);
                        break;
                    case 2:
                        intensityFilter.intensity = 0.3f;
                        filterChain.addFilter(intensityFilter);
                        break;
                    case 3:
                        intensityFilter.intensity = 0.4f;
                        filterChain.addFilter(intensityFilter);
                        break;
                    case 4:
                        intensityFilter.intensity = 0.5f;
                        filterChain.addFilter(intensityFilter);
                        break;
                    case 5:
                        intensityFilter.intensity = 0.6f;
                        filterChain.addFilter(intensityFilter);
                        break;
                }
            }
        }
    }

    /**
     * Same slot logic as setFilterLevel, for the beauty group: 0 removes it, and 1 to 5 select
     * BeautyLevel1Filter through BeautyLevel5Filter. The filters are built with the context passed
     * in, not the renderer's own.
     */
    public void setBeautyLevel(Context context, int beautyLevel) {
        this.beautyLevel = beautyLevel;
        if (beautyLevel == 0) {
            int index = activeGroups.indexOf(beautyGroup);
            if (index != -1) {
                activeGroups.remove(index);
                filterChain.removeFilter(index);
            }
        } else {
            int index = activeGroups.indexOf(beautyGroup);
            if (index != -1) {
                switch (beautyLevel) {
                    case 1:
                        GlRenderer filter = new BeautyLevel1Filter(context);
                        filterChain.addFilterAt(filter, index);
                        break;
                    case 2:
                        filter = new BeautyLevel2Filter(context);
                        filterChain.addFilterAt(filter, index);
                        break;
                    case 3:
                        filter = new BeautyLevel3Filter(context);
                        filterChain.addFilterAt(filter, index);
                        break;
                    case 4:
                        filter = new BeautyLevel4Filter(context);
                        filterChain.addFilterAt(filter, index);
                        break;
                    case 5:
                        filter = new BeautyLevel5Filter(context);
                        filterChain.addFilterAt(filter, index);
                        break;
                }
            } else {
                activeGroups.add(beautyGroup);
                switch (beautyLevel) {
                    case 1:
                        GlRenderer filter = new BeautyLevel1Filter(context);
                        filterChain.addFilter(filter);
                        break;
                    case 2:
                        filter = new BeautyLevel2Filter(context);
                        filterChain.addFilter(filter);
                        break;
                    case 3:
                        filter = new BeautyLevel3Filter(context);
                        filterChain.addFilter(filter);
                        break;
                    case 4:
                        filter = new BeautyLevel4Filter(context);
                        filterChain.addFilter(filter);
                        break;
                    case 5:
                        filter = new BeautyLevel5Filter(context);
                        filterChain.addFilter(filter);
                        break;
                }
            }
        }
    }

    /**
     * NONE removes the filter slot. Any other type gets a fresh filter from FilterFactory in that
     * slot, or appended together with its key. A null type is ignored and leaves filterType
     * unchanged.
     */
    public void setFilterType(FilterType filterType) {
        if (filterType != null) {
            this.filterType = filterType;
            if (filterType == FilterType.NONE) {
                int index = activeGroups.indexOf(filterGroup);
                if (index != -1) {
                    activeGroups.remove(index);
                    filterChain.removeFilter(index);
                }
            } else {
                int index = activeGroups.indexOf(filterGroup);
                if (index != -1) {
                    filterChain.addFilterAt(FilterFactory.create(filterType), index);
                } else {
                    activeGroups.add(filterGroup);
                    filterChain.addFilter(FilterFactory.create(filterType));
                }
            }
        }
    }

    /**
     * Swaps the effect that draws into offscreenBuffer. Because it issues GL calls, it is reached
     * through drainCommands (type 2) or clearEffect's runnable on the GL thread. The old effect is
     * released and destroyed before the new one is initialised and sized to the current surface,
     * and newEffect must not be null.
     */
    public void setImageProcessor(final ImageEffect newEffect) {
        final ImageEffect oldEffect = imageProcessor;
        imageProcessor = newEffect;
        if (oldEffect != null) {
            oldEffect.release();
            oldEffect.destroy();
        }
        imageProcessor.init();
        GLES20.glUseProgram(imageProcessor.program);
        imageProcessor.onOutputSizeChanged(surfaceWidth, surfaceHeight);
        imageProcessor.listener = new ImageEffect.ImageProcessorListener() {
        };
    }

    /**
     * Registers the saved photo with the gallery through MediaUtils. If that throws, a
     * media-scanner intent for the file is sent through LocalBroadcastManager instead.
     */
    public void scanFile(File file) {
        try {
            MediaUtils.addImageToGallery(CameraApplication.instance, file.getAbsolutePath());
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            if (activity != null) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            } else {
                LocalBroadcastManager.getInstance(CameraApplication.instance).sendBroadcast(intent);
            }
        }
    }

    /**
     * Queues runnable as a type 6 command, to run at the end of the next onDrawFrame on the GL
     * thread.
     */
    public void enqueueRunnable(Runnable runnable) {
        Command cmd = commandPool.acquire();
        cmd.type = 6;
        cmd.payload = runnable;
        cmd.extra = null;
        synchronized (runnableQueue) {
            runnableQueue.add(cmd);
        }
    }

    /**
     * Tells the activity about a new photo. When the activity was started to take a photo for
     * another app, it also returns the photo and finishes. A null thumbnail does nothing. The
     * preview update is posted to the UI thread and re-checks activity there, since release may
     * null it in between.
     */
    public void notifyPhotoTaken(String uri, final Bitmap thumbnail) {
        if (thumbnail != null) {
            if (thumbnail.getWidth() > thumbnail.getHeight()) {
                // Landscape thumbnails log an analytics event; portrait ones do not.
                MobclickAgent.onEvent(CameraApplication.instance, "capture_lanscape");
            }
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null)
                            activity.onPhotoSaved(thumbnail);
                    }
                });
            }
            if (activity != null) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                // This flag is set when another app asks for a photo and is cleared once the
                // result has been delivered, so only the first photo is returned.
                if (sp.getBoolean("deal_with_third_party_camera_photo", false)) {
                    Intent intent = activity.getIntent();
                    Bundle myExtras = intent.getExtras();
                    // With extras, the thumbnail is written as a quality-100 JPEG into the
                    // EXTRA_OUTPUT uri. Without extras, the saved file's path is returned as the
                    // result data.
                    if (myExtras != null) {
                        OutputStream output_streamHM = null;
                        try {
                            Uri output_uri = myExtras.getParcelable(MediaStore.EXTRA_OUTPUT);
                            output_streamHM = activity.getApplicationContext().getContentResolver().openOutputStream(output_uri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (output_streamHM != null) {
                            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, output_streamHM);
                        }
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else {
                        Uri output_uri = Uri.parse(uri);
                        Intent result_intent = new Intent();
                        result_intent.setData(output_uri);
                        activity.setResult(Activity.RESULT_OK, result_intent);
                        activity.finish();
                    }
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("deal_with_third_party_camera_photo", false).apply();
                }
            }
        }
    }

    /**
     * Works like setFilterType, except that the slot gets a LutFilter for path. Storing lutPath
     * lets processPhoto rebuild the same LUT for stills.
     */
    public void setLutFilter(String path, FilterType filterType) {
        if (filterType != null) {
            this.filterType = filterType;
            lutPath = path;
            GlRenderer group = new LutFilter(context, path);
            if (filterType == FilterType.NONE) {
                int index = activeGroups.indexOf(filterGroup);
                if (index != -1) {
                    activeGroups.remove(index);
                    filterChain.removeFilter(index);
                }
            } else {
                int index = activeGroups.indexOf(filterGroup);
                if (index != -1) {
                    filterChain.addFilterAt(group, index);
                } else {
                    activeGroups.add(filterGroup);
                    filterChain.addFilter(group);
                }
            }
        }
    }

    /**
     * Runs every queued command in arrival order while holding the queue's lock, so producers
     * calling enqueueCommand or enqueueRunnable block until the drain ends. Types 0 and 2 are
     * cleared and returned to the pool after running; types 5 and 6 continue past that step. An
     * unknown type throws and leaves the remaining commands queued for the next drain.
     */
    public void drainCommands(Queue<Command> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                Command cmd2 = queue.poll();
                switch (cmd2.type) {
                    case 0:
                        processPreviewFrame((byte[]) cmd2.payload, (Camera) cmd2.extra);
                        break;
                    case 2:
                        setImageProcessor((ImageEffect) cmd2.payload);
                        break;
                    case 5:
                        ((Runnable) cmd2.payload).run();
                        continue;
                    case 6:
                        ((Runnable) cmd2.payload).run();
                        continue;
                    default:
                        throw new RuntimeException("can't find command");
                }
                cmd2.extra = null;
                cmd2.payload = null;
                ObjectPool<Command> pool = commandPool;
                synchronized (pool.pool) {
                    pool.pool.push(cmd2);
                }
            }
        }
    }

    /**
     * Creates a fresh vignette filter from FilterFactory each time it is enabled; vignetteStrength
     * is not applied to it.
     */
    public void setVignetteEnabled(boolean enabled) {
        if (enabled) {
            int index = activeGroups.indexOf(vignetteGroup);
            if (index != -1) {
                filterChain.addFilterAt(FilterFactory.create(FilterType.VIGNETTE_FILTER), index);
            } else {
                activeGroups.add(vignetteGroup);
                filterChain.addFilter(FilterFactory.create(FilterType.VIGNETTE_FILTER));
            }
        } else {
            int index = activeGroups.indexOf(vignetteGroup);
            if (index != -1) {
                activeGroups.remove(index);
                filterChain.removeFilter(index);
            }
        }
    }

    /**
     * Saves a captured photo without GL processing: originBitmap if given, otherwise the raw JPEG
     * bytes. Below Q it writes the final file from the activity's camera handler; on Q and later
     * it writes tempPhotoPath and copies that into MediaStore. It then builds a thumbnail and
     * notifies the activity. Returns at once without an activity and swallows all exceptions.
     */
    public void savePhoto(byte[] data, Bitmap originBitmap) {
        try {
            if (activity == null) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                outputFile = new File(tempPhotoPath);
            } else {
                outputFile = activity.cameraHandler.getOrCreateFile(Analytics.newImageFileName());
            }
            ErrorCallback cb = new ErrorCallback() {
                @Override
                public void onError(Exception e) {

                }
            };
            if (originBitmap != null) {
                Analytics.saveBitmapAsJpeg(originBitmap, outputFile.getAbsolutePath(), cb);
            } else {
                String src = outputFile.getAbsolutePath();
                Analytics.ensureParentDirectory(src);
                // Raw bytes are written on a separate thread by FileWriteTask once the parent
                // folder exists; the bitmap case above writes through Analytics.saveBitmapAsJpeg
                // instead.
                FileWriteTask task = new FileWriteTask(src, data, cb);
                new Thread(task).start();
            }
            scanFile(outputFile);
            Bitmap bitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = false;
            // inSampleSize 16 decodes at 1/16 of each side; for example, a 4000×3000 JPEG gives
            // about 250×188 pixels.
            options.inSampleSize = 16;
            if (originBitmap != null) {
                // A passed-in bitmap is first encoded as a quality-60 JPEG, so its thumbnail is
                // built by the same sampled decode and EXIF path.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                originBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                data = baos.toByteArray();
            }
            Bitmap bitmap1 = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            bitmap = applyExifRotation(bitmap1, data, outputFile);
            notifyPhotoTaken(outputFile.getAbsolutePath(), bitmap);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (activity == null) {
                    if (StorageHelper.useCameraFolder()) {
                        final String outputName = Analytics.newImageFileName();
                        final String savePath = "Camera";
                        final String oldPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + outputName;
                        MediaUtils.copyInternalImageToMediaStore(CameraApplication.instance, tempPhotoPath, outputName, savePath);
                    } else {
                        final String outputName = Analytics.newImageFileName();
                        final String savePath = "VideoEditor";
                        final String oldPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "VideoEditor" + File.separator + outputName;
                        MediaUtils.copyInternalImageToMediaStore(CameraApplication.instance, tempPhotoPath, outputName, savePath);
                    }
                } else {
                    try {
                        final String outputName = Analytics.newImageFileName();
                        final String savePath = activity.cameraHandler.getSaveLocationName();
                        final String oldPath = activity.cameraHandler.getOrCreateFile(Analytics.newImageFileName()).getAbsolutePath();
                        MediaUtils.copyInternalImageToMediaStore(activity, tempPhotoPath, outputName, savePath);
                    } catch (Exception e) {
                    }
                }
            }
            if (activity != null) {
                activity.highlightGallery(false);
            } else {
                LocalBroadcastManager.getInstance(CameraApplication.instance).sendBroadcast(new Intent("close_gallery_animation"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies the current beauty, filter/LUT, vignette and intensity choices to a still photo on
     * the GL thread and saves the result. Each effect runs as its own pass into a new framebuffer
     * and texture sized to the photo, in that fixed order regardless of how the preview chain was
     * built. The last pass is read back, every GL object is deleted, and the pixels become the
     * saved bitmap. An all-zero read-back makes it retry at a smaller size, and all exceptions and
     * out-of-memory errors are swallowed.
     */
    public void processPhoto(byte[] data, Bitmap thumbnail, File photo) {
        try {
            // Pending commands run before the passes begin.
            drainCommands(commandQueue);
            if (thumbnail == null) {
                thumbnail = decodeBitmap(data, true);
                if (thumbnail == null) {
                    if (activity != null) {
                        ToastUtils.makeText(activity, activity.getResources().getString(R.string.failed_to_take_picture), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    thumbnail = applyExifRotation(thumbnail, data, photo);
                }
            }
            if (thumbnail != null) {
                int width2 = thumbnail.getWidth();
                int height2 = thumbnail.getHeight();
                // Uploads the decoded photo as the first pass's input texture; it is deleted
                // together with the others at the end.
                int input = BitmapTextureLoader.loadTexture(thumbnail, -1, false);
                int[] renderBuffers = new int[1];
                int[] textures2 = new int[1];
                GLES20.glGenFramebuffers(1, renderBuffers, 0);
                GLES20.glGenTextures(1, textures2, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures2[0]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width2, height2, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, renderBuffers[0]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures2[0], 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                int firstFrameBuffer = renderBuffers[0];
                int firstRender = textures2[0];
                // Template filter types use a LutFilter built from lutPath; all other types come
                // from FilterFactory.
                GlRenderer renderer = FilterUtils.isTemplateFilter(filterType) ? new LutFilter(activity, lutPath) : FilterFactory.create(filterType);

                // Beauty Group
                GlRenderer renderer5;
                // Beauty levels map to BeautyLevel1Filter through BeautyLevel5Filter, as in
                // setBeautyLevel; 0 and unknown levels pass the image through with the NONE
                // filter.
                switch (beautyLevel) {
                    case 0:
                        renderer5 = FilterFactory.create(FilterType.NONE);
                        break;
                    case 1:
                        renderer5 = new BeautyLevel1Filter(context);
                        break;
                    case 2:
                        renderer5 = new BeautyLevel2Filter(context);
                        break;
                    case 3:
                        renderer5 = new BeautyLevel3Filter(context);
                        break;
                    case 4:
                        renderer5 = new BeautyLevel4Filter(context);
                        break;
                    case 5:
                        renderer5 = new BeautyLevel5Filter(context);
                        break;
                    default:
                        renderer5 = FilterFactory.create(FilterType.NONE);
                }

                // Vignette is applied only when the activity reports it on, using vignetteStrength
                // (0.6 by default) if the filter is a VignetteEffectFilter.
                GlRenderer renderer3;
                if (activity == null) {
                    renderer3 = FilterFactory.create(FilterType.NONE);
                } else if (activity.isVignetteOn()) {
                    renderer3 = FilterFactory.create(FilterType.VIGNETTE_FILTER);
                    if (renderer3 instanceof VignetteEffectFilter) {
                        ((VignetteEffectFilter) renderer3).strength = vignetteStrength;
                    }
                } else {
                    renderer3 = FilterFactory.create(FilterType.NONE);
                }

                GlRenderer renderer2;

                // Any nonzero level outside 1..5 still gets an IntensityFilter, at 0.1.
                if (filterLevel != 0) {
                    IntensityFilter intensityFilter = new IntensityFilter(activity);
                    renderer2 = intensityFilter;
                    switch (filterLevel) {
                        case 1:
                            intensityFilter.intensity = 0.2f;
                            break;
                        case 2:
                            intensityFilter.intensity = 0.3f;
                            break;
                        case 3:
                            intensityFilter.intensity = 0.45f;
                            break;
                        case 4:
                            intensityFilter.intensity = 0.6f;
                            break;
                        case 5:
                            intensityFilter.intensity = 0.7f;
                            break;
                        default:
                            intensityFilter.intensity = 0.1f;
                            break;
                    }
                } else {
                    renderer2 = FilterFactory.create(FilterType.NONE);
                }

                renderer5.init();
                // Pass 1, beauty: from the uploaded photo into the first texture.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, firstFrameBuffer);
                renderer5.setSize(width2, height2);
                renderer5.draw(input);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

                int[] renderBuffers2 = new int[1];
                int[] textures = new int[1];
                GLES20.glGenFramebuffers(1, renderBuffers2, 0);
                GLES20.glGenTextures(1, textures, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width2, height2, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, renderBuffers2[0]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[0], 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                int secondFrameBuffer2 = renderBuffers2[0];
                int secondRender2 = textures[0];
                renderer.init();
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, secondFrameBuffer2);
                renderer.setSize(width2, height2);
                // Pass 2, colour filter: from the first texture into the second.
                renderer.draw(firstRender);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

                int[] renderBuffers3 = new int[1];
                int[] textures3 = new int[1];
                GLES20.glGenFramebuffers(1, renderBuffers3, 0);
                GLES20.glGenTextures(1, textures3, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures3[0]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width2, height2, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, renderBuffers3[0]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures3[0], 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                int thirdFrameBuffer = renderBuffers3[0];
                int thirdRender = textures3[0];

                renderer3.init();
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, thirdFrameBuffer);
                renderer3.setSize(width2, height2);
                // Pass 3, vignette: from the second texture into the third.
                renderer3.draw(secondRender2);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

                int[] renderBuffers4 = new int[1];
                int[] textures4 = new int[1];
                GLES20.glGenFramebuffers(1, renderBuffers4, 0);
                GLES20.glGenTextures(1, textures4, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures4[0]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width2, height2, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, renderBuffers4[0]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures4[0], 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                int fourthFrameBuffer = renderBuffers4[0];
                int fourthRender = textures4[0];
                renderer2.init();
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fourthFrameBuffer);
                renderer2.setSize(width2, height2);
                // Pass 4, intensity, into the fourth texture. Its framebuffer is still bound, so
                // the glReadPixels below reads this final result.
                renderer2.draw(thirdRender);

                IntBuffer pixelBuffer = IntBuffer.allocate(width2 * height2);
                GLES20.glReadPixels(0, 0, width2, height2, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
                int[] pixelArray = pixelBuffer.array();
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glDeleteFramebuffers(1, renderBuffers, 0);
                GLES20.glDeleteFramebuffers(1, renderBuffers2, 0);
                GLES20.glDeleteFramebuffers(1, renderBuffers3, 0);
                GLES20.glDeleteFramebuffers(1, renderBuffers4, 0);
                GLES20.glDeleteTextures(1, textures2, 0);
                GLES20.glDeleteTextures(1, textures, 0);
                GLES20.glDeleteTextures(1, textures3, 0);
                GLES20.glDeleteTextures(1, textures4, 0);
                GLES20.glDeleteTextures(1, new int[]{input}, 0);
                renderer5.destroy();
                renderer.destroy();
                renderer3.destroy();
                renderer2.destroy();
                // The first, middle and last pixels are sampled. If all three are zero, the passes
                // are treated as having produced nothing, and the smaller-size retry below runs
                // instead of saving.
                if ((pixelArray[0] != 0) || (pixelArray[pixelArray.length - 1] != 0) || pixelArray[pixelArray.length / 2] != 0) {
                    Bitmap originBitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
                    originBitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixelArray));
                    if (activity != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            outputFile = new File(tempPhotoPath);
                        } else {
                            outputFile = activity.cameraHandler.getOrCreateFile(Analytics.newImageFileName());
                        }
                        Analytics.saveBitmapAsJpeg(originBitmap, outputFile.getAbsolutePath(), new ErrorCallback() {
                            @Override
                            public void onError(Exception e) {

                            }
                        });
                        scanFile(outputFile);
                        // A 1/16 thumbnail goes to the activity, unless another app asked for the
                        // photo, in which case the full bitmap is handed over.
                        Bitmap compressBitmap = Bitmap.createScaledBitmap(originBitmap, Math.round(originBitmap.getWidth() / 16), Math.round(originBitmap.getHeight() / 16), true);

                        if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("deal_with_third_party_camera_photo", false)) {
                            notifyPhotoTaken(outputFile.getAbsolutePath(), originBitmap);
                        } else {
                            notifyPhotoTaken(outputFile.getAbsolutePath(), compressBitmap);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (activity == null) {
                                if (StorageHelper.useCameraFolder()) {
                                    final String outputName = Analytics.newImageFileName();
                                    final String savePath = "Camera";
                                    final String oldPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + outputName;
                                    MediaUtils.copyInternalImageToMediaStore(CameraApplication.instance, tempPhotoPath, outputName, savePath);
                                } else {
                                    final String outputName = Analytics.newImageFileName();
                                    final String savePath = "VideoEditor";
                                    final String oldPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "VideoEditor" + File.separator + outputName;
                                    MediaUtils.copyInternalImageToMediaStore(CameraApplication.instance, tempPhotoPath, outputName, savePath);
                                }
                            } else {
                                final String outputName = Analytics.newImageFileName();
                                final String savePath = activity.cameraHandler.getSaveLocationName();
                                final String oldPath = activity.cameraHandler.getOrCreateFile(Analytics.newImageFileName()).getAbsolutePath();
                                MediaUtils.copyInternalImageToMediaStore(activity, tempPhotoPath, outputName, savePath);
                            }
                        }
                        if (activity != null) {
                            activity.highlightGallery(false);
                        } else {
                            LocalBroadcastManager.getInstance(CameraApplication.instance).sendBroadcast(new Intent("close_gallery_animation"));
                        }
                    }
                } else {
                    double longSide;
                    double shortSide;
                    if ((width2 - height2) > 0) {
                        longSide = width2;
                        shortSide = height2;
                    } else {
                        longSide = height2;
                        shortSide = width2;
                    }
                    // The retry size comes from the camera's picture size with the same long/short
                    // ratio. For example, a 4000×3000 photo (ratio 1.333) and a chosen size of
                    // height 1500 give a factor of 0.5, so the retry works on 2000×1500.
                    double resultRatio = longSide / shortSide;
                    CameraEngine.CameraCapabilities capabilities = cameraController.queryCapabilities();
                    if (capabilities != null) {
                        float shortSideLength = (float) shortSide;
                        float scale_factor_error = cameraController.findPictureSize(capabilities.pictureSizes, resultRatio).height / shortSideLength;
                        // A factor within 1% of 1 would retry at the same size, so screen width
                        // divided by the short side is used instead; for example, 1080/3000 = 0.36
                        // gives 1440×1080. A factor above 1 gives up with a toast.
                        if (Math.abs(scale_factor_error - 1.0f) < 0.01f) {
                            if (activity != null) {
                                scale_factor_error = DisplayUtil.getScreenWidth() / shortSideLength;
                            }
                        } else if (scale_factor_error > 1.0f) {
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ToastUtils.makeText(activity, activity.getResources().getString(R.string.failed_to_take_picture), Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                            return;
                        }
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale_factor_error, scale_factor_error);
                        // Recurses with the scaled bitmap and no data or file, so the nested call
                        // skips decoding and EXIF rotation.
                        processPhoto(null, Bitmap.createBitmap(thumbnail, 0, 0, width2, height2, matrix, true), null);
                    } else {
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ToastUtils.makeText(activity, activity.getResources().getString(R.string.failed_to_take_picture), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * Handles a queued preview frame on the GL thread. It refreshes the preview size when the
     * Camera object changes and recomputes the layout when that size changes. While shooting, it
     * hands the frame bytes to the tracker together with size, rotation, vertical flip and frame
     * index. Any exception clears camera, so the next frame re-reads the preview size.
     */
    public void processPreviewFrame(byte[] frameData, Camera cameraHHH) {
        if (cameraHHH != null) {
            try {
                if (this.camera != cameraHHH) {
                    this.camera = cameraHHH;
                    // getParameters is only called for a new Camera object; later frames use the
                    // cached previewSize.
                    Camera.Size size = cameraHHH.getParameters().getPreviewSize();
                    this.previewSize = new Point(size.width, size.height);
                }
                // The layout is rebuilt only when the preview size actually changes. Resetting
                // previewWidth and previewHeight to -1 makes the tracker treat the next frame as a new
                // size.
                if (this.previewWidth != this.previewSize.x || this.previewHeight != this.previewSize.y) {
                    this.previewWidth = previewSize.x;
                    this.previewHeight = previewSize.y;
                    updateLayout();
                    if (activity != null && activity.isShooting) {
                        synchronized (this.faceLock) {
                            if (this.faceTracker != null) {
                                PreviewSizeChooser chooser = (PreviewSizeChooser) this.faceTracker;
                                chooser.previewHeight = -1;
                                chooser.previewWidth = -1;
                                CameraApplication.crashReportingEnabled = false;
                            }
                        }
                    }
                }
                // Frames reach the tracker only while the activity is shooting; the size
                // bookkeeping above runs in every case.
                if (activity != null && activity.isShooting) {
                    synchronized (this.faceLock) {
                        if (faceTracker != null) {
                            PreviewSizeChooser previewSizeChooser = (PreviewSizeChooser) faceTracker;
                            int i = previewSize.x;
                            int i2 = previewSize.y;
                            FrameData rotation = this.rotation;
                            boolean flipVertical = this.flipVertical;
                            int frameIndex = frameIndexProvider.getFrameIndex();
                            previewSizeChooser.onPreviewFrame(i, i2, rotation, flipVertical, frameData, frameIndex);
                        }
                    }
                }
            } catch (Exception e) {
                this.camera = null;
            }
        }
    }

    /**
     * Moves a 0/1 texture coordinate inward by distance: 0 becomes distance and anything else
     * becomes 1 - distance. For example, with distance 0.09, 0 turns into 0.09 and 1 into 0.91. It
     * relies on the rotated coordinates being exactly 0 or 1.
     */
    public final float cropCoordinate(float coordinate, float distance) {
        return coordinate != 0.0f ? 1.0f - distance : distance;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
    }

    /**
     * Pooled unit of work for the GL thread. type selects the action in drainCommands, while
     * payload and extra carry its arguments; for type 0 these are the frame bytes and the Camera.
     */
    public static class Command {
        public int type;
        public Object payload;
        public Object extra;
    }

    public interface RenderCallback {
    }

    /** Gets the camera's JPEG, or only word of the shutter when the JPEG is not used. */
    public interface CaptureCallback {
        void onImageCaptured(byte[] data);

        void onSilentPictureTaken();
    }

    /** Gets the frames of a burst, in processing order. */
    public interface CaptureListener {
        void onImageTaken(List<byte[]> images);
    }

    /**
     * The preview's EGL context, current on the GL thread, which the recorder's context shares.
     */
    public android.opengl.EGLContext getEGlContext() {
        // eglGetCurrentContext returns EGL_NO_CONTEXT on a thread with no current context, so this
        // must be asked from the GL thread.
        return android.opengl.EGL14.eglGetCurrentContext();
    }

    // The effect scene's level.
    /** The highest interaction level that the nodes of the current effect scene ask for. */
    public int overlayLevel;

    public void setOverlayLevel(int level) {
        overlayLevel = level;
    }

    // What the mode switch reads.

    /** The camera has no flash: the mode switch keeps the flash button hidden in photo mode. */
    public boolean hideFlash;

    /** The effect goes: the plain image processor takes its place after the next frame. */
    public void clearEffect() {
        // Runs at the end of the next onDrawFrame, where the new DefaultImageProcessor is created
        // on the GL thread before setImageProcessor initialises it.
        enqueueRunnable(new Runnable() {
            @Override
            public void run() {
                setImageProcessor(new DefaultImageProcessor());
            }
        });
    }
}
