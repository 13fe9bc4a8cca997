/*
 * Draws the incoming frame, then, while the timestamp lies between effectStartTime and
 * effectEndTime, builds a sticker bitmap on the CPU and blends it over the frame as a full-screen
 * quad. Each in-range drawFrame clears or creates outputBitmap and lets the BaseEffect elements
 * paint the current source frame into it through a Canvas. It falls back to defaultElement when
 * the first two elements report that nothing was drawn, then uploads the result into textureIds[0]
 * and draws it with alpha blending. Static stickers always use frames[0], while animated ones step
 * through frames by timestamp gaps. createTextures must run before drawing, because it sets up
 * mvpMatrix and the texture.
 */
package app.sticker2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.effect.BaseEffect;
import app.effect.StaticHoldEffect;
import app.helper.ViewStringHelper;
import app.gl.FrameInfo;
import app.gl.GlUtil;
import app.filter.shader.EffectType;
import app.filter.shader.GlFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import static android.opengl.GLES20.*;
import app.util.common.DisplayUtilKt;

public class StickerFilter extends GlFilter {
    private static final String vertexShader = "" +
            "attribute vec4 aPosition;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "gl_Position = uMVPMatrix * aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";

    private static final String fragmentShader = "" +
            "precision mediump float;\n" +
            "varying highp vec2 vTextureCoord;\n" +
            "uniform lowp sampler2D sTexture;\n" +
            "void main() {\n" +
            "gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";



    public Bitmap animatedBitmap;

    public String tag = StickerFilter.class.getName();
    public Bitmap sourceBitmap;
    public int scaleX;
    public int scaleY;
    public Paint paint;
    public Matrix stickerMatrix;
    public int offsetX;
    public int offsetY;
    public float[] mvpMatrix = new float[16];
    public float[] elementTransform;
    public List<Bitmap> frames = new ArrayList<>();

    public Bitmap outputBitmap;
    public int bitmapWidth;
    public int bitmapHeight;
    /**
     * Selects the drawFrame path. False renders frames[0] through at most the first two elements,
     * and true cycles through frames and renders every element.
     */
    public boolean animated;
    public int duration;
    public Matrix transformMatrix = new Matrix();

    /**
     * Four vertices forming a triangle strip: bottom-left, bottom-right, top-left, top-right. Each
     * vertex is 5 floats (20 bytes), with position xyz at offset 0 and UV at offset 12. V is 1 at
     * y -1 and 0 at y 1.
     */
    public static float[] QUAD_VERTICES = {
            // X, Y, Z, U, V
            -1.0f, -1.0f, 0, 0.f, 1.f,
            1.0f, -1.0f, 0, 1.f, 1.f,
            -1.0f, 1.0f, 0, 0.f, 0.f,
            1.0f, 1.0f, 0, 1.f, 0.f,
    };
    public int[] textureIds = new int[1];
    /** The uniform of the quad's matrix and the buffer of QUAD_VERTICES, made for each draw. */
    public int mvpMatrixHandle;
    public int vertexBufferId;

    /** The location of an attribute, or of a uniform when the program has no such attribute. */
    public int getHandle(String name) {
        int location = glGetAttribLocation(program, name);
        return location != -1 ? location : getUniformLocation(name);
    }

    /** The sticker's quad replaces the buffer of the last draw. */
    public void prepareDraw() {
        if (vertexBufferId != 0) {
            glDeleteBuffers(1, new int[]{vertexBufferId}, 0);
            vertexBufferId = 0;
        }
    }

    @Override
    public EffectType getType() {
        return EffectType.STICKER_WATERMARK;
    }

    @Override
    public void createTextures() {
        super.createTextures();
        // Arrays.copyOf gives this filter its own array, so flipMatrix edits only this copy.
        mvpMatrix = Arrays.copyOf(DisplayUtilKt.identityMatrix(), 16);
        DisplayUtilKt.flipMatrix(mvpMatrix, false, true);
        glGenTextures(1, textureIds, 0);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // Recycling is skipped when the bitmap is absent or already recycled.
        if(outputBitmap != null && !outputBitmap.isRecycled()) {
            outputBitmap.recycle();
        }
        glDeleteTextures(1, new int[]{textureIds[0]}, 0);
    }

    /**
     * frameIndex is the next frame to show, and lastFrameTime is the timestamp of the last frame
     * change. Both start at 0, so the first in-range call usually changes frame at once.
     */
    public int frameIndex = 0;
    public long lastFrameTime = 0;

    /**
     * Must be set before the first in-range drawFrame, since both paths call size() on it.
     */
    public List<BaseEffect> elements;



    @Override
    public int drawFrame(int textureId, final FrameInfo frameInfo, long timeStampNs, Map<String, Integer> effectInfoMap) {
        // The incoming frame is drawn first on every call, so outside the time range it still
        // appears, only without the sticker.
        draw(textureId, null, effectInfoMap);

        ViewStringHelper.logAppendedLong(ViewStringHelper.newBuilderFrom("drawSticker: startTime = "), effectStartTime, tag);
        ViewStringHelper.logAppendedLong(ViewStringHelper.newBuilderFrom("drawSticker: endTime = "), effectEndTime, tag);
        ViewStringHelper.logDebugLong("drawSticker: pts = ", timeStampNs, tag);
        // Both ends are inclusive: a timestamp equal to effectStartTime or effectEndTime still
        // gets the sticker.
        if(timeStampNs < effectStartTime || timeStampNs > effectEndTime) {

            return 0;
        }
        // This binding also decides where texImage2D below uploads outputBitmap, namely into
        // textureIds[0]. Minification is nearest, magnification is linear, and both axes clamp to
        // the edge.
        glBindTexture(GL_TEXTURE_2D, textureIds[0]);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER,
                GL_NEAREST);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER,
                GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S,
                GL_CLAMP_TO_EDGE);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T,
                GL_CLAMP_TO_EDGE);

        if (!animated) {
            if(outputBitmap != null && !outputBitmap.isRecycled()) {
                // eraseColor(0) clears the reused bitmap to fully transparent, so areas that no
                // element paints let the frame show through under the blend below.
                outputBitmap.eraseColor(0);
            }else {
                outputBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            }
            sourceBitmap = frames.get(0);
            Canvas canvas = new Canvas(outputBitmap);
            boolean processed0P = false;
            boolean processed1P = false;
            // Only indexes 0 and 1 are rendered, and index 1 only when index 0 returned false.
            // Later elements are stepped over without rendering.
            for (int i = 0; i < elements.size(); ) {


                if (i == 0) {
                    try {
                        processed0P = elements.get(i).render(sourceBitmap, canvas, paint, stickerMatrix, elementTransform, effectStartTime, effectEndTime,timeStampNs,duration);
                    } catch (Exception e) {
                        // the index is advanced, so the failing element is skipped
                        i++;
                        continue;
                    }
                } else if (i == 1) {
                    try {
                        if(!processed0P) {
                            processed1P = elements.get(i).render(sourceBitmap, canvas, paint, stickerMatrix, elementTransform, effectStartTime, effectEndTime,timeStampNs,duration);
                        }
                    } catch (Exception e) {
                        // the index is advanced, so the failing element is skipped
                        i++;
                        continue;
                    }
                }
                i++;
            }
            // When neither of the first two elements rendered, the StaticHoldEffect fallback
            // paints the source with a duration argument of 1000000000.
            if(!processed0P && !processed1P) {
                defaultElement.render(sourceBitmap, canvas, paint, stickerMatrix, elementTransform, effectStartTime, effectEndTime, timeStampNs,1000000000);
            }
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, outputBitmap, 0);
        }else {

            animatedBitmap = frames.get(frameIndex);
            // Because of Math.abs, a timestamp that jumps backwards also counts as a gap of at
            // least 66 and changes the frame.
            long animationTime = Math.abs(timeStampNs - lastFrameTime);
            if (animationTime >= 66L) {
                // Update frame index and timestamp
                if (frameIndex < frames.size() - 1) {
                    animatedBitmap = frames.get(frameIndex);
                    frameIndex++;
                } else {
                    frameIndex = 0;
                    animatedBitmap = frames.get(0);
                    frameIndex++;
                }
                lastFrameTime = timeStampNs;
            }
            if (animatedBitmap != null) {
                if(outputBitmap != null && !outputBitmap.isRecycled()) {
                    outputBitmap.eraseColor(0);
                }else {
                    try {
                        outputBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    }catch (OutOfMemoryError e) {
                        // If allocating ARGB_8888 throws OutOfMemoryError, ARGB_4444 is tried
                        // instead, which uses 2 bytes per pixel rather than 4.
                        outputBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
                    }
                }
                Canvas canvas = new Canvas(outputBitmap);
                boolean processed0 = false;
                boolean processed1 = false;
                // Every element renders here, each with a duration argument of 500. Only the
                // results of indexes 0 and 1 decide whether the fallback runs.
                for (int i = 0; i < elements.size(); ) {
                    try {
                        boolean b = elements.get(i).render(animatedBitmap, canvas, paint, stickerMatrix, elementTransform, effectStartTime, effectEndTime, timeStampNs,500);
                        if (i == 0) {
                            processed0 = b;
                        } else if (i == 1) {
                            processed1 = b;
                        }
                        i++;
                    } catch (Exception e) {
                        // the index is advanced, so the failing element is skipped
                        i++;
                    }
                }
                if (!processed0 && !processed1) {
                    defaultElement.render(animatedBitmap, canvas, paint, stickerMatrix, elementTransform, effectStartTime, effectEndTime, timeStampNs,1000000000);
                }
                GLUtils.texImage2D(GL_TEXTURE_2D, 0, outputBitmap, 0);
            }
        }
        glViewport(0, 0, outputWidth, outputHeight);
        glEnable(GL_BLEND);
        // Source-alpha blending: transparent sticker pixels leave the frame drawn by draw
        // unchanged, and opaque ones cover it.
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
        prepareDraw();
        glUseProgram(program);
        mvpMatrixHandle = glGetUniformLocation(program, "uMVPMatrix");
        // A new buffer is made for each draw. prepareDraw above deleted the previous one, so at
        // most one exists between draws.
        vertexBufferId = GlUtil.createVertexBuffer(QUAD_VERTICES);
        glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        glBindBuffer(GL_ARRAY_BUFFER, vertexBufferId);
        glEnableVertexAttribArray(getHandle("aPosition"));
        glVertexAttribPointer(getHandle("aPosition"), 3, GL_FLOAT, false, 5 * 4, 0);
        glEnableVertexAttribArray(getHandle("aTextureCoord"));
        glVertexAttribPointer(getHandle("aTextureCoord"), 2, GL_FLOAT, false, 5 * 4, 3 * 4);
        glActiveTexture(GLES20.GL_TEXTURE0);
        glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        // sTexture is a uniform, so getHandle finds no attribute and returns its uniform location.
        // It is set to unit 0, where textureIds[0] was just bound.
        GLES20.glUniform1i(getHandle("sTexture"), 0);
        glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        glDisableVertexAttribArray(getHandle("aPosition"));
        glDisableVertexAttribArray(getHandle("aTextureCoord"));
        // Unbinding leaves texture unit 0 and the array buffer clear for whatever draws next.
        glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        // Returns 0 on every path, whether or not a sticker was drawn.
        return 0;
    }

    public StickerFilter(Context context) {
        super(context, vertexShader, fragmentShader);
        new Handler(Looper.getMainLooper());
        new ImageView(this.context);
        // Fallback painter for both drawFrame paths when the first two elements draw nothing.
        defaultElement = new StaticHoldEffect(0);
    }
    public BaseEffect defaultElement;

    public void reset() {

    }

    @Override
    public void setup() {
        super.setup();
        new Random();
        new Vector<>();
        new HashMap<>();
    }


}
