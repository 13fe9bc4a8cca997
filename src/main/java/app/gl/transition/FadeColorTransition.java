/*
 * Draws a fade through a solid color. Within the shader's overall blend by iTime, the "from" image
 * first fades into color and the "to" image then fades out of it. applyUniforms sets color to
 * black (0, 0, 0) and colorPhase to 0.5, along with iTime taken from the progress that setTime
 * computes relative to the first timestamp. bindTextures puts frameBuffer's texture on unit 1,
 * where getFromColor reads it through sTexture1. From iTime 1 upward the shader shows sTexture
 * directly.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.helper.ViewStringHelper;

import java.nio.FloatBuffer;

public class FadeColorTransition extends BaseTransition {



    /**
     * Stays true until the first setTime call stores that call's timestamp in textureIds.
     */
    public boolean      firstSetTime     = true;
    /**
     * iTimeLocation is filled with the location of the color uniform and isFirstFrame with that of
     * iTime; all of them are re-fetched each frame.
     */
    public int isFirstFrame, colorPhaseLocation,iTimeLocation;
    public long textureIds=0;
    /**
     * Receives one generated texture name in createTextures.
     */
    public int[]  colorLocation = new int[1];

    public FadeColorTransition(Context context) {
        super(context,
                "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nuniform mat4 uMVPMatrix;\nvoid main() {\n    gl_Position =  uMVPMatrix * aPosition;\nvTextureCoord = aTextureCoord.xy;\n}\n",
                "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform float iTime;\nuniform sampler2D sTexture;\nuniform sampler2D sTexture1;\n\nvec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}// author: shaderdev\n// License: MIT\nuniform vec3 color;// = vec3(0.0)\nuniform float colorPhase/* = 0.4 */; // if 0.0, there is no black phase, if 0.9, the black phase is very important\nvec4 transition (vec2 uv) {\n  return mix(\n    mix(vec4(color, 1.0), getFromColor(uv), smoothstep(1.0-colorPhase, 0.0, iTime)),\n    mix(vec4(color, 1.0), getToColor(uv), smoothstep(    colorPhase, 1.0, iTime)),\n    iTime);\n}\nvoid main(){vec4 color = transition(vTextureCoord);if(iTime>=1.){gl_FragColor = texture2D(sTexture, vTextureCoord);}else{gl_FragColor = color;}}");
    }

@Override public void createTextures() {
        super.createTextures();
        GLES20.glGenTextures(1, colorLocation, 0);
        }
        @Override
        public EffectType getType() {
        return EffectType.TRANSITION_FADECOLOR;
        }

@Override public void bindTextures(int index) {
        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);
        // Unit 1 is activated first so the helper's texture setup lands on the unit sTexture1
        // reads.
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
        // Example: an origin of 6000 and a call with 6800 give progress 0.8.
        progress = (float) (time - textureIds) / 1000f;
        }

@Override public void applyUniforms() {
   iTimeLocation = GLES20.glGetUniformLocation(program, "color");
      colorPhaseLocation =GLES20.glGetUniformLocation(program, "colorPhase");
        isFirstFrame = GLES20.glGetUniformLocation(program, "iTime");
        GLES20.glUniform1f(isFirstFrame, progress);
        GLES20.glUniform3fv(iTimeLocation, 1,
        FloatBuffer.wrap(new float[] { 0.0f, 0.0f,0.0f }));
        // With colorPhase 0.5, smoothstep(0.5, 1.0, iTime) stays at 0 until iTime 0.5. Up to that
        // point the "to" term is pure color, and sTexture only starts to show during the second
        // half.
        GLES20.glUniform1f(colorPhaseLocation, 0.5f);

        }
}
