/*
 * On a message whose what is 0, appends the VideoEditInfo carried in msg.obj to the owner's
 * trimAdapter, if that adapter is set.
 */
package app.audio.editor

import android.os.Handler
import android.os.Message
import app.model.VideoEditInfo

class TransitionHandler(val _owner: RemoveBgFragment) : Handler() {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            0 -> {
                val editInfo = msg.obj as VideoEditInfo
                _owner.trimAdapter?.addClip(editInfo)
            }
        }
    }

}
