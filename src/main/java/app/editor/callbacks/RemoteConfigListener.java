/*
 * Handles a finished Firebase Remote Config fetch on the splash screen. A successful fetch is
 * activated. Ad unit ids are then copied into static AdUnitIds fields, an interstitial load
 * starts, and SplashNavigationTask is scheduled for 4800 ms later. Everything after the success
 * check runs whether or not the fetch succeeded.
 */
package app.editor.callbacks;

import android.os.Handler;
import android.util.Log;

import app.ads.loader.AdUnitIds;
import app.ads.loader.InterstitialLoader;
import app.helper.ViewStringHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.pribelio.xvideostudio.vitavideoeditor.SplashActivity;

public class RemoteConfigListener implements OnCompleteListener<Boolean> {

    public final SplashActivity activity;
    public final FirebaseRemoteConfig configFetcher;

    public RemoteConfigListener(SplashActivity activity, FirebaseRemoteConfig configFetcher) {
        this.activity = activity;
        this.configFetcher = configFetcher;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // On a failed fetch the values read below are whatever the config already held.
        if (task.isSuccessful()) {
            configFetcher.activate();
            Log.d("TAG", "Config params updated: " + task.getResult().booleanValue());
        }
        // The ids are stored in static fields, which InterstitialLoader and SplashNavigationTask
        // read later.
        AdUnitIds.adUnitIdPrimary = configFetcher.getString("on_back_random");
        AdUnitIds.adUnitIdTertiary = configFetcher.getString("ad1_native");
        configFetcher.getString("ad1_banner");
        AdUnitIds.interstitialAdUnitId = configFetcher.getString("ad1_interstitial");
        AdUnitIds.adUnitIdSecondary = configFetcher.getString("ad1_open");
        Log.e("adlog ", ViewStringHelper.newBuilderFrom(" ").append(AdUnitIds.adUnitIdTertiary).toString());
        Log.e("adlog ", "intretial " + AdUnitIds.interstitialAdUnitId);
        // Starts loading the interstitial with the application context, so the load does not
        // depend on the splash activity.
        InterstitialLoader.getInstance().loadAd(activity.getApplicationContext());
        // SplashNavigationTask reads the loader's ad only when it runs, so the ad is shown only if
        // loading finished within this 4800 ms delay.
        new Handler().postDelayed(new SplashNavigationTask(activity), 4800);
    }
}
