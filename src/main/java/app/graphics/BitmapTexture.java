/*
 * Owns a bitmap reference: release() recycles it only when it is recyclable, then always drops the
 * reference, so a second release does nothing.
 */
package app.graphics;

import android.graphics.Bitmap;

/**
 * A bitmap that frames draw; a recyclable one is recycled when released.
 */
public class BitmapTexture {
    public Bitmap bitmap;
    public boolean recyclable = true;

    public BitmapTexture(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void release() {
        if (recyclable && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
