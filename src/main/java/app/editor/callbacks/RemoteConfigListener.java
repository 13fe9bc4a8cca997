package app.editor.callbacks;

import android.os.Handler;
import android.util.Log;

import app.ads.loader.AdUnitIds;
import app.ads.loader.InterstitialLoader;
import app.helper.ViewStringHelper;
import c.l.d.v.j_2;

import com.pribelio.xvideostudio.vitavideoeditor.SplashActivity;

/**
 * Runs when the remote config fetch finishes, and it continues to the next screen whether or not
 * the fetch succeeded.
 */
public class RemoteConfigListener implements c.l.b.c.g.c_2<Boolean> {

    public final SplashActivity activity;
    public final j_2 configFetcher;

    public RemoteConfigListener(SplashActivity activity, j_2 configFetcher) {
        this.activity = activity;
        this.configFetcher = configFetcher;
    }

    @Override
    public void a(c.l.b.c.g.h_2<Boolean> task) {
        if (task.l()) {
            // Values are only activated when the fetch succeeded, and otherwise the reads below
            // return the values held before.
            configFetcher.a();
            Log.d("TAG", "Config params updated: " + task.i().booleanValue());
        }
        AdUnitIds.adUnitIdPrimary = configFetcher.c("on_back_random");
        AdUnitIds.adUnitIdTertiary = configFetcher.c("ad1_native");
        // The result is discarded, so no banner id is stored.
        configFetcher.c("ad1_banner");
        AdUnitIds.interstitialAdUnitId = configFetcher.c("ad1_interstitial");
        AdUnitIds.adUnitIdSecondary = configFetcher.c("ad1_open");
        Log.e("adlog ", ViewStringHelper.newBuilderFrom(" ").append(AdUnitIds.adUnitIdTertiary).toString());
        Log.e("adlog ", "intretial " + AdUnitIds.interstitialAdUnitId);
        InterstitialLoader.getInstance().loadAd(activity.getApplicationContext());
        // The fixed 4800 ms delay gives the interstitial time to load before navigation shows it.
        new Handler().postDelayed(new SplashNavigationTask(activity), 4800);
    }
}
