/*
 * Draws one Lottie composition as a sticker over the preview and lets a finger drag it. Where it
 * is drawn comes from two matrices: fitMatrix, rebuilt from the scale type and view size by
 * updateFitMatrix, and the inherited matrix, which collects the drag offsets. getImageMatrix joins
 * the two for drawing and for hit tests alike. The playback picks the frame through setProgress.
 * The export reads the play mode, asset path and thumbnail from the public fields and getters.
 */
package app.anim2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

import app.common.dialog.StickerItem;

/**
 * The Lottie animation sticker over the preview: one composition drawn at the progress that the
 * playback gives it (setProgress), fitted to the view by its scale type, moved with a finger; its
 * span on the timeline and its play mode (0 once over the span, 1 loop, 2 rounds from the start
 * and hold) as the export reads them.
 */
public class BubbleView extends StickerItem {

    /** Told when the animation is touched, to make it the one edited. */
    public interface BubbleListener {
        void onBubbleSelected(BubbleView bubbleView);
    }

    public final LottieDrawable lottieDrawable = new LottieDrawable();
    public LottieComposition composition;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    /** The scale type the animation was added with; the edit panel's restore goes back to it. */
    public ImageView.ScaleType oldScaleType;
    public Bitmap thumbBitmap;
    public String animationAssetPath;
    public boolean fromFile;
    public boolean fromNet;
    public int playMode = 1;
    /**
     * Kept unclamped; only the drawable gets the value limited to 0 to 1.
     */
    public float progress;
    public BubbleListener operationListener;
    /** The scale type's fit of the composition into the view; matrix holds the finger's moves. */
    public final Matrix fitMatrix = new Matrix();
    public float lastTouchX, lastTouchY;
    public boolean isDragging;

    public BubbleView(Context context) {
        super(context);
        // With this view as the drawable's callback, frame changes come back as
        // invalidateDrawable.
        lottieDrawable.setCallback(this);
    }

    public void setComposition(LottieComposition composition) {
        // The composition is stored before the fit is rebuilt, since updateFitMatrix reads its
        // bounds.
        this.composition = composition;
        lottieDrawable.setComposition(composition);
        updateFitMatrix();
        invalidate();
    }

    /** How long one round of the animation plays, in ms. */
    public long getOneRoundDuration() {
        // Returns 0 while no composition is set; otherwise the composition's duration, truncated
        // to whole ms.
        return composition == null ? 0L : (long) composition.getDuration();
    }

    /** The scale type it is added with. */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        // Only the first call sets oldScaleType, so later calls keep the original scale type for
        // restore.
        if (oldScaleType == null) {
            oldScaleType = scaleType;
        }
        updateFitMatrix();
    }

    /** The edit panel's choice: the animation fills the preview (CENTER_CROP), fits it (FIT_CENTER) or keeps its size. */
    public void applyScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        // Drag offsets are dropped, so the new fit starts centred rather than shifted.
        matrix.reset();
        updateFitMatrix();
        invalidate();
    }

    public ImageView.ScaleType getOldScaleType() {
        return oldScaleType;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getPlayMode() {
        return playMode;
    }

    /** Shows the frame at this part of one round; rounds past the first hold the last frame. */
    public void setProgress(float progress) {
        this.progress = progress;
        // Example: 1.4 is stored as is but drawn as 1, the last frame; -0.2 is drawn as 0.
        lottieDrawable.setProgress(Math.max(0f, Math.min(1f, progress)));
        invalidate();
    }

    public void setThumbBitmap(Bitmap thumbBitmap) {
        this.thumbBitmap = thumbBitmap;
    }

    public void setAnimationAssetPath(String animationAssetPath) {
        this.animationAssetPath = animationAssetPath;
    }

    public String getAnimationAssetPath() {
        return animationAssetPath;
    }

    public void setFromFile(boolean fromFile) {
        this.fromFile = fromFile;
    }

    public void setFromNet(boolean fromNet) {
        this.fromNet = fromNet;
    }

    public void setAnimation(boolean isAnimation) {
        this.isAnimation = isAnimation;
    }

    public void setOperationListener(BubbleListener operationListener) {
        this.operationListener = operationListener;
    }

    public boolean isSelectedBubble() {
        return inEdit;
    }

    /** Where the composition is drawn on the preview: the fit of its scale type, then the moves. */
    public Matrix getImageMatrix() {
        Matrix imageMatrix = new Matrix(fitMatrix);
        // postConcat applies the drag after the fit, so a drag moves the drawn picture by view
        // pixels whatever its scale.
        imageMatrix.postConcat(matrix);
        return imageMatrix;
    }

    public final void updateFitMatrix() {
        fitMatrix.reset();
        // Before layout, or with no composition, the fit stays identity; onSizeChanged rebuilds it
        // later.
        if (composition == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Rect bounds = composition.getBounds();
        RectF src = new RectF(0, 0, bounds.width(), bounds.height());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            // Example: a 100×50 composition in a 200×200 view gets scale max(2, 4) = 4, which
            // makes it 400×200. It is then shifted by (-100, 0), so the overflow is cut evenly on
            // both sides.
            float scale = Math.max(dst.width() / src.width(), dst.height() / src.height());
            fitMatrix.setScale(scale, scale);
            fitMatrix.postTranslate((dst.width() - src.width() * scale) / 2f, (dst.height() - src.height() * scale) / 2f);
        } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            // Same example: scale 2 gives 200×100, centred with 50 px above and 50 px below.
            fitMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        } else {
            // Any other type keeps the natural size, centred: 100×50 in 200×200 is shifted by (50,
            // 75).
            fitMatrix.setTranslate((dst.width() - src.width()) / 2f, (dst.height() - src.height()) / 2f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's size, so it is rebuilt on every size change.
        updateFitMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (composition == null) {
            return;
        }
        // save and restore keep the image matrix out of any later drawing on the same canvas.
        canvas.save();
        canvas.concat(getImageMatrix());
        lottieDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void invalidateDrawable(android.graphics.drawable.Drawable drawable) {
        // Lottie asks its callback to redraw when its frame changes; this redraws the whole view.
        invalidate();
    }

    /** A touch on the animation selects it and drags it; elsewhere it goes on to the views below. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (composition == null) {
                    return false;
                }
                Rect bounds = composition.getBounds();
                RectF drawn = new RectF(0, 0, bounds.width(), bounds.height());
                // The hit test maps the bounds through the same matrix as drawing, so a touch
                // counts only on the picture as shown, drag included.
                getImageMatrix().mapRect(drawn);
                if (!drawn.contains(event.getX(), event.getY())) {
                    // Returning false lets the touch pass on to the views below.
                    return false;
                }
                isDragging = true;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                if (operationListener != null) {
                    operationListener.onBubbleSelected(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    // Moves by the change since the last event, then stores this point for the
                    // next event.
                    matrix.postTranslate(event.getX() - lastTouchX, event.getY() - lastTouchY);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    invalidate();
                }
                return true;
            default:
                // Up, cancel and any other action end the drag.
                isDragging = false;
                return true;
        }
    }

    @Override
    public Bitmap getBitmap() {
        // All the bitmap getters return the thumbnail, which may be null.
        return thumbBitmap;
    }

    @Override
    public Bitmap getMatrixBitmap() {
        return thumbBitmap;
    }

    @Override
    public List<Bitmap> getBitmapList() {
        // The list is empty when there is no thumbnail, never null.
        List<Bitmap> bitmaps = new ArrayList<>();
        if (thumbBitmap != null) {
            bitmaps.add(thumbBitmap);
        }
        return bitmaps;
    }

    @Override
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }
}
