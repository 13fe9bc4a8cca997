package com.pribelio.xvideostudio.vitavideoeditor;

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
import app.editor.callbacks.EmptyVideoCopyTask;
import app.editor.callbacks.MainPrimeClickListener;
import app.editor.callbacks.MainSettingClick;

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
    /** Opens the list of videos the editor can't take when the picker asks for it. */
    public final ConvertFormatReceiver convertFormatReceiver = new ConvertFormatReceiver(this);
    private final HashMap<Integer, View> viewCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findCachedView(R.id.home_prime).setOnClickListener(new MainPrimeClickListener(this));
        findCachedView(R.id.home_setting).setOnClickListener(new MainSettingClick(this));
        findCachedView(R.id.draft_more).setOnClickListener(new DraftMoreClickListener(this));
        findCachedView(R.id.draft_item).setOnClickListener(new DraftItemClickListener(this));
        findCachedView(R.id.home_convert).setOnClickListener(new ConvertClickListener(this));
        LocalBroadcastManager.getInstance(this).registerReceiver(convertFormatReceiver,
                new IntentFilter("goto_convert_video_format"));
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(convertFormatReceiver);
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
