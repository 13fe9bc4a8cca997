package app.anim2;

import android.graphics.Bitmap;

/**
 * Supplies the bitmap for an image asset on request.
 */
public interface BitmapProvider {
    Bitmap loadBitmap(ImageAsset asset);
}
