/*
 * Renders an external OES texture onto a full-screen quad through an OesProgramFilter, passing
 * transformMatrix as the stMatrix uniform. init creates and configures the GL texture for
 * outputTexture only once; its initialized flag makes repeated init calls reuse it. draw binds the
 * texture id it is given as an external texture on unit 0, but skips the bind for id 0. effects
 * keeps extra passes in the order addEffect inserts them.
 */
package app.gl.filter;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.camera.capture.filter.OesProgramFilter;
import app.camera.capture.texture.OesTexture;
import app.camera.listeners.Analytics;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class OesTextureFilter extends GlRenderer {

    public static final float[] VERTICES = new float[]{
            -1f, +1f, 0,
            -1f, -1f, 0,
            +1f, +1f, 0,
            +1f, -1f, 0};

    public OesProgramFilter program;

    public OesTexture outputTexture;

    public float[] transformMatrix = new float[16];

    /** Passes the camera's frames take before the filters, in order (the reduction's blur). */
    public final List<GlRenderer> effects = new ArrayList<>();

    /**
     * index follows List.add: any value from 0 to size is valid and shifts later effects back; any
     * other value throws IndexOutOfBoundsException.
     */
    public void addEffect(GlRenderer effect, int index) {
        effects.add(index, effect);
    }

    public OesTextureFilter(Context context) {
        attribs.vertexBuffer = Analytics.toFloatBuffer(VERTICES, 0);
        program = new OesProgramFilter(context);
        outputTexture = new OesTexture();
        Matrix.setIdentityM(transformMatrix, 0);
    }

    @Override
    public void init() {
        program.initLocations();
        OesTexture texture = this.outputTexture;
        // The flag stops a second init from generating another texture and losing the id of the
        // first.
        if (!texture.initialized) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            texture.textureId = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture.textureId);
            Analytics.clearGlErrors();
            // Minification uses nearest sampling and magnification uses linear sampling, with no
            // mipmaps.
            GLES20.glTexParameterf(
                    GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GL10.GL_TEXTURE_MIN_FILTER,
                    GL10.GL_NEAREST);
            GLES20.glTexParameterf(
                    GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GL10.GL_TEXTURE_MAG_FILTER,
                    GL10.GL_LINEAR);
            texture.initialized = true;
        }
    }

    @Override
    public void draw(int texture) {
        // Only the base clear runs, so the target is cleared to opaque black before the quad is
        // drawn.
        super.clear();
        program.useProgram();
        attribs.bindTexCoord(program.texCoordLocation);
        attribs.bindPosition(program.positionLocation);
        GLES20.glUniformMatrix4fv(program.stMatrixLocation, 1, false, transformMatrix, 0);
        int location = program.textureLocation;
        // For id 0, nothing new is bound, and unit 0 keeps whichever external texture was last
        // bound to it.
        if (texture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
            GLES20.glUniform1i(location, 0);
        }
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        attribs.draw();
    }

    @Override
    public void destroy() {
        GLES20.glDeleteProgram(program.programId);
        // Also deletes the texture that init generated for outputTexture.
        GLES20.glDeleteTextures(1, new int[]{outputTexture.textureId}, 0);
    }
}
