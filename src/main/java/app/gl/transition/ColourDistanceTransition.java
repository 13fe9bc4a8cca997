/*
 * Switches from an old frame to a new one pixel by pixel, according to how similar their colours
 * are, using OpenGL ES 2.0. The old frame is bound to unit 1 as sTexture1, and the new one is
 * sTexture. setTime converts timestamps into progress, and applyUniforms passes it as iTime
 * together with an exponent, power. At iTime 1 or more the shader draws sTexture directly.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.helper.ViewStringHelper;

public class ColourDistanceTransition extends BaseTransition {

    public int iTimeLocation;
    public int powerLocation;

    public long startTime = 0;
    public int[] textureIds = new int[1];
    public boolean firstFrame = true;

    private static final String vertexShader = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "void main() {\n" +
            "    gl_Position =  uMVPMatrix * aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";

    /**
     * m becomes 1 once iTime reaches the RGBA distance between the two texels, so pixels whose
     * colours barely differ switch first; a pixel with distance 0.3 shows the old colour until
     * iTime is 0.3. The result then fades fully to the new frame by pow(iTime, power). With power
     * 5 that weight is only about 0.03 at iTime 0.5, so most of the fade happens near the end.
     */
    private static final String fragmentShader = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform float iTime;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D sTexture1;\n\n"
            +
            "vec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}"+
             "uniform float power; // = 5.0\n"+
            "\n"+
            "vec4 transition(vec2 p) {\n"+
            "  vec4 fTex = getFromColor(p);\n"+
            "  vec4 tTex = getToColor(p);\n"+
            "  float m = step(distance(fTex, tTex), iTime);\n"+
            "  return mix(\n"+
            "    mix(fTex, tTex, m),\n"+
            "    tTex,\n"+
            "    pow(iTime, power)\n"+
            "  );\n"+
            "}"+

            "void main(){" +
            "vec4 color = transition(vTextureCoord);" +
            
            "if(iTime>=1.){" +
            "gl_FragColor = texture2D(sTexture, vTextureCoord);" +
            "}else{" +
            "gl_FragColor = color;" +
            "}" +
            "}";

    public ColourDistanceTransition(Context context) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void createTextures() {
        super.createTextures();
        GLES20.glGenTextures(1, textureIds, 0);

    }

    @Override
    public EffectType getType() {
        return EffectType.TRANSITION_COLOURDISTANCE;
    }

    @Override
    public void bindTextures(int textureIndex) {

        // Binds the sTexture1 sampler to unit 1, the unit that holds the old frame.
        int sTextureLocation = getUniformLocation("sTexture1");
        GLES20.glUniform1i(sTextureLocation, 1);

        // Activates unit 1 first so the helper's bind of frameBuffer.textureId lands there.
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
        // Progress is elapsed time divided by 1000, for example 0.5 after a delta of 500. It is
        // not clamped.
        this.progress = (time - startTime) / 1000f;
    }

    @Override
    public void applyUniforms() {
        iTimeLocation = GLES20.glGetUniformLocation(program, "iTime");
        GLES20.glUniform1f(iTimeLocation, progress);

        // The exponent comes from the instance's power value and is uploaded on every frame. It
        // shapes only the final fade, not the distance test.
        powerLocation = GLES20.glGetUniformLocation(program, "power");
        GLES20.glUniform1f(powerLocation, power);
    }
}
