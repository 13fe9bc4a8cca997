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

import app.music.model.toast.ToastUtils;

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

        this.overridePendingTransition(0, R.anim.activity_out);
    }

    @Override
    public void onClick(View view)
    {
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

}
