/*
 * Tile-shuffle transition. The fragment shader tiles the image plane, zooms out and back in while
 * panning from tile (0,0) toward tile (endx, endy), and shows each tile as sTexture or sTexture1
 * turned by a hash of the tile index. The end tile always shows sTexture unrotated. setProgress
 * stores the position, and applyUniforms sends it as iTime with endx 2 and endy -1. bindTextures
 * points sTexture1 at texture unit 1.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import app.helper.ViewStringHelper;
import app.filter.shader.EffectType;

public class RotatingTileTransition extends BaseTransition {

    public int timeLocation;
    public int endxLocation;
    public int endyLocation;



    public RotatingTileTransition(Context context) {
        super(context, vertex, fragment);
    }

    public int[] textureIds = new int[1];

    public String tag4= RotatingTileTransition.class.getName();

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
            "#define PI 3.14159265358979323\n" +
            "#define POW2(X) X*X\n" +
            "#define POW3(X) X*X*X\n" +
            "uniform float endx; uniform float endy; uniform float iTime;\n" +
            "varying lowp vec2 vTextureCoord;\n" +
            "uniform lowp sampler2D sTexture;\n" +
            "uniform lowp sampler2D sTexture1;\n" +
            "float Rand(vec2 v) {\n" +
            "  return fract(sin(dot(v.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
            "}\n" +
            "vec2 Rotate(vec2 v, float a) {\n" +
            "  mat2 rm = mat2(cos(a), -sin(a),\n" +
            "                 sin(a), cos(a));\n" +
            "  return rm*v;\n" +
            "}\n" +
            "float CosInterpolation(float x) {\n" +
            "  return -cos(x*PI)/2.+.5;\n" +
            "}\n" +
            "vec4 transition(vec2 uv) {\n" +
            "  vec2 p = uv.xy / vec2(1.0).xy - .5;\n" +
            "  vec2 rp = p;\n" +
            "  float rpr = (iTime*2.-1.);\n" +
            "  float z = -(rpr*rpr*2.) + 3.;\n" +
            "  float az = abs(z);\n" +
            "  rp *= az;\n" +
            "  rp += mix(vec2(.5, .5), vec2(endx + .5, endy + .5), POW2(CosInterpolation(iTime)));\n" +
            "  vec2 mrp = mod(rp, 1.);\n" +
            "  vec2 crp = rp;\n" +
            "  bool onEnd = int(floor(crp.x))==int(endx)&&int(floor(crp.y))==int(endy);\n" +
            "  if(!onEnd) {\n" +
            "    float ang = float(int(Rand(floor(crp))*4.))*.5*PI;\n" +
            "    mrp = vec2(.5) + Rotate(mrp-vec2(.5), ang);\n" +
            "  }\n" +
            "  if(onEnd || Rand(floor(crp))>.5) {\n" +
            "    return texture2D(sTexture, mrp);\n" +
            "  } else {\n" +
            "    return texture2D(sTexture1, mrp);\n" +
            "  }\n" +
            "}" +
            "void main(){vec4 color = transition(vTextureCoord);if(iTime>=1.){gl_FragColor = texture2D(sTexture, vTextureCoord);}else{gl_FragColor = color;}}";


    @Override
    public EffectType getType() {
        return EffectType.TRANSITION5;
    }

    @Override
    public void createTextures() {
        super.createTextures();
        GLES20.glGenTextures(1, textureIds, 0);
    }

    @Override
    public void bindTextures(int textureId) {
        // sTexture1 reads unit 1. Unit 1 is made active before the helper call, so any binding the
        // helper makes lands on unit 1.
        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        ViewStringHelper.setTextureParameters(GLES20.GL_TEXTURE_2D, frameBuffer.textureId, GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR, GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR, GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT, GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);
    }

    /**
     * Cleared on the first setTime call, which records that timestamp in startTime.
     */
    public boolean firstFrame = true;
    public long startTime = 0;

    @Override
    public void setTime(long avTime) {
        if(firstFrame) {
            startTime = avTime;
            firstFrame = false;
        }
    }

    @Override
    public void applyUniforms() {
        Log.d(tag4, "onDraw:3  = ");

        // A tile's hash h, which lies in [0,1), picks both its turn (int(h*4) quarter turns) and
        // its source (sTexture when h > 0.5). So a tile showing sTexture, other than the end tile,
        // is always turned 180 or 270 degrees.
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        endxLocation = GLES20.glGetUniformLocation(program, "endx");
        endyLocation = GLES20.glGetUniformLocation(program, "endy");
        // Zoom uses rpr = 2*iTime-1 and z = 3-2*rpr², so the view spans 1 tile at iTime 0 and 1,
        // and 3 tiles at 0.5. The pan moves the centre from (0.5,0.5) to (endx+0.5, endy+0.5) by
        // the square of -cos(iTime*π)/2+0.5, which is 0, 0.25 and 1 at iTime 0, 0.5 and 1.
        GLES20.glUniform1f(timeLocation, progress);

        // With these values the end tile is (2,-1). At iTime 1 the centre is (2.5,-0.5) and the
        // zoom is 1, so the view is exactly that tile, drawn from sTexture. At iTime 0, rp equals
        // vTextureCoord inside tile (0,0), whose hash is fract(sin(0)*k) = 0, giving no turn and
        // sTexture1.
        GLES20.glUniform1f(endxLocation, 2.0f);
        GLES20.glUniform1f(endyLocation, -1.0f);
    }

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
        // The same value reaches the shader as iTime on the next applyUniforms. Values from 1 up
        // make the shader show sTexture directly.
        ViewStringHelper.logAppendedFloat(ViewStringHelper.newBuilderFrom("setProgress4: iTime = "), this.progress, tag4);
    }
}
