/*
 * Delivers generated thumbnails on its looper's thread: message 0 carries a VideoEditInfo that is
 * appended to the fragment's adapter, and all other messages are ignored.
 */
package app.audio.editor

import android.os.Handler
import android.os.Message
import app.model.VideoEditInfo

class FxThumbHandler(private val owner: FxFragment) : Handler() {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            0 -> {
                val info: VideoEditInfo = msg.obj as VideoEditInfo
                owner.adapter?.addEffect(info)
            }
            else -> {
            }
        }
    }
}
