package com.pribelio.xvideostudio.vitavideoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.p009ui.CameraDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The start command (see README): runs the app as Android would, from the Application to the
 * launcher activity of the manifest (or -Dactivity with -Dextras=key=value;...), follows each
 * activity that one starts, and a screen that finishes back to the one behind it (with its result,
 * where it was started for one). On the way it taps the views named in -Dclicks, in order, each on
 * the screen or its dialog where it is shown (`list#N` taps item N of a list, `field=text` types,
 * `back` presses Back; three seconds of real time after each, longer while ffmpeg works), and
 * saves the last screen as -Dout (target/screen.png). The user's files in -Dmedia are the phone's
 * own videos, songs and pictures (MediaRows, MediaProbe); the microphone gives a tone
 * (Microphone); a screen capture request is allowed and the recorder's services run
 * (ScreenCapture); the cameras take pictures and record (CameraDevice); the export's frames go
 * through the phone's codecs (VideoCodecs).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraDevice.class, CameraDevice.Recorder.class, MediaProbe.class, VideoCodecs.class, VideoCodecs.Codec.class,
        VideoCodecs.Texture.class, VideoCodecs.Egl.class, VideoCodecs.EglExt.class, VideoCodecs.Muxer.class})
public class AppLauncher {
    private static int toasts;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Microphone.install();
        ScreenCapture.install();
        MediaProbe.install();
        VideoCodecs.install();
        // AndroidUtilCode's own provider (from its library manifest) hands it the app at start on a phone
        com.blankj.utilcode.util.Utils.init(app);
        // The device's media store: the user's files, then the files the run makes.
        MediaRows.register();
        for (String name : System.getProperty("media", "").split(",")) {
            if (!name.isEmpty()) {
                String table = name.toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)") ? "images"
                        : name.toLowerCase().matches(".*\\.(mp3|m4a|aac|wav|ogg|flac|amr)") ? "audio" : "video";
                String folder = table.equals("images") ? Environment.DIRECTORY_PICTURES
                        : table.equals("audio") ? Environment.DIRECTORY_MUSIC : Environment.DIRECTORY_MOVIES;
                System.out.println("media: " + MediaProbe.list(new File(name), Environment.getExternalStoragePublicDirectory(folder), table));
            }
        }
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The phone's cameras, as the camera screen finds them.
        CameraDevice.install();
        CameraDevice.jpeg = null;
        Intent intent;
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name);
            for (String extra : System.getProperty("extras", "").split(";")) {
                if (extra.contains("=")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
        }
        String[] clicks = System.getProperty("clicks", "start").split(",");
        int next = 0;
        // The screens behind the current one, and the requests of those started for a result.
        Deque<Activity> behind = new ArrayDeque<>();
        Map<Activity, Intent> requests = new HashMap<>();
        Activity activity = start(intent);
        while (true) {
            while (next < clicks.length && shadowOf(activity).peekNextStartedActivity() == null && !activity.isFinishing()
                    && tap(activity, clicks[next])) {
                next++;
                settle(activity);
            }
            intent = shadowOf(activity).getNextStartedActivity();
            ShadowActivity.IntentForResult request = intent == null ? null : shadowOf(activity).getNextStartedActivityForResult();
            if (intent != null && intent.getComponent() == null) {
                System.out.println("outside the app: " + intent);
            } else if (intent != null) {
                behind.push(activity);
                activity = start(intent);
                if (request != null && request.requestCode >= 0) {
                    requests.put(activity, request.intent);
                }
            } else if (activity.isFinishing() && !behind.isEmpty()) {
                Activity done = activity;
                activity = behind.pop();
                if (requests.containsKey(done)) {
                    System.out.println("result: " + shadowOf(done).getResultCode() + " to " + activity.getClass().getName());
                    shadowOf(activity).receiveResult(requests.get(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                while (activity.isFinishing() && !behind.isEmpty()) {
                    activity = behind.pop();
                }
                System.out.println("back to: " + activity.getClass().getName());
                shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
            } else {
                break;
            }
        }
        if (next < clicks.length) {
            System.out.println("not on the screen: " + clicks[next]);
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String out = System.getProperty("out", "target/screen.png");
        try (FileOutputStream file = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("saved " + out);
        // The phone's storage is gone with the run: what it holds is kept under target/sdcard.
        Path storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile().toPath();
        try (Stream<Path> files = Files.walk(storage)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path kept = Paths.get("target/sdcard", storage.relativize(file).toString());
                Files.createDirectories(kept.getParent());
                Files.copy(file, kept, StandardCopyOption.REPLACE_EXISTING);
                System.out.println("kept: " + kept);
            }
        }
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("screen: " + type.getName());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle(activity);
        return activity;
    }

    /** Three seconds of the clock and of real time, so that timers, recorders and workers run too, and on until a second after ffmpeg and the frame pass end. */
    private static void settle(Activity activity) throws Exception {
        for (long end = System.currentTimeMillis() + 3000, step = 0; step < 60 || System.currentTimeMillis() < end; step++) {
            if (ProcessHandle.current().children().findAny().isPresent() || VideoCodecs.busy()) {
                end = Math.max(end, System.currentTimeMillis() + 1000);
            }
            Thread.sleep(50);
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(50));
            ScreenCapture.serve(activity);
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** Taps, types or presses Back as the click says, on the screen's dialog or the screen; false where its view isn't shown. */
    private static boolean tap(Activity activity, String click) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        if (click.equals("back")) {
            if (dialogShown) {
                dialog.onBackPressed();
            } else {
                activity.onBackPressed();
            }
            System.out.println("back");
            return true;
        }
        String name = click.split("[=#]")[0];
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View view = dialogShown ? shown(dialog.getWindow().getDecorView(), id) : null;
        if (view == null) {
            view = shown(activity.getWindow().getDecorView(), id);
        }
        if (view == null) {
            return false;
        }
        System.out.println("tap: " + click);
        if (click.contains("=")) {
            ((TextView) view).setText(click.substring(click.indexOf('=') + 1));
        } else if (click.contains("#")) {
            int position = Integer.parseInt(click.substring(click.indexOf('#') + 1));
            if (view instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view;
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
                return true;
            }
            RecyclerView list = (RecyclerView) view;
            // The list's loader fills it from its own thread.
            for (int i = 0; i < 200 && list.findViewHolderForAdapterPosition(position) == null; i++) {
                list.scrollToPosition(position);
                Thread.sleep(50);
                shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            clickable(list.findViewHolderForAdapterPosition(position).itemView).performClick();
        } else {
            view.performClick();
        }
        return true;
    }

    /** The view of the id that is shown on the screen (of two that share an id, the one on show). */
    private static View shown(View root, int id) {
        if (root.getId() == id && root.isShown() && root.getGlobalVisibleRect(new Rect())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View view = shown(((ViewGroup) root).getChildAt(i), id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** A list item, or the first of its views that takes taps where the item itself doesn't. */
    private static View clickable(View item) {
        for (int i = 0; !item.hasOnClickListeners() && item instanceof ViewGroup && i < ((ViewGroup) item).getChildCount(); i++) {
            View child = clickable(((ViewGroup) item).getChildAt(i));
            if (child.hasOnClickListeners()) {
                return child;
            }
        }
        return item;
    }
}
