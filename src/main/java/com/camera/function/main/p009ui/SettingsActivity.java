/*
 * Builds the settings screen: it reads the save directory, sets the title and back button, and on
 * a fresh start adds a SettingsFragment carrying the collage-mode flag read from
 * CameraPreviewActivity. The system back key is routed to the same back button, so both exits run
 * SettingsBackListener.
 */
package com.camera.function.main.p009ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.camera.listeners.SettingsBackListener;
import app.camera.listeners.SettingsFragment;
import app.display.StorageHelper;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;

/**
 * The camera's settings screen: a title bar with a back button over the SettingsFragment, which
 * is told whether the camera is in collage mode.
 */
public class SettingsActivity extends Activity {
    public TextView titleText;
    /** The folder photos and videos are saved in when the screen opens. */
    public File saveLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_settings);
        saveLocation = new StorageHelper(this).getSaveDir();
        titleText = findViewById(R.id.tv_settings_title);
        titleText.setText(R.string.camera_settings);
        findViewById(R.id.iv_settings_back).setOnClickListener(new SettingsBackListener(this));
        // Only on a fresh start, because after a restore the fragment manager brings the fragment
        // back itself, and adding another would stack a duplicate over it.
        if (savedInstanceState == null) {
            SettingsFragment fragment = new SettingsFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean("isCollageMode", CameraPreviewActivity.isCollageMode);
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_settings, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Performs a click on the title bar's back button instead of the default behaviour, so the
        // key and the button leave the screen the same way.
        findViewById(R.id.iv_settings_back).performClick();
    }
}
