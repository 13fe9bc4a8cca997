/*
 * OkGo file callback for one effect download, created by DownloadClickListener with a target
 * folder and the file name key plus .zip. When the file arrives it closes the dialog, hides the
 * row's spinner and download icon, hands the zip to EffectResourceLoader and marks the key
 * "downloaded". It then deletes the zip, selects the row and reports the effect, found at the
 * key's folder under the adapter's dir, to the adapter's listener.
 */
package app.effect.download;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import camera.effect.storage.EffectRegistry;
import camera.effect.storage.EffectResourceLoader;

import java.io.File;

public class DownloadCallback extends com.lzy.okgo.callback.FileCallback {
    public final OnlineEffectAdapter2 adapter;
    public final RelativeLayout layout;
    public final OnlineEffectAdapter2.EffectViewHolder holder;
    public final String key;
    public final int position;
    
    public DownloadCallback(OnlineEffectAdapter2 onlineEffectAdapter2, String destFileDir, String destFileName,
                            RelativeLayout layout, OnlineEffectAdapter2.EffectViewHolder holder, String key,
                            int position) {
        super(destFileDir, destFileName);
        this.adapter = onlineEffectAdapter2;
        this.layout = layout;
        this.holder = holder;
        this.key = key;
        this.position = position;
    }
    
    @Override
    public void onSuccess(com.lzy.okgo.model.Response<File> response) {
        
        // Only a response with a body is handled; without one, the dialog and the "downloading"
        // mark stay until the user closes the dialog.
        if (response.body() != null) {
            adapter.dialog.dismiss();
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.GONE);
            
            EffectResourceLoader.loadEffectFile(response.body().getAbsolutePath());
            
            
            PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString
                    (this.key, "downloaded").apply();
            
            if (response.body() != null && response.body().exists()) {
                // The zip is removed after loading, and from then on the effect is referred to by
                // its folder named after the key.
                response.body().delete();
            }
            File videoFolder = new File(adapter.dir + File.separator + this.key);
            
            adapter.selectedPosition = position;
            
            // Passes the key twice, 3, the folder path and "effect", the same shape
            // DownloadClickListener builds for an effect already on disk.
            EffectRegistry.EffectInfo effectInfo = new EffectRegistry.EffectInfo(this.key,
                    3, videoFolder.getPath(), this.key, "effect");
            
            if (adapter.listener != null) {
                adapter.listener.onEffectSelected(effectInfo);
                
            }
            adapter.notifyDataSetChanged();
            
        }
    }
}
