/*
 * Runs the productions gallery and its full-screen viewer against MediaRows holding two photos
 * under DCIM/VideoEditor and one video under Movies. It checks the order of the grid, the album
 * names, multi-selection, sharing, favourites, deletion and the details dialog. setUp grants
 * storage permissions and registers the rows before any activity starts. openGallery goes from the
 * home screen's button to the gallery and waits until it has loaded. Loading happens off the
 * test's thread, so waitFor polls for each expected state. The tap guards of both screens are
 * reset before each button.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static com.pribelio.xvideostudio.vitavideoeditor.MediaRows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.ShowProductionImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.gallery.adapter2.FolderAdapter;
import app.gallery.model.ImageFolder;
import app.gallery.model.MediaItem;
import app.gallery.state.AlbumState;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MediaRows media;
    private File first, second, clip;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        media = MediaRows.register();
        // The favourites list is static and would otherwise keep entries marked by an earlier
        // test.
        AlbumState.favorites.clear();
        File productions = new File(tmp.getRoot(), "DCIM/VideoEditor");
        // Timestamps rise from first to second to clip, so newest first the grid reads clip,
        // second, first.
        first = media.photo(productions, "first.jpg", 1_600_000_000L);
        second = media.photo(productions, "second.jpg", 1_600_000_100L);
        clip = media.video(new File(tmp.getRoot(), "Movies"), "clip.mp4", 1_600_000_200L);
    }

    /** The home gallery button opens the gallery, which lists the productions once loaded. */
    private ImageProductionActivity openGallery() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_gallery).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageProductionActivity.class.getName(), intent.getComponent().getClassName());
        ImageProductionActivity gallery = Robolectric.buildActivity(ImageProductionActivity.class, intent).setup().get();
        // Four items are one date header plus the three files.
        waitFor(() -> gallery.imageAdapter.getItemCount() == 4);
        return gallery;
    }

    private static View cell(RecyclerView grid, int position) throws InterruptedException {
        // A holder exists only once the grid has laid out that position, which can come after the
        // adapter has its items.
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The buttons ignore a tap within a second of the last one (on the wall clock); as if a second passed. */
    private static void later(ShowProductionImageActivity viewer) {
        // startTime is set to 0 so the next tap is more than a second after it by the wall clock.
        viewer.startTime = 0;
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button of the latest alert dialog confirms, and idling lets the work it
        // posts run before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int rows(Uri uri) {
        // The cursor is closed by try-with-resources once its count is read.
        try (Cursor cursor = media.query(uri, new String[]{"_id"}, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void galleryListsByAlbumThenSharesAndDeletesASelection() throws Exception {
        ImageProductionActivity gallery = openGallery();
        // One date header, then the newest first.
        ArrayList<MediaItem> items = gallery.imageAdapter.items;
        assertEquals(0, items.get(0).viewType);
        assertEquals(Arrays.asList(clip.getPath(), second.getPath(), first.getPath()),
                Arrays.asList(items.get(1).path, items.get(2).path, items.get(3).path));
        ArrayList<String> albums = new ArrayList<>();
        for (ImageFolder folder : ((FolderAdapter) gallery.albumList.getAdapter()).folders) {
            albums.add(folder.name);
        }
        // Two fixed albums come first, then one per folder holding media.
        assertEquals(Arrays.asList("My favorite", "All Pictures", "Movies", "VideoEditor"), albums);

        // A long press starts the selection; a tap then adds to it.
        cell(gallery.imageGrid, 2).performLongClick();
        cell(gallery.imageGrid, 3).performClick();
        assertEquals("2 selected", ((TextView) gallery.findViewById(R.id.select_count_text)).getText().toString());
        gallery.findViewById(R.id.share_image).performClick();
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        // Share goes through a chooser, whose EXTRA_INTENT holds the actual send with both
        // selected files.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // The gallery's own tap time is set to 0, so the delete tap counts.
        gallery.timestamp = 0;
        gallery.findViewById(R.id.delete_image).performClick();
        confirm();
        // Both photos are gone from disk and from the image rows, while the clip stays; the grid
        // then holds the header and the clip.
        assertFalse(first.exists() || second.exists());
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertTrue(clip.exists());
        waitFor(() -> gallery.imageAdapter.getItemCount() == 2);
    }

    @Test
    public void viewerShowsOneFullScreenMarksAFavouriteSharesAndDeletes() throws Exception {
        ImageProductionActivity gallery = openGallery();
        cell(gallery.imageGrid, 2).performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShowProductionImageActivity.class.getName(), open.getComponent().getClassName());
        // Grid position 2 opens the viewer at select_position 1: the header is not counted, so
        // index 1 of clip, second, first is second.jpg.
        assertEquals(1, open.getIntExtra("select_position", -1));

        ShowProductionImageActivity viewer = Robolectric.buildActivity(ShowProductionImageActivity.class, open).setup().get();
        assertEquals(3, viewer.adapter.getItemCount());
        viewer.findViewById(R.id.favorite).performClick();
        // The favourite marked is the page shown, second.jpg.
        assertEquals(second.getPath(), AlbumState.favorites.get(0).path);

        later(viewer);
        viewer.findViewById(R.id.share).performClick();
        assertEquals(View.VISIBLE, viewer.shareBar.getVisibility());
        later(viewer);
        viewer.findViewById(R.id.facebook).performClick();
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share bar's button sends the picture to a named app, with the row's content Uri (id
        // 2) as the stream.
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals("content://media/external/images/media/2", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        later(viewer);
        viewer.findViewById(R.id.delete).performClick();
        confirm();
        // Deleting from the viewer leaves one image row, takes second.jpg out of the viewer's list
        // in order and out of the favourites.
        assertEquals(1, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals(Arrays.asList(clip.getPath(), first.getPath()), viewer.imagePaths);
        assertTrue(AlbumState.favorites.isEmpty());
    }

    @Test
    public void viewerShowsTheDetailsOfAClipWhoseFrameCannotBeReadAndOfAPictureWithNoRow() throws Exception {
        ImageProductionActivity gallery = openGallery();
        // Grid position 1 is the clip, the newest item.
        cell(gallery.imageGrid, 1).performClick();
        ShowProductionImageActivity viewer = Robolectric.buildActivity(ShowProductionImageActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        later(viewer);
        // No frame is registered for the clip, so the retriever gives none.
        viewer.findViewById(R.id.detail).performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        // With no frame to read, the dialog title still ends with the clip's name without its
        // extension.
        assertTrue(title.getText().toString().endsWith(": clip"));
        // The next picture's file is gone, and its row with it: its own name, not the clip's.
        second.delete();
        viewer.pagerAdapter.page = 1;
        later(viewer);
        viewer.findViewById(R.id.detail).performClick();
        title = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        assertTrue(title.getText().toString(), title.getText().toString().endsWith(": second"));
    }
}
