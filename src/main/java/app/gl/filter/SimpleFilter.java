/*
 * Draws an input texture on the quad through an OesFilter program. draw clears the target,
 * activates the program and resets transformMatrix to identity. It then binds the attributes,
 * passes the matrix as stMatrix, binds the texture on unit 0 and draws over the viewport. Because
 * draw resets the matrix every time, values written into transformMatrix before draw have no
 * effect on the output.
 */
package app.gl.filter;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.camera.capture.filter.OesFilter;
import app.camera.listeners.Analytics;

import com.camera.function.main.p009ui.CameraApplication;

public class SimpleFilter extends GlRenderer {

    public OesFilter program;

    public float[] transformMatrix;

    public SimpleFilter(Context context) {
        CameraApplication instance = CameraApplication.instance;
        transformMatrix = new float[16];
        program = new OesFilter(context);
    }

    @Override
    public void init() {
        program.initLocations();
    }

    @Override
    public void draw(int texture) {
        clear();
        program.useProgram();
        Matrix.setIdentityM(transformMatrix, 0);
        attribs.bindTexCoord(program.texCoordLocation);
        attribs.bindPosition(program.positionLocation);
        GLES20.glUniformMatrix4fv(program.stMatrixLocation, 1, false, transformMatrix, 0);
        Analytics.bindTextureUnit(texture, GLES20.GL_TEXTURE0, program.textureLocation, 0);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        attribs.draw();
    }

    /**
     * Only records the viewport size; no buffers depend on it.
     */
    @Override
    public void setSize(int width, int height) {
        this.viewportWidth = width;
        this.viewportHeight = height;
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void destroy() {
        GLES20.glDeleteProgram(program.programId);
    }
}
