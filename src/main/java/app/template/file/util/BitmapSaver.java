/*
 * Passes straight to utilcode's ImageUtils.save and returns its success flag, adding no checks of
 * its own.
 */
package app.template.file.util;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;

/**
 * Saves a bitmap to a file path in the given format.
 */
public final class BitmapSaver {

    public static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        return ImageUtils.save(bitmap, path, format);
    }
}
