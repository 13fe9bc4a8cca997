/*
 * Renders a string as a series of line bitmaps and shows them one after another. setText cuts the
 * string into chunks of up to 15 characters and draws each into its own bitmap with a dark outline
 * under white fill. It stores them as sprites in letters. draw gives each chunk an equal slot of
 * progress and tints the current chunk. recycle releases the chunk textures, and setText calls it
 * before building new ones.
 */
package app.render.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.graphics.BitmapTexture;
import app.graphics.DrawCanvas;
import app.animation.shape.Sprite;
import app.util.AppHolder;

import java.util.ArrayList;
import java.util.List;

public class TextFrame extends Frame{

    public String text;

    // text
    public float fadeFraction;
    public int lineHeight; // Px
    public List<Sprite> letters = new ArrayList<>();
    public RectF drawRect = new RectF();

    @Override
    public int getType() {
        return 0;
    }

    //===================================================================================
    // Drawing Part
    //===================================================================================

    @Override
    public void draw(DrawCanvas dc, float progress) {
        if(letters == null || letters.size() == 0) return;
        float fraction = 1f / letters.size();
        // With three chunks, progress 0.5 gives index 1 and a local progress of 0.5 in that slot;
        // the clamp keeps progress 1 from indexing past the end.
        int   index    = (int) (progress / fraction);
        index    = index >= letters.size() ? letters.size() - 1 : index;
        progress = (progress % fraction) / fraction;
        Sprite letter = letters.get(index);
        float x = bounds.centerX();
        float w = letter.rect.width();
        // Each chunk is centred horizontally, with its bottom lineHeight pixels above the frame
        // bottom.
        float y = bounds.bottom - lineHeight;
        w /= 2;
        drawRect.set(x - w, y - letter.rect.height(), x + w, y);

        // Before fadeFraction the tint value falls from 1 to 0, after it the value rises from 0 to
        // 1; with the default fadeFraction of 0 only the rising branch runs.
        if(progress < fadeFraction) {
            dc.drawTintedTexture(letter.texture, Color.TRANSPARENT, (fadeFraction - progress) / fadeFraction, letter.rect, drawRect);
        }
        else {
            dc.drawTintedTexture(letter.texture, Color.TRANSPARENT, (progress - fadeFraction) / (1 - fadeFraction), letter.rect, drawRect);
        }
    }
    //===================================================================================
    //  Layout Part
    //===================================================================================
    @Override
    public void layout(int left, int top, int right, int bottom) {
        super.layout(left, top, right, bottom);
    }

    //===================================================================================
    // Tranform Part
    //===================================================================================

    @Override public void prepare() {

    }
    @Override public void recycle() {
        if(letters != null) {
            for(Sprite spr : letters) {
                // Every sprite in letters must have a texture; the list is emptied afterwards, so
                // a later draw returns at once.
                spr.texture.release();
            }
            letters.clear();
        }
    }

    public void setText(String text) {
        this.text = text;

        // An empty or null string only updates the text field; chunks built earlier stay and keep
        // being drawn.
        if(!TextUtils.isEmpty(text)) {
            recycle();

            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);

            DisplayMetrics dm = AppHolder.DensityHelper.INSTANCE.context().getDisplayMetrics();

            float spSize = 18.0f * dm.density;
            textPaint.setTextSize((int) (spSize + 0.5f));

            Bitmap bitmap;
            ArrayList<String> arrStrings = new ArrayList<>();
            StringBuilder lineStrings = new StringBuilder(text);

            // split the text into lines of at most 15 characters
            while (lineStrings.length() > 0) {
                // A 26-character string yields chunks of 15 and 11 characters; the split is by
                // character count, not by word or measured width.
                int wordsCount = 15;
                if (lineStrings.length() > wordsCount) {
                    arrStrings.add(lineStrings.substring(0, wordsCount));
                    lineStrings.delete(0, wordsCount);
                }
                else {
                    arrStrings.add(lineStrings.toString());
                    lineStrings.delete(0, lineStrings.length());
                }
            }

            for (String line : arrStrings) {
                if (TextUtils.isEmpty(line)) {
                    bitmap = null;
                } else {
                    Paint.FontMetrics fontMetrics  = textPaint.getFontMetrics();
                    int   width  = (int) textPaint.measureText(line);
                    // Height is ascent plus descent, and the text is drawn with its baseline at
                    // the ascent depth below the bitmap top.
                    int   height = (int) (Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.descent));
                    Bitmap.Config conf = Bitmap.Config.ARGB_4444;
                    try {
                        bitmap = Bitmap.createBitmap(width, height, conf); // this creates a MUTABLE bitmap
                        // First pass paints a dark, stroked, fake-bold copy; the second paints
                        // white fill with no stroke over it, leaving the dark pass visible as an
                        // outline.
                        Canvas canvas = new Canvas(bitmap);

                        // draw  text
                        textPaint.setColor(0xff343434);
                        textPaint.setStrokeWidth(1.5f * dm.density + 0.5f);
                        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        textPaint.setFakeBoldText(true);
                        canvas.drawText(line, 0, Math.abs(fontMetrics.ascent), textPaint);

                        textPaint.setColor(Color.WHITE);
                        textPaint.setStrokeWidth(0);
                        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        textPaint.setFakeBoldText(false);

                        canvas.drawText(line, 0, Math.abs(fontMetrics.ascent), textPaint);

                    } catch (OutOfMemoryError e) {
                        // A line whose bitmap cannot be allocated is skipped, so letters may hold
                        // fewer chunks than the text has.
                        bitmap = null;
                    }
                }
                if(bitmap != null) {
                    Sprite spr = new Sprite();
                    spr.texture = new BitmapTexture(bitmap);
                    spr.texture.recyclable = false;
                    spr.bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    spr.rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    letters.add(spr);
                }
            }

            // At density 2 this is 40 px.
            lineHeight = (int)(20 * dm.density + 0.5f);
        }
    }
}
