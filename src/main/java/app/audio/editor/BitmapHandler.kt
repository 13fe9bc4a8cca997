/*
 * Inserts each message's Bitmap into BubbleTextFragment's bitmaps at index arg1, and skips it
 * while that list is null.
 */
package app.audio.editor

import android.graphics.Bitmap
import android.os.Handler
import android.os.Message

class BitmapHandler(private val fragment: BubbleTextFragment) : Handler() {
    override fun handleMessage(msg: Message) {
        fragment.bitmaps?.add(msg.arg1, msg.obj as Bitmap)
    }
}
