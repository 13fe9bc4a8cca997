/*
 * Sends the local broadcast restore_art_filter_status through the fragment's activity. If that
 * throws, for example when the fragment is detached and the null activity fails the cast, it
 * passes the same action and an application-level LocalBroadcastManager to
 * ViewStringHelper.sendActionIntent.
 */
package app.audio.editor

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.helper.ViewStringHelper
import com.camera.function.main.p009ui.CameraApplication

class RestoreArtFilterTask(val artFxFragment: ArtFxFragment) : Runnable {

    override fun run() {
        try {
            LocalBroadcastManager.getInstance(artFxFragment.activity as FragmentActivity)
                .sendBroadcast(Intent("restore_art_filter_status"))
        } catch (e: Exception) {
            ViewStringHelper.sendActionIntent("restore_art_filter_status", LocalBroadcastManager.getInstance(
                CameraApplication.instance
            ))
        }
    }
}
