/*
 * Runs when the download dialog closes. It makes the row layout visible again, cancels the OkGo
 * requests tagged with position, and resets the holder to the download-icon look. It then clears
 * the "scenes_"-prefixed flag for sceneIndex, rebinds all rows and sends a "start_sleep_timer"
 * broadcast.
 */
package app.effect.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import app.helper.ViewStringHelper;

public class SceneDismissListener implements DialogInterface.OnDismissListener {

    public final int sceneIndex;
    public final SceneAdapter adapter;
    public final int position;
    public final RelativeLayout layout;
    public final SceneAdapter.SceneViewHolder holder;

    public SceneDismissListener(SceneAdapter a, RelativeLayout row, int i, SceneAdapter.SceneViewHolder vh, int cat) {
        adapter = a;
        layout = row;
        position = i;
        holder = vh;
        sceneIndex = cat;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        layout.setVisibility(View.VISIBLE);

        // ===== Reset to default state =====
        com.lzy.okgo.OkGo.getInstance().cancelTag(position);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.stop();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        holder.redPoint.setVisibility(View.GONE);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                adapter.context).edit();
        ViewStringHelper.putAppendedString(ViewStringHelper.newBuilderFrom("scenes_"), sceneIndex, editor, null);
        adapter.notifyDataSetChanged();
        // A global broadcast through the Context, unlike the local broadcasts used elsewhere.
        adapter.context.sendBroadcast(new Intent("start_sleep_timer"));
    }
}
