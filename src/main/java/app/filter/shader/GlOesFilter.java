/*
 * Draws a decoder's external texture. drawOes passes the OES target to drawWith, which builds the
 * program on first use and feeds the quad as GlFilter.draw does. It then loads the caller's vertex
 * and texture matrices and the alpha, sets the viewport to width by height and draws. Unlike
 * GlFilter.draw, it takes its matrices per call instead of mvpMatrix and calls neither
 * bindTextures nor applyUniforms.
 */
package app.filter.shader;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/** Copies a decoder's external (OES) texture into the frame bound now, through its transform. */
public class GlOesFilter extends GlFilter {

    /**
     * uSTMatrix maps each corner's s, t before interpolation, so it can crop, flip or rotate the
     * sampled region.
     */
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uSTMatrix;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /**
     * The extension line must come first, because samplerExternalOES is what lets texture2D read
     * an external texture. The alpha uniform scales only the output alpha.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "uniform float alpha;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(sTexture, vTextureCoord);\n" +
            "    gl_FragColor = vec4(color.rgb, color.a * alpha);\n" +
            "}\n";

    public GlOesFilter(Context context) {
        super(context, VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /** Draws texture with the vertex transform mvp and the texture transform texMatrix. */
    public void drawOes(int texture, float[] mvp, float[] texMatrix, float alpha) {
        drawWith(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture, mvp, texMatrix, alpha);
    }

    /**
     * mvp and texMatrix must each hold 16 column-major floats from index 0, since
     * glUniformMatrix4fv reads them with transpose false.
     */
    public void drawWith(int target, int texture, float[] mvp, float[] texMatrix, float alpha) {
        if (program == 0) {
            setup();
        }
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int textureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(textureCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(textureCoord);
        GLES20.glUniformMatrix4fv(getUniformLocation("uMVPMatrix"), 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(getUniformLocation("uSTMatrix"), 1, false, texMatrix, 0);
        GLES20.glUniform1f(getUniformLocation("alpha"), alpha);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(getUniformLocation("sTexture"), 0);
        // The viewport is width by height from setSize or setFrameSize; both stay 0 until one of
        // them runs.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(textureCoord);
        GLES20.glBindTexture(target, 0);
    }
}
