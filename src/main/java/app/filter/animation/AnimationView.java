/*
 * Overlays one Lottie animation on each exported frame. draw first copies the incoming texture.
 * Inside the time span it then renders the animation frame for that time into a bitmap and draws
 * it through a matrix built from scale and the corner point. The composition and bitmap are loaded
 * once, on first use, and kept.
 */
package app.filter.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import app.filter.sticker.StickerFilterView;
import app.gl.FrameInfo;

/**
 * A Lottie animation of the export: from startTime to endTime (ms) its frame at that time, scaled
 * by scale, with its corner at centerX, centerY of the preview (the layer matrix's translation),
 * over the frame. animationId is the animation's asset path or downloaded file.
 */
public class AnimationView extends StickerFilterView {
    public String animationId;
    public float scale = 1f;
    public float centerX;
    public float centerY;
    private LottieDrawable drawable;
    private Bitmap canvasBitmap;

    public AnimationView(Context context) {
        super(context);
    }

    /**
     * An animationId that exists as a file is read as Lottie JSON; anything else is treated as an
     * asset path. A null composition leaves the drawable unset, so the next draw tries again.
     */
    private LottieDrawable drawable() throws IOException {
        if (drawable == null) {
            LottieComposition composition = new File(animationId).exists()
                    ? LottieCompositionFactory.fromJsonInputStreamSync(new FileInputStream(animationId), animationId).getValue()
                    : LottieCompositionFactory.fromAssetSync(context, animationId).getValue();
            if (composition == null) {
                return null;
            }
            drawable = new LottieDrawable();
            drawable.setComposition(composition);
            canvasBitmap = Bitmap.createBitmap(composition.getBounds().width(), composition.getBounds().height(), Bitmap.Config.ARGB_8888);
        }
        return drawable;
    }

    @Override
    public void draw(int texture, FrameInfo frameInfo, Map<String, Integer> textureHandles) {
        // Drawn before the time check, so outside the span the frame passes through unchanged.
        drawWith(GLES20.GL_TEXTURE_2D, texture, identityMatrix(), identityMatrix(), 1f);
        if (animationId == null || time < startTime || time > endTime) {
            return;
        }
        try {
            LottieDrawable lottie = drawable();
            if (lottie == null) {
                return;
            }
            // Composition duration is in milliseconds, and clamping to 1 avoids dividing by zero.
            // With startTime 1000, time 3500 and a 2000 ms animation, progress is (2500 % 2000) /
            // 2000 = 0.25, so the animation loops.
            float duration = Math.max(1f, lottie.getComposition().getDuration());
            lottie.setProgress(((time - startTime) % duration) / duration);
            canvasBitmap.eraseColor(Color.TRANSPARENT);
            lottie.draw(new Canvas(canvasBitmap));
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // Scale first, then translate, so the bitmap's top-left corner lands at centerX,
            // centerY and its size is the bounds times scale.
            matrix.postTranslate(centerX, centerY);
            drawPicture(canvasBitmap, matrix, 1f);
        } catch (IOException e) {
            // A failed load nulls animationId, so every later draw only passes the frame through.
            animationId = null;
        }
    }

    private static float[] identityMatrix() {
        float[] m = new float[16];
        android.opengl.Matrix.setIdentityM(m, 0);
        return m;
    }
}
