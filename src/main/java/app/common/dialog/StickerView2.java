/*
 * Displays one bitmap sticker that the user can drag, scale and rotate by touch, keeping all
 * placement in the inherited matrix. setBitmap must run first: it decodes the handle icons,
 * derives scale limits from the screen width and centers the sticker, and onDraw draws nothing
 * without a bitmap. Each onDraw maps the bitmap corners through the matrix, rebuilds the four
 * handle rectangles, the bounding values and centerCoord, then renders through the effect list.
 * onTouchEvent hit-tests those rectangles, so touches act on the geometry of the last draw.
 * Gesture state lives in the dragging, handle-scaling and multi-touch flags, and an up or cancel
 * event clears all three.
 */
package app.common.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;


import java.util.List;
import app.util.common.DisplayUtilKt;

/**
 * Sticker View
 */

public class StickerView2 extends StickerItem {
    private static final float B = 0.7f;//操作图标的缩放比例
    public Bitmap mainBitmap;//主贴图bitmap
    /** The file or asset of its first frame, which a draft keeps. */
    public String source;
    public Bitmap deleteBitmap, bottomRightBitmap, topLeftBitmap, rotateBitmap;//删除bitmap，右下bitmap、左上bitmap,旋转bitmap
    /**
     * Handle sizes in pixels, each the icon size times B and truncated; setBitmap sets them and
     * onDraw uses them to size the handle rectangles around the corners.
     */
    public int deleteWidth, deleteHeight, rotateWidth, rotateHeight, topLeftWidth, topLeftHeight, bottomRightWidth, bottomRightHeight;
    public int screenWidth;//存放手机屏幕宽度
    /**
     * Display metrics read once in the constructor; only the width in pixels is used, through
     * screenWidth.
     */
    public DisplayMetrics dm;
    /**
     * Reference length for the scale limits: during handle scaling the finger's distance to center
     * divided by this value is compared with minScale and maxScale.
     */
    public double halfDiagonal;//主贴图的半个对角线长度
    public boolean isFirstLayout = true;//是否是首次布局

    /**
     * White 1 dp stroke for the outline drawn around the sticker while in edit mode.
     */
    public Paint borderPaint;

    /**
     * Pivot for handle scaling and rotation, set by updateCenter when a gesture starts.
     */
    public PointF center = new PointF();

    public float rotation; // 当前旋转角度
    public float lastDistance; // 上一次触点到中心的距离

    /**
     * Screen-space hit areas centered on the sticker's corners and rebuilt on every draw:
     * deleteRect at top-right, scaleRect at bottom-right, bottomLeftRect at bottom-left and
     * rotateRect at top-left.
     */
    public Rect deleteRect = new Rect();
    public Rect scaleRect = new Rect();
    public Rect bottomLeftRect = new Rect();
    public Rect rotateRect = new Rect();
    public boolean isMultiTouch = false; // 是否进行多指操作
    /**
     * True while a single finger that went down inside the sticker body is moving it.
     */
    public boolean isDragging;
    /**
     * True while the bottom-right handle drives rotation and scaling.
     */
    public boolean isScalingHandle = false;
    /**
     * Previous finger position during a drag, so each move translates only by the step since the
     * last event.
     */
    public float lastTouchX, lastTouchY;
    public OperationListener operationListener;
    /**
     * Limits on the ratio of handle distance to halfDiagonal; setBitmap overwrites both defaults.
     */
    public float minScale = 0.5f; // 最小缩放比例
    public float maxScale = 1.2f; // 最大缩放比例

    /**
     * Callbacks to the owner: onDeleteClicked when the delete handle is touched in edit mode, and
     * onTouchEnd after every touch event, whatever its action.
     */
    public interface OperationListener {
        void onDeleteClicked(StickerView2 stickerView);

        void onTouchEnd(StickerView2 stickerView);
    }

    /**
     * Resets the matrix, then picks scale limits from the bitmap's longer side: shrinking stops at
     * an eighth of the screen width and growing at the full width, and each limit becomes 1 when
     * the side is already past it. Example with screenWidth 1080 and a 400x300 bitmap: minScale is
     * 135/400 = 0.3375 and maxScale is 1080/400 = 2.7.
     */
    public void setBitmap(Bitmap bitmap) {
        matrix.reset();
        mainBitmap = bitmap;
        try {
            halfDiagonal = Math.hypot(mainBitmap.getWidth(), mainBitmap.getHeight()) / 2;
        } catch (Exception e) {
            halfDiagonal = 0;
        }

        if (mainBitmap.getWidth() >= mainBitmap.getHeight()) {
            if (mainBitmap.getWidth() < screenWidth / 8) {
                minScale = 1.0f;
            } else {
                // screenWidth / 8 is integer division done before the float multiply, so a width
                // of 1085 gives 135 rather than 135.6.
                minScale = (screenWidth / 8 * 1.0f) / mainBitmap.getWidth();
            }
            if (mainBitmap.getWidth() > screenWidth) {
                maxScale = 1.0f;
            } else {
                maxScale = (screenWidth * 1.0f) / mainBitmap.getWidth();
            }
        } else {
            if (mainBitmap.getHeight() < screenWidth / 8) {
                minScale = 1.0f;
            } else {
                minScale = (screenWidth / 8 * 1.0f) / mainBitmap.getHeight();
            }
            if (mainBitmap.getHeight() > screenWidth) {
                maxScale = 1.0f;
            } else {
                maxScale = (screenWidth * 1.0f) / mainBitmap.getHeight();
            }
        }
        // The delete icon is reused for the bottom-right and top-left bitmaps, so those handle
        // sizes equal the delete handle's.
        deleteBitmap = BitmapFactory.decodeResource(getResources(),
                com.pribelio.xvideostudio.vitavideoeditor.R.drawable.ic_delete);
        bottomRightBitmap = deleteBitmap;
        topLeftBitmap = deleteBitmap;
        rotateBitmap = BitmapFactory.decodeResource(getResources(),
                com.pribelio.xvideostudio.vitavideoeditor.R.drawable.ic_rotate);
        deleteWidth = (int) (deleteBitmap.getWidth() * B);
        deleteHeight = (int) (deleteBitmap.getHeight() * B);
        rotateWidth = (int) (rotateBitmap.getWidth() * B);
        rotateHeight = (int) (rotateBitmap.getHeight() * B);
        topLeftWidth = (int) (topLeftBitmap.getWidth() * B);
        topLeftHeight = (int) (topLeftBitmap.getHeight() * B);
        bottomRightWidth = (int) (bottomRightBitmap.getWidth() * B);
        bottomRightHeight = (int) (bottomRightBitmap.getHeight() * B);

        int bitmapWidth = mainBitmap.getWidth();
        int bitmapHeight = mainBitmap.getHeight();

        // The start scale lies halfway between the limits and is applied about the bitmap's own
        // center, which stays fixed; in the example above avgScale is 1.51875 about (200,150).
        float avgScale = (minScale + maxScale) / 2;
        int scaledWidth = bitmapWidth / 2;
        int scaledHeight = bitmapHeight / 2;
        matrix.postScale(avgScale, avgScale, scaledWidth, scaledHeight);

        scaleX = avgScale;
        scaleY = avgScale;
        // Move to the center of the screen width
        matrix.postTranslate(screenWidth / 2 - scaledWidth, screenWidth / 2 - scaledHeight);
        // The translation moves the bitmap center to (screenWidth/2, screenWidth/2), in the
        // example (540,540) by an offset of (340,390), and posX and posY record that offset.
        posX = screenWidth / 2 - scaledWidth;
        posY = screenWidth / 2 - scaledHeight;
        invalidate();
    }

    public StickerView2(Context context) {
        super(context);
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#ffffff"));
        // 去锯齿
        borderPaint.setAntiAlias(true);
        // 设置防抖动
        borderPaint.setDither(true);
        // 将画笔设置为画线
        borderPaint.setStyle(Paint.Style.STROKE);
        // 设置线宽
        borderPaint.setStrokeWidth(DisplayUtilKt.dp(1));
        // The width is cached here because setBitmap needs it for its limits and centering; later
        // display changes are not picked up.
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
    }

    @Override
    public float getPosX() {
        return posX;
    }

    @Override
    public float getPosY() {
        return posY;
    }


    @Override
    public Paint getPaint() {
        return null;
    }

    @Override
    public Bitmap getBitmap() {
        return mainBitmap;
    }

    /**
     * Recycles the main bitmap and every entry of bitmapList not yet recycled; mainBitmap is
     * nulled so onDraw stops drawing, and any exception is swallowed.
     */
    @Override
    public void releaseBitmaps() {
        try {
            if (mainBitmap != null && !mainBitmap.isRecycled()) {
                mainBitmap.recycle();
                mainBitmap = null;
            }
            for (int i = 0; i < bitmapList.size(); i++) {
                if (!bitmapList.get(i).isRecycled()) {
                    bitmapList.get(i).recycle();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new filtered bitmap from the first entry of bitmapList transformed by the current
     * matrix; returns null when that entry is null or recycled, or when any exception or
     * out-of-memory error occurs, such as an empty list.
     */
    @Override
    public Bitmap getMatrixBitmap() {
        try {
            if (bitmapList.get(0) != null
                    && !bitmapList.get(0).isRecycled()) {
                Bitmap bmp = Bitmap.createBitmap(bitmapList.get(0),
                        0, 0, bitmapList.get(0).getWidth(),
                        bitmapList.get(0).getHeight(), matrix, true);
                return bmp;
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError error) {
        }

        return null;
    }

    @Override
    public void setImageResource(int resId) {
        // The decoded resource is copied to a mutable ARGB_8888 bitmap before setBitmap takes it.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        setBitmap(bitmap);
    }

    @Override
    public List<Bitmap> getBitmapList() {
        return bitmapList;
    }

    @Override
    public float[] getCenterCoord() {
        return centerCoord;
    }

    @Override
    public void setTime(long currentTime) {
        // Stores the playback time that onDraw passes to every effect render, and redraws so the
        // effects see it.
        this.currentTime = currentTime;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mainBitmap == null) {
            return;
        }
        // 获取矩阵值
        float[] values = new float[9];
        // Each corner below is the affine part of the matrix applied to a bitmap corner (0,0),
        // (w,0), (0,h) or (w,h); the perspective entries are ignored.
        matrix.getValues(values);

        // 获取四个角点坐标
        float topLeftX = values[Matrix.MTRANS_X] + 0 * values[Matrix.MSCALE_X] + 0 * values[Matrix.MSKEW_X];
        float topLeftY = values[Matrix.MTRANS_Y] + 0 * values[Matrix.MSKEW_Y] + 0 * values[Matrix.MSCALE_Y];
        float topRightX = values[Matrix.MTRANS_X] + mainBitmap.getWidth() * values[Matrix.MSCALE_X] + 0 * values[Matrix.MSKEW_X];
        float topRightY = values[Matrix.MTRANS_Y] + mainBitmap.getWidth() * values[Matrix.MSKEW_Y] + 0 * values[Matrix.MSCALE_Y];
        float bottomLeftX = values[Matrix.MTRANS_X] + 0 * values[Matrix.MSCALE_X] + mainBitmap.getHeight() * values[Matrix.MSKEW_X];
        float bottomLeftY = values[Matrix.MTRANS_Y] + 0 * values[Matrix.MSKEW_Y] + mainBitmap.getHeight() * values[Matrix.MSCALE_Y];
        float bottomRightX = values[Matrix.MTRANS_X] + mainBitmap.getWidth() * values[Matrix.MSCALE_X] + mainBitmap.getHeight() * values[Matrix.MSKEW_X];
        float bottomRightY = values[Matrix.MTRANS_Y] + mainBitmap.getWidth() * values[Matrix.MSKEW_Y] + mainBitmap.getHeight() * values[Matrix.MSCALE_Y];

        // The save and restore pair keeps any canvas change the effects make from reaching the
        // border and handles drawn afterwards.
        canvas.save();
        // Each rectangle is centered on one mapped corner with its icon's scaled size; the half
        // sizes use integer division.
        deleteRect.left = (int) (topRightX - deleteWidth / 2);
        deleteRect.right = (int) (topRightX + deleteWidth / 2);
        deleteRect.top = (int) (topRightY - deleteHeight / 2);
        deleteRect.bottom = (int) (topRightY + deleteHeight / 2);
        scaleRect.left = (int) (bottomRightX - rotateWidth / 2);
        scaleRect.right = (int) (bottomRightX + rotateWidth / 2);
        scaleRect.top = (int) (bottomRightY - rotateHeight / 2);
        scaleRect.bottom = (int) (bottomRightY + rotateHeight / 2);
        rotateRect.left = (int) (topLeftX - topLeftWidth / 2);
        rotateRect.right = (int) (topLeftX + topLeftWidth / 2);
        rotateRect.top = (int) (topLeftY - topLeftHeight / 2);
        rotateRect.bottom = (int) (topLeftY + topLeftHeight / 2);
        bottomLeftRect.left = (int) (bottomLeftX - bottomRightWidth / 2);
        bottomLeftRect.right = (int) (bottomLeftX + bottomRightWidth / 2);
        bottomLeftRect.top = (int) (bottomLeftY - bottomRightHeight / 2);
        bottomLeftRect.bottom = (int) (bottomLeftY + bottomRightHeight / 2);

        // leftBottomX becomes the smallest x of the four handle centers and leftBottomY the
        // largest y, giving the lower-left corner of the axis-aligned box around the sticker,
        // since screen y grows downward.
        leftBottomX = (deleteRect.centerX());
        if ((leftBottomX > scaleRect.centerX())) {
            leftBottomX = (scaleRect.centerX());
        }
        if ((leftBottomX > rotateRect.centerX())) {
            leftBottomX = (rotateRect.centerX());
        }
        if ((leftBottomX > bottomLeftRect.centerX())) {
            leftBottomX = (bottomLeftRect.centerX());
        }
        leftBottomY =
                (bottomLeftRect.centerY());
        if ((leftBottomY < scaleRect.centerY())) {
            leftBottomY = (scaleRect.centerY());
        }
        if ((leftBottomY < rotateRect.centerY())) {
            leftBottomY = (rotateRect.centerY());
        }
        if ((leftBottomY < bottomLeftRect.centerY())) {
            leftBottomY = (bottomLeftRect.centerY());
        }

        // viewWidth is the top edge length (top-left to top-right handle centers) and viewHeight
        // the right edge length (top-right to bottom-right), so both keep the sticker's own size
        // under rotation; an unrotated 200x100 sticker gives about 200 and 100.
        float widthDx = Math.abs(deleteRect.centerX() - rotateRect.centerX());
        float widthDy = Math.abs(deleteRect.centerY() - rotateRect.centerY());
        viewWidth = (float) Math.sqrt(widthDy * widthDy + widthDx * widthDx);
        float heightDx = Math.abs(scaleRect.centerX() - deleteRect.centerX());
        float heightDy = Math.abs(scaleRect.centerY() - deleteRect.centerY());
        viewHeight = (float) Math.sqrt(heightDx * heightDx + heightDy * heightDy);
        centerCoord = computeCenterCoord(topLeftX, topLeftY, bottomRightX, bottomRightY);

        //draw bitmap
        boolean isAnimation = false;
        boolean isWaterMark = false;

        // Only the first two effects are consulted: the first renders whenever present, and the
        // second only if the first returned false; an exception leaves that flag false.
        for (int index = 0; index < effectList.size(); ++index) {
            if (index == 0) {
                try {
                    isAnimation = effectList.get(index).render(mainBitmap, canvas, null, matrix, centerCoord, startTime,
                            endTime, currentTime, effectParam);
                } catch (Exception e) {
                }
            } else if (index == 1) {
                try {
                    if (!isAnimation) {
                        isWaterMark = effectList.get(index).render(mainBitmap, canvas, null, matrix, centerCoord, startTime,
                                endTime, currentTime, effectParam);
                    }
                } catch (Exception e) {
                }
            }
        }
        // When neither effect reports that it drew, the default effect draws the bitmap, with the
        // constant 200 passed where effectParam goes.
        if (!isAnimation && !isWaterMark) {
            defaultEffect.render(mainBitmap, canvas, null, matrix, centerCoord, startTime,
                    endTime, currentTime, 200);
        }

        canvas.restore();
        // Outline and icons appear only in edit mode; the scale handle is drawn with the rotate
        // icon, and the top-left and bottom-left handles are hit-tested but not drawn.
        if (inEdit) {
            // 绘制边框
            canvas.drawLine(topLeftX, topLeftY, topRightX, topRightY, borderPaint);
            canvas.drawLine(topRightX, topRightY, bottomRightX, bottomRightY, borderPaint);
            canvas.drawLine(bottomLeftX, bottomLeftY, bottomRightX, bottomRightY, borderPaint);
            canvas.drawLine(bottomLeftX, bottomLeftY, topLeftX, topLeftY, borderPaint);
            // 绘制删除按钮和旋转按钮
            canvas.drawBitmap(deleteBitmap, null, deleteRect, null);
            canvas.drawBitmap(rotateBitmap, null, scaleRect, null);
        }

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isFirstLayout) {
            isFirstLayout = false;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Shifts the sticker vertically so deleteRect.top keeps its share of the view height; top
        // 300 with the height going from 1000 to 1200 moves it by 360 - 300 = 60 pixels, while x
        // stays as is.
        super.onSizeChanged(w, h, oldw, oldh);
        float dx = 0;
        float dy = (int) ((float) deleteRect.top / oldh * h) - deleteRect.top;
        matrix.postTranslate(dx, dy);
    }

    @Override
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * Tests only the first pointer, and the edges count as inside.
     */
    public final boolean isInsideRect(MotionEvent event, Rect rect) {
        int left = rect.left;
        int right = rect.right;
        int top = rect.top;
        int bottom = rect.bottom;
        if (event.getX(0) < left || event.getX(0) > right || event.getY(0) < top || event.getY(0) > bottom) {
            return false;
        }
        return true;
    }

    // 用四个三角形面积之和是否等于四边形面积判断点是否在四边形内（海伦公式）
    public final boolean isPointInQuad(float[] xPoints, float[] yPoints, float px, float py) {
        // Corners must be given in order around the quad, here top-left, top-right, bottom-right,
        // bottom-left. The quad's area is taken as AB times BC, which holds because uniform
        // scaling and rotation keep the sticker a rectangle. The point counts as inside when the
        // four triangles differ from that area by under 0.5 square pixels. Example: the center of
        // a 100x50 rectangle gives triangles of 1250 each, summing to 5000 = 100 times 50.
        double AB = Math.hypot(xPoints[0] - xPoints[1], yPoints[0] - yPoints[1]);
        double BC = Math.hypot(xPoints[1] - xPoints[2], yPoints[1] - yPoints[2]);
        double CD = Math.hypot(xPoints[3] - xPoints[2], yPoints[3] - yPoints[2]);
        double DA = Math.hypot(xPoints[0] - xPoints[3], yPoints[0] - yPoints[3]);
        double PA = Math.hypot(px - xPoints[0], py - yPoints[0]);
        double PB = Math.hypot(px - xPoints[1], py - yPoints[1]);
        double PC = Math.hypot(px - xPoints[2], py - yPoints[2]);
        double PD = Math.hypot(px - xPoints[3], py - yPoints[3]);
        double PAB = (AB + PA + PB) / 2.0;
        double PBC = (BC + PB + PC) / 2.0;
        double PCD = (CD + PC + PD) / 2.0;
        double PDA = (DA + PD + PA) / 2.0;
        double Sabp = Math.sqrt(PAB * (PAB - PA) * (PAB - PB) * (PAB - AB));
        double Sbcp = Math.sqrt(PBC * (PBC - PB) * (PBC - PC) * (PBC - BC));
        double Scdp = Math.sqrt(PCD * (PCD - PC) * (PCD - PD) * (PCD - CD));
        double Sdap = Math.sqrt(PDA * (PDA - PD) * (PDA - PA) * (PDA - DA));
        double sqL = Sabp + Sbcp + Scdp + Sdap;
        double sqlR = AB * BC;
        double err = Math.abs(sqL - sqlR);
        if (err < 0.5) {
            return true;
        }
        return false;
    }

    /**
     * Like isInsideRect on scaleRect, but the area grows by 20 pixels on every side so the handle
     * is easier to hit.
     */
    public final boolean isInScaleHandle(MotionEvent event) {
        int left = scaleRect.left - 20;
        int right = scaleRect.right + 20;
        int top = scaleRect.top - 20;
        int bottom = scaleRect.bottom + 20;

        if (event.getX(0) < left || event.getX(0) > right || event.getY(0) < top || event.getY(0) > bottom) {
            return false;
        }
        return true;
    }

    /**
     * Sets the pivot to the midpoint between the sticker's top-left corner (the matrix
     * translation) and the first pointer; with the pointer on the bottom-right handle this is
     * about the sticker's center. Example: corner (100,100) and touch (300,500) give (200,300).
     */
    public final void updateCenter(MotionEvent event) {
        float[] values = new float[9];
        matrix.getValues(values);
        center.set((values[Matrix.MTRANS_X] + 0 * values[Matrix.MSCALE_X] + 0 * values[Matrix.MSKEW_X] + event.getX(0)) / 2f, (values[Matrix.MTRANS_Y] + 0 * values[Matrix.MSKEW_Y] + 0 * values[Matrix.MSCALE_Y] + event.getY(0)) / 2f);
    }

    /**
     * Angle in degrees, from -180 to 180, of the line from the sticker's top-left corner to the
     * first pointer; the change between two calls drives the handle rotation.
     */
    public final float getRotationAngle(MotionEvent event) {
        float[] values = new float[9];
        matrix.getValues(values);
        float startX = values[Matrix.MTRANS_X] + 0 * values[Matrix.MSCALE_X] + 0 * values[Matrix.MSKEW_X];
        float startY = values[Matrix.MTRANS_Y] + 0 * values[Matrix.MSKEW_Y] + 0 * values[Matrix.MSCALE_Y];
        float deltaX = event.getX(0) - startX;
        float deltaY = event.getY(0) - startY;
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    /**
     * Straight-line distance from the first pointer to center; the handle scale factor is the
     * ratio of two successive values.
     */
    public final float getDistanceToCenter(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - center.x, event.getY(0) - center.y);
    }

    /**
     * Distance between the first two pointers, or 0 unless exactly two are down, so a third finger
     * fails the 20 pixel check in ACTION_POINTER_DOWN.
     */
    public final float getFingerSpacing(MotionEvent event) {
        if (event.getPointerCount() != 2) {
            return 0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns true for every event so the view keeps receiving the rest of the gesture, and calls
     * onTouchEnd after each event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Hit tests run in a fixed order and the first match wins: delete (only in edit mode),
            // the enlarged scale handle, the bottom-left handle (which does nothing), the rotate
            // handle, then the sticker body.
            case MotionEvent.ACTION_DOWN:
                if (inEdit && isInsideRect(event, deleteRect)) {
                    if (operationListener != null) {
                        operationListener.onDeleteClicked(this);
                    }
                } else if (isInScaleHandle(event)) {
                    isScalingHandle = true;
                    rotation = getRotationAngle(event);
                    updateCenter(event);
                    lastDistance = getDistanceToCenter(event);
                } else if (isInsideRect(event, bottomLeftRect)) {

                } else if (isInsideRect(event, rotateRect)) {
                    // Touching the top-left handle turns the sticker 90 degrees about the integer
                    // midpoint between the top-left and bottom-right handle bounds.
                    centerPointX = (rotateRect.left + scaleRect.right) / 2;
                    centerPointY = (rotateRect.top + scaleRect.bottom) / 2;
                    matrix.postRotate(90, centerPointX, centerPointY);
                    rotation = rotation + 90;
                    invalidate();
                } else {
                    boolean isPointInImage = false;
                    // A null main bitmap makes this block throw, and the touch is then treated as
                    // outside the sticker.
                    try {
                        float[] values = new float[9];
                        matrix.getValues(values);
                        float topLeftX = values[Matrix.MTRANS_X] + 0 * values[Matrix.MSCALE_X] + 0 * values[Matrix.MSKEW_X];
                        float topLeftY = values[Matrix.MTRANS_Y] + 0 * values[Matrix.MSKEW_Y] + 0 * values[Matrix.MSCALE_Y];
                        float topRightX = values[Matrix.MTRANS_X] + mainBitmap.getWidth() * values[Matrix.MSCALE_X] + 0 * values[Matrix.MSKEW_X];
                        float topRightY = values[Matrix.MTRANS_Y] + mainBitmap.getWidth() * values[Matrix.MSKEW_Y] + 0 * values[Matrix.MSCALE_Y];
                        float bottomLeftX = values[Matrix.MTRANS_X] + 0 * values[Matrix.MSCALE_X] + mainBitmap.getHeight() * values[Matrix.MSKEW_X];
                        float bottomLeftY = values[Matrix.MTRANS_Y] + 0 * values[Matrix.MSKEW_Y] + mainBitmap.getHeight() * values[Matrix.MSCALE_Y];
                        float bottomRightX = values[Matrix.MTRANS_X] + mainBitmap.getWidth() * values[Matrix.MSCALE_X] + mainBitmap.getHeight() * values[Matrix.MSKEW_X];
                        float bottomRightY = values[Matrix.MTRANS_Y] + mainBitmap.getWidth() * values[Matrix.MSKEW_Y] + mainBitmap.getHeight() * values[Matrix.MSCALE_Y];
                        float[] xPoints = new float[]{topLeftX, topRightX, bottomRightX, bottomLeftX};
                        float[] yPoints = new float[]{topLeftY, topRightY, bottomRightY, bottomLeftY};
                        isPointInImage = isPointInQuad(xPoints, yPoints, event.getX(0), event.getY(0));
                    } catch (Exception e) {
                        isPointInImage = false;
                    }
                    // A touch outside the sticker leaves edit mode; one inside starts a drag from
                    // this point without changing inEdit.
                    if (!isPointInImage) {
                        inEdit = false;
                        isDragging = false;
                        invalidate();
                    } else {
                        isDragging = true;
                        lastTouchX = event.getX(0);
                        lastTouchY = event.getY(0);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Two-finger mode rotates by the change in pointer angle and scales by the ratio
                // of pointer distances, both about centerCoord from the last draw; fingers moving
                // from 200 to 220 pixels apart scale by 1.1.
                if (isMultiTouch) {
                    float newRotation = getPointerRotation(event);
                    matrix.postRotate(newRotation - rotation, centerCoord[0], centerCoord[1]);
                    rotation = newRotation;
                    // 缩放
                    float newR = getPointerDistance(event);
                    float scale = newR / pointerDistance;
                    matrix.postScale(scale, scale, centerCoord[0], centerCoord[1]);
                    pointerDistance = getPointerDistance(event);
                    invalidate();
                } else if (isScalingHandle) {
                    // The handle turns the sticker about center by the angle change since the last
                    // event, multiplied by 2, then the same move may also scale it.
                    matrix.postRotate((getRotationAngle(event) - rotation) * 2, center.x, center.y);
                    rotation = getRotationAngle(event);
                    float scale = getDistanceToCenter(event) / lastDistance;
                    // A step is accepted while the distance-to-halfDiagonal ratio stays inside the
                    // limits or the step moves it back toward them: shrinking needs the ratio
                    // above minScale and growing needs it below maxScale. Example: halfDiagonal
                    // 250, minScale 0.3375 and a finger 80 pixels from center give 0.32, so a
                    // shrinking step is refused.
                    if ((getDistanceToCenter(event) / halfDiagonal > minScale || scale >= 1) && (getDistanceToCenter(event) / halfDiagonal < maxScale || scale <= 1)) {
                        lastDistance = getDistanceToCenter(event);
                    } else {
                        // A refused step scales by 1 and keeps lastDistance, and the handle
                        // gesture ends once the finger leaves the enlarged handle area.
                        if (!isInScaleHandle(event)) {
                            isScalingHandle = false;
                        }
                        scale = 1;
                    }
                    matrix.postScale(scale, scale, center.x, center.y);
                    scaleX = scale;
                    scaleY = scale;
                    invalidate();
                } else if (isDragging) {
                    // A drag translates by the finger's movement since the last event; posX and
                    // posY then hold the finger position.
                    float dx = event.getX(0) - lastTouchX;
                    float dy = event.getY(0) - lastTouchY;
                    matrix.postTranslate(dx, dy);
                    posX = event.getX(0);
                    posY = event.getY(0);
                    lastTouchX = event.getX(0);
                    lastTouchY = event.getY(0);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Two-finger mode starts only if the first two pointers are more than 20 pixels
                // apart; either way dragging and handle scaling stop.
                float distance = getFingerSpacing(event);
                if (distance > 20f) {
                    getFingerSpacing(event);
                    isMultiTouch = true;
                    updateCenter(event);
                    rotation = getPointerRotation(event);
                    pointerDistance = getPointerDistance(event);
                } else {
                    isMultiTouch = false;
                }
                isDragging = false;
                isScalingHandle = false;
                break;
            // Ending a gesture clears all three modes and stores the integer midpoint of the
            // rotate and scale handle bounds and the current rotation in inherited fields.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                isScalingHandle = false;
                isMultiTouch = false;
                centerPointX = (rotateRect.left + scaleRect.right) / 2;
                centerPointY = (rotateRect.top + scaleRect.bottom) / 2;
                rotateAngle = rotation;
                Log.e("StickerView", "leftBottomX:" + leftBottomX);
                Log.e("StickerView", "leftBottomY:" + leftBottomY);
                Log.e("StickerView", "viewWidth:" + viewWidth);
                Log.e("StickerView", "viewHeight:" + viewHeight);
                break;
        }
        if (operationListener != null) {
            operationListener.onTouchEnd(this);
        }
        return true;
    }

    public void setOperationListener(OperationListener l) {
        this.operationListener = l;
    }

}
