/*
 * Runs on every pick in the rear video size list, before the list saves the new value. Each pick
 * sets the summary from the picked key, runs the fragment's warning, and sets the rear size flag.
 */
package app.camera.listeners;

import android.preference.Preference;
import android.preference.PreferenceManager;

import com.camera.function.main.p009ui.CameraApplication;

/**
 * The rear camera's video size list without 4K: shows the chosen size, warns where recording may
 * fail, and marks the size as the user's own choice.
 */
public class RearVideoSizeListener implements Preference.OnPreferenceChangeListener {
    public final SettingsFragment fragment;

    public RearVideoSizeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue is the picked entry's key. A key matching none of the four branches keeps the
        // old summary, but the warning and the flag still run.
        String value = newValue.toString();
        if (value.equals("video_size_fhd")) {
            preference.setSummary("FHD 1920x1080");
        } else if (value.equals("video_size_1_1")) {
            preference.setSummary("1:1 1440x1440");
        } else if (value.equals("video_size_hd")) {
            preference.setSummary("HD 1280x720");
        } else if (value.equals("video_size_vga")) {
            preference.setSummary("VGA 640x480");
        }
        fragment.showFourKWarning();
        // The rear camera's flag key, kept apart from the front one. It is written through the
        // application's default preferences and saved in the background by apply().
        PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit()
                .putBoolean("change_rear_video_size", true).apply();
        // Returning true lets the list store the new value.
        return true;
    }
}
