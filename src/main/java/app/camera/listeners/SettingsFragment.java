/*
 * Builds the camera app's settings screen from a preference XML chosen by screen size, and fills
 * each list preference with a summary and analytics listeners. It also derives the
 * picture-resolution choices from the sizes each camera supports. onCreate wires every preference
 * and then fills the resolution lists, either by opening each camera (loadResolutionPrefs) or from
 * the static size lists that an earlier call left behind (loadCachedResolutionPrefs). Both loaders
 * trim sizes with filterSizesByRatio and pick a default with pickBestSize; these rely on
 * largestByHeight, pickMidHeightSize and pickMinHeightSize. Resolution values are stored as "width
 * height" strings and split back into numbers for summaries, while video-size lists depend on
 * stored capability flags and the cached memory size.
 */
package app.camera.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.camera.function.main.feedback.FeedBackMoreActivity;
import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.SettingsActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import com.umeng.analytics.MobclickAgent;
import app.camera.capture.CameraController;
import app.display.DisplayUtil;
import app.helper.ViewStringHelper;
import app.music.model.toast.ToastUtils;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Settings Fragment
 */
public class SettingsFragment extends PreferenceFragment {
    /**
     * Read from the "isCollageMode" argument in onCreate. When true, both resolution preferences
     * are disabled and their summaries show a fixed collage-mode string instead of the ratio and
     * dimensions.
     */
    public boolean collageMode; // whether app is in photo collage mode
    /**
     * Assigned in onCreate before either loader runs, because both loaders write entries, values,
     * summaries and listeners into these two fields and would fail on null otherwise.
     */
    public ListPreference rearResolutionPref;
    public ListPreference frontResolutionPref;
    public ListPreference rearVideoSizePref;
    public ListPreference frontVideoSizePref;
    /**
     * Static, so the size lists outlive this fragment instance. Once loadResolutionPrefs has
     * filled them, a later onCreate takes the cached path and does not reopen the camera. Null
     * means the camera was never read in this process.
     */
    public static List<Camera.Size> rearPictureSizes; // supported picture sizes of the rear camera
    public static List<Camera.Size> frontPictureSizes; // supported picture sizes of the front camera
    /**
     * Overwritten by every loadResolutionPrefs call that gets as far as reading parameters.
     * onCreate loads camera 1 before camera 0, so after both succeed it reflects camera 0. At the
     * end of onCreate, false removes the face-detection item.
     */
    public static boolean faceDetectionSupported;
    /**
     * Shared debounce timestamp for the feedback, rate and share items. A click within 500 ms of
     * the last accepted click on any of the three is ignored, and only accepted clicks move the
     * timestamp.
     */
    public long lastClickTime=0;

    /**
     * Opens camera cameraId (0 fills the rear preference, any other id the front one). It caches
     * the supported picture sizes and face-detection support, releases the camera, then fills the
     * matching resolution preference. Entries come from filterSizesByRatio. The value is the
     * stored "width height" string, or pickBestSize's choice when nothing is stored. Any
     * exception, including a RuntimeException from Camera.open when the camera cannot be opened,
     * is caught, and the preference keeps whatever entries it had, normally the placeholders from
     * onCreate.
     */
    @SuppressWarnings("deprecation")
    public final void loadResolutionPrefs(int cameraId) {
        try {
            Camera camera = Camera.open(cameraId);
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> local_sizes = parameters.getSupportedPictureSizes();
            if (cameraId == 0) {
                rearPictureSizes = local_sizes;
            }
            else {
                frontPictureSizes = local_sizes;
            }
            
            // getMaxNumDetectedFaces is 0 on cameras without face detection, so any positive count
            // marks it supported.
            faceDetectionSupported = parameters.getMaxNumDetectedFaces() > 0;
            // The camera is released as soon as sizes and face support are read. Everything after
            // this works only on the size list, so the device is not held while the preference is
            // being built.
            camera.release();
            // The target ratio starts as screen height over width, compared against camera width
            // over height. For example, a 2340x1080 screen gives 2.1667; if no examined size lies
            // within 0.05 of that, 16:9 (about 1.7778) is used when such a size exists, otherwise
            // 4:3.
            double targetRatio = (double) DisplayUtil.getScreenHeight() / DisplayUtil.getScreenWidth();
            if (!hasSizeNearRatio(local_sizes, targetRatio)) {
                if (hasSizeNearRatio(local_sizes, 16.0f / 9.0f)) {
                    targetRatio = 16.0f / 9.0f;
                }
                else {
                    targetRatio = 4.0f / 3.0f;
                }
            }
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            if (cameraId == 0) {
                String resolution_key = "rear_camera_resolution";
                // At most nine entries survive, three per ratio class. A null or empty result
                // returns before the preference is touched, leaving its earlier entries and value
                // in place.
                List<Camera.Size> filtered_sizes = filterSizesByRatio(local_sizes);
                if (filtered_sizes == null || filtered_sizes.size() == 0) {
                    return;
                }
                List<String> resolution_entries = new ArrayList<String>();
                List<String> resolution_values = new ArrayList<String>();
                // Each entry pairs a readable label with a value of the form "width height" at the
                // same index. For example, 4000x3000 yields the value "4000 3000" and the label
                // built by formatSizeLabel.
                for (int i = 0; i < filtered_sizes.size(); i++) {
                    Camera.Size size = filtered_sizes.get(i);
                    resolution_entries.add(formatSizeLabel(size.width, size.height));
                    resolution_values.add(size.width + " " + size.height);
                }

                // The two lists are copied into arrays because ListPreference takes CharSequence
                // arrays for entries and entry values.
                String[] resolution_entries_array = new String[resolution_entries.size()];
                String[] resolution_values_array = new String[resolution_values.size()];
                for (int i = 0; i < resolution_entries.size(); i++) {
                    resolution_entries_array[i] = resolution_entries.get(i);
                }
                for (int i = 0; i < resolution_values.size(); i++) {
                    resolution_values_array[i] = resolution_values.get(i);
                }
                rearResolutionPref.setEntries(resolution_entries_array);
                rearResolutionPref.setEntryValues(resolution_values_array);
                // A single space is the marker for "nothing stored yet", and only then is a
                // default chosen. pickBestSize receives the unfiltered size list, not the filtered
                // entries. If it returns null, the single space stays as the value and the summary
                // below shows "error".
                String resolution_value = sharedPreferences.getString(resolution_key, " ");
                if (resolution_value.equals(" ")) {
                    final Camera.Size best_size = pickBestSize(local_sizes, targetRatio, false);
                    if (best_size != null) {
                        resolution_value = best_size.width + " " + best_size.height;
                    }
                }
                // setValue saves the value under the preference's key. The key set next is the
                // same one onCreate used to find this preference.
                rearResolutionPref.setValue(resolution_value);
                rearResolutionPref.setKey(resolution_key);

                String resolution_value_s = String.valueOf(resolution_value);
                // Splits the value back into width and height. Fewer than two parts shows "error".
                // A non-numeric part makes Integer.valueOf throw, which the outer catch absorbs
                // after entries and value are already set.
                String[] split = resolution_value_s.split(" ");
                if (split.length < 2) {
                    rearResolutionPref.setSummary("error");
                }
                else {
                    final int widthSetting = Integer.valueOf(split[0]);
                    final int heightSetting = Integer.valueOf(split[1]);
                    // In collage mode the summary is a fixed localized string rather than the
                    // ratio, matching the disabled state set at the end of onCreate.
                    if (collageMode) {
                        rearResolutionPref.setSummary(getResources().getString(R.string.keep_3x4_in_collage_mode));
                    }
                    else {
                        rearResolutionPref.setSummary(ratioSummary(widthSetting, heightSetting));
                    }
                }
                // Recomputes the summary from the newly chosen "width height" value and logs its
                // aspect ratio. Returning true lets ListPreference save the choice. A value that
                // does not split into two parts still returns true, with "error" as the summary.
                rearResolutionPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String resolution_value = String.valueOf(newValue);
                        String[] split = resolution_value.split(" ");
                        if (split.length < 2) {
                            preference.setSummary("error");
                            return true;
                        }
                        int widthSetting = Integer.valueOf(split[0]);
                        int heightSetting = Integer.valueOf(split[1]);
                        preference.setSummary(ratioSummary(widthSetting, heightSetting));
                        MobclickAgent.onEvent(getActivity(), "set_click_rearratio_para", CameraController.getAspectRatio(widthSetting, heightSetting));
                        return true;
                    }
                });
            }
            else {
                // Same steps as the rear branch, but with the front key, the front preference and
                // the front analytics event names. pickBestSize is also asked for the tallest
                // matching size rather than a middle one.
                String resolution_key = "front_camera_resolution";
                List<Camera.Size> filtered_sizes = filterSizesByRatio(local_sizes);
                if (filtered_sizes == null || filtered_sizes.size() == 0) {
                    return;
                }
                List<String> resolution_entries = new ArrayList<String>();
                List<String> resolution_values = new ArrayList<String>();
                for (int i = 0; i < filtered_sizes.size(); i++) {
                    Camera.Size size = filtered_sizes.get(i);
                    resolution_entries.add(formatSizeLabel(size.width, size.height));
                    resolution_values.add(size.width + " " + size.height);
                }

                String[] resolution_entries_array = new String[resolution_entries.size()];
                String[] resolution_values_array = new String[resolution_values.size()];
                for (int i = 0; i < resolution_entries.size(); i++) {
                    resolution_entries_array[i] = resolution_entries.get(i);
                }
                for (int i = 0; i < resolution_values.size(); i++) {
                    resolution_values_array[i] = resolution_values.get(i);
                }
                frontResolutionPref.setEntries(resolution_entries_array);
                frontResolutionPref.setEntryValues(resolution_values_array);
                String resolution_value = sharedPreferences.getString(resolution_key, " ");
                if (resolution_value.equals(" ")) {
                    // Passing true makes pickBestSize use largestByHeight among the sizes matching
                    // the target ratio.
                    final Camera.Size best_size = pickBestSize(local_sizes, targetRatio, true);
                    if (best_size != null) {
                        resolution_value = best_size.width + " " + best_size.height;
                    }
                }
                frontResolutionPref.setValue(resolution_value);
                frontResolutionPref.setKey(resolution_key);

                String resolution_value_s = String.valueOf(resolution_value);
                String[] split = resolution_value_s.split(" ");
                if (split.length < 2) {
                    frontResolutionPref.setSummary("error");
                }
                else {
                    final int widthSetting = Integer.valueOf(split[0]);
                    final int heightSetting = Integer.valueOf(split[1]);
                    if (collageMode) {
                        frontResolutionPref.setSummary(getResources().getString(R.string.keep_3x4_in_collage_mode));
                    }
                    else {
                        frontResolutionPref.setSummary(ratioSummary(widthSetting, heightSetting));
                    }
                }
                // Front-camera counterpart of the rear change listener: the same summary rebuild
                // and the same acceptance of every value, logged under the front event name.
                frontResolutionPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String resolution_value = String.valueOf(newValue);
                        String[] split = resolution_value.split(" ");
                        if (split.length < 2) {
                            preference.setSummary("error");
                            return true;
                        }
                        int widthSetting = Integer.valueOf(split[0]);
                        int heightSetting = Integer.valueOf(split[1]);
                        preference.setSummary(ratioSummary(widthSetting, heightSetting));
                        MobclickAgent.onEvent(getActivity(), "set_click_forntratio_para", CameraController.getAspectRatio(widthSetting, heightSetting));
                        return true;
                    }
                });
            }
        } catch (RuntimeException e) {
        } catch (Exception e) {
        }
    }
    
    /**
     * Rebuilds a resolution preference from the static size list left by an earlier
     * loadResolutionPrefs, without opening the camera. Its steps repeat the loader's post-release
     * part one for one, so the two stay consistent only if both are edited together. A null or
     * empty cached list makes filterSizesByRatio return null and the method exit, leaving the
     * placeholders. There is no try block here, so a parse exception reaches onCreate.
     */
    public final void loadCachedResolutionPrefs(int cameraId) {
        List<Camera.Size> local_sizes = null;
        if (cameraId == 0) {
            local_sizes = rearPictureSizes;
        }
        else {
            local_sizes = frontPictureSizes;
        }

        // Same ratio fallback as the loader: screen ratio if any examined size is near it, else
        // 16:9 if available, else 4:3. A null list skips straight to 4:3.
        double targetRatio = (double) DisplayUtil.getScreenHeight() / DisplayUtil.getScreenWidth();
        if (!hasSizeNearRatio(local_sizes, targetRatio)) {
            if (hasSizeNearRatio(local_sizes, 16.0f / 9.0f)) {
                targetRatio = 16.0f / 9.0f;
            }
            else {
                targetRatio = 4.0f / 3.0f;
            }
        }
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (cameraId == 0) {
            String resolution_key = "rear_camera_resolution";
            // Entries are the at most nine representatives from filterSizesByRatio, built from the
            // cached list.
            List<Camera.Size> filtered_sizes = filterSizesByRatio(local_sizes);
            if (filtered_sizes == null || filtered_sizes.size() == 0) {
                return;
            }
            List<String> resolution_entries = new ArrayList<String>();
            List<String> resolution_values = new ArrayList<String>();
            for (int i = 0; i < filtered_sizes.size(); i++) {
                Camera.Size size = filtered_sizes.get(i);
                resolution_entries.add(formatSizeLabel(size.width, size.height));
                resolution_values.add(size.width + " " + size.height);
            }

            String[] resolution_entries_array = new String[resolution_entries.size()];
            String[] resolution_values_array = new String[resolution_values.size()];
            for (int i = 0; i < resolution_entries.size(); i++) {
                resolution_entries_array[i] = resolution_entries.get(i);
            }
            for (int i = 0; i < resolution_values.size(); i++) {
                resolution_values_array[i] = resolution_values.get(i);
            }
            rearResolutionPref.setEntries(resolution_entries_array);
            rearResolutionPref.setEntryValues(resolution_values_array);
            // As in the loader, a single space means nothing is stored. false makes pickBestSize
            // use pickMidHeightSize among the sizes matching targetRatio.
            String resolution_value = sharedPreferences.getString(resolution_key, " ");
            if (resolution_value.equals(" ")) {
                final Camera.Size best_size = pickBestSize(local_sizes, targetRatio, false);
                if (best_size != null) {
                    resolution_value = best_size.width + " " + best_size.height;
                }
            }
            rearResolutionPref.setValue(resolution_value);
            rearResolutionPref.setKey(resolution_key);

            String resolution_value_s = String.valueOf(resolution_value);
            // Splits the stored or chosen value into width and height for the summary; fewer than
            // two parts gives "error".
            String[] split = resolution_value_s.split(" ");
            if (split.length < 2) {
                rearResolutionPref.setSummary("error");
            }
            else {
                final int widthSetting = Integer.valueOf(split[0]);
                final int heightSetting = Integer.valueOf(split[1]);
                if (collageMode) {
                    rearResolutionPref.setSummary(getResources().getString(R.string.keep_3x4_in_collage_mode));
                }
                else {
                    rearResolutionPref.setSummary(ratioSummary(widthSetting, heightSetting));
                }
            }
            // Same rear change listener as in the loader: the summary follows the new value, and
            // the aspect ratio is logged.
            rearResolutionPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String resolution_value = String.valueOf(newValue);
                    String[] split = resolution_value.split(" ");
                    if (split.length < 2) {
                        preference.setSummary("error");
                        return true;
                    }
                    int widthSetting = Integer.valueOf(split[0]);
                    int heightSetting = Integer.valueOf(split[1]);
                    preference.setSummary(ratioSummary(widthSetting, heightSetting));
                    MobclickAgent.onEvent(getActivity(), "set_click_rearratio_para", CameraController.getAspectRatio(widthSetting, heightSetting));
                    return true;
                }
            });
        }
        else {
            // Front-camera branch of the cached path, the same steps as the rear branch but with
            // front key, preference and event names.
            String resolution_key = "front_camera_resolution";
            List<Camera.Size> filtered_sizes = filterSizesByRatio(local_sizes);
            if (filtered_sizes == null || filtered_sizes.size() == 0) {
                return;
            }
            List<String> resolution_entries = new ArrayList<String>();
            List<String> resolution_values = new ArrayList<String>();
            for (int i = 0; i < filtered_sizes.size(); i++) {
                Camera.Size size = filtered_sizes.get(i);
                resolution_entries.add(formatSizeLabel(size.width, size.height));
                resolution_values.add(size.width + " " + size.height);
            }

            String[] resolution_entries_array = new String[resolution_entries.size()];
            String[] resolution_values_array = new String[resolution_values.size()];
            for (int i = 0; i < resolution_entries.size(); i++) {
                resolution_entries_array[i] = resolution_entries.get(i);
            }
            for (int i = 0; i < resolution_values.size(); i++) {
                resolution_values_array[i] = resolution_values.get(i);
            }
            frontResolutionPref.setEntries(resolution_entries_array);
            frontResolutionPref.setEntryValues(resolution_values_array);
            String resolution_value = sharedPreferences.getString(resolution_key, " ");
            if (resolution_value.equals(" ")) {
                // true selects the tallest size matching the target ratio for the front camera.
                final Camera.Size best_size = pickBestSize(local_sizes, targetRatio, true);
                if (best_size != null) {
                    resolution_value = best_size.width + " " + best_size.height;
                }
            }
            frontResolutionPref.setValue(resolution_value);
            frontResolutionPref.setKey(resolution_key);

            String resolution_value_s = String.valueOf(resolution_value);
            String[] split = resolution_value_s.split(" ");
            if (split.length < 2) {
                frontResolutionPref.setSummary("error");
            } else {
                final int widthSetting = Integer.valueOf(split[0]);
                final int heightSetting = Integer.valueOf(split[1]);
                if (collageMode) {
                    frontResolutionPref.setSummary(getResources().getString(R.string.keep_3x4_in_collage_mode));
                } else {
                    frontResolutionPref.setSummary(ratioSummary(widthSetting, heightSetting));
                }
            }
            // Same front change listener as in the loader.
            frontResolutionPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String resolution_value = String.valueOf(newValue);
                    String[] split = resolution_value.split(" ");
                    if (split.length < 2) {
                        preference.setSummary("error");
                        return true;
                    }
                    int widthSetting = Integer.valueOf(split[0]);
                    int heightSetting = Integer.valueOf(split[1]);
                    preference.setSummary(ratioSummary(widthSetting, heightSetting));
                    MobclickAgent.onEvent(getActivity(), "set_click_forntratio_para", CameraController.getAspectRatio(widthSetting, heightSetting));
                    return true;
                }
            });
        }
    }
    
    /**
     * Clears the stored "is_select_4k_record_item" flag. It then shows a short toast when
     * cachedMemoryMb is at most 2048 (2 * 1024). Any exception while building or showing the toast
     * is swallowed, so the flag is reset either way.
     */
    public void showFourKWarning() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("is_select_4k_record_item",false).apply();
            if(CameraApplication.cachedMemoryMb <= 2 * 1024) {
                try {
                    String message = getResources().getString(R.string.might_fail_record_video);
                    ToastUtils.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
    }
    
    /**
     * Chooses a default picture size. It keeps sizes whose width/height is within 0.05 of
     * targetRatio, then takes the tallest of them when useHigherResForFront is set, otherwise
     * pickMidHeightSize's choice. For example, targetRatio 1.3333 keeps 4000x3000 and 1600x1200
     * but drops 1920x1080 (1.7778).
     */
    public Camera.Size pickBestSize(List<Camera.Size> local_sizes, double targetRatio, boolean useHigherResForFront) {
        // find resolutions with matching ratio
        List<Camera.Size> matching_sizes = new ArrayList<Camera.Size>();
        for (Camera.Size local_size : local_sizes) {
            double this_ratio = ((double) local_size.width) / (double) local_size.height;
            if (Math.abs(this_ratio - targetRatio) < 0.05) {
                matching_sizes.add(local_size);
            }
        }
        Camera.Size bestSize = null;
        if (useHigherResForFront) {
            bestSize = largestByHeight(matching_sizes);
        }
        else {
            // rear camera resolutions
            bestSize = pickMidHeightSize(matching_sizes);
        }
        // Both helpers return null for an empty list, so when no size matched the ratio the first
        // supported size is used. local_sizes must therefore be non-empty.
        if (bestSize == null) {
            bestSize = local_sizes.get(0);
        }
        return bestSize;
    }
    
    /**
     * Builds an entry label from the ratio string, the dimensions and the megapixel count. Ratios
     * other than 4:3 and 1:1 also get a "full screen" note. For example, when getAspectRatio
     * yields "4:3", 4000x3000 gives "4:3  (4000 x 3000, 12MP)".
     */
    public String formatSizeLabel(int width, int height) {
        String aspect_ratio_string = CameraController.getAspectRatio(width, height);
        StringBuilder resolutionLabel=ViewStringHelper.newBuilderFrom(aspect_ratio_string);
        if( aspect_ratio_string.equals("4:3") || aspect_ratio_string.equals("1:1") )
        	resolutionLabel.append("  (").append(width).append(" x ").append(height);
        else
        	resolutionLabel.append("  (").append(width).append(" x ").append(height).append(", full screen");

        // also show the number of megapixels
        resolutionLabel.append(", ");
        // The product is an int before the float division; camera-sized values stay far below int
        // overflow. For example, 1920 * 1080 = 2073600 gives 2.0736.
        float megapixels = width * height / 1000000.0f;
        int round_megapixels = (int)megapixels;
        String s_megapixels;
        // Whole values print without decimals, so 12.0 prints as "12". Others print with two
        // decimals in the default locale, so 2.0736 becomes "2.07", or "2,07" in locales that use
        // a decimal comma.
        if( megapixels == round_megapixels )
            s_megapixels = Integer.toString(round_megapixels);
        else
            s_megapixels = String.format(Locale.getDefault(), "%.2f", megapixels );
        resolutionLabel.append(s_megapixels).append("MP");
        resolutionLabel.append(")");
        return resolutionLabel.toString();
    }

    /**
     * Reduces a camera's sizes to at most nine representatives: up to three each from the
     * full-screen class (the screen's height/width or 16:9), the 4:3 class and the square class.
     * Each class contributes three picks in a fixed order, with the full-screen class first. A
     * null or empty input returns null, which callers take as "leave the preference alone".
     */
    public List<Camera.Size> filterSizesByRatio(List<Camera.Size> local_sizes) {

        if (local_sizes == null || local_sizes.size() == 0) {
            return null;
        }
        int mScreenWidth = DisplayUtil.getScreenWidth();
        int mScreenHeith = DisplayUtil.getScreenHeight();
        List<Camera.Size> sizes = new ArrayList<Camera.Size>();
        List<Camera.Size> square_sizes = new ArrayList<Camera.Size>();
        List<Camera.Size> is_4_3_sizes = new ArrayList<Camera.Size>();
        List<Camera.Size> fullscreen_is_4_3_sizes = new ArrayList<Camera.Size>();
        // The else-if chain puts each size into at most one class, tested square first, then 4:3,
        // then full-screen. Sizes matching none are dropped. On a screen whose ratio is close to
        // 4:3, such sizes land in the 4:3 class rather than the full-screen one.
        for (Camera.Size local_size : local_sizes) {
            double this_ratio = ((double) local_size.width) / (double) local_size.height;
            if (Math.abs(this_ratio - 1.0) < 0.05) {
                square_sizes.add(local_size);
            }
            else if (Math.abs(this_ratio - 4.0 / 3.0) < 0.05) {
                is_4_3_sizes.add(local_size);
            }
            else if (Math.abs(this_ratio - mScreenHeith / (double) mScreenWidth) < 0.05
                    || Math.abs(this_ratio - 16.0 / 9.0) < 0.05) {
                fullscreen_is_4_3_sizes.add(local_size);
            }
        }
        // Each helper returns null for an empty class. In small classes the three helpers often
        // pick the same size, and both the nulls and these repeats are removed below.
        sizes.add(largestByHeight(fullscreen_is_4_3_sizes));//找出高度最大的一个
        sizes.add(pickMidHeightSize(fullscreen_is_4_3_sizes));//找出高度处于大和小中间的一个
        sizes.add(pickMinHeightSize(fullscreen_is_4_3_sizes));//找出高度最接近屏幕宽度的一个

        sizes.add(largestByHeight(is_4_3_sizes));
        sizes.add(pickMidHeightSize(is_4_3_sizes));
        sizes.add(pickMinHeightSize(is_4_3_sizes));

        sizes.add(largestByHeight(square_sizes));
        sizes.add(pickMidHeightSize(square_sizes));
        sizes.add(pickMinHeightSize(square_sizes));

        // contains uses Camera.Size.equals, which compares width and height, so a size chosen by
        // several helpers appears once. First-seen order is kept, which keeps full-screen sizes
        // ahead of 4:3 and square ones.
        List<Camera.Size> allSizes = new ArrayList<Camera.Size>();
        for (Camera.Size size : sizes) {
            if (size != null && !allSizes.contains(size)) {
                allSizes.add(size);
            }
        }
        return allSizes;
    }

    /**
     * Returns true as soon as a size from index 1 onward has width/height within 0.05 (inclusive)
     * of ratio; otherwise it returns false, including for a null list. The loaders use it to
     * decide whether the screen ratio, and then 16:9, can serve as the target ratio.
     */
    public boolean hasSizeNearRatio(List<Camera.Size> sizes, double ratio) {
        if (sizes == null) {
            return false;
        }
        for (int i = 1; i < sizes.size(); i++) {
            Camera.Size temp = sizes.get(i);
            if (Math.abs(((double) temp.width) / temp.height - ratio) <= 0.05) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the tallest size, keeping the earliest on ties, or null for an empty list. Width
     * plays no part: 4000x3000 and 3000x3000 tie, and the earlier one wins.
     */
    public Camera.Size largestByHeight(List<Camera.Size> sizes) {
        if (sizes.size() == 0) {
            return null;
        }

        Camera.Size bestSize = sizes.get(0);

        for (int i = 1; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);

            if (size.height > bestSize.height)
                bestSize = size;
        }

        return bestSize;
    }

    /**
     * Formats a summary from the ratio string and dimensions, without the megapixel part used in
     * entry labels. For example, with a ratio string of "16:9", 1920x1080 gives "16:9  (1920 x
     * 1080)".
     */
    public String ratioSummary(int widthSetting, int heightSetting) {
        StringBuilder summary = ViewStringHelper.newBuilderFrom(CameraController.getAspectRatio(widthSetting, heightSetting))
                .append("  (").append(widthSetting).append(" x ").append(heightSetting).append(")");
        
        return summary.toString();
    }

    /**
     * Picks a size near the middle of the height range but no shorter than the screen width, where
     * midHeight is the mean of the tallest height and pickMinHeightSize's height. For example,
     * heights 3000, 2448, 1536 and 720 on a 1080-wide screen: pickMinHeightSize gives 1536, so
     * midHeight is 2268. The sizes at least that tall are 3000 and 2448, and 2448 is closer, so it
     * is returned. An empty list returns null.
     */
    public Camera.Size pickMidHeightSize(List<Camera.Size> sizes) {
        if (sizes.size() == 0) {
            return null;
        }
        int mScreenWidth = DisplayUtil.getScreenWidth();
        Camera.Size bestSize = sizes.get(0);
        Camera.Size biggestSize = largestByHeight(sizes);
        Camera.Size smallestSize = pickMinHeightSize(sizes);
        // Integer division truncates, so 3000 and 1535 give a midHeight of 2267.
        int midHeight = (biggestSize.height + smallestSize.height) / 2;
        List<Camera.Size> g_sizes = new ArrayList<Camera.Size>();
        //大于midHeight
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            // A candidate must reach both the midpoint and the screen width, so on a wide screen
            // short sizes never qualify here.
            if (size.height >= midHeight && size.height >= mScreenWidth) {
                g_sizes.add(size);
            }
        }

        // The closest-to-midpoint search over taller candidates runs only with two or more of
        // them. Exactly one candidate falls through to the else branch, which searches sizes at or
        // below midHeight instead.
        if (g_sizes.size() > 1) {
            bestSize = g_sizes.get(0);
            for (int i = 1; i < g_sizes.size(); i++) {
                Camera.Size size = g_sizes.get(i);
                // Strict less-than keeps the earlier candidate when two are equally far from
                // midHeight.
                if (Math.abs(size.height - midHeight) < Math.abs(bestSize.height - midHeight)) {
                    bestSize = size;
                }
            }
            // On one device model, identified by Build.MODEL and Build.MANUFACTURER, a 3840x2160
            // pick is swapped for the first candidate whose height is not 2160 and whose width is
            // not 3840. If no candidate qualifies, the 3840x2160 size is still returned.
            if (android.os.Build.MODEL.equals("MI MAX") && android.os.Build.MANUFACTURER.equals("Xiaomi") &&
                    bestSize.height == 2160 && bestSize.width == 3840) {
                for (int i = 0; i < g_sizes.size(); i++) {
                    Camera.Size size = g_sizes.get(i);
                    if (size.height != 2160 && size.width != 3840) {
                        return size;
                    }
                }
            }
        }
        else {
            //小于midHeight
            List<Camera.Size> l_sizes = new ArrayList<Camera.Size>();
            // Collects sizes at or below the midpoint that are still at least screen-width tall.
            // The one closest to midHeight wins, the earliest on ties.
            for (int i = 0; i < sizes.size(); i++) {
                Camera.Size size = sizes.get(i);
                if (size.height <= midHeight && size.height >= mScreenWidth) {
                    l_sizes.add(size);
                }
            }
            if (l_sizes.size() > 0) {
                Camera.Size bestSize1 = l_sizes.get(0);
                for (int i = 1; i < l_sizes.size(); i++) {
                    Camera.Size size = l_sizes.get(i);
                    if (Math.abs(midHeight - size.height) < Math.abs(midHeight - bestSize1.height)) {
                        bestSize1 = size;
                    }
                }
                return bestSize1;
            }
            else {
                // With nothing in that band, pickMinHeightSize's choice is returned. That choice
                // may be shorter than the screen width when it was the first element of the list.
                return smallestSize;
            }
        }

        // Reached only from the two-or-more branch, where bestSize holds the candidate closest to
        // midHeight.
        return bestSize;
    }
    
    /**
     * Returns the size whose height is closest to the screen width among sizes at least that tall,
     * or null for an empty list. The first element is the starting choice even when it is shorter
     * than the screen width, and a later size replaces it only if it is closer and screen-width
     * tall. For example, on a 1080-wide screen with heights 3000, 1536 and 720, 1536 replaces
     * 3000; 720 is closer but too short, so 1536 is returned.
     */
    public Camera.Size pickMinHeightSize(List<Camera.Size> sizes) {
        if (sizes.size() == 0) {
            return null;
        }
        int mScreenWidth = DisplayUtil.getScreenWidth();
        Camera.Size bestSize = sizes.get(0);
        for (int i = 1; i < sizes.size(); i++) {
            Camera.Size temp = sizes.get(i);
            // Strict comparison keeps the earlier size when two are equally close to the screen
            // width.
            if (Math.abs(temp.height - mScreenWidth) < Math.abs(bestSize.height - mScreenWidth) && temp.height >= mScreenWidth) {
                bestSize = temp;
            }
        }
        return bestSize;
    }

    /**
     * Inflates the preference tree, then for each list preference shows the stored choice as its
     * summary and attaches change and click listeners that update the summary and log analytics
     * events. Afterwards it fills the resolution and video-size lists, disables resolution choices
     * in collage mode, and removes face detection when it is unsupported. Every findPreference
     * result is used without a null check, so each key used here must exist in both preference XML
     * files.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must return a bundle: the fragment has to be created with arguments, even
        // if "isCollageMode" is absent, in which case it defaults to false.
        collageMode = getArguments().getBoolean("isCollageMode", false);
        
        // Masks out the screen size class. Large and xlarge screens load preferences_4_x, and all
        // others the default preferences XML.
        int screenLayout = getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if( screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE )
        	addPreferencesFromResource(R.xml.preferences_4_x);
        else
            addPreferencesFromResource(R.xml.preferences);
        // The summary is replaced only for the two known stored values. A missing or unknown value
        // keeps the summary defined in the XML.
        ListPreference longPressVolumePreference = (ListPreference) findPreference("preference_long_press");
        
        String defaultPrefence = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_long_press", null);
        
        if(defaultPrefence!=null){
            if (defaultPrefence.equals("long_press_record_video")) {
                longPressVolumePreference.setSummary(getResources().getString(R.string.preference_long_press_record_video));
            }
            else if(defaultPrefence.equals("long_press_take_pictures")){
                longPressVolumePreference.setSummary(getResources().getString(R.string.preference_long_press_take_pictures));
            }
        }
       
        // Each change listener in onCreate updates the summary for known values, logs a labelled
        // event, and returns true so ListPreference saves the new value. Unknown values keep the
        // old summary and log nothing.
        longPressVolumePreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value_s = newValue.toString();
                if(value_s==null){
                    return true;
                }
                if (value_s.equals("long_press_record_video")) {
                    preference.setSummary(getResources().getString(R.string.preference_long_press_record_video));
                    MobclickAgent.onEvent(getActivity(), "set_click_long_press", "Record videoeditor");
                }
                else if(value_s.equals("long_press_take_pictures")){
                    preference.setSummary(getResources().getString(R.string.preference_long_press_take_pictures));
                    MobclickAgent.onEvent(getActivity(), "set_click_long_press", "Take pictures");
                }
                return true;
            }
        });
        
        // Default-camera choice follows the same pattern: a summary from the stored value, plus
        // change and click listeners.
        ListPreference defaultCameraPreference = (ListPreference) findPreference("preference_default_camera");
        String defaultCamera = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_default_camera", null);

        if(defaultCamera!=null){
            if (defaultCamera.equals("default_rear_camera")) {
                defaultCameraPreference.setSummary(getResources().getString(R.string.preference_rear_camera));
            }
            else if(defaultCamera.equals("default_front_camera")){
                defaultCameraPreference.setSummary(getResources().getString(R.string.preference_front_camera));
            }
        }
       
        defaultCameraPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value_s = newValue.toString();
                if(value_s==null){
                    return true;
                }
                if (value_s.equals("default_rear_camera")) {
                    preference.setSummary(getResources().getString(R.string.preference_rear_camera));
                    MobclickAgent.onEvent(getActivity(), "set_click_defaultcam_para", "Rear camera");
                }
                else if(value_s.equals("default_front_camera")){
                    preference.setSummary(getResources().getString(R.string.preference_front_camera));
                    MobclickAgent.onEvent(getActivity(), "set_click_defaultcam_para", "Front camera");
                }
                return true;
            }
        });

        // The click listener only logs that the item was tapped and returns true.
        defaultCameraPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MobclickAgent.onEvent(getActivity(), "set_click_defaultcam");
                return true;
            }
        });
        
        // The three date patterns show their literal pattern text as the summary, while "default"
        // and "none" use localized strings.
        ListPreference pref = (ListPreference) findPreference("preference_stamp_dateformat");
        String current_date_stamp = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_stamp_dateformat", null);
        
        if(current_date_stamp!=null){
            if (current_date_stamp.equals("preference_stamp_dateformat_default")) {
                pref.setSummary(getResources().getString(R.string.preference_default));
            }
            else if(current_date_stamp.equals("preference_stamp_dateformat_yyyymmdd")){
                pref.setSummary("yyyy/mm/dd");
            }else if(current_date_stamp.equals("preference_stamp_dateformat_ddmmyyyy")){
                pref.setSummary("dd/mm/yyyy");
            }else if(current_date_stamp.equals("preference_stamp_dateformat_mmddyyyy")){
                pref.setSummary("mm/dd/yyyy");
            }else if(current_date_stamp.equals("preference_stamp_dateformat_none")){
                pref.setSummary(getResources().getString(R.string.preference_none));
            }
        }
        
        pref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference,
                    Object stamp) {
                String current_date_stamp = stamp.toString();
                if(current_date_stamp==null){
                    return true;
                }
                if (current_date_stamp.equals("preference_stamp_dateformat_default")) {
                    preference.setSummary(getResources().getString(R.string.preference_default));
                    MobclickAgent.onEvent(getActivity(), "set_click_datestamp_para", "Default");
                }else if(current_date_stamp.equals("preference_stamp_dateformat_yyyymmdd")){
                    preference.setSummary("yyyy/mm/dd");
                    MobclickAgent.onEvent(getActivity(), "set_click_datestamp_para", "yyyy/mm/dd");
                }else if(current_date_stamp.equals("preference_stamp_dateformat_ddmmyyyy")){
                    preference.setSummary("dd/mm/yyyy");
                    MobclickAgent.onEvent(getActivity(), "set_click_datestamp_para", "dd/mm/yyyy");
                }else if(current_date_stamp.equals("preference_stamp_dateformat_mmddyyyy")){
                    preference.setSummary("mm/dd/yyyy");
                    MobclickAgent.onEvent(getActivity(), "set_click_datestamp_para", "mm/dd/yyyy");
                }else if(current_date_stamp.equals("preference_stamp_dateformat_none")){
                    preference.setSummary(getResources().getString(R.string.preference_none));
                    MobclickAgent.onEvent(getActivity(), "set_click_datestamp_para", "None");
                }
                return true;
            }
        });
        
        pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MobclickAgent.onEvent(getActivity(), "set_click_datestamp");
                return true;
            }
        });
        
        
        // Time-stamp format: four known values map to localized summaries, and the same mapping
        // runs again in the change listener with analytics labels.
        ListPreference stamp_time_Preference = (ListPreference) findPreference("preference_stamp_timeformat");
        
        String stamp_time = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_stamp_timeformat", null);
      
        if(stamp_time!=null){
            if (stamp_time.equals("preference_stamp_timeformat_default")) {
                stamp_time_Preference.setSummary(getResources().getString(R.string.preference_default));
            }else if(stamp_time.equals("preference_stamp_timeformat_12hour")){
                stamp_time_Preference.setSummary(getResources().getString(R.string.preference_12_hour));
            }else if(stamp_time.equals("preference_stamp_timeformat_24hour")){
                stamp_time_Preference.setSummary(getResources().getString(R.string.preference_24_hour));
            }else if(stamp_time.equals("preference_stamp_timeformat_none")){
                stamp_time_Preference.setSummary(getResources().getString(R.string.preference_none));
            }
        }
        
        stamp_time_Preference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference,
                    Object stamp) {
                String current_stamp_timeformat = stamp.toString();
                if(current_stamp_timeformat==null){
                    return true;
                }
                if (current_stamp_timeformat.equals("preference_stamp_timeformat_default")) {
                    preference.setSummary(getResources().getString(R.string.preference_default));
                    MobclickAgent.onEvent(getActivity(), "set_click_timestamp_para", "Default");
                }else if(current_stamp_timeformat.equals("preference_stamp_timeformat_12hour")){
                    preference.setSummary(getResources().getString(R.string.preference_12_hour));
                    MobclickAgent.onEvent(getActivity(), "set_click_timestamp_para", "12 hour");
                }else if(current_stamp_timeformat.equals("preference_stamp_timeformat_24hour")){
                    preference.setSummary(getResources().getString(R.string.preference_24_hour));
                    MobclickAgent.onEvent(getActivity(), "set_click_timestamp_para", "24 hour");
                }else if(current_stamp_timeformat.equals("preference_stamp_timeformat_none")){
                    preference.setSummary(getResources().getString(R.string.preference_none));
                    MobclickAgent.onEvent(getActivity(), "set_click_timestamp_para", "None");
                }
                return true;
            }
        });
        stamp_time_Preference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference pref) {
                MobclickAgent.onEvent(getActivity(), "set_click_timestamp");
                return true;
            }
        });
        
        // Volume-key action: four known values map to localized summaries, and each change also
        // logs an English label.
        ListPreference volumePreference = (ListPreference) findPreference("preference_volume");
        String volume = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_volume", null);
        
        if(volume!=null){
            if (volume.equals("volume_take_pictures")) {
                volumePreference.setSummary(getResources().getString(R.string.preference_take_pictures));
            }else if(volume.equals("volume_record_video")){
                volumePreference.setSummary(getResources().getString(R.string.preference_record_video));
            }else if(volume.equals("volume_zoom")){
                volumePreference.setSummary(getResources().getString(R.string.preference_zoom));
            }else if(volume.equals("volume_system_volume")){
                volumePreference.setSummary(getResources().getString(R.string.preference_system_volum));
            }
        }
        
        volumePreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            
            @Override
            public boolean onPreferenceChange(Preference preference,
                    Object newValue) {
                String current_stamp_timeformat = newValue.toString();
                if(current_stamp_timeformat==null){
                    return true;
                }
                if (current_stamp_timeformat.equals("volume_take_pictures")) {
                    preference.setSummary(getResources().getString(R.string.preference_take_pictures));
                    MobclickAgent.onEvent(getActivity(), "set_click_volumekey_para", "Take pictures");
                }else if(current_stamp_timeformat.equals("volume_record_video")){
                    preference.setSummary(getResources().getString(R.string.preference_record_video));
                    MobclickAgent.onEvent(getActivity(), "set_click_volumekey_para", "Record videoeditor");
                }else if(current_stamp_timeformat.equals("volume_zoom")){
                    preference.setSummary(getResources().getString(R.string.preference_zoom));
                    MobclickAgent.onEvent(getActivity(), "set_click_volumekey_para", "Zoom");
                }else if(current_stamp_timeformat.equals("volume_system_volume")){
                    preference.setSummary(getResources().getString(R.string.preference_system_volum));
                    MobclickAgent.onEvent(getActivity(), "set_click_volumekey_para", "System volume");
                }
                return true;
            }
        });
        volumePreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                MobclickAgent.onEvent(getActivity(), "set_click_volumekey");
                return true;
            }
        });
        // Grid overlay: "3x3" is shown literally, and "none" and "square" use localized strings.
        ListPreference gridPreference = (ListPreference) findPreference("preference_grid");
        String grid = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_grid", null);
        
        if(grid!=null){
            if (grid.equals("preference_grid_none")) {
                gridPreference.setSummary(getResources().getString(R.string.preference_none));
            }else if (grid.equals("preference_grid_3x3")) {
                gridPreference.setSummary("3x3");
            }else if(grid.equals("preference_grid_square")){
                gridPreference.setSummary(getResources().getString(R.string.preference_square));
            }
        }
        
        gridPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            
            @Override
            public boolean onPreferenceChange(Preference preference,
                    Object newValue) {
                String current_grid = newValue.toString();
                if(current_grid==null){
                    return true;
                }
                if (current_grid.equals("preference_grid_none")) {
                    preference.setSummary(getResources().getString(R.string.preference_none));
                    MobclickAgent.onEvent(getActivity(), "set_click_grid_para", "None");
                }else if(current_grid.equals("preference_grid_3x3")){
                    preference.setSummary("3x3");
                    MobclickAgent.onEvent(getActivity(), "set_click_grid_para", "3x3");
                }else if(current_grid.equals("preference_grid_square")){
                    preference.setSummary(getResources().getString(R.string.preference_square));
                    MobclickAgent.onEvent(getActivity(), "set_click_grid_para", "Square");
                }
                return true;
            }
        });
        
        gridPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MobclickAgent.onEvent(getActivity(), "set_click_grid");
                return true;
            }
        });
        
        // The summary is the stored number followed by the localized seconds unit, so a stored "3"
        // shows as "3" plus that unit. The analytics label instead appends a literal "S".
        ListPreference timePreference = (ListPreference) findPreference("preference_timer");
        String autoShotTime = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_timer", null);
        
        if(autoShotTime!=null){
            timePreference.setSummary(ViewStringHelper.newBuilderFrom(autoShotTime).append(getResources().getString(R.string.preference_unit_s)).toString());
        }
       
        timePreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            
            @Override
            public boolean onPreferenceChange(Preference preference,
                    Object newValue) {
                String current_timer = newValue.toString();
                if(current_timer==null){
                    return true;
                }
                preference.setSummary(ViewStringHelper.newBuilderFrom(current_timer).append(getResources().getString(R.string.preference_unit_s)).toString());
                MobclickAgent.onEvent(getActivity(), "set_click_timer_para", current_timer+"S");
                return true;
            }
        });
        
        
        timePreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MobclickAgent.onEvent(getActivity(), "set_click_timer");
                return true;
            }
        });
        
        // Opens the feedback screen, at most once per 500 ms across the feedback, rate and share
        // items. lastClickTime is updated whenever a click passes the debounce, even if starting
        // the activity threw.
        final Preference feed_back_preference=findPreference("preference_feedback");
        feed_back_preference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if((System.currentTimeMillis() - lastClickTime) > 500)
	            {
	                try {
	                	Intent gotoGoodDialog = new Intent(getActivity(), FeedBackMoreActivity.class);
	                	// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target in the
	                	// task by clearing activities above it. resolveActivity avoids starting an
	                	// intent no component can handle.
	                	gotoGoodDialog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                	if (getActivity().getPackageManager().resolveActivity(gotoGoodDialog, 0) != null) {
							getActivity().startActivity(gotoGoodDialog);
							// Custom enter animation with no exit animation for the settings
							// screen.
							getActivity().overridePendingTransition(R.anim.activity_in, 0);
	                	}
	                } catch (Exception e) {
	                }
	                lastClickTime = System.currentTimeMillis();
	            }
				return false;
			}
        });
        
        // Shows a custom rate dialog from dialog_mix_prime_rate with a transparent window
        // background. The go_rate area gets a RateDialogClickListener that holds this fragment and
        // the dialog.
        final Preference rate_preferrence=findPreference("preference_rate");
        
        rate_preferrence.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                 if((System.currentTimeMillis() - lastClickTime) > 500)
                 {
                     Dialog popView_dialog = null;
                     View dialog_layout = android.view.View.inflate(getActivity(), R.layout.dialog_mix_prime_rate, null);
                     popView_dialog = new Dialog(getActivity());
                     popView_dialog.setContentView(dialog_layout);
                     popView_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                     // The platform title divider is looked up by name at runtime, and the null
                     // check covers the case where no such view is found.
                     View titleDivider = popView_dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                     if (titleDivider != null)
                           titleDivider.setBackgroundColor(0x00000000);
                     
                     TextView title_tv=(TextView)dialog_layout.findViewById(R.id.detail_title);
                     TextView detail_tv=(TextView)dialog_layout.findViewById(R.id.detail_text);
                     RelativeLayout rate_layout=(RelativeLayout)dialog_layout.findViewById(R.id.go_rate);
                     // If a font asset fails to load, the text views keep their default typefaces
                     // and the dialog is still shown.
                     try {
                         Typeface tf_title = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
                         title_tv.setTypeface(tf_title);
                         Typeface tf_detail = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
                         detail_tv.setTypeface(tf_detail);
                     } catch (Exception e) {
                     }
                     rate_layout.setOnClickListener(new RateDialogClickListener(SettingsFragment.this, popView_dialog));
                     try {
                         // Window attributes are set after show(): a width of 330 dp converted to
                         // pixels and rounded, a height that wraps content, and vertical
                         // centering. Back cancels the dialog, but touches outside it do not.
                         popView_dialog.show();
                         WindowManager.LayoutParams p = popView_dialog.getWindow().getAttributes();
                        float width_dp=DensityUtils.dpToPx(330.0f);
                        int final_width=Math.round(width_dp);
                         p.width = final_width;
                         p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                         p.gravity = Gravity.CENTER_VERTICAL;
                         popView_dialog.setCancelable(true);
                         popView_dialog.setCanceledOnTouchOutside(false);
                         popView_dialog.getWindow().setAttributes(p);
                     } catch (Exception e) {

                     }
                     lastClickTime = System.currentTimeMillis();
                 }
               return false;
            }
        });
        
        final Preference share_preferrence=findPreference("preference_share");
        
        share_preferrence.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                 // Sends a plain-text share intent with localized subject and message through a
                 // chooser, under the same 500 ms debounce. Any failure to start it is swallowed.
                 if((System.currentTimeMillis() - lastClickTime) > 500)
                 {
                     try {
                         final Intent intent = new Intent(Intent.ACTION_SEND);

                         intent.setType("text/plain");
                         final String subject = getResources().getString(R.string.preference_share_subject);
                         intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                         final String text = getResources().getString(R.string.preference_share_message);
                         intent.putExtra(Intent.EXTRA_TEXT, text);
                         getActivity().startActivity(Intent.createChooser(intent, getResources().getString(R.string.preference_share)));
                     } catch (Exception e) {
                     }
                     lastClickTime = System.currentTimeMillis();
                 }
               return false;
            }
        });
        
        // Switch preferences deliver a Boolean newValue, so the casts below depend on these keys
        // being two-state preferences. Each of these listeners only logs an on or off event and
        // returns true so the change is saved.
        Preference f_detection = findPreference("preference_face_detection");
        f_detection.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean s= (Boolean) newValue;
                if(s){
                    MobclickAgent.onEvent(getActivity(), "set_click_facedetection_on");
                }else{
                    MobclickAgent.onEvent(getActivity(), "set_click_facedetection_off");
                }
                return true;
            }
        });
        
        // Zoom-lens toggle: it logs on/off only, and saving is left to the preference.
        Preference photo_lens = findPreference("preference_photo_zoom_lens");
        photo_lens.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean s= (Boolean) newValue;
                if(s){
                    MobclickAgent.onEvent(getActivity(), "set_click_zoom_lens_on");
                }else{
                    MobclickAgent.onEvent(getActivity(), "set_click_zoom_lens_off");
                }
                return true;
            }
        });
        
        // Focus-shoot toggle: it logs on/off only.
        Preference photo_focus_shoot = findPreference("preference_photo_focus_shoot");
        photo_focus_shoot.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean s= (Boolean) newValue;
                if(s){
                    MobclickAgent.onEvent(getActivity(), "set_click_photo_focus_shoot_on");
                }else{
                    MobclickAgent.onEvent(getActivity(), "set_click_photo_focus_shoot_off");
                }
                return true;
            }
        });
        
        // Straighten toggle: it logs on/off only.
        Preference straighten = findPreference("preference_straighten");
        straighten.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean s= (Boolean) newValue;
                if(s){
                    MobclickAgent.onEvent(getActivity(), "set_click_straighten_on");
                }else{
                    MobclickAgent.onEvent(getActivity(), "set_click_straighten_off");
                }
                return true;
            }
        });
        
        // Front-camera mirror toggle: it logs on/off only.
        Preference mirror = findPreference("preference_f_camera_mirror");
        mirror.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean s= (Boolean) newValue;
                if(s){
                    MobclickAgent.onEvent(getActivity(), "set_click_mirror_on");
                }else{
                    MobclickAgent.onEvent(getActivity(), "set_click_mirror_off");
                }
                return true;
            }
        });
        
        // Shutter-sound toggle: it logs on/off only.
        Preference shutter_sound = findPreference("preference_shutter_sound");
        shutter_sound.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean s= (Boolean) newValue;
                if(s){
                    MobclickAgent.onEvent(getActivity(), "set_click_sound_on");
                }else{
                    MobclickAgent.onEvent(getActivity(), "set_click_sound_off");
                }
                return true;
            }
        });
        
        // Floating-button toggle: it logs on/off only.
        Preference floating_camera_button = findPreference("preference_floating_camera_button");
        floating_camera_button.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean s= (Boolean) newValue;
                if(s){
                    MobclickAgent.onEvent(getActivity(), "set_click_floatbutton_on");
                }else{
                    MobclickAgent.onEvent(getActivity(), "set_click_floatbutton_off");
                }
                return true;
            }
        });
        
        // Sleep-mode toggle: it logs on/off only, under event names with a "main_" prefix rather
        // than "set_".
        Preference sleep_mode = findPreference("preference_sleep_mode");
        sleep_mode.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean s= (Boolean) newValue;
                if(s){
                    MobclickAgent.onEvent(getActivity(), "main_click_sleepmode_on");
                }else{
                    MobclickAgent.onEvent(getActivity(), "main_click_sleepmode_off");
                }
                return true;
            }
        });
        
        // These fields are assigned here, before the loaders below write entries, values,
        // summaries and listeners into them.
        rearResolutionPref = (ListPreference) findPreference("rear_camera_resolution");
        frontResolutionPref = (ListPreference) findPreference("front_camera_resolution");
        rearVideoSizePref = (ListPreference)findPreference("rear_camera_video_size");
        frontVideoSizePref = (ListPreference)findPreference("front_camera_video_size");

        // Placeholder entries "1", "2" and "3" give every list valid arrays. They stay whenever a
        // loader returns early or fails, and are replaced by the loaders or the video-size
        // resource arrays below.
        String[] intialArray = { "1", "2", "3" };
        rearResolutionPref.setEntries(intialArray);
        rearResolutionPref.setEntryValues(intialArray);
        rearResolutionPref.setDefaultValue("1");
        
        frontResolutionPref.setEntries(intialArray);
        frontResolutionPref.setEntryValues(intialArray);
        frontResolutionPref.setDefaultValue("1");

        rearVideoSizePref.setEntries(intialArray);
        rearVideoSizePref.setEntryValues(intialArray);
        rearVideoSizePref.setDefaultValue("1");
        
        frontVideoSizePref.setEntries(intialArray);
        frontVideoSizePref.setEntryValues(intialArray);
        frontVideoSizePref.setDefaultValue("1");
        // Reads sizes from the cameras when neither cache is set, or when both are set but empty;
        // otherwise it reuses the static caches. Camera 1 is handled before camera 0 on both
        // paths. A mixed state, such as one list null and the other filled, takes the cached path,
        // where the null camera keeps its placeholders.
        if ((rearPictureSizes == null) && (frontPictureSizes == null)) {
           loadResolutionPrefs(1);
           loadResolutionPrefs(0);
        }
        else {
            if ((rearPictureSizes != null) && (rearPictureSizes.size() == 0) && (frontPictureSizes != null) && (frontPictureSizes.size() == 0)) {
                loadResolutionPrefs(1);
                loadResolutionPrefs(0);
            }
            else {
                loadCachedResolutionPrefs(1);
                loadCachedResolutionPrefs(0);
            }
        }
        
        // Capability flags are read from the application's default preferences. The 4K branch's
        // summary mapping also recognizes "video_size_uhd", while the non-4K branch below does
        // not.
        boolean is_support_4k_record = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("is_support_4k_record", false);
        
        if(is_support_4k_record)
        {
        	// A supported 1440 square preview selects the square variants of the rear video-size
        	// arrays.
        	if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("is_support_preview_square_1440", false))
            {
                rearVideoSizePref.setEntries(R.array.preference_video_size_square_entries);
                rearVideoSizePref.setEntryValues(R.array.preference_video_size_square_values);
            }
            else
            {
                rearVideoSizePref.setEntries(R.array.preference_video_size_entries);
                rearVideoSizePref.setEntryValues(R.array.preference_video_size_values);
            }
        	
        	// When change_rear_video_size is true, the summary follows the stored value; a missing
        	// or unknown value keeps the XML summary. When it is false, the stored value is
        	// overwritten with a memory-based default every time the screen opens.
        	boolean change_rear_size = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("change_rear_video_size", false);
        	
        	if(change_rear_size)
        	{
        		   String video_rear_size = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("rear_camera_video_size", null);
        		   
        		   if(video_rear_size!=null){
        			   
        			   if (video_rear_size.equals("video_size_uhd")) { 
                           rearVideoSizePref.setSummary("UHD 4K, 3840x2160");
                       }else if(video_rear_size.equals("video_size_fhd")){
                         rearVideoSizePref.setSummary("FHD 1920x1080");
                       }else if(video_rear_size.equals("video_size_1_1")){
                         rearVideoSizePref.setSummary("1:1 1440x1440");
                       }else if(video_rear_size.equals("video_size_hd")){
                       	rearVideoSizePref.setSummary("HD 1280x720");
                       }else if(video_rear_size.equals("video_size_vga")){
                       	rearVideoSizePref.setSummary("VGA 640x480");
                       }
        		   }
        	}
        	else
        	{
        		// Memory tiers: at most 1024 MB gives VGA, over 1024 up to 2048 MB gives HD, and
        		// over 2048 MB gives FHD. Each tier stores its default string resource as the
        		// value. For example, a cachedMemoryMb of 1536 stores the front default string and
        		// shows "HD 1280x720".
        		if(CameraApplication.cachedMemoryMb <= 1024)
            	{
            		rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_camera_video_size));
                    rearVideoSizePref.setSummary("VGA 640x480");
            	}
            	else if(CameraApplication.cachedMemoryMb > 1024 && CameraApplication.cachedMemoryMb <= 2048)
            	{
            		rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_front_camera_video_size));
            		rearVideoSizePref.setSummary("HD 1280x720");
            	}
            	else if(CameraApplication.cachedMemoryMb > 2048)
            	{
            		rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_rear_camera_video_size));
                    rearVideoSizePref.setSummary("FHD 1920x1080");
            	}
        	}
			// The 4K branch attaches VideoSizeChangeListener, while the non-4K branch attaches
			// RearVideoSizeListener; both receive this fragment.
			rearVideoSizePref.setOnPreferenceChangeListener(new VideoSizeChangeListener(SettingsFragment.this));
        }
        else
        {
        	// Non-4K branch: it uses the rear-specific arrays and the same flag and memory logic,
        	// but has no UHD summary.
        	if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("is_support_preview_square_1440", false))
            {
                rearVideoSizePref.setEntries(R.array.preference_rear_video_size_square_entries);
                rearVideoSizePref.setEntryValues(R.array.preference_rear_video_size_square_values);
            }
            else
            {
                rearVideoSizePref.setEntries(R.array.preference_rear_video_size_entries);
                rearVideoSizePref.setEntryValues(R.array.preference_rear_video_size_values);
            }
        	
        	boolean change_rear_size = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("change_rear_video_size", false);
        	
        	if(change_rear_size)
        	{
        		   String video_rear_size = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("rear_camera_video_size", null);
        		   
        		   if(video_rear_size!=null){
        			   
        			   if(video_rear_size.equals("video_size_fhd")){
                         rearVideoSizePref.setSummary("FHD 1920x1080");
                       }else if(video_rear_size.equals("video_size_1_1")){
                         rearVideoSizePref.setSummary("1:1 1440x1440");
                       }else if(video_rear_size.equals("video_size_hd")){
                       	rearVideoSizePref.setSummary("HD 1280x720");
                       }else if(video_rear_size.equals("video_size_vga")){
                       	rearVideoSizePref.setSummary("VGA 640x480");
                       }
        		   }
        	}
        	else
        	{
        		if(CameraApplication.cachedMemoryMb <= 1024)
            	{
            		rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_camera_video_size));
                    rearVideoSizePref.setSummary("VGA 640x480");
            	}
            	else if(CameraApplication.cachedMemoryMb > 1024 && CameraApplication.cachedMemoryMb <= 2048)
            	{
            		rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_front_camera_video_size));
            		rearVideoSizePref.setSummary("HD 1280x720");
            	}
            	else if(CameraApplication.cachedMemoryMb > 2048)
            	{
            		rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_rear_camera_video_size));
                    rearVideoSizePref.setSummary("FHD 1920x1080");
            	}
        	}
			rearVideoSizePref.setOnPreferenceChangeListener(new RearVideoSizeListener(SettingsFragment.this));
        }
        
        // The front video list uses its own arrays, chosen by the same square-preview flag.
        if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("is_support_preview_square_1440", false))
        {
        	frontVideoSizePref.setEntries(R.array.preference_front_video_size_square_entries);
            frontVideoSizePref.setEntryValues(R.array.preference_front_video_size_square_values);
        }
        else
        {
        	frontVideoSizePref.setEntries(R.array.preference_front_video_size_entries);
            frontVideoSizePref.setEntryValues(R.array.preference_front_video_size_values);
        }
        // Same rule as for the rear camera: if the size was changed, the summary comes from the
        // stored value; otherwise a memory-based default is written.
        boolean change_front_size = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("change_front_video_size", false);
    	
	    if(change_front_size)
	    {
	    	String front_camera_size = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("front_camera_video_size", null);
		   
		   if(front_camera_size != null)
		   {			   
			   if(front_camera_size.equals("video_size_fhd")){
				   frontVideoSizePref.setSummary("FHD 1920x1080");
				}else if(front_camera_size.equals("video_size_1_1")){
					frontVideoSizePref.setSummary("1:1 1440x1440");
				}else if(front_camera_size.equals("video_size_hd")){
					frontVideoSizePref.setSummary("HD 1280x720");
				}else if(front_camera_size.equals("video_size_vga")){
					frontVideoSizePref.setSummary("VGA 640x480");
				}
		   }
	    }
	    else 
	    {
	    	// Front defaults have only two tiers: at most 1024 MB gives VGA, and anything above
	    	// gives HD.
	    	if(CameraApplication.cachedMemoryMb <= 1024)
        	{
	    		frontVideoSizePref.setValue(getResources().getString(R.string.preference_default_camera_video_size));
	    		frontVideoSizePref.setSummary("VGA 640x480");
        	}
        	else
        	{
        		frontVideoSizePref.setValue(getResources().getString(R.string.preference_default_front_camera_video_size));
        		frontVideoSizePref.setSummary("HD 1280x720");
        	}      
        }
	    
        frontVideoSizePref.setOnPreferenceChangeListener(new FrontVideoSizeListener(SettingsFragment.this));
        
        // In collage mode both resolution lists are disabled, matching the fixed collage summary
        // the loaders set.
        if( collageMode ) {
        	rearResolutionPref.setEnabled(false);
        	frontResolutionPref.setEnabled(false);
        }
        else {
        	rearResolutionPref.setEnabled(true);
        	frontResolutionPref.setEnabled(true);
		}
        // The click listeners on the resolution lists only log a tap event and return true.
        rearResolutionPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MobclickAgent.onEvent(getActivity(), "set_click_rearratio");
                return true;
            }
        });
        
        frontResolutionPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MobclickAgent.onEvent(getActivity(), "set_click_forntratio");
                return true;
            }
        });
        
        // Shows the folder picker with tag "FOLDER_FRAGMENT". The chosen path is saved when the
        // picker is dismissed (see SaveLocationFragment), and an exception while showing it is
        // swallowed.
        Preference pref_Preference = findPreference("preference_save_location");
        pref_Preference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            

			@Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    MobclickAgent.onEvent(getActivity(), "set_click_savelocation");
                    new SaveLocationFragment().show(getFragmentManager(), "FOLDER_FRAGMENT");
                } catch (Exception e) {

                }
                return true;
            }
        });
        
        // Asks for confirmation before resetting. On yes, it wipes the default preferences and
        // restarts the main screen. The static picture-size caches are not touched, so the next
        // settings screen reuses them.
        final Preference resetPreference = findPreference("preference_reset");
        resetPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final String preference_reset_key=resetPreference.getKey();
                if (preference_reset_key.equals("preference_reset")) {
                    try {
                        AlertDialog.Builder alertDialog=new AlertDialog.Builder(getActivity());
                        alertDialog.setTitle(R.string.preference_reset);
                        alertDialog.setMessage(R.string.preference_reset_question);
                        alertDialog.setPositiveButton(R.string.answer_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MobclickAgent.onEvent(getActivity(), "set_click_reset");
                                // Clears every key in the default preferences.
                                // show_permission_dialog is written false afterwards, in a
                                // separate apply() made in that order, so that single value
                                // survives the reset.
                                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                                edit.clear();
                                edit.apply();
                                
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("show_permission_dialog", false).apply();
                                
                                // Hands the action "restart_main_activity" to ViewStringHelper
                                // with the local broadcast manager, then finishes the settings
                                // activity.
                                ViewStringHelper.sendActionIntent("restart_main_activity", LocalBroadcastManager.getInstance(getActivity()));
                                getActivity().finish();
                            }
                        });

                        // The negative button has no listener, so choosing no just closes the
                        // dialog.
                        alertDialog.setNegativeButton(R.string.answer_no, null);
                        alertDialog.show();
                    } catch (Exception e) {

                    }
                  
                }
             
                return false;
            }
        });
        
        // Relies on faceDetectionSupported from a loader call, made during this onCreate or an
        // earlier one. The face-detection item is removed from the "preference_common" category,
        // where it must sit for removePreference to find it; its change listener was already
        // attached above.
        if (!faceDetectionSupported) {
            Preference preference = findPreference("preference_face_detection");
            PreferenceCategory category = (PreferenceCategory)findPreference("preference_common");
            category.removePreference(preference);
        }
    }
    
    /**
     * Folder picker whose dismissal saves the picked path under "preference_save_location". It
     * saves only when an activity is attached, folderPath is non-null, and the path differs from
     * that activity's current saveLocation. The cast requires the host to be a SettingsActivity.
     */
    public static class SaveLocationFragment extends FolderPickerDialog {

        @Override
        public void onDismiss(DialogInterface dialog) {
            SettingsActivity settingsActivity = (SettingsActivity) getActivity();
            // folderPath comes from FolderPickerDialog and stays null when nothing was picked, in
            // which case nothing is written.
            String folderPath = this.folderPath;

            if (settingsActivity != null && folderPath != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settingsActivity);
                if (!settingsActivity.saveLocation.getPath().equals(folderPath)) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("preference_save_location", folderPath);

                    editor.apply();
                }
            }

            // The base dismissal runs after the preference write, so the path is stored before the
            // dialog finishes tearing down.
            super.onDismiss(dialog);
        }
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    
    /**
     * Page tracking is paired under the same page name: end and pause here, start and resume in
     * onResume.
     */
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("MyPreferenceFragment");
        MobclickAgent.onPause(getActivity());
    }
    
    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("MyPreferenceFragment");
        MobclickAgent.onResume(getActivity());
        // Restyles the list on every resume with a white background, no divider, no overscroll
        // effect and no vertical scrollbar. The view exists by onResume, so getView() returns it
        // here.
        getView().setBackgroundColor(0xffffffff);
        ((ListView) getView().findViewById(android.R.id.list)).setDivider(null);
        ((ListView) getView().findViewById(android.R.id.list)).setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        ((ListView) getView().findViewById(android.R.id.list)).setVerticalScrollBarEnabled(false);
    }
}
