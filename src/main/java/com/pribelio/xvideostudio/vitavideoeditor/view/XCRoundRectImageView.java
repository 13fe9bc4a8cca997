/*
 * An image view that draws its drawable normally, or, when it has none, fills its whole bounds
 * with a rounded rectangle using color and radius.
 */
package com.pribelio.xvideostudio.vitavideoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class XCRoundRectImageView extends AppCompatImageView {
    public Paint paint;

    public float radius;

    public int color;

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        paint = new Paint();
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        paint.setFilterBitmap(true);

    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            // draw drawable
            super.onDraw(canvas);
        } else {
            //如果为null，那么就绘制一个圆角矩形
            RectF rectF = new RectF(0, 0, this.getWidth(), this.getHeight());
            // Resets the paint on each fallback draw, so only the settings made here apply; a
            // color left at 0 is fully transparent.
            paint.reset();
            paint.setAntiAlias(true); // 设置画笔的锯齿效果
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            //设置位图过滤
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }

    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * Unlike setColor, this does not invalidate, so a new radius shows only on the next redraw.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }
}
