package com.camera.function.main.p009ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraDevice.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPhotoTest {

    private CameraPreviewActivity activity;

    @Before
    public void setUp() {
        CameraDevice.prepare(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(200, 120, 40));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CameraDevice.jpeg = jpeg.toByteArray();
        activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until the condition holds, while the engine's threads save. */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The media store row the copy of temp.jpg was written to: the one given a file name. */
    private static ShadowContentResolver.InsertStatement copyInto(ShadowContentResolver resolver) {
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            if (insert.getContentValues().containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
                return insert;
            }
        }
        return null;
    }

    @Test
    public void shutterSavesTheJpegAndCopiesItIntoTheMediaStore() throws Exception {
        activity.findViewById(R.id.iv_shutter).performClick();
        File temp = new File(activity.getFilesDir(), "temp.jpg");
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        waitFor(() -> temp.length() == CameraDevice.jpeg.length && copyInto(resolver) != null
                && activity.galleryThumbnail.getDrawable() instanceof BitmapDrawable);

        assertArrayEquals(CameraDevice.jpeg, Files.readAllBytes(temp.toPath()));
        ShadowContentResolver.InsertStatement insert = copyInto(resolver);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues values = insert.getContentValues();
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("Video_IMG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals("DCIM/VideoEditor", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The gallery button shows the photo, at a sixteenth of its size.
        Bitmap thumbnail = ((BitmapDrawable) activity.galleryThumbnail.getDrawable()).getBitmap();
        assertNotNull(thumbnail);
        assertEquals(640 / 16, thumbnail.getWidth());
    }
}
