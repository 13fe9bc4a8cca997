/*
 * A one-pass 2D texture filter. It builds a TextureFilter from the shared simple vertex shader and
 * the given fragment shader. init resolves the program locations that draw needs. draw clears the
 * target, activates the program and binds the quad attributes through clear, puts the input on
 * texture unit 0, sets the viewport and draws the quad.
 */
package app.gl.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.camera.capture.filter.TextureFilter;
import app.camera.listeners.Analytics;

public class BaseFilter extends GlRenderer {

    public TextureFilter program;

    public BaseFilter(Context context, String fragmentShaderName) {
        program = new TextureFilter(context, "filter/vsh/base/simple.glsl", fragmentShaderName);
    }

    @Override
    public void init() {
        program.initLocations();
    }

    @Override
    public void draw(int texture) {
        clear();
        Analytics.bindTextureUnit(texture, GLES20.GL_TEXTURE0, program.textureLocation, 0);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        attribs.draw();
    }

    @Override
    public void clear() {
        // Overriding clear to also activate the program and bind attributes means subclasses that
        // call clear get a ready program.
        super.clear();
        program.useProgram();
        attribs.bindTexCoord(program.texCoordLocation);
        attribs.bindPosition(program.positionLocation);
    }

    @Override
    public void destroy() {
        GLES20.glDeleteProgram(program.programId);
    }
}
