/*
 * Renders a grid-flip transition between two images. The frame is split into cells by the integer
 * size uniform, and each cell turns like a card from the outgoing image (sTexture1, unit 1) to the
 * incoming one (sTexture), while dividers fade in and out around the cells. setTime or setProgress
 * sets progress, and applyUniforms uploads it as iTime together with the pause, divider width,
 * randomness, grid size and background color. A progress of 1.0 or more makes the shader output
 * sTexture alone.
 */
package app.gl.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.helper.ViewStringHelper;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class GridFlipTransition extends BaseTransition {

    public long initTime = 0;
    public boolean firstFrame = true;
    public int[] tex = new int[1];

    public int hUniformTime;
    public int hUniformSize, hUniformPause, hUniformDividerWidth, hUniformBgColor, hUniformRandomness;


    /**
     * pause is the share of progress at each end spent fading the dividers in or out. dividerWidth
     * is a fraction of the smaller cell side. randomness shifts each cell's random start, so the
     * cells finish at different times.
     */
    public float pause = 0.1f, dividerWidth = 0.05f, randomness = 0.1f;
    public GridFlipTransition(Context context) {
        // The shader runs in three phases. Below pause, divider pixels fade from the outgoing
        // image to bgcolor. Up to 1 - pause, each cell's x coordinates are squeezed toward the
        // cell center by abs(cp - 0.5), so the cell narrows to a line and widens again; it shows
        // the outgoing image while cp <= 0.5 and the incoming one after. In the last pause, the
        // dividers fade into the incoming image. With pause 0.1, iTime 0.05 gives a divider alpha
        // of 0.5, and iTime 0.5 gives a middle-phase progress of (0.5 - 0.1) / 0.8 = 0.5.
        super(context, "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nuniform mat4 uMVPMatrix;\nvoid main() {\n    gl_Position =  uMVPMatrix * aPosition;\nvTextureCoord = aTextureCoord.xy;\n}\n", "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform float iTime;\nuniform float dots;uniform vec2 center;uniform sampler2D sTexture;\nuniform sampler2D sTexture1;\nuniform ivec2 size; uniform float pause;uniform float dividerWidth;uniform vec4 bgcolor; uniform float randomness; \nvec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}float rand (vec2 co) {\n  return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n}\n\nfloat getDelta(vec2 p) {\n  vec2 rectanglePos = floor(vec2(size) * p);\n  vec2 rectangleSize = vec2(1.0 / vec2(size).x, 1.0 / vec2(size).y);\n  float top = rectangleSize.y * (rectanglePos.y + 1.0);\n  float bottom = rectangleSize.y * rectanglePos.y;\n  float left = rectangleSize.x * rectanglePos.x;\n  float right = rectangleSize.x * (rectanglePos.x + 1.0);\n  float minX = min(abs(p.x - left), abs(p.x - right));\n  float minY = min(abs(p.y - top), abs(p.y - bottom));\n  return min(minX, minY);\n}\n\nfloat getDividerSize() {\n  vec2 rectangleSize = vec2(1.0 / vec2(size).x, 1.0 / vec2(size).y);\n  return min(rectangleSize.x, rectangleSize.y) * dividerWidth;\n}\n\nvec4 transition(vec2 p) {\n  if(iTime < pause) {\n    float currentProg = iTime / pause;\n    float a = 1.0;\n    if(getDelta(p) < getDividerSize()) {\n      a = 1.0 - currentProg;\n    }\n    return mix(bgcolor, getFromColor(p), a);\n  }\n  else if(iTime < 1.0 - pause){\n    if(getDelta(p) < getDividerSize()) {\n      return bgcolor;\n    } else {\n      float currentProg = (iTime - pause) / (1.0 - pause * 2.0);\n      vec2 q = p;\n      vec2 rectanglePos = floor(vec2(size) * q);\n      \n      float r = rand(rectanglePos) - randomness;\n      float cp = smoothstep(0.0, 1.0 - r, currentProg);\n    \n      float rectangleSize = 1.0 / vec2(size).x;\n      float delta = rectanglePos.x * rectangleSize;\n      float offset = rectangleSize / 2.0 + delta;\n      \n      p.x = (p.x - offset)/abs(cp - 0.5)*0.5 + offset;\n      vec4 a = getFromColor(p);\n      vec4 b = getToColor(p);\n      \n      float s = step(abs(vec2(size).x * (q.x - delta) - 0.5), abs(cp - 0.5));\n      return mix(bgcolor, mix(b, a, step(cp, 0.5)), s);\n    }\n  }\n  else {\n    float currentProg = (iTime - 1.0 + pause) / pause;\n    float a = 1.0;\n    if(getDelta(p) < getDividerSize()) {\n      a = currentProg;\n    }\n    return mix(bgcolor, getToColor(p), a);\n  }\n}\nvoid main(){vec4 color = transition(vTextureCoord);if(iTime>=1.){gl_FragColor = texture2D(sTexture, vTextureCoord);}else{gl_FragColor = color;}}");
    }

    @Override
    public void createTextures() {
        super.createTextures();
        GLES20.glGenTextures(1, tex, 0);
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
        // Latches the first clock value as the origin for all later progress values.
        if (firstFrame) {
            initTime = globalTime;
            firstFrame = false;
        }

        // Elapsed clock units are divided by 1000, so 1000 units after the first call reach 1.0
        // and the shader stops blending.
        progress = (float)(globalTime - initTime) / 1000f;
    }

    @Override
    public void applyUniforms() {
        // All locations are looked up each frame, and the glUniform calls below write to the
        // program currently in use.
        hUniformSize = GLES20.glGetUniformLocation(program, "size");
        hUniformPause = GLES20.glGetUniformLocation(program, "pause");
        hUniformDividerWidth = GLES20.glGetUniformLocation(program, "dividerWidth");
        hUniformBgColor = GLES20.glGetUniformLocation(program, "bgcolor");
        hUniformRandomness = GLES20.glGetUniformLocation(program, "randomness");

        hUniformTime = GLES20.glGetUniformLocation(program, "iTime");
        GLES20.glUniform1f(hUniformTime, progress);
        GLES20.glUniform1f(hUniformPause, pause);
        GLES20.glUniform1f(hUniformDividerWidth, dividerWidth);
        GLES20.glUniform1f(hUniformRandomness, randomness);
        // The grid is 1 column by 3 rows, so the divider size is min(1/1, 1/3) * 0.05, about
        // 0.0167 in texture coordinates.
        GLES20.glUniform2iv(hUniformSize, 1, IntBuffer.wrap(new int[]{1, 3}));
        // Opaque black fills the dividers and the parts of each cell outside its narrowing strip.
        GLES20.glUniform4fv(hUniformBgColor, 1, FloatBuffer.wrap(new float[]{0.0f, 0.0f, 0.0f, 1.0f}));

    }

    @Override
    public EffectType getType() {
        return EffectType.TRANSITION_GRIDFLIP;
    }

    @Override
    public void setProgress(float progress) {
        // Sets progress directly, in place of the clock-based value, until the next setTime call
        // overwrites it.
        this.progress = progress;
    }
}
