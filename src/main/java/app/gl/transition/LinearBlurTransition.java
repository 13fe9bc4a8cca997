/*
 * Cross-fades two images while blurring both, with the blur widest halfway through. The shader
 * averages a 6 by 6 grid of samples from the outgoing image (sTexture1, unit 1) and from the
 * incoming image (sTexture), then mixes the two averages linearly by iTime. In this class,
 * progress is written only by setProgress, and applyUniforms uploads it as iTime; setTime records
 * the first clock value and logs. setGlobalTime trims the cached bitmap list in a window just
 * before transitionTime.
 */
package app.gl.transition;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import app.filter.shader.EffectType;
import app.helper.ViewStringHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinearBlurTransition extends BaseTransition {
    public String TAG = LinearBlurTransition.class.getName();

    public long initTime = 0;
    public boolean firstFrame = true;
    public int[] otex = new int[1];

    /**
     * A copy-on-write list: each iteration sees a snapshot, so removing entries does not disturb
     * an iteration already in progress.
     */
    public List<Bitmap> frombitmaplist = new CopyOnWriteArrayList<>();

    public int hUniformIntensity, hUniformTime;
    public LinearBlurTransition(Context context) {
        // disp = intensity * (0.5 - |0.5 - iTime|) is 0 at both ends and peaks at 0.5, where an
        // intensity of 0.1 gives 0.05. On each axis the offsets run from -0.5 to 0.333 in steps of
        // 1/6 and are scaled by disp. Each sum is divided by 36.
        super(context, "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nuniform mat4 uMVPMatrix;\nvoid main() {\n    gl_Position =  uMVPMatrix * aPosition;\nvTextureCoord = aTextureCoord.xy;\n}\n", "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform float iTime;\nuniform float intensity;\nuniform sampler2D sTexture;\nuniform sampler2D sTexture1;\nconst int passes = 6;\n\nvec4 getFromColor(vec2 t_uv){return texture2D(sTexture1,t_uv);}vec4 getToColor(vec2 t_uv){return texture2D(sTexture,t_uv);}vec4 transition(vec2 uv) {\n    vec4 c1 = vec4(0.0);\n    vec4 c2 = vec4(0.0);\n\n    float disp = intensity*(0.5-distance(0.5, iTime));\n    for (int xi=0; xi<passes; xi++)\n    {\n        float x = float(xi) / float(passes) - 0.5;\n        for (int yi=0; yi<passes; yi++)\n        {\n            float y = float(yi) / float(passes) - 0.5;\n            vec2 v = vec2(x,y);\n            float d = disp;\n            c1 += getFromColor( uv + d*v);\n            c2 += getToColor( uv + d*v);\n        }\n    }\n    c1 /= float(passes*passes);\n    c2 /= float(passes*passes);\n    return mix(c1, c2, iTime);\n}void main(){vec4 color = transition(vTextureCoord);if(iTime>=1.){gl_FragColor = texture2D(sTexture, vTextureCoord);}else{gl_FragColor = color;}}");
    }

    @Override
    public void createTextures() {
        super.createTextures();
        GLES20.glGenTextures(1, otex, 0);
    }

    @Override
    public EffectType getType() {
        return EffectType.TRANSITION_LINEARBLUR;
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
        // Logs the current progress; the value itself comes from setProgress.
        ViewStringHelper.logAppendedFloat(ViewStringHelper.newBuilderFrom("LinearBlur setTime: iTime = "), progress, TAG);
    }

    @Override
    public void applyUniforms() {
        hUniformIntensity = GLES20.glGetUniformLocation(program, "intensity");
        hUniformTime = GLES20.glGetUniformLocation(program, "iTime");
        GLES20.glUniform1f(hUniformTime, progress);
        // The blur intensity is fixed at 0.1.
        GLES20.glUniform1f(hUniformIntensity, 0.1f);
    }

    @Override
    public void setProgress(float progresss) {
        // This is the only place in the class that writes progress, which applyUniforms then sends
        // as iTime.
        progress = progresss;
        ViewStringHelper.logAppendedFloat(ViewStringHelper.newBuilderFrom("setProgress4: iTime = "), progress, TAG);
    }

    @Override
    public void setGlobalTime(long globalTime) {
        // between 700 and 150 ms before transitionTime, recycle the cached bitmaps after the first
        if(globalTime-transitionTime <= -150 && globalTime-transitionTime >= -700 && frombitmaplist.size() > 1){
            for (int i = 1; i < frombitmaplist.size(); i++) frombitmaplist.get(i).recycle();
            frombitmaplist.remove(1);
        }
        Log.d(TAG, "setGlobalTime: frombitmaplist.size ="+frombitmaplist.size());
    }
}
