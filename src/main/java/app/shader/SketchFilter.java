/*
 * Wraps a GLSL pencil-sketch shader as a GlFilter. Per pixel, it samples the luminance gradient
 * along lines in four directions and darkens the pixel where those gradients run across the line.
 * It then draws the result over a half-whitened copy of the image with a vignette. setTime stores
 * a value for iTime, and applyUniforms uploads it with the touch values, which double as
 * iResolution and so set the pixel grid the shader walks.
 */
package app.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.filter.shader.GlFilter;
import app.helper.ViewStringHelper;

import java.nio.FloatBuffer;

public class SketchFilter extends GlFilter {

    public SketchFilter(final Context context) {
        // Directions are j*PI/4 for j = 0..3, with nine samples per direction at offsets -16, -12,
        // ..., 16. Each in-bounds sample whose gradient length is at least 0.01 removes
        // pow(|cos|,10)/8/4 from weight. Here cos is taken between the image gradient and the
        // normal of the sampling line, so a gradient aligned with that normal removes 1/32. The
        // vignette is 1 - r^3, with r the distance from centre over width; at the middle of a side
        // edge r is 0.5, giving 0.875.
        super(null,
                "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nuniform mat4 uMVPMatrix;\nvoid main() {\n    gl_Position =  uMVPMatrix * aPosition;\nvTextureCoord = aTextureCoord.xy;\n}\n",
                "precision lowp float;\n#define PI2 6.28318530717959\n#define RANGE 16.\n#define STEP 4.\n#define ANGLENUM 4.\n//#define GRAYSCALE\n#define MAGIC_GRAD_THRESH 0.01\n\n// Setting group 1:\n/*#define MAGIC_SENSITIVITY     4.\n#define MAGIC_COLOR           1.*/\n\n// Setting group 2:\n#define MAGIC_SENSITIVITY     10.\n#define MAGIC_COLOR           0.5\nuniform vec3 iResolution;\nuniform lowp sampler2D sTexture;\nvarying lowp vec2 vTextureCoord;\nuniform float iTime;\nuniform float width;\nuniform float height;uniform float touchX;uniform float touchY;uniform vec4 iMouse;vec4 getCol(vec2 pos)\n{\n    vec2 uv = pos / iResolution.xy;\n    return texture2D(sTexture, uv);\n}\n\nfloat getVal(vec2 pos)\n{\n    vec4 c=getCol(pos);\n    return dot(c.xyz, vec3(0.2126, 0.7152, 0.0722));\n}\n\nvec2 getGrad(vec2 pos, float eps)\n{\n   \tvec2 d=vec2(eps,0);\n    return vec2(\n        getVal(pos+d.xy)-getVal(pos-d.xy),\n        getVal(pos+d.yx)-getVal(pos-d.yx)\n    )/eps/2.;\n}\n\nvoid pR(inout vec2 p, float a) {\n\tp = cos(a)*p + sin(a)*vec2(p.y, -p.x);\n}\nfloat absCircular(float t)\n{\n    float a = floor(t + 0.5);\n    return mod(abs(a - t), 1.0);\n}\n\nvoid mainImage( out vec4 fragColor, in vec2 fragCoord )\n{   \n    vec2 pos = fragCoord;\n    float weight = 1.0;\n    \n    for (float j = 0.; j < ANGLENUM; j += 1.)\n    {\n        vec2 dir = vec2(1, 0);\n        pR(dir, j * PI2 / (2. * ANGLENUM));\n        \n        vec2 grad = vec2(-dir.y, dir.x);\n        \n        for (float i = -RANGE; i <= RANGE; i += STEP)\n        {\n            vec2 pos2 = pos + normalize(dir)*i;\n            \n            if (pos2.y < 0. || pos2.x < 0. || pos2.x > iResolution.x || pos2.y > iResolution.y)\n                continue;\n            \n            vec2 g = getGrad(pos2, 1.);\n            if (length(g) < MAGIC_GRAD_THRESH)\n                continue;\n            \n            weight -= pow(abs(dot(normalize(grad), normalize(g))), MAGIC_SENSITIVITY) / floor((2. * RANGE + 1.) / STEP) / ANGLENUM;\n        }\n    }\n    \n#ifndef GRAYSCALE\n    vec4 col = getCol(pos);\n#else\n    vec4 col = vec4(getVal(pos));\n#endif\n    \n    vec4 background = mix(col, vec4(1), MAGIC_COLOR);\n    float r = length(pos - iResolution.xy*.5) / iResolution.x;\n    float vign = 1. - r*r*r;\n    \n    \n    fragColor = vign * mix(vec4(0), background, weight);\n    //fragColor = getCol(pos);\n}\nvoid main() {\nmainImage(gl_FragColor, vTextureCoord*iResolution.xy);\n}");
    }



    public int resolutionHandle;
    public int timeHandle;
    public int touchXHandle;
    public int touchYHandle;

    /**
     * Default upload values for touchX and touchY, also sent as the x and y of iResolution.
     */
    public float touchYValue = 1540;
    public float touchXValue = 866;

    @Override
    public void createTextures() {
        super.createTextures();

    }

    @Override
    public EffectType getType() {
        return EffectType.SKETCH;
    }

    @Override
    public void onFrame(long ms) {

    }


    @Override
    public void setTime(final long time) {
        // The helper result is stored in timeValue for the next applyUniforms; this shader
        // declares iTime but mainImage never reads it.
        float timeRatio = ViewStringHelper.divideThenMultiply(time,600.0f,2.0f,(float) 3.14159, 0.05f);

        ViewStringHelper.logDebugFloat("setTime: f = ",timeRatio,"GlNotebook");

        timeValue = timeRatio;
    }

    @Override
    public void applyUniforms() {
        // Locations are fetched on every call, and the glUniform calls apply to the current
        // program, so this must run after that program is bound.
        resolutionHandle = GLES20.glGetUniformLocation(program,"iResolution");
        timeHandle = GLES20.glGetUniformLocation(program,"iTime");
        touchXHandle = GLES20.glGetUniformLocation(program,"touchX");
        touchYHandle = GLES20.glGetUniformLocation(program,"touchY");

        GLES20.glUniform1f(timeHandle, timeValue);
        GLES20.glUniform1f(touchXHandle,touchXValue);
        GLES20.glUniform1f(touchYHandle,touchYValue);
        GLES20.glUniform3fv(resolutionHandle, 1, FloatBuffer.wrap(new float[] { touchXValue, touchYValue , 1.0f}));


    }

}
