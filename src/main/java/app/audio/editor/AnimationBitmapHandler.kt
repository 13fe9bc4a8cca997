/*
 * Inserts each message's Bitmap into the fragment's thumbBitmaps at index arg1, which must lie
 * between 0 and the list size.
 */
package app.audio.editor

import android.graphics.Bitmap
import android.os.Handler
import android.os.Message

class AnimationBitmapHandler internal constructor(private val animationFragment: AnimationFragment) : Handler() {

    override fun handleMessage(msg: Message) {
        if (animationFragment.thumbBitmaps != null) {
            animationFragment.thumbBitmaps!!.add(msg.arg1, msg.obj as Bitmap)
        }
    }
}
