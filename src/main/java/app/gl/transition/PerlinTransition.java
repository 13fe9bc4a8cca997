/*
 * Reveals the incoming image through a noise pattern. Each pixel switches from the outgoing image
 * (sTexture1, unit 1) to the incoming one (sTexture) when a moving threshold passes its noise
 * value. setTime stores elapsed seconds in elapsedTime rather than progress, and applyUniforms
 * uploads elapsedTime as iTime along with scale, smoothness and seed. At iTime 1.0 or above the
 * shader outputs sTexture alone.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.helper.ViewStringHelper;

public class PerlinTransition extends BaseTransition {

    public String TAG = PerlinTransition.class.getName();
    public long initTime = 0;
    public boolean firstFrame = true;
    public int hUniformTime, hUniformScale, hUniformSmoothness, hUniformSeed;
    /**
     * Seconds since the first setTime call; in this class this value, not progress, drives iTime.
     */
    public float elapsedTime;
    public int[] tex = new int[1];
    /**
     * scale sets how many noise cells span the image, 7 along each axis. smoothness is the
     * half-width of the soft edge. seed replaces the first dot-product weight in the shader's
     * hash.
     */
    public float	   scale = 7.f, smoothness = 0.01f, seed = 12.9898f;
    public PerlinTransition(Context context) {
        // noise() hashes the four corners of the cell containing st and blends them with the cubic
        // curve f*f*(3-2f). The threshold p runs from -smoothness to 1 + smoothness as iTime goes
        // from 0 to 1. q = smoothstep(p - s, p + s, n), and the output mixes by 1 - q, so pixels
        // whose noise is below the threshold show the incoming image. At iTime 0, p = -0.01 and
        // the edge spans -0.02 to 0, so any noise of 0 or more keeps the outgoing image.
        super(context, "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nuniform mat4 uMVPMatrix;\nvoid main() {\n    gl_Position =  uMVPMatrix * aPosition;\nvTextureCoord = aTextureCoord.xy;\n}\n", "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform float iTime;\nuniform sampler2D sTexture;\nuniform sampler2D sTexture1;\n\nvec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}uniform float scale; // = 4.0\nuniform float smoothness; // = 0.01\n\nuniform float seed; // = 12.9898\n\n// http://blog.example/improvements-to-the-canonical-one-liner-glsl-rand-for-opengl-es-2-0/\nfloat random(vec2 co)\n{\n    highp float a = seed;\n    highp float b = 78.233;\n    highp float c = 43758.5453;\n    highp float dt= dot(co.xy ,vec2(a,b));\n    highp float sn= mod(dt,3.14);\n    return fract(sin(sn) * c);\n}\n\n// 2D Noise based on Alex Sample @alexsample\n// https://www.shadertoy.com/view/4dS3Wd\nfloat noise (in vec2 st) {\n    vec2 i = floor(st);\n    vec2 f = fract(st);\n\n    // Four corners in 2D of a tile\n    float a = random(i);\n    float b = random(i + vec2(1.0, 0.0));\n    float c = random(i + vec2(0.0, 1.0));\n    float d = random(i + vec2(1.0, 1.0));\n\n    // Smooth Interpolation\n\n    // Cubic Hermine Curve.  Same as SmoothStep()\n    vec2 u = f*f*(3.0-2.0*f);\n    // u = smoothstep(0.,1.,f);\n\n    // Mix 4 coorners porcentages\n    return mix(a, b, u.x) +\n            (c - a)* u.y * (1.0 - u.x) +\n            (d - b) * u.x * u.y;\n}\n\nvec4 transition (vec2 uv) {\n  vec4 from = getFromColor(uv);\n  vec4 to = getToColor(uv);\n  float n = noise(uv * scale);\n  \n  float p = mix(-smoothness, 1.0 + smoothness, iTime);\n  float lower = p - smoothness;\n  float higher = p + smoothness;\n  \n  float q = smoothstep(lower, higher, n);\n  \n  return mix(\n    from,\n    to,\n    1.0 - q\n  );\n}void main(){vec4 color = transition(vTextureCoord);if(iTime>=1.){gl_FragColor = texture2D(sTexture, vTextureCoord);}else{gl_FragColor = color;}}");
    }

    @Override
    public void createTextures() {
        super.createTextures();
        GLES20.glGenTextures(1, tex, 0);
    }

    @Override
    public EffectType getType() {
        return EffectType.TRANSITION_PERLIN;
    }

    @Override
    public void bindTextures(int index) {
        // the "from" image is sampled as sTexture1 on texture unit 1
        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        ViewStringHelper.setTextureParameters(GLES20.GL_TEXTURE_2D, frameBuffer.textureId,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);
    }

    @Override
    public void setTime(long globalTime) {
        if (firstFrame) {
            initTime = globalTime;
            firstFrame = false;
        }

        // Elapsed clock units are divided by 1000; for example, 500 units after the first call
        // give 0.5.
        elapsedTime = (float)(globalTime - initTime) / 1000f;
    }

    @Override
    public void applyUniforms() {
        // Logs the iTime value before it is uploaded.
        ViewStringHelper.logAppendedFloat(ViewStringHelper.newBuilderFrom("onDraw: diectionWarp itime = "), elapsedTime, TAG);

        hUniformScale = GLES20.glGetUniformLocation(program, "scale");
        hUniformSmoothness = GLES20.glGetUniformLocation(program, "smoothness");
        hUniformSeed = GLES20.glGetUniformLocation(program, "seed");

        // Uniform locations are fetched every frame, and glUniform1f writes to the program
        // currently in use.
        hUniformTime = GLES20.glGetUniformLocation(program, "iTime");
        GLES20.glUniform1f(hUniformTime, elapsedTime);
        GLES20.glUniform1f(hUniformScale, scale);
        GLES20.glUniform1f(hUniformSmoothness, smoothness);
        GLES20.glUniform1f(hUniformSeed, seed);
    }
}
