/*
 * Click handler for the download dialog's close frame, doing the same reset as
 * CancelClickListener. It dismisses the shared dialog, cancels the request tagged with this
 * position, swaps the spinner for the download icon and nulls the row's stored status.
 */
package app.effect.download;

import android.preference.PreferenceManager;
import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final OnlineEffectAdapter2 adapter;
    public final int position;
    public final OnlineEffectAdapter2.EffectViewHolder holder;
    public final String key;
    
    public CloseClickListener(OnlineEffectAdapter2 onlineEffectAdapter2, int position,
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
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.stop();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        holder.redPoint.setVisibility(View.GONE);
        
        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(key, null).apply();
        // Rebinding every row lets the list redraw from the cleared status.
        adapter.notifyDataSetChanged();
    }
}
