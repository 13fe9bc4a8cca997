/*
 * Resets a row whenever the download dialog closes, whether by button, back press or touching
 * outside. It shows the given layout again and cancels the OkGo request tagged with the row
 * position. It puts the download icon back, removes the "50109_" entry, redraws the adapter, and
 * broadcasts a "start_sleep_timer" intent through the adapter's context.
 */
package app.effect.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;


public class DownloadDismissListener implements DialogInterface.OnDismissListener {
    /**
     * The adapter.
     */
    public final OnlineEffectAdapter adapter;

    /**
     * The layout.
     */
    public final RelativeLayout layout;
    public final int itemPosition;
    public final OnlineEffectAdapter.ViewHolder holder;
    public final int effectNumber;

    public DownloadDismissListener(OnlineEffectAdapter adapter, RelativeLayout relLayout, int itemPosition, OnlineEffectAdapter.ViewHolder holder, int effectNumber) {
        super();
        this.adapter = adapter;
        this.layout = relLayout;
        this.itemPosition = itemPosition;
        this.holder = holder;
        this.effectNumber = effectNumber;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The layout is made visible again because the dismissal ends the download state.
        layout.setVisibility(View.VISIBLE);
        // Cancelling here covers every way the dialog can close, not only an explicit cancel
        // click.
        com.lzy.okgo.OkGo.getInstance().cancelTag(itemPosition);
        holder.loading.setVisibility(View.GONE);
        holder.loading.stop();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        SharedPreferences mPrefs = PreferenceManager.
                getDefaultSharedPreferences(adapter.context);
        // Uses the same key scheme as DownloadCancelClickListener, so a dismissal after a cancel
        // just removes an already absent key.
        mPrefs.edit().putString("50109_" + effectNumber, null).apply();
        adapter.notifyDataSetChanged();
        // Sent after the list refresh, so receivers see rows already reset.
        adapter.context.sendBroadcast(new Intent("start_sleep_timer"));
    }
}
