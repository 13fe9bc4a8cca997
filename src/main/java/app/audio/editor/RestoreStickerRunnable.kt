/*
 * Broadcasts restore_sticker_view locally, then copies the progress view's headPosition into
 * lastHeadPosition. If the first attempt throws, for example when the fragment has no activity,
 * the broadcast goes through the application's LocalBroadcastManager instead and the position is
 * still copied.
 */
package app.audio.editor

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.helper.ViewStringHelper
import com.camera.function.main.p009ui.CameraApplication

class RestoreStickerRunnable(private val mEditFragment: StickerEditFragment) : Runnable {
    override fun run() {
        try {
            LocalBroadcastManager.getInstance(mEditFragment.activity as FragmentActivity).sendBroadcast(Intent("restore_sticker_view"))
            mEditFragment.progressRecyclerView.lastHeadPosition = mEditFragment.progressRecyclerView.headPosition
        } catch (e: Exception) {
            ViewStringHelper.sendActionIntent("restore_sticker_view", LocalBroadcastManager.getInstance(CameraApplication.instance))
            mEditFragment.progressRecyclerView.lastHeadPosition = mEditFragment.progressRecyclerView.headPosition
        }

    }
}
