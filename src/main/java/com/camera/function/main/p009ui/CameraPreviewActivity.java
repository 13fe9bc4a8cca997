/*
 * Runs the camera screen. onCreate finds the views, builds the CameraController over the GL
 * surface along with its renderer, and hands most taps to listener objects that call back into
 * this class's public methods and fields. The "more" panel's states live in settingValues as
 * name_state strings at indices 0 to 12; many methods rewrite those entries and then notify
 * hdrAdapter so the grid redraws. The static instance and flags let other classes reach the live
 * screen. onResume reopens the camera and refreshes the settings, onPause stops a recording and
 * releases the camera, and onDestroy drops the instance; delayed work runs through the handlers
 * and one daemon Timer whose tasks must reach the UI thread on their own.
 */
package com.camera.function.main.p009ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.camera.capture.CameraController;
import app.camera.capture.CameraRenderer;
import app.camera.capture.SpreadGLSurfaceView;
import app.camera.listeners.ActivityCallbackHolder;
import app.camera.listeners.CameraActivityHolder;
import app.camera.listeners.CameraActivityHolder2;
import app.camera.listeners.BackClickListener;
import app.camera.listeners.CameraPreviewClickActions;
import app.camera.listeners.VignetteSeekListener;
import app.camera.more.MoreAdapter;
import android.graphics.Color;
import app.camera.listeners.ColorClickListener;
import app.camera.listeners.ColorTemperatureListener;
import app.camera.listeners.ExposureButtonListener;
import app.camera.listeners.ExposureTouchListener;
import app.camera.listeners.FhdVideoSizeListener;
import app.camera.listeners.FocusClickListener;
import app.camera.listeners.FrontZoomClickListener;
import app.camera.listeners.HdVideoSizeListener;
import app.camera.listeners.IsoButtonListener;
import app.camera.listeners.PrefEditorCallback;
import app.camera.listeners.PreferenceEditorHolder;
import app.camera.listeners.ProModeClickListener;
import app.camera.listeners.RearZoomClickListener;
import app.camera.listeners.SceneButtonClickListener;
import app.camera.listeners.TouchFocusListener;
import app.camera.listeners.UhdVideoSizeListener;
import app.camera.listeners.VideoSize1x1Listener;
import app.camera.listeners.VideoSize4x3Listener;
import app.camera.listeners.WhiteBalanceClickListener;
import app.camera.more.ProOptionAdapter;
import app.camera.more.SceneAdapter;
import app.camera.more.WhiteBalanceAdapter;
import com.camera.function.main.p009ui.module.ColorTemperatureSeekBar;
import com.pribelio.xvideostudio.vitavideoeditor.view.aaa.BubbleSeekBar;
import app.camera.listeners.CollageBackgroundClickListener;
import app.camera.listeners.FilterAdapter;
import app.camera.listeners.FlashToggleListener;
import app.camera.listeners.IconStickerAdapter;
import app.camera.listeners.PreviewListItemListener;
import app.camera.listeners.StickerAdapter;
import app.camera.listeners.SwitchCameraClickListener;
import app.camera.listeners.BeautyEnlargeClickListener;
import app.camera.listeners.BeautyFaceliftClickListener;
import app.camera.listeners.BeautyPageChangeListener;
import app.camera.listeners.BeautySkinClickListener;
import app.camera.listeners.BeautyToneClickListener;
import app.camera.listeners.CameraModeSwitchClickListener;
import app.camera.listeners.ClearStateClickListener;
import app.camera.listeners.LayoutToggleClickListener;
import app.camera.listeners.RandomFilterClickListener;
import app.camera.main.filter.store.FilterItem;
import app.display.DisplayUtil;
import app.display.ResultCallback;
import app.display.StorageHelper;
import app.filter.effect.FilterType;

import camera.effect.storage.EffectRegistry;
import camera.engine.CameraEngine;
import app.camera.listeners.CompareTouchListener;

import com.camera.function.main.sticker.StickerView;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.camera.listeners.Analytics;
import app.camera.mode.ModeController;
import app.media.scene.DefaultImageProcessor;
import app.media.scene.SceneController;
import camera.effect.storage.EffectPaths;
import frame.index.ImageEffect;
import scene.playback.FileSourceGroup;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The camera screen: the GL preview of the camera, the shutter for photos and videos, the
 * countdown, flash and front/back switch, and the panels the listeners open over the preview.
 */
public class CameraPreviewActivity extends AppCompatActivity {

    /** Told how far the preview is moved up to centre a crop on a tall screen. */
    public interface PreviewOffsetListener extends SpreadGLSurfaceView.SpreadHeightListener {
        /**
         * The offset is in pixels; the listener set in onCreate moves the surface up by it.
         */
        void onOffsetChanged(int offset);
    }

    /**
     * Follows the device's turn, snapped to 0, 90, 180 or 270 degrees; photos and videos are
     * turned by it.
     */
    public static class OrientationHelper extends OrientationEventListener {
        /**
         * The last snapped angle (0, 90, 180 or 270), starting at 0.
         */
        public int orientation;

        public OrientationHelper(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int degrees) {
            if (degrees != ORIENTATION_UNKNOWN) {
                // Adding 45 before the integer division rounds to the nearest quarter turn, and %
                // 360 folds the top values back to 0: 44 gives 0, 46 gives 90, 350 gives 395 / 90
                // * 90 = 360, then 0.
                int turned = ((degrees + 45) / 90 * 90) % 360;
                // The buttons turn against the device, so they stay upright.
                if (turned != orientation && instance != null && instance.previewLayoutHelper != null) {
                    instance.previewLayoutHelper.rotationOffset = turned;
                    instance.previewLayoutHelper.rotateButtons();
                }
                // Stored even when no layout helper exists yet, so the next change is measured
                // against the real last angle.
                orientation = turned;
            }
        }
    }

    /**
     * The live screen for listeners and helpers, set in onCreate; onDestroy clears it only while
     * it still points here, so a newer screen's value survives an older screen's destruction.
     */
    public static CameraPreviewActivity instance;
    /**
     * Set by the "show_camera_preview" broadcast and cleared in onPause; while false, the shutter,
     * the delayed capture and the auto collage do nothing.
     */
    public static boolean isPreviewReady;
    public static boolean isVideoMode;
    /**
     * setVideoMode keeps it equal to isVideoMode, but the mode switch listener sets it alone, and
     * checkResolutionSelected reads the two differing.
     */
    public static boolean isCollageMode;
    public static boolean isRecordingVideo;
    public static boolean isRecordPaused;
    public static boolean isPauseRecordPending;
    public static boolean modeSwitchEnabled = true;
    /**
     * Screen height over width, e.g. 2340 / 1080 ≈ 2.17; aspectRatio holds the same value as a
     * float.
     */
    public static double screenRatio;
    public static float aspectRatio;
    public static int enterProductionActivityCount;
    public static String lastPhotoPath;
    /** The bounds of the last focus ring, in preview pixels; a tap inside them takes the photo. */
    public static float focusLeft;
    public static float focusTop;
    public static float focusRight;
    public static float focusBottom;

    public SpreadGLSurfaceView glSurfaceView;
    public CameraController cameraController3;
    /**
     * The controller's renderer, taken once in onCreate; the camera engine itself is the different
     * object cameraController3.cameraManager.
     */
    public CameraRenderer cameraManager;
    public StorageHelper cameraHandler;
    /** Turns the buttons with the device and lays the preview out for its ratio. */
    public app.camera.listeners.PreviewLayoutHelper previewLayoutHelper;
    public OrientationHelper orientationHelper;
    /**
     * Runs the pro lists' idle hides (scheduleHideTask); countdownHandler is emptied in onPause.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler countdownHandler = new Handler(Looper.getMainLooper());

    /**
     * The states of the "more" panel, by index: settings, hdr, pro, grid, touch, timer, sound,
     * vignette, tilt shift, reduction, food, collage, night; each as name_state.
     */
    public List<String> settingValues;

    public com.camera.function.main.p009ui.module.TakePhotoButton shutterButton;
    public ImageView galleryThumbnail;
    public ImageView flashButton;
    public View switchCameraButton;
    public ImageView moreButton;
    public View recordButton;
    public ImageView ratioButton;
    public View autoCollageButton;
    public View controlsLayout;
    public ImageView currentSizeIcon;
    public View bottomControls;
    /** The bottom controls, under the name ShowPreviewViewsRunnable reads. */
    public android.widget.RelativeLayout bottomBar;
    public View topControls;
    public View modeSelector;
    public View modeIndicator;
    public TextView photoModeText;
    public TextView videoModeText;
    public TextView centerText;
    public View captureFlashOverlay;
    public View galleryProgress;
    public LinearLayout settingsPanel;
    public StickerView stickerView;
    public SeekBar exposureSeekBar;
    /**
     * The camera's lowest compensation step; the plain exposure bar starts at 0, so progress plus
     * this is the step: with min -4, progress 6 sets +2.
     */
    public int exposureMin;

    public ImageView filterButton;
    public View filterClearButton;
    public View filterIndicator;
    public View beautyIndicator;
    public ImageView beautyLevelButton;
    public int beautyLevel;
    /** The tone level (0 off, 1 to 5) that the compare button restores; its callers name it so. */
    public int screenHeight;
    /** The frame, scene or effect applied from the sticker tabs' effect lists (none yet). */
    public EffectRegistry.EffectInfo currentFilterB;
    public View filterPanel;
    public View bottomContainer;
    public RecyclerView filterRecycler;
    public FilterAdapter filterAdapter;
    public ImageButton stickerButton;
    public View stickerContainer;
    public View stickerLayout;
    public RecyclerView emojiList;
    public StickerAdapter captureControl;
    public IconStickerAdapter iconStickerAdapter;
    public final StickerController stickerController = new StickerController();

    /**
     * A key of getFlashIcons, read from "preference_flash" in onCreate.
     */
    public String flashMode = "flash_off";
    public String focusMode;
    public final RectF focusRect = new RectF();
    public boolean recording;
    public boolean captureInProgress;
    public boolean isCountingDown;
    /**
     * The wall-clock time a timed photo is due, 0 when no countdown runs.
     */
    public long timerEndTime;
    public boolean isShooting;
    public boolean isCollageFixed;
    public boolean collageEnabled;
    public boolean isCropOn;
    public boolean isFaceDetected;
    public boolean beautyMode;
    public boolean beautyActive;
    public boolean beautyEnabled;
    public boolean filterMode;
    public boolean filterActive;
    public boolean filterSelected;
    public String currentStoreFilter;
    public FilterType currentStoreFilterType;
    /** The filter type the compare button put aside while it is held. */
    public FilterType currentFlashMode;
    public double levelAngle;
    public double tiltAngle;
    public String lastVideoPath;
    /** The "more" panel's list over settingValues; its items act through CameraPreviewClickActions. */
    public MoreAdapter hdrAdapter;
    public SeekBar vignetteSeekBar;
    /** When the settings screen was last opened from the "more" panel. */
    public long lastSaveTime;

    /**
     * Local broadcasts from the camera side: the preview is up, the camera has no flash, or the
     * gallery's saving spinner can go.
     */
    public final BroadcastReceiver cameraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("show_camera_preview".equals(action)) {
                isPreviewReady = true;
            } else if ("is_not_support_flash".equals(action)) {
                // The renderer keeps the no-flash fact; INVISIBLE rather than GONE keeps the top
                // bar's layout in place.
                cameraManager.hideFlash = true;
                flashButton.setVisibility(View.INVISIBLE);
            } else if ("close_gallery_animation".equals(action)) {
                highlightGallery(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_camera_preview);
        screenRatio = (double) DisplayUtil.getScreenHeight() / DisplayUtil.getScreenWidth();
        aspectRatio = (float) screenRatio;
        cameraHandler = new StorageHelper(this);
        // Built once; hdrAdapter is given this same list, so later changes set its entries in
        // place instead of replacing it.
        settingValues = readSettingValues();

        glSurfaceView = findViewById(R.id.gl_surface_view);
        shutterButton = findViewById(R.id.iv_shutter);
        galleryThumbnail = findViewById(R.id.civ_gallery);
        galleryProgress = findViewById(R.id.pb_gallery);
        flashButton = findViewById(R.id.iv_flash);
        switchCameraButton = findViewById(R.id.ib_switch_camera);
        moreButton = findViewById(R.id.iv_more);
        recordButton = findViewById(R.id.ll_mode);
        ratioButton = findViewById(R.id.ib_collage);
        autoCollageButton = findViewById(R.id.ib_auto_collage);
        bottomBar = findViewById(R.id.bottom_bar);
        bottomControls = bottomBar;
        controlsLayout = findViewById(R.id.ll_mode_controls);
        topControls = findViewById(R.id.top_bar);
        modeSelector = findViewById(R.id.ll_mode);
        photoModeText = findViewById(R.id.tv_mode_photo);
        videoModeText = findViewById(R.id.tv_mode_video);
        centerText = findViewById(R.id.show_message);
        captureFlashOverlay = findViewById(R.id.v_capture_flash);
        stickerView = findViewById(R.id.sticker_view);
        exposureSeekBar = findViewById(R.id.sb_exposure);
        exposureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user reach the camera; setProgress in restoreExposureSeekBar
                // also fires this callback, with fromUser false, and must not write the value
                // back.
                if (fromUser) {
                    cameraController3.cameraManager.setExposureCompensation(progress + exposureMin);
                    // Each drag step starts the three-second hide over.
                    scheduleExposureHide();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        glSurfaceView.setOnSpreadHeightListener(new PreviewOffsetListener() {
            @Override
            public void onOffsetChanged(int offset) {
                // A negative translation moves the preview up by the offset.
                glSurfaceView.setTranslationY(-offset);
            }
        });
        cameraController3 = new CameraController(this, glSurfaceView);
        cameraManager = cameraController3.renderer;
        cameraController3.tapListener = new CameraActivityHolder(this);
        cameraController3.swipeListener = new CameraActivityHolder2(this);
        // The renderer calls back with the saved video's path, or null when saving failed.
        cameraManager.saveCallback = new ResultCallback() {
            @Override
            public void onResult(String result) {
                onVideoSaved(result);
            }
        };
        orientationHelper = new OrientationHelper(this);
        previewLayoutHelper = new app.camera.listeners.PreviewLayoutHelper(this);
        flashMode = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_flash", "flash_off");

        shutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        switchCameraButton.setOnClickListener(new SwitchCameraClickListener(this));
        flashButton.setOnClickListener(new FlashToggleListener(this));
        flashButton.setImageResource(getFlashIcons().get(flashMode));
        findViewById(R.id.iv_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CameraPreviewActivity.this, SettingsActivity.class));
            }
        });
        galleryThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastVideoPath != null) {
                    showVideo(lastVideoPath);
                }
            }
        });
        photoModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoMode(false);
            }
        });
        videoModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoMode(true);
            }
        });
        // Applies the static mode left by an earlier screen, so a recreated screen opens in the
        // same mode; in a fresh process it is false, photo mode.
        setVideoMode(isVideoMode);
        ratioButton.setOnClickListener(new CollageBackgroundClickListener(this));
        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));
        // commitNow adds the fragment at once, so its views exist before onCreate goes on.
        getSupportFragmentManager().beginTransaction().add(R.id.rl_collage_bg, new CollageFragment()).commitNow();

        filterButton = findViewById(R.id.iv_filter);
        beautyLevelButton = findViewById(R.id.iv_beauty_level);
        beautyLevelButton.setOnTouchListener(new CompareTouchListener(this));
        filterPanel = findViewById(R.id.fl_filter_panel);
        bottomContainer = findViewById(R.id.fl_bottom_container);
        filterRecycler = findViewById(R.id.filter_list);
        filterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The built-in filters fill the strip up to the template filters, which the shop's
        // downloaded groups add from position 95 on.
        filterAdapter = new FilterAdapter(this, new ArrayList<>(Arrays.asList(FilterType.values()).subList(0, FilterType.OUTSIDE_R1.ordinal())));
        filterAdapter.listener = new ActivityCallbackHolder(this);
        filterRecycler.setAdapter(filterAdapter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterMode) {
                    closeFilterPanel();
                } else {
                    openFilterPanel();
                }
            }
        });

        // The sticker button opens the panel of the bundled stickers (the listing of the
        // sticker tabs' asset tab); a tapped one goes onto the sticker view over the preview.
        stickerButton = findViewById(R.id.ib_sticker);
        stickerContainer = findViewById(R.id.fl_sticker_container);
        stickerLayout = findViewById(R.id.ll_sticker);
        emojiList = findViewById(R.id.sticker_list);
        emojiList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ArrayList<String> stickerAssets = new ArrayList<>();
        // An IOException from the asset listing is swallowed and leaves the list empty, so the
        // panel shows no stickers instead of onCreate failing.
        try {
            for (String name : getAssets().list("sticker/A")) {
                stickerAssets.add("sticker/A/" + name);
            }
        } catch (java.io.IOException e) {
        }
        captureControl = new StickerAdapter(this, stickerAssets);
        captureControl.fromAssets = true;
        captureControl.listener = new PreviewListItemListener(this, stickerAssets);
        emojiList.setAdapter(captureControl);
        // Built now because refreshStickerTab and onPostCreate use the adapters it creates.
        setUpStickerTabs();
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sets INVISIBLE, not GONE, so the container keeps its place in the
                // layout.
                if (stickerContainer.getVisibility() == View.VISIBLE) {
                    stickerContainer.setVisibility(View.INVISIBLE);
                } else {
                    stickerContainer.setVisibility(View.VISIBLE);
                    new app.camera.listeners.SealStickerClickListener(CameraPreviewActivity.this).onClick(v);
                }
            }
        });

        // The "more" panel: the more button shows or hides it; its items change settingValues
        // and the renderer.
        RecyclerView moreList = findViewById(R.id.rv_more);
        // Five columns: the 13 settings fill rows of 5, 5 and 3.
        moreList.setLayoutManager(new androidx.recyclerview.widget.GridLayoutManager(this, 5));
        hdrAdapter = new MoreAdapter(this, settingValues);
        hdrAdapter.clickHandler = new CameraPreviewClickActions(this);
        moreList.setAdapter(hdrAdapter);
        moreButton.setOnClickListener(new app.camera.listeners.MoreButtonClickListener(this));
        vignetteSeekBar = findViewById(R.id.sb_vignette);
        vignetteSeekBar.setOnSeekBarChangeListener(new VignetteSeekListener(this));
        initProMode();
        setUpPreviewButtons();
        // setUpShutter runs after the listeners set above, so its listeners for the shutter and
        // the gallery thumbnail take their place.
        setUpShutter();

        IntentFilter filter = new IntentFilter();
        filter.addAction("show_camera_preview");
        filter.addAction("is_not_support_flash");
        filter.addAction("close_gallery_animation");
        LocalBroadcastManager.getInstance(this).registerReceiver(cameraReceiver, filter);
        // Needs autoCollageButton, which was found earlier in onCreate.
        setUpCaptureExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The orientation listener runs only between onResume and onPause.
        orientationHelper.enable();
        // The settings screen may have changed the grid, timer or sound: the panel's list takes
        // the fresh values in place, so the adapter keeps reading the same list.
        List<String> values = readSettingValues();
        // Indices 3, 5 and 6 are grid, timer and sound, the only entries readSettingValues takes
        // from preferences; copying just these keeps the panel's other live states, such as HDR or
        // pro mode being on.
        for (int i : new int[]{3, 5, 6}) {
            settingValues.set(i, values.get(i));
        }
        hdrAdapter.notifyDataSetChanged();
        // The controller reopens the camera that onPause released.
        cameraController3.onResume();
        // Runs after the controller's resume, so the flash goes to the reopened camera.
        restoreFlashMode();
        // Back from the productions (or any screen): the gallery button and the shutter show again.
        runOnUiThread(new app.camera.listeners.ShowPreviewViewsRunnable(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running recording is stopped and saved before the camera is released below.
        if (recording) {
            stopVideoRecording();
        }
        // Drops a pending countdown so no photo fires while away, and resets its flags so the
        // shutter works again on return.
        countdownHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeMessages(0);
        isCountingDown = false;
        timerEndTime = 0;
        // The shutter is ignored from here until the preview broadcast comes again.
        isPreviewReady = false;
        orientationHelper.disable();
        cameraController3.paused = true;
        glSurfaceView.onPause();
        cameraController3.cameraManager.stopPreview();
        // The camera is released so that other apps can open it while this screen is paused;
        // onResume reopens it.
        cameraController3.cameraManager.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cameraReceiver);
        // Ends the daemon timer's thread; schedule on a cancelled Timer throws
        // IllegalStateException, so nothing may schedule on it afterwards.
        timer.cancel();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The "more" panel states as the settings screen left them; the others start off.
     */
    public List<String> readSettingValues() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String grid = prefs.getString("preference_grid", "preference_grid_none");
        String timer = prefs.getString("preference_timer", "0");
        // The order must match the panel's items and every get(n) in this class. Example:
        // "preference_grid_3x3" gives "grid_3x3" (the text after the last underscore), and a timer
        // of "3" gives "timer_3s".
        return new ArrayList<>(Arrays.asList("settings_off", "hdr_off", "pro_off",
                "grid_" + grid.substring(grid.lastIndexOf('_') + 1),
                "touch_off",
                "timer_" + timer + "s",
                prefs.getBoolean("preference_shutter_sound", false) ? "sound_on" : "sound_off",
                "vignette_off", "tilt_shift_off", "reduction_off", "food_off", "collage_off", "night_off"));
    }

    public Map<String, Integer> getFlashIcons() {
        // Built fresh on every call; the keys are the strings kept in flashMode.
        Map<String, Integer> icons = new HashMap<>();
        icons.put("flash_off", R.drawable.ic_flash_off);
        icons.put("flash_auto", R.drawable.ic_flash_auto);
        icons.put("flash_on", R.drawable.ic_flash_on);
        icons.put("flash_torch", R.drawable.ic_flash_torch);
        return icons;
    }

    public void setVideoMode(boolean video) {
        // Ignored during a recording, so neither the mode nor the shutter icon changes under a
        // running recorder.
        if (recording) {
            return;
        }
        isVideoMode = video;
        // The engine, focus and flash read the video mode as isCollageMode.
        isCollageMode = video;
        photoModeText.setSelected(!video);
        videoModeText.setSelected(video);
        shutterButton.setImageResource(video ? R.drawable.ic_record : R.drawable.ic_take_photo);
    }

    /** A vertical swipe: 1 (up) and 2 (down) both move to the other of photo and video. */
    public void switchMode(int direction) {
        // direction isn't read: any swipe flips the mode.
        setVideoMode(!isVideoMode);
    }

    /**
     * The shutter: in video mode it starts or stops the recording; in photo mode it takes the
     * photo, after the countdown of the timer setting if one is set.
     */
    public void takePicture() {
        // Nothing happens before the preview shows, so a tap can't reach a camera that isn't open
        // yet.
        if (!isPreviewReady) {
            return;
        }
        if (isVideoMode) {
            if (recording) {
                stopVideoRecording();
            } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                // Without microphone access this tap starts nothing; a later tap records once
                // access is granted.
                requestAudioPermission();
            } else {
                startVideoRecording();
            }
            return;
        }
        // A tap while a countdown runs is ignored, so no second countdown is stacked.
        if (isCountingDown) {
            return;
        }
        String timer = settingValues.get(5);
        // Takes the number between the underscore and the trailing "s": "timer_10s" gives 10,
        // "timer_0s" gives 0 and captures at once.
        int seconds = Integer.parseInt(timer.substring(timer.indexOf('_') + 1, timer.length() - 1));
        if (seconds > 0) {
            isCountingDown = true;
            // isTimerCounting compares against this; a 3-second timer sets it 3000 ms ahead.
            timerEndTime = System.currentTimeMillis() + seconds * 1000L;
            // Message 0 ends the countdown; onPause removes it, so leaving the screen cancels the
            // photo.
            refreshHandler.sendEmptyMessageDelayed(0, seconds * 1000L);
        } else {
            capturePhoto();
        }
    }

    /** The countdown's end: RefreshHandler's message 0 posts it on the countdown handler. */
    public final RefreshHandler refreshHandler = new RefreshHandler(this);
    public final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before capturing, so the shutter works again even when capturePhoto returns
            // early.
            isCountingDown = false;
            capturePhoto();
        }
    };

    public void capturePhoto() {
        // Checked again because a countdown can end after the preview has gone or the engine holds
        // no camera.
        if (!isPreviewReady || cameraController3.cameraManager.camera == null) {
            return;
        }
        cameraController3.cameraManager.scheduleCapture();
    }

    public void requestAudioPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
    }

    public void startVideoRecording() {
        // The flags are set before the controller starts, so code that reads them already sees a
        // recording; the static one is for other classes.
        recording = true;
        isRecordingVideo = true;
        isRecordPaused = false;
        isPauseRecordPending = false;
        shutterButton.setImageResource(R.drawable.ic_record_end);
        cameraController3.startVideoRecording();
    }

    public void stopVideoRecording() {
        // Returns at once when nothing is recording, so onPause and the end of a long press can
        // call it freely.
        if (!recording) {
            return;
        }
        recording = false;
        isRecordPaused = false;
        isPauseRecordPending = false;
        shutterButton.setImageResource(R.drawable.ic_record);
        // Whole seconds, rounded down, from the controller's start time, taken before it stops: 12
        // 900 ms gives 12; showVideo passes it on as video_time.
        lastVideoSeconds = (int) ((System.currentTimeMillis() - cameraController3.recordStartTime) / 1000L);
        cameraController3.stopVideoRecording();
    }

    /** Before the recorder starts: the controls that cannot change during a recording go. */
    public void prepareVideoRecording() {
        // INVISIBLE, not GONE, so the bars keep their layout while recording.
        switchCameraButton.setVisibility(View.INVISIBLE);
        moreButton.setVisibility(View.INVISIBLE);
        recordButton.setVisibility(View.INVISIBLE);
        ratioButton.setVisibility(View.INVISIBLE);
    }

    /** The camera went away during a recording: the screen returns to its idle state. */
    public void resetRecordingState() {
        recording = false;
        isRecordingVideo = false;
        isRecordPaused = false;
        isPauseRecordPending = false;
    }

    public boolean isRecording() {
        return recording;
    }

    /** The recording is saved at path (null when it failed): it is shown to be played. */
    public void onVideoSaved(String path) {
        if (path != null) {
            lastVideoPath = path;
            showVideo(path);
        }
    }

    public void showVideo(String path) {
        // The video screen reads the file path and the length in whole seconds from these extras.
        Intent intent = new Intent(this, ShowVideoActivity.class);
        intent.putExtra("saved_media_file", path);
        intent.putExtra("video_time", lastVideoSeconds);
        startActivity(intent);
    }

    /** While a photo or video is being saved, the gallery thumbnail shows a spinner. */
    public void highlightGallery(final boolean saving) {
        // Posted with runOnUiThread because a saving thread may call this; on the UI thread it
        // runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                galleryProgress.setVisibility(saving ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void onPhotoSaved(Bitmap thumbnail) {
        galleryThumbnail.setImageBitmap(thumbnail);
        // Cleared, so lastVideoPath names a video only while the thumbnail shows one.
        lastVideoPath = null;
    }

    /** A white flash over the preview as the shutter fires. */
    public void showCaptureFlashOverlay() {
        // Reset to fully opaque first, so a flash that starts while the last one still fades
        // begins white again.
        captureFlashOverlay.setAlpha(1.0f);
        captureFlashOverlay.setVisibility(View.VISIBLE);
        captureFlashOverlay.animate().alpha(0.0f).setDuration(300L).withEndAction(new Runnable() {
            @Override
            public void run() {
                // GONE once faded, so the transparent overlay is no longer drawn.
                captureFlashOverlay.setVisibility(View.GONE);
            }
        }).start();
    }

    /** Shows the text in the middle of the preview at the size in sp, for a second. */
    public void showCenterText(String text, int size) {
        centerText.setText(text);
        centerText.setTextSize(size);
        centerText.setAlpha(1.0f);
        centerText.setVisibility(View.VISIBLE);
        // Fades after one second and is fully clear 300 ms later; the view stays VISIBLE at alpha
        // 0 until hideHint sets it GONE.
        centerText.animate().alpha(0.0f).setStartDelay(1000L).setDuration(300L).start();
    }

    /** Turns to the other camera; the renderer reopens the device and the preview follows. */
    public void switchCamera(int unused) {
        // No switch during a recording.
        if (recording) {
            return;
        }
        new app.camera.capture.MirrorToggleTask(cameraManager).run();
        // Reads frontCamera after the task has run, so it stores the camera now in use.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("preference_default_camera", cameraManager.frontCamera ? "default_front_camera" : "default_rear_camera")
                .apply();
        restoreFlashMode();
        // The flash and the zoom buttons follow the new camera.
        refreshModeViews();
    }

    public void hideHint() {
        centerText.setVisibility(View.GONE);
    }

    public void dismissHints() {
        hideHint();
    }

    public boolean isHdrOn() {
        // Index 1; the "hdr_useless" state (HDR set but blocked by a filter or beauty) counts as
        // off.
        return settingValues.get(1).equals("hdr_on");
    }

    public boolean isProMode() {
        return settingValues.get(2).equals("pro_on");
    }

    public boolean isTiltShiftOn() {
        return settingValues.get(8).equals("tilt_shift_on");
    }

    public boolean isLensActive() {
        // Index 8 holds "tilt_shift_on" for the circle and "tilt_line_shift" for the line form, so
        // isTiltShiftOn is true only for the circle.
        return settingValues.get(8).equals("tilt_line_shift");
    }

    public boolean isFoodEnabled() {
        return settingValues.get(10).equals("food_on");
    }

    public boolean isTimerCounting() {
        // False once the due time is past, even while the flag is still set.
        return isCountingDown && timerEndTime > System.currentTimeMillis();
    }

    /** The tap focus ring is not drawn while a tilt-shift slider takes the taps. */
    public boolean isTouchFocusHidden() {
        return isTiltShiftOn() || isLensActive();
    }

    /** The ring of the camera's own focus is not drawn over a tap's ring. */
    public boolean isAutoFocusHidden() {
        return cameraController3.touchFocusActive || isTouchFocusHidden();
    }

    public boolean hasStickers() {
        // Null-safe: true only when the view is visible and its bank holds at least one sticker.
        return stickerView != null && stickerView.getVisibility() == View.VISIBLE && !stickerView.getBank().isEmpty();
    }

    public boolean isPanelOpen() {
        return filterMode || moreButton.isSelected()
                || (settingsPanel != null && settingsPanel.getVisibility() == View.VISIBLE);
    }

    public void hideMorePanel() {
        // The button's selected state is what isMorePanelShown and isPanelOpen read as "panel
        // open", so it must be cleared along with the panel.
        moreButton.setSelected(false);
        moreButton.setImageResource(R.drawable.ic_more);
        findViewById(R.id.rl_more).setVisibility(View.GONE);
        // The mode bar that the more button hid in pro, food or night mode comes back.
        if (isProMode() || isFoodEnabled() || settingValues.get(12).equals("night_on")) {
            controlsLayout.setVisibility(View.VISIBLE);
        }
    }

    /** HDR takes a bracketed burst, which needs a camera that can shift its exposure. */
    public boolean isHdrSupported() {
        return cameraController3.exposureAdjustable;
    }

    /** HDR cannot join a colour filter: turning HDR on takes the filter off. */
    public void resetHdrOptions() {
        if (filterActive) {
            // The level button stays while beauty is on, as it serves both beauty and filter.
            cameraManager.setFilterType(FilterType.NONE);
            filterActive = false;
            currentStoreFilter = null;
            currentStoreFilterType = null;
            if (!beautyActive) {
                beautyLevelButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public boolean isVignetteOn() {
        return settingValues.get(7).equals("vignette_on");
    }

    /** The "more" panel's item 7 off: the renderer's vignette slot goes, and its strength bar. */
    public void disableVignette() {
        settingValues.set(7, "vignette_off");
        cameraManager.setVignetteEnabled(false);
        vignetteSeekBar.setVisibility(View.GONE);
        hdrAdapter.notifyDataSetChanged();
    }

    /** Either tilt-shift (circle or line) off: the renderer's blur slot goes. */
    public void disableTiltShift() {
        // Does nothing when neither form is on, so there is no needless renderer call or redraw.
        if (isTiltShiftOn() || isLensActive()) {
            settingValues.set(8, "tilt_shift_off");
            cameraController3.showRadialBlur(false);
            hdrAdapter.notifyDataSetChanged();
        }
    }

    /** Leaves reduction: the sticker button and the bottom bar come back. */
    public void disableReduction() {
        // isCollageFixed marks reduction as on; removeIf takes every CameraBlurEffect out of the
        // renderer's effect list, not just the first.
        if (isCollageFixed) {
            isCollageFixed = false;
            settingValues.set(9, "reduction_off");
            cameraManager.cameraInput.effects.removeIf(effect -> effect instanceof app.camera.core.base.effects.blur.CameraBlurEffect);
            stickerButton.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            hdrAdapter.notifyDataSetChanged();
        }
    }

    /** Food mode (item 10) warms the colours through the renderer's white balance pass. */
    public void enableFoodMode() {
        settingValues.set(10, "food_on");
        cameraManager.setWhiteBalanceEnabled(true);
        // The colour temperature bar (at its saved value) drives the food pass's warmth.
        colorTemperatureSeekBar.setVisibility(View.VISIBLE);
        // 50 when no value has been saved.
        colorTemperatureSeekBar.setProgress(PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_color_temperature_value", 50));
        hdrAdapter.notifyDataSetChanged();
        // The panel closes only after its grid has been told of the change.
        hideMorePanel();
    }

    public void disableFoodMode() {
        settingValues.set(10, "food_off");
        cameraManager.setWhiteBalanceEnabled(false);
        colorTemperatureSeekBar.setVisibility(View.GONE);
        hdrAdapter.notifyDataSetChanged();
    }

    public void setRatio4x3() {
        // Index 0 goes to the blur task with the ratio.
        applyPreviewRatio("4x3", 0);
    }

    public void closeFilterPanel() {
        filterMode = false;
        // Guards a strip not found yet; filterMode is cleared either way, so isPanelOpen stops
        // counting the strip.
        if (filterRecycler != null) {
            filterRecycler.setVisibility(View.GONE);
            filterPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Takes a beauty level (0 is off, 1 to 5) into the renderer; the level button shows while a
     * beauty level or a filter is on, and HDR follows.
     */
    public void applyBeautyLevel(int level) {
        beautyLevel = level;
        beautyActive = level != 0;
        cameraManager.setBeautyLevel(this, level);
        // Stays visible at level 0 while a filter is on.
        beautyLevelButton.setVisibility(beautyActive || filterActive ? View.VISIBLE : View.INVISIBLE);
        // A beauty level makes an HDR setting unusable, and level 0 may free it again.
        updateHdrSetting();
    }

    /**
     * Tilt-shift, the "more" panel's item 8, on or off: the renderer's blur slot and the focus
     * circle follow the setting.
     */
    public void toggleTiltShift() {
        // From the line form, isTiltShiftOn is false, so a toggle then turns the circle form on
        // rather than off.
        boolean on = !isTiltShiftOn();
        settingValues.set(8, on ? "tilt_shift_on" : "tilt_shift_off");
        cameraController3.showRadialBlur(on);
    }

    public void openFilterPanel() {
        filterMode = true;
        filterRecycler.setVisibility(View.VISIBLE);
        filterPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The filter shop (request 3) answers 1 when a group was applied: the strip reloads the
     * downloaded groups and opens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == 1) {
            filterAdapter.reloadFilters();
            filterAdapter.notifyDataSetChanged();
            openFilterPanel();
        }
    }

    public void showStickerPanel() {
        if (stickerLayout != null) {
            stickerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The sticker panel opens on the tab tapped last (the bundled stickers, tab 7, at first); a
     * downloaded sticker tab (8, 9) lists its folder.
     */
    public void refreshStickerTab() {
        int index = PreferenceManager.getDefaultSharedPreferences(this).getInt("sticker_tab_click_index", 7);
        // Tabs 8 and 9 map to the "emojis" and "other" folders under the sticker path; any other
        // tab passes null, e.g. the default tab 7.
        String folder = index == 8 ? "emojis" : index == 9 ? "other" : null;
        stickerTabAdapter.setSelectedIndex(index);
        stickerTabAdapter.callback.switchPanel(filterRecyclerView2, index,
                folder == null ? null : camera.effect.storage.EffectPaths.stickerPath() + java.io.File.separator + folder);
    }

    /**
     * After a tap focus: the exposure bar comes up at the camera's current compensation, when the
     * camera can shift its exposure, and goes after three seconds.
     */
    public void restoreExposureSeekBar() {
        CameraEngine.CameraCapabilities caps = cameraController3.cameraManager.queryCapabilities();
        // No bar when the engine reports no capabilities or a fixed exposure.
        if (caps == null || !caps.exposureAdjustable) {
            return;
        }
        exposureMin = caps.minExposure;
        // The bar runs from 0 to max - min: with min -4 and max 4 it spans 0..8, and a current
        // compensation of -1 shows as progress 3.
        exposureSeekBar.setMax(caps.maxExposure - caps.minExposure);
        exposureSeekBar.setProgress(cameraController3.cameraManager.camera.getParameters().getExposureCompensation() - caps.minExposure);
        exposureSeekBar.setVisibility(View.VISIBLE);
        scheduleExposureHide();
    }

    /** The timer of the exposure bar's and the gallery button's delayed tasks. */
    public final java.util.Timer timer = new java.util.Timer(true);
    /** The exposure bar's pending hide (ActivityTimerTask); null once it ran or was cancelled. */
    public java.util.TimerTask autoHideTimerTask;

    /** The exposure bar goes three seconds after its last use; a newer use puts that off. */
    public void scheduleExposureHide() {
        if (autoHideTimerTask != null) {
            // The older task is cancelled so only the latest use counts; each call adds one new
            // task to the timer.
            autoHideTimerTask.cancel();
        }
        autoHideTimerTask = new app.camera.listeners.ActivityTimerTask(this);
        // Runs on the timer's own background thread, three seconds from now.
        timer.schedule(autoHideTimerTask, 3000L);
    }

    /** The exposure bar's auto-hide: the bar goes until the next tap focus. */
    public void prepareExposureCompensation() {
        // Forgets the task, so a later hideControls has nothing to cancel.
        autoHideTimerTask = null;
        exposureSeekBar.setVisibility(View.GONE);
    }

    /**
     * HDR cannot join a filter or beauty effect: while one is on the HDR setting is unusable,
     * and the engine's burst follows the setting.
     */
    public void updateHdrSetting() {
        // Only "hdr_on" becomes "hdr_useless"; once neither filter nor beauty is on, "hdr_useless"
        // goes back to "hdr_off", not on, so HDR must be turned on again by hand.
        if (filterActive || beautyActive) {
            if (isHdrOn()) {
                settingValues.set(1, "hdr_useless");
            }
        } else if (settingValues.get(1).equals("hdr_useless")) {
            settingValues.set(1, "hdr_off");
        }
        // Runs on every call, so the engine's burst always matches index 1 as it stands now.
        cameraController3.applyHdrSettings();
    }

    /** The ratio and collage panel (CollageFragment) over the preview; the more panel's collage item opens it too. */
    public void updateCollageLayout(boolean fromMorePanel) {
        if (fromMorePanel) {
            hideMorePanel();
        }
        findViewById(R.id.rl_collage_bg).setVisibility(View.VISIBLE);
    }

    /** Leaves the crop (settings) mode: its panel closes. */
    public void exitSettingsMode() {
        isCropOn = false;
        if (settingsPanel != null) {
            settingsPanel.setVisibility(View.GONE);
        }
    }

    /**
     * The ratio of a saved picture resolution ("width height"): "1x1", "4x3", or "fs" for any
     * other, with the tolerance of the preview size chooser.
     */
    public String getAspectRatioName(String resolution) {
        String[] size = resolution.split(" ");
        // Width over height: "1440 1080" gives 1.333, within 0.05 of 4/3, so "4x3"; "1920 1080"
        // gives 1.778, so "fs"; "1080 1440" gives 0.75, also "fs", as the ratio is never inverted.
        double ratio = (double) Integer.valueOf(size[0]) / Integer.valueOf(size[1]);
        if (Math.abs(ratio - 1.0) < 0.05) {
            return "1x1";
        }
        return Math.abs(ratio - 4.0 / 3.0) < 0.05 ? "4x3" : "fs";
    }

    /**
     * A plain preview ratio ("fs", "1x1", "4x3") ends the collage: the largest picture size of
     * that ratio becomes the camera's saved resolution (full screen: no saved one) and the camera
     * reopens with it; a ratio the camera has no size for leaves the resolution as it is.
     */
    public void applyPreviewRatio(String ratio, int index) {
        // A plain ratio ends any collage grid.
        collageEnabled = false;
        String key = cameraManager.frontCamera ? "front_camera_resolution" : "rear_camera_resolution";
        // Full screen stores a single space; other ratios start at null, which leaves the saved
        // resolution as it is when no picture size matches.
        String resolution = ratio.equals("fs") ? " " : null;
        CameraEngine.CameraCapabilities caps = cameraController3.cameraManager.queryCapabilities();
        if (!ratio.equals("fs") && caps != null && caps.pictureSizes != null) {
            int best = 0;
            for (android.hardware.Camera.Size size : caps.pictureSizes) {
                String name = size.width + " " + size.height;
                // Keeps the size with the most pixels among those of the ratio: of 1440x1080 and
                // 4032x3024, both 4x3, 4032x3024 wins.
                if (getAspectRatioName(name).equals(ratio) && size.width * size.height > best) {
                    best = size.width * size.height;
                    resolution = name;
                }
            }
        }
        if (resolution != null) {
            // commit() writes synchronously, so the value is stored before the task queued below
            // reopens the camera.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(key, resolution).commit();
        }
        // A blurred frame covers the preview while the masks move to the ratio and the camera
        // reopens (BlurCaptureTask reads the frame on the GL thread; DelayedRefreshTask reopens).
        cameraManager.enqueueRunnable(new BlurCaptureTask(this, findViewById(R.id.blur_view), ratio, index));
    }

    /** The ratio masks' last layout, as MaskAnimationTask reads and sets them: 4:3, full screen, 1:1. */
    public boolean isGridShown;
    public boolean isPendingRestore;
    public boolean isFocusing;
    /** The masks' slides, one set for each change from one ratio to another. */
    public final android.animation.AnimatorSet panelAnimator = new android.animation.AnimatorSet();
    public final android.animation.AnimatorSet bottomAnimatorSet = new android.animation.AnimatorSet();
    public final android.animation.AnimatorSet scaleAnimatorSet = new android.animation.AnimatorSet();
    public final android.animation.AnimatorSet rightSlideAnimatorSet = new android.animation.AnimatorSet();
    public final android.animation.AnimatorSet fadeAnimator3 = new android.animation.AnimatorSet();
    public final android.animation.AnimatorSet animatorSet = new android.animation.AnimatorSet();

    public static boolean isVideoMode() {
        return isVideoMode;
    }

    /** The ratio of a saved video size: 1:1, VGA's 4:3, or the full screen of the 16:9 sizes. */
    public String getVideoSizeRatio(String videoSize) {
        // Every other value, e.g. "video_size_fhd", counts as full screen.
        return videoSize.equals("video_size_1_1") ? "1x1" : videoSize.equals("video_size_vga") ? "4x3" : "fs";
    }

    /**
     * A collage grid ("1x2", "2x1", "2x2", "1x3", "3x1", "3x3"): the preview shows the cell of
     * collage type 1 to 6 that each shot fills.
     */
    public void applyCollageLayout(String layout) {
        collageEnabled = true;
        // The layout's position plus one is the collage type: "2x2" gives 3, "3x3" gives 6; an
        // unknown layout gives indexOf -1, so type 0, no collage.
        cameraController3.setCollageFlag(Arrays.asList("1x2", "2x1", "2x2", "1x3", "3x1", "3x3").indexOf(layout) + 1);
    }

    // ---- the frame, glasses and scene effects (the effect engine's state) ----

    /** The highest interaction level that the nodes of the current scene ask for. */
    public int overlayLevel;
    /** Hands the chosen effect's processor to the renderer's GL thread. */
    public ModeController cameraHolder;
    /** The processor of the effect on the preview (the plain one after 'none'). */
    public ImageEffect currentOverlayEffect;

    /**
     * An effect chosen in one of the effect lists (frame, glasses, scene, online effect): its
     * folder's processor goes to the renderer, and the effect becomes the current one.
     */
    public void applyOverlay(EffectRegistry.EffectInfo info) {
        currentFilterB = info;
        // The info becomes current before its folder's processor is built and bound.
        bindOverlay(createEffectView(3, info.file));
    }

    /**
     * The processor of the effect in the folder path (type: the effect's kind, -1 for the plain
     * preview): a scene graph when its params.txt lists filters and sections, a group of
     * stickers when it lists items, and the plain preview when the folder has no params (as the
     * 'none' effect) or they can't be read.
     */
    public ImageEffect createEffectView(int type, String path) {
        ImageEffect effect;
        try {
            // params.txt in the effect folder is read whole and parsed as one JSON object.
            JSONObject params = new JSONObject(Analytics.readStreamText(new FileInputStream(new File(path, "params.txt"))));
            // filterlist is checked before itemList, so a folder listing both becomes a scene
            // graph.
            if (params.has("filterlist")) {
                effect = new SceneController(new File(path).getName(), Analytics.loadFilterParams(path));
            } else if (params.has("itemList")) {
                effect = new FileSourceGroup(path, Analytics.loadItemListParams(path));
            } else {
                effect = new DefaultImageProcessor();
            }
        } catch (IOException | JSONException e) {
            // A missing folder or file, or JSON that won't parse, gives the plain processor
            // instead of failing.
            effect = new DefaultImageProcessor();
        }
        // Every branch reaches this, so each processor knows its host screen.
        effect.hostActivity = this;
        return effect;
    }

    /** The effect is handed to the renderer, which takes it on its GL thread. */
    public void bindOverlay(ImageEffect effect) {
        if (cameraHolder == null) {
            // Made on first use and then reused for every later effect.
            cameraHolder = new ModeController(this, cameraManager);
        }
        // Set before the hand-over, so currentOverlayEffect is already the new one while the GL
        // thread takes it.
        currentOverlayEffect = effect;
        cameraHolder.bindPreview(effect);
    }

    /** The current effect is taken off: the 'none' effect goes on the preview. */
    public void resetStickerState() {
        currentFilterB = null;
        isShooting = false;
        // The "none" folder under the local effect path; createEffectView gives the plain
        // processor when it holds no params.
        bindOverlay(createEffectView(-1, EffectPaths.localEffectPath() + "/none"));
    }

    /** An effect goes on over the preview: the "more" panel and the filter strip close. */
    public void applyEffectMode() {
        hideMorePanel();
        closeFilterPanel();
    }

    /** The shutter takes shots again (after a collage that a full-screen effect ended). */
    public void enableCaptureButton() {
        shutterButton.setEnabled(true);
    }

    /** Once the screen is built: the effect lists' picks go to their listeners. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The adapters were built by setUpStickerTabs during onCreate, which always runs before
        // onPostCreate.
        filterAdapter2.listener = new app.camera.listeners.GlassesEffectListener(this);
        beautyAdapter.listener = new app.camera.listeners.FrameEffectListener(this);
        decorAdapter.listener = new app.camera.listeners.SceneSelectCallback(this);
        blurController.listener = new app.camera.listeners.SummerEffectSelectListener(this);
        cameraSettings.listener = new app.camera.listeners.EffectSelectListener(this);
    }

    // The capture paths beyond the plain shutter: the auto collage and the length of
    // the last recording (the video screen turns that many seconds into a GIF).
    public app.camera.listeners.CollageManager collageManager;
    public com.camera.function.main.p009ui.module.CollageIndicatorView collageIndicator;
    public boolean hasNewThumbnail;
    /** Whole seconds of the last recording, handed to the video screen as video_time. */
    public int lastVideoSeconds;

    public void setUpCaptureExtras() {
        collageIndicator = new com.camera.function.main.p009ui.module.CollageIndicatorView(this);
        // 72 dp in pixels: 216 px at density 3.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        android.widget.RelativeLayout.LayoutParams indicatorParams =
                new android.widget.RelativeLayout.LayoutParams(size, size);
        indicatorParams.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
        ((android.view.ViewGroup) findViewById(R.id.rl_collage_indicator)).addView(collageIndicator, indicatorParams);
        // The manager and the screen share the one indicator view added above.
        collageManager = new app.camera.listeners.CollageManager(this, collageIndicator);
        autoCollageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAutoCollage();
            }
        });
    }

    /**
     * The auto collage button (shown while a collage grid is chosen): a frame of the preview is
     * taken every second until the grid is full, and the frames are joined into one photo.
     */
    public void startAutoCollage() {
        int type = cameraController3.collageView.collageFlag;
        // Needs the preview, a collage grid (types 1 to 6, 0 is none) and no run in progress, so
        // repeated taps don't start a second timer.
        if (!isPreviewReady || type == 0 || collageManager.isRunning()) {
            return;
        }
        collageManager.setCollageType(type);
        // The indicator starts from the number of frames already taken.
        collageManager.indicator.setIndex(collageManager.bitmaps.size());
        // One frame per 1000 ms until the grid is full.
        collageManager.startTimer(1000L);
    }

    // ---- pro mode (ISO, white balance, exposure, focus, scene, colour effect), the
    // colour temperature bar, the zoom buttons, the video size picker, night scene and reduction.

    /** The pro panel's hint: the value of the open list; currentValueText is the same view. */
    public TextView hintText;
    public TextView currentValueText;
    public View isoLayout;
    public ImageView isoButton;
    public RecyclerView isoList;
    public TextView isoLabel;
    public View topBarLayout;
    public ImageView whiteBalanceButton;
    public RecyclerView whiteBalanceList;
    public TextView marqueeText;
    public TextView whiteBalanceValueText;
    public View bottomTipLayout;
    public ImageView exposureButton;
    public BubbleSeekBar exposureSeekBar2;
    public TextView exposureLabel;
    public View focusLayout;
    public ImageView focusButton;
    public RecyclerView effectList;
    public TextView focusLabel;
    public View bottomBarLayout;
    public ImageView sceneButton;
    public RecyclerView sceneList;
    public TextView modeNameMarquee;
    public TextView sceneValueText;
    public View colorLayout;
    public ImageView colorButton;
    public RecyclerView colorList;
    public TextView colorNameText;
    /** The camera's ISO values, white balances, scene modes, colour effects and focus modes. */
    public final List<String> cropNames = new ArrayList<>();
    public final List<String> filterNames = new ArrayList<>();
    public final List<String> categoryNames = new ArrayList<>();
    public final List<String> colorItems = new ArrayList<>();
    public final List<String> filterNames2 = new ArrayList<>();
    /** The adapters pick by position from these: the same lists as their own. */
    public final List<String> whiteBalanceValues = filterNames;
    public final List<String> sceneValues = categoryNames;
    public ProOptionAdapter cropRecyclerView;
    public WhiteBalanceAdapter controlPanel;
    public SceneAdapter effectHelper;
    public ProOptionAdapter colorAdapter;
    public ProOptionAdapter filterOptions;
    public final ProPanel proPanel = new ProPanel();
    public final CameraParams cameraParams = new CameraParams();
    public View beautyButton;
    public View filterButton2;
    public View bottomRelativeLayout;
    public View exposureLockButton;
    public View beautyIconView;
    public View colorTempIcon2;
    public ColorTemperatureSeekBar colorTemperatureSeekBar;
    public boolean isBackCamera;
    /** Set when the mode bar was hidden by a panel; the bar's next tap leaves one mode. */
    public boolean isCollapsed;
    public boolean hasNavigationBar;
    public String frontFlashMode = "front_flash_off";
    /** The front zoom button's state: 1x (autoRotate) or 2x (frontCameraHover). */
    public boolean autoRotate = true;
    public boolean frontCameraHover;
    public ImageView focusIndicator;
    /** The rear zoom button's state, one of three: 1x, 2x, 3x. */
    public boolean isAutoFlash = true;
    public boolean hasAutoFocusMode;
    public boolean flashEnabled;
    public ImageView rearCameraIcon;
    /** The video size picker: 4K, 1080p, 720p, 1:1 and VGA, each an icon and a label. */
    public LinearLayout bottomPanel;
    public ImageView lightImageView;
    public ImageView fhdIcon;
    public ImageView flashImageView;
    public ImageView size11Image;
    public ImageView soundImageView;
    public TextView uhdLabel;
    public TextView fhdLabel;
    public TextView hdLabel;
    public TextView size11Text;
    public TextView vgaLabel;
    /** The panel that closes the open pro list after a few idle seconds. */
    public Runnable pendingHideTask;

    /** Finds the pro panel's views and sets up its lists, bars and buttons (onCreate). */
    public void initProMode() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        hintText = findViewById(R.id.tv_pro_hint);
        // One view under two names: text set through either shows in the same place.
        currentValueText = hintText;
        isoLayout = findViewById(R.id.ll_iso);
        isoButton = findViewById(R.id.iv_iso);
        isoList = findViewById(R.id.rv_iso);
        isoLabel = findViewById(R.id.tv_iso);
        topBarLayout = findViewById(R.id.ll_white_balance);
        whiteBalanceButton = findViewById(R.id.iv_white_balance_button);
        whiteBalanceList = findViewById(R.id.rv_white_balance);
        marqueeText = findViewById(R.id.tv_white_balance);
        whiteBalanceValueText = marqueeText;
        bottomTipLayout = findViewById(R.id.ll_exposure);
        exposureButton = findViewById(R.id.iv_exposure);
        exposureSeekBar2 = findViewById(R.id.sb_pro_exposure);
        exposureLabel = findViewById(R.id.tv_exposure);
        focusLayout = findViewById(R.id.ll_focus);
        focusButton = findViewById(R.id.iv_focus);
        effectList = findViewById(R.id.rv_focus);
        focusLabel = findViewById(R.id.tv_focus);
        bottomBarLayout = findViewById(R.id.ll_scene);
        sceneButton = findViewById(R.id.iv_scene_button);
        sceneList = findViewById(R.id.rv_scene);
        modeNameMarquee = findViewById(R.id.tv_scene);
        sceneValueText = modeNameMarquee;
        colorLayout = findViewById(R.id.ll_color);
        colorButton = findViewById(R.id.iv_color);
        colorList = findViewById(R.id.rv_color);
        colorNameText = findViewById(R.id.tv_color);
        // The same button as filterButton under a second name.
        filterButton2 = filterButton;
        // The beauty panel's button, the exposure lock and the LED light's icons belong to other
        // parts of the screen; until they are laid out, detached views take their calls.
        beautyButton = new View(this);
        exposureLockButton = new View(this);
        beautyIconView = new View(this);
        colorTempIcon2 = new View(this);

        // The ISO list saves its choice under "preference_iso", falls back to "auto", and writes
        // the choice into isoLabel.
        cropRecyclerView = new ProOptionAdapter(this, cropNames, "preference_iso", "auto", 0, isoLabel);
        colorAdapter = new ProOptionAdapter(this, colorItems, "preference_color", "none", 0, colorNameText);
        for (String effect : new String[]{"none", "mono", "negative", "solarize", "sepia", "posterize", "whiteboard", "blackboard", "aqua"}) {
            // Every colour effect gets the same icon; the focus modes below are given theirs the
            // same way.
            colorAdapter.valueMap.put(effect, R.drawable.ic_pro_color);
        }
        filterOptions = new ProOptionAdapter(this, filterNames2, "preference_focus_mode", "focus_mode_auto", 11, focusLabel);
        for (String mode : new String[]{"focus_mode_auto", "focus_mode_locked", "focus_mode_infinity", "focus_mode_macro", "focus_mode_fixed", "focus_mode_edof", "focus_mode_continuous_picture", "focus_mode_continuous_video"}) {
            filterOptions.valueMap.put(mode, R.drawable.ic_focus);
        }
        controlPanel = new WhiteBalanceAdapter(this, filterNames);
        controlPanel.listener = new PrefEditorCallback(this, prefs.edit());
        effectHelper = new SceneAdapter(this, categoryNames);
        effectHelper.listener = new PreferenceEditorHolder(this, prefs.edit());
        // The two arrays pair by index, isoList with the ISO adapter, effectList with the focus
        // one, and so on; they must stay the same length and order.
        RecyclerView[] lists = {isoList, colorList, effectList, whiteBalanceList, sceneList};
        RecyclerView.Adapter[] adapters = {cropRecyclerView, colorAdapter, filterOptions, controlPanel, effectHelper};
        for (int i = 0; i < lists.length; i++) {
            lists[i].setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            lists[i].setAdapter(adapters[i]);
        }
        isoLayout.setOnClickListener(new IsoButtonListener(this, prefs));
        topBarLayout.setOnClickListener(new WhiteBalanceClickListener(this, prefs));
        bottomTipLayout.setOnClickListener(new ExposureButtonListener(this));
        focusLayout.setOnClickListener(new FocusClickListener(this, prefs));
        bottomBarLayout.setOnClickListener(new SceneButtonClickListener(this, prefs));
        colorLayout.setOnClickListener(new ColorClickListener(this, prefs));
        exposureSeekBar2.setOnTouchListener(new ExposureTouchListener(this));
        isoList.setOnTouchListener(new TouchFocusListener(this));
        whiteBalanceList.setOnTouchListener(new app.camera.listeners.PreviewTouchListener(this));
        sceneList.setOnTouchListener(new app.camera.listeners.PreviewTouchListener2(this));
        effectList.setOnTouchListener(new app.camera.listeners.SecondaryTouchListener(this));
        exposureSeekBar2.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bar, int progress, float progressFloat, boolean fromUser) {
                // The pro bar's progress is the compensation step itself, with no offset, because
                // initBubbleSeekBar sets its min and max to the camera's own range; the plain
                // exposure bar instead adds exposureMin.
                cameraController3.cameraManager.setExposureCompensation(progress);
                String value = String.valueOf(progress);
                exposureLabel.setText(value);
                // The label and the shared hint show the same value.
                hintText.setText(value);
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bar, int progress, float progressFloat) {
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bar, int progress, float progressFloat, boolean fromUser) {
            }
        });
        findViewById(R.id.ll_mode_controls).setOnClickListener(new ProModeClickListener(this));

        colorTemperatureSeekBar = findViewById(R.id.sb_color_temperature);
        colorTemperatureSeekBar.setOnProgressChangedListener(new ColorTemperatureListener(this));

        focusIndicator = findViewById(R.id.iv_front_zoom);
        focusIndicator.setOnClickListener(new FrontZoomClickListener(this));
        rearCameraIcon = findViewById(R.id.iv_rear_zoom);
        rearCameraIcon.setOnClickListener(new RearZoomClickListener(this));

        bottomPanel = findViewById(R.id.ll_video_size);
        currentSizeIcon = findViewById(R.id.iv_video_size);
        currentSizeIcon.setOnClickListener(new LayoutToggleClickListener(this));
        lightImageView = findViewById(R.id.iv_video_uhd);
        fhdIcon = findViewById(R.id.iv_video_fhd);
        flashImageView = findViewById(R.id.iv_video_hd);
        size11Image = findViewById(R.id.iv_video_1_1);
        soundImageView = findViewById(R.id.iv_video_vga);
        uhdLabel = findViewById(R.id.tv_video_uhd);
        fhdLabel = findViewById(R.id.tv_video_fhd);
        hdLabel = findViewById(R.id.tv_video_hd);
        size11Text = findViewById(R.id.tv_video_1_1);
        vgaLabel = findViewById(R.id.tv_video_vga);
        findViewById(R.id.ll_video_uhd).setOnClickListener(new UhdVideoSizeListener(this));
        findViewById(R.id.ll_video_fhd).setOnClickListener(new FhdVideoSizeListener(this));
        findViewById(R.id.ll_video_hd).setOnClickListener(new HdVideoSizeListener(this));
        findViewById(R.id.ll_video_1_1).setOnClickListener(new VideoSize1x1Listener(this));
        findViewById(R.id.ll_video_vga).setOnClickListener(new VideoSize4x3Listener(this));
    }

    /** Runs a camera parameter task; the engine's camera lives on the main thread here. */
    public void runCameraTask(Runnable task) {
        // Runs the task at once on the calling thread, with no queue and no thread switch.
        task.run();
    }

    /** Closes the open pro list after three idle seconds; a newer task replaces the older one. */
    public void scheduleHideTask(Runnable task) {
        if (pendingHideTask != null) {
            // Only one hide is pending at a time, so opening another list doesn't close it on the
            // old list's schedule.
            mainHandler.removeCallbacks(pendingHideTask);
        }
        pendingHideTask = task;
        mainHandler.postDelayed(task, 3000L);
    }

    /** Applies the saved pro settings (scene, colour, white balance, ISO, focus) to the camera. */
    public class ApplyProSettingsTask implements Runnable {
        @Override
        public void run() {
            // Skipped while the engine holds no camera.
            if (cameraController3.cameraManager.camera != null) {
                cameraController3.setupCameraParameters();
            }
        }
    }

    /**
     * Same behaviour as ApplyProSettingsTask; this and the next subclass only give it other names.
     */
    public class ApplySceneTask extends ApplyProSettingsTask {
    }

    public class ApplyWhiteBalanceTask extends ApplyProSettingsTask {
    }

    /** Hides the ISO list when it is left idle. */
    public class IsoHideTask implements Runnable {
        @Override
        public void run() {
            resetIsoPanel();
            // The hint is shared by every pro list, so each list's hide also hides it.
            hintText.setVisibility(View.INVISIBLE);
        }
    }

    /** Hides the white balance list when it is left idle. */
    public class AppTracker implements Runnable {
        public AppTracker(Object unused) {
        }

        @Override
        public void run() {
            resetWhiteBalancePanel();
            hintText.setVisibility(View.INVISIBLE);
        }
    }

    /** Hides the exposure bar when it is left idle. */
    public class ExposureHideTask implements Runnable {
        @Override
        public void run() {
            resetExposurePanel();
            hintText.setVisibility(View.INVISIBLE);
        }
    }

    /** A touch on the exposure bar: its hide is put off again. */
    public class ExposureTouchTask extends ExposureHideTask {
        public ExposureTouchTask(Object unused) {
        }
    }

    /** Hides the ISO list after a touch on it has gone idle. */
    public class HideTask extends IsoHideTask {
        public HideTask(Object unused) {
        }
    }

    /** Hides the focus list when it is left idle. */
    public class EffectPanel implements Runnable {
        public EffectPanel(Object unused) {
        }

        @Override
        public void run() {
            resetFocusUi();
            hintText.setVisibility(View.INVISIBLE);
        }
    }

    /** Hides the scene list when it is left idle. */
    public class ScenePanel implements Runnable {
        public ScenePanel(Object unused) {
        }

        @Override
        public void run() {
            resetScenePanel();
            hintText.setVisibility(View.INVISIBLE);
        }
    }

    /** A touch on the white balance list: its hide is put off again. */
    public class PreviewTouchTask extends AppTracker {
        public PreviewTouchTask(Object unused) {
            super(unused);
        }
    }

    /** A touch on the scene list: its hide is put off again. */
    public class PreviewPanel extends ScenePanel {
        public PreviewPanel(Object unused) {
            super(unused);
        }
    }

    /** Hides the colour effect list when it is left idle. */
    public class ColorHideTask implements Runnable {
        public ColorHideTask(Object unused) {
        }

        @Override
        public void run() {
            resetProPanel();
            hintText.setVisibility(View.INVISIBLE);
        }
    }

    public void resetIsoPanel() {
        // Each reset unselects its item, puts its icon back, hides its list and turns its label
        // white; CameraParams.reset runs all six.
        isoLayout.setSelected(false);
        isoButton.setImageResource(R.drawable.ic_iso);
        isoList.setVisibility(View.GONE);
        isoLabel.setTextColor(Color.WHITE);
    }

    public void resetWhiteBalancePanel() {
        topBarLayout.setSelected(false);
        whiteBalanceButton.setImageResource(R.drawable.ic_white_balance);
        whiteBalanceList.setVisibility(View.GONE);
        marqueeText.setTextColor(Color.WHITE);
    }

    public void resetExposurePanel() {
        bottomTipLayout.setSelected(false);
        exposureButton.setImageResource(R.drawable.ic_exposure_btn);
        exposureSeekBar2.setVisibility(View.GONE);
        exposureLabel.setTextColor(Color.WHITE);
    }

    public void resetFocusUi() {
        focusLayout.setSelected(false);
        focusButton.setImageResource(R.drawable.ic_focus);
        effectList.setVisibility(View.GONE);
        focusLabel.setTextColor(Color.WHITE);
    }

    public void resetScenePanel() {
        bottomBarLayout.setSelected(false);
        sceneButton.setImageResource(R.drawable.ic_scene);
        sceneList.setVisibility(View.GONE);
        modeNameMarquee.setTextColor(Color.WHITE);
    }

    /** The colour effect list closes (the pro panel's "color" button). */
    public void resetProPanel() {
        colorLayout.setSelected(false);
        colorButton.setImageResource(R.drawable.ic_pro_color);
        colorList.setVisibility(View.GONE);
        colorNameText.setTextColor(Color.WHITE);
    }

    /** The pro panel's lists rebind, so each shows its saved value as selected. */
    public class ProPanel {
        public final OptionsView optionsView = new OptionsView();
    }

    public class OptionsView {
        public void refresh() {
            // Only the ISO, colour and focus lists rebind here; white balance and scene are not
            // part of it.
            cropRecyclerView.notifyDataSetChanged();
            colorAdapter.notifyDataSetChanged();
            filterOptions.notifyDataSetChanged();
        }
    }

    /** The pro panel's state as the mode is entered: every list closed, no hint. */
    public class CameraParams {
        /** The pro lists show the saved values again (the "more" button, once its panel is laid out). */
        public void refresh() {
            proPanel.optionsView.refresh();
        }

        /** The camera reopens for a new ratio: the pro lists close. */
        public void beginUpdate() {
            reset();
        }

        /** The camera reopened: the pro lists show its saved values. */
        public void endUpdate() {
            refresh();
        }

        public void reset() {
            resetIsoPanel();
            resetWhiteBalancePanel();
            resetExposurePanel();
            resetFocusUi();
            resetScenePanel();
            resetProPanel();
            hintText.setVisibility(View.INVISIBLE);
        }
    }

    /** The views that follow the mode: the zoom buttons follow the camera in use. */
    public void refreshModeViews() {
        boolean front = cameraManager.frontCamera;
        // Exactly one zoom button shows: the front one on the front camera, the rear one
        // otherwise.
        focusIndicator.setVisibility(front ? View.VISIBLE : View.GONE);
        rearCameraIcon.setVisibility(front ? View.GONE : View.VISIBLE);
    }

    /** The pro exposure bar spans the camera's exposure compensation, at its current value. */
    public void initBubbleSeekBar() {
        CameraEngine.CameraCapabilities caps = cameraController3.cameraManager.queryCapabilities();
        if (caps == null || !caps.exposureAdjustable) {
            // With no compensation range, the whole exposure item of the pro panel is hidden.
            bottomTipLayout.setVisibility(View.GONE);
            return;
        }
        bottomTipLayout.setVisibility(View.VISIBLE);
        exposureSeekBar2.min = caps.minExposure;
        exposureSeekBar2.max = caps.maxExposure;
        // The new min and max are applied before setProgress, so the progress is placed within the
        // new range.
        exposureSeekBar2.refreshConfig();
        // The camera's current compensation step, used unshifted since the bar spans the camera's
        // own range.
        exposureSeekBar2.setProgress(cameraController3.cameraManager.camera.getParameters().getExposureCompensation());
    }

    /** The front camera's LED light goes off: the flash button, its bar and icons as before. */
    public void resetFlashButton() {
        flashButton.setSelected(false);
        exposureSeekBar.setVisibility(View.GONE);
        beautyIconView.setVisibility(View.GONE);
        colorTempIcon2.setVisibility(View.GONE);
    }

    public boolean isFocusing() {
        return cameraController3.touchFocusActive;
    }

    /** A tap focus's controls go: the exposure bar. */
    public void hideControls() {
        if (autoHideTimerTask != null) {
            // Cancelled and forgotten, so a stale task can't hide the bar after it shows again.
            autoHideTimerTask.cancel();
            autoHideTimerTask = null;
        }
        exposureSeekBar.setVisibility(View.GONE);
    }

    /** The exposure lock is released, and the exposure bar shows unlocked. */
    public void showExposureControls() {
        exposureLockButton.setSelected(false);
        // Toggled only when locked, so this never locks an unlocked exposure.
        if (cameraController3.exposureLocked) {
            cameraController3.toggleExposureLock();
        }
    }

    /** Leaves pro mode: its panel and bar go, the hidden buttons come back, and the camera takes the plain settings. */
    public void exitProMode() {
        settingValues.set(2, "pro_off");
        // Night and collage, marked "useless" while pro mode blocked them, go back to off, not on.
        if (settingValues.get(12).equals("night_useless")) {
            settingValues.set(12, "night_off");
        }
        if (settingValues.get(11).equals("collage_useless")) {
            settingValues.set(11, "collage_off");
        }
        hdrAdapter.notifyDataSetChanged();
        findViewById(R.id.pro_mode).setVisibility(View.GONE);
        controlsLayout.setVisibility(View.GONE);
        // The level button follows beauty and filter again, as in applyBeautyLevel.
        beautyLevelButton.setVisibility(beautyActive || filterActive ? View.VISIBLE : View.INVISIBLE);
        filterButton2.setVisibility(View.VISIBLE);
        stickerButton.setVisibility(View.VISIBLE);
        flashButton.setClickable(true);
        flashButton.setImageResource(getFlashIcons().get(flashMode));
        isBackCamera = false;
        // The camera's parameters are set again now that index 2 reads pro_off.
        new ApplyProSettingsTask().run();
        refreshModeViews();
    }

    /** The more panel's pro item while pro mode is on leaves it. */
    public void restoreProModeState() {
        hideMorePanel();
        exitProMode();
    }

    /**
     * Night scene, the more panel's item 12: while it is on the camera takes the night ISO (the
     * saved preference_photo_night_scene_iso_value) outside pro mode; the mode bar says so.
     */
    public void toggleNightScene() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean on = !settingValues.get(12).equals("night_on");
        // In pro mode night can be turned off but not on; such a tap changes nothing.
        if (isProMode() && on) {
            return;
        }
        settingValues.set(12, on ? "night_on" : "night_off");
        // commit() writes synchronously, so the camera task at the end reads the new value.
        prefs.edit().putBoolean("preference_photo_night_scene", on).commit();
        hdrAdapter.notifyDataSetChanged();
        if (on) {
            hideMorePanel();
            ((TextView) findViewById(R.id.tv_pro_mode)).setText(R.string.more_night_scene);
            controlsLayout.setVisibility(View.VISIBLE);
        } else if (!isFoodEnabled()) {
            controlsLayout.setVisibility(View.GONE);
        }
        new ApplyProSettingsTask().run();
    }

    /** Tapping the sticker already chosen again: the sticker view, if hidden, shows again. */
    public class StickerController {
        public void onReselect() {
            stickerView.setVisibility(View.VISIBLE);
        }
    }

    // The beauty pager, the mode switch (ib_switch_video), the random filter, clear and
    // video size buttons.

    /** The beauty panel's pages: 0 skin, 1 tone, 2 facelift, 3 enlarge (big eyes). */
    public ViewPager beautyPager;
    public View beautyPanel;
    /** The beauty tab shown; the tone tab is isLongPressing and the enlarge tab contrastEnabled. */
    public boolean isSkinSelected = true;
    public boolean isLongPressing;
    public boolean isFaceliftSelected;
    public boolean contrastEnabled;
    /** The shutter, under the name the mode switch uses. */
    public com.camera.function.main.p009ui.module.TakePhotoButton takePhotoButton;
    public ImageView floatingButton;
    public ImageView switchVideoButton;
    /** Set by the random filter; the clear button then scrolls the strip back to its start. */
    public boolean isRecording;
    public String currentFilterName;
    public FilterItem currentFilterItem;

    public void setUpPreviewButtons() {
        takePhotoButton = shutterButton;
        floatingButton = findViewById(R.id.floating_camera_button);
        switchVideoButton = findViewById(R.id.ib_switch_video);
        switchVideoButton.setOnClickListener(new CameraModeSwitchClickListener(this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // The switch keeps the mode in isCollageMode; the shutter and the mode row follow.
                setVideoMode(isCollageMode);
            }
        });
        filterClearButton = findViewById(R.id.iv_filter_clear);
        filterClearButton.setOnClickListener(new ClearStateClickListener(this));
        filterIndicator = findViewById(R.id.v_filter_indicator);
        beautyIndicator = findViewById(R.id.v_beauty_indicator);
        findViewById(R.id.ib_random_filter).setOnClickListener(new RandomFilterClickListener(this));

        beautyPanel = findViewById(R.id.beauty_layout);
        findViewById(R.id.ib_beauty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beautyPanel.getVisibility() == View.VISIBLE) {
                    beautyPanel.setVisibility(View.GONE);
                } else {
                    // Opening the beauty panel closes the filter strip, so the two never show at
                    // once.
                    closeFilterPanel();
                    beautyPanel.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.tv_beauty_skin).setOnClickListener(new BeautySkinClickListener(this));
        findViewById(R.id.tv_beauty_tone).setOnClickListener(new BeautyToneClickListener(this));
        findViewById(R.id.tv_beauty_facelift).setOnClickListener(new BeautyFaceliftClickListener(this));
        findViewById(R.id.tv_beauty_enlarge).setOnClickListener(new BeautyEnlargeClickListener(this));
        beautyPager = findViewById(R.id.vp_beauty);
        // A limit of 3 keeps all four pages alive, so each page's row and its selection survive
        // swiping.
        beautyPager.setOffscreenPageLimit(3);
        beautyPager.setAdapter(new BeautyLevelAdapter());
        beautyPager.addOnPageChangeListener(new BeautyPageChangeListener(this));
        refreshBeautyButtons();
    }

    /** Each page of the beauty pager: the levels 0 (off) to 5; a tap sets that page's level. */
    public class BeautyLevelAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Four pages: skin, tone, facelift and enlarge.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(android.view.ViewGroup container, final int page) {
            final LinearLayout row = new LinearLayout(CameraPreviewActivity.this);
            row.setTag("beauty_page_" + page);
            // Six items, levels 0 to 5, each taking an equal share of the row's width (width 0,
            // weight 1).
            for (int i = 0; i <= 5; i++) {
                final int level = i;
                TextView item = new TextView(CameraPreviewActivity.this);
                item.setText(String.valueOf(level));
                item.setGravity(android.view.Gravity.CENTER);
                item.setTextColor(getResources().getColorStateList(R.color.camera_mode_text));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int j = 0; j < row.getChildCount(); j++) {
                            // Only the tapped item stays selected within this page's row.
                            row.getChildAt(j).setSelected(row.getChildAt(j) == v);
                        }
                        setBeautyPageLevel(page, level);
                    }
                });
                row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            container.addView(row);
            // The row itself is the page's key, matching the identity test in isViewFromObject.
            return row;
        }

        @Override
        public void destroyItem(android.view.ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * A level picked on a beauty page: skin is the renderer's beauty level, tone its filter level
     * (kept in screenHeight, which the compare button restores); the facelift and big-eye levels
     * are the preferences the controller's face hint reads.
     */
    public void setBeautyPageLevel(int page, int level) {
        if (page == 0) {
            applyBeautyLevel(level);
        } else if (page == 1) {
            screenHeight = level;
            cameraManager.setFilterLevel(level);
        } else {
            // Page 2 stores the facelift level, any other page the big-eye level; apply() writes
            // in the background.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(page == 2
                    ? "preference_beauty_facelift_level" : "preference_beauty_bigeyes_level", level).apply();
        }
    }

    /** The beauty tabs show which page is open. */
    public void refreshBeautyButtons() {
        findViewById(R.id.tv_beauty_skin).setSelected(isSkinSelected);
        findViewById(R.id.tv_beauty_tone).setSelected(isLongPressing);
        findViewById(R.id.tv_beauty_facelift).setSelected(isFaceliftSelected);
        findViewById(R.id.tv_beauty_enlarge).setSelected(contrastEnabled);
    }

    public boolean isMorePanelShowing() {
        return moreButton.isSelected();
    }

    public void hideCollageBackground() {
        findViewById(R.id.rl_collage_bg).setVisibility(View.GONE);
    }

    /** The night scene puts no layout over the preview (its mode bar is the pro mode's): nothing to hide. */
    public void hideNightLayout() {
    }

    /** The saved flash mode goes back on the camera, when the camera in use has it. */
    public void restoreFlashMode() {
        new app.camera.listeners.CameraUpdateRunnable(this).run();
    }

    /** The more button comes back after a recording or an effect hid it. */
    public void enableMoreButton() {
        moreButton.setVisibility(View.VISIBLE);
    }

    public boolean isStickerVisible() {
        return stickerView.getVisibility() == View.VISIBLE;
    }

    /**
     * The size button shows the video size saved for the camera in use, with the engine's
     * defaults by the phone's memory.
     */
    public void updateVideoSizeIcons() {
        long memory = CameraApplication.getCachedMemoryMb();
        // Defaults by memory: up to 1024 MB gives VGA on either camera; above that the front gets
        // HD, and the rear HD up to 2048 MB and FHD beyond, e.g. 3072 MB on the rear gives
        // "video_size_fhd".
        String size = cameraManager.frontCamera
                ? PreferenceManager.getDefaultSharedPreferences(this).getString("front_camera_video_size", memory <= 1024L ? "video_size_vga" : "video_size_hd")
                : PreferenceManager.getDefaultSharedPreferences(this).getString("rear_camera_video_size", memory <= 1024L ? "video_size_vga" : memory <= 2048L ? "video_size_hd" : "video_size_fhd");
        int[] icons = {R.drawable.ic_video_uhd, R.drawable.ic_video_fhd, R.drawable.ic_video_hd, R.drawable.ic_video_1_1, R.drawable.ic_video_vga};
        int index = Arrays.asList("video_size_uhd", "video_size_fhd", "video_size_hd", "video_size_1_1").indexOf(size);
        // VGA and any unknown value give indexOf -1, which maps to the last icon, index 4.
        currentSizeIcon.setImageResource(icons[index == -1 ? 4 : index]);
    }

    /** The size panel offers 4K only for the rear camera; the front camera's sizes have none. */
    public void updateLayoutVisibility() {
        findViewById(R.id.ll_video_uhd).setVisibility(cameraManager.frontCamera ? View.GONE : View.VISIBLE);
    }

    /**
     * The clear button: the filter goes back to none, and the strip's mark, the filter button and
     * the filter indicator with it.
     */
    public void resetFilterState() {
        cameraManager.setFilterType(FilterType.NONE);
        filterActive = false;
        filterSelected = false;
        currentStoreFilter = null;
        currentStoreFilterType = null;
        // The strip's positions follow the enum's order, so NONE's ordinal is its position.
        filterAdapter.setSelectedPosition(FilterType.NONE.ordinal());
        filterButton.setImageResource(R.drawable.selector_filter);
        filterIndicator.setVisibility(View.INVISIBLE);
        filterClearButton.setVisibility(View.INVISIBLE);
        // Clearing the filter may free a blocked HDR setting.
        updateHdrSetting();
    }
    // ---- the sticker tabs and the online effect lists ----

    /** The sticker panel's tab row (StickerTabAdapter); its tabs switch the lists below. */
    public RecyclerView filterRecyclerView2;
    public app.camera.listeners.StickerTabAdapter stickerTabAdapter;
    /** The effect tabs' lists (tabs 0 to 6), shown in place of the stickers' list (emojiList). */
    public View scrollView;
    public RecyclerView contentList;
    /** The row over the effect list that tab 1 shows. */
    public View sceneRecyclerView;
    public View beautyLayout;
    /** A downloaded sticker tab's folder (tabs 8 and 9) and its stickers. */
    public java.io.File outputFile;
    public ArrayList<String> emojiPaths = new ArrayList<>();
    /** Tab 0: "delete", the folders of the downloaded online effects, "null" up to 20. */
    public ArrayList<String> photoPaths = new ArrayList<>();
    public app.effect.download.EffectAdapter photoHelper;
    /** Tab 1's bundled effects and its row. */
    public app.effect.download.EffectAdapter emojiAdapter;
    public app.effect.download.EffectAdapter cameraController2;
    public app.effect.download.OnlineEffectAdapter2 cameraSettings;
    public app.effect.download.OnlineEffectAdapter blurController;
    public app.effect.download.GlassesAdapter filterAdapter2;
    public app.effect.download.SceneAdapter decorAdapter;
    public app.effect.download.FrameEffectAdapter beautyAdapter;

    /** The sticker panel's tab row and the effect lists of its tabs. */
    public void setUpStickerTabs() {
        scrollView = findViewById(R.id.ll_effect_lists);
        sceneRecyclerView = findViewById(R.id.fl_scene_row);
        beautyLayout = findViewById(R.id.fl_beauty_layout);
        contentList = findViewById(R.id.effect_list);
        contentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Tab 0's adapter shares photoPaths, so filling that list and notifying the adapter
        // updates the tab.
        photoHelper = new app.effect.download.EffectAdapter(this, photoPaths);
        photoHelper.listener = new app.camera.listeners.PreviewCallbackAdapter(this);
        emojiAdapter = new app.effect.download.EffectAdapter(this, new ArrayList<String>());
        cameraController2 = new app.effect.download.EffectAdapter(this, new ArrayList<String>());
        cameraSettings = new app.effect.download.OnlineEffectAdapter2(this);
        blurController = new app.effect.download.OnlineEffectAdapter(this);
        filterAdapter2 = new app.effect.download.GlassesAdapter(this);
        decorAdapter = new app.effect.download.SceneAdapter(this);
        beautyAdapter = new app.effect.download.FrameEffectAdapter(this);
        filterRecyclerView2 = findViewById(R.id.sticker_tab_list);
        filterRecyclerView2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerTabAdapter = new app.camera.listeners.StickerTabAdapter(this);
        // refreshStickerTab switches panels through this callback.
        stickerTabAdapter.callback = new app.camera.listeners.PreviewModeSwitcher(this);
        filterRecyclerView2.setAdapter(stickerTabAdapter);
    }

    public boolean isMorePanelShown() {
        return moreButton.isSelected();
    }

    /** Before the sticker panel opens: the filter strip closes. */
    public void closePanels() {
        closeFilterPanel();
    }

    /** An effect goes on: the gallery thumbnail's saving spinner goes. */
    public void resetGalleryPending() {
        highlightGallery(false);
    }

    /** An effect goes on: the beauty panel's face lists lose their selection (the build has none). */
    public void resetBeautyLevels() {
    }

    // ---- the compare button's effect lines ----

    /**
     * An effect waiting to go on in place of the current one when the compare button is released
     * (nothing sets it, so the current effect is restored).
     */
    public EffectRegistry.EffectInfo pendingFilter;
    /** The face mode handed to the renderer's face tracker (capped at 5 by the compare button). */
    public int cameraMode;
    // ---- the shutter (TakePhotoButton): tap, long-press record or burst, drag zoom ----
    /** Set while nothing may start from a long press on the shutter. */
    public boolean longPressBlocked;
    /** A burst from a long press ("long_press_take_pictures") runs; beautyIndex counts its shots on beautyLabel. */
    public boolean isBurstShooting;
    public int beautyIndex;
    public TextView beautyLabel;
    /** The ring that grows round the shutter as a long-press recording starts (one view, three names). */
    public View progressBar;
    public View recordAnimView;
    public View recordRingView;
    /** The cover over the preview while the camera reopens for a long-press recording. */
    public View filterContainer;
    /** The gallery button's image; while recording it shows pause or resume (ShootButtonListener). */
    public ImageView avatarImageView;
    /** Cleared on every gallery click, then filled with the media store's images and videos, newest first. */
    public final java.util.ArrayList<String> stickerNames = new java.util.ArrayList<>();
    /** The recording time's blinking while paused. */
    public android.animation.ObjectAnimator recordAnimator;
    /** False while the gallery is collapsed: a click only tells that the media is being generated. */
    public boolean isExpanded = true;
    public java.util.TimerTask galleryHideTask;
    public boolean controlsHidden;
    public int shutterClickCount;
    public long lastTapTime;
    /** Message 275: the long press held on past the ring's growth, the recording starts. */
    public final Handler countdownHandler2 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Any other message is ignored.
            if (msg.what == 275) {
                startVideoRecording();
            }
        }
    };
    /** Message 0: one shot of the burst, then the next while the shutter is held. */
    public final Handler burstHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Checked on each message, so clearing isBurstShooting ends the burst at the next tick
            // without removing the queued message.
            if (msg.what == 0 && isBurstShooting) {
                capturePhoto();
                // The count rises with each shot (1, 2, 3, ...) and shows over the shutter.
                beautyLabel.setText(String.valueOf(++beautyIndex));
                beautyLabel.setVisibility(View.VISIBLE);
                // About three shots a second: the next is queued 300 ms after this one.
                sendEmptyMessageDelayed(0, 300L);
            }
        }
    };

    public void setUpShutter() {
        progressBar = findViewById(R.id.video_progress);
        // One ring view under three names; the overlay and the thumbnail are given second names
        // below in the same way.
        recordAnimView = progressBar;
        recordRingView = progressBar;
        filterContainer = captureFlashOverlay;
        avatarImageView = galleryThumbnail;
        galleryThumbnail.setOnClickListener(new app.camera.listeners.ShootButtonListener(this));
        beautyLabel = findViewById(R.id.take_photo_count);
        shutterButton.setOnClickListener(new app.camera.listeners.TakePhotoListener(this));
        shutterButton.setOnLongClickListener(new app.camera.listeners.TakePhotoTouchListener(this));
        // The touch listener sees every event first; an event it consumes never reaches the click
        // or long-click listeners.
        shutterButton.setOnTouchListener(new app.camera.listeners.TakePhotoListener2(this));
        // A drag on the shutter goes to ZoomListener.
        shutterButton.setScrollListener(new app.camera.listeners.ZoomListener(this));
    }

    public boolean isFilterPanelShown() {
        return filterMode;
    }

    public boolean isStickerPanelShown() {
        return stickerLayout != null && stickerLayout.getVisibility() == View.VISIBLE;
    }

    public void hideStickerPanel() {
        stickerLayout.setVisibility(View.GONE);
    }

    /** Before a tap's photo or a long press: the "more" panel closes. */
    public void hidePopups() {
        if (isMorePanelShown()) {
            hideMorePanel();
        }
    }

    /** A long press captures: the shutter can't be dragged to zoom until it ends (resetProgress). */
    public void prepareCapture() {
        CameraApplication.isCapturing = true;
    }

    /** The record ring of the layout grows before a long-press recording starts. */
    public boolean useRecordAnimation() {
        // True once setUpShutter has found the ring view.
        return recordAnimView != null;
    }

    /** While the shutter is dragged to zoom, the top and bottom controls go (the release brings them back). */
    public void resetCameraIcons() {
        // INVISIBLE, not GONE, so the preview's layout doesn't shift during the zoom.
        topControls.setVisibility(View.INVISIBLE);
        bottomControls.setVisibility(View.INVISIBLE);
        // The zoom hides the gallery button: it shows again a second after the last zoom step
        // (the gallery button's click cancels that as it opens the productions).
        if (galleryHideTask != null) {
            galleryHideTask.cancel();
        }
        galleryHideTask = new java.util.TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's thread, so the views are shown through
                // runOnUiThread.
                runOnUiThread(new app.camera.listeners.ShowPreviewViewsRunnable(CameraPreviewActivity.this));
            }
        };
        timer.schedule(galleryHideTask, 1000L);
    }

    /** The long press ends: the record ring goes and the shutter can be dragged again. */
    public void resetProgress() {
        // The growth is cancelled first, so it can't set a scale after this reset.
        progressBar.animate().cancel();
        progressBar.setScaleX(1f);
        progressBar.setScaleY(1f);
        progressBar.setVisibility(View.GONE);
        CameraApplication.isCapturing = false;
    }

    /** The long press ends: its recording stops and is saved (nothing when none started). */
    public void stopIdleTimer() {
        stopVideoRecording();
    }

    /** The long press had turned the engine to video (ShowFocusRunnable) from photo mode. */
    public boolean checkResolutionSelected() {
        // True when the engine is in video (isCollageMode) while the screen's mode is still photo,
        // as after a long press in photo mode.
        return isCollageMode && !isVideoMode;
    }
}
