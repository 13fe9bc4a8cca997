/*
 * Renders a rotating-cube transition between two frames with OpenGL ES 2.0, adding perspective, a
 * zoom-out at the midpoint and a floor reflection. The old frame is bound to unit 1 as sTexture1,
 * and the new one is sTexture. Here iTime comes from setProgress, while setTime only records the
 * first timestamp. applyUniforms uploads progress plus four shape parameters on every frame. When
 * iTime reaches 1 the shader shows sTexture alone.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import app.filter.shader.EffectType;
import app.helper.ViewStringHelper;

public class CubeTransition extends BaseTransition {
    public int iTimeLocation;

    public int perspLocation;
    public int unzoomLocation;
    public int reflectionLocation;
    public int floatingLocation;

    public long startTime = 0;

    public boolean firstFrame = true;
    /**
     * Shape parameters sent as uniforms. persp sets how strongly the faces are skewed, unzoom sets
     * the zoom-out at the midpoint, and reflection sets the floor reflection strength. floating is
     * the gap below the faces in hundredths, so 3 gives a 0.03 shift.
     */
    public float persp = 0.7f;
    public float unzoom = 0.3f;
    public float reflection = 0.4f;
    public float floating = 3f;
    public String tag6 = CubeTransition.class.getName();
    private static final String vertexShader = "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform mat4 uMVPMatrix;\n" +
                    "void main() {\n" +
                    "    gl_Position =  uMVPMatrix * aPosition;\n" +
                    "vTextureCoord = aTextureCoord.xy;\n" +
                    "}\n";
    /**
     * The zoom term is uz = unzoom * 2 * (0.5 - abs(0.5 - iTime)): 0 at both ends and 0.3 at iTime
     * 0.5. At the midpoint it spreads coordinates to -0.15..1.15, so the faces shrink. The old
     * face is mapped onto x from iTime to 1 and the new face onto x from 0 to iTime, each skewed
     * by xskew. Where both faces fall inside the strict (0,1) bounds, the old face wins. Pixels on
     * neither face get black plus reflections of both, flipped and scaled by -1.2 in y, pushed
     * down by floating/100 and faded by reflection * (1 - y).
     */
    private static final String fragmentShader = "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform float iTime;\n" +
                    "uniform sampler2D sTexture;\n" +
                    "uniform sampler2D sTexture1;\n"
                    + "uniform float persp; uniform float unzoom; uniform float reflection;uniform float floating; "
                    + "vec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}"
                    +
            "vec2 project (vec2 p) {\n" +
            "  return p * vec2(1.0, -1.2) + vec2(0.0, -floating/100.);\n" +
            "}\n" +
            "\n" +
            "bool inBounds (vec2 p) {\n" +
            "  return all(lessThan(vec2(0.0), p)) && all(lessThan(p, vec2(1.0)));\n" +
            "}\n" +
            "\n" +
            "vec4 bgColor (vec2 p, vec2 pfr, vec2 pto) {\n" +
            "  vec4 c = vec4(0.0, 0.0, 0.0, 1.0);\n" +
            "  pfr = project(pfr);\n" +
            "  if (inBounds(pfr)) {\n" +
            "    c += mix(vec4(0.0), getFromColor(pfr), reflection * mix(1.0, 0.0, pfr.y));\n" +
            "  }\n" +
            "  pto = project(pto);\n" +
            "  if (inBounds(pto)) {\n" +
            "    c += mix(vec4(0.0), getToColor(pto), reflection * mix(1.0, 0.0, pto.y));\n" +
            "  }\n" +
            "  return c;\n" +
            "}\n" +
            "\n" +
            "vec2 xskew (vec2 p, float persp, float center) {\n" +
            "  float x = mix(p.x, 1.0-p.x, center);\n" +
            "  return (\n" +
            "    (\n" +
            "      vec2( x, (p.y - 0.5*(1.0-persp) * x) / (1.0+(persp-1.0)*x) )\n" +
            "      - vec2(0.5-distance(center, 0.5), 0.0)\n" +
            "    )\n" +
            "    * vec2(0.5 / distance(center, 0.5) * (center<0.5 ? 1.0 : -1.0), 1.0)\n" +
            "    + vec2(center<0.5 ? 0.0 : 1.0, 0.0)\n" +
            "  );\n" +
            "}\n" +
            "\n" +
            "vec4 transition(vec2 op) {\n" +
            "  float uz = unzoom * 2.0*(0.5-distance(0.5, iTime));\n" +
            "  vec2 p = -uz*0.5+(1.0+uz) * op;\n" +
            "  vec2 fromP = xskew(\n" +
            "    (p - vec2(iTime, 0.0)) / vec2(1.0-iTime, 1.0),\n" +
            "    1.0-mix(iTime, 0.0, persp),\n" +
            "    0.0\n" +
            "  );\n" +
            "  vec2 toP = xskew(\n" +
            "    p / vec2(iTime, 1.0),\n" +
            "    mix(pow(iTime, 2.0), 1.0, persp),\n" +
            "    1.0\n" +
            "  );\n" +
            "  // FIXME avoid branching might help perf!\n" +
            "  if (inBounds(fromP)) {\n" +
            "    return getFromColor(fromP);\n" +
            "  }\n" +
            "  else if (inBounds(toP)) {\n" +
            "    return getToColor(toP);\n" +
            "  }\n" +
            "  return bgColor(op, fromP, toP);\n" +
            "}\n"+
                    "void main(){" +
                    "vec4 color = transition(vTextureCoord);" +
            
                    "if(iTime>=1.){" +
                    "gl_FragColor = texture2D(sTexture, vTextureCoord);" +
                    "}else{" +
                    "gl_FragColor = color;" +
                    "}" +
                    "}";

    public int[] textureIds = new int[1];

    public CubeTransition(Context context) {
        super(context, vertexShader, fragmentShader);
        // Logs the new instance under tag6.
        Log.d(tag6, "GlTransitionCube: this2 = " + this);
    }

    @Override
    public void setSize(int width, int height){
        this.width = width;
        this.height = height;
    }

    @Override
    public void setProgress(float p){
        this.progress=p;
    }

    @Override
    public void createTextures() {
        super.createTextures();
        GLES20.glGenTextures(1, textureIds, 0);

    }

    @Override
    public EffectType getType() {
        return EffectType.TRANSITION_CUBE;
    }

    @Override
    public void bindTextures(int textureIndex) {

        // Points sTexture1 at unit 1, the unit the old frame is bound to below.
        int sTextureLocation = getUniformLocation("sTexture1");
        GLES20.glUniform1i(sTextureLocation, 1);

        // Activating unit 1 first makes the helper's bind of frameBuffer.textureId land on the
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
        // Records startTime on the first call only; progress stays as setProgress left it.
        if (firstFrame) {
            firstFrame = false;
            startTime = time;
        }

    }

    @Override
    public void applyUniforms() {
        // All five locations are fetched by name on every frame and written with the current field
        // values. Changes to persp, unzoom, reflection or floating therefore show on the next
        // draw. The program must be in use for the writes to apply.
        iTimeLocation = GLES20.glGetUniformLocation(program, "iTime");
        perspLocation = GLES20.glGetUniformLocation(program, "persp");
        unzoomLocation = GLES20.glGetUniformLocation(program, "unzoom");
        reflectionLocation = GLES20.glGetUniformLocation(program, "reflection");
        floatingLocation = GLES20.glGetUniformLocation(program, "floating");

        GLES20.glUniform1f(iTimeLocation, progress);
        GLES20.glUniform1f(perspLocation, persp);
        GLES20.glUniform1f(unzoomLocation, unzoom);
        GLES20.glUniform1f(reflectionLocation, reflection);
        GLES20.glUniform1f(floatingLocation, floating);
    }
}
