/*
 * Uploads a bitmap as a 2D texture in the current GL context, either creating a texture or
 * refilling an existing one.
 */
package com.lens.app.core.vision.effect.program.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/** Puts a bitmap into a GL texture on the calling GL thread. */
public class BitmapTextureLoader {

    /**
     * Loads the bitmap into texture usedTexId, or into a new linear, edge-clamped texture when
     * usedTexId is -1; recycles the bitmap when asked. Returns the texture id.
     */
    public static int loadTexture(Bitmap bitmap, int usedTexId, boolean recycle) {
        int[] textures = new int[1];
        // -1 marks no texture yet: a new one is generated, bound, given its sampling and wrap
        // settings, and filled at the bitmap's size.
        if (usedTexId == -1) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            // An existing texture keeps its size and settings; the bitmap is copied in from the
            // corner (0, 0), so it must fit inside that texture.
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            textures[0] = usedTexId;
        }
        if (recycle) {
            // Done after the upload, which has already copied the pixels into the texture.
            bitmap.recycle();
        }
        return textures[0];
    }
}
