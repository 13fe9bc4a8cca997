/*
 * Flickers the input with a vertical jump and coloured horizontal bands that change in steps over
 * time. applyUniforms sends the inherited timeValue, the canvas size and the two touch values. The
 * shader glitches only while touchY is positive; otherwise it passes the texture through.
 */
package app.filter.shader;

import android.opengl.GLES20;

public class GlitchFilter extends GlFilter {

    public int timeLocation;
    public int widthLocation;
    public int heightLocation;
    public int touchXLocation;
    public int touchYLocation;
    /**
     * Both default to 100, so touchY > 0 holds and the glitch branch runs unless touchYValue is
     * set to zero or below.
     */
    public float touchXValue = 100f;
    public float touchYValue = 100f;
    public GlitchFilter() {
        super(null,
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform mat4 uMVPMatrix;\n" +
                "void main() {\n" +
                "    gl_Position =  uMVPMatrix * aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n",
                "precision lowp float;\n" +
                "uniform sampler2D sTexture;\n" +
                "varying highp vec2 vTextureCoord;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n"+
                "uniform float touchY;"+
                "uniform float width;\n" +
                "uniform float height;\n"+
                MAIN);
    }

    @Override
    public EffectType getType() {
        return EffectType.COLORIZE;
    }

    @Override
    public void applyUniforms() {
        // Locations are fetched fresh on each call against program, which must be in use for
        // glUniform1f to reach it.
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        widthLocation = GLES20.glGetUniformLocation(program, "width");
        heightLocation = GLES20.glGetUniformLocation(program, "height");
        touchXLocation = GLES20.glGetUniformLocation(program, "touchX");
        touchYLocation = GLES20.glGetUniformLocation(program, "touchY");

        GLES20.glUniform1f(timeLocation, timeValue);
        GLES20.glUniform1f(widthLocation, width);
        GLES20.glUniform1f(heightLocation, height);
        GLES20.glUniform1f(touchXLocation, touchXValue);
        GLES20.glUniform1f(touchYLocation, touchYValue);
    }

    /**
     * random2d hashes a vector into [0,1) through fract. floor(iTime*20.) holds the pattern steady
     * between steps, e.g. iTime 0.12 and 0.149 both give 2. The texture is sampled offset by
     * rnd/10 in v, at most 0.1. Each of the 5 passes picks a band rnd3 < uv.y < rnd2, which is
     * empty when rnd2 <= rnd3. The loop's own rnd, which shadows the outer one, picks the channel
     * pair multiplied by rnd*5: red-green below 0.3, green-blue below 0.6, red-blue below 0.9,
     * otherwise none. For example, rnd 0.5 scales green and blue by 2.5.
     */
    private static final String MAIN=
            "float random2d(vec2 n) {\n" +
                    "return fract(sin(dot(n, vec2(12.9898, 4.1414))) * 10.0);" +
                    "}\n"+

                    "void main(){" +
                    "vec2 iMouse = vec2(touchX,touchY);"+
                    "vec2 iResolution = vec2(width,height);"+
                    "    vec2 uv = vTextureCoord;" +

                    "    if (touchY > 0.0){" +

                    "        float time = floor(iTime*20.);" +
                    "        float rnd = random2d(vec2(time, 10.));" +
                    "        vec4 col = (texture2D(sTexture, uv+vec2(0.0,rnd/10.)));" +
                    "        for (float i = 0.0; i < 5.0; i += 1.0) {" +
                    "            float rnd = random2d(vec2(time, i*10.));" +
                    "            float rnd2 = random2d(vec2(time, 10.+i));" +
                    "            float rnd3 = random2d(vec2(time, 20.+i));" +
                    "            if (rnd<.30){" +
                    "                if( uv.y < rnd2 && uv.y > rnd3 )" +
                    "                col.rg = col.rg * rnd*5.;" +
                    "            } else if (rnd<0.60){" +
                    "                if( uv.y < rnd2 && uv.y > rnd3 )" +
                    "                col.gb = col.gb * rnd*5.;" +
                    "            }else if (rnd<.90){" +
                    "                if( uv.y < rnd2 && uv.y > rnd3 )" +
                    "                col.rb = col.rb * rnd*5.;" +
                    "            }" +
                    "        }" +
                    "        gl_FragColor = col;" +
                    "    } else {" +
                    "        gl_FragColor = texture2D(sTexture, uv);" +
                    "    }" +
                    "}";
}
