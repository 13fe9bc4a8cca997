/*
 * Runnable that broadcasts the "restore_fx_filter_status" action locally, first through the
 * fragment's host activity and, if that throws, through the application's LocalBroadcastManager.
 */
package app.audio.editor

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.helper.ViewStringHelper
import com.camera.function.main.p009ui.CameraApplication

/**
 * 通知恢复滤镜效果状态的任务。
 * 通过所在Activity的本地广播发送 "restore_fx_filter_status"；
 * 若失败，则改用应用级的本地广播管理器发送。
 */
internal class FxFilterRestoreTask(val fragment: FxFragment) : Runnable {

    override fun run() {
        try {
            // The cast throws if the fragment has no activity (null) or the host is not a
            // FragmentActivity, which routes control to the fallback below.
            val hostActivity = fragment.activity as FragmentActivity
            LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(Intent("restore_fx_filter_status"))
        } catch (e: Exception) {
            ViewStringHelper.sendActionIntent(
                "restore_fx_filter_status",
                LocalBroadcastManager.getInstance(CameraApplication.instance)
            )
        }
    }
}
