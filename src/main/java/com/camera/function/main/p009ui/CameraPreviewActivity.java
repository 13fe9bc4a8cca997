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
import app.camera.listeners.CollageBackgroundClickListener;
import app.camera.listeners.FilterAdapter;
import app.camera.listeners.FlashToggleListener;
import app.camera.listeners.IconStickerAdapter;
import app.camera.listeners.PreviewListItemListener;
import app.camera.listeners.StickerAdapter;
import app.camera.listeners.SwitchCameraClickListener;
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
        void onOffsetChanged(int offset);
    }

    /**
     * Follows the device's turn, snapped to 0, 90, 180 or 270 degrees; photos and videos are
     * turned by it.
     */
    public static class OrientationHelper extends OrientationEventListener {
        public int orientation;

        public OrientationHelper(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int degrees) {
            if (degrees != ORIENTATION_UNKNOWN) {
                orientation = ((degrees + 45) / 90 * 90) % 360;
            }
        }
    }

    public static CameraPreviewActivity instance;
    public static boolean isPreviewReady;
    public static boolean isVideoMode;
    public static boolean isCollageMode;
    public static boolean isRecordingVideo;
    public static boolean isRecordPaused;
    public static boolean isPauseRecordPending;
    public static boolean modeSwitchEnabled = true;
    public static double screenRatio;
    public static double aspectRatio;
    public static int enterProductionActivityCount;
    public static String lastPhotoPath;
    /** The bounds of the last focus ring, in preview pixels; a tap inside them takes the photo. */
    public static float focusLeft;
    public static float focusTop;
    public static float focusRight;
    public static float focusBottom;

    public SpreadGLSurfaceView glSurfaceView;
    public CameraController cameraController3;
    public CameraRenderer cameraManager;
    public StorageHelper cameraHandler;
    public OrientationHelper orientationHelper;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler countdownHandler = new Handler(Looper.getMainLooper());

    /**
     * The states of the "more" panel, by index: settings, hdr, pro, grid, touch, timer, sound,
     * vignette, tilt shift, reduction, food, collage, night; each as name_state.
     */
    public List<String> settingValues;

    public ImageView shutterButton;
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

    public String flashMode = "flash_off";
    public String focusMode;
    public final RectF focusRect = new RectF();
    public boolean recording;
    public boolean captureInProgress;
    public boolean isCountingDown;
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

    public final BroadcastReceiver cameraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("show_camera_preview".equals(action)) {
                isPreviewReady = true;
            } else if ("is_not_support_flash".equals(action)) {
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
        aspectRatio = screenRatio;
        cameraHandler = new StorageHelper(this);
        settingValues = readSettingValues();

        glSurfaceView = findViewById(R.id.gl_surface_view);
        shutterButton = findViewById(R.id.iv_shutter);
        galleryThumbnail = findViewById(R.id.iv_gallery);
        galleryProgress = findViewById(R.id.pb_gallery);
        flashButton = findViewById(R.id.iv_flash);
        switchCameraButton = findViewById(R.id.ib_switch_camera);
        moreButton = findViewById(R.id.iv_more);
        recordButton = findViewById(R.id.ll_mode);
        ratioButton = findViewById(R.id.ib_collage);
        autoCollageButton = findViewById(R.id.ib_auto_collage);
        bottomControls = findViewById(R.id.ll_bottom_controls);
        controlsLayout = bottomControls;
        topControls = findViewById(R.id.ll_top_controls);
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
                if (fromUser) {
                    cameraController3.cameraManager.setExposureCompensation(progress + exposureMin);
                    mainHandler.removeCallbacks(hideExposureTask);
                    mainHandler.postDelayed(hideExposureTask, 3000L);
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
                glSurfaceView.setTranslationY(-offset);
            }
        });
        cameraController3 = new CameraController(this, glSurfaceView);
        cameraManager = cameraController3.renderer;
        cameraController3.tapListener = new CameraActivityHolder(this);
        cameraController3.swipeListener = new CameraActivityHolder2(this);
        cameraManager.saveCallback = new ResultCallback() {
            @Override
            public void onResult(String result) {
                onVideoSaved(result);
            }
        };
        orientationHelper = new OrientationHelper(this);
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
        setVideoMode(isVideoMode);
        ratioButton.setOnClickListener(new CollageBackgroundClickListener(this));
        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));
        getSupportFragmentManager().beginTransaction().add(R.id.rl_collage_bg, new CollageFragment()).commitNow();

        filterButton = findViewById(R.id.iv_filter);
        beautyLevelButton = findViewById(R.id.iv_beauty_level);
        beautyLevelButton.setOnTouchListener(new CompareTouchListener(this));
        filterPanel = findViewById(R.id.fl_filter_panel);
        bottomContainer = findViewById(R.id.fl_bottom_container);
        filterRecycler = findViewById(R.id.rv_filter);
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
        emojiList = findViewById(R.id.rv_emoji);
        emojiList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ArrayList<String> stickerAssets = new ArrayList<>();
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
        setUpStickerTabs();
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        moreList.setLayoutManager(new androidx.recyclerview.widget.GridLayoutManager(this, 5));
        hdrAdapter = new MoreAdapter(this, settingValues);
        hdrAdapter.clickHandler = new CameraPreviewClickActions(this);
        moreList.setAdapter(hdrAdapter);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreButton.isSelected()) {
                    hideMorePanel();
                } else {
                    hideHint();
                    findViewById(R.id.rl_more).setVisibility(View.VISIBLE);
                    moreButton.setSelected(true);
                }
            }
        });
        vignetteSeekBar = findViewById(R.id.sb_vignette);
        vignetteSeekBar.setOnSeekBarChangeListener(new VignetteSeekListener(this));

        IntentFilter filter = new IntentFilter();
        filter.addAction("show_camera_preview");
        filter.addAction("is_not_support_flash");
        filter.addAction("close_gallery_animation");
        LocalBroadcastManager.getInstance(this).registerReceiver(cameraReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        orientationHelper.enable();
        // The settings screen may have changed the grid, timer or sound: the panel's list takes
        // the fresh values in place, so the adapter keeps reading the same list.
        List<String> values = readSettingValues();
        for (int i : new int[]{3, 5, 6}) {
            settingValues.set(i, values.get(i));
        }
        hdrAdapter.notifyDataSetChanged();
        cameraController3.onResume();
        cameraController3.cameraManager.setFlashMode(flashMode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recording) {
            stopVideoRecording();
        }
        countdownHandler.removeCallbacksAndMessages(null);
        isCountingDown = false;
        timerEndTime = 0;
        isPreviewReady = false;
        orientationHelper.disable();
        cameraController3.paused = true;
        glSurfaceView.onPause();
        cameraController3.cameraManager.stopPreview();
        cameraController3.cameraManager.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cameraReceiver);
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
        return new ArrayList<>(Arrays.asList("settings_off", "hdr_off", "pro_off",
                "grid_" + grid.substring(grid.lastIndexOf('_') + 1),
                "touch_off",
                "timer_" + timer + "s",
                prefs.getBoolean("preference_shutter_sound", false) ? "sound_on" : "sound_off",
                "vignette_off", "tilt_shift_off", "reduction_off", "food_off", "collage_off", "night_off"));
    }

    public Map<String, Integer> getFlashIcons() {
        Map<String, Integer> icons = new HashMap<>();
        icons.put("flash_off", R.drawable.ic_flash_off);
        icons.put("flash_auto", R.drawable.ic_flash_auto);
        icons.put("flash_on", R.drawable.ic_flash_on);
        icons.put("flash_torch", R.drawable.ic_flash_torch);
        return icons;
    }

    public void setVideoMode(boolean video) {
        if (recording) {
            return;
        }
        isVideoMode = video;
        photoModeText.setSelected(!video);
        videoModeText.setSelected(video);
        shutterButton.setImageResource(video ? R.drawable.ic_record : R.drawable.ic_take_photo);
    }

    /** A vertical swipe: 1 (up) and 2 (down) both move to the other of photo and video. */
    public void switchMode(int direction) {
        setVideoMode(!isVideoMode);
    }

    /**
     * The shutter: in video mode it starts or stops the recording; in photo mode it takes the
     * photo, after the countdown of the timer setting if one is set.
     */
    public void takePicture() {
        if (!isPreviewReady) {
            return;
        }
        if (isVideoMode) {
            if (recording) {
                stopVideoRecording();
            } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                requestAudioPermission();
            } else {
                startVideoRecording();
            }
            return;
        }
        if (isCountingDown) {
            return;
        }
        String timer = settingValues.get(5);
        int seconds = Integer.parseInt(timer.substring(timer.indexOf('_') + 1, timer.length() - 1));
        if (seconds > 0) {
            isCountingDown = true;
            timerEndTime = System.currentTimeMillis() + seconds * 1000L;
            countdownHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isCountingDown = false;
                    capturePhoto();
                }
            }, seconds * 1000L);
        } else {
            capturePhoto();
        }
    }

    public void capturePhoto() {
        if (!isPreviewReady || cameraController3.cameraManager.camera == null) {
            return;
        }
        cameraController3.cameraManager.scheduleCapture();
    }

    public void requestAudioPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
    }

    public void startVideoRecording() {
        recording = true;
        isRecordingVideo = true;
        isRecordPaused = false;
        isPauseRecordPending = false;
        shutterButton.setImageResource(R.drawable.ic_record_end);
        cameraController3.startVideoRecording();
    }

    public void stopVideoRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        isRecordPaused = false;
        isPauseRecordPending = false;
        shutterButton.setImageResource(R.drawable.ic_record);
        cameraController3.stopVideoRecording();
    }

    /** Before the recorder starts: the controls that cannot change during a recording go. */
    public void prepareVideoRecording() {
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
        Intent intent = new Intent(this, ShowVideoActivity.class);
        intent.putExtra("saved_media_file", path);
        startActivity(intent);
    }

    /** While a photo or video is being saved, the gallery thumbnail shows a spinner. */
    public void highlightGallery(final boolean saving) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                galleryProgress.setVisibility(saving ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void onPhotoSaved(Bitmap thumbnail) {
        galleryThumbnail.setImageBitmap(thumbnail);
        lastVideoPath = null;
    }

    /** A white flash over the preview as the shutter fires. */
    public void showCaptureFlashOverlay() {
        captureFlashOverlay.setAlpha(1.0f);
        captureFlashOverlay.setVisibility(View.VISIBLE);
        captureFlashOverlay.animate().alpha(0.0f).setDuration(300L).withEndAction(new Runnable() {
            @Override
            public void run() {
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
        centerText.animate().alpha(0.0f).setStartDelay(1000L).setDuration(300L).start();
    }

    /** Turns to the other camera; the renderer reopens the device and the preview follows. */
    public void switchCamera(int unused) {
        if (recording) {
            return;
        }
        new app.camera.capture.MirrorToggleTask(cameraManager).run();
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("preference_default_camera", cameraManager.frontCamera ? "default_front_camera" : "default_rear_camera")
                .apply();
        cameraController3.cameraManager.setFlashMode(cameraManager.frontCamera ? "flash_off" : flashMode);
    }

    public void hideHint() {
        centerText.setVisibility(View.GONE);
    }

    public void dismissHints() {
        hideHint();
    }

    public boolean isHdrOn() {
        return settingValues.get(1).equals("hdr_on");
    }

    public boolean isProMode() {
        return settingValues.get(2).equals("pro_on");
    }

    public boolean isTiltShiftOn() {
        return settingValues.get(8).equals("tilt_shift_on");
    }

    public boolean isLensActive() {
        return settingValues.get(8).equals("tilt_line_shift");
    }

    public boolean isFoodEnabled() {
        return settingValues.get(10).equals("food_on");
    }

    public boolean isTimerCounting() {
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
        return stickerView != null && stickerView.getVisibility() == View.VISIBLE && !stickerView.getBank().isEmpty();
    }

    public boolean isPanelOpen() {
        return filterMode || moreButton.isSelected()
                || (settingsPanel != null && settingsPanel.getVisibility() == View.VISIBLE);
    }

    public void hideMorePanel() {
        moreButton.setSelected(false);
        findViewById(R.id.rl_more).setVisibility(View.GONE);
    }

    /** HDR takes a bracketed burst, which needs a camera that can shift its exposure. */
    public boolean isHdrSupported() {
        return cameraController3.exposureAdjustable;
    }

    /** HDR cannot join a colour filter: turning HDR on takes the filter off. */
    public void resetHdrOptions() {
        if (filterActive) {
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
        if (isTiltShiftOn() || isLensActive()) {
            settingValues.set(8, "tilt_shift_off");
            cameraController3.showRadialBlur(false);
            hdrAdapter.notifyDataSetChanged();
        }
    }

    /** Leaves reduction: the sticker button and the bottom bar come back. */
    public void disableReduction() {
        if (isCollageFixed) {
            isCollageFixed = false;
            settingValues.set(9, "reduction_off");
            stickerButton.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            hdrAdapter.notifyDataSetChanged();
        }
    }

    /** Food mode (item 10) warms the colours through the renderer's white balance pass. */
    public void enableFoodMode() {
        settingValues.set(10, "food_on");
        cameraManager.setWhiteBalanceEnabled(true);
        hdrAdapter.notifyDataSetChanged();
        hideMorePanel();
    }

    public void disableFoodMode() {
        settingValues.set(10, "food_off");
        cameraManager.setWhiteBalanceEnabled(false);
        hdrAdapter.notifyDataSetChanged();
    }

    public void setRatio4x3() {
        applyPreviewRatio("4x3", 0);
    }

    public void closeFilterPanel() {
        filterMode = false;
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
        beautyLevelButton.setVisibility(beautyActive || filterActive ? View.VISIBLE : View.INVISIBLE);
        updateHdrSetting();
    }

    /**
     * Tilt-shift, the "more" panel's item 8, on or off: the renderer's blur slot and the focus
     * circle follow the setting.
     */
    public void toggleTiltShift() {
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
        if (caps == null || !caps.exposureAdjustable) {
            return;
        }
        exposureMin = caps.minExposure;
        exposureSeekBar.setMax(caps.maxExposure - caps.minExposure);
        exposureSeekBar.setProgress(cameraController3.cameraManager.camera.getParameters().getExposureCompensation() - caps.minExposure);
        exposureSeekBar.setVisibility(View.VISIBLE);
        mainHandler.removeCallbacks(hideExposureTask);
        mainHandler.postDelayed(hideExposureTask, 3000L);
    }

    public final Runnable hideExposureTask = new Runnable() {
        @Override
        public void run() {
            exposureSeekBar.setVisibility(View.GONE);
        }
    };

    /**
     * HDR cannot join a filter or beauty effect: while one is on the HDR setting is unusable,
     * and the engine's burst follows the setting.
     */
    public void updateHdrSetting() {
        if (filterActive || beautyActive) {
            if (isHdrOn()) {
                settingValues.set(1, "hdr_useless");
            }
        } else if (settingValues.get(1).equals("hdr_useless")) {
            settingValues.set(1, "hdr_off");
        }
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
    public void applyPreviewRatio(String ratio, int unused) {
        collageEnabled = false;
        cameraController3.setCollageFlag(0);
        String key = cameraManager.frontCamera ? "front_camera_resolution" : "rear_camera_resolution";
        String resolution = ratio.equals("fs") ? " " : null;
        CameraEngine.CameraCapabilities caps = cameraController3.cameraManager.queryCapabilities();
        if (!ratio.equals("fs") && caps != null && caps.pictureSizes != null) {
            int best = 0;
            for (android.hardware.Camera.Size size : caps.pictureSizes) {
                String name = size.width + " " + size.height;
                if (getAspectRatioName(name).equals(ratio) && size.width * size.height > best) {
                    best = size.width * size.height;
                    resolution = name;
                }
            }
        }
        if (resolution != null) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(key, resolution).commit();
            cameraController3.onResume();
        }
    }

    /**
     * A collage grid ("1x2", "2x1", "2x2", "1x3", "3x1", "3x3"): the preview shows the cell of
     * collage type 1 to 6 that each shot fills.
     */
    public void applyCollageLayout(String layout) {
        collageEnabled = true;
        cameraController3.setCollageFlag(Arrays.asList("1x2", "2x1", "2x2", "1x3", "3x1", "3x3").indexOf(layout) + 1);
    }

    // ---- Issue 17d: the frame, glasses and scene effects (the effect engine's state) ----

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
            JSONObject params = new JSONObject(Analytics.readStreamText(new FileInputStream(new File(path, "params.txt"))));
            if (params.has("filterlist")) {
                effect = new SceneController(new File(path).getName(), Analytics.loadFilterParams(path));
            } else if (params.has("itemList")) {
                effect = new FileSourceGroup(path, Analytics.loadItemListParams(path));
            } else {
                effect = new DefaultImageProcessor();
            }
        } catch (IOException | JSONException e) {
            effect = new DefaultImageProcessor();
        }
        effect.hostActivity = this;
        return effect;
    }

    /** The effect is handed to the renderer, which takes it on its GL thread. */
    public void bindOverlay(ImageEffect effect) {
        if (cameraHolder == null) {
            cameraHolder = new ModeController(this, cameraManager);
        }
        currentOverlayEffect = effect;
        cameraHolder.bindPreview(effect);
    }

    /** The current effect is taken off: the 'none' effect goes on the preview. */
    public void resetStickerState() {
        currentFilterB = null;
        isShooting = false;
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
        filterAdapter2.listener = new app.camera.listeners.GlassesEffectListener(this);
        beautyAdapter.listener = new app.camera.listeners.FrameEffectListener(this);
        decorAdapter.listener = new app.camera.listeners.SceneSelectCallback(this);
        blurController.listener = new app.camera.listeners.SummerEffectSelectListener(this);
        cameraSettings.listener = new app.camera.listeners.EffectSelectListener(this);
    }

    // ---- end of issue 17d ----

    /** Tapping the sticker already chosen again: the sticker view, if hidden, shows again. */
    public class StickerController {
        public void onReselect() {
            stickerView.setVisibility(View.VISIBLE);
        }
    }

    // ---- Issue 17e: the sticker tabs and the online effect lists ----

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
    /** Tab 1's bundled effects and its row: their lists' classes are not in the first commit. */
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
        contentList = findViewById(R.id.rv_effect_content);
        contentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photoHelper = new app.effect.download.EffectAdapter(this, photoPaths);
        photoHelper.listener = new app.camera.listeners.PreviewCallbackAdapter(this);
        emojiAdapter = new app.effect.download.EffectAdapter(this, new ArrayList<String>());
        cameraController2 = new app.effect.download.EffectAdapter(this, new ArrayList<String>());
        cameraSettings = new app.effect.download.OnlineEffectAdapter2(this);
        blurController = new app.effect.download.OnlineEffectAdapter(this);
        filterAdapter2 = new app.effect.download.GlassesAdapter(this);
        decorAdapter = new app.effect.download.SceneAdapter(this);
        beautyAdapter = new app.effect.download.FrameEffectAdapter(this);
        filterRecyclerView2 = findViewById(R.id.rv_sticker_tab);
        filterRecyclerView2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerTabAdapter = new app.camera.listeners.StickerTabAdapter(this);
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

    // ---- end of issue 17e ----
}
