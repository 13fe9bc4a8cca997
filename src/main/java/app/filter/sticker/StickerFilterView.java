package app.filter.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.Map;

import app.filter.shader.GlBitmapFilter;
import app.gl.FrameInfo;

/**
 * A sticker of the export: the frame as it is, and over it from startTime to endTime (ms) the
 * sticker's picture (its frames in turn when animated) through the matrix it had on the preview,
 * scaled from the preview's size (original_width/height, kept by the save button) to the frame.
 */
public class StickerFilterView extends GlBitmapFilter {
    /** Ten frames a second for an animated sticker. */
    private static final long FRAME_MS = 100L;

    public int level;
    public int screenWidth;
    public int srcScreenWidth;
    public int srcScreenHeight;
    public long startTime;
    public long endTime;
    /** The sticker's animations. */
    public List<?> stickerType;
    /** The still picture. */
    public Bitmap sourcePath;
    /** The frames of an animated sticker. */
    public List<Bitmap> content;
    public Matrix stickerMatrix;
    public final Matrix drawMatrix = new Matrix();
    public float angle;
    public int color;
    public int opacity = 255;
    public int previewWidth;
    public int previewHeight;
    public long time;
    private final float[] identity = new float[16];
    private int pictureTexture;

    public StickerFilterView(Context context) {
        super(context);
        previewWidth = PreferenceManager.getDefaultSharedPreferences(context).getInt("original_width", 0);
        previewHeight = PreferenceManager.getDefaultSharedPreferences(context).getInt("original_height", 0);
        android.opengl.Matrix.setIdentityM(identity, 0);
    }

    @Override
    public void setGlobalTime(long time) {
        this.time = time;
    }

    /** The picture shown at the time, or null outside the sticker's span. */
    public Bitmap pictureAt(long time) {
        if (time < startTime || time > endTime) {
            return null;
        }
        if (content != null && !content.isEmpty()) {
            return content.get((int) (((time - startTime) / FRAME_MS) % content.size()));
        }
        return sourcePath;
    }

    @Override
    public void draw(int texture, FrameInfo frameInfo, Map<String, Integer> textureHandles) {
        drawWith(GLES20.GL_TEXTURE_2D, texture, identity, identity, 1f);
        drawPicture(pictureAt(time), drawMatrix, opacity / 255f);
    }

    /** Draws picture over the frame through matrix, a transform of the preview's pixels. */
    public void drawPicture(Bitmap picture, Matrix matrix, float alpha) {
        if (picture == null || picture.isRecycled() || previewWidth <= 0 || previewHeight <= 0) {
            return;
        }
        if (pictureTexture == 0) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            pictureTexture = textures[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, pictureTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, picture, 0);
        // the quad (-1..1) to the picture's pixels, through the matrix, to the frame (-1..1, y up)
        Matrix m = new Matrix();
        m.setScale(picture.getWidth() / 2f, picture.getHeight() / 2f);
        m.postTranslate(picture.getWidth() / 2f, picture.getHeight() / 2f);
        m.postConcat(matrix);
        m.postScale(2f / previewWidth, -2f / previewHeight);
        m.postTranslate(-1f, 1f);
        float[] v = new float[9];
        m.getValues(v);
        float[] mvp = new float[16];
        mvp[0] = v[Matrix.MSCALE_X];
        mvp[1] = v[Matrix.MSKEW_Y];
        mvp[4] = v[Matrix.MSKEW_X];
        mvp[5] = v[Matrix.MSCALE_Y];
        mvp[12] = v[Matrix.MTRANS_X];
        mvp[13] = v[Matrix.MTRANS_Y];
        mvp[10] = 1f;
        mvp[15] = 1f;
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        drawWith(GLES20.GL_TEXTURE_2D, pictureTexture, mvp, identity, alpha);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void release() {
        if (pictureTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{pictureTexture}, 0);
            pictureTexture = 0;
        }
        super.release();
    }
}
