/*
 * Runs each time the download dialog is dismissed, whether by a button or by back press. It shows
 * the dialog's download_layout again and cancels the request tagged with the row position. It
 * resets the row's spinner and icons, nulls the key's stored status and broadcasts
 * start_sleep_timer.
 */
package app.effect.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

public class DismissListener implements DialogInterface.OnDismissListener {
    public final OnlineEffectAdapter2 adapter;
    public final RelativeLayout layout;
    public final int position;
    public final OnlineEffectAdapter2.EffectViewHolder holder;
    public final String key;
    
    public DismissListener(OnlineEffectAdapter2 onlineEffectAdapter2, RelativeLayout layout,
                           int position, OnlineEffectAdapter2.EffectViewHolder holder, String key) {
        this.adapter = onlineEffectAdapter2;
        this.layout = layout;
        this.position = position;
        this.holder = holder;
        this.key = key;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        layout.setVisibility(View.VISIBLE);
    
        // cancel the pending download
        com.lzy.okgo.OkGo.getInstance().cancelTag(position);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.stop();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        holder.redPoint.setVisibility(View.GONE);
        
        // With the status back to null, a later tap on the row may start the download again.
        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString
                (key, null).apply();
        adapter.notifyDataSetChanged();
    
        // Pairs with the stop_sleep_timer broadcast that DownloadClickListener sends when it shows
        // the dialog.
        adapter.context.sendBroadcast(new Intent("start_sleep_timer"));
    }
}
