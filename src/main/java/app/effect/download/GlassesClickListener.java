/*
 * Handles a tap on a glasses tile and decides whether to start a download, clear stale state or
 * apply the effect. The choice depends on the glasses_<index> preference value and on whether a
 * glasses_<index> folder exists under the adapter's cacheDir. With no stored state and a network,
 * the tile is marked as downloading and the adapter's download dialog opens. A "downloaded" value
 * with no folder is reset, and one with a folder is passed to the adapter's listener as an
 * EffectInfo.
 */
package app.effect.download;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import app.display.AppConfig;
import app.network.NetworkUtils;
import app.helper.ViewStringHelper;
import app.music.model.toast.ToastUtils;
import camera.effect.storage.EffectRegistry;

import java.io.File;

public class GlassesClickListener implements View.OnClickListener {

    public final GlassesAdapter adapter;

    /**
     * The glasses number used in the preference key and the folder name, kept apart from the
     * adapter position.
     */
    public final int index;

    public final GlassesAdapter.ViewHolder holder;

    public final int position;

    public GlassesClickListener(GlassesAdapter adapter, int index, GlassesAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.index = index;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String prefKey = "glasses_";
        StringBuilder sb = new StringBuilder();
        sb.append(prefKey);
        sb.append(this.index);
        String downloadState = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).getString(sb.toString(), null);
        File glassesFolder = new File(this.adapter.cacheDir + File.separator + prefKey + this.index);
        // Any state other than "downloaded" lands here; a non-null one such as "downloading" does
        // nothing while online, so repeated taps during a fetch do not open a second dialog.
        if (downloadState == null || !downloadState.equals("downloaded")) {
            if (!NetworkUtils.isNetworkAvailable(this.adapter.context)) {
                try {
                    ToastUtils.makeText(this.adapter.context, "No network", Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
            } else if (downloadState == null) {
                // The tile switches to the spinner before the dialog opens.
                this.holder.progressBar.setVisibility(View.VISIBLE);
                this.holder.progressBar.start();
                this.holder.downloadIcon.setVisibility(View.GONE);
                this.holder.redPoint.setVisibility(View.GONE);
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit();
                ViewStringHelper.putAppendedString(ViewStringHelper.newBuilderFrom("glasses_"), this.index, edit, "downloading");
                this.adapter.showDownloadDialog(this.holder, this.position, this.index);
                this.adapter.context.sendBroadcast(new Intent("stop_sleep_timer"));
                // Only numbers above 20 also store "clear" under the glasses_red_point_ key.
                if (this.index > 20) {
                    SharedPreferences.Editor redPointEdit = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit();
                    ViewStringHelper.putAppendedString(ViewStringHelper.newBuilderFrom("glasses_red_point_"), this.index, redPointEdit, "clear");
                }
            }
        } else if (!glassesFolder.exists() || !glassesFolder.isDirectory()) {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit();
            ViewStringHelper.putAppendedString(ViewStringHelper.newBuilderFrom(prefKey), this.index, edit, null);
            this.adapter.clearSelection();
        } else {
            this.adapter.selectedPosition = this.position;
            // The arguments are glasses_<index> (first and fourth), 3, the folder path and
            // "effect"; e.g. index 4 gives glasses_4 and <cacheDir>/glasses_4.
            EffectRegistry.EffectInfo effectInfo = new EffectRegistry.EffectInfo(ViewStringHelper.newBuilderFrom(prefKey).append(this.index).toString(), 3, glassesFolder.getPath(), ViewStringHelper.newBuilderFrom(prefKey).append(this.index).toString(), "effect");
            // With no listener, the row is still marked selected and all rows are rebound.
            if (this.adapter.listener != null) {
                this.adapter.listener.onEffectSelected(effectInfo);
            }
            this.adapter.notifyDataSetChanged();
        }
    }
}
