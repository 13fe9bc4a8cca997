/*
 * Checks the remove-background tool on three ffmpeg clips opened by VideoEditActivityTest. The
 * test first shows that, with no cutout folder, the remove button only raises the wait dialog. It
 * then creates the folder, sets a result video on the tool by hand, and checks that repeated taps
 * alternate clip 0's media path. Cancel must restore the editor state and the original path.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static com.pribelio.xvideostudio.vitavideoeditor.EffectPanelsTest.tap;
import static com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivityTest.clip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.audio.editor.RemoveBgFragment;

/** The editor's remove-background tool, on clips made with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class RemoveBackgroundTest {

    /**
     * The tool opens over the first picked video. Without the cut-out the segmentation leaves in
     * <extFiles>/cutout, its remove button shows the wait dialog; with it, the button swaps the
     * first clip between the original and the cut-out video, and cancel puts the original back.
     */
    @Test
    public void removeSwapsTheFirstClipForTheCutOutAndCancelTakesItBack() throws Exception {
        VideoEditActivityTest editorTest = new VideoEditActivityTest();
        // openThree gives the three-clip timeline whose size and end the swap must leave intact.
        VideoEditActivity editor = editorTest.openThree();
        String original = clip(0).mediaPath;
        tap(editor.findViewById(R.id.ll_remove_bg_layout));
        RemoveBgFragment tool = editor.removeBgFragment;
        assertTrue(tool.isVisible());
        // The tool sets its own editor state; cancel later puts it back to 0.
        assertEquals(23, editor.editorState);
        assertEquals(original, tool.originalVideoPath);

        tap(tool.requireView().findViewById(R.id.remove_bg_video));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertNotNull(wait);
        assertEquals("Removing, please wait ...", ((TextView) wait.findViewById(R.id.msg)).getText().toString());
        // The dialog is dismissed so it does not stay over the later taps.
        wait.dismiss();

        // mkdirs returning true also proves the folder was absent during the first tap.
        assertTrue(new File(editor.getExternalFilesDir(null), "cutout").mkdirs());
        tool.resultVideoPath = editorTest.video("cut.mp4", 5, "320x240");
        tap(tool.requireView().findViewById(R.id.remove_bg_video));
        // The first tap with a result present leaves the original in place; only the second one
        // puts the cut-out in.
        assertEquals(original, clip(0).mediaPath);
        tap(tool.requireView().findViewById(R.id.remove_bg_video));
        assertEquals(tool.resultVideoPath, clip(0).mediaPath);
        // Swapping replaces clip 0's media without adding or removing clips.
        assertEquals(3, VideoEditActivity.videoBeanList.size());
        assertEquals(14000, VideoEditActivity.videoBeanList.get(2).timelineEnd);

        tap(tool.requireView().findViewById(R.id.remove_bg_cancel));
        assertFalse(tool.isVisible());
        assertEquals(0, editor.editorState);
        assertEquals(original, clip(0).mediaPath);
    }
}
