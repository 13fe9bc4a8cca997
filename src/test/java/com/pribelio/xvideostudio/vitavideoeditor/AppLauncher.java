/*
 * Runs the whole app inside Robolectric as one test and records where it ends. launch sets up the
 * device, starts the first screen, then loops. Each round it taps the pending clicks while the
 * current screen neither starts another nor finishes, then follows whichever of those happened,
 * until neither does. Every wait goes through settle or pass, which move the main looper's clock
 * and real time together so that background threads keep pace. windows, shown and scrolledTo find
 * views across the screen and the popups over it, the static controllers map ties each started
 * activity to its lifecycle controller, and draw renders both the frames during waits and the
 * final picture.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.camera.function.main.p009ui.CameraDevice;
import com.camera.function.main.p009ui.RenderThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The start command (see README): runs the app as Android would, from the Application to the
 * launcher activity of the manifest (or -Dactivity with -Dextras=key=value;...), follows each
 * activity that one starts, and a screen that finishes back to the one behind it (with its result,
 * where it was started for one; the one behind is paused and stopped, then resumed, as on a phone). On
 * the way it taps the views named in -Dclicks, in order, each in the top window on show where it is
 * shown (the screen's popups and dialogs, then the screen; `list#N` taps item N of a list or view
 * group, `field=text` types, `hold:`, `drag:` and `double:` touch as a finger does, `back` presses
 * the Back key; -Dsettle ms of real time after each, 3000 by default, longer while ffmpeg works, the
 * screen drawn at each frame), on a 360x640 dp screen, and
 * saves the last screen, with the popups and dialogs on show over it, as -Dout (target/screen.png).
 * The user's files in -Dmedia are the phone's own videos, songs and pictures (MediaRows, MediaProbe);
 * the microphone gives a tone (Microphone); a screen capture request is allowed and the recorder's services run
 * (ScreenCapture); the cameras take pictures and record (CameraDevice), the GL views draw (RenderThread),
 * and the export's frames go through the phone's codecs (VideoCodecs); the soft keyboard, while the app shows it, takes
 * 260 dp at the bottom of the windows' visible display frame (Keyboard).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = {CameraDevice.class, CameraDevice.Recorder.class, MediaProbe.class, RenderThread.class, RenderThread.Upload.class,
        VideoCodecs.class, VideoCodecs.Codec.class, VideoCodecs.Texture.class, VideoCodecs.Egl.class, VideoCodecs.EglExt.class,
        VideoCodecs.Muxer.class, AppLauncher.Keyboard.class})
public class AppLauncher {
    // Toasts printed so far, across all settle calls; a toast is printed only when the platform's
    // running count passes this number, so each is printed once.
    private static int toasts;
    // Each activity built by start, mapped to its controller so that launch can pause, stop,
    // restart and resume it later; entries are added and never removed.
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    // The device state is all set up before start builds the first screen, and the picture and the
    // storage copy are made only once the loop below has stopped.
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone's window manager lays a wrap_content window out at its content's size, at its gravity, again as it grows.
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        Microphone.install();
        ScreenCapture.install();
        MediaProbe.install();
        VideoCodecs.install();
        // The device's media store: the user's files, then the files the run makes.
        MediaRows.register();
        // An unset -Dmedia gives one empty name, which the isEmpty check skips, as it does the gap
        // in "a.mp4,,b.mp3".
        for (String name : System.getProperty("media", "").split(",")) {
            if (!name.isEmpty()) {
                // The kind follows the extension alone, in any letter case: "Beach.JPG" goes to
                // images, "song.flac" to audio, and anything else, such as "clip.mkv" or a name
                // with no extension, to video.
                String table = name.toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)") ? "images"
                        : name.toLowerCase().matches(".*\\.(mp3|m4a|aac|wav|ogg|flac|amr)") ? "audio" : "video";
                String folder = table.equals("images") ? Environment.DIRECTORY_PICTURES
                        : table.equals("audio") ? Environment.DIRECTORY_MUSIC : Environment.DIRECTORY_MOVIES;
                System.out.println("media: " + MediaProbe.list(new File(name), Environment.getExternalStoragePublicDirectory(folder), table));
            }
        }
        // What the phone holds from earlier downloads: the folder -Dfiles=<folder> in the app's external files,
        // on the phone's storage, which is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runs only when -Dfiles is given; the folder's tree lands under the app's external files
        // directory with its relative paths kept.
        if (!System.getProperty("files", "").isEmpty()) {
            copy(Paths.get(System.getProperty("files")), app.getExternalFilesDir(null).toPath(), "files: ");
        }
        // Grants every permission the manifest requests, so the app's runtime permission checks
        // find them granted from the start.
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
            // Each entry splits at its first "=", so "url=a=b" gives key "url" and value "a=b";
            // entries with no "=" are dropped, and every extra is a String.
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
            // Taps stop as soon as the screen starts another or begins finishing, so the next
            // click goes to the new screen. A click whose view isn't found also stops them without
            // advancing next, so it is tried again on whichever screen comes next.
            while (next < clicks.length && shadowOf(activity).peekNextStartedActivity() == null && !activity.isFinishing()
                    && tap(activity, clicks[next])) {
                next++;
                settle(activity);
            }
            // Taking the started intent consumes it. A request code below zero marks a plain
            // start, so only screens started for a result get an entry in requests.
            intent = shadowOf(activity).getNextStartedActivity();
            ShadowActivity.IntentForResult request = intent == null ? null : shadowOf(activity).getNextStartedActivityForResult();
            // An intent with no component points outside the app; it is never built, its
            // description from ScreenCapture.outside is printed, and the current screen stays.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("outside the app: " + ScreenCapture.outside(intent));
            } else if (intent != null) {
                // The old screen is paused before the new one is set up and stopped only after it,
                // as on a phone, and it stays on the stack to return to.
                behind.push(activity);
                controllers.get(activity).pause();
                activity = start(intent);
                controllers.get(behind.peek()).stop();
                if (request != null && request.requestCode >= 0) {
                    requests.put(activity, request.intent);
                }
            } else if (activity.isFinishing() && !behind.isEmpty()) {
                Activity done = activity;
                activity = behind.pop();
                // Only a screen started for a result hands back its result code and data, matched
                // to the request intent recorded when it was started.
                if (requests.containsKey(done)) {
                    System.out.println("result: " + shadowOf(done).getResultCode() + " to " + activity.getClass().getName());
                    shadowOf(activity).receiveResult(requests.get(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                // Screens behind that are themselves finishing are passed over, so the loop lands
                // on the nearest one still alive. The bottom screen is taken even if it is
                // finishing, and the next round then breaks.
                while (activity.isFinishing() && !behind.isEmpty()) {
                    activity = behind.pop();
                }
                // onRestart, onStart and onResume run on the returning screen, then one second of
                // the clock lets its resumed work run.
                controllers.get(activity).restart().resume();
                System.out.println("back to: " + activity.getClass().getName());
                shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
            } else {
                // Reached when the screen neither started anything nor finished, or when it
                // finished with nothing behind it.
                break;
            }
        }
        // Only the first click not found is reported; the ones after it were never tried.
        if (next < clicks.length) {
            System.out.println("not on the screen: " + clicks[next]);
        }
        // The windows on show, the screen's own first, each at its place.
        List<View> windows = windows(activity);
        // The last window is the screen's own and is drawn first as the base. The others follow
        // from the bottom one up, each at its on-screen position, so the top popup is painted last
        // and lies over the rest.
        Bitmap bitmap = draw(windows.remove(windows.size() - 1));
        while (!windows.isEmpty()) {
            View window = windows.remove(windows.size() - 1);
            int[] at = window.getLocationOnScreen();
            new Canvas(bitmap).drawBitmap(draw(window), at[0], at[1], null);
        }
        String out = System.getProperty("out", "target/screen.png");
        try (FileOutputStream file = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("saved " + out);
        // The phone's storage is gone with the run: what it holds is kept under target/sdcard, in place of an earlier run's.
        Path storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile().toPath();
        // Only an earlier run's files are deleted and its folders stay; the existence check is
        // needed because Files.walk throws on a missing folder.
        try (Stream<Path> old = Files.exists(Paths.get("target/sdcard")) ? Files.walk(Paths.get("target/sdcard")) : Stream.empty()) {
            old.filter(Files::isRegularFile).forEach(file -> file.toFile().delete());
        }
        copy(storage, Paths.get("target/sdcard"), "kept: ");
    }

    /** Copies the files of the folder into the other, each printed after the word. */
    private static void copy(Path folder, Path into, String word) throws Exception {
        // Files.walk also yields the root and its folders, but only regular files are copied:
        // folder/a/b.mp4 becomes into/a/b.mp4, its parent folders are made first, and any existing
        // copy is replaced.
        try (Stream<Path> files = Files.walk(folder)) {
            // Casting the stream's iterator method to Iterable allows a plain loop, so the checked
            // IOExceptions of createDirectories and copy reach the caller, which a forEach lambda
            // couldn't throw.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path copy = into.resolve(folder.relativize(file).toString());
                Files.createDirectories(copy.getParent());
                Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                System.out.println(word + copy);
            }
        }
    }

    // Builds the activity through all of setup's lifecycle steps and records its controller. It
    // then lets ten seconds of looper clock pass at once, with no real waiting, and settles the
    // screen in real time before returning it.
    private static Activity start(Intent intent) throws Exception {
        // Only intents with a component reach here. The class is loaded by that name, and one that
        // isn't an Activity fails the cast.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        controllers.put(activity, controller);
        System.out.println("screen: " + type.getName());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle(activity);
        return activity;
    }

    /**
     * -Dsettle ms (three seconds) of the clock and of real time, so that timers, recorders and workers run too, and on
     * until a second after ffmpeg and the frame pass end; the windows on show are drawn at each step, as a phone's frames.
     */
    private static void settle(Activity activity) throws Exception {
        long settle = Long.getLong("settle", 3000);
        // Both bounds must be met: at least settle/50 steps and real time up to end. With the
        // default 3000 that is sixty steps of 50 ms, about three seconds, unless end is pushed
        // back.
        for (long end = System.currentTimeMillis() + settle, step = 0; step < settle / 50 || System.currentTimeMillis() < end; step++) {
            // While any child process of this JVM runs or the codecs are busy, end moves to one
            // second from now, so the wait ends only a second after both go quiet.
            if (ProcessHandle.current().children().findAny().isPresent() || VideoCodecs.busy()) {
                end = Math.max(end, System.currentTimeMillis() + 1000);
            }
            // Time passes first, then capture requests are served and the GL views step, all on
            // the state that time left.
            pass(activity, 50);
            ScreenCapture.serve(activity);
            RenderThread.step(activity.getWindow().getDecorView());
            // The phone's soft keyboard while the app shows it (Keyboard), 260 dp high as a common phone's; each window is
            // laid out again as it comes and goes.
            int keyboard = shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible()
                    ? Math.round(260 * activity.getResources().getDisplayMetrics().density) : 0;
            // The keyboard's height is 260 dp times the density, rounded (390 px at density 1.5),
            // or 0 while hidden. Windows are laid out again only on the step where it appears or
            // hides, because Keyboard.getRectSize reads Keyboard.height.
            boolean changed = keyboard != Keyboard.height;
            Keyboard.height = keyboard;
            for (View window : windows(activity)) {
                if (changed) {
                    window.requestLayout();
                }
                draw(window);
            }
            // The platform's count only grows, so a higher count means new toasts; only the latest
            // one's text is printed, even if several came in one step.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /**
     * The phone's soft keyboard, a stand-in: while the app shows it, the windows' visible display frame ends its height
     * above the screen's bottom (Robolectric's View takes that frame from the display's size).
     */
    @Implements(Display.class)
    public static class Keyboard extends ShadowDisplay {
        /** Its height in px while it is shown, else 0. */
        static int height;
        /**
         * Robolectric fills this with the real Display this shadow is attached to.
         */
        @RealObject
        private Display display;

        /**
         * Gives the full display size with the keyboard cut off the bottom: a 360x640 px display
         * with height 260 gives (0, 0, 360, 380), and height 0 gives the whole display.
         */
        @Implementation
        protected void getRectSize(Rect rect) {
            Point size = new Point();
            display.getSize(size);
            rect.set(0, 0, size.x, size.y - height);
        }
    }

    /** Taps, types or presses Back as the click says, in the top window where its view is shown; false where it isn't. */
    private static boolean tap(Activity activity, String click) throws InterruptedException {
        List<View> windows = windows(activity);
        // Back always counts as done, whether or not anything handled the key.
        if (click.equals("back")) {
            // The phone's Back key: pressed and released on the top window; the screen's default onKeyUp presses Back.
            windows.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            windows.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            System.out.println("back");
            return true;
        }
        // A gesture click has the form kind:target:args, so gesture[1] is the target; any other
        // click is the target as a whole.
        String[] gesture = click.matches("(hold|drag|double):.*") ? click.split(":") : null;
        String target = gesture == null ? click : gesture[1];
        // The id name ends at the first "=" or "#": "title=Hello" gives "title", and "list#2"
        // gives "list".
        String name = target.split("[=#]")[0];
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View view = null;
        // The first pass looks through every window, top first, for the view already on show. Only
        // when none has it does the second pass slide or scroll each window, again top first, to
        // bring the view in.
        for (int i = 0; view == null && i < 2 * windows.size(); i++) {
            view = i < windows.size() ? shown(windows.get(i), id) : scrolledTo(windows.get(i - windows.size()), id);
        }
        // The character right after the name decides: "list#12" gives position 12, and anything
        // else gives -1, meaning no item.
        int position = target.startsWith("#", name.length()) ? Integer.parseInt(target.substring(name.length() + 1)) : -1;
        // With no position the view itself is the target. A plain tap on an AdapterView keeps the
        // list when the position is below its item count and fails otherwise. Every other
        // positioned click, including a gesture on an AdapterView, takes item N from item(), which
        // is null when that item isn't there.
        View item = view == null || position < 0 ? view : view instanceof AdapterView && gesture == null
                ? (position < ((AdapterView<?>) view).getCount() ? view : null) : item(activity, (ViewGroup) view, position);
        if (item == null) {
            return false;
        }
        System.out.println("tap: " + click);
        if (gesture != null) {
            touch(activity, item, gesture);
        } else if (click.contains("=")) {
            ((TextView) view).setText(click.substring(click.indexOf('=') + 1));
        } else if (view instanceof AdapterView && position >= 0) {
            AdapterView<?> list = (AdapterView<?>) view;
            // Children are counted from the first visible item: with item 3 at the top, position 5
            // is child 2.
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        } else if (position >= 0) {
            // An item of any other group is tapped on itself, or on its first descendant with a
            // click listener when the item has none.
            clickable(item).performClick();
        } else {
            view.performClick();
        }
        return true;
    }

    /** Item N of a list, or child N of another view group (a strip of plain views). */
    private static View item(Activity activity, ViewGroup group, int position) throws InterruptedException {
        // Other groups hold their items as direct children; getChildAt gives null past the last
        // one.
        if (!(group instanceof RecyclerView)) {
            return group.getChildAt(position);
        }
        RecyclerView list = (RecyclerView) group;
        // The list's loader fills it from its own thread.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Up to 200 rounds of scrolling to the position and passing 50 ms, about ten seconds,
        // while the loader delivers the item; a null after that makes the tap fail.
        for (int i = 0; i < 200 && holder == null; i++) {
            list.scrollToPosition(position);
            pass(activity, 50);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder == null ? null : holder.itemView;
    }

    /** The windows on show over the screen (its popups and dialogs), the top one first, then the screen's own. */
    private static List<View> windows(Activity activity) {
        List<View> windows = new ArrayList<>();
        // Holds every root view the window manager knows, from any activity; each is kept only if
        // it belongs to this screen.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context context = window.getContext();
            // A popup's or dialog's context may wrap the activity in several layers, which are
            // unwrapped until the activity is reached or the chain ends. The activity is itself a
            // ContextWrapper, hence the explicit stop at it.
            while (context instanceof ContextWrapper && context != activity) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == activity && window.isShown() && window != activity.getWindow().getDecorView()) {
                // Inserting at the front reverses the manager's order, so the window listed last
                // comes first; hidden windows and the screen's own decor are left out here.
                windows.add(0, window);
            }
        }
        windows.add(activity.getWindow().getDecorView());
        return windows;
    }

    /** Draws the window as a frame of the screen does (its pager's slide steps, touch areas set in onDraw). */
    private static Bitmap draw(View window) {
        // A window not yet laid out has zero size, which createBitmap rejects, so such a window
        // gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A view of the id that lies out of sight: where a pager's page was slid in, once a frame is drawn
     * (the slide runs with the frames); below the fold of a scroll view, once scrolled into sight, as a user does.
     */
    private static View scrolledTo(View root, int id) {
        // One frame is drawn first, so a pager's slide advances before the view is looked for.
        draw(root);
        View view = root.findViewById(id);
        // Only a view already on show can be brought into sight, and immediate=true makes the
        // scrolling parents jump to it without animation. shown then checks it again, so a view
        // still outside the visible area gives no match.
        if (view != null && view.isShown()) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        }
        return shown(root, id);
    }

    /**
     * A finger on the view: hold:id:ms presses, lets ms of the clock go by and releases; drag:id:x1:y1:x2:y2 moves
     * from one point to another (fractions of the view's size) in ten steps; double:id taps twice (double:id:x:y at that point).
     */
    private static void touch(Activity activity, View view, String[] gesture) throws InterruptedException {
        boolean drag = gesture[0].equals("drag");
        // Start and end default to the view's centre, in the view's own coordinates.
        float[] at = {view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f};
        // Points are parsed only for drag, from gesture[2..5] as x1 y1 x2 y2, and for a four-part
        // double, whose x y serves as both start and end. Even indexes scale by width and odd ones
        // by height: drag:seek:0.1:0.5:0.9:0.5 on a 200x40 view runs from (20, 20) to (180, 20).
        for (int i = 0; (drag || gesture.length == 4 && gesture[0].equals("double")) && i < 4; i++) {
            at[i] = Float.parseFloat(gesture[2 + (drag ? i : i % 2)]) * (i % 2 == 0 ? view.getWidth() : view.getHeight());
        }
        // Moves between down and up: 10 for a drag; for a hold, one per 50 ms, so hold:id:1000
        // gives 20 moves on the same spot and 1 s of clock; none for a double. A hold under 50 ms
        // is a plain down and up.
        int steps = drag ? 10 : gesture[0].equals("hold") ? Integer.parseInt(gesture[2]) / 50 : 0;
        for (int press = gesture[0].equals("double") ? 2 : 1; press > 0; press--) {
            // One down time per press, shared by all of that press's events.
            long down = SystemClock.uptimeMillis();
            finger(view, down, MotionEvent.ACTION_DOWN, at[0], at[1]);
            for (int step = 1; step <= steps; step++) {
                pass(activity, 50);
                // Step k of n lies k/n of the way from start to end; with no steps the loop is
                // skipped, so nothing divides by zero.
                finger(view, down, MotionEvent.ACTION_MOVE, at[0] + (at[2] - at[0]) * step / steps, at[1] + (at[3] - at[1]) * step / steps);
            }
            finger(view, down, MotionEvent.ACTION_UP, at[2], at[3]);
            // The two presses of a double are 100 ms of clock apart, shorter than the platform's
            // 300 ms double-tap timeout.
            pass(activity, 100);
        }
    }

    // Events go straight to the view, so x and y are in its own coordinates. metaState 0 means no
    // modifier keys, and each event is recycled once dispatched.
    private static void finger(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Lets ms of the clock and of real time go by. */
    private static void pass(Activity activity, long ms) throws InterruptedException {
        // Works in 50 ms slices, each a real sleep followed by the same span of looper clock, so
        // worker threads and posted tasks advance together. A span that isn't a multiple of 50
        // rounds up: 120 ms becomes 150.
        for (long passed = 0; passed < ms; passed += 50) {
            Thread.sleep(50);
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The view of the id that is shown on the screen (of two that share an id, the one on show; in a pager, on its current page). */
    private static View shown(View root, int id) {
        // A match must be on show and have some part inside the visible area; a view scrolled
        // fully out or clipped away has no visible rect and is passed over.
        if (root.getId() == id && root.isShown() && root.getGlobalVisibleRect(new Rect())) {
            return root;
        }
        // Searches depth first, children in index order, so the first match found wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View child = ((ViewGroup) root).getChildAt(i);
            // A pager keeps neighbouring pages laid out beside the current one. Non-decor children
            // whose layout position (a field read by reflection) differs from the current item are
            // skipped, so the same id on a neighbouring page isn't picked.
            if (root instanceof ViewPager && !((ViewPager.LayoutParams) child.getLayoutParams()).isDecor
                    && ReflectionHelpers.<Integer>getField(child.getLayoutParams(), "position") != ((ViewPager) root).getCurrentItem()) {
                continue;
            }
            View view = shown(child, id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** A list item, or the first of its views that takes taps where the item itself doesn't. */
    private static View clickable(View item) {
        // Returns the item itself when it has a click listener. Otherwise children are searched
        // depth first and the first descendant with a listener is returned, falling back to the
        // item when none has one.
        for (int i = 0; !item.hasOnClickListeners() && item instanceof ViewGroup && i < ((ViewGroup) item).getChildCount(); i++) {
            View child = clickable(((ViewGroup) item).getChildAt(i));
            if (child.hasOnClickListeners()) {
                return child;
            }
        }
        return item;
    }
}
