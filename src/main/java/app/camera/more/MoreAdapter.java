/*
 * Drives the camera screen's "more" panel. Each entry of items is a state key such as hdr_on or
 * timer_3s, and it picks a drawable from iconResIds, while the row's position picks both its title
 * from titleResIds and the action run on a tap. Binding turns each icon back to zero rotation with
 * a short animation. When clickHandler is set, binding also attaches a listener that casts the
 * handler to CameraPreviewClickActions and dispatches on positions 0 to 12 to the camera activity.
 * Those actions change the entry at the same index of the activity's settingValues, persist some
 * choices in default SharedPreferences, record analytics events and call
 * hdrAdapter.notifyDataSetChanged so the new state keys are shown.
 */
package app.camera.more;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import app.camera.capture.CameraRenderer;
import app.camera.core.base.effects.blur.CameraBlurEffect;
import app.camera.listeners.CameraPreviewClickActions;
import app.camera.listeners.DelayedCaptureRunnable;
import app.camera.listeners.DialogDismissClickListener;
import app.camera.listeners.ProModeRunnable;
import app.display.DisplayUtil;
import app.music.model.toast.ToastUtils;

import com.base.common.ui.MarqueeTextView;
import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.camera.function.main.p009ui.SettingsActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import android.widget.Toast;
import app.util.common.DisplayUtilKt;

/**
 * All rows share one view type. A bound row shows iconResIds.get(items[position]) and
 * titleResIds[position], so the order of items has to follow the title order (settings, HDR, pro,
 * grid, touch, timer, sound, vignette, tilt shift, reduction, food, collage, night), which the
 * click switch also follows.
 */
public class MoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows and to resolve title strings while binding.
     */
    public Context context;
    /**
     * Assigned from outside after construction. While it is null at bind time, rows get no click
     * listener. At click time it must be a CameraPreviewClickActions, or the cast in the listener
     * throws ClassCastException.
     */
    public ItemClickHandler clickHandler;
    /**
     * One state key per row, kept by reference rather than copied, so changes made to this list
     * elsewhere appear after the next notifyDataSetChanged.
     */
    public List<String> items;
    /**
     * Holds only the most recently inflated row, because onCreateViewHolder overwrites it for
     * every new holder. onBindViewHolder searches inside it at its end, whichever row is being
     * bound.
     */
    public View rootView;
    /**
     * Maps each state key to a drawable. A key missing from this map makes onBindViewHolder skip
     * that row's icon, title and click listener, so a recycled holder keeps whatever it showed
     * before.
     */
    public Map<String, Integer> iconResIds = new HashMap();
    /**
     * Indexed by adapter position rather than by key. It has 13 entries, so positions 0 to 12 are
     * the only ones that can bind a title.
     */
    public int[] titleResIds = {R.string.settings, R.string.more_hdr, R.string.more_pro, R.string.more_grid, R.string.more_touch, R.string.more_timer, R.string.more_sound, R.string.more_vignette, R.string.more_tilt_shift, R.string.more_reduction, R.string.more_food, R.string.more_collage, R.string.more_night_scene};
    /**
     * This class only appends to it. Each call to onBindViewHolder adds items.size() references,
     * so it grows with every bind.
     */
    public ArrayList<View> itemViews = new ArrayList<>();

    /**
     * Declares no methods and only types clickHandler. The click listener reaches the camera
     * activity by casting it to CameraPreviewClickActions.
     */
    public interface ItemClickHandler {
    }

    /**
     * Stores the context and list, then registers every state key a row can display. Some states
     * share one drawable, for example settings_off and settings_on. A key that the click actions
     * can write but that is absent here, such as timer_nulls, binds nothing.
     */
    public MoreAdapter(Context mContext, List<String> items) {
        context = mContext;
        this.items = items;
        iconResIds.put("settings_off", R.drawable.ic_settings);
        iconResIds.put("settings_on", R.drawable.ic_settings);
        iconResIds.put("hdr_off", R.drawable.ic_more_hdr_off);
        iconResIds.put("hdr_on", R.drawable.ic_more_hdr_on);
        iconResIds.put("hdr_useless", R.drawable.ic_more_hdr_useless);
        iconResIds.put("pro_off", R.drawable.ic_more_pro_off);
        iconResIds.put("pro_on", R.drawable.ic_more_pro_on);
        iconResIds.put("grid_none", R.drawable.ic_more_grid_off);
        iconResIds.put("grid_square", R.drawable.ic_more_grid_square);
        iconResIds.put("grid_3x3", R.drawable.ic_more_grid_3x3);
        iconResIds.put("touch_off", R.drawable.ic_more_touch_off);
        iconResIds.put("touch_on", R.drawable.ic_more_touch_on);
        iconResIds.put("timer_0s", R.drawable.ic_more_timer_off);
        iconResIds.put("timer_3s", R.drawable.ic_more_timer_3s);
        iconResIds.put("timer_5s", R.drawable.ic_more_timer_5s);
        iconResIds.put("timer_10s", R.drawable.ic_more_timer_10s);
        iconResIds.put("timer_15s", R.drawable.ic_more_timer_15s);
        iconResIds.put("sound_off", R.drawable.ic_more_sound_off);
        iconResIds.put("sound_on", R.drawable.ic_more_sound_on);
        iconResIds.put("vignette_off", R.drawable.ic_more_vignette_off);
        iconResIds.put("vignette_on", R.drawable.ic_more_vignette_on);
        iconResIds.put("tilt_shift_off", R.drawable.ic_more_tilt_shift_off);
        iconResIds.put("tilt_line_shift", R.drawable.ic_more_linetilt_on);
        iconResIds.put("tilt_shift_on", R.drawable.ic_more_tilt_shift_on);
        iconResIds.put("reduction_off", R.drawable.ic_more_reduction_off);
        iconResIds.put("reduction_on", R.drawable.ic_more_reduction_on);
        iconResIds.put("food_off", R.drawable.ic_more_food_off);
        iconResIds.put("food_on", R.drawable.ic_more_food_on);
        iconResIds.put("food_useless", R.drawable.ic_more_food_useless);
        iconResIds.put("collage_on", R.drawable.ic_more_collage_on);
        iconResIds.put("collage_off", R.drawable.ic_more_collage_off);
        iconResIds.put("collage_useless", R.drawable.ic_more_collage_useless);
        iconResIds.put("night_off", R.drawable.ic_more_night_off);
        iconResIds.put("night_on", R.drawable.ic_more_night_on);
        iconResIds.put("night_useless", R.drawable.ic_more_night_useless);
        PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates item_more whatever viewType is. The view is also kept in rootView,
        // which the end of onBindViewHolder reads.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_more, parent, false);
        return new ItemViewHolder(rootView);
    }

    /**
     * Caches the icon and marquee title views once per holder, so rebinding does not repeat
     * findViewById.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public MarqueeTextView name;

        /**
         * Both lookups assume item_more contains iv_more as an ImageView and tv_name as a
         * MarqueeTextView. A different layout gives null fields or a ClassCastException.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_more);
            name = (MarqueeTextView) itemView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Binds the icon and title, animates the rotation back to zero and installs the click
     * dispatcher. The final position captured here, not the row's later position, decides which
     * action a tap runs until the row is bound again.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final String item = items.get(position);
        // Rows whose key has no icon entry get nothing bound. For a mapped key,
        // titleResIds[position] throws ArrayIndexOutOfBoundsException at position 13 or above.
        if ((holder instanceof ItemViewHolder) && iconResIds.get(item) != null) {
            ((ItemViewHolder) holder).icon.setImageResource(iconResIds.get(item));
            ((ItemViewHolder) holder).name.setText(context.getResources().getString(titleResIds[position]));
            // Aliases the same ImageView whose rotation is read next, so the animation acts on the
            // view that was measured.
            View view = ((ItemViewHolder) holder).icon;
            // Rotate the icon back to 0 degrees along the shorter direction
            float rotate = 0.0f - ((ItemViewHolder) holder).icon.getRotation();
            // Example: an icon left at -270 degrees gives rotate = 270. That exceeds 181, so it
            // becomes -90, a quarter turn back instead of three quarters. A value of exactly 180
            // or -180 stays as it is.
            if (rotate > 181.0f) {
                rotate -= 360.0f;
            } else if (rotate < -181.0f) {
                rotate += 360.0f;
            }
            // rotationBy adds to the current rotation, so after 100 ms the icon ends at 0 or at
            // plus or minus 360 degrees, which look the same. The interpolator eases both the
            // start and the end of the turn.
            view.animate().rotationBy(rotate).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            // The listener is attached only if clickHandler was non-null when this row was bound.
            // Setting the handler later needs a rebind before taps do anything.
            if (clickHandler != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requests a rebind of every row of this adapter. The activity's own panel
                        // is refreshed separately through hdrAdapter inside each case.
                        notifyDataSetChanged();
                        ItemClickHandler itemClickHandler = clickHandler;
                        View clickedView = holder.itemView;
                        int i = position;
                        // A handler of any other type throws ClassCastException here.
                        // requireNonNull turns a handler reset to null after binding into a
                        // NullPointerException.
                        CameraPreviewClickActions cameraPreviewClickActions = (CameraPreviewClickActions) itemClickHandler;
                        Objects.requireNonNull(cameraPreviewClickActions);
                        // Dispatches by position, matching titleResIds and the settingValues index
                        // used by most cases. Positions past 12 reach default and do nothing.
                        switch (i) {
                            case 0:
                                // Clicks within 1000 ms of lastSaveTime are ignored. The time is
                                // stamped only after the settings screen starts, so a fast double
                                // tap opens it once.
                                if (System.currentTimeMillis() - cameraPreviewClickActions.activity.lastSaveTime <= 1000) {
                                    return;
                                }
                                // Any recording state is reset, and recording is stopped, before
                                // the camera screen is left.
                                if (cameraPreviewClickActions.activity.isRecording()) {
                                    cameraPreviewClickActions.activity.resetRecordingState();
                                }
                                cameraPreviewClickActions.activity.stopVideoRecording();
                                MobclickAgent.onEvent(cameraPreviewClickActions.activity, "main_click_setting");
                                Intent intent = new Intent(cameraPreviewClickActions.activity, SettingsActivity.class);
                                // The settings screen gets the current front-camera flag and
                                // collage flag under these extra names, which the receiving
                                // activity must read with the same names.
                                intent.putExtra("isCameraFacingFront", cameraPreviewClickActions.activity.cameraManager.frontCamera);
                                intent.putExtra("isCollageMode", cameraPreviewClickActions.activity.collageEnabled);
                                // With CLEAR_TOP, an existing SettingsActivity in the task is
                                // brought forward and the activities above it are closed, instead
                                // of stacking a second copy.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                cameraPreviewClickActions.activity.startActivity(intent);
                                cameraPreviewClickActions.activity.overridePendingTransition(R.anim.activity_in, 0);
                                cameraPreviewClickActions.activity.lastSaveTime = System.currentTimeMillis();
                                return;
                            case 1:
                                CameraPreviewActivity cameraPreviewActivity = cameraPreviewClickActions.activity;
                                Objects.requireNonNull(cameraPreviewActivity);
                                // HDR is refused in collage mode or when the activity reports no
                                // support. Only the unsupported case gives feedback: a toast, plus
                                // an analytics event carrying SDK level, beauty flag and the
                                // controller's last error when a controller exists. In collage
                                // mode the tap does nothing.
                                if (CameraPreviewActivity.isCollageMode || !cameraPreviewActivity.isHdrSupported()) {
                                    if (!CameraPreviewActivity.isCollageMode) {
                                        // A failure while building or showing the toast is
                                        // swallowed, so the analytics step still runs.
                                        try {
                                            ToastUtils.makeText(cameraPreviewActivity, cameraPreviewActivity.getResources().getString(R.string.not_support_hdr), Toast.LENGTH_SHORT).show();
                                        } catch (Exception ignored) {
                                        }
                                        if (cameraPreviewActivity.cameraController3 != null) {
                                            MobclickAgent.onEvent(cameraPreviewActivity, "hdr_error_para", Build.VERSION.SDK_INT + "," + cameraPreviewActivity.beautyEnabled + "," + cameraPreviewActivity.cameraController3.lastError);
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                } else if (cameraPreviewActivity.settingValues.get(1).equals("hdr_off")) {
                                    cameraPreviewActivity.resetHdrOptions();
                                    if (cameraPreviewActivity.isVignetteOn()) {
                                        cameraPreviewActivity.disableVignette();
                                    }
                                    if (cameraPreviewActivity.isTiltShiftOn()) {
                                        cameraPreviewActivity.disableTiltShift();
                                    }
                                    if (cameraPreviewActivity.isLensActive()) {
                                        cameraPreviewActivity.disableTiltShift();
                                    }
                                    if (cameraPreviewActivity.isCollageFixed) {
                                        cameraPreviewActivity.disableReduction();
                                    }
                                    if (cameraPreviewActivity.isFoodEnabled()) {
                                        cameraPreviewActivity.disableFoodMode();
                                    }
                                    cameraPreviewActivity.setRatio4x3();
                                    if (cameraPreviewActivity.beautyActive) {
                                        cameraPreviewActivity.applyBeautyLevel(0);
                                    }
                                    // A non-zero screenHeight triggers a filter-level reset to 0
                                    // and is then zeroed, so the reset runs once until something
                                    // sets it again.
                                    if (cameraPreviewActivity.screenHeight != 0) {
                                        cameraPreviewActivity.cameraManager.setFilterLevel(0);
                                        cameraPreviewActivity.screenHeight = 0;
                                    }
                                    // Leaves settings mode if crop is on before HDR is enabled.
                                    if (cameraPreviewActivity.isCropOn) {
                                        cameraPreviewActivity.exitSettingsMode();
                                    }
                                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(cameraPreviewActivity);
                                    // The tip appears only while preference_first_use_hdr is
                                    // absent or true. The flag is written false after the show
                                    // attempt even if showing threw, so the tip is offered at most
                                    // once.
                                    if (defaultSharedPreferences.getBoolean("preference_first_use_hdr", true)) {
                                        Dialog dialog = new Dialog(cameraPreviewActivity);
                                        View inflate = View.inflate(cameraPreviewActivity, R.layout.dialog_tip, null);
                                        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.tip_ok);
                                        ((TextView) inflate.findViewById(R.id.tip_title)).setText(R.string.hdr_dialog_title);
                                        ((TextView) inflate.findViewById(R.id.tip_msg)).setText(R.string.hdr_dialog_message);
                                        dialog.setContentView(inflate);
                                        // A transparent window background lets the dialog_tip
                                        // layout supply the visible background.
                                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                        // Looks up the platform title divider by name. It is
                                        // recolored only when a view is actually found.
                                        View findViewById = dialog.findViewById(cameraPreviewActivity.getResources().getIdentifier("android:id/titleDivider", null, null));
                                        if (findViewById != null) {
                                            findViewById.setBackgroundColor(Color.TRANSPARENT);
                                        }
                                        linearLayout.setOnClickListener(new DialogDismissClickListener(cameraPreviewActivity, dialog));
                                        // Window attributes are read and applied after show(). The
                                        // width is 330 dp converted to pixels and the height -2,
                                        // the platform WRAP_CONTENT value. Back cancels the dialog
                                        // but touching outside does not. Exceptions here are
                                        // swallowed.
                                        try {
                                            dialog.show();
                                            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                                            attributes.width = Math.round(DisplayUtilKt.dpToPx(cameraPreviewActivity, (float) 330));
                                            attributes.height = -2;
                                            attributes.gravity = 16;
                                            dialog.setCancelable(true);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.getWindow().setAttributes(attributes);
                                        } catch (Exception ignored) {
                                        }
                                        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                                        edit.putBoolean("preference_first_use_hdr", false);
                                        edit.apply();
                                    }
                                    // The state key changes only after the conflicting modes are
                                    // off. hdrAdapter is then refreshed so the hdr_on icon
                                    // appears.
                                    cameraPreviewActivity.settingValues.set(1, "hdr_on");
                                    cameraPreviewActivity.hdrAdapter.notifyDataSetChanged();
                                    MobclickAgent.onEvent(cameraPreviewActivity, "main_click_hdr");
                                    return;
                                } else {
                                    // Handles every state other than hdr_off, such as hdr_on,
                                    // through the activity's own HDR update.
                                    cameraPreviewActivity.updateHdrSetting();
                                    return;
                                }
                            case 2:
                                CameraPreviewActivity cameraPreviewActivity2 = cameraPreviewClickActions.activity;
                                // pro_off enters pro mode. Any other value goes to
                                // restoreProModeState.
                                if (cameraPreviewActivity2.settingValues.get(2).equals("pro_off")) {
                                    cameraPreviewActivity2.hideMorePanel();
                                    MobclickAgent.onEvent(cameraPreviewActivity2, "main_click_pro");
                                    if (cameraPreviewActivity2.isFocusing()) {
                                        cameraPreviewActivity2.hideControls();
                                    }
                                    if (cameraPreviewActivity2.isCropOn) {
                                        cameraPreviewActivity2.exitSettingsMode();
                                    }
                                    // If the exposure lock button is selected, the exposure
                                    // controls are shown for pro mode.
                                    if (cameraPreviewActivity2.exposureLockButton.isSelected()) {
                                        cameraPreviewActivity2.showExposureControls();
                                    }
                                    if (cameraPreviewActivity2.isFoodEnabled()) {
                                        cameraPreviewActivity2.disableFoodMode();
                                    }
                                    // Night scene is toggled off first when on. Then the night and
                                    // collage keys are set to their _useless variants, so the
                                    // panel shows those drawables from iconResIds.
                                    if (cameraPreviewActivity2.settingValues.get(12).equals("night_on")) {
                                        cameraPreviewActivity2.toggleNightScene();
                                    }
                                    cameraPreviewActivity2.settingValues.set(12, "night_useless");
                                    cameraPreviewActivity2.settingValues.set(11, "collage_useless");
                                    cameraPreviewActivity2.hdrAdapter.notifyDataSetChanged();
                                    // hasNavigationBar is cleared before the delayed runnables
                                    // read the activity.
                                    cameraPreviewActivity2.hasNavigationBar = false;
                                    // Both runnables are posted on the decor view, 300 ms and 400
                                    // ms after the tap. ProModeRunnable therefore runs first, and
                                    // both run after the panel was hidden above.
                                    cameraPreviewActivity2.getWindow().getDecorView().postDelayed(new ProModeRunnable(cameraPreviewActivity2), 300);
                                    cameraPreviewActivity2.getWindow().getDecorView().postDelayed(new DelayedCaptureRunnable(cameraPreviewActivity2), 400);
                                    return;
                                }
                                cameraPreviewActivity2.restoreProModeState();
                                return;
                            case 3:
                                CameraPreviewActivity cameraPreviewActivity3 = cameraPreviewClickActions.activity;
                                Objects.requireNonNull(cameraPreviewActivity3);
                                SharedPreferences defaultSharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(cameraPreviewActivity3);
                                SharedPreferences.Editor edit2 = defaultSharedPreferences2.edit();
                                // The grid cycles from none to 3x3 and back to none. newGrid
                                // starts as preference_grid_none, so the 3x3 branch only needs to
                                // log. Any other stored string is written back unchanged, so a tap
                                // does not move it.
                                String newGrid = "preference_grid_none";
                                // An unset preference counts as preference_grid_none.
                                String string = defaultSharedPreferences2.getString("preference_grid", "preference_grid_none");
                                if (string.equals("preference_grid_none")) {
                                    MobclickAgent.onEvent(cameraPreviewActivity3, "main_click_grid_9");
                                    newGrid = "preference_grid_3x3";
                                } else if (string.equals("preference_grid_3x3")) {
                                    MobclickAgent.onEvent(cameraPreviewActivity3, "main_click_grid_none");
                                } else {
                                    newGrid = string;
                                }
                                // The new grid value is stored before the panel key is derived
                                // from it.
                                edit2.putString("preference_grid", newGrid);
                                edit2.apply();
                                // Strip the "preference_" prefix to get the icon key
                                cameraPreviewActivity3.settingValues.set(3, newGrid.substring(11, newGrid.length()));
                                // Example: preference_grid_3x3 without its 11-character prefix
                                // gives grid_3x3, a key in iconResIds. A stored value shorter than
                                // 11 characters makes substring throw
                                // StringIndexOutOfBoundsException.
                                cameraPreviewActivity3.hdrAdapter.notifyDataSetChanged();
                                return;
                            case 4:
                                CameraPreviewActivity cameraPreviewActivity4 = cameraPreviewClickActions.activity;
                                // Touch only toggles the in-memory panel key and logs an event. No
                                // preference is written in this case.
                                if (cameraPreviewActivity4.settingValues.get(4).equals("touch_off")) {
                                    MobclickAgent.onEvent(cameraPreviewActivity4, "main_click_touch_on");
                                    cameraPreviewActivity4.settingValues.set(4, "touch_on");
                                } else {
                                    cameraPreviewActivity4.settingValues.set(4, "touch_off");
                                    MobclickAgent.onEvent(cameraPreviewActivity4, "main_click_touch_off");
                                }
                                cameraPreviewActivity4.hdrAdapter.notifyDataSetChanged();
                                return;
                            case 5:
                                CameraPreviewActivity cameraPreviewActivity5 = cameraPreviewClickActions.activity;
                                Objects.requireNonNull(cameraPreviewActivity5);
                                SharedPreferences defaultSharedPreferences3 = PreferenceManager.getDefaultSharedPreferences(cameraPreviewActivity5);
                                SharedPreferences.Editor edit3 = defaultSharedPreferences3.edit();
                                String timerValue = null;
                                // An unset timer preference counts as "0".
                                String timerString = defaultSharedPreferences3.getString("preference_timer", "0");
                                // 65535 is the largest char value and matches no case of the
                                // second switch, so an unrecognized timer string leaves timerValue
                                // null.
                                char c2 = 65535;
                                // Follows the string-switch pattern: hashCode picks a bucket and
                                // equals confirms it. "0" hashes to 48, "3" to 51, "5" to 53, "10"
                                // to 49*31+48 = 1567 and "15" to 49*31+53 = 1572, giving indices 0
                                // to 4.
                                switch (timerString.hashCode()) {
                                    case 48:
                                        if (timerString.equals("0")) {
                                            c2 = 0;
                                        }
                                        break;
                                    case 51:
                                        if (timerString.equals("3")) {
                                            c2 = 1;
                                        }
                                        break;
                                    case 53:
                                        if (timerString.equals("5")) {
                                            c2 = 2;
                                        }
                                        break;
                                    case 1567:
                                        if (timerString.equals("10")) {
                                            c2 = 3;
                                        }
                                        break;
                                    case 1572:
                                        if (timerString.equals("15")) {
                                            c2 = 4;
                                        }
                                        break;
                                }
                                // Each branch sets timerValue to the next step. The preference and
                                // panel key set inside branches 0 to 3 are overwritten by the
                                // shared writes after the switch, so the stored result comes from
                                // timerValue.
                                switch (c2) {
                                    case 0:
                                        timerValue = "3";
                                        cameraPreviewActivity5.resetRecordingState();
                                        edit3.putString("preference_timer", null);
                                        edit3.apply();
                                        MobclickAgent.onEvent(cameraPreviewActivity5, "main_click_timer_nulls");
                                        cameraPreviewActivity5.settingValues.set(5, "timer_nulls");
                                        cameraPreviewActivity5.hdrAdapter.notifyDataSetChanged();
                                        break;
                                    case 1:
                                        timerValue = "5";
                                        cameraPreviewActivity5.resetRecordingState();
                                        edit3.putString("preference_timer", null);
                                        edit3.apply();
                                        MobclickAgent.onEvent(cameraPreviewActivity5, "main_click_timer_nulls");
                                        cameraPreviewActivity5.settingValues.set(5, "timer_nulls");
                                        cameraPreviewActivity5.hdrAdapter.notifyDataSetChanged();
                                        break;
                                    case 2:
                                        timerValue = "10";
                                        cameraPreviewActivity5.resetRecordingState();
                                        edit3.putString("preference_timer", null);
                                        edit3.apply();
                                        MobclickAgent.onEvent(cameraPreviewActivity5, "main_click_timer_nulls");
                                        cameraPreviewActivity5.settingValues.set(5, "timer_nulls");
                                        cameraPreviewActivity5.hdrAdapter.notifyDataSetChanged();
                                        break;
                                    case 3:
                                        timerValue = "15";
                                        cameraPreviewActivity5.resetRecordingState();
                                        edit3.putString("preference_timer", null);
                                        edit3.apply();
                                        MobclickAgent.onEvent(cameraPreviewActivity5, "main_click_timer_nulls");
                                        cameraPreviewActivity5.settingValues.set(5, "timer_nulls");
                                        cameraPreviewActivity5.hdrAdapter.notifyDataSetChanged();
                                        break;
                                    // 15 wraps to 0. Here recording is reset only if active, and
                                    // the shared steps below reset it again unconditionally.
                                    case 4:
                                        if (cameraPreviewActivity5.isRecording()) {
                                            cameraPreviewActivity5.resetRecordingState();
                                        }
                                        edit3.putString("preference_timer", "0");
                                        edit3.apply();
                                        MobclickAgent.onEvent(cameraPreviewActivity5, "main_click_timer_0s");
                                        cameraPreviewActivity5.settingValues.set(5, "timer_0s");
                                        cameraPreviewActivity5.hdrAdapter.notifyDataSetChanged();
                                        timerValue = "0";
                                        break;
                                }
                                // These writes run after every branch above, so the stored timer
                                // and the icon key end up built from timerValue, the next step of
                                // the cycle 0, 3, 5, 10, 15 (an unknown value gives null).
                                cameraPreviewActivity5.resetRecordingState();
                                edit3.putString("preference_timer", timerValue);
                                edit3.apply();
                                // Example: a stored "5" hashes to 53, becomes index 2 and sets
                                // timerValue to "10". preference_timer is stored as "10", and the
                                // key timer_10s maps to ic_more_timer_10s.
                                MobclickAgent.onEvent(cameraPreviewActivity5, "main_click_timer_" + timerValue + "s");
                                cameraPreviewActivity5.settingValues.set(5, "timer_" + timerValue + "s");
                                cameraPreviewActivity5.hdrAdapter.notifyDataSetChanged();
                                return;
                            case 6:
                                CameraPreviewActivity cameraPreviewActivity6 = cameraPreviewClickActions.activity;
                                Objects.requireNonNull(cameraPreviewActivity6);
                                SharedPreferences defaultSharedPreferences4 = PreferenceManager.getDefaultSharedPreferences(cameraPreviewActivity6);
                                SharedPreferences.Editor edit4 = defaultSharedPreferences4.edit();
                                // Defaults to false, so the sound is off until the first tap. The
                                // panel shows the new state: false gives sound_on and stores true.
                                boolean z = defaultSharedPreferences4.getBoolean("preference_shutter_sound", false);
                                if (z) {
                                    cameraPreviewActivity6.settingValues.set(6, "sound_off");
                                    MobclickAgent.onEvent(cameraPreviewActivity6, "main_click_sound_off");
                                } else {
                                    cameraPreviewActivity6.settingValues.set(6, "sound_on");
                                    MobclickAgent.onEvent(cameraPreviewActivity6, "main_click_sound_on");
                                }
                                cameraPreviewActivity6.hdrAdapter.notifyDataSetChanged();
                                // Stored after the panel refresh. Both the panel key and the
                                // preference describe !z.
                                edit4.putBoolean("preference_shutter_sound", !z);
                                edit4.apply();
                                return;
                            case 7:
                                CameraPreviewActivity cameraPreviewActivity7 = cameraPreviewClickActions.activity;
                                // Only vignette_off turns the vignette on. HDR is first switched
                                // off through updateHdrSetting when on. Then the effect is
                                // enabled, its seek bar is shown at progress 5, and the panel
                                // closes.
                                if (cameraPreviewActivity7.settingValues.get(7).equals("vignette_off")) {
                                    MobclickAgent.onEvent(cameraPreviewActivity7, "main_click_vignette");
                                    if (cameraPreviewActivity7.isHdrOn()) {
                                        cameraPreviewActivity7.updateHdrSetting();
                                    }
                                    cameraPreviewActivity7.settingValues.set(7, "vignette_on");
                                    cameraPreviewActivity7.cameraManager.setVignetteEnabled(true);
                                    cameraPreviewActivity7.vignetteSeekBar.setVisibility(View.VISIBLE);
                                    cameraPreviewActivity7.vignetteSeekBar.setProgress(5);
                                    cameraPreviewActivity7.hdrAdapter.notifyDataSetChanged();
                                    cameraPreviewActivity7.hideMorePanel();
                                    return;
                                }
                                // Any other state disables the vignette through the activity.
                                cameraPreviewActivity7.disableVignette();
                                return;
                            case 8:
                                // Toggles tilt shift on every tap, and the same analytics event is
                                // logged for either direction.
                                cameraPreviewClickActions.activity.toggleTiltShift();
                                MobclickAgent.onEvent(cameraPreviewClickActions.activity, "main_click_blur");
                                return;
                            case 9:
                                CameraPreviewActivity cameraPreviewActivity8 = cameraPreviewClickActions.activity;
                                if (cameraPreviewActivity8.settingValues.get(9).equals("reduction_off")) {
                                    // isCollageFixed is set before anything else. The HDR case
                                    // checks this flag to call disableReduction when HDR is turned
                                    // on.
                                    cameraPreviewActivity8.isCollageFixed = true;
                                    cameraPreviewActivity8.setRatio4x3();
                                    if (cameraPreviewActivity8.isHdrOn()) {
                                        cameraPreviewActivity8.updateHdrSetting();
                                    }
                                    if (cameraPreviewActivity8.isTiltShiftOn()) {
                                        cameraPreviewActivity8.disableTiltShift();
                                    }
                                    if (cameraPreviewActivity8.isLensActive()) {
                                        cameraPreviewActivity8.disableTiltShift();
                                    }
                                    cameraPreviewActivity8.settingValues.set(9, "reduction_on");
                                    // requireNonNull makes a missing renderer fail before
                                    // addEffect runs. The blur effect is built with the
                                    // application instance as its context.
                                    CameraRenderer renderer = cameraPreviewActivity8.cameraController3.renderer;
                                    CameraBlurEffect blurEffect = new CameraBlurEffect(CameraApplication.instance);
                                    Objects.requireNonNull(renderer);
                                    renderer.cameraInput.addEffect(blurEffect, 0);
                                    cameraPreviewActivity8.hideMorePanel();
                                    // The sticker button is hidden only when the activity has one.
                                    // Sticker state is reset and the bottom container hidden in
                                    // either case.
                                    ImageButton imageButton = cameraPreviewActivity8.stickerButton;
                                    if (imageButton != null) {
                                        imageButton.setVisibility(View.INVISIBLE);
                                    }
                                    cameraPreviewActivity8.resetStickerState();
                                    cameraPreviewActivity8.bottomContainer.setVisibility(View.INVISIBLE);
                                } else {
                                    // Any state other than reduction_off disables reduction.
                                    cameraPreviewActivity8.disableReduction();
                                }
                                // Both branches refresh the panel and log the same reduction
                                // event.
                                cameraPreviewActivity8.hdrAdapter.notifyDataSetChanged();
                                MobclickAgent.onEvent(cameraPreviewClickActions.activity, "main_click_reduction");
                                return;
                            case 10:
                                CameraPreviewActivity cameraPreviewActivity9 = cameraPreviewClickActions.activity;
                                // Food mode reacts only when a camera manager exists and the back
                                // camera is in use. With the front camera, or no manager, the tap
                                // is ignored.
                                if (cameraPreviewActivity9.cameraManager != null && !cameraPreviewActivity9.cameraManager.frontCamera) {
                                    if (cameraPreviewActivity9.settingValues.get(10).equals("food_off")) {
                                        MobclickAgent.onEvent(cameraPreviewActivity9, "main_click_food");
                                        cameraPreviewActivity9.enableFoodMode();
                                        SharedPreferences defaultSharedPreferences5 = PreferenceManager.getDefaultSharedPreferences(cameraPreviewActivity9);
                                        // A tip toast shows only while
                                        // preference_first_open_color_temperature is absent or
                                        // true. The flag is then set false even if the toast
                                        // threw.
                                        if (defaultSharedPreferences5.getBoolean("preference_first_open_color_temperature", true)) {
                                            try {
                                                int screenHeight = DisplayUtil.getScreenHeight();
                                                Toast makeText = ToastUtils.makeText(cameraPreviewActivity9, cameraPreviewActivity9.getResources().getString(R.string.first_open_food_mode_tip), Toast.LENGTH_SHORT);
                                                // The toast sits at the bottom, raised by a third
                                                // and a half of the screen height. For example, 2400
                                                // px gives 685.7, rounded to 686.
                                                int round = Math.round(((float) screenHeight) / 3.5f);
                                                makeText.setGravity(Gravity.BOTTOM, 0, round);
                                                makeText.show();
                                            } catch (Exception ignored) {
                                            }
                                            SharedPreferences.Editor edit5 = defaultSharedPreferences5.edit();
                                            edit5.putBoolean("preference_first_open_color_temperature", false);
                                            edit5.apply();
                                            return;
                                        }
                                        return;
                                    }
                                    cameraPreviewActivity9.disableFoodMode();
                                    return;
                                }
                                return;
                            case 11:
                                CameraPreviewActivity cameraPreviewActivity10 = cameraPreviewClickActions.activity;
                                // Collage opens only outside pro mode and when not already in
                                // collage mode. It hides the hint and disables reduction before
                                // updateCollageLayout(true).
                                if (!cameraPreviewActivity10.isProMode() && !CameraPreviewActivity.isCollageMode) {
                                    MobclickAgent.onEvent(cameraPreviewActivity10, "more_click_collage");
                                    cameraPreviewActivity10.hideHint();
                                    cameraPreviewActivity10.disableReduction();
                                    cameraPreviewActivity10.updateCollageLayout(true);
                                    return;
                                }
                                return;
                            case 12:
                                // Night scene toggles through the activity, and no analytics event
                                // is logged in this case.
                                cameraPreviewClickActions.activity.toggleNightScene();
                                return;
                            default:
                                return;
                        }
                    }
                });
            }
        }
        // Runs for every bound row, including rows skipped above. Each pass appends the li_adapter
        // view found under rootView, the last inflated row, once per item.
        for (int i = 0; i < items.size(); i++) {
            itemViews.add(rootView.findViewById(R.id.li_adapter));
        }
    }
}
