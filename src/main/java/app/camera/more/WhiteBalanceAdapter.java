/*
 * Fills a RecyclerView with one icon per white balance mode and marks the mode stored under
 * "preference_white_balance" with its selected-variant icon. Rows are inflated from
 * item_white_balance, and each holder caches its image view. On bind, the adapter chooses the
 * icon, rotates it back to upright and, if a listener exists, attaches a click handler. The
 * handler casts the listener to PrefEditorCallback and stores the activity's value for that row.
 * It then logs the choice, sets two labels, runs a white balance task and refreshes the options
 * panel.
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

import app.camera.listeners.PrefEditorCallback;
import app.camera.listeners.Analytics;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhiteBalanceAdapter extends RecyclerView.Adapter {

    /**
     * Maps a mode name to its plain drawable. Names not found here are skipped during bind.
     */
    public Map<String, Integer> iconMap = new HashMap<>();
    /**
     * Maps a mode name to its highlighted drawable. Each key in iconMap needs a match here,
     * because the looked-up Integer is unboxed.
     */
    public Map<String, Integer> selectedIconMap = new HashMap<>();
    /**
     * Holds the row labels. The click handler indexes the activity's whiteBalanceValues with the
     * same position, so the two lists must line up.
     */
    public List<String> whiteBalanceNames;
    public Context context;
    public SharedPreferences preferences;
    /**
     * A null value means rows are not clickable. A non-null value must be a PrefEditorCallback,
     * because the click handler casts it.
     */
    public WhiteBalanceListener listener;

    public interface WhiteBalanceListener {
    }

    public WhiteBalanceAdapter(Context context, List<String> wbNames) {
        this.context = context;
        this.whiteBalanceNames = wbNames;
        this.iconMap.put("auto", R.drawable.wb_auto);
        this.iconMap.put("cloudy-daylight", R.drawable.wb_cloudy_daylight);
        this.iconMap.put("daylight", R.drawable.wb_daylight);
        this.iconMap.put("incandescent", R.drawable.wb_incandescent);
        this.iconMap.put("manual-cct", R.drawable.wb_manual_cct);
        this.iconMap.put("shade", R.drawable.wb_shade);
        this.iconMap.put("twilight", R.drawable.wb_twilight);
        this.iconMap.put("warm-fluorescent", R.drawable.wb_warm_fluorescent);
        this.selectedIconMap.put("auto", R.drawable.wb_auto_slt);
        this.selectedIconMap.put("cloudy-daylight", R.drawable.wb_cloudy_daylight_slt);
        this.selectedIconMap.put("daylight", R.drawable.wb_daylight_slt);
        this.selectedIconMap.put("incandescent", R.drawable.wb_incandescent_slt);
        this.selectedIconMap.put("manual-cct", R.drawable.wb_manual_cct_slt);
        this.selectedIconMap.put("shade", R.drawable.wb_shade_slt);
        this.selectedIconMap.put("twilight", R.drawable.wb_twilight_slt);
        this.selectedIconMap.put("warm-fluorescent", R.drawable.wb_warm_fluorescent_slt);
        // Read on every bind to learn which mode is currently stored.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Rows that are not WhiteBalanceHolder instances are left untouched.
        if (holder instanceof WhiteBalanceHolder) {
            String wbType = this.whiteBalanceNames.get(position);
            if (this.iconMap.get(wbType) != null) {
                // Uses "auto" as the default, so with nothing saved the auto row is drawn
                // highlighted.
                String selectedAwb = this.preferences.getString("preference_white_balance", "auto");
                if (selectedAwb.equals(wbType)) {
                    ((WhiteBalanceHolder) holder).icon.setImageResource(this.selectedIconMap.get(wbType));
                } else {
                    ((WhiteBalanceHolder) holder).icon.setImageResource(this.iconMap.get(wbType));
                }
                // Animate the icon back to upright, taking the shorter way round.
                View imgView = ((WhiteBalanceHolder) holder).icon;
                // Gets the delta back to 0 degrees. For example, a view at -300 gives 300, which
                // exceeds 181, so 360 is subtracted and the icon turns -60 instead of 300.
                float rotation = 0.0F - imgView.getRotation();
                if (rotation > 181.0F) {
                    rotation -= 360.0F;
                } else if (rotation < -181.0F) {
                    rotation += 360.0F;
                }
                // Adds the delta to the current rotation over 100 ms, easing in and out.
                imgView.animate().rotationBy(rotation).setDuration(100L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                // No listener means no click handler. A later rebind after the listener is set
                // adds one.
                if (this.listener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Schedules a rebind of all rows so the highlight follows the new
                            // choice. It runs on a later layout pass.
                            WhiteBalanceAdapter.this.notifyDataSetChanged();
                            PrefEditorCallback callback = (PrefEditorCallback) WhiteBalanceAdapter.this.listener;
                            // The stored value is taken from the activity's list, not from
                            // whiteBalanceNames.
                            String whiteBalance = callback.activity.whiteBalanceValues.get(position);
                            callback.editor.putString("preference_white_balance", whiteBalance);
                            callback.editor.apply();
                            // Reports the raw mode value, not the formatted label.
                            MobclickAgent.onEvent(callback.activity, "pro_click_wb_para", whiteBalance);
                            String label = Analytics.capitalizeWords(whiteBalance);
                            callback.activity.whiteBalanceValueText.setText(label);
                            callback.activity.currentValueText.setText(label);
                            // Creates ApplyWhiteBalanceTask through the activity instance because
                            // it is an inner class. The options view is refreshed afterwards.
                            callback.activity.runCameraTask(callback.activity.new ApplyWhiteBalanceTask());
                            callback.activity.proPanel.optionsView.refresh();
                        }
                    });
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to parent, because RecyclerView adds rows itself. The single
        // row type makes viewType irrelevant.
        return new WhiteBalanceHolder(LayoutInflater.from(this.context).
                inflate(R.layout.item_white_balance, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.whiteBalanceNames.size();
    }

    /**
     * Grabs the iv_white_balance image once per holder, so binds reuse it.
     */
    public class WhiteBalanceHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public WhiteBalanceHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.iv_white_balance);
        }
    }
}
