/*
 * Wires each tool button to a listener that gets this activity; a listener that needs media sets
 * editMode and calls requestGalleryPick. The picker answers in onActivityResult: request 1003 with
 * paths goes to the slideshow screen, 1002 goes to the editor through openVideoEditor with
 * editMode attached. onCreate also registers convertFormatReceiver (unregistered in onDestroy),
 * runs two copy tasks and sets the prime view once, while onResume shows the draft entry only
 * while draft.json exists. Views are looked up once and then kept in viewCache.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.editor.callbacks.ConvertClickListener;
import app.editor.callbacks.ConvertFormatReceiver;
import app.editor.callbacks.CopyEmptyAudioTask;
import app.editor.callbacks.DraftItemClickListener;
import app.editor.callbacks.DraftMoreClickListener;
import app.editor.callbacks.DownloadClickListener;
import app.editor.callbacks.EmptyVideoCopyTask;
import app.editor.callbacks.MainCreationClick;
import app.editor.callbacks.TemplateOpenClickListener;
import app.editor.callbacks.ThemeOpenClickListener;
import app.editor.callbacks.HomeRecordClickListener;
import app.editor.callbacks.HomeCompressClickListener;
import app.camera.listeners.Analytics;
import app.editor.callbacks.FilterClickListener;
import app.editor.callbacks.HomeGalleryClickListener;
import app.editor.callbacks.MainEditClick;
import app.editor.callbacks.MainMusicClickListener;
import app.editor.callbacks.MainPrimeClickListener;
import app.editor.callbacks.MainSlideshowClick;
import app.editor.callbacks.MainTrimClickListener;
import app.editor.callbacks.MainSettingClick;
import app.gallery.listener.GalleryCallback;

import com.hw.photomovie.sample.DemoActivity;
import com.image.singleselector.ShowProductionImageActivity;

import com.pribelio.xvideostudio.vitavideoeditor.download.activity.Act_Back;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home screen: a button for each tool, the latest draft and the prime view. Each button's
 * listener takes this activity and reads or sets the fields below.
 */
public class MainActivity extends AppCompatActivity implements GalleryCallback {
    /** When the last home action ran; listeners ignore taps within a second of it. */
    public long lastActionTimeMillis;
    /** What the picked media is opened for: -1 edit, 0 filter, 8 trim, 9 music. */
    public int editMode;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Shows the prime view while the prefs that the splash sets ask for it and nothing was bought. */
    public final Runnable refreshTask = () -> findCachedView(R.id.home_prime).setVisibility(
            PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_show_prime_view", false)
                    && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_one_time_pay", false)
                    ? View.VISIBLE : View.GONE);
    /** Opens the list of videos the editor can't take when the picker asks for it. */
    public final ConvertFormatReceiver convertFormatReceiver = new ConvertFormatReceiver(this);
    private final HashMap<Integer, View> viewCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so the lookups below find the buttons.
        setContentView(R.layout.activity_main);
        findCachedView(R.id.home_compress).setOnClickListener(new HomeCompressClickListener(this));
        findCachedView(R.id.home_prime).setOnClickListener(new MainPrimeClickListener(this));
        findCachedView(R.id.home_edit).setOnClickListener(new MainEditClick(this));
        findCachedView(R.id.home_filter).setOnClickListener(new FilterClickListener(this));
        findCachedView(R.id.home_trim).setOnClickListener(new MainTrimClickListener(this));
        findCachedView(R.id.home_music).setOnClickListener(new MainMusicClickListener(this));
        findCachedView(R.id.home_slideshow).setOnClickListener(new MainSlideshowClick(this));
        findCachedView(R.id.home_gallery).setOnClickListener(new HomeGalleryClickListener(this));
        // The gallery's viewer opens the editor through this screen.
        ShowProductionImageActivity.productionHelper = this;
        findCachedView(R.id.home_setting).setOnClickListener(new MainSettingClick(this));
        findCachedView(R.id.home_creation).setOnClickListener(new MainCreationClick(this));
        findCachedView(R.id.draft_more).setOnClickListener(new DraftMoreClickListener(this));
        findCachedView(R.id.home_convert).setOnClickListener(new ConvertClickListener(this));
        // Registered here and unregistered in onDestroy, so broadcasts stop reaching a destroyed
        // screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(convertFormatReceiver,
                new IntentFilter("goto_convert_video_format"));
        findCachedView(R.id.home_record).setOnClickListener(new HomeRecordClickListener(this));
        findCachedView(R.id.home_download).setOnClickListener(new DownloadClickListener(this));
        findCachedView(R.id.home_theme).setOnClickListener(new ThemeOpenClickListener(this));
        findCachedView(R.id.home_template).setOnClickListener(new TemplateOpenClickListener(this));
        findCachedView(R.id.draft_item).setOnClickListener(new DraftItemClickListener(this));
        // Both tasks run right here on the calling thread, since run is called directly.
        new EmptyVideoCopyTask(this).run();
        new CopyEmptyAudioTask(this).run();
        // Run once here to set the prime view from the saved flags; it can be run again whenever
        // they change.
        refreshTask.run();
    }

    @Override
    protected void onResume() {
        super.onResume();
        File draftFile = new File(getExternalFilesDir(null), "draft.json");
        // Checked on every resume, so a draft saved in the editor shows as soon as this screen
        // comes back.
        findCachedView(R.id.draft_item).setVisibility(draftFile.exists() ? View.VISIBLE : View.GONE);
    }

    /** Opens the picker for the tool that editMode names; the picked paths come back as 1002. */
    public void requestGalleryPick() {
        // 1002 is the request code onActivityResult takes for picked media; the time is noted for
        // the one-second tap guard.
        Analytics.startImageSelector(this, 1002, false, 30);
        lastActionTimeMillis = System.currentTimeMillis();
    }

    /** The edit button: the same pick, with editMode -1. */
    public void launchEditor() {
        requestGalleryPick();
    }

    /**
     * The picker's select_result (1002 from the video picker, 1003 from the slideshow's photo
     * picker) goes on to the editor; an empty or missing list goes nowhere.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything else, a cancelled pick or a null intent, is ignored.
        if ((requestCode == 1002 || requestCode == 1003) && resultCode == RESULT_OK && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
            // Example: photos picked for the slideshow arrive under 1003 and go to DemoActivity;
            // the same list under 1002 would open the editor.
            if (pathList != null && !pathList.isEmpty() && requestCode == 1003) {
                // the slideshow's photos go to the slideshow screen
                startActivity(new Intent(this, DemoActivity.class).putStringArrayListExtra("select_result", pathList));
            } else if (pathList != null && !pathList.isEmpty()) {
                openVideoEditor(this, pathList);
            }
        }
    }

    /** Starts the editor on the given paths with this screen's editMode. */
    public void openVideoEditor(Activity from, ArrayList<String> pathList) {
        // editMode is read from the field at this moment, so the listener must set it before the
        // pick starts.
        Intent intent = new Intent(from, VideoEditActivity.class);
        intent.putExtra("editMode", editMode);
        intent.putStringArrayListExtra("video_pathList", pathList);
        from.startActivity(intent);
    }

    /** Back asks on the exit screen, which leaves the app or comes back here. */
    @Override
    public void onBackPressed() {
        // The exit screen opens over this one; this activity is not finished.
        startActivity(new Intent(this, Act_Back.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(convertFormatReceiver);
    }

    public View findCachedView(int id) {
        // A view found as null is stored, but HashMap.get then returns null again, so the lookup
        // is repeated on later calls.
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
