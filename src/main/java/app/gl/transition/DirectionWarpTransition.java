/*
 * Wipes diagonally from an old frame to a new one with OpenGL ES 2.0, warping both toward the
 * centre along the edge of the wipe. The old frame is bound to unit 1 as sTexture1, and the new
 * one is sTexture. setTime turns timestamps into progress and logs it. applyUniforms sends
 * progress as iTime. At iTime 1 or more the shader shows sTexture alone.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.helper.ViewStringHelper;

public class DirectionWarpTransition extends BaseTransition {

    public int iTimeLocation;
    public String tag7 = DirectionWarpTransition.class.getName();
    public int[] textureIds = new int[1];
    public boolean firstFrame = true;
    public long startTime = 0;

    private static final String vertexShader = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "void main() {\n" +
            "    gl_Position =  uMVPMatrix * aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";

    /**
     * The direction (-1, 1) is normalised and then divided by its L1 length, giving (-0.5, 0.5),
     * and d works out to 0. The mix weight m is 1 - smoothstep(-0.5, 0, -0.5x + 0.5y + 0.5 - 1.5 *
     * iTime). Corner (1, 0) becomes fully new at iTime 1/3, while corner (0, 1) turns only at
     * iTime 1. The old frame is sampled shrinking toward the centre by 1 - m, and the new one
     * grows out of the centre by m.
     */
    private static final String fragmentShader = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform float iTime;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D sTexture1;\n"

            +
                    "const float SQRT_2 = 1.414213562373;\n"+
                    "\n"+
                    "vec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}"+
                    "const vec2 direction = vec2(-1.0, 1.0);\n"+
                    "\n"+
                    "const float smoothness = 0.5;\n"+
                    "const vec2 center = vec2(0.5, 0.5);\n"+
                    "\n"+
                    "vec4 transition (vec2 uv) {\n"+
                    "  vec2 v = normalize(direction);\n"+
                    "  v /= abs(v.x) + abs(v.y);\n"+
                    "  float d = v.x * center.x + v.y * center.y;\n"+
                    "  float m = 1.0 - smoothstep(-smoothness, 0.0, v.x * uv.x + v.y * uv.y - (d - 0.5 + iTime * (1.0 + smoothness)));\n"+
                    "  return mix(getFromColor((uv - 0.5) * (1.0 - m) + 0.5), getToColor((uv - 0.5) * m + 0.5), m);\n"+
                    "}\n"+

            "void main(){" +
            "vec4 color = transition(vTextureCoord);" +
            
            "if(iTime>=1.){" +
            "gl_FragColor = texture2D(sTexture, vTextureCoord);" +
            "}else{" +
            "gl_FragColor = color;" +
            "}" +
            "}";

    public DirectionWarpTransition(Context context) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void createTextures() {
        super.createTextures();
        GLES20.glGenTextures(1, textureIds, 0);

    }

    @Override
    public EffectType getType() {
        return EffectType.TRANSITION_DIRECTIONWARP;
    }

    @Override
    public void bindTextures(int textureIndex) {

        // Points sTexture1 at unit 1, where the old frame is bound below.
        int sTextureLocation = getUniformLocation("sTexture1");
        GLES20.glUniform1i(sTextureLocation, 1);

        // Unit 1 is activated before frameBuffer.textureId is bound, so the old frame lands on the
        // unit the sampler reads.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // binds the target texture and sets linear filtering with repeat wrapping
        ViewStringHelper.setTextureParameters(GLES20.GL_TEXTURE_2D, frameBuffer.textureId,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        sTextureLocation = getUniformLocation("sTexture1");
        GLES20.glUniform1i(sTextureLocation, 1);

    }


    @Override
    public void setTime(long time) {
        if (firstFrame) {
            firstFrame = false;
            startTime = time;
        }
        // Progress is elapsed time divided by 1000, so a delta of 1000 reaches 1. It is not
        // clamped.
        this.progress = (time - startTime) / 1000f;

        // Logs the cleared latch, the raw timestamp and the computed progress under tag7.
        ViewStringHelper.logAppendedBool(
                ViewStringHelper.newBuilderFrom("directionWarp setTime: firstSetTime = ")
                , firstFrame, tag7);

        ViewStringHelper.logDebugLong("directionWarp setTime: time = ", time, tag7);
        ViewStringHelper.logAppendedFloat(
                ViewStringHelper.newBuilderFrom("directionWarp setTime: iTime = ")
                ,progress
                ,tag7);
    }

    @Override
    public void applyUniforms() {
        // The location is looked up by name on every frame. The write only applies while program
        // is current.
        iTimeLocation = GLES20.glGetUniformLocation(program, "iTime");
        GLES20.glUniform1f(iTimeLocation, progress);
    }
}
