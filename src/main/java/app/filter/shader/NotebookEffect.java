/*
 * Renders a pixelated three-tone picture. The fragment shader samples the texture on a coarse
 * grid, averages each sample to grey, maps it to black, a teal tone or white, and in teal cells
 * sets blue by distance from the centre. onDraw sends the touch fields as iResolution, which sets
 * the grid size, and uploads as iTime the phase that setTime stores in the inherited time field.
 * onDraw resolves uniform locations by name on each call, and it must run while programId is the
 * program in use.
 */
package app.filter.shader;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

public class NotebookEffect extends GlassesAdapter {

    /**
     * These values feed iResolution, so they set the grid. With 866 by 1540, one cell spans 4/866
     * of the width and 4/1540 of the height, about 216 columns and 385 rows. A zero would divide
     * by zero in pixelate.
     */
    public float touchYValue = 1540.0F;
    public float touchXValue = 866.0F;
    public int timeLocation;
    public int touchXLocation;
    public int touchYLocation;
    public int resolutionLocation;

    public NotebookEffect(final Context context) {

        // pixelate snaps uv down to the grid corner; for example uv.x 0.5 with dx = 4/866 gives
        // floor(108.25) = 108, so x ≈ 0.4988. degrade tests only red, which after bw equals the
        // channel average: below 0.4 is black, below 0.65 the teal grey, otherwise white. An exact
        // match with grey then sets blue to 1 minus the distance from the centre, which is 1.0 in
        // the middle and about 0.29 in a corner. The DEBUG block compiles only if DEBUG is
        // defined, and this source does not define it.
        super(null, "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform mat4 uMVPMatrix;\n" +
                        "void main() {\n" +
                        "    gl_Position =  uMVPMatrix * aPosition;\n" +
                        "vTextureCoord = aTextureCoord.xy;\n" +
                        "}\n",
                "precision highp float;\n" +
                        "uniform vec3 iResolution;\n" +
                        "uniform highp sampler2D sTexture;\n" +
                        "varying highp vec2 vTextureCoord;\n" +
                        "uniform float iTime;\n"+
                        "uniform float width;\n"+
                        "uniform float height;"+
                        "uniform float touchX;"+
                        "uniform float touchY;\n"+
                        "\n"+
                        "uniform float time;\n" +
                        "//vec3 grey = vec3(0.5);\n" +
                        "vec3 grey = vec3(0.1,0.7,0.78);\n" +
                        "float g = 4.;\n" +
                        "\n" +
                        "vec3 bg(vec2 st) {\n" +
                        "\treturn vec3(texture2D(sTexture, st).rgb);\n" +
                        "}\n" +
                        "\n" +
                        "vec3 bw(vec3 col){\n" +
                        "\t return vec3(col.r+col.g+col.b) /3.;\n" +
                        "}\n" +
                        "\n" +
                        "vec3 degrade(vec3 col){\n" +
                        "\tvec3 nc;\n" +
                        "\tif(col.r<0.4)\n" +
                        "\t  nc=vec3(0.);\n" +
                        "\t else if(col.r<.65)\n" +
                        "\t  nc= grey;\n" +
                        "\t else\n" +
                        "\t \tnc=vec3(1.);\n" +
                        "\n" +
                        "\treturn nc;\n" +
                        "}\n" +
                        "\n" +
                        "vec3 pixelate(vec2 uv){\n" +
                        "\t\tfloat dx= g/iResolution.x;\n" +
                        "\t\tfloat dy= g/iResolution.y;\n" +
                        "\t\tfloat x= dx*floor(uv.x/dx);\n" +
                        "\t\tfloat y= dy*floor(uv.y/dy);\n" +
                        "\n" +
                        "\t\tvec2 k = vec2(x,y);\n" +
                        "\t\t//vec2 p = cameraAddent + k * cameraOrientation;\n" +
                        "\t\treturn bg(k);\n" +
                        "\n" +
                        "}\n" +
                        "\n" +
                        "void mainImage( out vec4 fragColor, in vec2 fragCoord )\n" +
                        "{\n" +
                        "\tvec2 uv =fragCoord/iResolution.xy;\n" +
                        "\tvec3 col=pixelate(uv);\n" +
                        "    col = degrade(bw(col));\n" +
                        "#ifdef DEBUG\n" +
                        "    if(uv.x>0.33 && uv.x<0.66) col = bg(uv);\n" +
                        "    if(uv.x>0.66) col = bw(bg(uv));\n" +
                        "#endif\n" +
                        "    if(col==grey){\n" +
                        "        uv -= 0.5;\n" +
                        "        col.b = 1.0-length(uv.xy);\n" +
                        "    }\n" +
                        "\tfragColor =vec4(col,1.);\n" +
                        "}\n" +
                        "void main() {\n" +
                        "mainImage(gl_FragColor, vTextureCoord*iResolution.xy);\n" +
                        "}");
    }

    @Override
    public void setup() {
        super.setup();
    }

    @Override
    public EffectType getEffectType() {
        return EffectType.PIXEL;
    }

    @Override
    public void setTime(final long currentTime) {
        // wrap the time into a 600-step cycle and scale it down for the shader
        long n = currentTime % 600;
        // This gives the same phase, n * π / 6000, without the extra % 6000 step that BadTvEffect
        // uses. currentTime 300 gives about 0.157, 600 wraps to 0, and negative times give
        // negative phases.
        float scaledTime = (float) n;
        scaledTime *= 2;
        scaledTime *= 3.14159F;
        scaledTime /= 600f;
        scaledTime *= .05F;
        Log.d("GlNotebook", "setTime: f = " + scaledTime);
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

        // This class never changes the touch fields, so the grid stays at the defaults unless
        // other code sets the public fields.
        float[] v = {touchXValue, touchYValue, 1};
        FloatBuffer floatBuffer = FloatBuffer.wrap(v);
        GLES20.glUniform3fv(resolutionLocation, 1, floatBuffer);
    }

    /**
     * Empty, so the frame number passed in does not affect any uniform here.
     */
    @Override
    public void onFrame(int n) {

    }
}
