/*
 * Blends two frames with a radial zoom blur whose centre slides across the picture, using OpenGL
 * ES 2.0. The old frame is bound to unit 1 as sTexture1, and the new one is sTexture. setTime
 * turns timestamps into progress and logs it. applyUniforms sends progress as iTime along with the
 * blur strength. Once iTime reaches 1 the shader shows sTexture alone.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.helper.ViewStringHelper;

public class CrossZoomTransition extends BaseTransition {

    public int iTimeLocation;
    public int strengthLocation;
    public boolean firstFrame = true;
    public long startTime = 0;
    public int[] textureIds = new int[1];
    /**
     * Log tag for the debug output in setTime and applyUniforms.
     */
    public String tag5 = CrossZoomTransition.class.getName();

    private static final String vertexShader = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "void main() {\n" +
            "    gl_Position =  uMVPMatrix * aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";

    /**
     * The blur centre moves linearly from x 0.25 at iTime 0 to x 0.75 at iTime 1. The cross-fade
     * follows an exponential ease: about 0.016 at iTime 0.25 and exactly 0.5 at iTime 0.5. The
     * blur strength rises and falls on a sine: with strength 0.4 it is 0.2 at iTime 0.25, 0.4 at
     * 0.5 and 0 at 1. Each pixel takes 41 samples along the line toward the centre, weighted by
     * 4(p - p^2), which peaks at 1 for p = 0.5. The samples are shifted by a per-pixel random
     * offset, the sum is divided by the total weight, and alpha is forced to 1.
     */
    private static final String fragmentShader = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform float iTime;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D sTexture1;\n" +
                    "vec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}" +
                    "uniform float strength; // = 0.4\n\n"
                    +
            
                    "const float PI = 3.141592653589793;\n"+

                    "\n"+
                    "float Linear_ease(in float begin, in float change, in float duration, in float time) {\n"+
                    "    return change * time / duration + begin;\n"+
                    "}\n"+
                    "\n"+
                    "float Exponential_easeInOut(in float begin, in float change, in float duration, in float time) {\n"+
                    "    if (time == 0.0)\n"+
                    "        return begin;\n"+
                    "    else if (time == duration)\n"+
                    "        return begin + change;\n"+
                    "    time = time / (duration / 2.0);\n"+
                    "    if (time < 1.0)\n"+
                    "        return change / 2.0 * pow(2.0, 10.0 * (time - 1.0)) + begin;\n"+
                    "    return change / 2.0 * (-pow(2.0, -10.0 * (time - 1.0)) + 2.0) + begin;\n"+
                    "}\n"+
                    "\n"+
                    "float Sinusoidal_easeInOut(in float begin, in float change, in float duration, in float time) {\n"+
                    "    return -change / 2.0 * (cos(PI * time / duration) - 1.0) + begin;\n"+
                    "}\n"+
                    "\n"+
                    "float rand (vec2 co) {\n"+
                    "  return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n"+
                    "}\n"+
                    "\n"+
                    "vec3 crossFade(in vec2 uv, in float dissolve) {\n"+
                    "    return mix(getFromColor(uv).rgb, getToColor(uv).rgb, dissolve);\n"+
                    "}\n"+
                    "\n"+
                    "vec4 transition(vec2 uv) {\n"+
                    "    vec2 texCoord = uv.xy / vec2(1.0).xy;\n"+
                    "\n"+
                    "    // Linear interpolate center across center half of the image\n"+
                    "    vec2 center = vec2(Linear_ease(0.25, 0.5, 1.0, iTime), 0.5);\n"+
                    "    float dissolve = Exponential_easeInOut(0.0, 1.0, 1.0, iTime);\n"+
                    "\n"+
                    "    // Mirrored sinusoidal loop. 0->strength then strength->0\n"+
                    "    float strength = Sinusoidal_easeInOut(0.0, strength, 0.5, iTime);\n"+
                    "\n"+
                    "    vec3 color = vec3(0.0);\n"+
                    "    float total = 0.0;\n"+
                    "    vec2 toCenter = center - texCoord;\n"+
                    "\n"+
                    "    /* randomize the lookup values to hide the fixed number of samples */\n"+
                    "    float offset = rand(uv);\n"+
                    "\n"+
                    "    for (float t = 0.0; t <= 40.0; t++) {\n"+
                    "        float percent = (t + offset) / 40.0;\n"+
                    "        float weight = 4.0 * (percent - percent * percent);\n"+
                    "        color += crossFade(texCoord + toCenter * percent * strength, dissolve) * weight;\n"+
                    "        total += weight;\n"+
                    "    }\n"+
                    "    return vec4(color / total, 1.0);\n"+
                    "}\n"+
            "void main(){" +
            "vec4 color = transition(vTextureCoord);" +
            
            "if(iTime>=1.){" +
            "gl_FragColor = texture2D(sTexture, vTextureCoord);" +
            "}else{" +
            "gl_FragColor = color;" +
            "}" +
            "}";

    public CrossZoomTransition(Context context) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void createTextures() {
        super.createTextures();
        // Creates one more texture name in textureIds once the base textures exist.
        GLES20.glGenTextures(1, textureIds, 0);

    }

    @Override
    public EffectType getType() {
        return EffectType.TRANSITION_CROSSZOOM;
    }

    @Override
    public void bindTextures(int textureIndex) {

        // Points sTexture1 at unit 1, where the old frame is bound below.
        int sTextureLocation = getUniformLocation("sTexture1");
        GLES20.glUniform1i(sTextureLocation, 1);

        // Unit 1 is activated before frameBuffer.textureId is bound, so the old frame sits on the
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
        // Elapsed time divided by 1000 gives progress, so a delta of 500 gives 0.5. It is not
        // clamped at 1.
        this.progress = (time - startTime) / 1000f;

        // Logs the latch after it has been cleared, then the raw timestamp and the resulting
        // progress, all under tag5.
        ViewStringHelper.logAppendedBool(
                ViewStringHelper.newBuilderFrom("directionWarp setTime: firstSetTime = ")
                , firstFrame, tag5);

        ViewStringHelper.logDebugLong("directionWarp setTime: time = ", time, tag5);
        ViewStringHelper.logAppendedFloat(
                ViewStringHelper.newBuilderFrom("directionWarp setTime: iTime = ")
                ,progress
                ,tag5);
    }

    /**
     * Peak blur reach fed to the strength uniform. The shader scales it by a sine of iTime, so the
     * full value is reached only at iTime 0.5.
     */
    public float strength = 0.4f;

    @Override
    public void applyUniforms() {
        ViewStringHelper.logAppendedFloat(
                ViewStringHelper.newBuilderFrom("onDraw: diectionWarp itime = ")
                , progress, tag5);
        // Both locations are looked up on every frame. The program must be current when this runs,
        // or the glUniform1f writes have no effect on it.
        strengthLocation = GLES20.glGetUniformLocation(program, "strength");
        iTimeLocation = GLES20.glGetUniformLocation(program, "iTime");
        GLES20.glUniform1f(iTimeLocation, progress);
        GLES20.glUniform1f(strengthLocation, strength);
    }
}
