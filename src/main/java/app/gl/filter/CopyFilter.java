/*
 * Copies an input texture onto a full-screen quad through an OesFilter program, passing
 * transformMatrix (identity until a caller changes it) as the stMatrix uniform. Its own VERTICES
 * replace the quad's vertex buffer. Unlike BaseFilter, draw does not clear the target first.
 */
package app.gl.filter;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.camera.capture.filter.OesFilter;
import app.camera.listeners.Analytics;

public class CopyFilter extends GlRenderer {

    /**
     * Corners given as x, y, z: top-left, bottom-left, top-right, bottom-right, spanning clip
     * space from -1 to +1.
     */
    public static final float[] VERTICES = new float[]{
            -1f, +1f, 0,
            -1f, -1f, 0,
            +1f, +1f, 0,
            +1f, -1f, 0};

    public OesFilter program;

    public float[] transformMatrix = new float[16];

    public CopyFilter(Context context) {
        attribs.vertexBuffer = Analytics.toFloatBuffer(VERTICES, 0);
        program = new OesFilter(context);
        Matrix.setIdentityM(transformMatrix, 0);
    }

    @Override
    public void init() {
        program.initLocations();
    }

    @Override
    public void draw(int texture) {
        program.useProgram();
        attribs.bindTexCoord(program.texCoordLocation);
        attribs.bindPosition(program.positionLocation);
        GLES20.glUniformMatrix4fv(program.stMatrixLocation, 1, false, transformMatrix, 0);
        Analytics.bindTextureUnit(texture, GLES20.GL_TEXTURE0, program.textureLocation, 0);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        attribs.draw();
    }

    @Override
    public void destroy() {
        GLES20.glDeleteProgram(program.programId);
    }
}
