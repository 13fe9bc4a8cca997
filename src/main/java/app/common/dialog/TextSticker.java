/*
 * Renders an editable text sticker as an offscreen bitmap and lets the user drag, scale, rotate,
 * delete or edit it by touch. resetSize measures the text and sets the bitmap size, resetPoints
 * rebuilds the untransformed corner array, renderBitmap paints the background and text, and
 * applyMatrix maps the corners through the inherited matrix into localPointsNow. The setters that
 * change appearance call reset, which runs these steps in that order because each step reads what
 * the one before it produced. Touches go to a GestureDetector whose onDown sorts the press into a
 * touchTarget, and the scroll and tap callbacks act on that target. onDraw turns the matrix into
 * corner hit boxes, draws the border and handles while editing, and passes the bitmap to the
 * effect renderers.
 */
package app.common.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.List;
import app.util.common.DisplayUtilKt;

/**
 * 可编辑的文字贴纸View
 */
public class TextSticker extends StickerItem {

    /**
     * Log tag, set to the runtime class name in the constructor.
     */
    public String tag;
    /**
     * Sized (int) mTextWidth by (int) mTextHeight and recreated by renderBitmap on every reset.
     */
    public Bitmap bitmap;
    public Canvas mCanvas;
    public TextPaint textPaint;
    public TextPaint mStrokepaint;
    /**
     * Rebuilt by resetSize and drawn by renderBitmap, so resetSize must have run first.
     */
    public StaticLayout mTextLayout;
    public Paint mShadowPaint;
    public Paint mPaint;
    public Paint mBorderPaint;
    public Typeface mTypeface;
    public String mText;
    public String mFontPath;
    /**
     * Drawn into deleteRect; its width also sizes the press box in onDown.
     */
    public Bitmap closeBitmap;
    public Bitmap fillBitmap;
    public int closeBitmapWidth;
    /**
     * Outline through the four mapped corners, rebuilt only while editing; onDown tests presses
     * against it, so it reflects the outline of the last editing draw.
     */
    public Path path;

    /**
     * Left and top offsets of the first translation, chosen so the box is centred on the
     * constructor's point (see the constructor's fallback).
     */
    public int mCenterX;
    public int mCenterY;
    /**
     * Each of these four rectangles is a touchTheDistance square around one transformed corner,
     * recomputed on every onDraw: top-right, bottom-right, top-left and bottom-left.
     */
    public Rect deleteRect = new Rect();
    public Rect scalergion = new Rect();
    public Rect northWestRect = new Rect();
    public Rect southWestRegion = new Rect();
    /**
     * Clamped text width plus dp(20) of margin; the height is the layout height plus dp(20).
     */
    public float mTextWidth;
    public float mTextHeight;
    /**
     * When non-null, resetSize parses this and applies it with textAlpha, overriding any colour
     * set through setTextColor at the next reset.
     */
    public String mStringFontColor;
    public boolean mbold;
    public Layout.Alignment mAlignment;
    public Paint.Align mAlign;
    public float mSkewX;
    /**
     * Passed to setShadowLayer in resetSize with a black shadow colour.
     */
    public float mShadowRadius = 0;
    public float mShadowDx = 0;
    public float mShadowDy = 0;

    /**
     * Side of each handle square in pixels; the integer half, 30, is the offset from the corner.
     */
    public int touchTheDistance = 60;
    public int bgCornerRadius;

    //水平缩小到的最小倍数
    public float minWidthMultiple;
    // 编辑状态
    public boolean editing = true;
    // 透明背景色
    public int backgroundColor = Color.TRANSPARENT;
    /**
     * Starts at 0, so the background is invisible until setAlpha raises it, whatever
     * backgroundColor is.
     */
    public int backgroundAlpha = 0;
    public int textAlpha = 255;
    /**
     * Last alpha set outside the start-of-progress case, kept so the background can be restored.
     */
    public int lastBgAlpha = 255;

    /**
     * Upper clamp for the measured text width; it must be set before resetSize runs.
     */
    public int screenWidth;
    /**
     * Angle of the dragged handle relative to the centre, used as the base for single-finger
     * rotation.
     */
    public float startAngle;
    /**
     * The value 1000 means no previous two-finger angle; angleBetween only returns values from
     * -180 to 180, so it never collides with a real angle.
     */
    public float lastAngle;
    /**
     * Set when the last press landed outside the outline; onTouchEvent then returns false so the
     * event is not consumed.
     */
    public boolean mOutsideTouch = false;

    public GestureDetector mGestureDetector;


    /**
     * Inset of the background rounded rectangle from the bitmap edges.
     */
    public int padding = DisplayUtilKt.dp(2); //padding of bitmap
    //最小显示宽度
    public int minWidth = DisplayUtilKt.dp(50);
    //最小显示高度
    public int minHeight = DisplayUtilKt.dp(50);

    // 点击区域判断
    public TouchTarget touchTarget;

    /**
     * Five (x, y) pairs in bitmap space: top-left, top-right, bottom-right, bottom-left and
     * centre. Indices 8 and 9 hold the centre.
     */
    public float[] origin;
    /**
     * origin mapped through the matrix; indices 8 and 9 are the pivot for scaling and rotation,
     * and the hit tests read the corners.
     */
    public float[] localPointsNow;

    //两点触摸的起始点
    public float startX1, startX2, startY1, startY2;

    //记录两点触摸
    public void setTouchPoints(float startX1, float startY1, float startX2, float startY2) {
        this.startX1 = startX1;
        this.startY1 = startY1;
        this.startX2 = startX2;
        this.startY2 = startY2;
    }

    /**
     * Scales and rotates about the mapped centre. With two fingers the scale is the current finger
     * distance over the stored baseline distance. With one finger (dragging the scale handle) it
     * is the distance from the mapped top-left to the finger over the current top-left to
     * bottom-right diagonal. For example, a 200px diagonal and a finger 250px from the top-left
     * give 1.25.
     */
    public void applyTouchGesture(MotionEvent event) {
        float oldX1, oldY1, oldX2, oldY2;
        float x1, y1, x2, y2;
        //点下的手指 数量
        if (event.getPointerCount() == 2) {
            oldX2 = startX2;
            oldY2 = startY2;
            oldX1 = startX1;
            oldY1 = startY1;

            // Pointer 1 goes into x1 and pointer 0 into x2; the distance does not depend on the
            // order.
            x1 = event.getX(1);
            y1 = event.getY(1);
            x2 = event.getX(0);
            y2 = event.getY(0);
        } else {
            oldX2 = localPointsNow[4];
            oldY2 = localPointsNow[5];
            x2 = localPointsNow[0];
            y2 = localPointsNow[1];
            oldX1 = x2;
            oldY1 = y2;
            x1 = event.getX();
            y1 = event.getY();
        }
        float newSqrt = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        float oldSqrt = (float) Math.sqrt((oldX2 - oldX1) * (oldX2 - oldX1) + (oldY2 - oldY1) * (oldY2 - oldY1));
        float value = newSqrt / oldSqrt;

        // Shrinking is allowed only while the scale is at least minWidthMultiple, and growing is
        // always allowed. The check comes before the step, so the final step can end slightly
        // below the limit.
        if (getScaleValue() >= minWidthMultiple || value >= 1) {
            matrix.postScale(value, value, localPointsNow[8], localPointsNow[9]);
            applyMatrix();
            // The baseline moves only after an accepted scale, so each event's ratio is relative
            // to the last applied size. setTouchPoints(x2, y2, x1, y1) stores pointer 0 as point
            // 1, matching the order onScroll uses when it seeds the baseline.
            if (event.getPointerCount() == 2) {
                setTouchPoints(x2, y2, x1, y1);
            }
        }

        if (event.getPointerCount() == 2) {
            // Rotates by the change in the angle between the two fingers since the previous event.
            // On the first event the sentinel seeds lastAngle, so the first step rotates by zero.
            float nowAngle = angleBetween(new Point((int) event.getX(0), (int) event.getY(0)), new Point((int) event.getX(1), (int) event.getY(1)));

            if (lastAngle == 1000) {
                lastAngle = nowAngle;
            }
            matrix.postRotate(nowAngle - lastAngle, localPointsNow[8], localPointsNow[9]);
            applyMatrix();
            lastAngle = nowAngle;
        } else {
            // Angle of the finger around the mapped centre; the difference from startAngle rotates
            // the box so the handle follows the finger.
            float nowAngle = angleBetween(new Point((int) event.getX(), (int) event.getY()), new Point((int) (localPointsNow[8]), (int) (localPointsNow[9])));
            matrix.postRotate(nowAngle - startAngle, localPointsNow[8], localPointsNow[9]);
            applyMatrix();
            startAngle = nowAngle;
        }
    }

    public Paint.Align getAlign() {
        return mAlign;
    }

    public void setAlign(Paint.Align align) {
        mAlign = align;
    }

    public float getSkewX() {
        return mSkewX;
    }

    /**
     * Skew, bold and shadow changes all go through reset so the bitmap size and content are
     * rebuilt.
     */
    public void setSkewX(float skewX) {
        this.mSkewX = skewX;
        reset();
    }

    public boolean isBold() {
        return mbold;
    }

    public void setBold(boolean bold) {
        mbold = bold;
        reset();
    }


    /**
     * Precondition: resetSize has built mTextLayout and the sizes. Any previous bitmap is recycled
     * before a new ARGB_8888 one is made, and the (int) casts drop any fractional pixel.
     */
    public final void renderBitmap() {
        //回收bitmap
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        //回收内存
        System.gc();
        Log.d(tag, "resetBitmap: textHeight = " + mTextHeight);
        bitmap = Bitmap.createBitmap((int) mTextWidth, (int) mTextHeight, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(bitmap);
        //rect 是背景圆角矩形
        RectF rect = new RectF();
        rect.top = padding;
        rect.bottom = bitmap.getHeight() - padding;
        rect.left = padding;
        rect.right = bitmap.getWidth() - padding;

        //绘制背景
        mPaint.setAntiAlias(true);
        mPaint.setColor(backgroundColor);
        // Setting the alpha after the colour replaces the colour's own alpha, so backgroundAlpha
        // alone decides the background's opacity.
        mPaint.setAlpha(backgroundAlpha);
        mCanvas.drawRoundRect(rect, bgCornerRadius, bgCornerRadius, mPaint);

        //绘制文字
        mCanvas.save();
        // dp(10) is half of the dp(20) added to mTextHeight, leaving equal margins above and below
        // the text.
        mCanvas.translate(0, DisplayUtilKt.dp(10));
        mTextLayout.draw(mCanvas);
        mCanvas.restore();
    }

    /**
     * Applies the paint state, measures the widest line, clamps it, and derives mTextWidth,
     * mTextHeight, mTextLayout and minWidthMultiple.
     */
    public final void resetSize() {
        // textAlpha is reapplied here because setColor also replaces the alpha.
        if (mStringFontColor != null) {
            textPaint.setColor(Color.parseColor(mStringFontColor));
            textPaint.setAlpha(textAlpha);
        }
        textPaint.setFakeBoldText(mbold);
        textPaint.setTypeface(mTypeface);
        textPaint.setTextSkewX(mSkewX);
        textPaint.setShadowLayer(mShadowRadius, mShadowDx, mShadowDy, Color.BLACK);
        String currentText = mText;
        float currentWidth = textPaint.measureText(currentText);
        // The limit of -1 keeps trailing empty lines. Only the widest line counts: "ab\ncdef" is
        // measured as "cdef".
        if (mText.contains("\n")) {
            String[] strings = mText.split("\n", -1);
            currentWidth = textPaint.measureText(strings[0]);
            for (int t = 0; t < strings.length; t++) {
                if (textPaint.measureText(strings[t]) > currentWidth) {
                    currentWidth = textPaint.measureText(strings[t]);
                }
            }
        }

        // Clamps the width to between minWidth and screenWidth before margins are added; for
        // example, a 30px word widens to minWidth.
        if (currentWidth >= screenWidth ? true : false) {
            currentWidth = screenWidth;
        } else {
            if (currentWidth <= minWidth ? true : false) {
                currentWidth = minWidth;
            }
        }
        mTextWidth = currentWidth;
        mTextWidth = currentWidth + DisplayUtilKt.dp(20);
        currentText = mText;
        // The layout is dp(20) wider than mTextWidth, which is the clamped width plus dp(40), and
        // always centres its lines.
        mTextLayout = new StaticLayout(currentText, textPaint, (int) mTextWidth + DisplayUtilKt.dp(20), Layout.Alignment.ALIGN_CENTER, 1.0f, 0, true);
        mTextHeight = 0;
        if (mTextHeight < mTextLayout.getHeight()) {
            // mTextHeight stays 0 if the layout reports no height; otherwise it is the layout
            // height plus dp(20).
            mTextHeight = mTextLayout.getHeight() + DisplayUtilKt.dp(20);
        }
        Log.d(tag, "resetSize: textLayout.getHeight() = " + mTextLayout.getHeight());
        Log.d(tag, "resetSize: minHeight = " + minHeight);
        Log.d(tag, "resetSize: textHeight = " + mTextHeight);

        // For example, a minWidth of 150px and a mTextWidth of 300px give 0.5, so the sticker can
        // shrink to half size.
        minWidthMultiple = minWidth / mTextWidth;
    }


    /**
     * 创建文字贴纸，初始位置以给定坐标为中心
     */
    public TextSticker(Context context, String text, int centerX, int centerY) {
        super(context);
        tag = this.getClass().getName();
        this.mText = text;

        if (TextUtils.isEmpty(text)) {

        }

        // Default font loaded from the app's assets; setFontPath* can replace it later.
        mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

        path = new Path();

        // Read before resetSize, which clamps against it.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        closeBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_delete);
        fillBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rotate);
        closeBitmapWidth = closeBitmap.getWidth();

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTypeface(mTypeface);
        textPaint.setTextSize(DisplayUtilKt.dp(18));
        textPaint.setColor(Color.WHITE);

        mStrokepaint = new TextPaint();
        mStrokepaint.setAntiAlias(true);
        mStrokepaint.setDither(true);
        mStrokepaint.setFilterBitmap(true);
        mStrokepaint.setTypeface(mTypeface);
        mStrokepaint.setStrokeWidth(DisplayUtilKt.dp(2));
        mStrokepaint.setStyle(Paint.Style.STROKE);
        mStrokepaint.setTextSize(DisplayUtilKt.dp(18));
        mStrokepaint.setColor(Color.RED);

        mShadowPaint = new Paint();
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setDither(true);
        mShadowPaint.setFilterBitmap(true);
        mShadowPaint.setColor(Color.BLACK);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);

        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);

        mShadowPaint.setDither(true);
        mShadowPaint.setFilterBitmap(true);

        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(DisplayUtilKt.dp(1));

        //重置尺寸
        resetSize();
        // Left offset that centres the box on centerX. If it comes out below 100px, half of
        // centerX is used instead: centerX 150 with width 200 gives 50, so the offset becomes 75.
        mCenterX = centerX - (int) mTextWidth / 2;
        mCenterX = mCenterX < 100 ? centerX / 2 : mCenterX;
        mCenterY = centerY - (int) mTextHeight / 2;
        mCenterY = mCenterY < 100 ? centerY / 2 : mCenterY;

        origin = new float[]{
                0, 0,
                mTextWidth, 0,
                mTextWidth, mTextHeight,
                0, mTextHeight,
                mTextWidth / 2.f, mTextHeight / 2.f,
        };
        // A clone, so that mapping into localPointsNow never overwrites the untransformed points.
        localPointsNow = origin.clone();
        renderBitmap();

        // The matrix starts as a pure translation; mapPoints then brings localPointsNow in line
        // with it.
        matrix.postTranslate(mCenterX, mCenterY);
        matrix.mapPoints(localPointsNow, origin);

        // Seeds startAngle with the bitmap-space bottom-right corner relative to the centre, the
        // direction of the scale handle before any rotation.
        startAngle = angleBetween(new Point((int) mTextWidth, (int) mTextHeight), new Point((int) mTextWidth / 2, (int) mTextHeight / 2));
        lastAngle = 1000;

        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    public Layout.Alignment getAlignment() {
        return mAlignment;
    }

    public void setAlignment(Layout.Alignment alignment) {
        mAlignment = alignment;
    }

    public float getShadowRadius() {
        return mShadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.mShadowRadius = shadowRadius;
        reset();
    }

    public float getShadowX() {
        return mShadowDx;
    }

    public void setShadowX(float shadowDx) {
        this.mShadowDx = shadowDx;
        reset();
    }

    public float getShadowY() {
        return mShadowDy;
    }

    public void setShadowY(float shadowDy) {
        this.mShadowDy = shadowDy;
        reset();
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public List<Bitmap> getBitmapList() {
        // A single-element list holding the current bitmap.
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        return bitmaps;
    }

    @Override
    public Bitmap getMatrixBitmap() {
        return Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                matrix, true);
    }

    /**
     * 贴纸处于编辑模式时，显示边框和旋转操作点
     */
    @Override
    public void setInEdit(boolean using) {
        this.editing = using;
        invalidate();
    }

    /**
     * 获取当前缩放比例
     */
    public float getScaleValue() {
        float or = (localPointsNow[8] - localPointsNow[0]) * (localPointsNow[8] - localPointsNow[0]) + (localPointsNow[9] - localPointsNow[1]) * (localPointsNow[9] - localPointsNow[1]);
        float of = (origin[8] - origin[0]) * (origin[8] - origin[0]) + (origin[9] - origin[1]) * (origin[9] - origin[1]);
        return (float) Math.sqrt(or / of);
    }

    /**
     * 重置尺寸、坐标和图片
     */
    public void reset() {
        resetSize();
        resetPoints();
        renderBitmap();
        applyMatrix();
    }

    /**
     * 应用matrix坐标
     */
    public final void applyMatrix() {
        matrix.mapPoints(localPointsNow, origin);
        postInvalidate();
    }

    /**
     * 还原坐标
     */
    public final void resetPoints() {
        origin = new float[]{
                0, 0,
                mTextWidth, 0,
                mTextWidth, mTextHeight,
                0, mTextHeight,
                mTextWidth / 2.f, mTextHeight / 2.f,
        };
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] matrixValues = new float[9];
        // Maps the bitmap corners by hand with the affine values of the matrix (indices 0–5). It
        // uses the integer bitmap size, so the results can differ from localPointsNow by under a
        // pixel.
        matrix.getValues(matrixValues);
        float shearYF = matrixValues[3];
        float shearXF = matrixValues[1];
        float scaleYF = matrixValues[4];
        float scaleXF = matrixValues[0];
        float translXF = matrixValues[2];
        float translYF = matrixValues[5];

        float textLeftTopX = 0 * scaleXF + 0 * shearXF + translXF;
        float textLeftTopY = 0 * shearYF + 0 * scaleYF + translYF;

        float textRightTopX = bitmap.getWidth() * scaleXF + 0 * shearXF + translXF;
        float textRightTopY = bitmap.getWidth() * shearYF + 0 * scaleYF + translYF;

        float textLeftBottomX = 0 * scaleXF + bitmap.getHeight() * shearXF + translXF;
        float textLeftBottomY = 0 * shearYF + bitmap.getHeight() * scaleYF + translYF;

        float textRightBottomX = bitmap.getWidth() * scaleXF + bitmap.getHeight() * shearXF + translXF;
        float textRightBottomY = bitmap.getWidth() * shearYF + bitmap.getHeight() * scaleYF + translYF;

        // touchTheDistance / 2 is integer division; with 60 each box spans ±30px around its
        // corner.
        deleteRect.left = (int) (textRightTopX - touchTheDistance / 2);
        deleteRect.right = (int) (textRightTopX + touchTheDistance / 2);
        deleteRect.top = (int) (textRightTopY - touchTheDistance / 2);
        deleteRect.bottom = (int) (textRightTopY + touchTheDistance / 2);

        scalergion.left = (int) (textRightBottomX - touchTheDistance / 2);
        scalergion.right = (int) (textRightBottomX + touchTheDistance / 2);
        scalergion.top = (int) (textRightBottomY - touchTheDistance / 2);
        scalergion.bottom = (int) (textRightBottomY + touchTheDistance / 2);

        northWestRect.left = (int) (textLeftTopX - touchTheDistance / 2);
        northWestRect.right = (int) (textLeftTopX + touchTheDistance / 2);
        northWestRect.top = (int) (textLeftTopY - touchTheDistance / 2);
        northWestRect.bottom = (int) (textLeftTopY + touchTheDistance / 2);

        southWestRegion.left = (int) (textLeftBottomX - touchTheDistance / 2);
        southWestRegion.right = (int) (textLeftBottomX + touchTheDistance / 2);
        southWestRegion.top = (int) (textLeftBottomY - touchTheDistance / 2);
        southWestRegion.bottom = (int) (textLeftBottomY + touchTheDistance / 2);


        // leftBottomX becomes the smallest x of the four handle centres and leftBottomY the
        // largest y, the bottom-left of the rotated box's axis-aligned bounds, stored in inherited
        // fields.
        leftBottomX = deleteRect.centerX();
        leftBottomX = leftBottomX > scalergion.centerX() ? scalergion.centerX() : leftBottomX;
        leftBottomX = leftBottomX > northWestRect.centerX() ? northWestRect.centerX() : leftBottomX;
        leftBottomX = leftBottomX > southWestRegion.centerX() ? southWestRegion.centerX() : leftBottomX;
        leftBottomY = southWestRegion.centerY();
        leftBottomY = leftBottomY < scalergion.centerY() ? scalergion.centerY() : leftBottomY;
        leftBottomY = leftBottomY < northWestRect.centerY() ? northWestRect.centerY() : leftBottomY;
        leftBottomY = leftBottomY < southWestRegion.centerY() ? southWestRegion.centerY() : leftBottomY;

        // Centre taken from two opposite transformed corners, passed to the effect renderers.
        centerCoord = computeCenterCoord(textLeftTopX, textLeftTopY, textRightBottomX, textRightBottomY);

        // 绘制编辑状态
        if (editing) {
            path.reset();
            path.moveTo(localPointsNow[0], localPointsNow[1]);
            path.lineTo(localPointsNow[2], localPointsNow[3]);
            path.lineTo(localPointsNow[4], localPointsNow[5]);
            path.lineTo(localPointsNow[6], localPointsNow[7]);
            path.lineTo(localPointsNow[0], localPointsNow[1]);
            canvas.drawLine(localPointsNow[0], localPointsNow[1], localPointsNow[2], localPointsNow[3], mBorderPaint);
            canvas.drawLine(localPointsNow[2], localPointsNow[3], localPointsNow[4], localPointsNow[5], mBorderPaint);
            canvas.drawLine(localPointsNow[4], localPointsNow[5], localPointsNow[6], localPointsNow[7], mBorderPaint);
            canvas.drawLine(localPointsNow[6], localPointsNow[7], localPointsNow[0], localPointsNow[1], mBorderPaint);
            // 删除
            canvas.drawBitmap(closeBitmap, null, deleteRect, null);
            canvas.drawBitmap(fillBitmap, null, scalergion, null);

        }

        boolean drawAnimation = false;
        boolean drawDefaultAnimation = false;

        // Only the first two effects are used. The second renders only if the first reported no
        // drawing, and an exception ends onDraw, skipping the default effect as well.
        for (int i = 0; i < effectList.size(); i++) {
            try {
                if (i == 0) {
                    drawAnimation = effectList.get(i).render(bitmap, canvas, null,
                            matrix,
                            centerCoord, startTime, endTime, currentTime, effectParam
                    );
                }
                if (i == 1) {
                    drawDefaultAnimation = drawAnimation ? false : effectList.get(i).render(bitmap, canvas, null,
                            matrix,
                            centerCoord, startTime, endTime, currentTime, effectParam);
                }
            } catch (Exception e) {
                return;
            }


        }

        // Falls back to defaultEffect when neither listed effect drew anything.
        if (!drawAnimation && !drawDefaultAnimation) {
            Log.d(tag, "onDraw: defaultEffect = " + defaultEffect);
            defaultEffect.render(bitmap, canvas, null,
                    matrix,
                    centerCoord, startTime, endTime, currentTime, effectParam
            );
        }

    }

    /**
     * Direction of A seen from B in degrees, clockwise from screen-up: A above B gives 0, to the
     * right 90, to the left -90, below -180, below-right 135. It starts from asin(dx / distance)
     * and corrects it by the signs of dx and dy. Equal points give 0/0 = NaN, which returns 0.
     */
    public float angleBetween(Point pointA, Point pointB) {
        float distanceX = pointA.x - pointB.x;
        float distanceY = pointA.y - pointB.y;
        double distance = Math.sqrt(distanceY * distanceY + distanceX * distanceX);
        float sinceDegree = (float) (Math.asin(distanceX / distance) * 180 / Math.PI);
        if (Float.isNaN(sinceDegree)) {
            return 0;
        }

        int aXPB = distanceX > 0 ? 1 : (distanceX == 0 ? 0 : -1);
        int aYPB = pointA.y - pointB.y > 0 ? 1 : (pointA.y - pointB.y == 0 ? 0 : -1);

        if (aXPB >= 0 && aYPB <= 0) {
            //第四象限
        } else if (aXPB <= 0 && aYPB <= 0) {
            //第三象限
        } else if (aXPB <= 0 && aYPB >= 0) {
            //第二象限
            sinceDegree = -180 - sinceDegree;
        } else if (aXPB >= 0 && aYPB >= 0) {
            //第一象限
            sinceDegree = 180 - sinceDegree;
        } else {
            //象限判断错误
            return 0;
        }
        return sinceDegree;
    }

    /**
     * onDown sets touchTarget, and the scroll and tap callbacks branch on it.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            switch (touchTarget) {
                case IMAGE:
                    operationListener.onEdit(TextSticker.this);
                    break;
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // A square of side closeBitmapWidth + 80 around the finger is tested against the
            // mapped top-right corner (moved 20px left) for delete, then the bottom-right corner
            // (moved 20px right) for scale. Delete wins when both are in range.
            int eventX = (int) e.getX();
            int eventY = (int) e.getY();

            // 当前触点周围的点击区域
            RectF deleteRectF = new RectF(eventX - closeBitmapWidth / 2 - 40, eventY - closeBitmapWidth / 2 - 40, eventX + closeBitmapWidth / 2 + 40, eventY + closeBitmapWidth / 2 + 40);

            new Rect();
            // 删除
            if (deleteRectF.contains(localPointsNow[2] - 20, localPointsNow[3])) {
                touchTarget = TouchTarget.DELETE;
            } else if (deleteRectF.contains(localPointsNow[4] + 20, localPointsNow[5])) {
                touchTarget = TouchTarget.SCALE;
            } else {
                RectF rectF = new RectF();
                // The Region is clipped to the path bounds, so containment follows the rotated
                // outline rather than a bounding box.
                path.computeBounds(rectF, true);

                Region region = new Region();
                region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
                ///运用Region的contains函数判断区域内是否包含点
                if (region.contains(eventX, eventY)) {
                    //在图片内
                    if (mOutsideTouch) {
                        mOutsideTouch = false;
                    }
                    if (!editing) {
                        editing = true;
                        postInvalidate();
                    }
                    touchTarget = TouchTarget.IMAGE;
                } else {
                    //在图片外
                    if (editing) {
                        editing = false;
                        postInvalidate();
                    }
                    if (!mOutsideTouch) {
                        mOutsideTouch = true;
                    }
                    touchTarget = TouchTarget.OUT;
                }
            }

            // A press inside selects the sticker, brings it to the front and reports focus.
            // operationListener must be set before touches arrive, because it is called without a
            // null check.
            if (touchTarget == TouchTarget.IMAGE) {
                operationListener.onSelect(TextSticker.this);
                bringToFront();
                invalidate();
                operationListener.onFocus(TextSticker.this);
            }

            // Returning true keeps the detector sending scroll and tap events for this gesture.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            switch (touchTarget) {
                case SCALE:
                    // The scale handle works only with one finger; a second finger is ignored.
                    if (e2.getPointerCount() > 1) {
                        return true;
                    }
                    applyTouchGesture(e2);
                    break;
                case IMAGE:
                    operationListener.onSelect(TextSticker.this);
                    if (e2.getPointerCount() == 2) {
                        //限定 mp按下时，只传一次startX和startY
                        if (startX1 + startY1 + startX2 + startY2 == 0) {
                            setTouchPoints(e2.getX(0), e2.getY(0), e2.getX(1), e2.getY(1));
                        }

                        applyTouchGesture(e2);
                    }
                    //单指拖动
                    if (e2.getPointerCount() == 1) {
                        // The scroll distance is previous minus current position, so it is negated
                        // to move with the finger.
                        matrix.postTranslate(-distanceX, -distanceY);
                        applyMatrix();
                    }
                    break;
                case OUT:
                case EDITOR:
                    break;
            }

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            switch (touchTarget) {
                case DELETE:
                    operationListener.onDelete(TextSticker.this);
                    break;
                case IMAGE:
                    operationListener.onSelect(TextSticker.this);
                    break;
            }
            return true;
        }

    }

    /**
     * A start-of-progress call hides the background without touching lastBgAlpha, so the earlier
     * value can still be restored.
     */
    public void setAlpha(int alpha, boolean isStartProgress) {
        //透明
        if (isStartProgress) {
            backgroundAlpha = 0;
        } else {
            backgroundAlpha = alpha;
            lastBgAlpha = alpha;
        }
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);

        if (MotionEvent.ACTION_UP == event.getAction() ||
                MotionEvent.ACTION_POINTER_UP == event.getAction() ||
                MotionEvent.ACTION_POINTER_UP == event.getAction() ||
                0x106 == event.getAction()
        ) {
            //重置两点触摸的起始点
            setTouchPoints(0, 0, 0, 0);

            lastAngle = 1000;
            startAngle = angleBetween(new Point((int) localPointsNow[4], (int) localPointsNow[5]), new Point((int) (localPointsNow[8]), (int) (localPointsNow[9])));
        }

        // Not consuming presses outside the outline lets other views receive them.
        return !mOutsideTouch;
    }

    /**
     * reset re-measures, so the bitmap grows or shrinks with the new text.
     */
    public void setText(String text) {
        mText = text;
        reset();
    }

    public String getText() {
        return mText;
    }

    /**
     * When mStringFontColor is set, resetSize replaces this colour during the reset called here.
     */
    public void setTextColor(int color) {
        textPaint.setColor(color);
        reset();
    }

    public void setUsing(boolean using) {
        this.editing = using;
        postInvalidate();
    }

    public String getStringFontColor() {
        return mStringFontColor;
    }

    /**
     * No reset here: the colour takes effect at the next reset, when Color.parseColor reads it.
     */
    public void setStringFontColor(String stringFontColor) {
        mStringFontColor = stringFontColor;
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    /**
     * Kept in a field so resetSize can reapply it after parsing the string colour.
     */
    public void setTextAlpha(int alpha) {
        textAlpha = alpha;
        textPaint.setAlpha(alpha);
        reset();
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public int getLastBackgroundAlpha() {
        return lastBgAlpha;
    }

    public void setLastBackgroundAlpha(int alpha) {
        lastBgAlpha = alpha;
    }

    @Override
    public void setBackgroundColor(int pickerColor) {
        backgroundColor = pickerColor;
        reset();
    }

    /**
     * Paths starting with "fonts" load from assets and reset at once. An existing file path only
     * swaps mTypeface, which takes effect at the next reset. Otherwise only mFontPath changes.
     */
    public void setFontPathFromAsset(String path) {
        mFontPath = path;
        if (path.startsWith("fonts")) {
            mTypeface = Typeface.createFromAsset(getContext().getAssets(), path);
            reset();
        } else if (DisplayUtilKt.fileExists(path)) {
            mTypeface = Typeface.createFromFile(path);
        }
    }

    /**
     * If loading fails the previous typeface stays; reset runs either way.
     */
    public void setFontPathFromFile(String path) {
        mFontPath = path;
        try {
            mTypeface = Typeface.createFromFile(path);
        } catch (Exception e) {

        }
        reset();
    }

    public String getFontPath() {
        return mFontPath;
    }

    /**
     * No reset; the typeface applies at the next reset.
     */
    public void setmTypeface(Typeface mTypeface) {
        this.mTypeface = mTypeface;
    }

    public Typeface getmTypeface() {
        return mTypeface;
    }


    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBgCornerRadius() {
        return bgCornerRadius;
    }

    public void setBgCornerRadius(int bgCornerRadius) {
        this.bgCornerRadius = bgCornerRadius;
        Log.d(tag, "setBgCornerRadius: bgCornerRadius = " + bgCornerRadius);
        reset();
    }

    public OperationListener operationListener;

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Of these, onDown assigns only DELETE, SCALE, IMAGE and OUT.
     */
    public enum TouchTarget {
        DELETE, EDITOR, SCALE, ROTATE, IMAGE, OUT
    }

    /**
     * onDelete comes from a single tap on the delete handle, onEdit from a double tap inside,
     * onSelect from presses, drags and taps inside, and onFocus from a press inside.
     */
    public interface OperationListener {
        void onDelete(TextSticker sticker);

        void onEdit(TextSticker sticker);

        void onSelect(TextSticker sticker);

        void onFocus(TextSticker sticker);
    }
}
