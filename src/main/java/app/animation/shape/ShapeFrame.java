/*
 * Holds the GL texture, transform and crop that a shape draws with. The transform starts as
 * identity and the crop as the whole texture; update reports whether a texture id is set.
 */
package app.animation.shape;

import android.graphics.RectF;
import android.opengl.Matrix;

import app.graphics.DrawCanvas;

/**
 * The picture a shape draws through its filters: a GL texture (its id, 0 while there is none),
 * the texture's transform and the part of it shown (cropRect, in texture coordinates).
 */
public class ShapeFrame {
    public final Texture texture = new Texture();
    public final float[] transformMatrix = new float[16];
    public final RectF cropRect = new RectF(0f, 0f, 1f, 1f);

    public ShapeFrame() {
        Matrix.setIdentityM(transformMatrix, 0);
    }

    /** True while the picture's texture is there to draw. */
    public boolean update(DrawCanvas canvas) {
        // The canvas is not used; only a non-zero texture id counts.
        return texture.id != 0;
    }

    public static class Texture {
        public int id;
    }
}
