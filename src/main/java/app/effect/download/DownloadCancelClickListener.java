/*
 * Abandons an effect download when the user taps cancel. It closes the adapter's shared dialog,
 * stops the OkGo request tagged with the row position, and swaps the row's spinner back to the
 * download icon. It also removes this effect's "50109_" preference entry and redraws the list.
 */
package app.effect.download;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;


import java.util.Objects;

public class DownloadCancelClickListener implements View.OnClickListener {
    /**
     * Used as the OkGo cancel tag, so it must equal the tag the download request was started with.
     */
    public final int itemPosition;
    public final OnlineEffectAdapter.ViewHolder holder;
    public final int effectNumber;

    /**
     * The adapter.
     */
    public final OnlineEffectAdapter adapter;

    public DownloadCancelClickListener(OnlineEffectAdapter adapter, int itemPosition, OnlineEffectAdapter.ViewHolder holder, int effectNumber) {
        super();
        this.adapter = adapter;
        this.itemPosition = itemPosition;
        this.holder = holder;
        this.effectNumber = effectNumber;
    }

    /*
     * The callback to handle clicks.
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        // dismiss the dialog and cancel the running download
        adapter.dialog.dismiss();
        // Only requests carrying this exact tag are cancelled; other rows' downloads keep running.
        com.lzy.okgo.OkGo.getInstance().cancelTag(itemPosition);
        holder.loading.setVisibility(View.GONE);
        holder.loading.stop();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        SharedPreferences mPrefs = PreferenceManager.
                getDefaultSharedPreferences(adapter.context);
        // Storing null removes the key from SharedPreferences, e.g. effect 3 drops "50109_3"
        // entirely rather than storing an empty value.
        mPrefs.edit().putString("50109_" + effectNumber, null).apply();
        adapter.notifyDataSetChanged();
        Objects.requireNonNull(adapter);
    }
}
