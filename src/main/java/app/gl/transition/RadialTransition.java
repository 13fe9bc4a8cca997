/*
 * Sweeps the incoming image over the outgoing one like a rotating hand around the image center, in
 * one shader pass. setTime turns the clock into seconds since its first call and stores them in
 * progress. applyUniforms uploads that value as iTime with a fixed smoothness of 2. At iTime 1.0
 * or above the shader outputs sTexture alone.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.helper.ViewStringHelper;

public class RadialTransition extends BaseTransition {
    public long initTime = 0;
    public int[] otex = new int[1];
    public boolean firstFrame = true;

    public int hUniformTime, hUniformSmoothness;

    public RadialTransition(Context context) {
        // rp maps texture coordinates to -1..1 around the center, and atan gives each pixel's
        // angle in -PI..PI. The mix weight is smoothstep(0, smoothness, angle - (iTime - 0.5) *
        // 2.5 * PI), where a weight of 1 means the outgoing image. At iTime 0.5, a pixel right of
        // center (angle 0) gets weight 0 and is fully incoming. A pixel straight above (angle
        // about 1.571) gets smoothstep(0, 2, 1.571), about 0.88, and is mostly outgoing.
        super(context, "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nuniform mat4 uMVPMatrix;\nvoid main() {\n    gl_Position =  uMVPMatrix * aPosition;\nvTextureCoord = aTextureCoord.xy;\n}\n", "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform float iTime;\nuniform sampler2D sTexture;\nuniform sampler2D sTexture1;\n\nvec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}uniform float smoothness; // = 1.0\n\nconst float PI = 3.141592653589;\n\nvec4 transition(vec2 p) {\n  vec2 rp = p*2.-1.;\n  return mix(\n    getToColor(p),\n    getFromColor(p),\n    smoothstep(0., smoothness, atan(rp.y,rp.x) - (iTime-.5) * PI * 2.5)\n  );\n}void main(){vec4 color = transition(vTextureCoord);if(iTime>=1.){gl_FragColor = texture2D(sTexture, vTextureCoord);}else{gl_FragColor = color;}}");
    }

    @Override
    public void createTextures() {
        super.createTextures();
        GLES20.glGenTextures(1, otex, 0);
    }

    @Override
    public EffectType getType() {
        return EffectType.TRANSITION_RADIAL;
    }

    @Override
    public void bindTextures(int index) {
        // the "from" image is sampled as sTexture1 on texture unit 1
        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        ViewStringHelper.setTextureParameters(GLES20.GL_TEXTURE_2D, frameBuffer.textureId,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);
    }



    @Override
    public void setTime(long globalTime) {
        if (firstFrame) {
            initTime = globalTime;
            firstFrame = false;
        }

        // 1000 clock units after the first call give a progress of 1.0, the end of the transition.
        progress = (float)(globalTime - initTime) / 1000f;
    }

    @Override
    public void applyUniforms() {
        hUniformSmoothness = GLES20.glGetUniformLocation(program, "smoothness");
        // A smoothness of 2 spreads the edge over two radians of angle.
        GLES20.glUniform1f(hUniformSmoothness, 2f);
        hUniformTime = GLES20.glGetUniformLocation(program, "iTime");
        GLES20.glUniform1f(hUniformTime, progress);
    }
}
