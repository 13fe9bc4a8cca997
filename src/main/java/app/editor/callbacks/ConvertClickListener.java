/*
 * Opens the convert screen from the home screen and, on some clicks, tries to show an interstitial
 * ad. AdShownFlag.shown is set only when a shown ad is dismissed. The click after that skips the
 * ad and clears the flag, so the click after it tries an ad again. Both paths log the same
 * analytics event and record lastActionTimeMillis.
 */
package app.editor.callbacks;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.umeng.analytics.MobclickAgent;
import app.network.NetworkUtils;

import app.ads.loader.AdShownFlag;
import app.ads.loader.AdUnitIds;
import app.ads.loader.InterstitialLoader;
import app.helper.ViewStringHelper;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.convert.ConvertActivity;

public final class ConvertClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public ConvertClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        if (AdShownFlag.shown) {

            AdShownFlag.shown = false;
            MobclickAgent.onEvent(activity, "homepage_click_convert");
            Intent intent = new Intent(activity, ConvertActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The activity starts only if the package manager resolves the intent. The click is
            // still logged and timed either way.
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in, 0);
            }
            activity.lastActionTimeMillis = System.currentTimeMillis();
        } else {

            MobclickAgent.onEvent(activity, "homepage_click_convert");
            Intent intent = new Intent(activity, ConvertActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in, 0);
            }
            activity.lastActionTimeMillis = System.currentTimeMillis();

            final InterstitialLoader loader = InterstitialLoader.getInstance();
            InterstitialAd interstitialAd = loader.interstitialAd;

            // An ad is tried only when the network is available and the ad unit id is not empty.
            // The convert screen has already been launched above in every case.
            if (NetworkUtils.isNetworkAvailable(activity) && AdUnitIds.interstitialAdUnitId.length() != 0) {
                ViewStringHelper.logAppendedError(ViewStringHelper.newBuilderFrom("Ad1 "), AdUnitIds.interstitialAdUnitId, "ads  ");
                try {
                    if (interstitialAd != null)
                        interstitialAd.show(activity);
                    // The callback is attached to the ad that was read from the loader before this
                    // click. Dismissing the ad sets the skip flag and asks the loader for the next
                    // ad.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            AdShownFlag.shown = true;

                            loader.loadAd(activity);

                        }

                        // A failed show leaves AdShownFlag.shown false, so the next click tries an
                        // ad again.
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                        }
                    });

                } catch (Exception e) {
                    // Exceptions from showing the ad are printed and otherwise ignored.
                    e.printStackTrace();
                }
            }
        }
    }
}
