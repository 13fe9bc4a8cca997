/*
 * Receives the scene zip fetched by the OkGo download that EffectClickListener starts. When the
 * response has a body, it closes the dialog and stops the row's spinner. It then hands the file's
 * path to EffectResourceLoader, records the row as "downloaded" and deletes the zip. Finally it
 * selects the row, passing the adapter's listener an EffectInfo for the "scenes_<row>" folder
 * under sceneDir, and redraws the list.
 */
package app.effect.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import app.display.AppConfig;
import app.helper.ViewStringHelper;
import camera.effect.storage.EffectRegistry;
import camera.effect.storage.EffectResourceLoader;

import java.io.File;

public class DownloadCallback2 extends com.lzy.okgo.callback.FileCallback {
    public final SceneAdapter owner;
    public final RelativeLayout layout;
    public final SceneAdapter.SceneViewHolder holder;
    public final int position;

    public DownloadCallback2(SceneAdapter sceneAdapter, String destFileDir, String destFileName, RelativeLayout relativeLayout, SceneAdapter.SceneViewHolder holder, int position) {
        // The superclass is given the folder and file name the body is written to;
        // EffectClickListener passes the Downloads "camera" folder and "scenes_<row>.zip".
        super(destFileDir, destFileName);
        this.owner = sceneAdapter;
        this.layout = relativeLayout;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<File> response) {
        if (response.body() != null) {
            this.owner.dialog.dismiss();
            this.holder.progressBar.setVisibility(View.GONE);
            this.holder.progressBar.stop();
            Context context = this.owner.context;
            // Loading runs before the delete further down this block, while the downloaded file is
            // still on disk.
            EffectResourceLoader.loadEffectFile(response.body().getAbsolutePath());
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.owner.context).edit();
            ViewStringHelper.putAppendedString(ViewStringHelper.newBuilderFrom("scenes_"), this.position, edit, "downloaded");
            File zipFile = response.body();
            if (zipFile != null && zipFile.exists()) {
                zipFile.delete();
            }
            String mode = AppConfig.mode;
            File sceneFolder = new File(owner.sceneDir + File.separator + "scenes_" + position);
            SceneAdapter sceneAdapter = this.owner;
            sceneAdapter.selectedPosition = this.position;
            // Id and name are both "scenes_<row>", with 3 and "effect" as the other arguments,
            // matching the EffectInfo that EffectClickListener builds for an already downloaded
            // row.
            EffectRegistry.EffectInfo info = new EffectRegistry.EffectInfo(ViewStringHelper.newBuilderFrom("scenes_").append(this.position).toString(), 3, sceneFolder.getPath(), ViewStringHelper.newBuilderFrom("scenes_").append(this.position).toString(), "effect");
            if (this.owner.listener != null) {
                this.owner.listener.onSceneSelected(info);
            }
            this.owner.notifyDataSetChanged();
        }
    }
}
