/*
 * Draws a texture clipped to the strip between two lines, into a chosen rect of the output, with
 * optional alpha blending. draw() stores the call's progress, matrix and crop, then sets the
 * viewport and the blend state before the base draw runs. applyUniforms supplies the matrix, the
 * crop and the line values to the shaders.
 */
package app.gl2;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.filter.shader.GlFilter;

/**
 * Draws a texture only between two parallel lines of the [-1, 1] square that it fills (y up):
 * y = slope * x + intercept for each line, or x = intercept when hasSlope is off (vertical lines).
 * A point on the same side of both lines is outside the band.
 */
public class LineBandFilter extends GlFilter {
    public float slope1;
    public float intercept1;
    public float slope2;
    public float intercept2;
    public boolean hasSlope;
    /** Off: the band is blended over what is drawn already by its alpha. */
    public boolean blendDisabled;
    public float[] textureMatrix = new float[16];
    public final RectF cropRect = new RectF(0f, 0f, 1f, 1f);

    public LineBandFilter() {
        // The vertex shader maps the unit texture coordinate into the crop before applying the
        // texture matrix: a crop with left 0.25 and width 0.5 sends 0 to 0.25 and 1 to 0.75.
        // vPosition keeps the position from before uMVPMatrix, so the lines are tested in the
        // quad's own coordinates. A pixel is kept when its signed offsets from the two lines
        // differ in sign or one is 0. For lines y = 0.5 and y = -0.5, the point y = 0 gives -0.5 *
        // 0.5 < 0 and is drawn; y = 0.8 gives 0.3 * 1.3 > 0 and is discarded.
        super(null, "attribute vec4 aPosition;\n"
                + "attribute vec4 aTextureCoord;\n"
                + "uniform mat4 uMVPMatrix;\n"
                + "uniform mat4 uTexMatrix;\n"
                + "uniform vec4 uCrop;\n"
                + "varying vec2 vTextureCoord;\n"
                + "varying vec2 vPosition;\n"
                + "void main() {\n"
                + "    gl_Position = uMVPMatrix * aPosition;\n"
                + "    vPosition = aPosition.xy;\n"
                + "    vTextureCoord = (uTexMatrix * vec4(uCrop.xy + aTextureCoord.xy * uCrop.zw, 0.0, 1.0)).xy;\n"
                + "}\n",
                "precision mediump float;\n"
                + "varying vec2 vTextureCoord;\n"
                + "varying vec2 vPosition;\n"
                + "uniform sampler2D sTexture;\n"
                + "uniform float uSlope1;\n"
                + "uniform float uIntercept1;\n"
                + "uniform float uSlope2;\n"
                + "uniform float uIntercept2;\n"
                + "uniform float uHasSlope;\n"
                + "void main() {\n"
                + "    float side1 = uHasSlope > 0.5 ? vPosition.y - (uSlope1 * vPosition.x + uIntercept1) : vPosition.x - uIntercept1;\n"
                + "    float side2 = uHasSlope > 0.5 ? vPosition.y - (uSlope2 * vPosition.x + uIntercept2) : vPosition.x - uIntercept2;\n"
                + "    if (side1 * side2 > 0.0) discard;\n"
                + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                + "}\n");
        Matrix.setIdentityM(textureMatrix, 0);
    }

    /**
     * Draws the crop (in texture coordinates) of texture, through its matrix, into dst, a rect of
     * outputRect with y down.
     */
    public void draw(float progress, int texture, float[] textureMatrix, RectF crop, RectF dst) {
        setProgress(progress);
        // The field now holds the caller's array itself, not a copy, in place of the identity
        // matrix set at construction.
        this.textureMatrix = textureMatrix;
        cropRect.set(crop);
        // GL's viewport starts at the bottom left, so the y-down dst is flipped against
        // outputRect.bottom. With a bottom of 1920 and dst from 100 to 600, the viewport starts at
        // y 1320 with height 500; the int casts cut off fractions.
        GLES20.glViewport((int) dst.left, outputRect.bottom - (int) dst.bottom, (int) dst.width(), (int) dst.height());
        if (blendDisabled) {
            GLES20.glDisable(GLES20.GL_BLEND);
        } else {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        draw(texture, null, null);
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniformMatrix4fv(getUniformLocation("uTexMatrix"), 1, false, textureMatrix, 0);
        GLES20.glUniform4f(getUniformLocation("uCrop"), cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
        GLES20.glUniform1f(getUniformLocation("uSlope1"), slope1);
        GLES20.glUniform1f(getUniformLocation("uIntercept1"), intercept1);
        GLES20.glUniform1f(getUniformLocation("uSlope2"), slope2);
        GLES20.glUniform1f(getUniformLocation("uIntercept2"), intercept2);
        // hasSlope is sent as 1 or 0 in a float uniform, and the shader tests it against 0.5.
        GLES20.glUniform1f(getUniformLocation("uHasSlope"), hasSlope ? 1f : 0f);
    }
}
