/*
 * Inserts each message's Bitmap into BackgroundFragment.bitmaps at index arg1, between 0 and the
 * list size; skipped while the list is null.
 */
package app.audio.editor

import android.graphics.Bitmap
import android.os.Handler
import android.os.Message

class BubbleBitmapHandler(private val bubbleTextFragment: BackgroundFragment) : Handler() {

    override fun handleMessage(msg: Message) {
        if (bubbleTextFragment.bitmaps != null){
            bubbleTextFragment.bitmaps!!.add(msg.arg1, msg.obj as Bitmap)
        }
    }
}
