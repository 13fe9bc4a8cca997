/*
 * Draws a rows-by-columns grid for the chosen collage type, filling the first index cells row by
 * row and outlining every cell. setCollageFlag picks the grid and resets the count to zero.
 * setIndex then advances the count as frames are taken, and each call redraws the view.
 */
package com.camera.function.main.p009ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The small grid of the auto collage over the preview: one cell per frame of the chosen collage
 * type, the cells already taken filled.
 */
public class CollageIndicatorView extends View {

    /** Rows and columns of collage types 1 to 6: 1x2, 2x1, 2x2, 1x3, 3x1, 3x3 as the panel names them. */
    private static final int[][] GRIDS = {{1, 1}, {1, 2}, {2, 1}, {2, 2}, {1, 3}, {3, 1}, {3, 3}};

    /**
     * Index into GRIDS; 0 is the single-cell entry and hides the view.
     */
    public int collageFlag;
    public int index;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CollageIndicatorView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
        linePaint.setColor(0xFFFFFFFF);
        fillPaint.setColor(0xCC3D5AFE);
        setVisibility(INVISIBLE);
    }

    /** The collage type (1 to 6) whose grid is shown; 0 hides the indicator. */
    public void setCollageFlag(int flag) {
        // Out-of-range flags fall back to 0, so onDraw never indexes past GRIDS; for example, 7 or
        // -1 becomes 0 and the view is hidden.
        collageFlag = flag >= 0 && flag < GRIDS.length ? flag : 0;
        index = 0;
        setVisibility(collageFlag == 0 ? INVISIBLE : VISIBLE);
        invalidate();
    }

    /** The number of frames taken so far: that many cells, row by row, are filled. */
    public void setIndex(int taken) {
        index = taken;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rows = GRIDS[collageFlag][0];
        int columns = GRIDS[collageFlag][1];
        float cellWidth = (float) getWidth() / columns;
        float cellHeight = (float) getHeight() / rows;
        for (int cell = 0; cell < rows * columns; cell++) {
            // Cells run row-major: with 3 columns, cell 4 sits at column 1 (4 % 3) and row 1 (4 /
            // 3).
            float left = cell % columns * cellWidth;
            float top = cell / columns * cellHeight;
            // The fill is drawn before the stroke, so the white outline stays on top of a filled
            // cell.
            if (cell < index) {
                canvas.drawRect(left, top, left + cellWidth, top + cellHeight, fillPaint);
            }
            canvas.drawRect(left, top, left + cellWidth, top + cellHeight, linePaint);
        }
    }
}
