/*
 * Tests the pickers the home screen opens: ImageSelectorActivity for editing, with separate video
 * and photo tabs, and PhotoSelectActivity for the slideshow, which allows at most six picks. Files
 * are registered as fake media rows through MediaRows with set timestamps so list order is known,
 * and cells are tapped once waitFor sees their holders. Results are read from the picker's result
 * intent; for editing they are also fed back to the home screen to see the paths it passes on to
 * the editor. The last test calls FolderGrouper directly, without any activity.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static com.pribelio.xvideostudio.vitavideoeditor.MediaRows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gallery.imageselector.ImageSelectorActivity;
import com.gallery.imageselector.PhotoSelectActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.folder.Folder;
import app.folder.Image;
import imageselector.media.FolderGrouper;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MediaRows media;

    @Before
    public void setUp() {
        // Storage permissions are granted first so the pickers' media queries are not held up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        media = MediaRows.register();
    }

    private static void tap(RecyclerView grid, int position) throws InterruptedException {
        // A cell's holder exists only once the grid has laid out that position.
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void homeEditPicksTwoVideosAndAPhotoAndOpensTheEditor() throws Exception {
        File older = media.video(new File(tmp.getRoot(), "DCIM/Camera"), "older.mp4", 1_600_000_000L);
        File newer = media.video(new File(tmp.getRoot(), "Movies"), "newer.mp4", 1_700_000_000L);
        File photo = media.photo(new File(tmp.getRoot(), "Pictures"), "red.jpg", 1_650_000_000L);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_edit).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1002, pick.requestCode);

        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, pick.intent).setup().get();
        // The videos tab lists all videos, newest first; the folder list has one folder per directory.
        waitFor(() -> picker.videosPage.adapter.getItemCount() == 2);
        // All videos first, then one folder per directory: Movies, the newer clip's folder, before
        // Camera.
        assertEquals(Arrays.asList("All videos", "Movies", "Camera"), names(picker.folderAdapter.folders));
        // Position 1 is older.mp4, tapped before newer.mp4 at 0, so the selection order is older
        // then newer.
        tap(picker.videosPage.recyclerView, 1);
        tap(picker.videosPage.recyclerView, 0);
        picker.findViewById(R.id.tab_photos).performClick();
        waitFor(() -> picker.imagesPage.adapter.getItemCount() == 1);
        tap(picker.imagesPage.recyclerView, 0);
        assertEquals("Selected (3)", ((android.widget.TextView) picker.findViewById(R.id.select_count_text)).getText().toString());

        picker.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result");
        // Paths come back in tap order, with the photo last, not in the grids' order.
        assertEquals(Arrays.asList(older.getPath(), newer.getPath(), photo.getPath()), paths);

        // The home screen hands the picked paths on to the editor with the edit mode.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getPackage().getName() + ".VideoEditActivity", editor.getComponent().getClassName());
        assertEquals(paths, editor.getStringArrayListExtra("video_pathList"));
        assertEquals(-1, editor.getIntExtra("editMode", 0));
    }

    @Test
    public void slideshowPicksPhotosUpToItsLimit() throws Exception {
        // Seven photos one second apart; p6 is the newest and sits first in the grid.
        for (int i = 0; i < 7; i++) {
            media.photo(new File(tmp.getRoot(), "Pictures"), "p" + i + ".png", 1_600_000_000L + i);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_slideshow).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PhotoSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1003, pick.requestCode);

        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, pick.intent).setup().get();
        waitFor(() -> picker.imageAdapter.getItemCount() == 7);
        // The bottom bar stays hidden until something is picked.
        assertEquals(View.GONE, picker.bottomBar.getVisibility());
        for (int i = 0; i < 7; i++) {
            tap(picker.imageRecycler, i);
        }
        // The slideshow asks for at most six; the seventh tap is turned down.
        assertEquals("Already selected 6 videos", ShadowToast.getTextOfLatestToast());
        // Taps 0 to 5 picked p6 down to p1; the seventh tap, on p0, was turned down.
        assertEquals(6, picker.previewImages.size());
        assertEquals(View.VISIBLE, picker.bottomBar.getVisibility());
        // The strip has scrolled to its newest photo; back to the first one and take it out.
        picker.previewRecycler.scrollToPosition(0);
        waitFor(() -> picker.previewRecycler.findViewHolderForAdapterPosition(0) != null);
        // Strip position 0 is p6, the first pick.
        picker.previewRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        assertEquals(5, picker.previewImages.size());
        // ... which unchecks it in the grid.
        assertTrue(!picker.imageAdapter.items.get(0).checked);

        picker.findViewById(R.id.done).performClick();
        ArrayList<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result");
        assertEquals(5, paths.size());
        // With p6 removed, the first remaining pick is p5.
        assertTrue(paths.get(0).endsWith("p5.png"));
    }

    @Test
    public void themeModeAllowsOnePickAcrossBothTabs() throws Exception {
        media.video(new File(tmp.getRoot(), "Movies"), "a.mp4", 1_600_000_000L);
        media.photo(new File(tmp.getRoot(), "Pictures"), "b.jpg", 1_600_000_001L);
        // is_from_theme in the default preferences puts the picker in theme mode, where one pick
        // in total is allowed even though max_select_count is 30.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_from_theme", true).apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectorActivity.class)
                .putExtra("max_select_count", 30);
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();
        waitFor(() -> picker.videosPage.adapter.getItemCount() == 1 && picker.imagesPage.adapter.getItemCount() == 1);
        tap(picker.videosPage.recyclerView, 0);
        // Switches to the photos tab, where the second tap is turned down.
        picker.selectPage(1);
        tap(picker.imagesPage.recyclerView, 0);
        assertEquals("Only select 1 videoeditor or 1 picture", ShadowToast.getTextOfLatestToast());
        // Only the video picked first stays selected.
        assertEquals(1, picker.selectedImages.size());
    }

    @Test
    public void videosAreGroupedByTheirDirectoryAfterTheAllFolder() {
        ArrayList<Image> images = new ArrayList<>();
        // nodir.mp4 has no directory, so it appears only under All videos.
        for (String path : new String[]{"/sd/DCIM/a.mp4", "/sd/Movies/b.mp4", "/sd/DCIM/c.mp4", "nodir.mp4"}) {
            images.add(new Image(path, 0, path, 1));
        }
        ArrayList<Folder> folders = FolderGrouper.groupByFolder(RuntimeEnvironment.getApplication(), images);
        // DCIM and Movies each get one folder, in that order, after All videos.
        assertEquals(Arrays.asList("All videos", "DCIM", "Movies"), names(folders));
        // All videos holds every input, the one without a directory included.
        assertEquals(4, folders.get(0).images.size());
        // Files keep their input order within a folder.
        assertEquals(Arrays.asList("/sd/DCIM/a.mp4", "/sd/DCIM/c.mp4"), paths(folders.get(1).images));
    }

    private static ArrayList<String> names(ArrayList<Folder> folders) {
        ArrayList<String> names = new ArrayList<>();
        for (Folder folder : folders) {
            names.add(folder.name);
        }
        return names;
    }

    private static ArrayList<String> paths(ArrayList<Image> images) {
        ArrayList<String> paths = new ArrayList<>();
        for (Image image : images) {
            paths.add(image.path);
        }
        return paths;
    }
}
