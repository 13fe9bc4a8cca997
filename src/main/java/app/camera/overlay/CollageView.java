/*
 * Overlay that dims the area outside a centred collage cell with translucent white. setCollageFlag
 * picks the layout and invalidates the view so onDraw repaints. Flags 1 and 4 leave a vertical
 * strip whose width is a half or a third of the canvas height. Flags 2 and 5 leave a horizontal
 * strip whose height is a half or a third of the width. Flags 3 and 6 leave a centred square as
 * tall as the canvas is wide, and any other value, including the default 0, draws no mask.
 */
package app.camera.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CollageView extends View {
    public Paint paint;
    public int collageFlag = 0;

    public CollageView(Context context) {
        super(context);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The alpha byte 0xB2 is 178 of 255, so the white is about 70 percent opaque.
        this.paint.setColor(0xB2FFFFFF);
    }

    public void setCollageFlag(int collageFlag) {
        this.collageFlag = collageFlag;
        // Invalidating is required for the new flag to reach onDraw.
        this.invalidate();
    }

    // Masks the canvas outside the centered collage cell chosen by collageFlag.
    @Override
    public void onDraw(Canvas canvas) {
        if (this.collageFlag == 1) {
            // Integer division runs before the float cast. On a 1080x1920 canvas the strip is 960
            // wide: the left mask ends at (1080-960)/2 = 60 and the right one starts at
            // (1080+960)/2 = 1020.
            canvas.drawRect(0.0F, 0.0F, (float)((canvas.getWidth() - canvas.getHeight() / 2) / 2), (float)canvas.getHeight(), this.paint);
            canvas.drawRect((float)((canvas.getWidth() + canvas.getHeight() / 2) / 2), 0.0F, (float)canvas.getWidth(), (float)canvas.getHeight(), this.paint);
        } else if (this.collageFlag == 2) {
            // On a 1080x1920 canvas the strip is 540 tall: the top mask ends at (1920-540)/2 = 690
            // and the bottom one starts at (1920+540)/2 = 1230.
            canvas.drawRect(0.0F, 0.0F, (float)canvas.getWidth(), (float)((canvas.getHeight() - canvas.getWidth() / 2) / 2), this.paint);
            canvas.drawRect(0.0F, (float)((canvas.getHeight() + canvas.getWidth() / 2) / 2), (float)canvas.getWidth(), (float)canvas.getHeight(), this.paint);
        } else if (this.collageFlag == 3) {
            // On a 1080x1920 canvas the clear square spans y 420 to 1500.
            canvas.drawRect(0.0F, 0.0F, (float)canvas.getWidth(), (float)((canvas.getHeight() - canvas.getWidth()) / 2), this.paint);
            canvas.drawRect(0.0F, (float)((canvas.getHeight() + canvas.getWidth()) / 2), (float)canvas.getWidth(), (float)canvas.getHeight(), this.paint);
        } else if (this.collageFlag == 4) {
            // On a 1080x1920 canvas the strip is 640 wide: the masks meet it at (1080-640)/2 = 220
            // and (1080+640)/2 = 860.
            canvas.drawRect(0.0F, 0.0F, (float)((canvas.getWidth() - canvas.getHeight() / 3) / 2), (float)canvas.getHeight(), this.paint);
            canvas.drawRect((float)((canvas.getWidth() + canvas.getHeight() / 3) / 2), 0.0F, (float)canvas.getWidth(), (float)canvas.getHeight(), this.paint);
        } else if (this.collageFlag == 5) {
            // On a 1080x1920 canvas the strip is 360 tall and runs from y 780 to 1140.
            canvas.drawRect(0.0F, 0.0F, (float)canvas.getWidth(), (float)((canvas.getHeight() - canvas.getWidth() / 3) / 2), this.paint);
            canvas.drawRect(0.0F, (float)((canvas.getHeight() + canvas.getWidth() / 3) / 2), (float)canvas.getWidth(), (float)canvas.getHeight(), this.paint);
        } else if (this.collageFlag == 6) {
            // Draws the same square mask as flag 3.
            canvas.drawRect(0.0F, 0.0F, (float)canvas.getWidth(), (float)((canvas.getHeight() - canvas.getWidth()) / 2), this.paint);
            canvas.drawRect(0.0F, (float)((canvas.getHeight() + canvas.getWidth()) / 2), (float)canvas.getWidth(), (float)canvas.getHeight(), this.paint);
        }

    }
}
