/*
 * Binds one row per entry of values, in list order. Each row's value is compared with the string
 * saved under preferenceKey, or defaultValue when nothing is saved, to colour the current choice.
 * A tap saves the value, writes its name to both the panel label and the activity's current-value
 * text, and queues ApplyProSettingsTask. It then rebinds all rows so the highlight moves. valueMap
 * must be filled before rows bind for icons to show.
 */
package app.camera.more;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.listeners.Analytics;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A pro-mode list of camera values (ISO, colour effect, focus mode): a tap saves the value under
 * its preference key, shows it on the panel's label and hint, and the camera takes it.
 */
public class ProOptionAdapter extends RecyclerView.Adapter<ProOptionAdapter.OptionHolder> {
    /** The values the panel offers, each with its icon; the camera's other values are left out. */
    public Map<String, Integer> valueMap = new HashMap<>();
    public final CameraPreviewActivity activity;
    public final List<String> values;
    public final String preferenceKey;
    public final String defaultValue;
    /** How many leading characters of a value its shown name drops ("focus_mode_" is 11). */
    public final int prefixLength;
    public final TextView label;

    public ProOptionAdapter(CameraPreviewActivity activity, List<String> values, String preferenceKey, String defaultValue, int prefixLength, TextView label) {
        this.activity = activity;
        this.values = values;
        this.preferenceKey = preferenceKey;
        this.defaultValue = defaultValue;
        this.prefixLength = prefixLength;
        this.label = label;
    }

    /**
     * Example: with prefixLength 11, "focus_mode_auto" is cut to "auto" and then passed to
     * Analytics.capitalizeWords. "none" skips the cut and is shown as standard. Every other value
     * must be at least prefixLength characters long.
     */
    public String displayName(String value) {
        return Analytics.capitalizeWords(value.equals("none") ? "standard" : value.substring(prefixLength));
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionHolder(LayoutInflater.from(activity).inflate(R.layout.item_pro_option, parent, false));
    }

    @Override
    public void onBindViewHolder(OptionHolder holder, final int position) {
        final String value = values.get(position);
        // The saved value is read on every bind, so the highlight always follows what is saved.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // A value missing from valueMap skips setImageResource, so the holder keeps whatever image
        // it already shows.
        Integer icon = valueMap.get(value);
        if (icon != null) {
            holder.icon.setImageResource(icon);
        }
        holder.name.setText(displayName(value));
        // The comparison is an exact equals. When nothing is saved, the row equal to defaultValue
        // is the one highlighted.
        boolean selected = prefs.getString(preferenceKey, defaultValue).equals(value);
        holder.name.setTextColor(selected ? activity.getResources().getColor(R.color.primary_color) : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() updates the in-memory preferences at once, so the camera task and the
                // rebind below already see the new value.
                prefs.edit().putString(preferenceKey, value).apply();
                String name = displayName(value);
                label.setText(name);
                activity.currentValueText.setText(name);
                // The task is an inner class of the activity, so it is created with activity.new
                // before being handed to runCameraTask.
                activity.runCameraTask(activity.new ApplyProSettingsTask());
                // Every row is rebound because the previously chosen row's position is not
                // tracked.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public static class OptionHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public OptionHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_pro_option);
            name = itemView.findViewById(R.id.tv_pro_option);
        }
    }
}
