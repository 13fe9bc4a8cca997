/*
 * Shows a chooser dialog from the home screen that starts either audio recording or screen
 * recording, and may then show an interstitial ad. onClick ignores taps that come too soon after
 * the activity's last action and logs an analytics event. It then inflates the dialog, wires the
 * two option rows, sizes and shows the window, and records the time. Both option handlers share
 * AdShownFlag. When the flag is set, the launch skips the ad and clears the flag. Otherwise an ad
 * is attempted, and its dismissal callback sets the flag again and asks the loader for the next
 * ad.
 */
package app.editor.callbacks

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import app.ads.loader.AdShownFlag
import app.ads.loader.AdUnitIds
import app.ads.loader.InterstitialLoader
import app.helper.ViewStringHelper
import app.network.NetworkUtils
import com.umeng.analytics.MobclickAgent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.pribelio.xvideostudio.vitavideoeditor.MainActivity
import com.pribelio.xvideostudio.vitavideoeditor.R
import com.pribelio.xvideostudio.vitavideoeditor.record.AudioRecordActivity
import com.pribelio.xvideostudio.vitavideoeditor.screenrecord.ScreenRecordActivity
import com.pribelio.xvideostudio.vitavideoeditor.screenrecord.ScreenRecordActivityByQ
import kotlin.math.roundToInt
import app.util.common.dpToPx

/**
 * 首页录屏按钮点击监听.
 */
class HomeRecordClickListener(val activity: MainActivity): View.OnClickListener {

    override fun onClick(v: View?) {
        // Debounce: lastActionTimeMillis is stamped at the end of this method, so a second tap
        // arriving 900 ms after the first returns here before another dialog is built, while one
        // at 1001 ms gets through.
        if ((System.currentTimeMillis() - activity.lastActionTimeMillis) <= 1000L) return
        MobclickAgent.onEvent(activity, "homepage_click_screen_record")

        val dialogView = View.inflate(activity, R.layout.dialog_record, null)
        val audioDialog = dialogView.findViewById<View>(R.id.audio_record) as LinearLayout

        val screenRecordDialog = dialogView.findViewById<View>(R.id.screen_record) as LinearLayout
        val dialog = Dialog(activity)
        dialog.setContentView(dialogView)
        // The transparent window background leaves only the inflated layout visible instead of the
        // default dialog frame.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // getIdentifier returns 0 when the platform has no such id; findViewById then gives null
        // and the safe call skips the recoloring.
        val dividerId =
            activity.resources.getIdentifier("android:id/titleDivider", null, null)
        val divider = dialog.findViewById<View>(dividerId)
        divider?.setBackgroundColor(Color.TRANSPARENT)
        // The dialog is dismissed before anything else, so it is gone whichever branch runs.
        audioDialog.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                // 插屏广告刚展示过时, 本次不再展示
                if (AdShownFlag.shown) {
                    AdShownFlag.shown = false
                    val intent =
                        Intent(activity, AudioRecordActivity::class.java)
                    // resolveActivity guards startActivity, which would throw
                    // ActivityNotFoundException if no component matched the intent.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    val resolveInfo = activity.packageManager.resolveActivity(intent, 0)
                    if (resolveInfo != null) {
                        activity.startActivity(intent)
                        // Applies the custom enter animation to the screen just started, with 0
                        // meaning no exit animation for this one.
                        activity.overridePendingTransition(R.anim.activity_in, 0)
                    }
                } else {
                    // The recording screen is started before any ad attempt, so the launch never
                    // waits on the ad or depends on it.
                    val intent =
                        Intent(activity, AudioRecordActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    val resolveInfo = activity.packageManager.resolveActivity(intent, 0)
                    if (resolveInfo != null) {
                        activity.startActivity(intent)
                        activity.overridePendingTransition(R.anim.activity_in, 0)
                    }

                    val interstitialLoader = InterstitialLoader.getInstance()
                    val mInterstitialAd = interstitialLoader.interstitialAd
                    // With no network or an empty unit id, no ad is tried and the flag stays
                    // false, so the next choice tries again.
                    if (NetworkUtils.isNetworkAvailable(activity) && AdUnitIds.interstitialAdUnitId.isNotEmpty()) {
                        // Passes the unit id to ViewStringHelper with the "Ad1 " and "ads  "
                        // labels before the ad is shown.
                        ViewStringHelper.logAppendedError(ViewStringHelper.newBuilderFrom("Ad1 "), AdUnitIds.interstitialAdUnitId, "ads  ")
                        try {
                            mInterstitialAd?.show(activity)
                            // On dismissal the flag is set so the next launch skips the ad, and a
                            // new ad is requested. A failure to show leaves the flag unchanged.
                            mInterstitialAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                override fun onAdDismissedFullScreenContent() {
                                    AdShownFlag.shown = true
                                    interstitialLoader.loadAd(activity)
                                }

                                override fun onAdFailedToShowFullScreenContent(error: AdError) {}
                            })
                        } catch (ex: Exception) {
                            // Exceptions from showing the ad or setting its callback are printed
                            // and dropped; the recording screen has already been launched.
                            ex.printStackTrace()
                        }
                    }
                }
            }
        })
        // Screen option: ScreenRecordActivityByQ is used on Android 10 (Q) and above, and
        // ScreenRecordActivity below it.
        screenRecordDialog.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                if (AdShownFlag.shown) {
                    AdShownFlag.shown = false
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val intent =
                            Intent(activity, ScreenRecordActivityByQ::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        val resolveInfo = activity.packageManager.resolveActivity(intent, 0)
                        if (resolveInfo != null) {
                            activity.startActivity(intent)
                            activity.overridePendingTransition(R.anim.activity_in, 0)
                        }
                    } else {
                        val intent =
                            Intent(activity, ScreenRecordActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        val resolveInfo = activity.packageManager.resolveActivity(intent, 0)
                        if (resolveInfo != null) {
                            activity.startActivity(intent)
                            activity.overridePendingTransition(R.anim.activity_in, 0)
                        }
                    }
                } else {
                    // In this branch only the pre-Q path attempts an ad. On Q and above the screen
                    // starts and the flag stays false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val intent =
                            Intent(activity, ScreenRecordActivityByQ::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        val resolveInfo = activity.packageManager.resolveActivity(intent, 0)
                        if (resolveInfo != null) {
                            activity.startActivity(intent)
                            activity.overridePendingTransition(R.anim.activity_in, 0)
                        }
                    } else {
                        val intent =
                            Intent(activity, ScreenRecordActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        val resolveInfo = activity.packageManager.resolveActivity(intent, 0)
                        if (resolveInfo != null) {
                            activity.startActivity(intent)
                            activity.overridePendingTransition(R.anim.activity_in, 0)
                        }
                        // Same ad sequence as the audio option: the network and unit id check,
                        // show, then a dismissal callback that sets the flag and reloads.
                        val interstitialLoader = InterstitialLoader.getInstance()
                        val mInterstitialAd = interstitialLoader.interstitialAd
                        if (NetworkUtils.isNetworkAvailable(activity) && AdUnitIds.interstitialAdUnitId.isNotEmpty()) {
                            ViewStringHelper.logAppendedError(ViewStringHelper.newBuilderFrom("Ad1 "), AdUnitIds.interstitialAdUnitId, "ads  ")
                            try {
                                mInterstitialAd?.show(activity)
                                mInterstitialAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                    override fun onAdDismissedFullScreenContent() {
                                        AdShownFlag.shown = true
                                        interstitialLoader.loadAd(activity)
                                    }

                                    override fun onAdFailedToShowFullScreenContent(error: AdError) {}
                                })
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                    }
                }
            }
        })
        try {
            dialog.show()
            // Window attributes are changed after show(). 330 dp is converted to pixels and
            // rounded; for example, at density 3.0 the width becomes 990 px. Height wraps the
            // content and the window is centred vertically.
            val dialogWindow = dialog.window!!
            val lp = dialogWindow.attributes
            lp.width = (activity.dpToPx(330f)).roundToInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER_VERTICAL
            dialog.setCancelable(true)
            // The back key cancels the dialog, but touches outside it do not.
            dialog.setCanceledOnTouchOutside(false)
            dialogWindow.attributes = lp
        } catch (e: Exception) {
        }
        // The timestamp is written even when show() threw, so the one-second guard at the top
        // still applies to the next tap.
        activity.lastActionTimeMillis = System.currentTimeMillis()
    }
}
