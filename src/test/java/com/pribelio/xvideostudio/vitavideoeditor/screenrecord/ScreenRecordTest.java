/*
 * Robolectric tests that drive screen recording end to end, mostly from the home screen's record
 * dialog, while the below-Android-10 test builds its bound-service screen directly. Each test
 * answers the screen's capture request with a grant and then builds the foreground service from
 * the intent the screen started. It moves the main looper forward in virtual time and checks the
 * recorder settings, the notification, the saved file and the share or trim screen started next.
 * The helpers must run in the app's order: open the screen, tap, grant, then start the service.
 * Real files are produced by ffmpeg and checked by ffprobe through run.
 */
package com.pribelio.xvideostudio.vitavideoeditor.screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.base.common.ShareActivity;
import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.MediaRows;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.ScreenCapture;
import com.camera.function.main.p009ui.CameraDevice;
import com.warkiz.widget.IndicatorSeekBar;

import app.common.dialog.RecordQualityDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Screen recording from the home record dialog: the capture grant, countdown, service, notification, file and share screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordTest {
    /**
     * The one application for the test; its shadow records every service started, which
     * startService and the declined-capture test read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built anew in each setUp, so openFromHome always clicks through a fresh home screen.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Undone by uninstall in tearDown, so every test starts with it installed once.
        ScreenCapture.install();
        MediaRows.register();
        // Granted before any screen is built, so the recorder screens find audio recording already
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The service keeps this path in a static field, so a value left by an earlier test could
        // otherwise match the share intent checked in the floating-window test.
        ScreenRecordServiceByQ.savedFilePath = null;
        // setup() takes the home screen through create, start, resume and visible, so its click
        // listeners are live.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen stages the bundled empty video that seeds the recorder's temp file.
        idleUntil(() -> new File(app.getExternalFilesDir(null), "emptyVideo/empty.mp4").length() > 0);
    }

    @After
    public void tearDown() {
        // Pairs with install in setUp so the next test does not install a second time.
        ScreenCapture.uninstall();
    }

    @Test
    @Config(shadows = CameraDevice.Recorder.class)
    public void recordingStoppedFromTheNotificationEndsOnTheShareScreenAndReEdits() throws Exception {
        ScreenRecordActivityByQ activity = openFromHome();
        activity.findViewById(R.id.screen_record_btn).performClick();
        grantCapture(activity);
        // The countdown runs three seconds, then the foreground service starts and records.
        assertEquals(View.VISIBLE, activity.countdownText.getVisibility());
        // The 3000 ms countdown plus a 100 ms margin of virtual time, so the step that swaps the
        // label to "Stop Record" has run.
        idle(3100);
        assertEquals("Stop Record", activity.recordText.getText().toString());
        // The screen's own button sends need_to_start true, so the service records as soon as it
        // starts; the window flow sends false.
        ScreenRecordServiceByQ service = startService(activity, true);
        assertTrue(service.recording);
        // The same 1080 width comes back from ffprobe on the saved file below, as "1080,1920".
        assertEquals(1080, shadowOf(service.mediaRecorder).getVideoWidth());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("video_screen_record", notification.getChannelId());

        // Its tap sends "stop record" to the service: within a second of the start, the recorder
        // stops 1200 ms later, and what it wrote to the temp file goes to DCIM.
        Intent stop = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("stop record", stop.getAction());
        // Start id 2, because startService has already delivered start id 1.
        service.onStartCommand(stop, 0, 2);
        // Covers the 1200 ms delay before the recorder stops, plus 1000 ms for the file to move
        // and the share screen to start.
        idle(2200);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("enter_from_record", false));
        File saved = new File(share.getStringExtra("extra_output"));
        // Without a DCIM/Camera folder the app's own DCIM/VideoEditor is used.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VideoEditor"),
                saved.getParentFile());
        // Eight digits of date and six of time after "Video_VID_", e.g.
        // Video_VID_20260101_120000.mp4.
        assertTrue(saved.getName(), saved.getName().matches("Video_VID_\\d{8}_\\d{6}\\.mp4"));
        // With csv=p=0, ffprobe prints only the values, so one video stream of 1080x1920 reads
        // "1080,1920".
        assertEquals("1080,1920", run("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries",
                "stream=width,height", "-of", "csv=p=0", saved.getPath()).trim());
        // The temp file is gone once its content has moved to DCIM.
        assertFalse(new File(service.tempVideoPath).exists());
        assertFalse(service.recording);

        // The share screen's re-edit asks the recorder screen to open the trim screen.
        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        shareActivity.findViewById(R.id.rl_reedit).performClick();
        // Lets the re-edit request reach the recorder screen before the next started activity is
        // read.
        idle(100);
        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordVideoTrimActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(saved.getPath(), trim.getStringExtra("saved_media_file"));
    }

    @Test
    public void floatingWindowStartsAndStopsTheRecording() throws Exception {
        ScreenRecordActivityByQ activity = openFromHome();
        // Without the overlay permission the window button only asks for it.
        ShadowSettings.setCanDrawOverlays(false);
        activity.findViewById(R.id.window_screen_record_btn).performClick();
        // Drains every activity started for a result and checks that none is the capture request,
        // code 101.
        for (ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult(); started != null;
                started = shadowOf(activity).getNextStartedActivityForResult()) {
            assertTrue(started.requestCode != 101);
        }
        assertNull(activity.floatView);
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.window_screen_record_btn).performClick();
        grantCapture(activity);
        // The window is shown at once and the service holds the projection without recording.
        WindowManager windows = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The window manager shadow lists the views added to it; the floating view must be among
        // them before any recording starts.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(activity.floatView));
        ScreenRecordServiceByQ service = startService(activity, false);
        assertFalse(service.recording);

        activity.startButton.performClick();
        // 2200 ms of virtual time shows as two whole seconds on the window's timer, "00:02", and
        // by then the service is recording.
        idle(2200);
        assertTrue(service.recording);
        assertEquals("00:02", activity.recordTimeText.getText().toString());
        // The service times the recording by the wall clock: past a second, it is stopped at once.
        Thread.sleep(1100);
        // Sleeps in real time, since looper idling does not move the wall clock the service reads.
        activity.stopButton.performClick();
        // Unlike the notification path, the stop here needs only 1300 ms before the window is gone
        // and the share screen has started.
        idle(1300);
        assertFalse(service.recording);
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(activity.floatView));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the same path the service stored in its static field, and that
        // file exists.
        assertEquals(ScreenRecordServiceByQ.savedFilePath, share.getStringExtra("extra_output"));
        assertTrue(new File(ScreenRecordServiceByQ.savedFilePath).exists());
    }

    @Test
    public void recordingInTheWindowStoppedFromTheNotificationTakesTheWindowDown() {
        ScreenRecordActivityByQ activity = openFromHome();
        ScreenRecordServiceByQ service = recordInWindow(activity);
        View window = activity.floatView;
        // Replays the notification's tap as the service would get it, with start id 2 after the
        // first start.
        service.onStartCommand(shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent(), 0, 2);
        idle(2200);
        assertFalse(service.recording);
        // The stop from the notification also removes the floating view from the window manager.
        assertFalse(shownWindows(activity).contains(window));
    }

    @Test
    public void anErrorWhileRecordingInTheWindowTakesItDownWithoutACrash() {
        ScreenRecordActivityByQ activity = openFromHome();
        recordInWindow(activity);
        View window = activity.floatView;
        // A touch on the collapsed time shows the stop controls; its release collapses them again in three seconds.
        activity.hideRecordLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        activity.hideRecordLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // What the service broadcasts when its recorder fails.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("error"));
        // Idling past the three-second collapse also runs the callback the touch release
        // scheduled, after the window may already be gone; the test passes only if that does not
        // throw.
        idle(3100);
        assertFalse(shownWindows(activity).contains(window));
    }

    @Test
    public void aSecondTapDuringTheCountdownStopsItAndNothingRecords() {
        ScreenRecordActivityByQ activity = openFromHome();
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.window_screen_record_btn).performClick();
        grantCapture(activity);
        // false, as the window button sent it: the service holds the projection but does not
        // record.
        ScreenRecordServiceByQ service = startService(activity, false);
        // With the window closed, the screen's button counts down and records through the projection held.
        activity.closeButton.performClick();
        activity.findViewById(R.id.screen_record_btn).performClick();
        // The second tap comes before any looper time passes, so it lands inside the countdown.
        activity.findViewById(R.id.screen_record_btn).performClick();
        // Past the full countdown, so a recording that had been scheduled would have started by
        // now.
        idle(3100);
        assertFalse(service.recording);
        assertEquals("Start Record", activity.recordText.getText().toString());
    }

    @Test
    public void settingsChosenInTheDialogSetTheRecorder() throws Exception {
        ScreenRecordActivityByQ activity = openFromHome();
        activity.findViewById(R.id.settings).performClick();
        // The settings tap shows the quality dialog, the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((IndicatorSeekBar) dialog.findViewById(R.id.quality_seekbar)).setProgress(1);
        ((IndicatorSeekBar) dialog.findViewById(R.id.bitrate_seekbar)).setProgress(0);
        ((IndicatorSeekBar) dialog.findViewById(R.id.fps_seekbar)).setProgress(4);
        dialog.findViewById(R.id.text_ok).performClick();
        assertFalse(dialog.isShowing());
        // The default of 2 is returned only when nothing was saved, so reading 1 proves OK stored
        // the choice.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("record_quality_select", 2));

        activity.findViewById(R.id.screen_record_btn).performClick();
        grantCapture(activity);
        idle(3100);
        // need_to_start is true because this recording began from the screen's own button.
        ShadowMediaRecorder recorder = shadowOf(startService(activity, true).mediaRecorder);
        assertEquals(720, recorder.getVideoWidth());
        assertEquals(1280, recorder.getVideoHeight());
        assertEquals(1000000, recorder.getVideoEncodingBitRate());
        assertEquals(60, recorder.getVideoFrameRate());
    }

    @Test
    public void declinedCaptureStartsNothingAndAsksAgain() {
        ScreenRecordActivityByQ activity = openFromHome();
        activity.findViewById(R.id.screen_record_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A cancel carries no data intent, as when the user declines the system consent screen.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle(3100);
        // Even after the whole countdown, the screen has not marked the projection as started.
        assertFalse(activity.projectionStarted);
        // No service was started at all.
        assertNull(shadowOf(app).getNextStartedService());
        activity.findViewById(R.id.screen_record_btn).performClick();
        // The next tap asks for capture again with the same request code, 101.
        assertEquals(101, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void withNotificationsOffTheTipLeadsToTheirSettingsInsteadOfRecording() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Turned off before the screen is built, so the screen finds them off when it is created
        // and shows the settings shortcut.
        shadowOf(notifications).setNotificationsEnabled(false);
        ScreenRecordActivityByQ activity = openFromHome();
        assertEquals(View.VISIBLE, activity.notificationButton.getVisibility());
        activity.findViewById(R.id.screen_record_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Either nothing was started for a result or it was not the capture request.
        assertTrue(request == null || request.requestCode != 101);
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.allow).performClick();
        assertFalse(tip.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // This extra name is the value of Settings.EXTRA_CHANNEL_ID, so the settings open on the
        // recording channel.
        assertEquals("video_screen_record", settings.getStringExtra("android.intent.extra.CHANNEL_ID"));
    }

    @Test
    public void belowAndroid10TheBoundServiceRecordsToDcim() throws Exception {
        // The activity that HomeRecordClickListener opens below Android 10, bound to its service;
        // with a DCIM/Camera folder the recording goes there.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").mkdirs();
        // Only create() runs; binding is done by calling onBind directly and handing its binder to
        // the shadow.
        ServiceController<ScreenRecordService> controller = Robolectric.buildService(ScreenRecordService.class).create();
        ScreenRecordService service = controller.get();
        ScreenRecordService.LocalBinder binder = (ScreenRecordService.LocalBinder) service.onBind(new Intent());
        assertEquals(service, binder.getService());
        // Any bindService for this component now connects to this binder, so the screen gets this
        // service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenRecordService.class), binder);
        ScreenRecordActivity activity = Robolectric.buildActivity(ScreenRecordActivity.class).setup().get();
        // Notifications are on, so their settings shortcut is hidden.
        assertEquals(View.GONE, activity.notificationButton.getVisibility());

        activity.findViewById(R.id.screen_record_btn).performClick();
        // Gives the binding callback time to run so the screen holds the service.
        idle(100);
        assertEquals(service, activity.recordService);
        grantCapture(activity);
        // The countdown plus margin; 3400 ms here against 3100 ms in the Android 10 tests.
        idle(3400);
        assertTrue(service.recording);
        String output = service.outputPath;
        // The DCIM/Camera folder made above is chosen over DCIM/VideoEditor.
        assertTrue(output, output.matches(".*/DCIM/Camera/Video_VID_\\d{8}_\\d{6}\\.mp4"));
        // The recorder writes directly to the final path, with no temp file.
        assertEquals(output, shadowOf(service.mediaRecorder).getOutputPath());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 2 carries the stop action in its tap intent.
        Notification notification = shadowOf(notifications).getNotification(2);
        assertEquals("stop record", shadowOf(notification.contentIntent).getSavedIntent().getAction());

        // Real time again, since the service measures the recording by the wall clock.
        Thread.sleep(1100);
        activity.findViewById(R.id.screen_record_btn).performClick();
        // No idling is needed: the bound service stops during the click itself.
        assertFalse(service.recording);
        // Stopping also cancels notification 2.
        assertNull(shadowOf(notifications).getNotification(2));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(output, share.getStringExtra("extra_output"));
    }

    @Test
    public void trimmingARecordingWritesTheKeptRangeAtTheChosenQuality() throws Exception {
        // The file name follows the recorder's own naming pattern.
        File clip = new File(Environment.getExternalStorageDirectory(), "media/Video_VID_20260101_120000.mp4");
        clip.getParentFile().mkdirs();
        // Makes a three-second 1080x1920 clip at 30 fps with a sine tone at 4 Mbit/s, so the trim
        // has real video and audio to cut.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=3:size=1080x1920:rate=30",
                "-f", "lavfi", "-i", "sine=duration=3", "-pix_fmt", "yuv420p", "-b:v", "4M", "-shortest", clip.getPath());
        long id = MediaRows.add(clip.getPath(), 1700000000L, 3000);
        // Gives the metadata retriever shadow a 1080x1920 frame for the clip's media content URI,
        // built from the row id returned above.
        ShadowMediaMetadataRetriever.addFrame(app, Uri.parse("content://media/external/video/media/" + id), 1,
                Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        Intent open = new Intent(app, RecordVideoTrimActivity.class).putExtra("saved_media_file", clip.getPath());
        // Only create() runs here, so the state before start can be checked.
        ActivityController<RecordVideoTrimActivity> controller = Robolectric.buildActivity(RecordVideoTrimActivity.class, open).create();
        RecordVideoTrimActivity activity = controller.get();
        // The player is set up without an error; errors come later, from playback.
        assertEquals(View.GONE, activity.playErrorTip.getVisibility());
        // Waits until the screen's input file has the same length as the clip.
        idleUntil(() -> activity.inputPath != null && new File(activity.inputPath).length() == clip.length());
        controller.start().resume().visible();
        // ffprobe has given the duration and the range is the whole clip.
        idleUntil(() -> activity.trimEndPosition != 0);
        // The duration probed from the three-second clip, within 100 ms.
        assertEquals(3000, activity.mediaDurationMs, 100);

        // Handles at 1000 and 2000 ms keep one second; the exported file adds 100 ms, for the 1.1
        // s expected below.
        activity.onLeftHandleMoved(1000);
        activity.onRightHandleMoved(2000);
        activity.findViewById(R.id.btn_trim).performClick();
        RecordQualityDialog dialog = (RecordQualityDialog) ShadowDialog.getLatestDialog();
        // Quality index 1 is 720P and frame rate index 0 is 24 fps, as ffprobe reads back below.
        dialog.qualitySeekBar.setProgress(1);
        dialog.fpsSeekBar.setProgress(0);
        dialog.findViewById(R.id.text_ok).performClick();
        // The export finishes only as the looper idles and real time passes, so this polls until
        // the share screen is started.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File output = new File(share.getStringExtra("extra_output"));
        // Without a DCIM/Camera folder the trim output goes to DCIM/VideoEditor.
        assertTrue(output.getPath(), output.getPath().matches(".*/DCIM/VideoEditor/Video_VID_\\d{8}_\\d{6}\\.mp4"));
        // 720P keeps the ratio, 24 fps as chosen, and the kept second plus the 100 ms the task adds.
        assertEquals("720,1280,24/1", run("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries",
                "stream=width,height,r_frame_rate", "-of", "csv=p=0", output.getPath()).trim());
        // Expected 1.1 s, within 0.15 s to allow for rounding at the cut points.
        assertEquals(1.1, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", output.getPath()).trim()), 0.15);
        // The screen's working copy of the input is deleted after export.
        assertFalse(new File(activity.inputPath).exists());

        // Asked again at Low twice on the same screen: each time 30% of the clip's bitrate, which
        // stays as probed, not 30% of the last choice.
        long probed = activity.bitrate;
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.btn_trim).performClick();
            RecordQualityDialog low = (RecordQualityDialog) ShadowDialog.getLatestDialog();
            low.bitrateSeekBar.setProgress(0);
            low.findViewById(R.id.text_ok).performClick();
            // Each round waits until the progress dialog closes before the next trim, so the two
            // exports do not overlap.
            idleUntil(() -> !activity.progressDialog.isShowing());
        }
        // After two Low exports the field still holds the probed value, so each export took 30% of
        // the original.
        assertEquals(probed, activity.bitrate);
    }

    private static String run(String... command) throws Exception {
        // Merges stderr into stdout so a failing tool's messages appear in the assertion text.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reads all output before waitFor, so a full pipe cannot block the process.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Fails with the tool's output as the message unless it exits with 0.
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    /** The home record button, then the dialog's screen item. */
    private ScreenRecordActivityByQ openFromHome() {
        main.findViewById(R.id.home_record).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.screen_record).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The dialog item must open the Android 10 screen, which is built from this same intent.
        assertEquals(ScreenRecordActivityByQ.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ScreenRecordActivityByQ.class, intent).setup().get();
    }

    /** Shows the floating window with capture allowed and starts recording from it. */
    private ScreenRecordServiceByQ recordInWindow(ScreenRecordActivityByQ activity) {
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.window_screen_record_btn).performClick();
        grantCapture(activity);
        ScreenRecordServiceByQ service = startService(activity, false);
        activity.startButton.performClick();
        // 200 ms of virtual time is enough for the window's start button to begin recording.
        idle(200);
        assertTrue(service.recording);
        return service;
    }

    private static List<View> shownWindows(Activity activity) {
        // Lists the views the window manager shadow holds for the activity, i.e. the windows still
        // shown.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** Answers the capture request (101) as the system's consent screen does when the user allows it. */
    private static void grantCapture(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Fails fast if the next request started for a result is not the capture request.
        assertEquals(101, request.requestCode);
        // The data intent from ScreenCapture.grant stands for the result of a consent the user
        // allowed.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, ScreenCapture.grant());
    }

    /** Runs the foreground service the activity started, with the intent it was started with. */
    private ScreenRecordServiceByQ startService(Activity activity, boolean needToStart) {
        Intent intent = shadowOf(app).getNextStartedService();
        // The screen must have started the Android 10 service class, not another service.
        assertEquals(ScreenRecordServiceByQ.class.getName(), intent.getComponent().getClassName());
        // The fallback is the opposite of the expected value, so a missing extra fails instead of
        // passing.
        assertEquals(needToStart, intent.getBooleanExtra("need_to_start", !needToStart));
        ServiceController<ScreenRecordServiceByQ> controller = Robolectric.buildService(ScreenRecordServiceByQ.class, intent).create();
        // Waits until the service has copied the staged empty video into its temp file at full
        // length.
        idleUntil(() -> new File(controller.get().tempVideoPath).length() == assetLength());
        // Delivers the start command with start id 1 and returns the running service.
        return controller.startCommand(0, 1).get();
    }

    /**
     * Length of the staged empty video, or -1 if it cannot be read; File.length() never returns
     * -1, so the wait in startService cannot end on an unreadable file.
     */
    private long assetLength() {
        try {
            return Files.size(new File(app.getExternalFilesDir(null), "emptyVideo/empty.mp4").toPath());
        } catch (Exception e) {
            return -1;
        }
    }

    private static void idle(long millis) {
        // Advances virtual time only; the wall clock does not move, which is why some tests also
        // sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void idleUntil(BooleanSupplier done) {
        // A real-time limit of 60 s, after which the loop fails with "timed out".
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round runs 100 ms of virtual main-looper time, then sleeps 20 ms of real time
            // so work off the main thread can move forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep ends the test as a failure, not as a skipped wait.
                throw new AssertionError(e);
            }
        }
    }
}
