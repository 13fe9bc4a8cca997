/*
 * Makes a softened copy of a bitmap. scale() resizes the source by factor and copies it into a
 * mutable ARGB_8888 bitmap. It then runs blur twice, once along rows and once along columns, which
 * gives a two-pass box blur. The source is never changed, and each call returns a new bitmap.
 */
package app.util.image;

import android.graphics.Bitmap;

/**
 * A soft copy of a bitmap: scaled down by the factor, then blurred.
 */
public class BitmapScaler {
    public final Bitmap source;
    public final float factor;

    public BitmapScaler(Bitmap source, float factor) {
        this.source = source;
        this.factor = factor;
    }

    /** The scaled copy, box-blurred across and down by the radius in its own pixels. */
    public Bitmap scale(int radius) {
        // Example: a 100-pixel side with factor 0.004 rounds to 0, so the floor of 1 still gives a
        // valid bitmap size.
        int width = Math.max(1, Math.round(source.getWidth() * factor));
        int height = Math.max(1, Math.round(source.getHeight() * factor));
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        // Rows go first, from pixels into out, then columns go from out back into pixels, so
        // pixels ends up holding the blurred result.
        blur(pixels, out, width, height, radius, 1, width);
        blur(out, pixels, height, width, radius, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Averages each pixel with radius neighbours on either side along lines of the given step. */
    private static void blur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only the pixels inside it, so
                // edge pixels average fewer neighbours. With radius 1, a pixel mid-row averages 3
                // pixels and the first pixel averages 2.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each channel is averaged on its own with integer division, which rounds down,
                // then packed back in ARGB order.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
