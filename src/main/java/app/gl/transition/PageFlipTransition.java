/*
 * Page-flip transition. The fragment shader moves sTexture1 (from) and sTexture (to) along
 * perspective paths driven by a progress derived from iTime. It draws whichever page is in front,
 * and below the pages a dimmed mirror of both. setTime maps the timestamp through a helper into
 * progress, and applyUniforms sends progress as iTime along with touchX, touchY and a resolution
 * built from them. bindTextures and createTextures add nothing beyond the base setup.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import app.helper.ViewStringHelper;
import app.filter.shader.EffectType;

import java.nio.FloatBuffer;

public class PageFlipTransition extends BaseTransition {

    /**
     * touchX and touchY also serve as iResolution's x and y. The shader computes p =
     * (vTextureCoord * iResolution.xy) / iResolution.xy, so with 866 and 1540 a coordinate (0.25,
     * 0.5) becomes (216.5, 770) and then (0.25, 0.5) again. The values cancel out as long as both
     * are non-zero.
     */
    public float touchX = 866;
    public float touchY = 1540;

    public int resolutionLocation;
    public int timeLocation;
    public int touchXLocation;
    public int touchYLocation;

    public PageFlipTransition(Context context) {
        super(context, vertex, fragment);
    }

    //region Shaders

    /**
     * Vertex shader.
     */
    private static final String vertex = "" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "void main() {\n" +
            "    gl_Position =  uMVPMatrix * aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";


    /**
     * Fragment Shader.
     */
    private static final String fragment = "" +
            "precision mediump float;\n" +
            "varying highp vec2 vTextureCoord;\n" +
            "uniform lowp sampler2D sTexture;\n" +
            "uniform lowp sampler2D sTexture1;\n" +
            "#define from sTexture1\n" +
            "#define to sTexture\n" +
            "uniform vec3 iResolution;\n" +
            "\n" +
            "uniform float iTime;\n" +
            "uniform float width;" +
            "uniform float height;" +
            "uniform float touchX;" +
            "uniform float touchY;" +
            "\n" +
            "float progress;\n" +
            "float reflection = .4;\n" +
            "float perspective = .2;\n" +
            "float depth = 3.;\n" +
            " \n" +
            "const vec4 black = vec4(0.0, 0.0, 0.0, 1.0);\n" +
            "const vec2 boundMin = vec2(0.0, 0.0);\n" +
            "const vec2 boundMax = vec2(1.0, 1.0);\n" +
            " \n" +
            "bool inBounds (vec2 p) {\n" +
            "  return all(lessThan(boundMin, p)) && all(lessThan(p, boundMax));\n" +
            "}\n" +
            " \n" +
            "vec2 project (vec2 p) {\n" +
            "  return p * vec2(1.0, -1.2) + vec2(0.0, -0.02);\n" +
            "}\n" +
            " \n" +
            "vec4 bgColor (vec2 p, vec2 pfr, vec2 pto) {\n" +
            "  vec4 c = black;\n" +
            "  pfr = project(pfr);\n" +
            "  if (inBounds(pfr)) {\n" +
            "    c += mix(black, texture2D(from, pfr), reflection * mix(1.0, 0.0, pfr.y));\n" +
            "  }\n" +
            "  pto = project(pto);\n" +
            "  if (inBounds(pto)) {\n" +
            "    c += mix(black, texture2D(to, pto), reflection * mix(1.0, 0.0, pto.y));\n" +
            "  }\n" +
            "  return c;\n" +
            "}\n" +
            " \n" +
            "void mainImage( out vec4 fragColor, in vec2 fragCoord ) {\n" +
            "vec4 iMouse = vec4(touchX,touchY,0.0,0.0);" +
            "  progress = sin(iTime*.5)*.5+.5;\n" +
            "  vec2 p = fragCoord.xy / iResolution.xy;\n" +
            "  if (iMouse.z>0.) progress = iMouse.x/iResolution.x;\n" +
            "\n" +
            "  vec2 pfr, pto = vec2(-1.);\n" +
            " \n" +
            "  float size = mix(1.0, depth, progress);\n" +
            "  float persp = perspective * progress;\n" +
            "  pfr = (p + vec2(-0.0, -0.5)) * vec2(size/(1.0-perspective*progress), size/(1.0-size*persp*p.x)) + vec2(0.0, 0.5);\n" +
            " \n" +
            "  size = mix(1.0, depth, 1.-progress);\n" +
            "  persp = perspective * (1.-progress);\n" +
            "  pto = (p + vec2(-1.0, -0.5)) * vec2(size/(1.0-perspective*(1.0-progress)), size/(1.0-size*persp*(0.5-p.x))) + vec2(1.0, 0.5);\n" +
            " \n" +
            "  bool fromOver = progress < 0.5;\n" +
            " \n" +
            "  if (fromOver) {\n" +
            "    if (inBounds(pfr)) {\n" +
            "      fragColor = texture2D(from, pfr);\n" +
            "    }\n" +
            "    else if (inBounds(pto)) {\n" +
            "      fragColor = texture2D(to, pto);\n" +
            "    }\n" +
            "    else {\n" +
            "      fragColor = bgColor(p, pfr, pto);\n" +
            "    }\n" +
            "  }\n" +
            "  else {\n" +
            "    if (inBounds(pto)) {\n" +
            "      fragColor = texture2D(to, pto);\n" +
            "    }\n" +
            "    else if (inBounds(pfr)) {\n" +
            "      fragColor = texture2D(from, pfr);\n" +
            "    }\n" +
            "    else {\n" +
            "      fragColor = bgColor(p, pfr, pto);\n" +
            "    }\n" +
            "  }\n" +
            "}" +
            "void main() {\n" +
            "mainImage(gl_FragColor, vTextureCoord*iResolution.xy);\n" +
            "}";


    @Override
    public EffectType getType() {
        return EffectType.TRANSITION1;
    }

    @Override
    public void bindTextures(int textureId) {
    }

    @Override
    public void createTextures() {
        super.createTextures();

    }

    @Override
    public void applyUniforms() {
        resolutionLocation = GLES20.glGetUniformLocation(program, "iResolution");
        // Locations are looked up on every call, before the writes below go into the program in
        // use.
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        touchXLocation = GLES20.glGetUniformLocation(program, "touchX");
        touchYLocation = GLES20.glGetUniformLocation(program, "touchY");
        // The shader derives progress = sin(iTime*0.5)*0.5+0.5. iTime 0 gives 0.5 and iTime π
        // gives 1, and with iTime within ±4 progress stays between about 0.045 and 0.955. iMouse.z
        // is built as 0.0, so the branch that takes progress from touchX is not taken.
        GLES20.glUniform1f(timeLocation, progress);

        // Below progress 0.5, the from page is drawn over the to page wherever both land inside
        // (0,1). From 0.5 on, the order swaps. Pixels that neither page covers get bgColor: black
        // plus each page mirrored by project (y times -1.2, shifted by -0.02), weighted by
        // 0.4*(1-y).
        GLES20.glUniform1f(touchXLocation, touchX);
        // At progress 0, size is 1 and persp is 0, so pfr equals p and the from page fills the
        // frame. pto is scaled by 3/(1-0.2) and lies mostly outside: at p.x 0.5 its x is 1 -
        // 0.5*3.75 = -0.875.
        GLES20.glUniform1f(touchYLocation, touchY);
        GLES20.glUniform3fv(resolutionLocation,1, FloatBuffer.wrap(new float[] { touchX, touchY, 1f }));

    }

    @Override
    public void setTime(long time) {
        // The helper's result becomes progress after the scaling below, and both the result and
        // the raw time are logged.
        float scaledTime = ViewStringHelper.divideThenMultiply(time, 600.0f, 2.0f, 3.14159f, 0.05f);
        Log.d("234", "setTime: f = "+scaledTime);
        Log.d("234", "setTime: time = "+time);

        // Scaling by 4 widens the input to the shader's sine. With |scaledTime| <= 1, the uniform stays
        // within ±4.
        this.progress = scaledTime*4;

    }
}
