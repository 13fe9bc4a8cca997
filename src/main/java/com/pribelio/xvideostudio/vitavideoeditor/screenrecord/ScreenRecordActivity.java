/*
 * Runs the screen-recording page: the user picks full-screen or floating-window recording, the
 * activity binds ScreenRecordService, asks the system for screen-capture consent, and configures
 * the service with the cached display size before starting or stopping it. Full-screen recording
 * plays a three-second countdown, sends the app home and posts a stop notification. Window
 * recording instead opens a draggable overlay with start, stop, settings and close controls. The
 * flags isServiceBound, isProjectionReady and isRecording, plus the floatWindowManager/floatView
 * pair, decide what each tap does. Local broadcasts report stops, errors and edit requests back,
 * and a settings panel stores quality, bitrate and frame-rate tick indices in default shared
 * preferences.
 */
package com.pribelio.xvideostudio.vitavideoeditor.screenrecord;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.camera.listeners.Analytics;
import app.video.editor.feature.screenrecord.AdFailureListener;
import app.video.editor.feature.screenrecord.DialogDismissListener;
import app.video.editor.feature.screenrecord.NativeAdInflater;
import app.video.editor.feature.screenrecord.NotificationSettingsClickListener;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import com.base.common.ShareActivity;
import com.blankj.utilcode.util.PermissionUtils;
import app.music.model.toast.ToastUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.umeng.analytics.MobclickAgent;
import app.network.NetworkUtils;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import app.ads.loader.AdShownFlag;
import app.ads.loader.AdUnitIds;
import app.ads.loader.InterstitialLoader;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.List;
import com.blankj.utilcode.util.SizeUtils;
import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Serves as its own click listener for the page buttons, and every page tap goes through onClick
 * by view id. The floating overlay's controls get their own anonymous listeners in
 * showFloatWindow, and those share the same fields and handlers as the page buttons.
 */
public class ScreenRecordActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView notificationButton;
    /**
     * Becomes true only inside the delayed start runnables and the overlay start paths. It becomes
     * false on every stop path, on an error broadcast and on service disconnect. The back key and
     * back button read it to send the app home instead of finishing.
     */
    public boolean isRecording = false;
    public ImageView screenRecordIcon;
    public TextView screenRecordText, countdownText;
    public LinearLayout backButton, screenRecordButton, windowRecordButton;
    public ImageView windowRecordIcon,settingsButton;
    public TextView windowRecordText;

    public WindowManager windowManager;
    public View settingsView;
    public Dialog settingsDialog;
    public TextView okText;
    public ImageView qualityDefaultIcon, bitrateDefaultIcon, fpsDefaultIcon;
    public IndicatorSeekBar qualitySeekBar, bitrateSeekBar, fpsSeekBar;

    public MediaProjectionManager projectionManager;
    public ScreenRecordService recordService;
    public NotificationManager notificationManager;
    public MediaProjection mediaProjection;
    public DisplayMetrics displayMetrics;

    /**
     * Set by the two record buttons just before the permission and bind ladder. onActivityResult
     * reads it to choose between opening the overlay and running the countdown start.
     */
    public boolean windowRecordRequested;
    /**
     * Chooses the settings panel form in showSettingsDialog and in its OK handler. The page gear
     * sets it false and the overlay gear sets it true.
     */
    public boolean floatWindowMode;
    public View floatView;
    public LinearLayout startRecordLayout;
    public LinearLayout stopRecordLayout;
    public FrameLayout hideRecordLayout;
    public ImageView startButton;
    public ImageView settingButton;
    public ImageView closeButton,stopButton;
    public WindowManager.LayoutParams floatLayoutParams;
    public WindowManager floatWindowManager;
    public WindowManager.LayoutParams settingsLayoutParams;
    /**
     * A value of -1 means no drag is in progress. ACTION_MOVE re-seeds from the current raw
     * position when it sees a negative value instead of moving the window.
     */
    public float touchX = -1, touchY = -1;
    public TextView recordTimeText, hideRecordTimeText;
    /**
     * Starts at -1000 so that the first timer message, which adds 1000 before formatting, shows
     * zero: -1000 + 1000 = 0, and the next tick shows 1000. Every stop and error path puts it back
     * to -1000.
     */
    public long recordElapsedMillis = -1000;
    // Ticks every second while recording from the floating window
    public Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message 0 posts the next one a second later, so the clock keeps running until a
            // stop, error or teardown path calls removeCallbacksAndMessages(null).
            if (msg.what == 0) {
                recordElapsedMillis += 1000;
                // Both the expanded and the collapsed time labels are written on every tick, so
                // either form shows the same time when the user switches between them.
                recordTimeText.setText(MediaUtils.formatDuration(recordElapsedMillis));
                hideRecordTimeText.setText(MediaUtils.formatDuration(recordElapsedMillis));
                timerHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
    // Collapses the floating window to its small form at the screen edge
    public Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Unlike the drag-release snap, the far side here sets x to the full MediaUtils.getScreenWidth()
                // value without subtracting the width. This pushes the collapsed window past the
                // left edge, where the system clamps it.
                if (floatLayoutParams.x < (MediaUtils.getScreenWidth() / 2 - floatView.getWidth())) {
                    floatLayoutParams.x = 0;
                } else {
                    floatLayoutParams.x = MediaUtils.getScreenWidth();
                }
                if (floatWindowManager != null) {
                    floatWindowManager.updateViewLayout(floatView, floatLayoutParams);
                }

                // Swaps the expanded stop controls for the collapsed form. Pressing the collapsed
                // form swaps them back, and releasing it schedules this message again three
                // seconds later.
                stopRecordLayout.setVisibility(View.GONE);
                hideRecordLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Hides the record icon behind a countdown label and plays three one-second scale-and-fade
     * animations in a row, each started from the previous one's end listener. The label reads 2
     * after the first and 1 after the second. After the third it is reset to 3 and hidden, so the
     * next run starts from 3. The whole run takes about 3020 ms, alongside the 3000 ms delayed
     * start that callers post right after calling this.
     */
    public final void startCountdown(){
        countdownText.setVisibility(View.VISIBLE);
        screenRecordIcon.setVisibility(View.GONE);
        // All three sets share the same three ObjectAnimator instances. Only one set runs at a
        // time because each set is started from the previous set's end callback.
        AnimatorSet s1=new AnimatorSet();
        AnimatorSet s2=new AnimatorSet();
        AnimatorSet s3=new AnimatorSet();

        // Every animator steps from nothing to full size and full opacity over its set's
        // one-second duration, so each number pops in from zero.
        ObjectAnimator animatorX=ObjectAnimator.ofFloat(countdownText,"scaleX",0f,0.2f,0.4f,0.6f,0.8f,1f);
        ObjectAnimator animatorY=ObjectAnimator.ofFloat(countdownText,"scaleY",0f,0.2f,0.4f,0.6f,0.8f,1f);
        ObjectAnimator animatorAlpha=ObjectAnimator.ofFloat(countdownText,"alpha",0f,0.2f,0.4f,0.6f,0.8f,1f);

        s1.playTogether(animatorX,animatorY,animatorAlpha);
        s1.setDuration(1000);

        s2.playTogether(animatorX,animatorY,animatorAlpha);
        s2.setDuration(1000);
        // The second and third sets wait an extra 10 ms after being started, which adds 20 ms to
        // the sequence in total.
        s2.setStartDelay(10);

        s3.playTogether(animatorX,animatorY,animatorAlpha);
        s3.setDuration(1000);
        s3.setStartDelay(10);


        s1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                countdownText.setText("2");
                s2.start();
            }
        });

        s2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                countdownText.setText("1");
                s3.start();
            }
        });

        s3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                countdownText.setText("3");
                countdownText.setVisibility(View.GONE);
                screenRecordIcon.setVisibility(View.VISIBLE);
            }
        });


        s1.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screenrecord);
        FrameLayout add_container_bottom_banner = (FrameLayout) findViewById(R.id.add_container);
        if (NetworkUtils.isNetworkAvailable(this)) {

            // The ad area is made visible before the unit id is checked. When adUnitIdTertiary is
            // null, no request is made and the area stays visible.
            findViewById(R.id.ad_View).setVisibility(View.VISIBLE);
            String adUnitIdTertiary = AdUnitIds.adUnitIdTertiary;
            if (adUnitIdTertiary != null) {
                AdLoader.Builder builder = new AdLoader.Builder(this, adUnitIdTertiary);
                // NativeAdInflater receives the container it fills when an ad arrives, and
                // AdFailureListener receives load failures. Both are attached to the builder
                // before build().
                NativeAdInflater adLoadedListener = new NativeAdInflater(this, add_container_bottom_banner);
                builder.forNativeAd(adLoadedListener);
                AdFailureListener adListener = new AdFailureListener(this);
                builder.withAdListener(adListener);
                AdLoader adLoader1 = builder.build();
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                adLoader1.loadAd(adRequest);
            }
        } else {

            // Offline, any previous ad content is removed and the whole ad area is hidden.
            add_container_bottom_banner.removeAllViews();
            findViewById(R.id.ad_View).setVisibility(View.GONE);
        }

        // These metrics are read once, here. onActivityResult passes widthPixels, heightPixels and
        // densityDpi from this object to recordService.configure.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        backButton = (LinearLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        screenRecordButton = (LinearLayout) findViewById(R.id.screen_record_btn);
        screenRecordButton.setOnClickListener(this);
        windowRecordButton = (LinearLayout) findViewById(R.id.window_screen_record_btn);
        windowRecordButton.setOnClickListener(this);

        screenRecordIcon = (ImageView) findViewById(R.id.btn_icon);
        screenRecordText = (TextView) findViewById(R.id.btn_text);
        windowRecordIcon = (ImageView) findViewById(R.id.window_btn_icon);
        windowRecordText = (TextView) findViewById(R.id.window_btn_text);
        notificationButton = (TextView) findViewById(R.id.notification_btn);
        notificationButton.setOnClickListener(this);
        // The settings shortcut is needed only while notifications are off. onResume repeats this
        // check so the shortcut disappears after the user enables notifications elsewhere.
        if(NotificationManagerCompat.from(this).areNotificationsEnabled()){
            notificationButton.setVisibility(View.GONE);
        }


        countdownText = (TextView) findViewById(R.id.countdown_text);

        settingsButton = (ImageView) findViewById(R.id.settings);
        settingsButton.setOnClickListener(this);

        // The floating-window section is shown only from API M onward. The notification-bar
        // section is visible on every version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            findViewById(R.id.float_window_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.notificationbar_layout).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.float_window_layout).setVisibility(View.GONE);
            findViewById(R.id.notificationbar_layout).setVisibility(View.VISIBLE);
        }
        // These three action strings must match what the recording side broadcasts through
        // LocalBroadcastManager. An action missing from this filter never reaches actionReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("stop_record");
        intentFilter.addAction("error");
        intentFilter.addAction("record_edit");
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver,intentFilter);

        getWindow().setBackgroundDrawable(null);
    }

    /**
     * Handles local broadcasts from the recording side. Registration is in onCreate and removal in
     * onDestroy, both through LocalBroadcastManager.getInstance(this), so the receiver lives exactly as long as the
     * activity.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // stop_record resets the full-screen button and logs the stop with the in_notify tag.
            // It then opens ShareActivity with the broadcast's save_file_path extra, which is null
            // when the sender leaves it out.
            if (action.equals("stop_record")) {
                isRecording = false;
                screenRecordIcon.setImageResource(R.drawable.screen_record_stop);
                screenRecordText.setText("Start Record");
                MobclickAgent.onEvent(ScreenRecordActivity.this,
                        "screen_record_click_stop_p","in_notify");
                String filePath = intent.getStringExtra("save_file_path");
                Intent screenNotificationIntent = new Intent(ScreenRecordActivity.this, ShareActivity.class);
                screenNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                screenNotificationIntent.putExtra("extra_output", filePath);
                screenNotificationIntent.putExtra("enter_from_record",true);
                startActivity(screenNotificationIntent);
                overridePendingTransition(R.anim.activity_in, 0);
                // Re-enables the window button that the countdown start path disabled.
                windowRecordButton.setEnabled(true);
            } else if (action.equals("error")) {


                // An error resets both buttons and both labels to their start state. Clearing
                // isServiceBound makes the next record tap call bindRecordService again instead of
                // trying to rebind.
                windowRecordButton.setEnabled(true);
                screenRecordButton.setEnabled(true);
                isRecording = false;
                isServiceBound = false;

                screenRecordIcon.setImageResource(R.drawable.screen_record_stop);
                screenRecordText.setText("Start Record");
                windowRecordIcon.setImageResource(R.drawable.screen_record_stop);
                windowRecordText.setText("Start Record");
                // The timer is reset and the overlay is taken down in the same way as a user stop,
                // so the next window recording begins at zero with a fresh overlay.
                recordElapsedMillis = -1000;
                closeFloatWindow();
            } else if (action.equals("record_edit")) {
                // record_edit opens the trim screen for the given file. A broadcast without
                // record_path is ignored.
                String filePath = intent.getStringExtra("record_path");
                if (filePath != null) {
                    Intent trimIntent = new Intent(ScreenRecordActivity.this, RecordVideoTrimActivity.class);
                    trimIntent.putExtra("saved_media_file", filePath);
                    startActivity(trimIntent);
                    overridePendingTransition(R.anim.activity_in, 0);
                }
            }
        }
    };


    /**
     * The flag is set before bindService and stays set even when the bind throws and the toast
     * shows. With BIND_AUTO_CREATE the service is created if needed. serviceConnection then
     * continues the flow by asking for capture consent.
     */
    public final void bindRecordService() {
        try {
            isServiceBound = true;
            Intent recordServiceIntent = new Intent(this, ScreenRecordService.class);
            bindService(recordServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        } catch (Exception e) {
            ToastUtils.makeText(this, "Error! re-enter", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * On connect, takes the service from its LocalBinder and launches the system capture consent
     * screen with request code 101, whose answer arrives in onActivityResult. Any exception here,
     * including a binder of another type, is swallowed, which leaves the flow waiting with
     * isServiceBound true.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                ScreenRecordService.LocalBinder binder = (ScreenRecordService.LocalBinder) service;
                recordService = binder.getService();
                projectionManager = (MediaProjectionManager)
                        getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                startActivityForResult(projectionManager.createScreenCaptureIntent(), 101);
            } catch (Exception e) {
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the toast and isRecording are reset. isServiceBound keeps its value, so the
            // next tap takes the rebind branch if capture was never granted.
            ToastUtils.makeText(ScreenRecordActivity.this, "Error! re-enter", Toast.LENGTH_SHORT).show();
            isRecording = false;
        }
    };


    /**
     * True from the bind attempt until an error broadcast or onDestroy. Together with
     * isProjectionReady it decides, for each record tap, between binding, rebinding, and starting
     * or stopping.
     */
    public boolean isServiceBound = false;
    /**
     * Written only by onActivityResult. It is true once a non-null MediaProjection has been handed
     * to the service. It is false after a refusal, another request code, a null projection or an
     * exception, and a tap in that state unbinds and binds again to ask for consent anew.
     */
    public boolean isProjectionReady = false;

    /**
     * Shows the settings panel in one of three forms. Below API M it is a plain dialog. At M or
     * above it is a system overlay when overlay permission is granted and floatWindowMode is set,
     * and otherwise a plain dialog. Whichever view was inflated is then searched for the three
     * seek bars, which are filled from preferences. Only the OK text saves them, and cancelling a
     * dialog saves nothing.
     */
    public void showSettingsDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            settingsView = View.inflate(this, R.layout.dialog_screen_record_setting, null);
            settingsDialog = new Dialog(this);
            settingsDialog.setContentView(settingsView);
            settingsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // titleDivider is looked up by name in the platform resources. When the dialog has no
            // such view, the lookup gives null and the recolour step is skipped.
            View mDivider = settingsDialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
            if (mDivider != null)
                mDivider.setBackgroundColor(Color.TRANSPARENT);
            // Size and gravity are applied after show(). The panel is the screen width less 20 dp,
            // centred, and wraps its content in height.
            settingsDialog.show();
            WindowManager.LayoutParams params = settingsDialog.getWindow().getAttributes();
            params.width = MediaUtils.getScreenWidth() - SizeUtils.dp2px(20.0F);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            settingsDialog.setCancelable(true);
            // Back cancels the dialog, but touches outside it do not.
            settingsDialog.setCanceledOnTouchOutside(false);
            settingsDialog.getWindow().setAttributes(params);
        } else if (PermissionUtils.isGrantedDrawOverlays() && floatWindowMode) {
            settingsView = LayoutInflater.from(this).inflate(R.layout.dialog_window_screen_record_setting, null);
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            // The layout params are built once and reused, so a later change to MediaUtils.getScreenWidth() does
            // not resize this overlay.
            if (settingsLayoutParams == null) {
                settingsLayoutParams = new WindowManager.LayoutParams();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    settingsLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    settingsLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                settingsLayoutParams.format = PixelFormat.TRANSLUCENT;
                // NOT_TOUCH_MODAL lets touches outside the panel pass to windows behind it.
                // NOT_FOCUSABLE keeps key events, the back key included, away from it, so the OK
                // text is its way out.
                settingsLayoutParams.flags =
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                settingsLayoutParams.gravity = Gravity.CENTER;
                settingsLayoutParams.width = MediaUtils.getScreenWidth() - SizeUtils.dp2px(20.0F);
                settingsLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                settingsLayoutParams.x = 0;
                settingsLayoutParams.y = 0;
            }

            // Every call inflates a new settingsView and adds it. The OK handler removes whichever
            // view the latest call stored in settingsView.
            settingsView.setLayoutParams(settingsLayoutParams);
            if (windowManager != null) {
                windowManager.addView(settingsView, settingsLayoutParams);
            }
            // Returns true for every touch that reaches the panel's root, so taps on empty panel
            // space are consumed there.
            settingsView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            settingsView = View.inflate(this, R.layout.dialog_screen_record_setting, null);
            settingsDialog = new Dialog(this);
            settingsDialog.setContentView(settingsView);
            settingsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            View mDivider = settingsDialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
            if (mDivider != null)
                mDivider.setBackgroundColor(Color.TRANSPARENT);
            try {
                settingsDialog.show();
                WindowManager.LayoutParams params = settingsDialog.getWindow().getAttributes();
                params.width = MediaUtils.getScreenWidth() - SizeUtils.dp2px(20.0F);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
                settingsDialog.setCancelable(true);
                settingsDialog.setCanceledOnTouchOutside(false);
                settingsDialog.getWindow().setAttributes(params);
            } catch (Exception e) {

            }
        }
        // settingsView is set in every branch above, so these lookups work for both the dialog and
        // the overlay layouts.
        qualitySeekBar = (IndicatorSeekBar) settingsView.findViewById(R.id.quality_seekbar);
        qualityDefaultIcon = (ImageView) settingsView.findViewById(R.id.quality_seekbar_default);
        // The preference stores the tick index, not the label. Quality index 0, 1 and 2 stand for
        // the labels 640P, 720P and 1080P in this order.
        qualitySeekBar.customTickTexts(new String[]{"640P", "720P", "1080P"});
        // Index 2 is the default for all three bars ("1080P", "5" and "30"). It matches the getInt
        // fallback below and the seekParams.thumbPosition == 2 checks that show the default marker.
        qualitySeekBar.setProgress(2);
        // The saved index replaces the default set just above, and a missing key yields 2. This
        // setProgress runs before any listener is attached, so it never updates the default
        // markers.
        int qualitySelectLevel = PreferenceManager.getDefaultSharedPreferences(this).getInt("record_quality_select", 2);
        qualitySeekBar.setProgress(qualitySelectLevel);

        bitrateSeekBar = (IndicatorSeekBar) settingsView.findViewById(R.id.bitrate_seekbar);
        bitrateDefaultIcon = (ImageView) settingsView.findViewById(R.id.bitrate_seekbar_default);
        // Bitrate has six ticks and fps has five. A reader of record_bitrate_select or
        // record_fps_select has to map the stored index through these same label orders.
        bitrateSeekBar.customTickTexts(new String[]{"1","2", "5", "10", "15","20"});
        bitrateSeekBar.setProgress(2);
        int bitrateSelectLevel = PreferenceManager.getDefaultSharedPreferences(this).getInt("record_bitrate_select", 2);
        bitrateSeekBar.setProgress(bitrateSelectLevel);

        fpsSeekBar = (IndicatorSeekBar) settingsView.findViewById(R.id.fps_seekbar);
        fpsDefaultIcon = (ImageView) settingsView.findViewById(R.id.fps_seekbar_default);
        fpsSeekBar.customTickTexts(new String[]{"24","25", "30", "50", "60"});
        fpsSeekBar.setProgress(2);
        int fpsSelectLevel = PreferenceManager.getDefaultSharedPreferences(this).getInt("record_fps_select", 2);
        fpsSeekBar.setProgress(fpsSelectLevel);


        // Only the bitrate and fps markers are moved here. The quality marker keeps the position
        // its layout gives it.
        okText = (TextView) settingsView.findViewById(R.id.text_ok);

        // Place the "default" markers under the default tick of each seek bar
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bitrateDefaultIcon.getLayoutParams();
        // numberDensityScale gets 42, the screen width, 5 and 2, and 19 dp is subtracted from its
        // result to give the bitrate marker's left margin. The fps call below differs only in 4
        // and 22 dp.
        params.leftMargin = ViewStringHelper.numberDensityScale(42.0F, MediaUtils.getScreenWidth(), 5, 2) - SizeUtils.dp2px(19.0F);
        bitrateDefaultIcon.setLayoutParams(params);


        params = (LinearLayout.LayoutParams) fpsDefaultIcon.getLayoutParams();
        params.leftMargin = ViewStringHelper.numberDensityScale(42.0F, MediaUtils.getScreenWidth(), 4, 2) - SizeUtils.dp2px(22.0F);
        fpsDefaultIcon.setLayoutParams(params);


        qualitySeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // The marker shows only while the thumb sits on index 2, the default tick. Its
                // state before the first drag comes from the layout, because the saved progress
                // was set before this listener existed.
                if (seekParams.thumbPosition==2)
                    qualityDefaultIcon.setVisibility(View.VISIBLE);
                else
                    qualityDefaultIcon.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        bitrateSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (seekParams.thumbPosition==2)
                    bitrateDefaultIcon.setVisibility(View.VISIBLE);
                else
                    bitrateDefaultIcon.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        fpsSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (seekParams.thumbPosition==2)
                    fpsDefaultIcon.setVisibility(View.VISIBLE);
                else
                    fpsDefaultIcon.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        // Saves the three indices as three separate apply() edits, then closes the panel the way
        // it was opened: removeView for the overlay, dismiss for a dialog. The test repeats
        // showSettingsDialog's own, so it relies on floatWindowMode and overlay permission being
        // the same as when the panel opened.
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int qualityIndex = qualitySeekBar.getProgress();
                PreferenceManager.getDefaultSharedPreferences(ScreenRecordActivity.this)
                        .edit().putInt("record_quality_select", qualityIndex).apply();

                int bitrateIndex = bitrateSeekBar.getProgress();
                PreferenceManager.getDefaultSharedPreferences(ScreenRecordActivity.this)
                        .edit().putInt("record_bitrate_select", bitrateIndex).apply();

                int fpsIndex = fpsSeekBar.getProgress();
                PreferenceManager.getDefaultSharedPreferences(ScreenRecordActivity.this)
                        .edit().putInt("record_fps_select", fpsIndex).apply();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isGrantedDrawOverlays() && floatWindowMode) {
                        if (windowManager != null) {
                            windowManager.removeView(settingsView);
                        }
                    } else {
                        if (settingsDialog != null)
                            settingsDialog.dismiss();
                    }
                } else {
                    if (settingsDialog != null)
                        settingsDialog.dismiss();
                }

            }
        });
    }

    /**
     * Maps the ad layout's child views onto the NativeAdView asset slots, fills or hides each
     * asset depending on what the ad supplies, and registers the ad last with setNativeAd. A
     * missing optional asset becomes INVISIBLE and keeps its space, except the icon, which becomes
     * GONE.
     */
    public static void bindNativeAdView(ScreenRecordActivity activity, NativeAd adLoader, NativeAdView adView) {
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The body is shown and filled only when the headline helper returns non-null. A null
        // result hides the body instead.
        if (ViewStringHelper.setDataTextAndShowHeadline(adLoader, (TextView)adView.getHeadlineView()) == null){
            adView.getBodyView().setVisibility(View.INVISIBLE);
        }else {
            TextView body = (TextView) ViewStringHelper.showBodyView(adView, View.VISIBLE);
            body.setText(adLoader.getBody());
        }

        if (adLoader.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            Button button = (Button) ViewStringHelper.showCallToActionView(adView, View.VISIBLE);
            button.setText(adLoader.getCallToAction());
        }
        if (adLoader.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ImageView imageView = (ImageView) adView.getIconView();
            ViewStringHelper.showIconAndVisibility(imageView, adLoader.getIcon().getDrawable(), adView, View.VISIBLE);
        }

        if (adLoader.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(adLoader.getPrice());
        }

        if (adLoader.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(adLoader.getStore());
        }

        // A missing rating and any rating below 3 are both hidden. For example, 2.5 is hidden and
        // 3.0 is shown.
        if (adLoader.getStarRating() == null || adLoader.getStarRating() < 3) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ViewStringHelper.showStarRating(adLoader, (RatingBar)adView.getStarRatingView(), adView, View.VISIBLE);
        }

        if (adLoader.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ViewStringHelper.hideAdvertiserAndGet(adLoader, (TextView)adView.getAdvertiserView(), adView, View.VISIBLE);
        }
        // setNativeAd comes after every asset view has been assigned, so the ad is registered with
        // the finished view.
        adView.setNativeAd(adLoader);
    }

    /**
     * Sends the user to the launcher without finishing this activity. The binding, the receiver
     * and any overlay therefore stay alive, since onDestroy, which removes them, does not run.
     */
    public void goToHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * Posts notification id 2, whose tap starts ScreenRecordService with the action "stop record".
     * The in-page stop path cancels the same id 2. From API O the notification goes to a
     * high-importance channel and is also marked ongoing. Below O the builder gets a null channel
     * and the ongoing flag is left unset.
     */
    public void showRecordNotification(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This channel id must stay equal to the CHANNEL_ID extra that the notification
            // settings shortcut in onClick sends.
            String channelId = "video_screen_record";
            String channelName = "Screen Record";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Intent notifyIntent = new Intent(context, ScreenRecordService.class);
            notifyIntent.setAction("stop record");
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT makes each call reuse and refresh the same
            // pending service intent rather than add a new one.
            pendingIntent = PendingIntent.getService(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder cb = new NotificationCompat.Builder(context, "video_screen_record");
            cb.setSmallIcon(R.drawable.screen_record_notification_icon);
            cb.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_logo));
            cb.setWhen(System.currentTimeMillis());
            cb.setAutoCancel(true);
            cb.setOngoing(true);
            cb.setContentTitle("Video Editor");
            cb.setContentText("Click the notification bar to stop recording");
            cb.setContentIntent(pendingIntent);
            cb.setDefaults(Notification.DEFAULT_ALL);
            notificationManager.notify(2, cb.build());
        } else {
            Intent notifyIntent = new Intent(context, ScreenRecordService.class);
            notifyIntent.setAction("stop record");
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getService(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder cb = new NotificationCompat.Builder(context, (String) null);
            cb.setSmallIcon(R.drawable.screen_record_notification_icon);
            cb.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_logo));
            cb.setWhen(System.currentTimeMillis());
            cb.setAutoCancel(true);
            cb.setContentTitle("Video Editor");
            cb.setContentText("Click the notification bar to stop recording");
            cb.setContentIntent(pendingIntent);
            cb.setDefaults(Notification.DEFAULT_ALL);
            notificationManager.notify(2, cb.build());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // While recording, or while the overlay exists, the activity is kept alive behind
                // the launcher. Finishing would run onDestroy, which removes the overlay and the
                // binding.
                if (isRecording || floatWindowManager != null) {
                    goToHome();
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
                break;
            case R.id.settings:
                // The page gear always opens the dialog form of the settings panel. Only the
                // overlay gear sets floatWindowMode.
                floatWindowMode = false;
                showSettingsDialog();
                break;
            case R.id.notification_btn:
                try {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From API O this opens the app's notification settings with the recording
                    // channel id. Below O it opens the app details page. If starting the activity
                    // throws, for example because nothing handles the action, the catch opens the
                    // app details page instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        intent.putExtra("android.intent.extra.CHANNEL_ID", "video_screen_record");
                    } else {
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    }
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
                break;
            case R.id.screen_record_btn:
                // Marks this tap as a full-screen request, so a consent result reached from here
                // runs the countdown start instead of opening the overlay.
                windowRecordRequested = false;
                if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    requestMicrophonePermission();
                } else {
                    // NotificationManagerCompat.from(this).areNotificationsEnabled() must be true before recording from this button. Otherwise a
                    // dialog points the user to notification settings and the tap ends here with
                    // no bind.
                    if(!NotificationManagerCompat.from(this).areNotificationsEnabled()){
                        View notificationView = View.inflate(this, R.layout.dialog_notificationbar_tip, null);
                        TextView cancelText = (TextView) notificationView.findViewById(R.id.cancel);
                        TextView openText = (TextView) notificationView.findViewById(R.id.allow);

                        Dialog notificationDialog = new Dialog(this);
                        notificationDialog.setContentView(notificationView);
                        Window window = notificationDialog.getWindow();
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                        View mDivider = notificationDialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                        if (mDivider != null)
                            mDivider.setBackgroundColor(Color.TRANSPARENT);
                        cancelText.setOnClickListener(new DialogDismissListener(this, notificationDialog));
                        openText.setOnClickListener(new NotificationSettingsClickListener(this, notificationDialog));
                        try {
                            notificationDialog.show();
                            // The width is 330 dp and is applied after show() together with
                            // vertical centring. The return after the dialog means this tap
                            // neither binds nor records.
                            WindowManager.LayoutParams params = notificationDialog.getWindow().getAttributes();
                            params.width = Math.round(SizeUtils.dp2px(330.0F));
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            params.gravity = Gravity.CENTER_VERTICAL;
                            notificationDialog.setCancelable(true);
                            notificationDialog.setCanceledOnTouchOutside(false);
                            notificationDialog.getWindow().setAttributes(params);
                        } catch (Exception e) {

                        }
                        return;
                    }

                    if (!isServiceBound) {
                        bindRecordService();
                    } else {
                        if (!isProjectionReady) {
                            try {
                                // Unbinding first drops the old connection, so that the new bind
                                // delivers onServiceConnected again and shows the consent prompt
                                // again. If unbindService throws, the rebind is skipped as well.
                                unbindService(serviceConnection);
                                bindRecordService();
                            } catch (Exception e) {

                            }
                        } else {
                            // Start path: the window button is disabled, the countdown plays, and
                            // after 3000 ms the app goes home and recording starts. The
                            // notification follows 300 ms after that. When recordService is null,
                            // neither this branch nor the stop branch runs and the tap does
                            // nothing.
                            if (recordService != null && !recordService.recording) {
                                windowRecordButton.setEnabled(false);
                                startCountdown();
                                getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        goToHome();
                                        // isRecording only becomes true here, after the delay, so
                                        // during the countdown the back handlers still see the
                                        // page as idle.
                                        isRecording = true;
                                        recordService.startRecording();
                                        screenRecordIcon.setImageResource(R.drawable.screen_record_start);
                                        screenRecordText.setText("Stop Record");
                                        MobclickAgent.onEvent(ScreenRecordActivity.this,"screen_record_click_start");
                                        getWindow().getDecorView().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                showRecordNotification(ScreenRecordActivity.this);
                                            }
                                        }, 300);
                                    }
                                }, 3000);

                            } else if (recordService != null && recordService.recording) {
                                // Stop path: the service is stopped before its outputPath is read
                                // for ShareActivity. Notification 2 is cancelled if this activity
                                // ever created notificationManager.
                                isRecording = false;
                                screenRecordIcon.setImageResource(R.drawable.screen_record_stop);
                                screenRecordText.setText("Start Record");
                                this.recordService.stopRecording();
                                MobclickAgent.onEvent(ScreenRecordActivity.this,
                                        "screen_record_click_stop_p","in_page");
                                try {
                                    if (notificationManager != null) {
                                        notificationManager.cancel(2);
                                    }
                                } catch (Exception e) {

                                }

                                Intent screenRecordIntent = new Intent(ScreenRecordActivity.this, ShareActivity.class);
                                screenRecordIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                screenRecordIntent.putExtra("extra_output", this.recordService.outputPath);
                                screenRecordIntent.putExtra("enter_from_record",true);
                                startActivity(screenRecordIntent);
                                overridePendingTransition(R.anim.activity_in, 0);
                                windowRecordButton.setEnabled(true);
                            }
                        }
                    }
                }

                break;
            case R.id.window_screen_record_btn:
                // Marks this tap as a window request, so a consent result reached from here opens
                // the floating overlay instead of the countdown.
                windowRecordRequested = true;
                if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    requestMicrophonePermission();
                } else {
                    // PermissionUtils.isGrantedDrawOverlays() gates the overlay route. When it is false,
                    // requestDrawOverlays is started with empty callbacks, so the user has to tap
                    // again after granting.
                    if (!PermissionUtils.isGrantedDrawOverlays()) {

                        // Both callbacks are empty, so granting the overlay permission does not
                        // continue the flow, as the comment above notes.
                        PermissionUtils.requestDrawOverlays(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {

                            }

                            @Override
                            public void onDenied() {

                            }
                        });
                    } else {
                        if (!isServiceBound) {
                            bindRecordService();
                        } else {
                            if (!isProjectionReady) {
                                try {
                                    unbindService(serviceConnection);
                                    bindRecordService();
                                } catch (Exception e) {

                                }
                            } else {

                                // Below API M this branch does nothing. onCreate hides
                                // float_window_layout on those versions.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    if (recordService != null && recordService.recording) {
                                        // Stopping from the page's window button repeats the
                                        // overlay stop button's teardown: the overlay is removed,
                                        // the timers are cleared, the labels are reset, the
                                        // service is stopped, and ShareActivity opens with
                                        // outputPath.
                                        screenRecordButton.setEnabled(true);
                                        if (floatWindowManager != null && floatView != null) {
                                            floatWindowManager.removeView(floatView);
                                            floatWindowManager = null;
                                            floatView = null;
                                        }
                                        recordElapsedMillis = -1000;
                                        timerHandler.removeCallbacksAndMessages(null);
                                        hideHandler.removeCallbacksAndMessages(null);
                                        isRecording = false;
                                        windowRecordIcon.setImageResource(R.drawable.screen_record_stop);
                                        windowRecordText.setText("Start Record");
                                        this.recordService.stopRecording();
                                        startRecordLayout.setVisibility(View.VISIBLE);
                                        stopRecordLayout.setVisibility(View.GONE);
                                        hideRecordLayout.setVisibility(View.GONE);
                                        MobclickAgent.onEvent(ScreenRecordActivity.this,
                                                "screen_record_click_stop_p","in_page");

                                        Intent screenRecordIntent = new Intent(ScreenRecordActivity.this, ShareActivity.class);
                                        screenRecordIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        screenRecordIntent.putExtra("extra_output", this.recordService.outputPath);
                                        screenRecordIntent.putExtra("enter_from_record", true);
                                        startActivity(screenRecordIntent);
                                        overridePendingTransition(R.anim.activity_in, 0);
                                    } else {
                                        // When not recording and no overlay exists, the app goes
                                        // home and the overlay is built. When the overlay exists,
                                        // recording starts directly with the same edge, collapse
                                        // and start steps as the overlay's start button.
                                        screenRecordButton.setEnabled(false);
                                        if (floatWindowManager == null && floatView == null) {
                                            goToHome();
                                            showFloatWindow();
                                        } else {
                                            if (floatLayoutParams.x < (MediaUtils.getScreenWidth() / 2 - floatView.getWidth())) {
                                                floatLayoutParams.x = 0;
                                            } else {
                                                floatLayoutParams.x = MediaUtils.getScreenWidth();
                                            }
                                            if (floatWindowManager != null) {
                                                floatWindowManager.updateViewLayout(floatView, floatLayoutParams);
                                            }
                                            // The expanded and collapsed forms are made half
                                            // transparent for the time the window is shown while
                                            // recording.
                                            stopRecordLayout.setAlpha(0.5f);
                                            hideRecordLayout.setAlpha(0.5f);
                                            startRecordLayout.setVisibility(View.GONE);
                                            stopRecordLayout.setVisibility(View.GONE);
                                            hideRecordLayout.setVisibility(View.VISIBLE);
                                            getWindow().getDecorView().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The service's recording flag is checked again when
                                                    // the runnable fires, so a start that happened
                                                    // during the 100 ms delay is not repeated.
                                                    if (recordService != null && !recordService.recording) {
                                                        isRecording = true;
                                                        windowRecordIcon.setImageResource(R.drawable.screen_record_start);
                                                        windowRecordText.setText("Stop Record");
                                                        recordService.startRecording();
                                                        MobclickAgent.onEvent(ScreenRecordActivity.this,"screen_record_click_start");
                                                        timerHandler.sendEmptyMessage(0);
                                                    }
                                                }
                                            }, 100);
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds the microphone permission request. When some permission was denied forever, the
     * denied-forever dialog is shown. The toast is shown every time this runs, not only after a denial.
     */
    public final void requestMicrophonePermission() {
        // The whole microphone permission group is requested through PermissionUtils.
        PermissionUtils permissionUtils = PermissionUtils.permission("android.permission-group.MICROPHONE");
        permissionUtils.rationale(new PermissionUtils.OnRationaleListener() {
            @Override
            public void rationale(UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                // The rationale step always continues the request rather than cancelling it.
                shouldRequest.again(true);
            }
        });

        permissionUtils.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                // Only a permission denied forever shows the dialog. A plain denial or a grant
                // does nothing here, so the user taps the record button again after granting.
                if (!permissionsDeniedForever.isEmpty()) {
                    Analytics.showMicPermissionDeniedDialog();
                }
            }

            @Override
            public void onGranted(List<String> granted) {
            }
        });

        permissionUtils.theme(new PermissionUtils.ThemeCallback() {
            @Override
            public void onActivityCreate(Activity activity) {
                // The helper activity that PermissionUtils opens for the request is made
                // fullscreen.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });


        permissionUtils.request();
        ToastUtils.makeText(ScreenRecordActivity.this, getResources().getString(R.string.microphone_permission_denied_forever_message), Toast.LENGTH_SHORT).show();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            try {
                // projectionManager is set only in onServiceConnected. If it is still null, the
                // resulting exception lands in the catch below and clears isProjectionReady.
                mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                if (mediaProjection == null) {
                    isProjectionReady = false;
                } else if (sdkVersion < Build.VERSION_CODES.M) {
                    isProjectionReady = true;
                    if (recordService != null) {
                        recordService.mediaProjection = mediaProjection;
                        recordService.configure(displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.densityDpi);
                    }
                    // Same countdown start as the page button's ready path. It runs only when the
                    // service exists and is idle.
                    if (recordService != null && !recordService.recording) {
                        windowRecordButton.setEnabled(false);
                        startCountdown();
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goToHome();
                                isRecording = true;
                                recordService.startRecording();
                                screenRecordIcon.setImageResource(R.drawable.screen_record_start);
                                screenRecordText.setText("Stop Record");
                                MobclickAgent.onEvent(ScreenRecordActivity.this,"screen_record_click_start");
                                getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showRecordNotification(ScreenRecordActivity.this);
                                    }
                                }, 300);
                            }
                        }, 3000);
                    }
                } else if (PermissionUtils.isGrantedDrawOverlays() && windowRecordRequested) {
                    isProjectionReady = true;
                    if (recordService != null) {
                        recordService.mediaProjection = mediaProjection;
                        recordService.configure(displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.densityDpi);
                    }
                    // No recording starts here. The overlay's start button or a later
                    // window-button tap starts it.
                    goToHome();
                    showFloatWindow();
                } else {
                    isProjectionReady = true;
                    if (recordService != null) {
                        recordService.mediaProjection = mediaProjection;
                        recordService.configure(displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.densityDpi);
                    }
                    // The countdown start runs here too when the consent came from the full-screen
                    // button, or from the window button without overlay permission.
                    if (recordService != null && !recordService.recording) {
                        windowRecordButton.setEnabled(false);
                        startCountdown();
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goToHome();
                                isRecording = true;
                                recordService.startRecording();
                                screenRecordIcon.setImageResource(R.drawable.screen_record_start);
                                screenRecordText.setText("Stop Record");
                                MobclickAgent.onEvent(ScreenRecordActivity.this,"screen_record_click_start");
                                getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showRecordNotification(ScreenRecordActivity.this);
                                    }
                                }, 300);
                            }
                        }, 3000);
                    }
                }
            } catch (Exception e) {

                isProjectionReady = false;
            }
        } else {
            isProjectionReady = false;
        }
    }

    /**
     * Inflates the overlay and stores its layouts, controls and params in fields that the handlers
     * and onClick use. It adds the overlay as a system overlay at the right edge, halfway up the
     * screen, and wires dragging, tap-to-expand, start, settings, close and stop. Close, stop, an
     * error broadcast and onDestroy each null floatWindowManager and floatView, which other code
     * reads as no overlay.
     */
    public final void showFloatWindow() {
        // The page's full-screen button stays disabled while the overlay exists. The close and
        // stop paths enable it again.
        screenRecordButton.setEnabled(false);
        floatView = LayoutInflater.from(this).inflate(R.layout.open_window_record_layout, null);

        startRecordLayout = (LinearLayout) floatView.findViewById(R.id.start_record_layout);
        stopRecordLayout = (LinearLayout) floatView.findViewById(R.id.stop_record_layout);
        hideRecordLayout = (FrameLayout) floatView.findViewById(R.id.hide_record_layout);

        startButton = (ImageView) floatView.findViewById(R.id.btn_start);

        settingButton = (ImageView) floatView.findViewById(R.id.btn_setting);
        closeButton = (ImageView) floatView.findViewById(R.id.btn_close);
        stopButton = (ImageView) floatView.findViewById(R.id.btn_stop);
        recordTimeText = (TextView) floatView.findViewById(R.id.record_time_text);
        hideRecordTimeText = (TextView) floatView.findViewById(R.id.hide_record_time_text);
        floatWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        floatLayoutParams = new WindowManager.LayoutParams();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // TYPE_APPLICATION_OVERLAY is required from API O. Older versions use
            // TYPE_SYSTEM_ALERT. Both need the overlay permission that PermissionUtils.isGrantedDrawOverlays() checks.
            floatLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            floatLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        floatLayoutParams.format = PixelFormat.TRANSLUCENT;
        // NOT_TOUCH_MODAL sends touches outside the small window to the app underneath, and
        // NOT_FOCUSABLE keeps keyboard and back key input away from the overlay.
        floatLayoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // With BOTTOM and END gravity, x counts leftward from the right edge and y counts upward
        // from the bottom. This is why the drag code subtracts the finger's movement.
        floatLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        floatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.x = 0;
        // The initial y is measured upward from the bottom because of BOTTOM gravity, giving half
        // of the MediaUtils.getScreenHeight() value.
        floatLayoutParams.y = MediaUtils.getScreenHeight() / 2;

        floatView.setLayoutParams(floatLayoutParams);
        if (floatWindowManager != null) {
            floatWindowManager.addView(floatView, floatLayoutParams);
        }
        // Drag the floating window; on release snap it to the nearer screen edge
        floatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move without a recorded down, where touchX is negative, only seeds the
                        // position. The window therefore never jumps by the distance from a stale
                        // point.
                        if (touchX < 0 || touchY < 0) {
                            touchX = event.getRawX();
                            touchY = event.getRawY();
                        } else {
                            // A finger moving 30 px right and 10 px down lowers x by 30, moving
                            // the window right, and lowers y by 10, moving it down.
                            floatLayoutParams.x -= (int) (event.getRawX() - touchX);
                            floatLayoutParams.y -= (int) (event.getRawY() - touchY);
                            if (floatWindowManager != null) {
                                floatWindowManager.updateViewLayout(floatView, floatLayoutParams);
                            }
                            touchX = event.getRawX();
                            touchY = event.getRawY();
                            // Any drag cancels a pending collapse. Release schedules a new one
                            // only while recording is on.
                            hideHandler.removeMessages(0);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        touchX = -1;
                        touchY = -1;

                        // startRecordLayout is GONE only once recording has begun, so an idle
                        // overlay never collapses.
                        if (startRecordLayout.getVisibility() == View.GONE) {
                            hideHandler.sendEmptyMessageDelayed(0, 3000);
                        }
                        // The snap threshold is half of MediaUtils.getScreenWidth() minus the view width. The
                        // window uses END gravity, so x counts leftward from the right edge. With
                        // h0 at 1080 and a width of 200, the threshold is 340: x = 300 snaps to 0
                        // (flush right), and x = 400 snaps to 880 (1080 - 200).
                        if (floatLayoutParams.x < (MediaUtils.getScreenWidth() / 2 - floatView.getWidth())) {
                            floatLayoutParams.x = 0;
                        } else {
                            floatLayoutParams.x = MediaUtils.getScreenWidth() - floatView.getWidth();
                        }
                        if (floatWindowManager != null) {
                            floatWindowManager.updateViewLayout(floatView, floatLayoutParams);
                        }
                        break;
                }
                // Returning false lets the root's own touch handling run after the drag
                // bookkeeping.
                return false;
            }
        });

        // A press on the collapsed form expands the stop controls, and the release schedules a
        // collapse three seconds later. Returning true consumes the touch on this child, so the
        // root's drag listener does not receive it.
        hideRecordLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hideRecordLayout.setVisibility(View.GONE);
                        stopRecordLayout.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        hideHandler.sendEmptyMessageDelayed(0, 3000);
                        break;
                }
                return true;
            }
        });
        // Moves the window to a side edge, shows the half-transparent collapsed form, and after
        // 100 ms starts recording and the timer if the service is idle. Its first timer message
        // shows zero at once.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatLayoutParams.x < (MediaUtils.getScreenWidth() / 2 - floatView.getWidth())) {
                    floatLayoutParams.x = 0;
                } else {
                    floatLayoutParams.x = MediaUtils.getScreenWidth();
                }
                if (floatWindowManager != null) {
                    floatWindowManager.updateViewLayout(floatView, floatLayoutParams);
                }
                stopRecordLayout.setAlpha(0.5f);
                hideRecordLayout.setAlpha(0.5f);
                startRecordLayout.setVisibility(View.GONE);
                stopRecordLayout.setVisibility(View.GONE);
                hideRecordLayout.setVisibility(View.VISIBLE);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (recordService != null && !recordService.recording) {
                            isRecording = true;
                            windowRecordIcon.setImageResource(R.drawable.screen_record_start);
                            windowRecordText.setText("Stop Record");
                            recordService.startRecording();
                            MobclickAgent.onEvent(ScreenRecordActivity.this,"screen_record_click_start");
                            timerHandler.sendEmptyMessage(0);
                        }
                    }
                }, 100);
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting floatWindowMode makes showSettingsDialog use the overlay form, which can
                // appear over other apps while the page is in the background.
                floatWindowMode = true;
                showSettingsDialog();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing removes the overlay and re-enables the page button but does not stop a
                // recording in progress. After that, the page's window button or the notification
                // stops it.
                try {
                    screenRecordButton.setEnabled(true);
                    if (floatWindowManager != null && floatView != null) {
                        floatWindowManager.removeView(floatView);
                        floatWindowManager = null;
                        floatView = null;
                    }
                } catch (Exception e) {

                }
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does something only while the service reports recording. The overlay and
                // timers are torn down before stopRecording, and outputPath is read afterwards for
                // ShareActivity.
                if (recordService != null && recordService.recording) {
                    screenRecordButton.setEnabled(true);
                    if (floatWindowManager != null && floatView != null) {
                        floatWindowManager.removeView(floatView);
                        floatWindowManager = null;
                        floatView = null;
                    }
                    recordElapsedMillis = -1000;
                    timerHandler.removeCallbacksAndMessages(null);
                    hideHandler.removeCallbacksAndMessages(null);
                    isRecording = false;
                    windowRecordIcon.setImageResource(R.drawable.screen_record_stop);
                    windowRecordText.setText("Start Record");
                    recordService.stopRecording();
                    startRecordLayout.setVisibility(View.VISIBLE);
                    stopRecordLayout.setVisibility(View.GONE);
                    hideRecordLayout.setVisibility(View.GONE);
                    MobclickAgent.onEvent(ScreenRecordActivity.this,
                            "screen_record_click_stop_p","in_page");

                    Intent screenRecordIntent = new Intent(ScreenRecordActivity.this, ShareActivity.class);
                    screenRecordIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    screenRecordIntent.putExtra("extra_output", recordService.outputPath);
                    screenRecordIntent.putExtra("enter_from_record", true);
                    startActivity(screenRecordIntent);
                    overridePendingTransition(R.anim.activity_in, 0);
                }
            }
        });
    }

    /**
     * Clears the float window's timer and pending collapse and takes the window down. The null
     * pair check keeps the removal to one time even if an error arrives after the window was
     * already closed.
     */
    private void closeFloatWindow() {
        timerHandler.removeCallbacksAndMessages(null);
        hideHandler.removeCallbacksAndMessages(null);
        if (floatWindowManager != null && floatView != null) {
            floatWindowManager.removeView(floatView);
            floatWindowManager = null;
            floatView = null;
        }
    }

    @Override
    public void onDestroy() {
        // Teardown runs in order: the overlay and handlers, then the service binding if one is
        // recorded, then the receiver. All three share one try, so an exception skips whatever
        // comes after it.
        super.onDestroy();
        try {
            closeFloatWindow();
            if (isServiceBound) {
                unbindService(serviceConnection);
                isServiceBound = false;
            }
            if (actionReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while recording, or while the overlay exists, sends the app home and consumes
            // the key, so the activity and its binding survive.
            if (isRecording || floatWindowManager != null) {
                goToHome();
                return true;
            } else {
                // A set AdShownFlag.shown, left by a dismissed interstitial, is cleared and the
                // activity finishes without another ad. The next back press may show one again.
                if (AdShownFlag.shown) {
                    AdShownFlag.shown = false;
                    finish();
                } else {
                    finish();
                    // An interstitial is shown only when this id check passes, a network is
                    // available and interstitialAdUnitId is non-empty. The ad shown is the one
                    // InterstitialLoader already holds, and no load happens here.
                    if (AdUnitIds.adUnitIdPrimary.equals("1")) {
                        final InterstitialLoader interstitialAd = InterstitialLoader.getInstance();
                        InterstitialAd googleInterstitialAd = interstitialAd.interstitialAd;
                        if (NetworkUtils.isNetworkAvailable(this) && AdUnitIds.interstitialAdUnitId.length() != 0) {
                            ViewStringHelper.logAppendedError(ViewStringHelper.newBuilderFrom("Ad1 "), AdUnitIds.interstitialAdUnitId, "ads  ");
                            try {

                                if (googleInterstitialAd != null) {
                                    googleInterstitialAd.show(this);
                                }
                                googleInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // On dismissal the flag is set, so the next back press
                                        // skips the interstitial once, and the loader starts
                                        // loading another ad.
                                        AdShownFlag.shown = true;
                                        interstitialAd.loadAd(ScreenRecordActivity.this);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The exit animation and the consumed key apply to both finish branches above.
                overridePendingTransition(0, R.anim.activity_out);
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics session tracking: this pause call pairs with the resume call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        try {
            // Hides the settings shortcut once NotificationManagerCompat.from(this).areNotificationsEnabled() turns true, for example after the
            // user returns from the settings screen.
            if(NotificationManagerCompat.from(this).areNotificationsEnabled()){
                notificationButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }
}
