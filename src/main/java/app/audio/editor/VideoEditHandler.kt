/*
 * Delivers thumbnails to a StickerEditFragment on this handler's looper: a message with what 0
 * carries a VideoEditInfo, which goes to thumbAdapter via addClip.
 */
package app.audio.editor

import android.os.Handler
import android.os.Message
import app.model.VideoEditInfo

internal class VideoEditHandler(private val editor: StickerEditFragment) : Handler() {
    override fun handleMessage(msg: Message) {
        if (msg.what == 0) {
            val videoEditInfo = msg.obj as VideoEditInfo
            if (editor.thumbAdapter != null) {
                val thumbnailAdapter = editor.thumbAdapter
                thumbnailAdapter?.addClip(videoEditInfo)
            }
        }
    }
}
