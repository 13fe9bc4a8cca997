/*
 * Lists music from the device's media store in a RecyclerView so the user can pick a track. It
 * shows a "no audio" tip when nothing qualifies. A query keeps entries longer than 100 ms whose
 * file extension is mp3, ogg, wav, m4a or aac, and hands them to an AudioAdapter that calls back
 * into this activity as its host. The activity owns a MediaPlayer that is stopped on pause and
 * released on destroy. A service-bound flag is set by the ServiceConnection callbacks, carried
 * across instance state, and used to unbind on destroy. A result for permission request code 1
 * reloads the list once storage access is granted.
 */
package com.pribelio.xvideostudio.vitavideoeditor.auidopicker;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audiopicker.AudioAdapter;
import app.audiopicker.AudioItem;
import android.widget.Toast;
import app.music.model.toast.ToastUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class AudioPickerActivity extends AppCompatActivity implements AudioAdapter.AudioPickerHost {

    /**
     * Shown in place of the list when no audio file qualifies.
     */
    public TextView noAudioTips;

    public AudioAdapter audioAdapter;
    /**
     * Rebuilt from scratch on each loadAudioFiles call, so a reload after a permission grant
     * replaces the earlier results.
     */
    public ArrayList<AudioItem> audioList;

    /**
     * Created after the list is loaded. It is released in onDestroy and cannot be used after that.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Set only by serviceConnection's callbacks and by restored instance state; it decides whether
     * onDestroy unbinds.
     */
    public boolean serviceBound = false;
    /**
     * Holds the extension of the most recently scanned file. It is overwritten on every row of the
     * query.
     */
    public String extension = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_auidopicker);
        loadAudioFiles();
        mediaPlayer = new MediaPlayer();
        getWindow().setBackgroundDrawable(null);

    }


    public final void loadAudioFiles() {
        // Any exception during the query is swallowed. audioList is created first, so it stays
        // non-null and holds whatever rows were added before the failure.
        try {
            audioList = new ArrayList<>();

            ContentResolver contentResolver = getApplicationContext().getContentResolver();

            //query details from ContentResolver
            Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Asks only for rows flagged as music, sorted by title in ascending order.
            Cursor musicCursor = contentResolver.query(musicUri, null, "is_music!= 0", null,
                    "title ASC");
            if (musicCursor != null && musicCursor.getCount() > 0) {
                while (musicCursor.moveToNext()) {
                    String data = musicCursor.getString(musicCursor
                            .getColumnIndex(MediaStore.Audio.Media.DATA));
                    String name = musicCursor.getString(musicCursor
                            .getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String album = musicCursor.getString(musicCursor
                            .getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    String artist = musicCursor.getString(musicCursor
                            .getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    long duration = musicCursor.getLong(musicCursor
                            .getColumnIndex(MediaStore.Audio.Media.DURATION));
                    // Takes the text after the last dot; "/music/Song.MP3" gives "MP3". A path
                    // with no dot gives lastIndexOf -1, so the whole path is used and fails the
                    // extension check.
                    extension = data.substring(data.lastIndexOf(".") + 1, data.length());
                    // Entries of 100 ms or less are skipped before the extension check.
                    if(duration <= 100) continue;

                    // The comparison ignores case, so "M4A" and "m4a" are both accepted.
                    if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("m4a") || extension.equalsIgnoreCase("aac")) {

                        audioList.add(new AudioItem(data, name, album, artist, duration));
                    }
                }
            }

            if (musicCursor != null) {
                musicCursor.close();
            }

        } catch (Exception e) {
        }
        // View setup runs even when the query fails, so the screen always ends up showing either
        // the list or the empty tip.
        noAudioTips = findViewById(R.id.noaudio_tips);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        audioAdapter = new AudioAdapter(audioList, getApplication());
        // The adapter calls back through host, so it must be set before the adapter is used.
        audioAdapter.host = this;
        recyclerView.setAdapter(audioAdapter);
        // Orientation 1 is vertical; the list is not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        Log.d("132", "initRecyclerView: audioList.size = " + audioList.size());
        // An empty list hides the RecyclerView and shows the tip; otherwise the tip is hidden.
        if (audioList.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            noAudioTips.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noAudioTips.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the bound state saved under "serviceStatus" in onSaveInstanceState.
        serviceBound = savedInstanceState.getBoolean("serviceStatus");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Uses the same "serviceStatus" key that onRestoreInstanceState reads.
        outState.putBoolean("serviceStatus", serviceBound);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only when a connection was reported as bound.
        if (serviceBound) {
            unbindService(serviceConnection);
            //service is active

        }
        // A playing player is stopped, and the player is released on every destroy; it cannot be
        // reused afterwards.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground. A stopped MediaPlayer must be
        // prepared again before it can play.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("LOG_PERMISSION", "Permission callback called-------");
        // Only request code 1 is handled; this is also the code the dialog's re-request uses.
        switch (requestCode) {
            case 1: {

                // Both permissions start out as granted and are overwritten by the actual results.
                // A permission missing from the request therefore counts as granted: a request for
                // storage alone that is granted still triggers a reload.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // An empty result array, as when the request is interrupted, leads to no action.
                if (grantResults.length > 0) {
                    // Pairs each requested permission with the result at the same index.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    if (perms.get(Manifest.permission.READ_PHONE_STATE)
                            == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        Log.d("LOG_PERMISSION", "Phone state and storage permissions granted");
                        loadAudioFiles();
                    } else {
                        Log.d("LOG_PERMISSION", "Some permissions are not granted ask again ");
                        // A false rationale for both permissions after a denial usually means the
                        // user chose not to be asked again, so the only remaining route is the
                        // system settings.
                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(AudioPickerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        boolean showRationale1 = ActivityCompat.shouldShowRequestPermissionRationale(AudioPickerActivity.this, Manifest.permission.READ_PHONE_STATE);
                        if (!showRationale && !showRationale1) {
                            ToastUtils.makeText(AudioPickerActivity.this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                        } else {
                            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE: {
                                            AudioPickerActivity activity = AudioPickerActivity.this;
                                            // Re-requests only storage, only on Android 6.0 or
                                            // later, and only if it is still not granted; the
                                            // result comes back to this handler under code 1.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                int readStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                                                List<String> listPermissionsNeeded = new ArrayList<>();
                                                if (readStorage != PackageManager.PERMISSION_GRANTED) {
                                                    listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                                                }
                                                if (!listPermissionsNeeded.isEmpty()) {
                                                    ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
                                                }
                                            }
                                            break;
                                        }
                                        // Cancel dismisses the dialog without asking again.
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(AudioPickerActivity.this);
                            builder.setMessage("Phone state and storage permissions required for this app");
                            builder.setPositiveButton("OK", onClick);
                            builder.setNegativeButton("Cancel", onClick);
                            builder.create().show();
                        }
                    }
                }
            }
        }
    }


    /**
     * Keeps serviceBound in step with the connection state reported by the system.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

}
