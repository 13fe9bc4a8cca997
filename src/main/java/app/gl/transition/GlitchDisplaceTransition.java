/*
 * Renders a glitch-style displacement cross-fade between two images in one shader pass. The
 * fragment shader reads the outgoing image from sTexture1 on texture unit 1 and the incoming image
 * from sTexture. Each frame, setTime turns the host clock into seconds since its first call and
 * stores them in progress, and applyUniforms uploads that value as iTime. Once iTime reaches 1.0
 * the shader stops blending and outputs sTexture unchanged, so the effect spans one unit of
 * progress.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.helper.ViewStringHelper;

public class GlitchDisplaceTransition extends BaseTransition {
    /**
     * initTime and firstFrame together latch the clock value of the first setTime call, and
     * progress is measured from it.
     */
    public long initTime = 0;
    public boolean firstFrame = true;
    public int hUniformTime;

    /**
     * Holds one texture name, which glGenTextures writes in createTextures.
     */
    public int[] tex = new int[1];

    public GlitchDisplaceTransition(Context context) {
        // Each image is sampled at coordinates offset by the other image's colors, with strengths
        // 1 - ease1(iTime) and ease2(iTime). A doubled grayscale of the displaced samples is mixed
        // into the outgoing side during the first half, and the result is blended by ease1(iTime).
        // At iTime 0, ease1 is 0 and the output is the plain outgoing color. At 0.5, ease1 takes
        // its second branch, -0.5 * 2^0 + 1 = 0.5, which gives an even blend.
        super(context, "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nuniform mat4 uMVPMatrix;\nvoid main() {\n    gl_Position =  uMVPMatrix * aPosition;\nvTextureCoord = aTextureCoord.xy;\n}\n", "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform float iTime;\nuniform sampler2D sTexture;\nuniform sampler2D sTexture1;\n\nvec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}// Author: Alex Sample\n// License: MIT\n\nhighp float random(vec2 co)\n{\n    highp float a = 12.9898;\n    highp float b = 78.233;\n    highp float c = 43758.5453;\n    highp float dt= dot(co.xy ,vec2(a,b));\n    highp float sn= mod(dt,3.14);\n    return fract(sin(sn) * c);\n}\nfloat voronoi( in vec2 x ) {\n    vec2 p = floor( x );\n    vec2 f = fract( x );\n    float res = 8.0;\n    for( float j=-1.; j<=1.; j++ )\n    for( float i=-1.; i<=1.; i++ ) {\n        vec2  b = vec2( i, j );\n        vec2  r = b - f + random( p + b );\n        float d = dot( r, r );\n        res = min( res, d );\n    }\n    return sqrt( res );\n}\n\nvec2 displace(vec4 tex, vec2 texCoord, float dotDepth, float textureDepth, float strength) {\n    float b = voronoi(.003 * texCoord + 2.0);\n    float g = voronoi(0.2 * texCoord);\n    float r = voronoi(texCoord - 1.0);\n    vec4 dt = tex * 1.0;\n    vec4 dis = dt * dotDepth + 1.0 - tex * textureDepth;\n\n    dis.x = dis.x - 1.0 + textureDepth*dotDepth;\n    dis.y = dis.y - 1.0 + textureDepth*dotDepth;\n    dis.x *= strength;\n    dis.y *= strength;\n    vec2 res_uv = texCoord ;\n    res_uv.x = res_uv.x + dis.x - 0.0;\n    res_uv.y = res_uv.y + dis.y;\n    return res_uv;\n}\n\nfloat ease1(float t) {\n  return t == 0.0 || t == 1.0\n    ? t\n    : t < 0.5\n      ? +0.5 * pow(2.0, (20.0 * t) - 10.0)\n      : -0.5 * pow(2.0, 10.0 - (t * 20.0)) + 1.0;\n}\nfloat ease2(float t) {\n  return t == 1.0 ? t : 1.0 - pow(2.0, -10.0 * t);\n}\n\n\n\nvec4 transition(vec2 uv) {\n  vec2 p = uv.xy / vec2(1.0).xy;\n  vec4 color1 = getFromColor(p);\n  vec4 color2 = getToColor(p);\n  vec2 disp = displace(color1, p, 0.33, 0.7, 1.0-ease1(iTime));\n  vec2 disp2 = displace(color2, p, 0.33, 0.5, ease2(iTime));\n  vec4 dColor1 = getToColor(disp);\n  vec4 dColor2 = getFromColor(disp2);\n  float val = ease1(iTime);\n  vec3 gray = vec3(dot(min(dColor2, dColor1).rgb, vec3(0.299, 0.587, 0.114)));\n  dColor2 = vec4(gray, 1.0);\n  dColor2 *= 2.0;\n  color1 = mix(color1, dColor2, smoothstep(0.0, 0.5, iTime));\n  color2 = mix(color2, dColor1, smoothstep(1.0, 0.5, iTime));\n  return mix(color1, color2, val);\n  //gl_FragColor = mix(gl_FragColor, dColor, smoothstep(0.0, 0.5, iTime));\n  \n   //gl_FragColor = mix(texture2D(from, p), texture2D(to, p), iTime);\n}\nvoid main(){vec4 color = transition(vTextureCoord);if(iTime>=1.){gl_FragColor = texture2D(sTexture, vTextureCoord);}else{gl_FragColor = color;}}");
    }

    @Override
    public void bindTextures(int index) {
        // the "from" image is sampled as sTexture1 on texture unit 1
        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // The arguments are the target and the frame buffer's texture id, then four
        // target/parameter/value triples: linear min and mag filtering and repeat wrapping on both
        // axes.
        ViewStringHelper.setTextureParameters(GLES20.GL_TEXTURE_2D, frameBuffer.textureId,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT,
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        GLES20.glUniform1i(getUniformLocation("sTexture1"), 1);
    }

    @Override
    public void setTime(long globalTime) {
        // Only the first call sets the origin, so every later call measures elapsed time from it.
        if (firstFrame) {
            initTime = globalTime;
            firstFrame = false;
        }

        // Dividing by 1000 maps 1000 clock units to a progress of 1.0. For example, initTime 5000
        // and globalTime 5250 give 0.25.
        progress = (float)(globalTime - initTime) / 1000f;

    }

    @Override
    public EffectType getType() {
        return EffectType.TRANSITION_GLITCHDISPLACE;
    }


    @Override
    public void createTextures() {
        super.createTextures();

        GLES20.glGenTextures(1, tex, 0);
    }

    @Override
    public void applyUniforms() {
        // The location is looked up every frame, and glUniform1f writes to the program currently
        // in use.
        hUniformTime = GLES20.glGetUniformLocation(program, "iTime");
        GLES20.glUniform1f(hUniformTime, progress);

    }
}
