/*
 * Runs a screen recorder page with two modes: full-screen recording, which plays a three-second
 * countdown and then sends the user to the home screen, and a floating overlay window with its own
 * start, stop, settings and close controls. Either mode first asks the system for screen capture
 * with request code 101. onActivityResult then starts ScreenRecordServiceByQ as a foreground
 * service, and later steps drive it with "start_record" and "stop_record" actions passed to
 * ViewStringHelper.sendActionIntent with the local broadcast manager. The shared flags
 * projectionStarted and recording decide whether a record tap requests capture, stops or starts,
 * and a stop opens ShareActivity 600 ms later. A settings panel stores quality, bitrate and
 * frame-rate choices in default shared preferences.
 */
package com.pribelio.xvideostudio.vitavideoeditor.screenrecord;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import com.blankj.utilcode.util.SizeUtils;
import app.helper.ViewStringHelper;
import app.network.NetworkUtils;
import com.umeng.analytics.MobclickAgent;
import app.camera.listeners.Analytics;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.blankj.utilcode.util.UtilsTransActivity;
import android.widget.Toast;
import app.music.model.toast.ToastUtils;
import app.ads.loader.AdShownFlag;
import app.ads.loader.AdUnitIds;
import app.ads.loader.InterstitialLoader;
import app.media.utils.MediaUtils;
import c.video.core.app.record.ScreenRecordAllowListener;
import app.video.editor.feature.screenrecord.ScreenRecordDismissListener;

import com.base.common.ShareActivity;
import com.blankj.utilcode.util.PermissionUtils;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.List;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Back taps and back keys while recording, or while the float window is up, only bring up the
 * launcher, so this instance stays alive and keeps owning the overlay window, its handlers and the
 * registered receiver.
 */
public class ScreenRecordActivityByQ extends AppCompatActivity implements View.OnClickListener {
    /**
     * Fetched again on each capture request and used only to build the capture intent.
     */
    public MediaProjectionManager projectionManager;
    public LinearLayout backButton;
    public LinearLayout screenRecordButton;
    public LinearLayout windowRecordButton;
    public ImageView recordIcon;
    public TextView recordText;
    public ImageView windowRecordIcon;
    public TextView windowRecordText;
    public TextView countdownText;
    /**
     * True once a start is committed and false after any stop or backToIdle. The full-screen start
     * task posted on a tap returns early when the flag has become false, and the window start
     * tasks only start when it is still false, so repeated taps send a single start.
     */
    public boolean recording = false;
    /**
     * Set when the user grants capture in onActivityResult and cleared on each stop, failure or
     * denial; while it is false, both record buttons request capture instead of starting.
     */
    public boolean projectionStarted = false;
    /**
     * Measured once in onCreate; every service start below passes these width, height and density
     * values.
     */
    public DisplayMetrics displayMetrics;

    public TextView notificationButton;

    public ImageView settingsButton;
    public View settingsView;
    public Dialog settingsDialog;
    public IndicatorSeekBar qualitySeekBar;
    public ImageView qualityDefaultIcon;
    public IndicatorSeekBar bitrateSeekBar;
    public ImageView bitrateDefaultIcon;
    public IndicatorSeekBar fpsSeekBar;
    public ImageView fpsDefaultIcon;
    public TextView okText;
    public WindowManager settingsWindowManager;
    public WindowManager.LayoutParams settingsLayoutParams;
    /**
     * Chooses how showSettingsDialog presents the panel and how its OK button closes it. The float
     * window's settings button sets it to true and the page's settings button sets it to false,
     * each before the call.
     */
    public boolean settingsFromWindow;

    public TextView recordTimeText;
    /**
     * Starts one second below zero because each timer tick adds 1000 before it displays, so the
     * first tick, sent with no delay, shows 0. The window stop paths and backToIdle put it back to
     * -1000.
     */
    public long elapsedMillis = -1000;
    public TextView hideRecordTimeText;
    public View floatView;
    public ImageView closeButton;
    public ImageView startButton;
    public ImageView floatSettingsButton;
    public ImageView stopButton;
    public WindowManager floatWindowManager;
    public FrameLayout hideRecordLayout;
    public LinearLayout stopRecordLayout;
    public LinearLayout startRecordLayout;
    public WindowManager.LayoutParams floatLayoutParams;

    /**
     * Set by whichever record button was tapped and read in onActivityResult to choose between the
     * overlay path and the countdown path.
     */
    public boolean floatingWindowMode;

    /**
     * Ticks once a second while window recording runs: each message 0 adds a second, updates both
     * the expanded and the collapsed time views, and reschedules itself, so the chain runs until
     * removeCallbacksAndMessages(null) is called. Example: ticks at 0 s, 1 s and 2 s leave
     * elapsedMillis at -1000 + 3000 = 2000.
     */
    public Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                elapsedMillis += 1000;
                recordTimeText.setText(MediaUtils.formatDuration(elapsedMillis));
                hideRecordTimeText.setText(MediaUtils.formatDuration(elapsedMillis));
                timerHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
    // Moves the floating window to a screen edge and collapses it to the small time view
    public Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The window uses BOTTOM|END gravity, so x counts from the right edge. When x is
                // below half the screen width minus the window width, x becomes 0, flush right;
                // otherwise x becomes the full screen width, toward the left. Example: with a 1080
                // px screen and a 200 px window the threshold is 340, so x = 300 gives 0 and x =
                // 500 gives 1080.
                if (floatLayoutParams.x < MediaUtils.getScreenWidth() / 2 - floatView.getWidth()) {
                    floatLayoutParams.x = 0;
                } else {
                    floatLayoutParams.x = MediaUtils.getScreenWidth();
                }
                if (floatWindowManager != null) {
                    floatWindowManager.updateViewLayout(floatView, floatLayoutParams);
                }
                // Swaps the expanded stop controls for the compact time view; pressing that view
                // expands it again.
                stopRecordLayout.setVisibility(View.GONE);
                hideRecordLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Registered in onCreate for three actions on the local broadcast manager and unregistered in
     * onDestroy. Intents with no action are ignored.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    // A stop reported from outside this page. The state is reset first, so the
                    // buttons are usable on return, and the share screen opens 600 ms later with
                    // the path carried in the broadcast.
                    if (action.equals("stop_record_state")) {
                        backToIdle();

                        MobclickAgent.onEvent(ScreenRecordActivityByQ.this, "screen_record_click_stop_p", "in_notify");
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            public void run() {
                                // The extra is read before the local variable below is declared.
                                // From that declaration on, the name intent refers to the new
                                // share intent, not to the received broadcast.
                                String extraOutput = intent.getStringExtra("save_file_path");
                                Intent intent = new Intent(ScreenRecordActivityByQ.this, ShareActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("extra_output", extraOutput);
                                intent.putExtra("enter_from_record", true);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_in, 0);
                            }
                        }, 600);
                    } else if (action.equals("error")) {
                        // A failure resets the same state as a stop but opens no screen.
                        backToIdle();
                    } else if (action.equals("record_edit")) {
                        // The trim screen opens only when the broadcast carries a path; without
                        // one this action does nothing.
                        String recordPath = intent.getStringExtra("record_path");
                        if (recordPath != null) {
                            Intent intentEdit = new Intent(ScreenRecordActivityByQ.this, RecordVideoTrimActivity.class);
                            intentEdit.putExtra("saved_media_file", recordPath);
                            startActivity(intentEdit);
                            overridePendingTransition(R.anim.activity_in, 0);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binds the page views, hides the notification shortcut when notifications are already on,
        // and registers stateReceiver, which stays registered until onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenrecord);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        screenRecordButton = findViewById(R.id.screen_record_btn);
        screenRecordButton.setOnClickListener(this);
        windowRecordButton = findViewById(R.id.window_screen_record_btn);
        windowRecordButton.setOnClickListener(this);

        recordIcon = findViewById(R.id.btn_icon);
        recordText = findViewById(R.id.btn_text);
        windowRecordIcon = findViewById(R.id.window_btn_icon);
        windowRecordText = findViewById(R.id.window_btn_text);

        notificationButton = findViewById(R.id.notification_btn);
        notificationButton.setOnClickListener(this);

        // The notification settings shortcut is only needed while notifications are off
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // The shortcut is hidden here and again in onResume, and it is never shown again by
            // this class.
            notificationButton.setVisibility(View.GONE);
        }

        countdownText = findViewById(R.id.countdown_text);

        settingsButton = findViewById(R.id.settings);
        settingsButton.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("stop_record_state");
        filter.addAction("error");
        filter.addAction("record_edit");
        // Registration follows the binding of every view that backToIdle writes to, so a broadcast
        // arriving right away finds them set.
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, filter);

        // Removes the window background so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        // Routes taps on the page's back, notification, record, window-record and settings
        // buttons. Both record cases follow the same order: request capture while
        // projectionStarted is false, stop while recording is true, and start otherwise.
        switch (v.getId()) {
            case R.id.btn_back:
                // Only an idle page with no float window finishes. Otherwise the launcher is
                // brought up and this activity stays behind it.
                if (!recording && floatWindowManager == null) {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                } else {
                    goToHome();
                }
                break;
            case R.id.notification_btn:
                try {
                    Intent localIntent = new Intent();
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // On Android 8.0 and later, the app's notification settings open with the
                    // channel id extra; older versions open the app details screen. If starting
                    // either one throws, the catch opens the app details screen instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        localIntent.putExtra("android.intent.extra.CHANNEL_ID", "video_screen_record");
                    } else {
                        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    }
                    localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(localIntent);
                } catch (Exception e) {
                    Intent localIntent = new Intent();
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(localIntent);
                }
                break;
            case R.id.screen_record_btn:
                // Set before any permission check, so onActivityResult can tell which mode asked
                // for capture.
                floatingWindowMode = false;
                // Without the microphone permission nothing else runs: the permission is requested
                // and the user has to tap again.
                if (PermissionUtils.isGranted("android.permission.RECORD_AUDIO")) {
                    NotificationManagerCompat managerCompat = NotificationManagerCompat.from(this);
                    boolean allowNotification = managerCompat.areNotificationsEnabled();
                    // With notifications off, a tip dialog is shown, and the break ends this click
                    // before any capture request.
                    if (!allowNotification) {
                        View noVideoView = View.inflate(ScreenRecordActivityByQ.this, R.layout.dialog_notificationbar_tip, null);
                        TextView btnCancel = noVideoView.findViewById(R.id.cancel);
                        TextView btnAllow = noVideoView.findViewById(R.id.allow);
                        Dialog noVideoDialog = new Dialog(ScreenRecordActivityByQ.this);
                        noVideoDialog.setContentView(noVideoView);
                        noVideoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        // Looks up the platform title divider by name and makes it transparent if
                        // this dialog has one.
                        View divider = noVideoDialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                        if (divider != null) {
                            divider.setBackgroundColor(Color.TRANSPARENT);
                        }
                        btnCancel.setOnClickListener(new ScreenRecordDismissListener(ScreenRecordActivityByQ.this, noVideoDialog));
                        btnAllow.setOnClickListener(new ScreenRecordAllowListener(ScreenRecordActivityByQ.this, noVideoDialog));
                        // Showing and sizing are wrapped together, and any exception is swallowed.
                        // The width and gravity are written to the window attributes after show().
                        try {
                            noVideoDialog.show();
                            WindowManager.LayoutParams params = noVideoDialog.getWindow().getAttributes();
                            // 330 dp converted to pixels, for example 990 px at a density of 3.
                            params.width = Math.round(SizeUtils.dp2px(330.0F));
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            params.gravity = Gravity.CENTER_VERTICAL;
                            noVideoDialog.setCancelable(true);
                            noVideoDialog.setCanceledOnTouchOutside(false);
                            noVideoDialog.getWindow().setAttributes(params);
                        } catch (Exception e) {
                        }
                        break;
                    }
                    // First state: ask the system for screen capture. The answer returns to
                    // onActivityResult with request code 101.
                    if (!projectionStarted) {
                        projectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                        startActivityForResult(projectionManager.createScreenCaptureIntent(), 101);
                    } else if (recording) {
                        recording = false;
                        recordIcon.setImageResource(R.drawable.screen_record_stop);
                        recordText.setText("Start Record");
                        ViewStringHelper.sendActionIntent("stop_record", LocalBroadcastManager.getInstance(this));
                        projectionStarted = false;
                        MobclickAgent.onEvent(ScreenRecordActivityByQ.this, "screen_record_click_stop_p", "in_page");
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(ScreenRecordActivityByQ.this, ShareActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("extra_output", ScreenRecordServiceByQ.savedFilePath);
                                intent.putExtra("enter_from_record", true);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_in, 0);
                            }
                        }, 600);
                        // Re-enables the window button, which the full-screen start path disabled.
                        windowRecordButton.setEnabled(true);
                    } else {
                        // Third state: capture is granted but nothing is recording. This happens
                        // after the window mode obtained capture and its float window was closed
                        // with the close button, which re-enables this button but leaves
                        // projectionStarted true. recording is set before the countdown so that a
                        // second tap during the wait takes the stop branch.
                        recording = true;
                        windowRecordButton.setEnabled(false);
                        startCountdown();
                        // The 3000 ms wait is close to the countdown's length of 1000 + 10 + 1000
                        // + 10 + 1000 = 3020 ms. The task returns early if a stop cleared
                        // recording during the wait.
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            public void run() {
                                if (!recording) {
                                    return;
                                }
                                goToHome();
                                ViewStringHelper.sendActionIntent("start_record", LocalBroadcastManager.getInstance(ScreenRecordActivityByQ.this));
                                recordIcon.setImageResource(R.drawable.screen_record_start);
                                recordText.setText("Stop Record");
                                MobclickAgent.onEvent(ScreenRecordActivityByQ.this, "screen_record_click_start");
                            }
                        }, 3000);
                    }
                } else {
                    requestMicPermission();
                }
                break;
            case R.id.window_screen_record_btn:
                // As with the full-screen button, the mode is recorded before any check.
                floatingWindowMode = true;
                if (PermissionUtils.isGranted("android.permission.RECORD_AUDIO")) {
                    // The float window needs permission to draw over other apps; without it, only
                    // that permission is requested.
                    if (PermissionUtils.isGrantedDrawOverlays()) {
                        if (!projectionStarted) {
                            // If getting or launching the capture intent throws, the exception is
                            // swallowed and both flags stay as they were.
                            try {
                                projectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                                Intent captureIntent = projectionManager.createScreenCaptureIntent();
                                startActivityForResult(captureIntent, 101);
                            } catch (Exception e) {
                            }
                        } else if (recording) {
                            // Stop from the page while window recording runs: the float window is
                            // removed, the timer and any pending collapse are cleared, and the
                            // time is reset to -1000. The share screen opens 600 ms after the stop
                            // action is sent.
                            screenRecordButton.setEnabled(true);
                            if (floatWindowManager != null && floatView != null) {
                                floatWindowManager.removeView(floatView);
                                floatWindowManager = null;
                                floatView = null;
                            }
                            elapsedMillis = -1000;
                            timerHandler.removeCallbacksAndMessages(null);
                            hideHandler.removeCallbacksAndMessages(null);
                            recording = false;
                            windowRecordIcon.setImageResource(R.drawable.screen_record_stop);
                            windowRecordText.setText("Start Record");
                            ViewStringHelper.sendActionIntent("stop_record", LocalBroadcastManager.getInstance(this));
                            startRecordLayout.setVisibility(View.VISIBLE);
                            stopRecordLayout.setVisibility(View.GONE);
                            hideRecordLayout.setVisibility(View.GONE);
                            projectionStarted = false;
                            MobclickAgent.onEvent(ScreenRecordActivityByQ.this, "screen_record_click_stop_p", "in_page");
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent(ScreenRecordActivityByQ.this, ShareActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("extra_output", ScreenRecordServiceByQ.savedFilePath);
                                    intent.putExtra("enter_from_record", true);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.activity_in, 0);
                                }
                            }, 600);
                        } else {
                            // Capture is granted but nothing is recording. With no float window,
                            // for example after it was closed with its close button, the user is
                            // sent home and a new window is shown, and recording waits for that
                            // window's start button. With a window present, the window is
                            // collapsed to an edge and recording starts 100 ms later, as the
                            // window's own start button does.
                            screenRecordButton.setEnabled(false);
                            if (floatWindowManager == null && floatView == null) {
                                goToHome();
                                showFloatWindow();
                            } else {
                                if (floatLayoutParams.x < MediaUtils.getScreenWidth() / 2 - floatView.getWidth()) {
                                    floatLayoutParams.x = 0;
                                } else {
                                    floatLayoutParams.x = MediaUtils.getScreenWidth();
                                }
                                if (floatWindowManager != null) {
                                    floatWindowManager.updateViewLayout(floatView, floatLayoutParams);
                                }
                                // Half alpha makes the stop and collapsed layouts translucent over
                                // the screen being recorded.
                                stopRecordLayout.setAlpha(0.5f);
                                hideRecordLayout.setAlpha(0.5f);
                                startRecordLayout.setVisibility(View.GONE);
                                stopRecordLayout.setVisibility(View.GONE);
                                hideRecordLayout.setVisibility(View.VISIBLE);
                                getWindow().getDecorView().postDelayed(new Runnable() {
                                    public void run() {
                                        if (!recording) {
                                            recording = true;
                                            ViewStringHelper.sendActionIntent("start_record", LocalBroadcastManager.getInstance(ScreenRecordActivityByQ.this));
                                            windowRecordIcon.setImageResource(R.drawable.screen_record_start);
                                            windowRecordText.setText("Stop Record");
                                            MobclickAgent.onEvent(ScreenRecordActivityByQ.this, "screen_record_click_start");
                                            // The first tick is sent with no delay so the time
                                            // shows 0 at once; later ticks follow every second.
                                            timerHandler.sendEmptyMessage(0);
                                        }
                                    }
                                }, 100);
                            }
                        }
                    } else {
                        // Both callbacks are empty, so after granting the overlay permission the
                        // user must tap the button again.
                        PermissionUtils.requestDrawOverlays(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                            }

                            @Override
                            public void onDenied() {
                            }
                        });
                    }
                } else {
                    requestMicPermission();
                }
                break;
            case R.id.settings:
                settingsFromWindow = false;
                showSettingsDialog();
                break;
        }
    }

    /**
     * Requests the microphone permission group through PermissionUtils. The rationale step always
     * asks again, and the request screen is made full-screen. The toast is shown as soon as the
     * request is issued, before any answer returns. A grant triggers nothing, so the record button
     * must be tapped again.
     */
    public final void requestMicPermission() {
        String[] permissions = {"android.permission-group.MICROPHONE"};
        PermissionUtils permissionUtils = PermissionUtils.permission(permissions);
        permissionUtils.rationale(new PermissionUtils.OnRationaleListener() {
            @Override
            public void rationale(UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                shouldRequest.again(true);
            }
        });
        permissionUtils.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onDenied(List<String> deniedForever, List<String> denied) {
                // Only a permanent denial shows the denied dialog; an ordinary denial ends with no
                // further action.
                if (!deniedForever.isEmpty()) {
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
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
        permissionUtils.request();
        ToastUtils.makeText(ScreenRecordActivityByQ.this, getResources().getString(R.string.microphone_permission_denied_forever_message), Toast.LENGTH_SHORT).show();
    }

    /**
     * Brings up the launcher with a HOME intent. This activity is not finished, so its recording
     * state, handlers and any overlay windows it added stay alive behind the launcher.
     */
    public void goToHome() {
        Intent home = new Intent("android.intent.action.MAIN");
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addCategory("android.intent.category.HOME");
        startActivity(home);
    }

    /**
     * Builds the settings panel in one of two containers and then wires the same three seek bars
     * and OK button in either. Before Android 6.0 it is always a plain dialog. From 6.0 on it is
     * an overlay window only when the overlay permission is granted and settingsFromWindow is
     * true; otherwise it is a dialog. The OK handler repeats this test to decide how to close the
     * panel, so settingsFromWindow must not change while the panel is open.
     */
    public void showSettingsDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            settingsView = View.inflate(this, R.layout.dialog_screen_record_setting, null);
            settingsDialog = new Dialog(this);
            settingsDialog.setContentView(settingsView);
            settingsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            View divider2 = settingsDialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
            if (divider2 != null) {
                divider2.setBackgroundColor(Color.TRANSPARENT);
            }

            settingsDialog.show();
            WindowManager.LayoutParams params = settingsDialog.getWindow().getAttributes();
            // The dialog is the screen width less 20 dp wide, for example 1080 − 60 = 1020 px at a
            // density of 3.
            params.width = MediaUtils.getScreenWidth() - SizeUtils.dp2px(20.0F);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            settingsDialog.setCancelable(true);
            settingsDialog.setCanceledOnTouchOutside(false);
            settingsDialog.getWindow().setAttributes(params);
        } else {
            if (PermissionUtils.isGrantedDrawOverlays() && settingsFromWindow) {
                // Opened from the floating window, so the settings are shown as an overlay
                LayoutInflater inflater = LayoutInflater.from(this);
                settingsView = inflater.inflate(R.layout.dialog_window_screen_record_setting, null);
                settingsWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // The overlay parameters are built on the first overlay opening and reused after
                // that; only the view is inflated again each time.
                if (settingsLayoutParams == null) {
                    settingsLayoutParams = new WindowManager.LayoutParams();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        settingsLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        settingsLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    }
                    settingsLayoutParams.format = PixelFormat.TRANSLUCENT;
                    // The window is not focusable and not touch-modal, so touches outside the
                    // panel reach the windows underneath.
                    settingsLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    settingsLayoutParams.gravity = Gravity.CENTER;
                    settingsLayoutParams.width = MediaUtils.getScreenWidth() - SizeUtils.dp2px(20.0F);
                    settingsLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    settingsLayoutParams.x = 0;
                    settingsLayoutParams.y = 0;
                }
                settingsView.setLayoutParams(settingsLayoutParams);

                if (settingsWindowManager != null) {
                    settingsWindowManager.addView(settingsView, settingsLayoutParams);
                }

                // Returning true makes the panel's root consume any touch that its children leave,
                // so taps on empty parts of the panel go no further.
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
                View divider2 = settingsDialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                if (divider2 != null) {
                    divider2.setBackgroundColor(Color.TRANSPARENT);
                }

                // Any exception from showing or sizing the dialog is swallowed; the bars below are
                // wired either way.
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
        }

        qualitySeekBar = settingsView.findViewById(R.id.quality_seekbar);
        qualityDefaultIcon = settingsView.findViewById(R.id.quality_seekbar_default);
        // Three quality ticks; index 2, "1080P", is the default. The bar is set to 2 first and
        // then to the stored value, which falls back to 2 when the key is missing.
        qualitySeekBar.customTickTexts(new String[]{"640P", "720P", "1080P"});
        qualitySeekBar.setProgress(2);
        qualitySeekBar.setProgress(PreferenceManager.getDefaultSharedPreferences(this).getInt("record_quality_select", 2));

        bitrateSeekBar = settingsView.findViewById(R.id.bitrate_seekbar);
        bitrateDefaultIcon = settingsView.findViewById(R.id.bitrate_seekbar_default);
        // Six bitrate ticks, with the same default index 2, labelled "5".
        bitrateSeekBar.customTickTexts(new String[]{"1", "2", "5", "10", "15", "20"});
        bitrateSeekBar.setProgress(2);
        bitrateSeekBar.setProgress(PreferenceManager.getDefaultSharedPreferences(this).getInt("record_bitrate_select", 2));

        fpsSeekBar = settingsView.findViewById(R.id.fps_seekbar);
        fpsDefaultIcon = settingsView.findViewById(R.id.fps_seekbar_default);
        // Five frame-rate ticks, with default index 2, labelled "30".
        fpsSeekBar.customTickTexts(new String[]{"24", "25", "30", "50", "60"});
        fpsSeekBar.setProgress(2);
        fpsSeekBar.setProgress(PreferenceManager.getDefaultSharedPreferences(this).getInt("record_fps_select", 2));

        okText = settingsView.findViewById(R.id.text_ok);

        // Places the "default" markers above the default tick of each seek bar
        LinearLayout.LayoutParams bitrateParams = (LinearLayout.LayoutParams) bitrateDefaultIcon.getLayoutParams();
        // The 5 and 4 passed here are one less than the six bitrate ticks and the five frame-rate
        // ticks, and 2 is the default index. Each bar subtracts its own dp amount. The quality
        // marker is not moved here.
        bitrateParams.leftMargin = ViewStringHelper.numberDensityScale(42.0F, MediaUtils.getScreenWidth(), 5, 2) - SizeUtils.dp2px(19.0F);
        bitrateDefaultIcon.setLayoutParams(bitrateParams);

        LinearLayout.LayoutParams fpsParams = (LinearLayout.LayoutParams) fpsDefaultIcon.getLayoutParams();
        fpsParams.leftMargin = ViewStringHelper.numberDensityScale(42.0F, MediaUtils.getScreenWidth(), 4, 2) - SizeUtils.dp2px(22.0F);
        fpsDefaultIcon.setLayoutParams(fpsParams);

        qualitySeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // The default marker is visible only while the thumb sits on index 2; the bitrate
                // and frame-rate bars below apply the same rule to their own markers.
                if (seekParams.thumbPosition == 2) {
                    qualityDefaultIcon.setVisibility(View.VISIBLE);
                } else {
                    qualityDefaultIcon.setVisibility(View.INVISIBLE);
                }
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
                if (seekParams.thumbPosition == 2) {
                    bitrateDefaultIcon.setVisibility(View.VISIBLE);
                } else {
                    bitrateDefaultIcon.setVisibility(View.INVISIBLE);
                }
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
                if (seekParams.thumbPosition == 2) {
                    fpsDefaultIcon.setVisibility(View.VISIBLE);
                } else {
                    fpsDefaultIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        // OK stores each bar's progress under its key, which is the value read back the next time
        // the panel opens. It then closes the panel using the same test that chose the container
        // when it opened.
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three separate edits, each written in the background by apply().
                PreferenceManager.getDefaultSharedPreferences(ScreenRecordActivityByQ.this).edit().putInt("record_quality_select", qualitySeekBar.getProgress()).apply();
                PreferenceManager.getDefaultSharedPreferences(ScreenRecordActivityByQ.this).edit().putInt("record_bitrate_select", bitrateSeekBar.getProgress()).apply();
                PreferenceManager.getDefaultSharedPreferences(ScreenRecordActivityByQ.this).edit().putInt("record_fps_select", fpsSeekBar.getProgress()).apply();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isGrantedDrawOverlays() && settingsFromWindow) {
                        if (settingsWindowManager != null) {
                            // Removes the overlay view added when the panel opened.
                            settingsWindowManager.removeView(settingsView);
                        }
                    } else {
                        if (settingsDialog != null) {
                            settingsDialog.dismiss();
                        }
                    }
                } else {
                    if (settingsDialog != null) {
                        settingsDialog.dismiss();
                    }
                }
            }
        });
    }

    // Shows a 3-2-1 countdown in place of the record icon
    public final void startCountdown() {
        // The countdown text replaces the record icon until the third stage ends.
        countdownText.setVisibility(View.VISIBLE);
        recordIcon.setVisibility(View.GONE);
        // The three sets play one after another, each started from the previous set's end
        // listener. They share the same three animators, and only one set runs at a time.
        AnimatorSet countdownAnimator = new AnimatorSet();
        AnimatorSet countdownAnimator2 = new AnimatorSet();
        AnimatorSet countdownAnimator3 = new AnimatorSet();

        // Scale and alpha each rise from 0 to 1 in equal value steps over 1000 ms.
        ObjectAnimator animationTextScaleX = ObjectAnimator.ofFloat(countdownText, "scaleX", 0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1f);
        ObjectAnimator animationTextScaleY = ObjectAnimator.ofFloat(countdownText, "scaleY", 0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1f);
        ObjectAnimator animationTextAlpha = ObjectAnimator.ofFloat(countdownText, "alpha", 0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1f);
        countdownAnimator.playTogether(animationTextScaleX, animationTextScaleY, animationTextAlpha);
        countdownAnimator.setDuration(1000);

        countdownAnimator2.playTogether(animationTextScaleX, animationTextScaleY, animationTextAlpha);
        countdownAnimator2.setDuration(1000);
        // The second and third stages each wait 10 ms after being started, which brings the total
        // to 3020 ms.
        countdownAnimator2.setStartDelay(10);

        countdownAnimator3.playTogether(animationTextScaleX, animationTextScaleY, animationTextAlpha);
        countdownAnimator3.setDuration(1000);
        countdownAnimator3.setStartDelay(10);

        countdownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                countdownText.setText("2");
                countdownAnimator2.start();
            }
        });

        countdownAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                countdownText.setText("1");
                countdownAnimator3.start();
            }
        });

        countdownAnimator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The text is set back to "3" as it is hidden, so the next countdown begins on
                // "3".
                countdownText.setText("3");
                countdownText.setVisibility(View.GONE);
                recordIcon.setVisibility(View.VISIBLE);
            }
        });

        countdownAnimator.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Handles the capture answer for request 101. On consent, it either prepares window
        // recording or runs the full-screen countdown. Any other result clears projectionStarted
        // so the next tap asks again.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101 && resultCode == RESULT_OK) {
            try {
                // Window mode with the overlay permission: the float window is shown at once, and
                // the service receives need_to_start false. The start action is sent later by the
                // float window's start button.
                if (PermissionUtils.isGrantedDrawOverlays() && floatingWindowMode) {
                    projectionStarted = true;
                    goToHome();
                    showFloatWindow();

                    Intent intent = new Intent(ScreenRecordActivityByQ.this, ScreenRecordServiceByQ.class);
                    intent.putExtra("width", displayMetrics.widthPixels);
                    intent.putExtra("height", displayMetrics.heightPixels);
                    intent.putExtra("density", displayMetrics.densityDpi);
                    intent.putExtra("resultCode", resultCode);
                    intent.putExtra("resultData", data);
                    intent.putExtra("need_to_start", false);
                    startForegroundService(intent);

                    recording = false;
                    windowRecordIcon.setImageResource(R.drawable.screen_record_stop);
                    windowRecordText.setText("Start Record");
                } else {
                    // Full-screen mode, or window mode without the overlay permission: both
                    // buttons are disabled during the countdown, and the service starts 3000 ms
                    // later with need_to_start true.
                    projectionStarted = true;
                    windowRecordButton.setEnabled(false);
                    screenRecordButton.setEnabled(false);

                    startCountdown();
                    // The delayed task reuses resultCode and data from this callback; data is
                    // declared final so the inner class can capture it.
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        public void run() {
                            goToHome();

                            Intent intent = new Intent(ScreenRecordActivityByQ.this, ScreenRecordServiceByQ.class);
                            intent.putExtra("width", displayMetrics.widthPixels);
                            intent.putExtra("height", displayMetrics.heightPixels);
                            intent.putExtra("density", displayMetrics.densityDpi);
                            intent.putExtra("resultCode", resultCode);
                            intent.putExtra("resultData", data);
                            intent.putExtra("need_to_start", true);
                            startForegroundService(intent);

                            recording = true;
                            recordIcon.setImageResource(R.drawable.screen_record_start);
                            recordText.setText("Stop Record");
                            // Only the full-screen button is re-enabled here. The window button
                            // stays disabled until a full-screen stop or backToIdle.
                            screenRecordButton.setEnabled(true);
                        }
                    }, 3000);
                }
            } catch (Exception e) {
                // If anything in the consent handling throws, both flags are cleared so the
                // buttons request capture again.
                projectionStarted = false;
                recording = false;
            }
        } else {
            projectionStarted = false;
        }
    }

    /**
     * The recording ended outside this screen (stopped from the notification, or failed): both
     * buttons and their labels back to idle, the float window's timer and pending collapse
     * cleared and the window taken down.
     */
    private void backToIdle() {
        windowRecordButton.setEnabled(true);
        screenRecordButton.setEnabled(true);

        projectionStarted = false;
        recording = false;
        recordIcon.setImageResource(R.drawable.screen_record_stop);
        recordText.setText("Start Record");
        windowRecordIcon.setImageResource(R.drawable.screen_record_stop);
        windowRecordText.setText("Start Record");
        elapsedMillis = -1000;
        closeFloatWindow();
    }

    /** Clears the float window's timer and pending collapse and takes the window down, if it is up. */
    private void closeFloatWindow() {
        // Both handler queues are cleared before the view is removed, so no tick or collapse runs
        // against a window that is gone.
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
        // Removes the float window and its pending work, unregisters the receiver and stops the
        // recording service. All three steps share one try, so an exception in an earlier step
        // skips the later ones.
        super.onDestroy();
        try {
            closeFloatWindow();
            if (stateReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
            }
            stopService(new Intent(ScreenRecordActivityByQ.this, ScreenRecordServiceByQ.class));
        } catch (Exception e) {
        }
    }

    /**
     * Builds and adds the overlay window and wires its drag, collapse, start, settings, close and
     * stop controls. Each call inflates a new view and replaces every float field; the
     * window-record tap calls it only when floatWindowManager and floatView are both null. The
     * full-screen button is disabled while the window is up.
     */
    public final void showFloatWindow() {
        screenRecordButton.setEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        floatView = inflater.inflate(R.layout.open_window_record_layout, null);
        startRecordLayout = floatView.findViewById(R.id.start_record_layout);
        stopRecordLayout = floatView.findViewById(R.id.stop_record_layout);
        hideRecordLayout = floatView.findViewById(R.id.hide_record_layout);
        startButton = floatView.findViewById(R.id.btn_start);
        floatSettingsButton = floatView.findViewById(R.id.btn_setting);
        closeButton = floatView.findViewById(R.id.btn_close);
        stopButton = floatView.findViewById(R.id.btn_stop);
        recordTimeText = floatView.findViewById(R.id.record_time_text);
        hideRecordTimeText = floatView.findViewById(R.id.hide_record_time_text);
        floatWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        floatLayoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            floatLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            floatLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        floatLayoutParams.format = PixelFormat.TRANSLUCENT;
        floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With BOTTOM|END gravity, x is the distance from the right edge and y the distance from
        // the bottom. That is why dragging subtracts the finger's movement and why x = 0 means
        // flush right.
        floatLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        floatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.x = 0;
        // Places the window's bottom half the screen height above the bottom edge, for example
        // 1000 px up on a 2000 px screen, with its right side against the edge.
        floatLayoutParams.y = MediaUtils.getScreenHeight() / 2;
        floatView.setLayoutParams(floatLayoutParams);

        if (floatWindowManager != null) {
            floatWindowManager.addView(floatView, floatLayoutParams);
        }

        // Drags the floating window and snaps it to the nearest side on release
        floatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = event.getRawX();
                        touchStartY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A negative start means no ACTION_DOWN reached this listener for the
                        // current gesture, so the first move only records where the finger is.
                        if (touchStartX < 0 || touchStartY < 0) {
                            touchStartX = event.getRawX();
                            touchStartY = event.getRawY();
                            break;
                        }
                        // Example: a finger moving from raw x 500 to 520 gives a delta of 20, so x
                        // drops by 20 and the window moves 20 px to the right, following the
                        // finger.
                        floatLayoutParams.x -= (int) (event.getRawX() - touchStartX);
                        floatLayoutParams.y -= (int) (event.getRawY() - touchStartY);
                        if (floatWindowManager != null) {
                            floatWindowManager.updateViewLayout(floatView, floatLayoutParams);
                        }
                        touchStartX = event.getRawX();
                        touchStartY = event.getRawY();
                        // Dragging cancels any pending collapse.
                        hideHandler.removeMessages(0);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Resetting to -1 marks that no drag is being tracked for the next
                        // gesture.
                        touchStartX = -1;
                        touchStartY = -1;
                        // The collapse is rearmed only once the start layout is gone, which the
                        // start paths do when recording begins.
                        if (startRecordLayout.getVisibility() == View.GONE) {
                            hideHandler.sendEmptyMessageDelayed(0, 3000);
                        }
                        // On release the window snaps to a side: x = 0 puts it flush right, and
                        // the screen width minus the window width puts it flush left. Example:
                        // with a 1080 px screen and a 200 px window the threshold is 340, so a
                        // release at x = 500 moves it to 880.
                        if (floatLayoutParams.x < MediaUtils.getScreenWidth() / 2 - floatView.getWidth()) {
                            floatLayoutParams.x = 0;
                        } else {
                            floatLayoutParams.x = MediaUtils.getScreenWidth() - floatView.getWidth();
                        }
                        if (floatWindowManager != null) {
                            floatWindowManager.updateViewLayout(floatView, floatLayoutParams);
                        }
                        break;
                    default:
                }
                // Returning false lets the view's own touch handling continue after this
                // bookkeeping.
                return false;
            }
        });
        // The collapsed time view expands to the stop controls on press and schedules a collapse
        // 3000 ms after release. Returning true keeps the gesture on this layout, so the window's
        // drag listener does not receive it.
        hideRecordLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        hideRecordLayout.setVisibility(View.GONE);
                        stopRecordLayout.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        hideHandler.sendEmptyMessageDelayed(0, 3000);
                        break;
                    default:
                }
                return true;
            }
        });
        // Collapses the window to an edge. 100 ms later it sends the start action and starts the
        // timer, unless recording is already true, so repeated taps start only once.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatLayoutParams.x < MediaUtils.getScreenWidth() / 2 - floatView.getWidth()) {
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
                    public void run() {
                        if (!recording) {
                            recording = true;
                            ViewStringHelper.sendActionIntent("start_record", LocalBroadcastManager.getInstance(ScreenRecordActivityByQ.this));
                            windowRecordIcon.setImageResource(R.drawable.screen_record_start);
                            windowRecordText.setText("Stop Record");
                            MobclickAgent.onEvent(ScreenRecordActivityByQ.this, "screen_record_click_start");
                            timerHandler.sendEmptyMessage(0);
                        }
                    }
                }, 100);
            }
        });
        floatSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the call so that the panel opens as an overlay when the overlay
                // permission is granted.
                settingsFromWindow = true;
                showSettingsDialog();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the window and re-enables the full-screen button without changing
                // projectionStarted, recording or the timer, so later taps on either page button
                // follow those unchanged flags. Any exception from removing the view is swallowed.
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
                // Acts only while recording. It repeats the page's window stop steps, including
                // the 600 ms delay before the share screen opens with the service's saved path.
                if (recording) {
                    screenRecordButton.setEnabled(true);
                    if (floatWindowManager != null && floatView != null) {
                        floatWindowManager.removeView(floatView);
                        floatWindowManager = null;
                        floatView = null;
                    }
                    elapsedMillis = -1000;
                    timerHandler.removeCallbacksAndMessages(null);
                    hideHandler.removeCallbacksAndMessages(null);
                    recording = false;
                    windowRecordIcon.setImageResource(R.drawable.screen_record_stop);
                    windowRecordText.setText("Start Record");
                    ViewStringHelper.sendActionIntent("stop_record", LocalBroadcastManager.getInstance(ScreenRecordActivityByQ.this));
                    startRecordLayout.setVisibility(View.VISIBLE);
                    stopRecordLayout.setVisibility(View.GONE);
                    hideRecordLayout.setVisibility(View.GONE);
                    projectionStarted = false;

                    MobclickAgent.onEvent(ScreenRecordActivityByQ.this, "screen_record_click_stop_p", "in_page");
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(ScreenRecordActivityByQ.this, ShareActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("extra_output", ScreenRecordServiceByQ.savedFilePath);
                            intent.putExtra("enter_from_record", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, 0);
                        }
                    }, 600);
                }
            }
        });
    }

    /**
     * Last raw touch position of the current drag; -1 means no drag is being tracked.
     */
    public float touchStartX = -1;
    public float touchStartY = -1;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the back key, which it always consumes; other keys go to the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The same idle test as the page's back button. While recording, or while a float
                // window is up, the launcher is shown instead.
                if (!recording && floatWindowManager == null) {
                    // AdShownFlag.shown is set when an interstitial was dismissed; it makes this
                    // exit skip the ad once and is cleared here.
                    if (AdShownFlag.shown) {
                        AdShownFlag.shown = false;
                        finish();
                    } else {
                        finish();
                        // The interstitial path runs only when AdUnitIds.adUnitIdPrimary equals
                        // "1", the network is available and the interstitial unit id is not empty.
                        // It shows the ad that the shared InterstitialLoader already holds, with
                        // this activity as host, after finish() has been called.
                        if (AdUnitIds.adUnitIdPrimary.equals("1")) {
                            InterstitialLoader interstitialLoader = InterstitialLoader.getInstance();
                            InterstitialAd mInterstitialAd = interstitialLoader.interstitialAd;
                            if (NetworkUtils.isNetworkAvailable(this) && AdUnitIds.interstitialAdUnitId.length() != 0) {
                                ViewStringHelper.logAppendedError(ViewStringHelper.newBuilderFrom("Ad1 "), AdUnitIds.interstitialAdUnitId, "ads  ");
                                try {
                                    if (mInterstitialAd != null) {
                                        mInterstitialAd.show(this);
                                    }
                                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // On dismissal the flag is set and the loader fetches
                                            // the next ad, so one can be ready for a later exit.
                                            AdShownFlag.shown = true;
                                            interstitialLoader.loadAd(ScreenRecordActivityByQ.this);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The exit animation runs on both branches of the ad check.
                    overridePendingTransition(0, R.anim.activity_out);
                } else {
                    goToHome();
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onResume() {
        // Checks notifications again whenever the page returns, for example from the notification
        // settings it opened; a thrown exception leaves the shortcut as it was.
        super.onResume();
        MobclickAgent.onResume(this);

        try {
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                notificationButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        // Pairs with the analytics resume call in onResume.
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
