/*
 * Adds each VideoEditInfo sent with what 0 to the fragment's effect adapter; other message codes
 * are ignored.
 */
package app.audio.editor

import android.os.Handler
import android.os.Message
import app.model.VideoEditInfo

class ArtFxHandler(private val fragment: ArtFxFragment) : Handler() {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            0 -> {
                val info = msg.obj as VideoEditInfo
                fragment.adapter?.addEffect(info)
            }
        }
    }
}
