package app.editor.callbacks;

import android.content.Intent;
import android.view.View;

import c.l.b.c.a.z.a_2;

import app.analytics.Analytics;
import app.network.NetworkUtils;

import app.ads.loader.AdShownFlag;
import app.ads.loader.AdUnitIds;
import app.ads.loader.InterstitialLoader;
import app.helper.ViewStringHelper;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.convert.ConvertActivity;

/**
 * Opens the convert screen. Every second visit also tries to show an interstitial ad.
 */
public final class ConvertClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public ConvertClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        // When the flag is set, an ad was already shown. The flag is cleared and only the screen
        // opens.
        if (AdShownFlag.shown) {

            AdShownFlag.shown = false;
            Analytics.logEvent(activity, "homepage_click_convert");
            Intent intent = new Intent(activity, ConvertActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The activity starts only if the intent resolves, so no ActivityNotFoundException is
            // thrown here.
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in, 0);
            }
            activity.lastActionTimeMillis = System.currentTimeMillis();
        } else {

            Analytics.logEvent(activity, "homepage_click_convert");
            Intent intent = new Intent(activity, ConvertActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in, 0);
            }
            activity.lastActionTimeMillis = System.currentTimeMillis();

            final InterstitialLoader loader = InterstitialLoader.getInstance();
            a_2 interstitialAd = loader.interstitialAd;

            // The ad is attempted only with a network connection and a non-empty ad unit ID.
            if (NetworkUtils.isConnected(activity) && AdUnitIds.INTERSTITIAL_AD_1.length() != 0) {
                ViewStringHelper.appendAndLog(ViewStringHelper.newBuilder("Ad1 "), AdUnitIds.INTERSTITIAL_AD_1, "ads  ");
                try {
                    if (interstitialAd != null)
                        interstitialAd.d(activity);
                    interstitialAd.b(new c.l.b.c.a.l() {
                        @Override
                        public void a() {

                            // Callback a sets the flag so the next click skips the ad, then loads
                            // a fresh interstitial.
                            AdShownFlag.shown = true;

                            loader.loadAd(activity);

                        }

                        @Override
                        public void b(c.l.b.c.a.a_2 adError) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
