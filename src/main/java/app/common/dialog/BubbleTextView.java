/*
 * Shows a caption inside a bubble picture as a sticker that the user can drag, rotate, scale,
 * mirror, delete or double-tap. setBitmap must run before anything is drawn: it keeps the source
 * bitmap, makes the mutable bubble and its canvas, sets the scale limits, loads the handle icons
 * and places the bubble on screen. Each onDraw rebuilds the bubble from the source using
 * flipCount, wraps and writes the text onto it, and recomputes the four handle rects from the
 * matrix corners. It then passes the bubble to the effects. onTouchEvent reads those rects to pick
 * a gesture, edits the shared matrix, and reports through OperationListener.
 */
package app.common.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.helper.ViewStringHelper;
import app.util.common.DisplayUtilKt;

/**
 * Reads and writes state inherited from StickerItem: the transform matrix, the effect list and its
 * timing fields, and the centre, size, corner and angle fields that onDraw and onTouchEvent write
 * back.
 */
public class BubbleTextView extends StickerItem {

    /**
     * The mutable bitmap that is drawn and returned; onDraw replaces it on every pass with a fresh
     * flipped copy of sourceBitmap.
     */
    public Bitmap bubbleBitmap;
    /**
     * The untouched bitmap given to setBitmap; because each draw starts from a copy of it, text
     * and flips never pile up across frames.
     */
    public Bitmap sourceBitmap;
    /**
     * Screen-space hit box centred on where the bubble's (width, 0) corner lands, sized from the
     * delete icon; recomputed in onDraw.
     */
    public Rect deleteRect;
    public Bitmap deleteIconBitmap;
    public Bitmap mirrorBitmap;
    public Bitmap deleteBitmap;
    public Rect mirrorRect;
    /**
     * Mirror icon size at 70% of the decoded drawable, set in setBitmap; rotateRect is sized with
     * these too.
     */
    public int mirrorIconWidth;
    public int mirrorIconHeight;
    public Bitmap rotateBitmap;
    public Rect rotateRect;
    public int deleteIconWidth;
    public int deleteIconHeight;
    public int rotateIconWidth;
    public int rotateIconHeight;
    public Paint strokePaint;
    public OperationListener operationListener;
    public Paint alphaPaint;
    public TextPaint textPaint;
    /**
     * Captured once in the constructor at the 14sp size; onDraw spaces lines with these values and
     * textHeight.
     */
    public Paint.FontMetrics fontMetrics;
    public float textHeight;
    public String text = "";
    /**
     * Defaults only; setBitmap replaces both limits, which are compared against the finger's
     * distance to centerPoint divided by halfDiagonal.
     */
    public float minScale = 0.5f;
    /**
     * Half the bubble's diagonal in pixels, from setBitmap.
     */
    public double halfDiagonal;
    public float maxScale = 1.5f;
    /**
     * Start time of the current press; a move more than 200 ms later ends the click candidate.
     */
    public long lastDownTime;
    /**
     * Pivot for handle rotation: the midpoint between the mapped bitmap origin and the touch
     * point.
     */
    public PointF centerPoint = new PointF();
    public float lastRotateDegree;
    /**
     * Finger-to-centerPoint distance at the last accepted scale step, the divisor for the next
     * scale ratio.
     */
    public float lastScaleDistance;
    /**
     * Time of the previous release, so two releases within 200 ms can count as a double tap.
     */
    public long lastUpTime;
    public boolean moved = false;
    public float lastTouchX;
    public float lastTouchY;
    public boolean isDragging;
    public boolean isMultiTouch = false;
    /**
     * Set when a press lands on the bubble body and cleared after 200 ms of moving or once a click
     * fires.
     */
    public boolean isClickCandidate;
    /**
     * While true, onDraw draws the outline and handle icons; a press outside the bubble clears it.
     */
    public boolean inEdit = true;

    /**
     * Hit box centred on the mapped (width, height) corner and drawn with the rotate icon; presses
     * up to 20 px outside it start rotate-and-scale.
     */
    public Rect scaleRect;
    public DisplayMetrics displayMetrics;
    public int screenWidth;
    /**
     * Overwritten in setBitmap and in onDraw.
     */
    public float fontSize = 10.0f;
    /**
     * Wraps bubbleBitmap; onDraw points it at each new bubble before drawing text.
     */
    public Canvas canvas;
    public final int fontColor;
    public Layout.Alignment alignment;
    public float skewX;
    public String fontPath;
    /**
     * When not null it is parsed with Color.parseColor in onDraw and replaces fontColor on the
     * paint.
     */
    public String stringFontColor;
    public Typeface typeface;
    public boolean bold;
    public Paint.Align align;
    public boolean isRotating = false;
    /**
     * Mirror state counted modulo 4: 0 none, 1 left-right, 2 both axes, 3 up-down; each mirror tap
     * adds one.
     */
    public int flipCount = 0;
    public boolean firstMove = true;
    /**
     * True from construction until the first onLayout call.
     */
    public boolean firstLayout;
    /** Whether the bubble's picture is animated, where its files came from, and whether from the net. */
    public boolean gif;
    public List<String> urls;
    public boolean fromNet;

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public void setFromNet(boolean fromNet) {
        this.fromNet = fromNet;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setSkewX(float skewX) {
        this.skewX = skewX;
    }

    public void setStringFontColor(String stringFontColor) {
        this.stringFontColor = stringFontColor;
    }

    public Typeface getmTypeface() {
        return typeface;
    }

    public void setmTypeface(Typeface mTypeface) {
        this.typeface = mTypeface;
    }

    public String getFontPath() {
        return fontPath;
    }

    /**
     * fontPath must be non-null. A path starting with "fonts" loads from the app assets; otherwise
     * it loads from the file only if it exists, and if not the current typeface is kept.
     */
    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
        if (fontPath.startsWith("fonts"))
            this.typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        else if (DisplayUtilKt.fileExists(fontPath))
            this.typeface = Typeface.createFromFile(fontPath);
    }

    public Paint.Align getAlign() {
        return align;
    }

    public void setAlign(Paint.Align align) {
        this.align = align;
    }

    public String getStringFontColor() {
        return stringFontColor;
    }

    public float getSkewX() {
        return skewX;
    }

    public int getFontColor() {
        return fontColor;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }


    /**
     * Sets up the outline and text paints and a placeholder caption. No bubble exists until
     * setBitmap is called.
     */
    public BubbleTextView(Context context, int fontColor, long l, int selectIndex) {
        super(context);
        new Matrix();
        firstLayout = true;

        this.fontColor = fontColor;

        Log.e("BubbleTextView", "selectIndex:" + selectIndex);

        displayMetrics = getResources().getDisplayMetrics();
        deleteRect = new Rect();
        scaleRect = new Rect();
        rotateRect = new Rect();
        mirrorRect = new Rect();
        strokePaint = new Paint();
        strokePaint.setColor(getResources().getColor(R.color.white));
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DisplayUtilKt.dp(1));
        screenWidth = displayMetrics.widthPixels;


        fontSize = 14;
        textPaint = new TextPaint();
        // Converts the 14sp size to pixels for the current display density.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, displayMetrics));
        textPaint.setColor(fontColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setAlpha(255);

        alphaPaint = new Paint();
        //FF CC 99 66 33 0
        alphaPaint.setAlpha(204);

        fontMetrics = textPaint.getFontMetrics();
        // Full glyph height from ascent to descent, used for line spacing in onDraw.
        textHeight = fontMetrics.descent - fontMetrics.ascent;

        this.text = "Double tap to edit";
    }


    /**
     * Returns the bubble as last drawn, text included, without the view transform.
     */
    @Override
    public Bitmap getBitmap() {
        return bubbleBitmap;
    }

    @Override
    public List<Bitmap> getBitmapList() {
        List<Bitmap> bitmapList = new ArrayList<>();
        bitmapList.add(bubbleBitmap);
        return bitmapList;
    }

    public String getmStr() {
        return text;
    }

    /**
     * invalidate makes onDraw wrap and draw the new text on the next pass.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public Bitmap getBubbleBitmap() {
        return bubbleBitmap;
    }

    /**
     * Applies the view matrix to the bubble to get its on-screen appearance. Any Exception, such
     * as a null bubble before setBitmap, or an OutOfMemoryError yields a blank 200x200 ARGB_4444
     * bitmap instead.
     */
    @Override
    public Bitmap getMatrixBitmap() {
        Bitmap resultBitmap = null;
        try {
            resultBitmap = Bitmap.createBitmap(bubbleBitmap, 0, 0, bubbleBitmap.getWidth(), bubbleBitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            resultBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError outOfMemoryError) {
            resultBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_4444);
        }
        return resultBitmap;
    }

    /**
     * Tests only the first pointer; the bounds are inclusive, so a touch exactly on an edge counts
     * as inside.
     */
    public final boolean isInRect(MotionEvent event, Rect rect) {
        int left = rect.left;
        int right = rect.right;
        int top = rect.top;
        int bottom = rect.bottom;
        if (event.getX(0) < left) {
            return false;
        }
        if (event.getX(0) > right) {
            return false;
        }
        if (event.getY(0) < top) {
            return false;
        }
        if (event.getY(0) > bottom) {
            return false;
        }
        return true;
    }

    /**
     * Grows scaleRect by 20 px on every side, so a rect spanning x 100..140 accepts touches from
     * 80 to 160.
     */
    public final boolean isInScaleArea(MotionEvent event) {
        int top = scaleRect.top - 20;
        int right = scaleRect.right + 20;
        int bottom = scaleRect.bottom + 20;
        if (event.getX(0) < scaleRect.left - 20) {
            return false;
        }
        if (event.getX(0) > right) {
            return false;
        }
        if (event.getY(0) < top) {
            return false;
        }
        if (event.getY(0) > bottom) {
            return false;
        }
        return true;
    }

    /**
     * The terms multiplied by zero leave only the translation, the screen point where bitmap (0,0)
     * lands. With translation (100, 200) and a touch at (300, 400), the centre becomes (200, 300).
     */
    public final void updateCenterPoint(MotionEvent event) {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float x1 = matrixValues[0] * 0 + matrixValues[1] * 0 + matrixValues[Matrix.MTRANS_X];
        float y1 = matrixValues[3] * 0 + matrixValues[4] * 0 + matrixValues[Matrix.MTRANS_Y];
        centerPoint.set((x1 + event.getX(0)) / 2.0f, (y1 + event.getY(0)) / 2.0f);
    }

    /**
     * Angle in degrees from the mapped bitmap origin to the first pointer, in the range -180..180;
     * since screen y grows downward, a touch straight below gives 90.
     */
    public final float getRotationDegree(MotionEvent event) {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float x1 = matrixValues[0] * 0 + matrixValues[1] * 0 + matrixValues[Matrix.MTRANS_X];
        float y1 = matrixValues[3] * 0 + matrixValues[4] * 0 + matrixValues[Matrix.MTRANS_Y];
        float x = event.getX(0);
        float y = event.getY(0);
        double tan = Math.atan2((y - y1), (x - x1));
        return (float) Math.toDegrees(tan);
    }

    /**
     * Depends on centerPoint having been set by updateCenterPoint earlier in the gesture.
     */
    public final float getDistanceToCenter(MotionEvent event) {
        double hypot = Math.hypot(event.getX(0) - centerPoint.x, event.getY(0) - centerPoint.y);
        return (float) hypot;
    }

    /**
     * Distance between the first two pointers, or 0 unless exactly two pointers are down.
     */
    public final float getPointerSpacing(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            // Pointers at (0, 0) and (30, 40) give 50.
            return (float) Math.sqrt((x * x + y * y));
        } else {
            return 0;
        }
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (firstLayout) {
            firstLayout = false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until setBitmap has provided a bubble.
        if (bubbleBitmap == null) {
            return;
        }
        float[] info = new float[9];
        matrix.getValues(info);
        // Maps the bubble's corners through the matrix: (0,0), (w,0), (0,h) and (w,h), using only
        // the affine entries.
        float x00 = info[0] * 0 + info[1] * 0 + info[2]; //c
        float y00 = info[3] * 0 + info[4] * 0 + info[5];
        float x01 = info[0] * bubbleBitmap.getWidth() + info[1] * 0 + info[2];//a
        float y01 = info[3] * bubbleBitmap.getWidth() + info[4] * 0 + info[5];
        float x02 = info[0] * 0 + info[1] * bubbleBitmap.getHeight() + info[2];//b
        float y02 = info[3] * 0 + info[4] * bubbleBitmap.getHeight() + info[5];
        float x03 = info[0] * bubbleBitmap.getWidth() + info[1] * bubbleBitmap.getHeight() + info[2];//d
        float y03 = info[3] * bubbleBitmap.getWidth() + info[4] * bubbleBitmap.getHeight() + info[5];

        // Paired with the restore at the end of this method.
        canvas.save();
        // Starting from a fresh copy of the source clears the text and flip of the previous frame.
        Bitmap copiedBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Matrix mirrorMatrix = new Matrix();
        mirrorMatrix.reset();
        switch (flipCount % 4) {
            case 0:
                //代表 没有翻转
                break;
            case 1:
                // Left-Right flip
                mirrorMatrix.postScale(-1, 1);
                break;
            case 2:
                // Flipping both axes gives the same result as a 180-degree turn.
                mirrorMatrix.postScale(-1, -1);
                break;
            case 3:
                //flipVertical(Up-Down) 上下翻转
                mirrorMatrix.postScale(1, -1);
                break;
        }


        // Scaling by ±1 keeps the size, so the handle math below still uses the same width and
        // height.
        bubbleBitmap = Bitmap.createBitmap(copiedBitmap, 0, 0, copiedBitmap.getWidth(), copiedBitmap.getHeight(), mirrorMatrix, true);
        // The text must be drawn onto the new bubble, so the canvas is moved to it before drawing.
        this.canvas.setBitmap(bubbleBitmap);


        // Turns on anti-aliasing and bitmap filtering for both the bubble canvas and the view
        // canvas.
        this.canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));


        // Horizontal text padding of 15dp on each side of the bubble.
        float left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
        float x = info[0];
        float y = info[3];
        // Length of the matrix's first column, which is the scale factor under rotation plus
        // uniform scale. With v = 2, 14 * 2 * 0.75 = 21, which lies inside the 18..25 clamp.
        float v = (float) Math.sqrt(x * x + y * y);
        float factor = 0.75f;
        float fontSizeNew = 14 * v * factor;
        if (fontSizeNew > 25) {
            fontSizeNew = 25;
        } else if(fontSizeNew < 18){
            fontSizeNew = 18;
        }
        fontSize = fontSizeNew;
        // Horizontal middle of the bubble, used as the x of every line.
        int x0 = bubbleBitmap.getWidth() / 2;

        // Same object as textPaint, so these settings stay on the paint between draws.
        TextPaint tempTextPaint = textPaint;
        if (stringFontColor != null)
            tempTextPaint.setColor(Color.parseColor(stringFontColor));
        //设置 加粗
        tempTextPaint.setFakeBoldText(bold);
        //设置 特殊字体
        tempTextPaint.setTypeface(typeface);
        //设置 字体 左右偏移
        tempTextPaint.setTextSkewX(skewX);
        //设置 横向居右 居中 居左
        tempTextPaint.setTextAlign(align);
        //设置 字体大小
        fontSize = 10;
        // The size applied here is the 10sp set just above, converted to pixels.
        tempTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, displayMetrics));

        //记录包括文本的所有的行
        List<String> lines = null;

        String measureText = text;
        Paint paint = textPaint;
        // Room for text. A 300 px bubble with 45 px padding (15dp at density 3) leaves 210 px.
        float width = bubbleBitmap.getWidth() - 2 * left;
        try {
            int textLength = measureText.length();
            float measuredWidth = paint.measureText(measureText);

            if (measuredWidth <= width) {
                lines = new ArrayList<>();
                lines.add(measureText);
            } else {
                // The row count, rounded up, sizes the array; the loop below grows a slice one
                // character at a time.
                int block = (int) Math.ceil(measuredWidth / width);
                Log.d("BubbleTextView", "autoSplit: width = " + width);
                Log.d("BubbleTextView", "autoSplit: textWidth = " + measuredWidth);
                Log.d("BubbleTextView", "autoSplit: bitmapwidth = " + bubbleBitmap.getWidth());
                String[] lines1 = new String[block > 0 ? block : 1];
                int start = 0, end = 1, i = 0;
                // When a slice grows wider than width, that slice, including the character that
                // overflowed, becomes a row and the next row starts there. The final slice is
                // stored when end reaches the text length. Rows left unfilled stay null.
                while (start < textLength) {
                    float m = paint.measureText(measureText, start, end);
                    if (m > width) {
                        lines1[i] = (String) measureText.subSequence(start, end);
                        i++;
                        start = end;
                    }
                    if (end == textLength) {
                        lines1[i] = (String) measureText.subSequence(start, end);
                        break;
                    }
                    end += 1;
                }
                lines = new ArrayList<>(Arrays.asList(lines1));
            }
        } catch (Exception e) {
            // Any exception here, such as writing past lines1, leaves lines null and no text is
            // drawn this frame.
            lines = null;
        }

        if (lines != null) {
            ViewStringHelper.logDebugFloat("onDraw: left = ", left, "BubbleTextView");
            //计算一个文本块的总高度, 使其居中显示
            float py = (bubbleBitmap.getHeight() - ((fontMetrics.leading + textHeight) * lines.size() + textHeight)) / 2f + textHeight;
            for (String line : lines) {
                // Skips the null slots of the wrap array and the empty string an empty caption
                // produces.
                if (!TextUtils.isEmpty(line)) {
                    // Draws onto the bubble bitmap, not the view canvas, so the text travels with
                    // the bitmap into the effects.
                    this.canvas.drawText(line, x0, py, textPaint);
                    py += textHeight + fontMetrics.leading;
                    ViewStringHelper.logAppendedFloat(ViewStringHelper.newBuilderFrom("onDraw:  baseline + fm.leading = ").append(textHeight), fontMetrics.leading, "BubbleTextView");
                }
            }
        }


        // Each rect is centred on one mapped corner: delete at (w,0), scale at (w,h), mirror at
        // (0,0), rotate at (0,h). Integer halving of the icon sizes can make a rect one pixel
        // narrower than the icon.
        deleteRect.left = (int) (x01 - deleteIconWidth / 2);
        deleteRect.right = (int) (x01 + deleteIconWidth / 2);
        deleteRect.top = (int) (y01 - deleteIconHeight / 2);
        deleteRect.bottom = (int) (y01 + deleteIconHeight / 2);

        scaleRect.left = (int) (x03 - rotateIconWidth / 2);
        scaleRect.right = (int) (x03 + rotateIconWidth / 2);
        scaleRect.top = (int) (y03 - rotateIconHeight / 2);
        scaleRect.bottom = (int) (y03 + rotateIconHeight / 2);

        mirrorRect.left = (int) (x00 - mirrorIconWidth / 2);
        mirrorRect.right = (int) (x00 + mirrorIconWidth / 2);
        mirrorRect.top = (int) (y00 - mirrorIconHeight / 2);
        mirrorRect.bottom = (int) (y00 + mirrorIconHeight / 2);

        rotateRect.left = (int) (x02 - mirrorIconWidth / 2);
        rotateRect.right = (int) (x02 + mirrorIconWidth / 2);
        rotateRect.top = (int) (y02 - mirrorIconHeight / 2);
        rotateRect.bottom = (int) (y02 + mirrorIconHeight / 2);

        // Smallest centre x among the four handles, which is the left edge of the rotated box's
        // extent.
        leftBottomX = deleteRect.centerX();
        if (leftBottomX > scaleRect.centerX()) {
            leftBottomX = scaleRect.centerX();
        }
        if (leftBottomX > mirrorRect.centerX()) {
            leftBottomX = mirrorRect.centerX();
        }
        if (leftBottomX > rotateRect.centerX()) {
            leftBottomX = rotateRect.centerX();
        }

        // Largest centre y among the handles; screen y grows downward, so this is the bottom
        // extent.
        leftBottomY = rotateRect.centerY();

        if (leftBottomY < scaleRect.centerY()) {
            leftBottomY = scaleRect.centerY();
        }
        if (leftBottomY < mirrorRect.centerY()) {
            leftBottomY = mirrorRect.centerY();
        }
        if (leftBottomY < rotateRect.centerY()) {
            leftBottomY = rotateRect.centerY();
        }


        float leftRightEdge = Math.abs(deleteRect.centerX() - mirrorRect.centerX());
        float topBottomEdge = Math.abs(deleteRect.centerY() - mirrorRect.centerY());

        // Length of the mapped top edge, from the mirror handle's centre at (0,0) to the delete
        // handle's centre at (w,0).
        viewWidth = (float) Math.sqrt(leftRightEdge * leftRightEdge + topBottomEdge * topBottomEdge);

        float leftRightEdge0 = Math.abs(scaleRect.centerX() - deleteRect.centerX());
        float topBottomEdge0 = Math.abs(scaleRect.centerY() - deleteRect.centerY());

        // Length of the mapped right edge, from (w,0) to (w,h), measured between rounded handle
        // centres.
        viewHeight = (float) Math.sqrt(leftRightEdge0 * leftRightEdge0 + topBottomEdge0 * topBottomEdge0);


        if (inEdit) {
            // Outline of the transformed box: top, right, bottom, then left edge.
            canvas.drawLine(x00, y00, x01, y01, strokePaint);
            canvas.drawLine(x01, y01, x03, y03, strokePaint);
            canvas.drawLine(x02, y02, x03, y03, strokePaint);
            canvas.drawLine(x02, y02, x00, y00, strokePaint);

            canvas.drawBitmap(deleteBitmap, null, deleteRect, null);
            canvas.drawBitmap(rotateBitmap, null, scaleRect, null);
            canvas.drawBitmap(mirrorBitmap, null, mirrorRect, null);
        }

        Matrix matrix = this.matrix;

        boolean hasAnimation = false;
        boolean hasSecondAnimation = false;
        // Centre from the mapped (0,0) and (w,h) corners; multi-touch rotation and scaling in
        // onTouchEvent pivot on it.
        centerCoord = computeCenterCoord(x00, y00, x03, y03);

        // The second effect only draws when the first one did not
        for (int i = 0; i < effectList.size(); i++) {
            // Only the first two effects are consulted, and a thrown exception counts as not
            // animated.
            if (i == 0) {
                try {
                    hasAnimation = effectList.get(i).render(bubbleBitmap, canvas, null, matrix, centerCoord, startTime, endTime, currentTime, effectParam);
                } catch (Exception e) {
                    hasAnimation = false;
                }
            } else if (i == 1) {
                try {
                    boolean b = false;
                    if (!hasAnimation) {
                        b = effectList.get(i).render(bubbleBitmap, canvas, null, matrix, centerCoord, startTime, endTime, currentTime, effectParam);
                    }
                    hasSecondAnimation = b;
                } catch (Exception e) {
                    hasSecondAnimation = false;
                }
            }
        }

        // When neither effect rendered, the default effect draws the bubble with 200 in place of
        // effectParam.
        if (!hasAnimation && !hasSecondAnimation) {
            Log.d("BubbleTextView", ViewStringHelper.newBuilderFrom("onDraw: noneAnimation = ").append(defaultEffect).toString());
            defaultEffect.render(bubbleBitmap, canvas, null, matrix, centerCoord, startTime, endTime, currentTime, 200);
        }

        canvas.restore();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getActionMasked();
        switch (action) {

            // A second finger starts a two-finger gesture only when the pointers are more than 20
            // px apart; either way it ends any drag or handle rotation.
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (getPointerSpacing(event) > 20f) {
                    // 两手指间的距离
                    getPointerSpacing(event);
                    isMultiTouch = true;
                    updateCenterPoint(event);
                    lastRotateDegree = getPointerRotation(event);

                    // Baseline for the scale ratio computed on each move.
                    pointerDistance = getPointerDistance(event);
                } else {
                    isMultiTouch = false;
                }

                isDragging = false;
                isRotating = false;

            }
            break;
            case MotionEvent.ACTION_DOWN: {

                lastDownTime = System.currentTimeMillis();
                //判断点击 位置 的事件
                if (isInRect(event, deleteRect)) {       //删除
                    if (operationListener != null) {
                        operationListener.onDeleteClick(this);
                    }
                } else if (isInScaleArea(event)) {       //调节大小
                    if (firstMove) {
                        event.getX();
                        event.getY();
                        getRotationDegree(event);
                        firstMove = false;
                    }
                    // Begins a rotate-and-scale gesture, recording its baseline angle, pivot and
                    // distance.
                    isRotating = true;
                    lastRotateDegree = getRotationDegree(event);
                    updateCenterPoint(event);
                    lastScaleDistance = getDistanceToCenter(event);
                } else if (isInRect(event, rotateRect)) {
                    // Rotate by 45 degrees about the box centre and reset the last recorded angle
                    matrix.postRotate(45, (mirrorRect.exactCenterX() + scaleRect.exactCenterX()) / 2f,
                            (mirrorRect.exactCenterY() + scaleRect.exactCenterY()) / 2f);
                    lastRotateDegree = 0;
                    invalidate();
                } else if (isInRect(event, mirrorRect)) {
                    //左右镜相
                    if (operationListener != null) {
                        operationListener.onMirrorClick(this);
                    }
                    flipCount++;

                    // Integer midpoint of the outer edges: mirror left 100 and scale right 401
                    // give 250.
                    centerPointX = (mirrorRect.left + scaleRect.right) / 2;
                    centerPointY = (mirrorRect.top + scaleRect.bottom) / 2;
                    invalidate();
                } else {

                    //如果 是在 bitmap 区域就可以拖动, 否在不可以
                    float[] info = new float[9];
                    matrix.getValues(info);
                    float x00 = info[0] * 0 + info[1] * 0 + info[2]; //c
                    float y00 = info[3] * 0 + info[4] * 0 + info[5];
                    float x01 = info[0] * bubbleBitmap.getWidth() + info[1] * 0 + info[2];//a
                    float y01 = info[3] * bubbleBitmap.getWidth() + info[4] * 0 + info[5];
                    float x02 = info[0] * 0 + info[1] * bubbleBitmap.getHeight() + info[2];//b
                    float y02 = info[3] * 0 + info[4] * bubbleBitmap.getHeight() + info[5];
                    float x03 = info[0] * bubbleBitmap.getWidth() + info[1] * bubbleBitmap.getHeight() + info[2];//d
                    float y03 = info[3] * bubbleBitmap.getWidth() + info[4] * bubbleBitmap.getHeight() + info[5];

                    // Corners in order around the box: (0,0), (w,0), (w,h), (0,h).
                    float[] xPointArray = new float[]{x00, x01, x03, x02};
                    float[] yPointArray = new float[]{y00, y01, y03, y02};

                    float x = event.getX(0);
                    float y = event.getY(0);
                    boolean isInRect = false;
                    double ab = Math.hypot((xPointArray[0] - xPointArray[1]), yPointArray[0] - yPointArray[1]);
                    double bc = Math.hypot((xPointArray[1] - xPointArray[2]), yPointArray[1] - yPointArray[2]);
                    double cd = Math.hypot((xPointArray[3] - xPointArray[2]), yPointArray[3] - yPointArray[2]);
                    double da = Math.hypot((xPointArray[0] - xPointArray[3]), yPointArray[0] - yPointArray[3]);

                    double m = Math.hypot((x - xPointArray[0]), y - yPointArray[0]);
                    double n = Math.hypot((x - xPointArray[1]), y - yPointArray[1]);
                    double o = Math.hypot((x - xPointArray[2]), y - yPointArray[2]);
                    double p = Math.hypot((x - xPointArray[3]), y - yPointArray[3]);

                    double s = ViewStringHelper.numberAddition(ab, m, n, 2.0);
                    double s1 = ViewStringHelper.numberAddition(bc, n, o, 2.0);
                    double s2 = ViewStringHelper.numberAddition(cd, o, p, 2.0);
                    double s3 = ViewStringHelper.numberAddition(da, p, m, 2.0);

                    double sabcd = ViewStringHelper.sqrtAfterSubtract(s2, p, (s2 - o) * ((s2 - cd) * s2),
                            ViewStringHelper.sqrtAfterSubtract(s1, o, (s1 - n) * ((s1 - bc) * s1),
                                    Math.sqrt((s - n) * ((s - m) * ((s - ab) * s)))));

                    double stabcd = sabcd + Math.sqrt((s3 - m) * ((s3 - p) * ((s3 - da) * s3)));
                    double sqUp = ab * bc;
                    Log.e("BubbleTextView", "pointInRect: " + Math.abs(sqUp - stabcd));
                    // Compares with the box area ab * bc within 0.5. For a 100x50 box touched at
                    // its centre, the four triangles are 1250 each, summing to 5000, so the
                    // difference is 0.
                    isInRect = Math.abs(sqUp - stabcd) < 0.5;
                    if (isInRect) {
                        // Starts a drag from this point and marks the press as a possible click.
                        isDragging = true;
                        lastTouchX = event.getX(0);
                        lastTouchY = event.getY(0);
                        moved = false;
                        isMultiTouch = false;
                        isClickCandidate = true;
                        invalidate();
                    } else {
                        isDragging = false;
                        // A press outside the box hides the outline and handles.
                        inEdit = false;
                        invalidate();
                    }

                }

            }
            break;
            case MotionEvent.ACTION_MOVE: {

                // A press held longer than 200 ms before moving is no longer treated as a click.
                if (System.currentTimeMillis() - lastDownTime > 200) {
                    isClickCandidate = false;
                }


                if (isMultiTouch) {
                    float degree = getPointerRotation(event);
                    // Turns by the change in the pointers' angle since the last move, about
                    // centerCoord.
                    matrix.postRotate(degree - lastRotateDegree, centerCoord[0], centerCoord[1]);
                    lastRotateDegree = degree;

                    // Ratio of the current pointer spacing to the previous one: 100 to 120 px
                    // scales by 1.2. The baseline then moves to the new spacing.
                    float scale = getPointerDistance(event) / pointerDistance;
                    matrix.postScale(scale, scale, centerCoord[0], centerCoord[1]);
                    pointerDistance = getPointerDistance(event);
                    invalidate();
                } else if (isRotating) {
                    Log.d("BubbleTextView", ViewStringHelper.newBuilderFrom("onTouchEvent: rotationToStartPoint(event) = ").append(getRotationDegree(event)).toString());
                    ViewStringHelper.logAppendedFloat(new StringBuilder().append("onTouchEvent: lastRotateDegree = "), lastRotateDegree, "BubbleTextView");

                    // The change in the touch angle is doubled, so a 5-degree sweep turns the box
                    // 10 degrees about centerPoint.
                    matrix.postRotate((getRotationDegree(event) - lastRotateDegree) * 2, centerPoint.x, centerPoint.y);
                    lastRotateDegree = getRotationDegree(event);

                    // 图片缩放
                    // 1. 最大缩放比例是 外部矩形 大于 屏幕宽度， 那么最大缩放比例是 1
                    // 2.最小缩放比例 >> 屏幕的 八分之一 那么最小缩放比例是 1
                    float scale = getDistanceToCenter(event) / lastScaleDistance;
                    // Beyond the min/max limits the scale is kept at 1
                    if (!(getDistanceToCenter(event) / halfDiagonal > minScale) && !(scale >= 1)
                            || !(getDistanceToCenter(event) / halfDiagonal < maxScale) && !(scale <= 1)) {
                        // A rejected step whose finger has left the enlarged handle area ends the
                        // gesture, so later moves do nothing until a new press.
                        if (!isInScaleArea(event)) {
                            isRotating = false;
                        }
                        // For example, with minScale 0.4 and halfDiagonal 250, a shrinking move to
                        // distance 90 gives 0.36, which is not above 0.4, so scale is forced to 1.
                        scale = 1;
                    } else {
                        // Only accepted steps move the baseline, so the next ratio is taken
                        // against the last accepted distance.
                        lastScaleDistance = getDistanceToCenter(event);
                    }

                    centerPointX = (mirrorRect.left + scaleRect.right) / 2;
                    centerPointY = (mirrorRect.top + scaleRect.bottom) / 2;
                    ViewStringHelper.logDebugFloat("onTouchEvent: scale = ", scale, "BubbleTextView");
                    // Scales about the outer-edge midpoint, while the rotation above pivots on
                    // centerPoint.
                    matrix.postScale(scale, scale, centerPointX, centerPointY);

                    invalidate();

                } else if (isDragging) {
                    float currentX = event.getX(0);
                    float currentY = event.getY(0);
                    // Once a move of 0.5 px or more on either axis is seen, moved stays true for
                    // the rest of the drag.
                    if (moved || Math.abs(currentX - lastTouchX) >= 0.5f || Math.abs(currentY - lastTouchY) >= 0.5f) {
                        moved = true;
                    } else {
                        moved = false;
                    }
                    // Moves the box by the finger's change since the previous event.
                    matrix.postTranslate(currentX - lastTouchX, currentY - lastTouchY);
                    lastTouchX = currentX;
                    lastTouchY = currentY;

                    invalidate();
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                isRotating = false;
                isDragging = false;  //是否可拖动
                isMultiTouch = false;
                // A double tap: this release comes within 200 ms of the previous one and the press
                // is still a click candidate. The listener hears it only while in edit mode.
                if ((System.currentTimeMillis() - lastUpTime < 200) && isClickCandidate) {
                    isClickCandidate = false;
                    if (inEdit) {
                        if (operationListener != null) {
                            operationListener.onItemClick(this);
                        }
                    }
                }
                // Updated on every release, whether or not it counted as a click.
                lastUpTime = System.currentTimeMillis();

                centerPointX = (mirrorRect.left + scaleRect.right) / 2;
                centerPointY = (mirrorRect.top + scaleRect.bottom) / 2;
                // Stores the last recorded touch angle, not the matrix's total rotation.
                rotateAngle = lastRotateDegree;
            }
            break;
        }

        if (operationListener != null) {
            operationListener.onTouchFinished(this);
        }
        return true;
    }

    /**
     * Needs a non-null bitmap. postScale and postTranslate add to the current matrix, so each call
     * moves the bubble further from its previous placement.
     */
    public void setBitmap(Bitmap bitmap) {
        fontSize = 14;
        sourceBitmap = bitmap;
        bubbleBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bubbleBitmap);
        halfDiagonal = Math.hypot(bubbleBitmap.getWidth(), bubbleBitmap.getHeight()) / 2;
        if (bubbleBitmap.getWidth() < screenWidth / 8) {
            minScale = 1f;
        } else {
            // Screen width 1080 and bubble width 540 give (1080 / 8) / 540 = 0.25. The integer
            // division by 8 drops any remainder.
            minScale = (screenWidth / 8) * 1f / bubbleBitmap.getWidth();
        }
        if (bubbleBitmap.getWidth() > screenWidth) {
            maxScale = 1f;
        } else {
            // Same example: 1080 / 540 = 2. A bubble wider than the screen cannot grow.
            maxScale = screenWidth * 1f / bubbleBitmap.getWidth();
        }
        mirrorBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_mirror);
        deleteBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_delete);
        deleteIconBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.delete_icon);
        rotateBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_rotate);


        // Handle icons use 70% of their decoded size.
        deleteIconWidth = (int) (deleteBitmap.getWidth() * 0.7f);
        deleteIconHeight = (int) (deleteBitmap.getHeight() * 0.7f);
        rotateIconWidth = (int) (rotateBitmap.getWidth() * 0.7f);
        rotateIconHeight = (int) (rotateBitmap.getHeight() * 0.7f);

        deleteIconBitmap.getWidth();
        deleteIconBitmap.getHeight();

        mirrorIconWidth = (int) (mirrorBitmap.getWidth() * 0.7f);
        mirrorIconHeight = (int) (mirrorBitmap.getHeight() * 0.7f);


        //image的中心点
        int x = bubbleBitmap.getWidth() / 2;
        int y = bubbleBitmap.getHeight() / 2;
        int w = bubbleBitmap.getWidth();
        int h = bubbleBitmap.getHeight();
        Log.d("BubbleTextView", "setBitmap: " + "w = " + w);
        Log.d("BubbleTextView", "setBitmap: " + "h = " + h);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getContext().getResources().getDisplayMetrics());
        // Initial scale is 1.3 times the midpoint of the limits: ((0.25 + 2) * 1.3) / 2 = 1.4625
        // in the example above.
        float scale = ((minScale + maxScale) * 1.3f) / 2.0f;
        // Scaling about the bubble's centre keeps that centre fixed, so the translation below
        // lands it at (screenWidth / 2, screenWidth / 2).
        matrix.postScale(scale, scale, x, y);

        //image在view内居中
        matrix.postTranslate(screenWidth / 2 - x, screenWidth / 2 - y);


        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        matrix.reset();


    }

    @Override
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * May be null; each callback site checks before calling.
     */
    public void setOperationListener(OperationListener l) {
        this.operationListener = l;
    }

    /**
     * onDeleteClick fires on a press in the delete box, onItemClick on a double tap while editing,
     * onMirrorClick before the flip count changes, and onTouchFinished after every touch event.
     */
    public interface OperationListener {
        void onDeleteClick(BubbleTextView bubbleTextView);

        void onItemClick(BubbleTextView bubbleTextView);

        void onMirrorClick(BubbleTextView bubbleTextView);

        void onTouchFinished(BubbleTextView bubbleTextView);
    }
}
