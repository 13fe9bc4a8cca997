/*
 * Renders a bar-by-bar collapse from an old frame to a new one with OpenGL ES 2.0. The old frame
 * comes from the base class's frameBuffer texture, is bound to texture unit 1 and is read as
 * sTexture1; the new frame is read as sTexture. setTime turns caller timestamps into a progress
 * value counted from the first call. applyUniforms passes that progress to the shader as iTime,
 * and bindTextures attaches the old frame before drawing. Once iTime reaches 1 the shader outputs
 * sTexture unchanged, so the effect ends after a time delta of 1000.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.helper.ViewStringHelper;

public class CollapseTransition extends BaseTransition {

    public int timeLocation;

    public int[] textureIds = new int[1];
    /**
     * Latch for the first setTime call. Nothing in this class sets it back to true, so progress
     * keeps counting from that first timestamp.
     */
    public boolean firstFrame = true;
    public long startTime = 0;
    /**
     * Transforms each vertex by uMVPMatrix and passes only the x and y of the texture coordinate
     * on to the fragment stage.
     */
    private static final String vertexShader = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "void main() {\n" +
            "    gl_Position =  uMVPMatrix * aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";
    /**
     * Splits the image into 30 columns with bar = int(uv.x * 30). Each column gets a speed scale =
     * 1 + pos(bar) * 2, where pos blends a wave with 10% noise and adds a drip term that peaks in
     * the middle columns (bar 15 gets sin(15/29*pi)*0.5, about 0.5). A pixel shows the old frame,
     * sampled phase = iTime * scale higher in y, until phase + uv.y reaches 1, and then shows the
     * new frame. For example, with scale 2 and iTime 0.25, rows below y 0.5 still show the old
     * image sampled 0.5 higher.
     */
    private static final String fragmentShader = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform float iTime;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D sTexture1;\n\n"
            +
            "vec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}"+
            "// Number of total bars/columns\n"+
            " int bars = 30; // = 30\n"+
            "\n"+
            "// Multiplier for speed ratio. 0 = no variation when going down, higher = some elements go much faster\n"+
            " float amplitude = 2.0; // = 2\n"+
            "\n"+
            "// Further variations in speed. 0 = no noise, 1 = super noisy (ignore frequency)\n"+
            " float noise = 0.1; // = 0.1\n"+
            "\n"+
            "// Speed variation horizontally. the bigger the value, the shorter the waves\n"+
            " float frequency = 0.5; // = 0.5\n"+
            "\n"+
            "// How much the bars seem to \"run\" from the middle of the screen first (sticking to the sides). 0 = no drip, 1 = curved drip\n"+
             " float dripScale = 0.5; // = 0.5\n"+
            "\n\n"+
            "// The code proper --------\n"+
            "\n"+
            "float rand(int num) {\n"+
            "  return fract(mod(float(num) * 67123.313, 12.0) * sin(float(num) * 10.3) * cos(float(num)));\n"+
            "}\n"+
            "\n"+
            "float wave(int num) {\n"+
            "  float fn = float(num) * frequency * 0.1 * float(bars);\n"+
            "  return cos(fn * 0.5) * cos(fn * 0.13) * sin((fn+10.0) * 0.3) / 2.0 + 0.5;\n"+
            "}\n"+
            "\n"+
            "float drip(int num) {\n"+
            "  return sin(float(num) / float(bars - 1) * 3.141592) * dripScale;\n"+
            "}\n"+
            "\n"+
            "float pos(int num) {\n"+
            "  return (noise == 0.0 ? wave(num) : mix(wave(num), rand(num), noise)) + (dripScale == 0.0 ? 0.0 : drip(num));\n"+
            "}\n"+
            "\n"+
            "vec4 transition(vec2 uv) {\n"+
            "  int bar = int(uv.x * (float(bars)));\n"+
            "  float scale = 1.0 + pos(bar) * amplitude;\n"+
            "  float phase = iTime * scale;\n"+
            "  float posY = uv.y / vec2(1.0).y;\n"+
            "  vec2 p;\n"+
            "  vec4 c;\n"+
            "  if (phase + posY < 1.0) {\n"+
            "    p = vec2(uv.x, uv.y + mix(0.0, vec2(1.0).y, phase)) / vec2(1.0).xy;\n"+
            "    c = getFromColor(p);\n"+
            "  } else {\n"+
            "    p = uv.xy / vec2(1.0).xy;\n"+
            "    c = getToColor(p);\n"+
            "  }\n"+
            "\n"+

            "  // Finally, apply the color\n"+
            "  return c;\n"+
            "}\n"+

            "void main(){" +
            "vec4 color = transition(vTextureCoord);" +
            
            "if(iTime>=1.){" +
            "gl_FragColor = texture2D(sTexture, vTextureCoord);" +
            "}else{" +
            "gl_FragColor = color;" +
            "}" +
            "}";

    public CollapseTransition(Context context) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void createTextures() {
        super.createTextures();
        // Generates one more texture name into textureIds after the base textures have been
        // created.
        GLES20.glGenTextures(1, textureIds, 0);

    }

    @Override
    public EffectType getType() {
        return EffectType.TRANSITION_COLLAPSE;
    }

    @Override
    public void bindTextures(int textureIndex) {

        // Points the sTexture1 sampler at texture unit 1, which is where the old frame is bound
        // just below; getFromColor reads from it.
        int sTextureLocation = getUniformLocation("sTexture1");
        GLES20.glUniform1i(sTextureLocation, 1);

        // Unit 1 must be active before the helper binds frameBuffer.textureId, otherwise the bind
        // would land on whichever unit was active before.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // binds the target texture and sets linear filtering with repeat wrapping
        ViewStringHelper.setTextureParameters(GLES20.GL_TEXTURE_2D, frameBuffer.textureId,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        // Sets the sampler to unit 1 again after binding. Both glUniform1i calls assume the
        // program is already in use, because they write to the current program.
        sTextureLocation = getUniformLocation("sTexture1");
        GLES20.glUniform1i(sTextureLocation, 1);

    }


    @Override
    public void setTime(long time) {
        if (firstFrame) {
            firstFrame = false;
            startTime = time;
        }
        // Progress is elapsed time divided by 1000: startTime 2000 and time 2500 give 0.5. It is
        // not clamped and keeps growing past 1; the shader's iTime >= 1 branch handles that.
        this.progress = (time - startTime) / 1000f;
    }

    @Override
    public void applyUniforms() {
        // The location is looked up by name on every frame. This must run while program is
        // current, because glUniform1f writes to the program in use.
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");

        GLES20.glUniform1f(timeLocation, progress);
    }
}
