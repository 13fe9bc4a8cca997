/*
 * Cancels one scene download from inside the download dialog. It dismisses adapter.dialog, cancels
 * the requests tagged with position, and resets the holder to the download-icon state. It then
 * clears the "scenes_"-prefixed flag for sceneIndex and rebinds every row.
 */
package app.effect.download;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import app.helper.ViewStringHelper;

public class SceneItemClickListener implements View.OnClickListener {

    public final int sceneIndex;
    public final SceneAdapter adapter;
    public final int position;
    public final SceneAdapter.SceneViewHolder holder;

    public SceneItemClickListener(SceneAdapter a, int i, SceneAdapter.SceneViewHolder vh, int cat) {
        adapter = a;
        position = i;
        holder = vh;
        sceneIndex = cat;
    }

    @Override
    public void onClick(View v) {
        // adapter.dialog must already be set; once it is hidden, rebinding clears the flag of any
        // scene whose folder is missing.
        adapter.dialog.dismiss();
        // stop the download task of this item
        com.lzy.okgo.OkGo.getInstance().cancelTag(position);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.stop();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        holder.redPoint.setVisibility(View.GONE);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                adapter.context).edit();
        ViewStringHelper.putAppendedString(ViewStringHelper.newBuilderFrom("scenes_"), sceneIndex, editor, null);
        adapter.notifyDataSetChanged(); // refresh all
    }
}
