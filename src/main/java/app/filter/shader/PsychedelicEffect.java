/*
 * Replaces green-screen areas of the texture with an animated rainbow plasma. The fragment shader
 * scores each texel by its distance from a fixed green, blends the plasma in where the score is
 * high, and moves the plasma by the offset uniform. setTime writes the same phase to offsetValue
 * and to the inherited time field. onDraw uploads offsetValue as offset, and it must run while
 * programId is the program in use.
 */
package app.filter.shader;

import android.opengl.GLES20;
import android.util.Log;

public class PsychedelicEffect extends GlassesAdapter {
    public String TAG =  PsychedelicEffect.class.getName();
    public int offsetLocation;
    /**
     * Phase for the plasma, in the same range as time (0 to about 0.3136); onDraw reads this field
     * rather than time.
     */
    public float offsetValue;
    /**
     * Keying: greenness is 1 minus the distance to (0.173, 0.5, 0.106) divided by sqrt(3), and the
     * plasma weight is clamp((greenness - 0.7) / 0.2, 0, 1). A texel within about 0.173 of that
     * green is fully replaced, one farther than about 0.52 is kept, and texels in between are
     * mixed. iResolution is fixed at (1, 1), so dividing by it leaves coordinates unchanged.
     */
    public PsychedelicEffect() {
        // plasma runs at speed 7.2, so its four sine phases move by offset times about 1.62, 1.27,
        // 1.14 and 1.46; across offset 0 to 0.3136 the first shifts by about 0.51 radians. The
        // four sines sum to a value in -4..4, (4 + n) / 4 maps that to 0..2, and mod wraps it. The
        // texture's red is then added, and rainbow wraps the hue again, negatives included.
        // rainbow gives pure red at hue 0 and pure green at hue 1/3 (h6 = 2 gives r 0, g 1, b 0).
        super(null, "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform mat4 uMVPMatrix;\n" +
                        "void main() {\n" +
                        "    gl_Position =  uMVPMatrix * aPosition;\n" +
                        "vTextureCoord = aTextureCoord.xy;\n" +
                        "}\n",
                "precision highp float;"                      +
                                                              "varying lowp vec2 vTextureCoord;"      +
                                                              "uniform sampler2D sTexture;"              +
                                                              "uniform float offset;"                 +
                                                              " float sliderValue=0.6;"               +
                                                              "lowp vec2 iResolution = vec2(1.0,1.0);"+
                                                              "vec3 rainbow(float h) {"               +
                                                              "h = mod(mod(h, 1.0) + 1.0, 1.0);"      +
                                                              "float h6 = h * 6.0;"                   +
                                                              "float r = clamp(h6 - 4.0, 0.0, 1.0) +"+
                                                              "clamp(2.0 - h6, 0.0, 1.0);"            +
                                                              "float g = h6 < 2.0"                    +
                                                              "? clamp(h6, 0.0, 1.0)"                 +
                                                              ": clamp(4.0 - h6, 0.0, 1.0);"          +
                                                              "float b = h6 < 4.0"                    +
                                                              "? clamp(h6 - 2.0, 0.0, 1.0)"           +
                                                              ": clamp(6.0 - h6, 0.0, 1.0);"          +
                                                              "return vec3(r, g, b);"                 +
                                                              "}"                                     +
                                                              "vec3 plasma(vec2 fragCoord)"           +
                                                              "{"                                     +
                                                              "float speed = sliderValue*12.0;"       +
                                                              "float scale =2.5;"                     +
                                                              " float startA = 563.0 / 512.0;"        +
                                                              " float startB = 233.0 / 512.0;"        +
                                                              " float startC = 4325.0 / 512.0;"       +
                                                              " float startD = 312556.0 / 512.0;"     +
                                                              " float advanceA = 6.34 / 512.0"        +
                                                              " * 18.2 * speed;"                      +
                                                              " float advanceB = 4.98 / 512.0"        +
                                                              " * 18.2 * speed;"                      +
                                                              " float advanceC = 4.46 / 512.0"        +
                                                              " * 18.2 * speed;"                      +
                                                              " float advanceD = 5.72 / 512.0"        +
                                                              " * 18.2 * speed;"                      +
                                                              "vec2 uv = fragCoord * scale / iResolution.xy;" +
                                                              "float a = startA + offset * advanceA;" +
                                                              "float b = startB + offset * advanceB;" +
                                                              "float c = startC + offset * advanceC;" +
                                                              "float d = startD + offset * advanceD;" +
                                                              "float n = sin(a + 3.0 * uv.x) +"       +
                                                              "sin(b - 4.0 * uv.x) +"                 +
                                                              "sin(c + 2.0 * uv.y) +"                 +
                                                              "sin(d + 5.0 * uv.y);"                  +
                                                              "n = mod(((4.0 + n) / 4.0), 1.0);"      +
                                                              "vec2 tuv = fragCoord.xy / iResolution.xy;"+
                                                              "n += texture2D(sTexture, tuv).r;" +
                                                              "return rainbow(n);"+
                                                              "}"+
                                                              "void main()"                        +
                                                              "{vec2 uv = vTextureCoord.xy / iResolution.xy;"+
                                                              "vec3 green = vec3(0.173, 0.5, 0.106);"+
                                                              "vec3 britney = texture2D(sTexture, uv).rgb;"+
                                                              "float greenness = 1.0 - "+
                                                              "(length(britney - green) / length(vec3(1, 1, 1)));"+
                                                              "float britneyAlpha = clamp((greenness - 0.7) / 0.2,"+
                                                              " 0.0, 1.0);"                        +
                                                              "gl_FragColor = vec4(britney * (1.0 - britneyAlpha), 1.0)"+
                                                              " + vec4(plasma(vTextureCoord) * britneyAlpha, 1.0);"+
                                                              "}");
    }
    @Override
    public void setup() {
        super.setup();
        Log.d(TAG,"setup: plaza");
    }

    @Override
    public EffectType getEffectType() {
        return EffectType.PSYCHEDILC;
    }

    @Override
    public void setTime(long currentTime) {
        // wrap the time into a 600-step cycle and scale it down for the shader
        long n = currentTime % 600;
        // The phase is n * π / 6000, from 0 to about 0.3136; currentTime 100 gives about 0.052.
        float scaledTime = (float) n;
        scaledTime *= 2;
        scaledTime *= 3.14159F;
        scaledTime /= 600f;
        scaledTime *= .05F;
        Log.d("234", "setTime: plaza = "+scaledTime);
        Log.d("234", "setTime: plaza mWidth= "+outputWidth);
        Log.d("234", "setTime: plaza mHeight= "+outputHeight);
        // Both fields get the phase, but the shader declares no iTime, and onDraw here uploads
        // only offset.
        offsetValue = scaledTime;
        time = scaledTime;
    }

    @Override
    public void onDraw() {
        Log.d(TAG,"ondraw: plaza");
        // The location is looked up by name on each draw, and the value goes to the program
        // currently in use.
        offsetLocation = GLES20.glGetUniformLocation(programId, "offset");
        GLES20.glUniform1f(offsetLocation, offsetValue);
    }

    @Override
    public void onFrame(int n) {

    }
}
