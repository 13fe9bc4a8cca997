/*
 * Delivers frames to the audio panel: message 0 carries a VideoEditInfo, whose time is logged and
 * which is appended to audioProgressAdapter if present; other messages are ignored.
 */
package app.audio.editor

import android.os.Handler
import android.os.Message
import android.util.Log
import app.model.VideoEditInfo

class VideoInfoHandler(private val owner: AudioEditFragment) : Handler() {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            0 -> {
                val info: VideoEditInfo = msg.obj as VideoEditInfo
                Log.d(owner.logTag, "info.gettime = " + info.time)
                owner.audioProgressAdapter?.addClip(info)
            }
            else -> {
            }
        }
    }
}
