/*
 * Applies an RGB-split glitch inside a randomly sized box around a point. setTime stores a phase
 * in the inherited time field and moves the point to a random pixel within the output size. onDraw
 * then uploads phase, size and point as uniforms, so a new point reaches the shader only after
 * setTime has run. Inside the box the shader keeps red in place and reads green and blue at
 * opposite horizontal offsets; outside it copies the texture.
 */
package app.filter.shader;

import android.opengl.GLES20;
import android.util.Log;

public class PlazaEffect extends GlassesAdapter{
    public String TAG = PlazaEffect.class.getName();

    public int timeLocation;
    public int widthLocation;
    public int heightLocation;
    public int touchXLocation;
    public int touchYLocation;
    /**
     * Starting point in output pixels, used until the first setTime replaces it.
     */
    public float touchXValue = 540.0F;
    public float touchYValue = 300.0F;
    @Override
    public void setup() {
        super.setup();
        Log.d(TAG,"setup: plaza");
    }

    @Override
    public EffectType getEffectType() {
        return EffectType.PLAZA;
    }

    @Override
    public void setTime(long currentTime) {
        // wrap the time into a 600-step cycle and scale it down for the shader
        long n = currentTime % 600;
        float scaledTime = (float) n;
        // The phase is n * π / 6000, from 0 to about 0.3136; currentTime 450 gives about 0.236.
        scaledTime *= 2;
        scaledTime *= 3.14159F;
        scaledTime /= 600f;
        scaledTime *= .05F;
        Log.d("234", "setTime: plaza = "+scaledTime);
        Log.d("234", "setTime: plaza mWidth= "+outputWidth);
        Log.d("234", "setTime: plaza mHeight= "+outputHeight);
        time = scaledTime;
        // nextInt(outputWidth + 1) yields 0 to outputWidth inclusive, so the point can land on the
        // right or bottom edge, and an outputWidth below 0 makes nextInt throw. If x comes out as
        // 0, the shader falls back to the full size and places the box centre at texture corner
        // (1, 0).
        touchXValue = 0+random.nextInt(outputWidth+1);
        touchYValue = 0+random.nextInt(outputHeight+1);

    }

    public PlazaEffect() {
        // rng2 multiplies its seed by floor(iTime*60), which is 0 while iTime is below 1/60, that
        // is for n up to 31. In that case every rng returns 0, the box bounds collapse to amountx
        // and amounty, and no pixel is shifted. Touch coordinates become fractions with y flipped:
        // touchX 540 and touchY 300 on a 1080 by 1200 output give amountx 0.5 and amounty 0.75.
        // lineNoise is constant over blocks about 70 output pixels wide.
        super(null, "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform mat4 uMVPMatrix;\n" +
                        "void main() {\n" +
                        "    gl_Position =  uMVPMatrix * aPosition;\n" +
                        "vTextureCoord = aTextureCoord.xy;\n" +
                        "}\n",
                "precision highp float;\n" +
                        "uniform sampler2D sTexture;\n" +
                        "varying highp vec2 vTextureCoord;\n" +
                        "uniform float iTime;\n"+
                        "uniform float touchX;\n"+
                        "uniform float touchY;"+
                        "uniform float width;\n"+
                        "uniform float height;\n"+
                        "float rng2(vec2 seed){" +
                                "    return fract(sin(dot(seed * floor(iTime * 60.), vec2(127.1,311.7))) * 43758.5453123);" +
                        "}\n"+
                        "float rng(float seed){" +
                            "    return rng2(vec2(seed, 1.0));" +
                        "}\n"+
                        "void main(){"+
                        "vec2 iMouse = vec2(touchX,touchY);"+
                        "vec2 iResolution = vec2(width,height);" +
                        "    vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;" +
                        "    float amountx = 0.0+mouse.x/iResolution.x*1.;" +
                        "    float amounty = 0.0+mouse.y/iResolution.y*1.;" +
                        "    amounty = 1.0-amounty;" +
                        "    vec2 uv = vTextureCoord;" +
                        "    vec2 blockS = floor(uv * vec2(iResolution.x/70., iResolution.y/70.));" +
                        "    vec2 blockL = floor(uv * vec2(iResolution.x/70., iResolution.y/70.));" +
                        "    float lineNoise = pow(rng2(blockS), 1.0) * pow(rng(7.2341), 1.0);" +
                        "    if( uv.x > amountx-0.3*rng(10.) && uv.x < amountx+0.3*rng(11.)){" +
                        "        if( uv.y > amounty-0.3*rng(13.) && uv.y < amounty+0.3*rng(12.)){" +
                        "            vec4 col1 = texture2D(sTexture, uv);" +
                        "            vec4 col2 = texture2D(sTexture, uv + vec2(lineNoise * 0.25 * rng(5.0), 0));" +
                        "            vec4 col3 = texture2D(sTexture, uv - vec2(lineNoise * 0.25 * rng(31.0), 0));" +
                        "            gl_FragColor = vec4(vec3(col1.x, col2.y, col3.z), 1.0);" +
                        "        } else {" +
                            "            gl_FragColor = texture2D(sTexture, uv);" +
                        "        }" +
                        "    } else {" +
                        "        gl_FragColor = texture2D(sTexture, uv);" +
                        "    }"+
                "}"
                );
    }

    @Override
    public void onDraw() {
        Log.d(TAG,"ondraw: plaza");

        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
        widthLocation = GLES20.glGetUniformLocation(programId, "width");
        heightLocation = GLES20.glGetUniformLocation(programId, "height");
        touchXLocation = GLES20.glGetUniformLocation(programId, "touchX");
        touchYLocation = GLES20.glGetUniformLocation(programId, "touchY");

        GLES20.glUniform1f(timeLocation, time);
        // Width and height are converted from int to float. The shader divides by them, so a zero
        // size leaves the box test undefined.
        GLES20.glUniform1f(widthLocation, outputWidth);
        GLES20.glUniform1f(heightLocation, outputHeight);
        GLES20.glUniform1f(touchXLocation, touchXValue);
        GLES20.glUniform1f(touchYLocation, touchYValue);
    }

    @Override
    public void onFrame(int n) {

    }
}
