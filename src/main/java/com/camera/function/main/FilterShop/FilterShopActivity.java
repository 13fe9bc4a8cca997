/*
 * Shows the filter shop: a vertical list of filter groups built from a JSON asset and drawn by
 * FilterShopAdapter, with a back button that closes the screen. onCreate parses the asset with
 * Gson into a config, wraps it in FilterData and hands that to the adapter, whose apply callback
 * is a FilterApplyCallback holding this activity. One receiver listens on the local broadcast bus
 * for a close request and a rewarded-ad action, and on the system bus for connectivity changes.
 * When the network drops, it clears the adapter's download queue and marks every item as not
 * downloading. Receivers registered in onCreate are removed in onDestroy, and analytics page
 * timing starts in onResume and ends in onPause.
 */
package com.camera.function.main.FilterShop;

import com.umeng.analytics.MobclickAgent;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.utils.MediaUtils;

import app.camera.main.features.store.ScrollListener;
import app.camera.main.features.store.config.FilterShopConfig;
import app.camera.main.filter.store.FilterData;
import app.camera.main.filter.store.FilterItem;
import app.music.model.toast.ToastUtils;
import c.i.a.a.a.filtershop.FilterShopAdapter;
import com.google.gson.Gson;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/*图片滤镜商店*/
public class FilterShopActivity extends Activity implements View.OnClickListener
{
    public static final int rewardAdFlag = 0;

    public ImageView backButton;

    public RecyclerView filterGroupList;
    public LinearLayoutManager layoutManager;

    public boolean loaded = true;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();

        // Passing 0 for enter and activity_out for exit replaces the default close animation;
        // Android applies it only when it is called right after finish, so it must stay below
        // finish.
        this.overridePendingTransition(0, R.anim.activity_out);
    }

    @Override
    public void onClick(View view)
    {
        // Views are compared by identity, since this listener is attached only to the back button.
        if(view == backButton)
        {
            onBackPressed();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("FilterShopActivity");
        MobclickAgent.onPause(this);
    }

    public Toast toast;


    public FilterShopAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_filter_shop);

        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        Context context = getApplicationContext();
        // load the filter shop config from assets
        FilterShopConfig config;
        // If the asset is missing or cannot be opened, config falls back to null and FilterData is
        // built from null.
        try{
            InputStream inputStream = context.getResources().getAssets().open("FilterShopData.json");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            try {
                Gson jsonParser = new Gson();
                // A malformed file makes Gson throw an unchecked parse exception, which the
                // IOException catch below does not handle; only I/O failures take the null path.
                config = jsonParser.fromJson(inputStreamReader, FilterShopConfig.class);
            } finally {
                try {
                    // Closing the reader also closes the asset stream it wraps, and a close
                    // failure is only logged, so an already parsed config is kept.
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }catch (java.io.IOException e){
            config = null;
        }

        FilterData filterData = new FilterData(config);
        filterData.toString();

        filterGroupList = findViewById(R.id.filter_group_lists);
        adapter = new FilterShopAdapter(this, filterData);
        // The callback is set before the adapter is attached, so the first bound rows already have
        // it.
        adapter.callback = itemListener;
        // 1 is LinearLayoutManager.VERTICAL, and false keeps the items in normal rather than
        // reversed order.
        layoutManager = new LinearLayoutManager(this, 1, false);

        filterGroupList.setLayoutManager(layoutManager);
        filterGroupList.setAdapter(adapter);
        filterGroupList.addOnScrollListener(new ScrollListener(this));

        IntentFilter filter = new IntentFilter();
        filter.addAction("show_filter_rewarded_video_ad");
        filter.addAction("finish_filtershop_activity");
        // The same receiver is registered on two buses, local for the app's own actions and system
        // for connectivity, so onDestroy must unregister it from both.
        LocalBroadcastManager.getInstance(FilterShopActivity.this).registerReceiver(networkReceiver, filter);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));



        // Fullscreen is set after setContentView, once the layout is already in place.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window draws no background of its own behind the layout.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("FilterShopActivity");
        MobclickAgent.onResume(this);
        if(adapter != null)
        {
            // Rebinding every row on resume lets the list show item state that changed while the
            // activity was paused.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        unregisterReceiver(networkReceiver);
        // Leaving the shop always resets the main_filter_more preference to false.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("main_filter_more", false).apply();
    }

    public BroadcastReceiver networkReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            //check network change
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                Context applicationContext = getApplicationContext();
                // The network counts as unavailable only when neither mobile data nor Wi-Fi is
                // available; either one alone keeps the else branch.
                boolean networkUnavailable = !MediaUtils.isMobileNetworkAvailable(applicationContext) && !MediaUtils.isWifiAvailable(applicationContext);
                //network is unavailable
                if(networkUnavailable)
                {
                    if(adapter != null)
                    {
                        // Queued downloads are dropped and every item's downloading flag is
                        // cleared, so no row stays in the downloading state after the connection
                        // is lost.
                        adapter.downloadQueue.clear();
                        Iterator<FilterItem> iterator = adapter.filterItems.iterator();
                        while (iterator.hasNext())
                        {
                            iterator.next().downloading = false;
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // One Toast is reused, so repeated drops update its text instead of stacking
                    // new toasts; any exception while building or showing it is swallowed, so it
                    // never stops the receiver.
                    try {
                        if (toast == null) {
                            toast = ToastUtils.makeText(FilterShopActivity.this,
                                    getResources().getText(R.string.network_unavailable), 0);
                        } else {
                            toast.setText(R.string.network_unavailable);
                        }
                        toast.show();
                    } catch (Exception ignore) {
                    }
                }
                //network is available
                else
                {
                    if(adapter != null)
                    {
                        // On reconnect only animations are re-enabled; downloads cleared on the
                        // earlier drop are not requeued here.
                        adapter.animationEnabled = true;
                    }

                }
            }

            //rewarded video ad request: no action is taken here
            if (intent.getAction().equals("show_filter_rewarded_video_ad"))
            {
            }

            //finish filter shop activity
            if (intent.getAction().equals("finish_filtershop_activity"))
            {
                // Any sender on the local bus can close the shop with this action.
                finish();
            }
        }
    };

    /**
     * Built during field initialization, before onCreate, and assigned to the adapter there.
     */
    public FilterShopAdapter.ApplyCallback itemListener = new FilterApplyCallback(this);

    /** The shop's answer to a group's apply: the click listeners set the result on activity. */
    public static class FilterApplyCallback implements FilterShopAdapter.ApplyCallback {
        /**
         * As a static nested class, the callback reaches the activity only through this field,
         * which is set once by the constructor.
         */
        public final FilterShopActivity activity;

        public FilterApplyCallback(FilterShopActivity activity) {
            this.activity = activity;
        }
    }
}
