/*
 * Closes a dialog and its activity on a click, then may show a loaded interstitial ad. The click
 * listener reads and clears the shared AdShownFlag. If the flag was set, it only closes. Otherwise
 * it also tries to show the ad and attaches ExitAdListener, which sets the flag again when the ad
 * is dismissed and reloads through the same loader.
 */
package com.pribelio.xvideostudio.vitavideoeditor

import android.app.Activity
import android.app.Dialog
import android.util.Log
import android.view.View
import app.network.NetworkUtils
import app.ads.loader.AdShownFlag
import app.ads.loader.AdUnitIds
import app.ads.loader.InterstitialLoader
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class SharedState {

    inner class ExitDialogClickListener(
        val dialog: Dialog,
        val activity: Activity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // A true flag means an ad was dismissed after an earlier click, so this click skips
            // the ad and resets the flag.
            if (AdShownFlag.shown) {
                AdShownFlag.shown = false
                dialog.dismiss()
                activity.finish()
                activity.overridePendingTransition(0, R.anim.activity_out)
            } else {
                dialog.dismiss()
                activity.finish()
                activity.overridePendingTransition(0, R.anim.activity_out)
                //判断是否显示广告
                var isshowad = AdUnitIds.adUnitIdPrimary
                // Only the exact string "1" enables the ad path.
                if (isshowad == "1") {
                    val loader = InterstitialLoader.getInstance()
                    val ad = loader.interstitialAd

                    // With no network or an empty unit id, the method returns with the activity
                    // already finished.
                    if (!NetworkUtils.isNetworkAvailable(activity!!) || AdUnitIds.interstitialAdUnitId
                            .isEmpty()
                    ) {
                        return
                    } else {
                        Log.e("ads  ", "Ad1 " + AdUnitIds.interstitialAdUnitId)
                    }

                    try {
                        if (ad != null) {
                            ad!!.show(activity)
                        }
                        // Any exception from showing or attaching the callback is caught and
                        // printed below.
                        ad!!.setFullScreenContentCallback(ExitAdListener(loader))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        inner class ExitAdListener(val adListener: InterstitialLoader) : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                AdShownFlag.shown = true
                // The activity passed here has already been finished.
                adListener.loadAd(activity)
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
            }
        }
    }

}
