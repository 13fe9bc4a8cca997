/*
 * Reacts to a change of the video size preference. It sets the summary to a label for the chosen
 * key: the UHD key also stores is_select_4k_record_item and shows a short toast, and the other
 * four known keys call showFourKWarning on the fragment. For any value, change_rear_video_size is
 * then stored as true and the change is accepted.
 */
package app.camera.listeners;

import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import app.music.model.toast.ToastUtils;
import com.camera.function.main.p009ui.CameraApplication;

/**
 * Preference change listener for video size selection.
 */
public class VideoSizeChangeListener implements Preference.OnPreferenceChangeListener {

    private final SettingsFragment fragment;

    public VideoSizeChangeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // An unrecognised key leaves the summary unchanged but still reaches the flag write and
        // the true return below.
        String value = newValue.toString();
        if (value != null) {
            if (value.equals("video_size_uhd")) {
                preference.setSummary("UHD 4K, 3840x2160");
                // Any exception here is swallowed, for example one caused by the fragment no
                // longer having an activity. The summary has already been set at that point.
                try {
                    PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit()
                            .putBoolean("is_select_4k_record_item", true).apply();
                    ToastUtils.makeText(fragment.getActivity(), "4K videoeditor need phone support, it may fail in some cases", Toast.LENGTH_SHORT)
                            .show();
                } catch (Exception e) {
                }
            } else if (value.equals("video_size_fhd")) {
                preference.setSummary("FHD 1920x1080");
                fragment.showFourKWarning();
            } else if (value.equals("video_size_1_1")) {
                preference.setSummary("1:1 1440x1440");
                fragment.showFourKWarning();
            } else if (value.equals("video_size_hd")) {
                preference.setSummary("HD 1280x720");
                fragment.showFourKWarning();
            } else if (value.equals("video_size_vga")) {
                preference.setSummary("VGA 640x480");
                fragment.showFourKWarning();
            }
        }
        // This write uses the application instance rather than fragment.getActivity(), so it does
        // not depend on the fragment being attached.
        PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit()
            .putBoolean("change_rear_video_size", true).apply();
        // Returning true tells the preference framework to store the new value.
        return true;
    }
}
