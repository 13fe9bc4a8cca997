/*
 * Drives the camera screen's sticker panel through its tab row and the lists each tab shows. Each
 * test checks what tapping a tab or an item changes: the visible list, the adapter on the shared
 * content list, the stored tab index, the per-effect "downloading" preference, the download dialog
 * and the chosen effect. Every test starts from CameraDevice.openCamera with the sticker button
 * pressed. The helpers lay a list out at a fixed size before looking up a row, because a
 * RecyclerView that was never laid out has no view holders to click. An effect counts as
 * downloaded when its folder exists under EffectPaths, and the tests create those folders by hand.
 */
package com.camera.function.main.p009ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Base64;

import camera.effect.storage.EffectPaths;

/** The sticker panel's tab row, the online effect lists of its tabs and their downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraDevice.class)
public class CameraEffectTabsTest {

    private CameraPreviewActivity activity;

    @Before
    public void setUp() {
        // Opens the sticker panel, so every test starts on the tab row.
        activity = CameraDevice.openCamera();
        activity.findViewById(R.id.ib_sticker).performClick();
    }

    /**
     * Measures and lays the list out at 4000 by 200 pixels so that the positions the tests use are
     * bound; the lookup returns null for a position left unbound.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 200);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Taps the tab at the index and runs posted main-thread work, so list switches and preference
     * writes are done before the asserts.
     */
    private void tapTab(int index) {
        row(activity.filterRecyclerView2, index).itemView.performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    private void tapItem(int position) {
        row(activity.contentList, position).itemView.findViewById(R.id.effect_root).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void theTabRowSwitchesBetweenTheStickersAndTheEffectLists() {
        // With no tab tapped yet, index 7 is selected and the emoji list shows.
        assertEquals(View.VISIBLE, activity.emojiList.getVisibility());
        assertEquals(7, activity.stickerTabAdapter.selectedIndex);

        tapTab(4);
        assertEquals(View.VISIBLE, activity.scrollView.getVisibility());
        assertEquals(View.INVISIBLE, activity.emojiList.getVisibility());
        assertSame(activity.filterAdapter2, activity.contentList.getAdapter());
        // The tapped index is saved under "sticker_tab_click_index"; the -1 default would show it
        // was never written.
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(activity).getInt("sticker_tab_click_index", -1));

        tapTab(7);
        assertEquals(View.VISIBLE, activity.emojiList.getVisibility());
        assertEquals(View.INVISIBLE, activity.scrollView.getVisibility());
        // Back on tab 7, the sticker list is filled from bundled assets.
        assertTrue(activity.captureControl.fromAssets);
    }

    /** Each online list shows its rows, with the download mark on those not on this phone. */
    @Test
    public void eachOnlineListShowsItsItems() {
        // tabs[i] must list rows[i] items, e.g. tab 3 lists 24. Row 1 is checked because the test
        // creates no effect folders, so its download mark shows.
        int[] tabs = {2, 3, 4, 5, 6};
        int[] rows = {20, 24, 20, 16, 20};
        for (int i = 0; i < tabs.length; i++) {
            tapTab(tabs[i]);
            assertEquals(rows[i], activity.contentList.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, row(activity.contentList, 1).itemView.findViewById(R.id.download_icon).getVisibility());
        }
    }

    /**
     * The "other" sticker tab downloads its pack from an encrypted address; with the first
     * commit's placeholder key it isn't decoded, the request fails and the dialog stays at 0 until
     * it is closed, which puts the tab back.
     */
    @Test
    public void aStickerPackDownloadEndsWhereTheAddressIsNotDecoded() {
        // Tab 9 shows the download dialog as soon as it is tapped.
        tapTab(9);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Five seconds of main-thread time pass with no pack folder written, and the dialog stays
        // open.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(dialog.isShowing());
        assertEquals("downloading", PreferenceManager.getDefaultSharedPreferences(activity).getString("other", null));
        assertFalse(new File(EffectPaths.stickerPath(), "other").exists());

        // The dialog's close button removes the "other" preference, so the tab no longer counts as
        // downloading.
        dialog.findViewById(R.id.close).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("other", null));
    }

    /** A glasses effect not on this phone opens the download dialog; its list has no addresses. */
    @Test
    public void anEffectNotYetDownloadedOpensTheDownloadDialog() {
        tapTab(4);
        tapItem(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The mark is stored under the effect's own name, here glasses_1, while the dialog is
        // open.
        assertEquals("downloading", PreferenceManager.getDefaultSharedPreferences(activity).getString("glasses_1", null));

        // Dismissing from code rather than with the close button also clears the mark once the
        // main looper runs.
        dialog.dismiss();
        shadowOf(activity.getMainLooper()).idle();
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("glasses_1", null));
    }

    /** A scene row reads its own scene's state: a downloaded scene goes on, no download starts. */
    @Test
    public void aDownloadedSceneIsChosenByItsOwnRow() {
        // Creating the folder is enough for row 2 to count as downloaded.
        new File(EffectPaths.onlineEffectPath(), "scenes_2").mkdirs();
        tapTab(5);
        tapItem(2);
        assertEquals(2, activity.decorAdapter.selectedPosition);
        // Null means no dialog was shown at any point in this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("scenes_2", activity.currentFilterB.name);
    }

    /** A downloaded sticker pack lists its folder, and a tapped sticker goes onto the sticker view. */
    @Test
    public void aDownloadedStickerPackShowsItsStickers() throws IOException {
        // A pack is a folder under the sticker path; here it holds one PNG written from encoded
        // bytes, so the list should have one item.
        File folder = new File(EffectPaths.stickerPath(), "emojis");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "smile.png"))) {
            out.write(Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        }
        // The panel opened again: the tab row rebinds and finds the pack on disk.
        activity.findViewById(R.id.ib_sticker).performClick();
        activity.findViewById(R.id.ib_sticker).performClick();
        tapTab(8);
        assertEquals(View.VISIBLE, activity.emojiList.getVisibility());
        assertEquals(1, activity.captureControl.getItemCount());

        // Tapping the first sticker adds one entry to the sticker view's bank.
        row(activity.emojiList, 0).itemView.performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, activity.stickerView.getBank().size());
    }

    /** An online effect already on this phone, in the "my effects" tab, goes onto the preview. */
    @Test
    public void aDownloadedEffectGoesOntoThePreview() {
        new File(EffectPaths.onlineEffectPath(), "glasses_3").mkdirs();
        tapTab(0);
        // Tab 0 lists the downloaded online effects, with glasses_3 at photoPaths index 1 and
        // another entry before it.
        assertEquals("glasses_3", activity.photoPaths.get(1));
        tapItem(1);
        assertEquals("glasses_3", activity.currentFilterB.name);
        assertSame(activity.currentOverlayEffect, activity.cameraHolder.preview);
    }
}
