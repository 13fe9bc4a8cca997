/*
 * Draws a slide transition that moves along +y in texture coordinates. The fragment shader shifts
 * each coordinate by iTime times the sign of direction. It shows the sTexture1 image wherever the
 * shifted point still lies inside the unit square, and the sTexture image, wrapped by fract,
 * everywhere else. setTime turns caller timestamps into progress measured from the first call, and
 * applyUniforms sends that progress as iTime together with the direction (0, 1). bindTextures puts
 * frameBuffer's texture on unit 1 for sTexture1, and once iTime reaches 1 the shader outputs
 * sTexture alone.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.helper.ViewStringHelper;

import java.nio.FloatBuffer;

public class DirectionalDownTransition extends BaseTransition {


    /**
     * Both uniform locations are looked up again on every applyUniforms call rather than cached
     * once.
     */
    public int  iTimeLocation, directionLocation;
    /**
     * Holds the timestamp of the first setTime call, which is the origin for progress;
     * isFirstFrame is cleared after that call, so later calls never move the origin.
     */
    public long firstSetTime = 0;


    public int[]  textureIds = new int[1];
   public String logTag      = DirectionalDownTransition.class.getName();
public boolean isFirstFrame = true;

    public DirectionalDownTransition(Context context) {
        super(context,
                "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nuniform mat4 uMVPMatrix;\nvoid main() {\n    gl_Position =  uMVPMatrix * aPosition;\nvTextureCoord = aTextureCoord.xy;\n}\n",
                "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform float iTime;\nuniform sampler2D sTexture;\nuniform sampler2D sTexture1;\n\nvec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}uniform vec2 direction; // = vec2(0.0, 1.0)\n\nvec4 transition (vec2 uv) {\n  vec2 p = uv + iTime * sign(direction);\n  vec2 f = fract(p);\n  return mix(\n    getToColor(f),\n    getFromColor(f),\n    step(0.0, p.y) * step(p.y, 1.0) * step(0.0, p.x) * step(p.x, 1.0)\n  );\n}\nvoid main(){vec4 color = transition(vTextureCoord);if(iTime>=1.){gl_FragColor = texture2D(sTexture, vTextureCoord);}else{gl_FragColor = color;}}");
    }

    @Override
    public void createTextures() {
        super.createTextures();
        GLES20.glGenTextures(1, textureIds, 0);
    }

    @Override
    public EffectType getType() {
        return EffectType.TRANSITION_DIRECTIONALDOWN;
    }

    @Override public void bindTextures(int index) {
        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);
        // Unit 1 has to be active before the helper runs, so that the texture setup lands on the
        // unit the sTexture1 sampler is pointed at.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // Texture target and id, then min/mag filter and S/T wrap parameters.
        ViewStringHelper.setTextureParameters(GLES20.GL_TEXTURE_2D, frameBuffer.textureId,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);
    }

    @Override
    public void setTime(long time) {
        if (isFirstFrame) {
            firstSetTime = time;
            isFirstFrame = false;
        }
        // Example: a first call with 5000 sets the origin, and a later call with 5750 gives
        // progress 0.75. A span of 1000 reaches 1.0, where the shader switches to plain sTexture,
        // and nothing here clamps the value.
        progress = (float) (time - firstSetTime) / 1000f;
        ViewStringHelper.logAppendedBool(ViewStringHelper.newBuilderFrom("directionWarp setTime: firstSetTime = "), isFirstFrame, logTag);
        ViewStringHelper.logDebugLong("directionWarp setTime: time = ", time, logTag);
        ViewStringHelper.logAppendedFloat(ViewStringHelper.newBuilderFrom("directionWarp setTime: iTime = "), progress, logTag);

    }

    @Override
    public void applyUniforms() {
        ViewStringHelper.logAppendedFloat(ViewStringHelper.newBuilderFrom("onDraw: diectionWarp itime = "), progress, logTag);
        directionLocation = GLES20.glGetUniformLocation(program, "direction");
        iTimeLocation = GLES20.glGetUniformLocation(program, "iTime");
        GLES20.glUniform1f(iTimeLocation, progress);


        // sign maps (0, 1) to (0, 1), so p = uv + (0, iTime). At iTime 0.25 a fragment at y 0.5
        // samples sTexture1 at y 0.75, while one at y 0.8 gets p.y 1.05, falls outside the mask
        // and shows sTexture at y 0.05.
        GLES20.glUniform2fv(directionLocation, 1, FloatBuffer.wrap(new float[]{0.0f, 1.0f}));

    }
}
