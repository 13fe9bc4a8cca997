/*
 * Tests the drafts list against a draft.json written by hand, then read back after each action.
 * Each test writes the file with writeDrafts before any activity starts, since DraftActivity
 * builds its list from that file. Actions then go through the list's rows and the latest dialog.
 * row idles the main looper before each lookup, so the list is bound and laid out. Each check
 * compares the file with the rows on screen: the rows show newest first and capitalize the titles.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DraftActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same draft.json in the app's external files directory that DraftActivity reads, so the
     * tests can write it before the activity starts and read it back after each action.
     */
    private final File draftFile = new File(app.getExternalFilesDir(null), "draft.json");
    private String video;

    @Before
    public void setUp() throws Exception {
        MediaRows.register();
        // The path of an existing video file; a draft whose videourl_1 points here is kept, unlike
        // one pointing at a missing path.
        video = MediaRows.video(app.getExternalFilesDir(null), "clip.mp4").getPath();
    }

    /** Writes draft.json as the editor keeps it: ids oldest first, each id the key of its draft. */
    private void writeDrafts(Object... idTitleVideo) throws Exception {
        JSONObject drafts = new JSONObject();
        JSONArray ids = new JSONArray();
        for (int i = 0; i < idTitleVideo.length; i += 3) {
            ids.put(idTitleVideo[i]);
            drafts.put(String.valueOf(idTitleVideo[i]), new JSONObject().put("title", idTitleVideo[i + 1])
                    .put("videoSize", idTitleVideo[i + 2] == null ? 0 : 1).put("videourl_1", idTitleVideo[i + 2]));
        }
        drafts.put("id", ids).put("draftSize", ids.length());
        Files.writeString(draftFile.toPath(), drafts.toString());
    }

    private JSONObject readDrafts() throws Exception {
        return new JSONObject(Files.readString(draftFile.toPath()));
    }

    private DraftActivity.DraftViewHolder row(DraftActivity drafts, int position) {
        // Runs pending main-thread work first so the list has bound and laid out its rows;
        // otherwise findViewHolderForAdapterPosition can return null.
        shadowOf(drafts.getMainLooper()).idle();
        return (DraftActivity.DraftViewHolder) drafts.draftList.findViewHolderForAdapterPosition(position);
    }

    private void clickInLatestDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    @Test
    public void draftsListRenameDeleteAndOpen() throws Exception {
        writeDrafts(1000L, "first", video, 2000L, "second", video, 3000L, "third", video, 4000L, "fourth", video);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.draft_more).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class, open).setup().get();
        assertEquals(4, drafts.adapter.getItemCount());
        // The file lists 1000 to 4000 oldest first, so row 0 is id 4000. Its title "fourth" shows
        // capitalized as "Fourth".
        assertEquals("Fourth", row(drafts, 0).titleView.getText().toString());
        assertEquals("First", row(drafts, 3).titleView.getText().toString());

        row(drafts, 0).settingView.performClick();
        clickInLatestDialog(R.id.draft_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rename_msg)).setText(" Holiday ");
        clickInLatestDialog(R.id.confirm);
        assertEquals("Holiday", readDrafts().getJSONObject("4000").getString("title"));
        assertEquals("Holiday", row(drafts, 0).titleView.getText().toString());

        row(drafts, 1).settingView.performClick();
        clickInLatestDialog(R.id.draft_delete);
        // Row 1 was id 3000. After this the rows are 4000, 2000, 1000.
        assertFalse(readDrafts().has("3000"));

        drafts.editButton.performClick();
        // In edit mode a tap selects the row; row 1 is now id 2000, which the multi-delete below
        // removes.
        row(drafts, 1).itemLayout.performClick();
        assertEquals(View.VISIBLE, drafts.deleteMoreButton.getVisibility());
        drafts.deleteMoreButton.performClick();
        clickInLatestDialog(R.id.confirm);
        JSONObject left = readDrafts();
        assertEquals(2, left.getInt("draftSize"));
        // The file keeps its ids oldest first, so the list still shows the newest first.
        assertEquals("[1000,4000]", left.getJSONArray("id").toString());
        assertEquals("Holiday", row(drafts, 0).titleView.getText().toString());

        row(drafts, 1).itemLayout.performClick();
        Intent edit = shadowOf(drafts).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("draft", edit.getStringExtra("video_source"));
        // The draft is opened by its id as a string, not by its row position.
        assertEquals("1000", edit.getStringExtra("draftIndex"));
        assertEquals(-1, edit.getIntExtra("editMode", 0));

        drafts.editButton.performClick();
        row(drafts, 0).itemLayout.performClick();
        row(drafts, 1).itemLayout.performClick();
        drafts.deleteMoreButton.performClick();
        clickInLatestDialog(R.id.confirm);
        // Deleting the last two drafts removes the file itself, and edit mode is no longer
        // offered.
        assertFalse(draftFile.exists());
        assertEquals(View.GONE, drafts.editButton.getVisibility());
    }

    @Test
    public void emptyDraftsAndDraftsWithoutTheirVideoAreDropped() throws Exception {
        // Three cases: a draft with a video, one with no video (videoSize 0), and one whose video
        // path does not exist.
        writeDrafts(1000L, "kept", video, 2000L, "empty", null, 3000L, "lost", "/nowhere/lost.mp4");
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        // The cleanup of dropped drafts runs after a delay, so the test waits 500 ms before
        // reading the file.
        shadowOf(drafts.getMainLooper()).idleFor(Duration.ofMillis(500));
        JSONObject left = readDrafts();
        assertEquals(1, left.getInt("draftSize"));
        assertEquals("[1000]", left.getJSONArray("id").toString());
        assertFalse(left.has("2000") || left.has("3000"));
        assertEquals(1, drafts.adapter.getItemCount());
        assertTrue(row(drafts, 0).titleView.getText().toString().equals("Kept"));
    }

    /** A row without its video that is bound twice before the cleanup (the list redrawn) is dropped once. */
    @Test
    public void aDraftWithoutItsVideoBoundTwiceIsDroppedOnce() throws Exception {
        // Two good drafts and one with a missing video, so a double removal would also take a good
        // draft.
        writeDrafts(1000L, "kept", video, 2000L, "also kept", video, 3000L, "lost", "/nowhere/lost.mp4");
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        shadowOf(drafts.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Rebinds every row before the delayed cleanup has run, so the lost draft's row is bound a
        // second time.
        drafts.adapter.notifyDataSetChanged();
        shadowOf(drafts.getMainLooper()).idleFor(Duration.ofMillis(50));
        shadowOf(drafts.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Only one draft goes: 3 minus 1 leaves 2, not 1.
        assertEquals(2, readDrafts().getInt("draftSize"));
        assertEquals(2, drafts.adapter.getItemCount());
    }
}
