/*
 * Handles a tap on the home screen's compress entry by logging an analytics event, opening
 * CompressActivity and stamping the activity's last-action time. The static AdShownFlag.shown
 * decides whether an interstitial follows. When the flag is set, it is cleared and no ad is shown.
 * Otherwise the loader's cached interstitial is shown over the new screen once a network is
 * available and an ad unit id is configured. Dismissing that ad sets the flag again and asks the
 * loader for the next ad, so taps alternate between showing and skipping an ad.
 */
package app.editor.callbacks;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import app.network.NetworkUtils;
import app.ads.loader.AdShownFlag;
import app.ads.loader.AdUnitIds;
import app.ads.loader.InterstitialLoader;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.compress.CompressActivity;

public final class HomeCompressClickListener implements View.OnClickListener {
    /**
     * Host screen, used as the context for analytics, starting the activity, checking resolution
     * and showing the ad.
     */
    public final MainActivity activity;

    public HomeCompressClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // An interstitial was dismissed just before: open without showing another one
        if (AdShownFlag.shown) {
            // Clearing the flag makes the next tap take the ad branch again.
            AdShownFlag.shown = false;
            MobclickAgent.onEvent(activity, "homepage_click_compress");
            Intent intent = new Intent(activity, CompressActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Starts the activity only when the intent resolves to an installed activity, so a
            // missing component is skipped instead of throwing.
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in, 0);
            }
            // The gallery listener reads this same timestamp, so a gallery tap within one second
            // of this one is ignored.
            activity.lastActionTimeMillis = System.currentTimeMillis();
        } else {
            MobclickAgent.onEvent(activity, "homepage_click_compress");
            Intent intent = new Intent(activity, CompressActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in, 0);
            }
            activity.lastActionTimeMillis = System.currentTimeMillis();
            // The ad is read from the shared loader as it is at the moment of the click; an ad
            // loaded later is only used on a later tap.
            final InterstitialLoader loader = InterstitialLoader.getInstance();
            InterstitialAd interstitialAd = loader.interstitialAd;
            // An empty ad unit id turns ads off completely, even when a network is available.
            if (NetworkUtils.isNetworkAvailable(activity) && AdUnitIds.interstitialAdUnitId.length() != 0) {
                Log.d("ads  ", "Ad1 " + AdUnitIds.interstitialAdUnitId);
                try {
                    if (interstitialAd != null) {
                        // The ad is shown after CompressActivity has been started, so it appears
                        // on top of the new screen.
                        interstitialAd.show(activity);
                    }
                    // The callback is attached after show() is called, and its dismiss handler
                    // runs when the user closes the ad.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            AdShownFlag.shown = true;
                            // Preloads the next interstitial into the loader so a later tap has
                            // one ready.
                            loader.loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                        }
                    });
                } catch (Exception e) {
                    // Any exception from showing or wiring the ad is only printed, and the
                    // compress screen has already been opened either way.
                    e.printStackTrace();
                }
            }
        }
    }
}
