package com.pribelio.xvideostudio.vitavideoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.editor.callbacks.CopyEmptyAudioTask;
import app.editor.callbacks.DraftMoreClickListener;
import app.editor.callbacks.EmptyVideoCopyTask;
import app.editor.callbacks.MainCreationClick;
import app.editor.callbacks.MainPrimeClickListener;
import app.editor.callbacks.MainSettingClick;

import com.pribelio.xvideostudio.vitavideoeditor.download.activity.Act_Back;

import java.io.File;
import java.util.HashMap;

/**
 * The home screen: a button for each tool, the latest draft and the prime view. Each button's
 * listener takes this activity and reads or sets the fields below.
 */
public class MainActivity extends AppCompatActivity {
    /** When the last home action ran; listeners ignore taps within a second of it. */
    public long lastActionTimeMillis;
    /** What the picked media is opened for: -1 edit, 0 filter, 8 trim, 9 music. */
    public int editMode;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Shows the prime view while the prefs that the splash sets ask for it and nothing was bought. */
    public final Runnable refreshTask = () -> findCachedView(R.id.home_prime).setVisibility(
            PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_show_prime_view", false)
                    && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_one_time_pay", false)
                    ? View.VISIBLE : View.GONE);
    private final HashMap<Integer, View> viewCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findCachedView(R.id.home_prime).setOnClickListener(new MainPrimeClickListener(this));
        findCachedView(R.id.home_setting).setOnClickListener(new MainSettingClick(this));
        findCachedView(R.id.home_creation).setOnClickListener(new MainCreationClick(this));
        findCachedView(R.id.draft_more).setOnClickListener(new DraftMoreClickListener(this));
        new EmptyVideoCopyTask(this).run();
        new CopyEmptyAudioTask(this).run();
        refreshTask.run();
    }

    @Override
    protected void onResume() {
        super.onResume();
        File draftFile = new File(getExternalFilesDir(null), "draft.json");
        findCachedView(R.id.draft_item).setVisibility(draftFile.exists() ? View.VISIBLE : View.GONE);
    }

    /** Back asks on the exit screen, which leaves the app or comes back here. */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Act_Back.class));
    }

    public View findCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
