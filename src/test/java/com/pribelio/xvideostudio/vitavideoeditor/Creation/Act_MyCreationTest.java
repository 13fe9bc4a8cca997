/*
 * Checks the creations screen as the home screen opens it. The screen lists the videos in
 * DCIM/VideoEditor, or those in DCIM/Camera when that folder exists, plays one in VideoActivity,
 * and deletes one after a confirmation. open goes through MainActivity's button and builds the
 * screen from the very intent it started, while answerDelete answers the confirmation dialog. Both
 * idle the main looper so posted work finishes before the checks.
 */
package com.pribelio.xvideostudio.vitavideoeditor.Creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import com.base.common.VideoActivity;
import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.MediaRows;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class Act_MyCreationTest {
    private final File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

    private Act_MyCreation open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_creation).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Act_MyCreation.class.getName(), intent.getComponent().getClassName());
        Act_MyCreation creation = Robolectric.buildActivity(Act_MyCreation.class, intent).setup().get();
        // Idling lets the screen's posted loading finish before mediaFiles and the grid are read.
        shadowOf(creation.getMainLooper()).idle();
        return creation;
    }

    private void answerDelete(int button) {
        // The latest dialog is the confirmation that the row's delete icon just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(dialog.getContext().getMainLooper()).idle();
    }

    @Test
    public void videosInTheCreationsFolderShowPlayAndDelete() throws Exception {
        File folder = new File(dcim, "VideoEditor");
        File one = MediaRows.video(folder, "one.mp4");
        File two = MediaRows.video(folder, "two.mp4");
        // Beside the two real videos lie 100 bytes that aren't a video and a video's copy named
        // .txt; neither one shows in the list.
        Files.write(new File(folder, "broken.mp4").toPath(), new byte[100]);
        Files.copy(one.toPath(), new File(folder, "notes.txt").toPath());

        Act_MyCreation creation = open();
        GridView grid = creation.gridView;
        // Compared as sets since the order isn't checked; later steps take files by their index in
        // mediaFiles.
        assertEquals(new HashSet<>(Arrays.asList(one.getPath(), two.getPath())), new HashSet<>(Act_MyCreation.mediaFiles));
        assertEquals(2, grid.getChildCount());

        // Tapping item 1 starts the player with that file's path as the saved_media_file extra.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent play = shadowOf(creation).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        String played = Act_MyCreation.mediaFiles.get(1);
        assertEquals(played, play.getStringExtra("saved_media_file"));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        // The player opens the file's own URI.
        assertEquals(Uri.fromFile(new File(played)), player.player.getCurrentMediaItem().playbackProperties.uri);

        String first = Act_MyCreation.mediaFiles.get(0);
        grid.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        // Cancelling keeps the file; confirming deletes it from disk and drops it from both the
        // list and the grid.
        answerDelete(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(first).exists());
        grid.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        answerDelete(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(first).exists());
        assertEquals(Arrays.asList(played), Act_MyCreation.mediaFiles);
        assertEquals(1, grid.getChildCount());

        creation.findViewById(R.id.Iv_back_creation).performClick();
        assertTrue(creation.isFinishing());
    }

    @Test
    public void theCameraFolderIsListedWhenItExists() throws Exception {
        // With DCIM/Camera present only its videos are listed, so editor.mp4 in VideoEditor is
        // left out.
        MediaRows.video(new File(dcim, "VideoEditor"), "editor.mp4");
        File camera = MediaRows.video(new File(dcim, "Camera"), "camera.mp4");
        open();
        assertEquals(Arrays.asList(camera.getPath()), Act_MyCreation.mediaFiles);
    }
}
