/*
 * Robolectric tests take a photo through the preview activity's shutter, using the CameraDevice
 * shadow to supply a prepared JPEG and the RenderThread shadows to run the GL side. setUp encodes
 * a solid 640x480 frame before the activity is built, so every shot returns those bytes.
 * queuedSave waits for the renderer to queue the save task for its GL thread and returns it
 * without removing it. The first test then steps frames until a file lands in DCIM and checks its
 * name, size and colour. The second test turns on a date stamp and checks that the queued bitmap
 * differs from a plain decode of the JPEG.
 */
package com.camera.function.main.p009ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.pribelio.xvideostudio.vitavideoeditor.MediaRows;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.camera.capture.CameraRenderer;
import app.camera.capture.SaveBitmapTask;
import app.camera.capture.SaveBytesTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraDevice.class, RenderThread.class, RenderThread.Upload.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPhotoTest {

    private CameraPreviewActivity activity;

    @Before
    public void setUp() {
        CameraDevice.prepare(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // The fixed colour rgb(200, 120, 40) is what the first test looks for at the saved photo's
        // centre. JPEG at quality 90 is lossy, which is why that check allows a small tolerance.
        frame.eraseColor(Color.rgb(200, 120, 40));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // This is set before the activity is built, so the shadow already holds these bytes when
        // the shutter fires.
        CameraDevice.jpeg = jpeg.toByteArray();
        activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        // One second of looper time lets delayed main-thread work posted during setup run before
        // any test clicks.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The runnable the shutter's JPEG queued for the GL thread, once the engine's thread has queued it. */
    private Runnable queuedSave() throws InterruptedException {
        CameraRenderer renderer = activity.cameraManager;
        // The queue is filled from another thread, so looper time alone isn't enough. Each round
        // also sleeps 20 ms of real time, giving about 5 s in all over at most 250 rounds.
        for (int i = 0; i < 250 && renderer.runnableQueue.isEmpty(); i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The lock is held because another thread writes the queue. peek leaves the entry in place
        // for the render thread to run. If the queue is still empty after the loop, peek returns
        // null and the cast line fails the test.
        synchronized (renderer.runnableQueue) {
            return (Runnable) renderer.runnableQueue.peek().payload;
        }
    }

    @Test
    public void shutterSavesTheJpegThroughTheGlThreadsPassesIntoDcim() throws Exception {
        MediaRows.register();
        activity.findViewById(R.id.iv_shutter).performClick();
        SaveBytesTask save = (SaveBytesTask) queuedSave();
        // The save task carries exactly the bytes the shadow camera returned.
        assertArrayEquals(CameraDevice.jpeg, save.data);

        // The render thread draws frames; after one, processPhoto runs the beauty, filter, vignette
        // and level passes (plain copies here), reads the result back and saves it to the media store.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File[] saved = null;
        // Each round draws one frame and advances the looper 50 ms, for at most 100 rounds.
        // listFiles returns null while the folder doesn't exist, hence the null check.
        for (int i = 0; i < 100 && (saved == null || saved.length == 0); i++) {
            RenderThread.step(activity.getWindow().getDecorView());
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(50));
            saved = new File(dcim, "VideoEditor").listFiles();
        }
        assertEquals(1, saved.length);
        // The expected name is Video_IMG_, then a group of eight digits, an underscore, six digits
        // and .jpg.
        assertTrue(saved[0].getName().matches("Video_IMG_\\d{8}_\\d{6}\\.jpg"));
        Bitmap photo = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(640, photo.getWidth());
        assertEquals(480, photo.getHeight());
        int pixel = photo.getPixel(320, 240);
        // Only red and blue are compared with the source 200 and 40. A difference under 8 allows
        // for loss from the JPEG being decoded and encoded again.
        assertTrue(Math.abs(Color.red(pixel) - 200) < 8 && Math.abs(Color.blue(pixel) - 40) < 8);
    }

    @Test
    public void aDateStampIsDrawnOnThePhotoBeforeTheFilterPass() throws Exception {
        // commit writes synchronously, so the stamp format is stored before the shutter is
        // clicked.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("preference_stamp_dateformat", "preference_stamp_dateformat_yyyymmdd").commit();
        activity.findViewById(R.id.iv_shutter).performClick();
        // With a stamp set, the queued task is a SaveBitmapTask holding a drawn bitmap, not the
        // raw-bytes SaveBytesTask of the first test.
        SaveBitmapTask save = (SaveBitmapTask) queuedSave();
        // The photo handed on is the JPEG with the date drawn on it.
        Bitmap plain = BitmapFactory.decodeByteArray(CameraDevice.jpeg, 0, CameraDevice.jpeg.length);
        assertEquals(plain.getWidth(), save.bitmap.getWidth());
        int stamped = 0;
        // Every second pixel is sampled in each direction, a quarter of the image. A green
        // difference over 60 is far above JPEG noise, so only drawn marks count.
        for (int y = 0; y < plain.getHeight(); y += 2) {
            for (int x = 0; x < plain.getWidth(); x += 2) {
                if (Math.abs(Color.green(save.bitmap.getPixel(x, y)) - Color.green(plain.getPixel(x, y))) > 60) {
                    stamped++;
                }
            }
        }
        assertTrue(stamped > 0);
    }
}
