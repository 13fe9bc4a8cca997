package com.pribelio.xvideostudio.vitavideoeditor;

import static com.pribelio.xvideostudio.vitavideoeditor.EffectPanelsTest.laidOut;
import static com.pribelio.xvideostudio.vitavideoeditor.EffectPanelsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.audio.editor.BackgroundFragment;
import com.pribelio.xvideostudio.vitavideoeditor.colorpicker.ColorPickerLayout;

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
        assertEquals(1, editor.backMode);
        assertEquals(VideoEditActivity.defaultBackgroundColor, editor.backgroundColor);
        tap(editor.findViewById(R.id.tv_background));
        BackgroundFragment panel = editor.backgroundPanel;
        assertTrue(panel.isVisible());
        assertEquals(9, editor.editorState);
        RecyclerView grid = laidOut(panel.requireView().findViewById(R.id.rv_background));
        // The colour row (position 0) spans the grid; its third colour is red.
        RecyclerView colours = laidOut(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_color));
        tap(colours.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.icon));
        assertEquals(1, editor.backMode);
        assertEquals(Color.parseColor("#F44336"), editor.backgroundColor);
        // The first tile is the blurred video.
        tap(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_bg_texture));
        assertEquals(0, editor.backMode);
        tap(grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_bg_texture));
        assertEquals(2, editor.backMode);
        assertEquals("sticker/bg_textures/background_2.jpg", editor.backgroundBitmapUrl);
        tap(panel.requireView().findViewById(R.id.iv_background_confirm));
        assertFalse(panel.isVisible());
        assertEquals(0, editor.editorState);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_effect_item).getVisibility());
        assertEquals(2, editor.backMode);
    }

    /** The colour row's add button opens the colour picker; the colour confirmed there goes behind the video. */
    @Test
    public void theColourRowsAddButtonPicksAnyColour() throws Exception {
        VideoEditActivity editor = new VideoEditActivityTest().openThree();
        tap(editor.findViewById(R.id.tv_background));
        RecyclerView grid = laidOut(editor.backgroundPanel.requireView().findViewById(R.id.rv_background));
        RecyclerView colours = laidOut(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_color));
        tap(colours.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ColorPickerLayout) ((ViewGroup) picker.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setColor(Color.GREEN);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Color.GREEN, editor.backgroundColor);
    }
}
