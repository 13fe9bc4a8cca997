/*
 * Runs DisplayUtilKt helpers against the Robolectric application in three ways: grouping image and
 * video items into albums, deciding from a table's real columns whether it matches a TableSchema,
 * and applying Material shape settings to a view.
 */
package app.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import app.database.table.TableSchema;
import app.gallery.model2.AlbumItem;
import app.gallery.model2.MediaItem;

import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** DisplayUtil's album list, its table check and its Material shape helpers. */
@RunWith(RobolectricTestRunner.class)
public class DisplayUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theAlbumListHasTheFixedAlbumsThenOneAlbumPerPictureFolder() {
        // Two of the three images sit in DCIM and one in Pictures. The lone video also sits in
        // DCIM, but the DCIM size check of 2 shows it is not counted in the folder album.
        ArrayList<MediaItem> images = new ArrayList<>(Arrays.asList(
                new MediaItem("/sdcard/DCIM/a.jpg", 1, null, 0),
                new MediaItem("/sdcard/Pictures/b.jpg", 2, null, 0),
                new MediaItem("/sdcard/DCIM/c.jpg", 3, null, 0)));
        ArrayList<MediaItem> videos = new ArrayList<>(Arrays.asList(new MediaItem("/sdcard/DCIM/v.mp4", 4, null, 5)));
        ArrayList<AlbumItem> albums = DisplayUtilKt.toImageFolderwithImages(context, images, videos);
        // 5 is three fixed albums plus one album for each image folder, DCIM and Pictures. Index 1
        // holds every image and index 2 every video.
        assertEquals(5, albums.size());
        assertEquals(images, albums.get(1).images);
        assertEquals(videos, albums.get(2).images);
        assertEquals("DCIM", albums.get(3).name);
        assertEquals(2, albums.get(3).images.size());
        assertEquals("Pictures", albums.get(4).name);
    }

    @Test
    public void theTableCheckIsTrueForAMissingOrChangedTableOnly() {
        // create(null) opens an in-memory database, so no table exists yet, and a missing table
        // gives true.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        TableSchema schema = new TableSchema("favorite_table",
                Arrays.asList(new TableSchema.Column("favorite_path"), new TableSchema.Column("favorite_time")));
        assertTrue(DisplayUtilKt.isTableValid(db, schema));
        db.execSQL("CREATE TABLE favorite_table (favorite_time integer, favorite_path text)");
        // The table has exactly the schema's columns in the other order, and the result is false,
        // so column order does not matter.
        assertFalse(DisplayUtilKt.isTableValid(db, schema));
        // A schema column that the table lacks, favorite_duration, makes the result true again.
        assertTrue(DisplayUtilKt.isTableValid(db, new TableSchema("favorite_table",
                Arrays.asList(new TableSchema.Column("favorite_path"), new TableSchema.Column("favorite_duration")))));
        db.close();
    }

    @Test
    public void theShapeHelpersSetElevationAndPickTheCornerFamily() {
        View view = new View(context);
        MaterialShapeDrawable background = new MaterialShapeDrawable();
        view.setBackground(background);
        DisplayUtilKt.setElevation(view, 6f);
        // setElevation reaches the MaterialShapeDrawable set as the background, so the drawable's
        // own elevation reads 6.
        assertEquals(6f, background.getElevation(), 0f);
        // 0 and 1 match Material's CornerFamily values for rounded and cut corners.
        assertTrue(DisplayUtilKt.createCornerTreatment(0) instanceof RoundedCornerTreatment);
        assertTrue(DisplayUtilKt.createCornerTreatment(1) instanceof CutCornerTreatment);
    }
}
