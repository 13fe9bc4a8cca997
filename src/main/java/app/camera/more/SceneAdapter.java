/*
 * Fills a RecyclerView with one icon per scene name and shows the selected-variant icon for the
 * scene stored under "preference_scene". onCreateViewHolder inflates each row, and the holder
 * caches the row's image view. onBindViewHolder picks the icon for the row and rotates it back to
 * zero. It installs a click handler only when a listener is set. On a click, the handler casts the
 * listener to PreferenceEditorHolder and stores the activity's scene value for that row. It then
 * logs an analytics event, updates two labels, runs a scene task on the activity and refreshes the
 * options panel.
 */
package app.camera.more;

import com.umeng.analytics.MobclickAgent;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.listeners.PreferenceEditorHolder;
import app.camera.listeners.Analytics;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneAdapter extends RecyclerView.Adapter {
    /**
     * Maps each scene name to its normal drawable id. A row whose name is missing here gets no
     * icon change and no click handler.
     */
    public Map<String, Integer> iconMap = new HashMap<>();
    /**
     * Maps each scene name to the drawable shown when it is the stored scene. The value is unboxed
     * for setImageResource, so every key in iconMap needs an entry here as well.
     */
    public Map<String, Integer> selectedIconMap = new HashMap<>();
    /**
     * Holds one row per entry. The click handler uses the same position to read the activity's
     * sceneValues, so both lists must be in the same order.
     */
    public List<String> sceneNames;
    public Context context;
    public SharedPreferences preferences;
    /**
     * Leaving this null means rows get no click handler. When set, it must be a
     * PreferenceEditorHolder, because the click handler casts it to that class.
     */
    public SceneListener listener;

    /**
     * Has no methods, so the click handler works through the concrete listener class rather than
     * through this type.
     */
    public interface SceneListener {
    }

    public SceneAdapter(Context context, List<String> sceneNames) {
        this.context = context;
        this.sceneNames = sceneNames;
        this.iconMap.put("action", R.drawable.scn_action);
        this.iconMap.put("ar", R.drawable.scn_ar);
        this.iconMap.put("auto", R.drawable.scn_auto);
        this.iconMap.put("backlight", R.drawable.scn_backlight);
        this.iconMap.put("beach", R.drawable.scn_beach);
        this.iconMap.put("candlelight", R.drawable.scn_candlelight);
        this.iconMap.put("fireworks", R.drawable.scn_fireworks);
        this.iconMap.put("flowers", R.drawable.scn_flowers);
        this.iconMap.put("landscape", R.drawable.scn_landscape);
        this.iconMap.put("night", R.drawable.scn_night);
        this.iconMap.put("night-portrait", R.drawable.scn_night_portrait);
        this.iconMap.put("party", R.drawable.scn_party);
        this.iconMap.put("portrait", R.drawable.scn_portrait);
        this.iconMap.put("steadyphoto", R.drawable.scn_steadyphoto);
        this.iconMap.put("snow", R.drawable.scn_snow);
        this.iconMap.put("sports", R.drawable.scn_sports);
        this.iconMap.put("sunset", R.drawable.scn_sunset);
        this.iconMap.put("theatre", R.drawable.scn_theatre);
        this.selectedIconMap.put("action", R.drawable.scn_action_slt);
        this.selectedIconMap.put("ar", R.drawable.scn_ar_slt);
        this.selectedIconMap.put("auto", R.drawable.scn_auto_slt);
        this.selectedIconMap.put("backlight", R.drawable.scn_backlight_slt);
        this.selectedIconMap.put("beach", R.drawable.scn_beach_slt);
        this.selectedIconMap.put("candlelight", R.drawable.scn_candlelight_slt);
        this.selectedIconMap.put("fireworks", R.drawable.scn_fireworks_slt);
        this.selectedIconMap.put("flowers", R.drawable.scn_flowers_slt);
        this.selectedIconMap.put("landscape", R.drawable.scn_landscape_slt);
        this.selectedIconMap.put("night", R.drawable.scn_night_slt);
        this.selectedIconMap.put("night-portrait", R.drawable.scn_night_portrait_slt);
        this.selectedIconMap.put("party", R.drawable.scn_party_slt);
        this.selectedIconMap.put("portrait", R.drawable.scn_portrait_slt);
        this.selectedIconMap.put("steadyphoto", R.drawable.scn_steadyphoto_slt);
        this.selectedIconMap.put("snow", R.drawable.scn_snow_slt);
        this.selectedIconMap.put("sports", R.drawable.scn_sports_slt);
        this.selectedIconMap.put("sunset", R.drawable.scn_sunset_slt);
        this.selectedIconMap.put("theatre", R.drawable.scn_theatre_slt);
        // Default shared preferences, read again on every bind to find the current scene.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        String sceneName = this.sceneNames.get(position);
        if (holder instanceof SceneAdapter.SceneHolder && this.iconMap.get(sceneName) != null) {
            // Falls back to "auto" when nothing is stored yet, so the auto row shows as selected
            // on first use.
            String selectedScene = this.preferences.getString("preference_scene", "auto");
            if (selectedScene.equals(sceneName)) {
                ((SceneHolder) holder).icon.setImageResource(this.selectedIconMap.get(sceneName));
            } else {
                ((SceneHolder) holder).icon.setImageResource(this.iconMap.get(sceneName));
            }

            // Animate the icon back to upright, taking the shorter way round.
            View iconView = ((SceneHolder) holder).icon;
            // Holds the turn needed to get back to 0 degrees. For example, a view at 270 gives
            // -270, which is below -181 and so becomes 90. The icon then turns a quarter turn
            // instead of three quarters.
            float rotation = 0.0F - iconView.getRotation();
            if (rotation > 181.0F) {
                rotation -= 360.0F;
            } else if (rotation < -181.0F) {
                rotation += 360.0F;
            }

            // rotationBy is relative, so the delta above is added to the current angle over a 100
            // ms ease-in-out animation.
            iconView.animate().rotationBy(rotation).setDuration(100L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            // A row bound while no listener is set keeps no click handler until it is bound again.
            if (this.listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Requests a rebind of every row so the selected icon can move. The rebind
                        // happens on a later layout pass, not inside this call.
                        SceneAdapter.this.notifyDataSetChanged();
                        PreferenceEditorHolder editorHolder = (PreferenceEditorHolder) SceneAdapter.this.listener;
                        // position is the value captured at bind time. Each rebind installs a
                        // fresh handler carrying the row's current position.
                        String scene = editorHolder.activity.sceneValues.get(position);
                        editorHolder.editor.putString("preference_scene", scene);
                        // apply writes to disk in the background, while reads of the same
                        // preferences object see the new value at once.
                        editorHolder.editor.apply();
                        MobclickAgent.onEvent(editorHolder.activity, "pro_click_scn_para", scene);
                        // The same formatted label goes into both the scene value text and the
                        // current value text.
                        String label = Analytics.capitalizeWords(scene);
                        editorHolder.activity.sceneValueText.setText(label);
                        editorHolder.activity.currentValueText.setText(label);
                        // ApplySceneTask is an inner class of the activity, so it is created
                        // through the activity instance. The options panel is refreshed after the
                        // task is handed off.
                        editorHolder.activity.runCameraTask(editorHolder.activity.new ApplySceneTask());
                        editorHolder.activity.proPanel.optionsView.refresh();
                    }
                });
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes attachToRoot as false because RecyclerView attaches rows itself. viewType is
        // ignored since there is only one row layout.
        return new SceneHolder(LayoutInflater.from(this.context).inflate(R.layout.item_scene, parent, false));
    }

    @Override
    public int getItemCount() {
        // The count includes names that have no icon; those rows are still created but left
        // unbound.
        return this.sceneNames.size();
    }

    /**
     * Looks up the row's image view once when the holder is created, so binds do not search the
     * layout again.
     */
    public class SceneHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public SceneHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.iv_scene);
        }
    }
}
