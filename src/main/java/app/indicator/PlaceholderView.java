/*
 * A view that always measures itself at zero by zero pixels, so it takes no layout space. It is
 * built from a context alone, with no attributes.
 */
package app.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * 占位视图
 */
public class PlaceholderView extends View {

    /**
     * 默认构造函数
     *
     * @param context 上下文
     */
    public PlaceholderView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawPath(null, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setColor(int pressedThumbColor) {
        throw null;
    }
}
