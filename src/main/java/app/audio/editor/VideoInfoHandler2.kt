/*
 * Appends thumbnails to a MultiTrackEditFragment's thumbnailAdapter on this handler's looper;
 * messages other than what 0 are ignored. Each VideoEditInfo goes into thumbs, and its bitmap into
 * bitmaps, so the two lists advance together.
 */
package app.audio.editor

import android.os.Handler
import android.os.Message
import app.model.VideoEditInfo

class VideoInfoHandler2(private val editor: MultiTrackEditFragment) : Handler() {

    override fun handleMessage(msg: Message) {
        if (msg.what == 0) {
            val videoEditInfo = msg.obj as VideoEditInfo
            try {
                if (editor.thumbnailAdapter != null) {
                    val thumbnailAdapter = editor.thumbnailAdapter
                    thumbnailAdapter!!.thumbs.add(videoEditInfo)
                    thumbnailAdapter.bitmaps.add(videoEditInfo.bitmap)
                    // Notifies the last position, the item just added: after the third add,
                    // position 2.
                    thumbnailAdapter.notifyItemInserted(thumbnailAdapter.thumbs.size - 1)
                }
            } catch (e: Exception) {
            }
            return
        }
    }

}
