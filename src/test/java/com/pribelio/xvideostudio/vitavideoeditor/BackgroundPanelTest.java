/*
 * Drives the editor's background panel with real taps on its grid and checks, after each choice,
 * the editor fields the export reads (backMode, backgroundColor, backgroundBitmapUrl), plus
 * editorState while the panel is open and after it closes.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static com.pribelio.xvideostudio.vitavideoeditor.EffectPanelsTest.laidOut;
import static com.pribelio.xvideostudio.vitavideoeditor.EffectPanelsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.audio.editor.BackgroundFragment;

/** The editor's background panel, on clips made with ffmpeg: the background the export takes. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPanelTest {

    /**
     * The background button opens the panel; a colour of its colour row, the blur tile and a
     * texture tile each become the editor's background (mode, colour, picture), the one the save
     * button hands the export; confirm closes the panel with the last choice kept.
     */
    @Test
    public void aColourTheBlurAndAPictureEachBecomeTheBackground() throws Exception {
        VideoEditActivity editor = new VideoEditActivityTest().openThree();
        // The editor starts in mode 1 with the default colour, so mode 1 together with red later
        // shows that the colour itself changed.
        assertEquals(1, editor.backMode);
        assertEquals(VideoEditActivity.defaultBackgroundColor, editor.backgroundColor);
        tap(editor.findViewById(R.id.tv_background));
        BackgroundFragment panel = editor.backgroundPanel;
        assertTrue(panel.isVisible());
        // editorState reads 9 while the panel is open and goes back to 0 after confirm.
        assertEquals(9, editor.editorState);
        // Holders are looked up by adapter position, which finds only items the list has laid out.
        RecyclerView grid = laidOut(panel.requireView().findViewById(R.id.rv_background));
        // The colour row (position 0) spans the grid; its third colour is red.
        RecyclerView colours = laidOut(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_color));
        tap(colours.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.icon));
        assertEquals(1, editor.backMode);
        assertEquals(Color.parseColor("#F44336"), editor.backgroundColor);
        // The first tile is the blurred video.
        tap(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_bg_texture));
        assertEquals(0, editor.backMode);
        // Grid position 3 is a texture tile: its asset path becomes the background picture and the
        // mode turns to 2.
        tap(grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_bg_texture));
        assertEquals(2, editor.backMode);
        assertEquals("sticker/bg_textures/background_2.jpg", editor.backgroundBitmapUrl);
        tap(panel.requireView().findViewById(R.id.iv_background_confirm));
        assertFalse(panel.isVisible());
        assertEquals(0, editor.editorState);
        // Closing the panel shows the editor's effect row again.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_effect_item).getVisibility());
        assertEquals(2, editor.backMode);
    }
}
