/*
 * Checks how sticker views pass their timing to animations: draw installs a recording default,
 * sets span 1000 to 3000 ms, animation length 400 ms and time 1200 ms, draws once onto a bitmap
 * canvas and returns the default. Recorder notes the times of each render call and gives a fixed
 * answer, so a test sees which animations were asked and whether the default was reached.
 */
package app.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.effect.BaseEffect;

/** The sticker views draw through their animations with the span and time the base keeps. */
@RunWith(RobolectricTestRunner.class)
public class StickerItemTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** An animation that notes what it was asked to draw and answers as told. */
    static class Recorder extends BaseEffect {
        final boolean draws;
        final List<long[]> calls = new ArrayList<>();

        Recorder(boolean draws) {
            super(0);
            this.draws = draws;
        }

        @Override
        public boolean render(Bitmap bitmap, Canvas canvas, Paint paint, Matrix matrix, float[] pts, long startTime, long endTime, long currentPTS, int duration) {
            calls.add(new long[]{startTime, endTime, currentPTS, duration});
            // The answer tells the sticker whether this animation drew; false lets it try the next
            // one.
            return draws;
        }
    }

    /** Sets the span, time and animations, draws once and returns the default's calls. */
    static Recorder draw(StickerItem sticker, BaseEffect... effects) {
        // The default never draws, so its call count alone shows whether the sticker fell back to
        // it.
        Recorder fallback = new Recorder(false);
        sticker.defaultEffect = fallback;
        // Clearing first lets one sticker be reused across several draws in a test.
        sticker.effectList.clear();
        for (BaseEffect effect : effects) {
            sticker.effectList.add(effect);
        }
        sticker.setStartTime(1000);
        sticker.setEndTime(3000);
        sticker.setAnimDuration(400);
        sticker.setTime(1200);
        // A 400 by 400 bitmap gives the canvas a real surface to draw on.
        sticker.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        return fallback;
    }

    static StickerView2 image(Application app) {
        StickerView2 sticker = new StickerView2(app);
        sticker.setBitmap(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888));
        return sticker;
    }

    @Test
    public void eachKindHandsItsSpanAndTimeToTheAnimation() {
        BubbleTextView bubble = new BubbleTextView(app, 0xff000000, 500L, 200);
        bubble.setBitmap(Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888));
        StickerItem[] kinds = {image(app), new TextSticker(app, "Hello", 200, 150), bubble};
        for (StickerItem sticker : kinds) {
            Recorder in = new Recorder(true);
            draw(sticker, in);
            // Each kind makes exactly one call, passing all four numbers through unchanged.
            assertEquals(sticker.getClass().getSimpleName(), 1, in.calls.size());
            long[] call = in.calls.get(0);
            assertEquals(1000, call[0]);
            assertEquals(3000, call[1]);
            assertEquals(1200, call[2]);
            assertEquals(400, call[3]);
        }
    }

    @Test
    public void theFirstAnimationThatDrawsWinsElseTheDefaultDraws() {
        StickerView2 sticker = image(app);
        Recorder first = new Recorder(true);
        Recorder second = new Recorder(true);
        // When the first animation draws, neither the second nor the default is asked.
        assertTrue(draw(sticker, first, second).calls.isEmpty());
        assertTrue(second.calls.isEmpty());

        Recorder quiet = new Recorder(false);
        second = new Recorder(true);
        // A first animation that returns false hands over to the second, which draws, so the
        // default is not asked.
        assertTrue(draw(sticker, quiet, second).calls.isEmpty());
        assertEquals(1, second.calls.size());

        // Only the first two are tried; a third never draws.
        Recorder third = new Recorder(true);
        // With two quiet animations ahead of it, the third is never asked and the default draws
        // instead.
        assertEquals(1, draw(sticker, new Recorder(false), new Recorder(false), third).calls.size());
        assertTrue(third.calls.isEmpty());
        // With no animations the sticker goes straight to the default.
        assertEquals(1, draw(sticker).calls.size());
    }
}
