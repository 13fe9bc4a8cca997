/*
 * Draws a dot-grid reveal. The texture is split into a grid of dots by dots cells per axis, and in
 * each cell a disc showing sTexture grows over sTexture1. A disc's radius is iTime divided by the
 * fragment's distance from center, so cells near center switch first. setTime measures progress
 * from the first timestamp, and applyUniforms uploads iTime, dots = 20 and center = (0, 0). Once
 * iTime reaches 1 the shader shows sTexture outright.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.helper.ViewStringHelper;

import java.nio.FloatBuffer;

public class DotsTransition extends BaseTransition {



    /**
     * True until the first setTime call stores that call's timestamp in textureIds.
     */
    public boolean      firstSetTime     = true;
    /**
     * isFirstFrame holds the iTime uniform location; dotsLocation and centerLocation hold the
     * other two, and all three are fetched each frame.
     */
    public int isFirstFrame, dotsLocation, centerLocation;
    public long textureIds=0;
    /**
     * Receives one generated texture name in createTextures.
     */
    public int[]  iTimeLocation = new int[1];

    public DotsTransition(Context context) {
        super(context,
                "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nuniform mat4 uMVPMatrix;\nvoid main() {\n    gl_Position =  uMVPMatrix * aPosition;\nvTextureCoord = aTextureCoord.xy;\n}\n",
                "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform float iTime;\nuniform float dots;uniform vec2 center;uniform sampler2D sTexture;\nuniform sampler2D sTexture1;\nconst float SQRT_2 = 1.414213562373;\nint passes = 6;\n\nvec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}vec4 transition(vec2 uv) {\n  bool nextImage = distance(fract(uv * dots), vec2(0.5, 0.5)) < ( iTime / distance(uv, center));\n  return nextImage ? getToColor(uv) : getFromColor(uv);\n}void main(){vec4 color = transition(vTextureCoord);if(iTime>=1.){gl_FragColor = texture2D(sTexture, vTextureCoord);}else{gl_FragColor = color;}}");
    }

@Override public void createTextures() {
        super.createTextures();
        GLES20.glGenTextures(1, iTimeLocation, 0);
        }
       @Override
        public EffectType getType() {
        return EffectType.TRANSITION_DOTS;
        }

@Override public void bindTextures(int index) {
        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);
        // Activating unit 1 before the helper makes its texture setup apply to the unit sTexture1
        // samples.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // Texture target and id, then min/mag filter and S/T wrap parameters.
        ViewStringHelper.setTextureParameters(GLES20.GL_TEXTURE_2D, frameBuffer.textureId,
        GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR,
        GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR,
        GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT,
        GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);
        }

@Override public void setTime(long time) {
        if (firstSetTime) {
        textureIds = time;
        firstSetTime = false;
        }
        // Example: an origin of 4000 and a call with 4250 give progress 0.25.
        progress = (float) (time - textureIds) / 1000f;
        }

@Override public void applyUniforms() {
      dotsLocation = GLES20.glGetUniformLocation(program, "dots");
        centerLocation = GLES20.glGetUniformLocation(program, "center");
        isFirstFrame = GLES20.glGetUniformLocation(program, "iTime");
        GLES20.glUniform1f(isFirstFrame, progress);
        // With 20 dots and center (0, 0), at iTime 0.1 the fragment (0.025, 0.025) sits at a
        // cell's midpoint, at distance 0, so it already shows sTexture. The fragment (0.5, 0.5)
        // lies at a cell corner, 0.707 from the midpoint, against a threshold of 0.1/0.707 ≈
        // 0.141, so it still shows sTexture1.
        GLES20.glUniform1f(dotsLocation, 20f);
        GLES20.glUniform2fv(centerLocation, 1,
        FloatBuffer.wrap(new float[] { 0.0f, 0.0f }));
        }
}
