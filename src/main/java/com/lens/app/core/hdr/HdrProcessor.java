/*
 * Fuses a bracketed burst one row at a time. For each row, merge reads that row of every shot into
 * a reused buffer, computes each output pixel as a weighted mean of the shots' colours, and writes
 * the row into the result. Besides the bitmaps, only shots.size() plus one rows of ints are held,
 * whatever the height.
 */
package com.lens.app.core.hdr;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

/**
 * Merges a bracketed burst (darker, base and brighter shots of the same scene) into one photo:
 * each pixel is the average of the shots, weighted by how close each one is to mid-grey there.
 */
public class HdrProcessor {
    public final Context context;

    public HdrProcessor(Context context) {
        this.context = context;
    }

    /**
     * All bitmaps must have the size of the first; the result is a new bitmap of that size.
     */
    public Bitmap merge(List<Bitmap> shots) {
        // The list must not be empty: the size comes from the first shot, and get(0) throws on an
        // empty list.
        int width = shots.get(0).getWidth();
        int height = shots.get(0).getHeight();
        int[][] rows = new int[shots.size()][width];
        int[] out = new int[width];
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int i = 0; i < shots.size(); i++) {
                shots.get(i).getPixels(rows[i], 0, width, 0, y, width, 1);
            }
            for (int x = 0; x < width; x++) {
                double r = 0, g = 0, b = 0, total = 0;
                for (int[] row : rows) {
                    int c = row[x];
                    int cr = (c >> 16) & 0xff, cg = (c >> 8) & 0xff, cb = c & 0xff;
                    double luma = (0.299 * cr + 0.587 * cg + 0.114 * cb) / 255.0 - 0.5;
                    // Gaussian well-exposedness, sigma 0.2: mid-grey weighs 1, black or white 0.04.
                    double weight = Math.exp(-luma * luma / 0.08) + 1e-6;
                    // Worked through for one pixel: a shot at grey 128 weighs about 1 and one at
                    // grey 250 (luma offset 0.48) about 0.056, so the mean is (128 + 0.056 × 250)
                    // / 1.056 ≈ 134. The 1e-6 keeps total above zero, so the division works even
                    // where every shot is black or white.
                    r += weight * cr;
                    g += weight * cg;
                    b += weight * cb;
                    total += weight;
                }
                // Each channel is a weighted mean of values from 0 to 255, so it stays in that
                // range and fits its byte; alpha is always set opaque.
                out[x] = 0xff000000 | ((int) Math.round(r / total) << 16) | ((int) Math.round(g / total) << 8)
                        | (int) Math.round(b / total);
            }
            result.setPixels(out, 0, width, 0, y, width, 1);
        }
        return result;
    }
}
