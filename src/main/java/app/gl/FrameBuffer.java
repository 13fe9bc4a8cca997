package app.gl;

import android.opengl.GLES20;

import app.gl.filter.FrameBufferObject;

/**
 * An offscreen frame the filter lists draw into: a framebuffer with an RGBA texture of the frame
 * size (textureId).
 */
public class FrameBuffer {

    public int framebufferId;
    public int textureId;
    public int width;
    public int height;

    /** Makes the framebuffer and its texture at this size; a size already set up is kept. */
    public void setup(int width, int height) {
        if (this.width == width && this.height == height && framebufferId != 0) {
            return;
        }
        release();
        FrameBufferObject fbo = new FrameBufferObject().create(width, height);
        this.framebufferId = fbo.framebuffer;
        this.textureId = fbo.texture;
        this.width = width;
        this.height = height;
    }

    /** Later draws go into this frame. */
    public void enable() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
    }

    public void applyViewport(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    public void release() {
        if (framebufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        framebufferId = 0;
        textureId = 0;
        width = 0;
        height = 0;
    }
}
