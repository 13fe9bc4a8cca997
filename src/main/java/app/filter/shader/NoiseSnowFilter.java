/*
 * Adds layered, depth-blurred snow on top of the input texture. setTime wraps and scales frame
 * time into timeValue. applyUniforms sends timeValue as iTime, fixes iMouse at zero and sets
 * iResolution to the canvas size. In the fragment shader, main turns texture coordinates into
 * pixel coordinates. mainImage derives an aspect-correct uv for snowing and a 0..1 uv for the
 * texture, then adds the two results.
 */
package app.filter.shader;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

import app.helper.ViewStringHelper;

/**
 * mainImage divides fragCoord by iResolution.y on both axes so snow cells stay square, and by
 * iResolution.xy for the texture lookup. For example, at 1080x1920 with vTextureCoord (0.5, 0.25),
 * fragCoord is (540, 480), the snow uv is (0.28125, 0.25) and the texture uv is (0.5, 0.25). The
 * snow is added as grey to rgb, with 1.0 added to alpha.
 */
public class NoiseSnowFilter extends GlFilter {

    /**
     * These are refilled on each applyUniforms call. A location of -1, for a uniform absent from
     * the linked program, makes the matching glUniform call do nothing.
     */
    public int mouseLocation,resolutionLocation,timeLocation,touchXLocation,touchYLocation;

    /**
     * The vertex shader only transforms aPosition by uMVPMatrix and forwards aTextureCoord.xy, so
     * the whole effect lives in SHADER_1.
     */
    public NoiseSnowFilter() {
        super(null,
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform mat4 uMVPMatrix;\n" +
                "void main() {\n" +
                "    gl_Position =  uMVPMatrix * aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n",
                SHADER_1);
    }

    @Override
    public EffectType getType() {
        return EffectType.SNOWY2;
    }

    @Override
    public void setTime(long time){
        // time % 6000 restarts the animation every 6000 units, e.g. 6001 becomes 1, and negative
        // input stays negative. divideThenMultiply with fixed factors produces timeValue, and both
        // values are logged.
        float scaledTime = ViewStringHelper.divideThenMultiply(time % 6000,600,2, 3.14159f,0.05f);
        Log.d("234", "setTime: f = "+scaledTime);
        Log.d("234", "setTime: time = "+time);
        timeValue=scaledTime;
    }

    @Override
    public void applyUniforms() {

        mouseLocation = GLES20.glGetUniformLocation(program, "iMouse");
        resolutionLocation = GLES20.glGetUniformLocation(program, "iResolution");
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");

        touchXLocation = GLES20.glGetUniformLocation(program, "touchX");
        touchYLocation = GLES20.glGetUniformLocation(program, "touchY");

        float width = this.width;
        float height = this.height;
        GLES20.glUniform1f(timeLocation, timeValue);
        GLES20.glUniform1f(touchXLocation, width);
        GLES20.glUniform1f(touchYLocation, height);
        // iMouse is zero here, so the mouse terms in snowing are constant: no horizontal offset
        // and fixed depth, width and speed factors.
        GLES20.glUniform2fv(mouseLocation, 1, FloatBuffer.wrap(new float[] {
                0f, 0f,0f, 0f
        }));
        // main multiplies vTextureCoord by iResolution.xy and mainImage divides it back out, so
        // this must be the canvas size.
        GLES20.glUniform3fv(resolutionLocation, 1, FloatBuffer.wrap(new float[] {
                width, height, 1
        }));
    }




    /**
     * snowing runs LAYERS = 8 passes. Pass i scales uv by 1 + i*depth, so later passes use
     * smaller, denser cells. Each pass sways x by a per-layer width term and scrolls y by
     * speed*iTime. floor(q) names a cell, which is hashed through matrix p into r. r jitters the
     * flake centre and scales its brightness by r.x, and d gives a blunt diamond-like shape. The
     * edge grows with |i - 5 - dof|, and dof = 5*sin(0.1*iTime) sweeps which layer is sharpest: at
     * dof 0, layer 5 gets edge 0.05 and layer 7 gets 0.1.
     */
    private static final String SHADER_1=
            "precision highp float;\n"
                    + "#define mod289(x) mod(x, 289.)\n" +
                    "#define LAYERS 8\n" +
                    "\n" +
                    "#define DEPTH1 .3\n" +
                    "#define WIDTH1 .4\n" +
                    "#define SPEED1 .6\n" +
                    "\n" +
                    "#define DEPTH2 .1\n" +
                    "#define WIDTH2 .3\n" +
                    "#define SPEED2 .1\n" +
                    "uniform vec3 iResolution;\n" +
                    "uniform sampler2D sTexture;\n" +
                    "varying highp vec2 vTextureCoord;\n" +
                    "uniform float iTime;\n" +
                    "uniform float width;\n" +
                    "uniform float height;"+
                    "uniform float touchX;"+"uniform float touchY;"+
                    "uniform vec2 iMouse;\n" +
                    "\n" +
                    "vec3 permute(vec3 x) { return mod289(((x*34.0)+1.0)*x); }\n" +
                    "\n" +
                    "//-----------------------------------------------------\n" +
                    "float snoise(vec2 v)\n" +
                    "{\n" +
                    "  const vec4 C = vec4(0.211324865405187,0.366025403784439," +
                    "-0.577350269189626,0.024390243902439);\n" +
                    "  vec2 i  = floor(v + dot(v, C.yy) );\n" +
                    "  vec2 x0 = v -   i + dot(i, C.xx);\n" +
                    "  \n" +
                    "  vec2 i1;\n" +
                    "  i1 = (x0.x > x0.y) ? vec2(1.0, 0.0) : vec2(0.0, 1.0);\n" +
                    "  vec4 x12 = x0.xyxy + C.xxzz;\n" +
                    "  x12.xy -= i1;\n" +
                    "  \n" +
                    "  i = mod289(i); // Avoid truncation effects in permutation\n" +
                    "  vec3 p = permute( permute( i.y + vec3(0.0, i1.y, 1.0 ))\n" +
                    "                \t+ i.x + vec3(0.0, i1.x, 1.0 ));\n" +
                    "  \n" +
                    "  vec3 m = max(0.5 - vec3(dot(x0,x0), dot(x12.xy,x12.xy), " +
                    "dot(x12.zw,x12.zw)), 0.0);\n" +
                    "  m = m*m ;\n" +
                    "  m = m*m ;\n" +
                    "  \n" +
                    "  vec3 x = 2.0 * fract(p * C.www) - 1.0;\n" +
                    "  vec3 h = abs(x) - 0.5;\n" +
                    "  vec3 ox = floor(x + 0.5);\n" +
                    "  vec3 a0 = x - ox;\n" +
                    "  \n" +
                    "  m *= 1.79284291400159 - 0.85373472095314 * ( a0*a0 + h*h );\n" +
                    "  \n" +
                    "  vec3 g;\n" +
                    "  g.x  = a0.x  * x0.x  + h.x  * x0.y;\n" +
                    "  g.yz = a0.yz * x12.xz + h.yz * x12.yw;\n" +
                    "  \n" +
                    "  return 130.0 * dot(m, g);\t\t\n" +
                    "}\n" +
                    "//-----------------------------------------------------\n" +
                    "float fbm(vec2 p) \n" +
                    "{\n" +
                    "  float f = 0.0;\n" +
                    "  float w = 0.5;\n" +
                    "  for (int i = 0; i < 5; i ++) \n" +
                    "  {\n" +
                    "    f += w * snoise(p);\n" +
                    "    p *= 2.;\n" +
                    "    w *= 0.5;\n" +
                    "  }\n" +
                    "  return f;\n" +
                    "}\n" +
                    "//-----------------------------------------------------\n" +
                    "// background of https://www.shadertoy.com/view/4dl3R4\n" +
                    "//-----------------------------------------------------\n" +
                    "float snowing(in vec2 uv, in vec2 fragCoord )\n" +
                    "{\n" +
                    "  const mat3 p = mat3(13.323122,23.5112,21.71123,21.1212,28.7312,11.9312,21.8112,14.7212,61.3934);\n" +
                    "  vec2 mp = iMouse.xy / iResolution.xy;\n" +
                    "  uv.x += mp.x*4.0;    \n" +
                    "  mp.y *= 0.25;\n" +
                    "  float depth = smoothstep(DEPTH1, DEPTH2, mp.y);\n" +
                    "  float width = smoothstep(WIDTH1, WIDTH2, mp.y);\n" +
                    "  float speed = smoothstep(SPEED1, SPEED2, mp.y);\n" +
                    "  float acc = 0.0;\n" +
                    "  float dof = 5.0 * sin(iTime * 0.1);\n" +
                    "  for (int i=0; i < LAYERS; i++)\n" +
                    "  {\n" +
                    "    float fi = float(i);\n" +
                    "    vec2 q = uv * (1.0 + fi*depth);\n" +
                    "    float w = width * mod(fi*7.238917,1.0)-width*0.1*sin(iTime*2.+fi);\n" +
                    "    q += vec2(q.y*w, speed*iTime / (1.0+fi*depth*0.03));\n" +
                    "    vec3 n = vec3(floor(q),31.189+fi);\n" +
                    "    vec3 m = floor(n)*0.00001 + fract(n);\n" +
                    "    vec3 mp = (31415.9+m) / fract(p*m);\n" +
                    "    vec3 r = fract(mp);\n" +
                    "    vec2 s = abs(mod(q,1.0) -0.5 +0.9*r.xy -0.45);\n" +
                    "    s += 0.01*abs(2.0*fract(10.*q.yx)-1.); \n" +
                    "    float d = 0.6*max(s.x-s.y,s.x+s.y)+max(s.x,s.y)-.01;\n" +
                    "    float edge = 0.05 +0.05*min(.5*abs(fi-5.-dof),1.);\n" +
                    "    acc += smoothstep(edge,-edge,d)*(r.x/(1.+.02*fi*depth));\n" +
                    "  }\n" +
                    "  return acc;\n" +
                    "}\n" +
                    "void mainImage( out vec4 fragColor, in vec2 fragCoord )\n" +
                    "{\n" +
                    "  vec2 uv = fragCoord.xy / iResolution.y;\n" +
                    "    vec2 uv2 = fragCoord.xy / iResolution.xy;\n" +
                    "\n" +
                    "  float snowOut = snowing(uv,fragCoord);\n" +
                    "  fragColor = vec4(vec3(snowOut), 1.0);\n" +
                    "    fragColor = texture2D(sTexture,uv2)+fragColor;\n"+
                    "}"+
                    "void main() {\n" +
                    "mainImage(gl_FragColor, vTextureCoord*iResolution.xy);\n" +
                    "}";
}
