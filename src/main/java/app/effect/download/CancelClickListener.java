/*
 * Click handler for the download dialog's close_ad button. It dismisses the adapter's shared
 * dialog and cancels the OkGo request tagged with this row's position. It then puts the row back
 * to its not-downloaded look and clears the stored status.
 */
package app.effect.download;

import android.preference.PreferenceManager;
import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final OnlineEffectAdapter2 adapter;
    public final int position;
    public final OnlineEffectAdapter2.EffectViewHolder holder;
    public final String key;
    
    public CancelClickListener(OnlineEffectAdapter2 onlineEffectAdapter2, int position,
                               OnlineEffectAdapter2.EffectViewHolder holder, String key) {
        this.adapter = onlineEffectAdapter2;
        this.position = position;
        this.holder = holder;
        this.key = key;
    }
    
    @Override
    public void onClick(View view) {
        adapter.dialog.dismiss();
        // cancel the pending download
        com.lzy.okgo.OkGo.getInstance().cancelTag(position);
        // The spinner is stopped as well as hidden, and the download icon comes back.
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.stop();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        holder.redPoint.setVisibility(View.GONE);
        
        // A null status is what DownloadClickListener needs before it will start a new download of
        // this key.
        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(key, null).apply();
        adapter.notifyDataSetChanged();
    }
    
}
