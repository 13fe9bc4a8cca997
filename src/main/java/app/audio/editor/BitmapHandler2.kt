/*
 * Inserts each message's Bitmap (obj) into the host fragment's bitmaps list at index arg1, and
 * drops messages while that list is null.
 */
package app.audio.editor

import android.graphics.Bitmap
import android.os.Handler
import android.os.Message

class BitmapHandler2(val hostFragment: HostFragment) : Handler() {
    override fun handleMessage(msg: Message) {
        val bitmaps = hostFragment.bitmaps
        if (bitmaps != null) {
            val position: Int = msg.arg1
            val frameBimtap: Bitmap = msg.obj as Bitmap
            bitmaps.add(position, frameBimtap)
        }
    }
}
