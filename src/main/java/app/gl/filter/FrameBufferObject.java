/*
 * Creates an offscreen render target. create allocates a w by h RGBA texture with linear filtering
 * and edge clamping, and attaches it as color attachment 0 of a new framebuffer. It stores both
 * ids for bind, unbind and later deletion. Drawing between bind and unbind lands in the texture,
 * which a later pass can sample. create returns this so it can be chained onto the constructor.
 */
package app.gl.filter;

import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL10;

public class FrameBufferObject {

    public int framebuffer;

    public int texture;

    public FrameBufferObject create(int w, int h) {
        int[] framebuffers = new int[1];
        int[] textures = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        // Null data reserves storage without uploading pixels, so the contents are undefined until
        // something renders into them.
        GLES20.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GL10.GL_TEXTURE_2D, textures[0], 0);

        // Resetting both bindings to 0 means create leaves no texture or framebuffer bound for the
        // drawing that follows.
        GLES20.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        framebuffer = framebuffers[0];
        texture = textures[0];
        return this;
    }

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
