/*
 * Handles the cancel tap on a scene download dialog. It closes the adapter's dialog, cancels the
 * OkGo requests tagged with the download id, returns the row's views to their not-downloaded look,
 * resets the row's stored scene entry and then redraws the list.
 */
package app.effect.download;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import app.helper.ViewStringHelper;

public class CancelDownloadListener implements View.OnClickListener {
    public final SceneAdapter owner;
    public final int taskId;
    public final SceneAdapter.SceneViewHolder holder;
    public final int sceneIndex;

    public CancelDownloadListener(SceneAdapter sceneAdapter, int taskId, SceneAdapter.SceneViewHolder holder, int sceneIndex) {
        this.owner = sceneAdapter;
        this.taskId = taskId;
        this.holder = holder;
        this.sceneIndex = sceneIndex;
    }

    @Override
    public void onClick(View view) {
        this.owner.dialog.dismiss();
        // The id is the row minus one, the same value EffectClickListener gives the request
        // through tag(), so this cancels that row's download.
        com.lzy.okgo.OkGo.getInstance().cancelTag(this.taskId);
        this.holder.progressBar.setVisibility(View.GONE);
        this.holder.progressBar.stop();
        this.holder.downloadIcon.setVisibility(View.VISIBLE);
        this.holder.redPoint.setVisibility(View.GONE);
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.owner.context).edit();
        ViewStringHelper.putAppendedString(ViewStringHelper.newBuilderFrom("scenes_"), this.sceneIndex, edit, null);
        this.owner.notifyDataSetChanged();
    }
}
