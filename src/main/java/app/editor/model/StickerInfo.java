/*
 * Both lists start empty rather than null, so a caller can add frame paths and bitmaps straight
 * away.
 */
package app.editor.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker of the picker: the files of its frames (one for a still sticker, several for an
 * animated one) and their decoded bitmaps, in order.
 */
public class StickerInfo {
    public List<String> paths = new ArrayList<>();
    public List<Bitmap> bitmaps = new ArrayList<>();
}
