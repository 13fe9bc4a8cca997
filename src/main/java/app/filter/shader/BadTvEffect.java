/*
 * Renders an analog-TV glitch over a texture. The fragment shader now and then rolls the picture
 * vertically, slides each row sideways by smoothed noise, adds per-pixel grain, and reads red,
 * green and blue at different offsets. setTime turns a long time value into a small phase in the
 * inherited time field, and onDraw uploads that phase as iTime along with the touch fields. A new
 * phase reaches the shader only if setTime runs before onDraw. onDraw must run while programId is
 * the program in use, because glUniform calls write to the current program.
 */
package app.filter.shader;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class BadTvEffect extends GlassesAdapter {
    /**
     * onDraw sends both defaults as the touch uniforms and as iResolution.xy. A zero here would
     * make the shader divide by zero when it turns fragCoord back into uv.
     */
    public float touchYValue = 1540.0F;
    public float touchXValue = 866.0F;
    /**
     * These uniform locations are resolved by name again on every onDraw, so each holds what the
     * latest draw found. A location is -1 if the linked program has no such active uniform.
     */
    public int timeLocation;
    public int touchXLocation;
    public int touchYLocation;
    public int resolutionLocation;

    public BadTvEffect() {
        // The shader's two-argument noise sums two octaves of value noise, weighted 0.5 and 0.25,
        // and turns p by the matrix m between them. glitch is pow(cos(iTime*0.5)*1.2+1.0, 1.2),
        // which stays between about 2.55 and 2.58 over the phases setTime produces, for example
        // pow(2.2, 1.2) ≈ 2.58 at iTime 0. The vertical roll happens when noise at (iTime, iTime)
        // times glitch exceeds 0.62. nh uses only uv.y, so whole rows move together.
        super(null, "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform mat4 uMVPMatrix;\n" +
                        "void main() {\n" +
                        "    gl_Position =  uMVPMatrix * aPosition;\n" +
                        "vTextureCoord = aTextureCoord.xy;\n" +
                        "}\n",
                "precision highp float;"+
                        "uniform vec3 iResolution;\n" +
                        "uniform sampler2D sTexture;\n" +
                        "varying highp vec2 vTextureCoord;\n" +
                        "uniform float iTime;\n"+
                        "uniform float width;\n"+
                        "uniform float height;"+
                        "uniform float touchX;"+
                        "uniform float touchY;"+
                        "float hash(vec2 p) {\n" +
                        "float h = dot(p,vec2(127.1,311.7));\n" +
                        "return -1.0 + 2.0*fract(sin(h)*43758.5453123);\n" +
                        "}\n" +
                        "\n" +
                        "float noise(vec2 p) {\n" +
                        "vec2 i = floor(p);\n" +
                        "vec2 f = fract(p);\n" +
                        "\n" +
                        "vec2 u = f*f*(3.0-2.0*f);\n" +
                        "\n" +
                        "return mix(mix(hash( i + vec2(0.0,0.0) ), \n" +
                        "hash( i + vec2(1.0,0.0) ), u.x),\n" +
                        "mix( hash( i + vec2(0.0,1.0) ), \n" +
                        "hash( i + vec2(1.0,1.0) ), u.x), u.y);\n" +
                        "}\n" +
                        "\n" +
                        "float noise(vec2 p, int oct) {\n" +
                        "mat2 m = mat2( 1.6,  1.2, -1.2,  1.6 );\n" +
                        "float f  = 0.0;\n" +
                        "\n" +
                        "for(int i = 1; i < 3; i++){\n" +
                        "float mul = 1.0/pow(2.0, float(i));\n" +
                        "f += mul*noise(p); \n" +
                        "p = m*p;\n" +
                        "}\n" +
                        "\n" +
                        "return f;\n" +
                        "}\n" +
                        "\n" +
                        "void mainImage( out vec4 fragColor, in vec2 fragCoord )\n" +
                        "{\n" +
                        "vec2 uv = fragCoord.xy / iResolution.xy;\n" +
                        "\n" +
                        "    float glitch = pow(cos(iTime*0.5)*1.2+1.0, 1.2);\n" +
                        "    \n" +
                        "    \n" +
                        "    if(noise(iTime+vec2(0, 0))*glitch > 0.62){\n" +
                        "uv.y = mod(uv.y+noise(vec2(iTime*4.0, 0)), 1.0);\n" +
                        "}\n" +
                        "\n" +
                        "\n" +
                        "vec2 hp = vec2(0.0, uv.y);\n" +
                        "float nh = noise(hp*7.0+iTime*10.0, 3) * (noise(hp+iTime*0.3)*0.8);\n" +
                        "nh += noise(hp*100.0+iTime*10.0, 3)*0.02;\n" +
                        "float rnd = 0.0;\n" +
                        "if(glitch > 0.0){\n" +
                        "rnd = hash(uv);\n" +
                        "if(glitch < 1.0){\n" +
                        "rnd *= glitch;\n" +
                        "}\n" +
                        "}\n" +
                        "nh *= glitch + rnd;\n" +
                        "float r = texture2D(sTexture, uv+vec2(nh, 0.08)*nh).r;\n" +
                        "float g = texture2D(sTexture, uv+vec2(nh-0.07, 0.0)*nh).g;\n" +
                        "float b = texture2D(sTexture, uv+vec2(nh, 0.0)*nh).b;\n" +
                        "\n" +
                        "vec3 col = vec3(r, g, b);\n" +
                        "fragColor = vec4(col.rgb, 1.0);\n" +
                        "}" +
                        "void main() {\n" +
                        "mainImage(gl_FragColor, vTextureCoord*iResolution.xy);\n" +
                        "}");
    }

    @Override
    public EffectType getEffectType() {
        return EffectType.BADTV3;
    }

    @Override
    public void setTime(long currentTime) {
        // wrap the time into a 600-step cycle and scale it down for the shader
        long n = (currentTime % 6000L) % 600;
        // Because 600 divides 6000, this equals currentTime % 600 for every long. A negative
        // currentTime keeps its sign under Java's %, so n and the phase come out negative.
        float scaledTime = (float) n;
        // The steps amount to n * π / 6000, so phases run from 0 to about 0.3136. For currentTime
        // 1234, n is 34 and the phase is about 0.0178.
        scaledTime *= 2;
        scaledTime *= 3.14159F;
        scaledTime /= 600f;
        scaledTime *= .05F;
        time = scaledTime;
    }

    @Override
    public void onDraw() {
        resolutionLocation = GLES20.glGetUniformLocation(programId, "iResolution");
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
        touchXLocation = GLES20.glGetUniformLocation(programId, "touchX");
        touchYLocation = GLES20.glGetUniformLocation(programId, "touchY");
        GLES20.glUniform1f(timeLocation, time);
        GLES20.glUniform1f(touchXLocation, touchXValue);
        GLES20.glUniform1f(touchYLocation, touchYValue);

        // iResolution gets the touch values, not a screen size. main multiplies vTextureCoord by
        // iResolution.xy and mainImage divides by it again, so for any nonzero values uv equals
        // vTextureCoord; 866 by 1540 and 1 by 1 give the same picture.
        float[] v = {touchXValue, touchYValue, 1};
        FloatBuffer floatBuffer = FloatBuffer.wrap(v);
        GLES20.glUniform3fv(resolutionLocation, 1, floatBuffer);
    }
}
