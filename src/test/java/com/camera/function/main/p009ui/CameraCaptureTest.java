/*
 * Exercises the capture paths that run past the shutter: the auto collage that joins frames read
 * back from the render thread, the collage manager's grids, turning a recording into a GIF, and
 * the renderer's EXIF turn, mirror and date stamp passes. setUp opens the activity with audio and
 * storage permissions. The tests then drive it by clicks, step the RenderThread shadow by hand and
 * poll the main looper until the saved result appears. The joined photo is read back from temp.jpg
 * in the files directory, and the shadow content resolver's insert statements show where it was
 * saved. The GIF test runs ffmpeg and ffprobe as processes, so both must be on the path.
 */
package com.camera.function.main.p009ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import app.camera.capture.CameraRenderer;
import app.camera.listeners.CollageManager;

/** The camera's capture paths beyond the plain shutter: the auto collage and the GIF of a recording. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraDevice.class, RenderThread.class, RenderThread.Upload.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCaptureTest {

    private CameraPreviewActivity activity;

    @Before
    public void setUp() {
        activity = CameraDevice.openCamera(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void idle() {
        // A short 50 ms idle lets the polling loops mix looper work with render steps and real
        // sleeps.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    // Returns the first insert into the external images table that carries a display name, or null
    // while there is none yet. The polling loop below treats that null as its signal to keep
    // going.
    private static ContentValues imageInsert(ShadowContentResolver resolver) {
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            if (insert.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    && insert.getContentValues().containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
                return insert.getContentValues();
            }
        }
        return null;
    }

    @Test
    public void autoCollageTakesAFrameEachSecondAndSavesTheJoinedPhoto() throws Exception {
        // The panel is opened, the 1x2 grid is chosen and auto mode is started, in that order. The
        // 1x2 grid asks for two photos and shows collage flag 1.
        activity.findViewById(R.id.ib_collage).performClick();
        activity.findViewById(R.id.ib_collage_1x2).performClick();
        activity.findViewById(R.id.ib_auto_collage).performClick();
        CollageManager collage = activity.collageManager;
        assertTrue(collage.isRunning());
        assertEquals(2, collage.maxPhotos);
        assertEquals(1, activity.collageIndicator.collageFlag);

        // The render thread draws a frame each step; after a frame the runnables the timer queued
        // read it back.
        File temp = new File(activity.getFilesDir(), "temp.jpg");
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Each round is a real 50 ms sleep, one render step and 50 ms of looper time. At most 100
        // rounds are run, about ten seconds of waiting, and the loop stops as soon as the image
        // insert appears.
        for (int i = 0; i < 100 && imageInsert(resolver) == null; i++) {
            Thread.sleep(50);
            RenderThread.step(activity.getWindow().getDecorView());
            idle();
        }
        assertTrue(!collage.isRunning());
        // Two frames of the GL view's size, each cut to a centred strip half its height wide,
        // side by side on a square as tall as the frames.
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image size, so no pixels are decoded for the size
        // check.
        size.inJustDecodeBounds = true;
        byte[] jpeg = Files.readAllBytes(temp.toPath());
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, size);
        assertEquals(activity.glSurfaceView.getHeight(), size.outWidth);
        assertEquals(activity.glSurfaceView.getHeight(), size.outHeight);
        ContentValues values = imageInsert(resolver);
        assertNotNull(values);
        // The pattern takes any eight-digit date and six-digit time, so the test doesn't depend on
        // the clock.
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("Video_IMG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals("DCIM/VideoEditor", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertTrue(activity.galleryThumbnail.getDrawable() instanceof BitmapDrawable);
    }

    private static Bitmap frame(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    // Sets the grid type, feeds addBitmap one solid frame for each colour, then reads back
    // temp.jpg. Every call passes exactly the type's frame count, and the file is read straight
    // after the last addBitmap, with no looper idle between.
    private Bitmap collage(int type, int width, int height, int... colors) throws Exception {
        CollageManager collage = activity.collageManager;
        collage.setCollageType(type);
        for (int color : colors) {
            collage.addBitmap(frame(width, height, color));
        }
        byte[] jpeg = Files.readAllBytes(new File(activity.getFilesDir(), "temp.jpg").toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    // JPEG compression shifts colours slightly, so each channel only has to be within 15. For
    // example, red 255 against 242 passes. Alpha is ignored.
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16 && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    @Test
    public void eachGridTakesItsFrameCountAndPlacesTheFramesInOrder() throws Exception {
        // Index 0 stays 0 and types 1 to 6 store their frame counts, so the array reads as counts
        // by type number.
        int[] counts = new int[7];
        for (int type = 1; type <= 6; type++) {
            activity.collageManager.setCollageType(type);
            counts[type] = activity.collageManager.maxPhotos;
        }
        assertEquals(Arrays.toString(new int[]{0, 2, 2, 4, 3, 3, 9}), Arrays.toString(counts));

        // 2x2: squares as wide as the frames, row by row.
        Bitmap grid = collage(3, 100, 200, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        assertEquals(200, grid.getWidth());
        assertEquals(200, grid.getHeight());
        assertTrue(near(Color.RED, grid.getPixel(50, 50)));
        assertTrue(near(Color.GREEN, grid.getPixel(150, 50)));
        assertTrue(near(Color.BLUE, grid.getPixel(50, 150)));
        assertTrue(near(Color.YELLOW, grid.getPixel(150, 150)));

        // 3x1: three bands a third of the width tall, top to bottom.
        Bitmap bands = collage(5, 300, 400, Color.RED, Color.GREEN, Color.BLUE);
        assertEquals(300, bands.getWidth());
        assertEquals(300, bands.getHeight());
        assertTrue(near(Color.RED, bands.getPixel(150, 50)));
        assertTrue(near(Color.GREEN, bands.getPixel(150, 150)));
        assertTrue(near(Color.BLUE, bands.getPixel(150, 250)));

        // 3x3: nine squares, the last frame bottom right; the indicator starts over.
        int[] nine = new int[9];
        Arrays.fill(nine, Color.WHITE);
        nine[8] = Color.BLUE;
        // 60x90 frames give a grid 180 wide with cells 60 wide. (150, 150) lies in the third
        // column and third row, the ninth frame; (90, 150) lies in the second column of that row,
        // the white eighth frame.
        Bitmap nineGrid = collage(6, 60, 90, nine);
        assertEquals(180, nineGrid.getWidth());
        assertTrue(near(Color.BLUE, nineGrid.getPixel(150, 150)));
        assertTrue(near(Color.WHITE, nineGrid.getPixel(90, 150)));
        assertEquals(0, activity.collageIndicator.index);
        assertTrue(activity.collageManager.bitmaps.isEmpty());
    }

    @Test
    public void aRecordingTurnsIntoAGifOfFourFramesASecond() throws Exception {
        activity.findViewById(R.id.tv_mode_video).performClick();
        // The real 2.1 second sleep between the two shutter taps gives a recording whose started
        // intent reports 2 as video_time.
        activity.findViewById(R.id.iv_shutter).performClick();
        Thread.sleep(2100);
        activity.findViewById(R.id.iv_shutter).performClick();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, shown.getIntExtra("video_time", 0));

        // Robolectric's recorder writes no frames: the saved video is made here, 320x240, and the
        // retriever is given its frames as ffmpeg decodes them, four a second.
        File video = new File(shown.getStringExtra("saved_media_file"));
        video.getParentFile().mkdirs();
        File dir = Files.createTempDirectory("gif").toFile();
        // 8 fps for 2 seconds gives 16 frames of 320x240. Resampled at 4 fps, these become 8 PNGs,
        // named f00 to f07 because numbering starts at 0.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=size=320x240:rate=8:duration=2", "-pix_fmt", "yuv420p", video.getPath())
                .inheritIO().start().waitFor());
        assertEquals(0, new ProcessBuilder("ffmpeg", "-loglevel", "error", "-i", video.getPath(), "-vf", "fps=4",
                "-start_number", "0", dir + "/f%02d.png").inheritIO().start().waitFor());
        // The static list is cleared before the one path is added, so this video is the only entry
        // in it.
        MediaFilesProvider.videos.clear();
        MediaFilesProvider.videos.add(video.getAbsolutePath());
        Robolectric.setupContentProvider(MediaFilesProvider.class, "media");
        Uri uri = Uri.parse("content://media/external/video/media/1");
        for (int i = 0; i < 8; i++) {
            byte[] png = Files.readAllBytes(new File(dir, String.format("f%02d.png", i)).toPath());
            Bitmap frame = BitmapFactory.decodeByteArray(png, 0, png.length);
            // Frame i is registered at i * 250000 microseconds, so the eight frames are a quarter
            // second apart: 0, 0.25 s and so on up to 1.75 s.
            ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), uri, i * 250000L, frame);
            if (i == 0) {
                // The representative frame, which the screen sizes the video by (Robolectric's
                // retriever looks it up at 1 microsecond).
                ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), uri, 1L, frame);
            }
        }

        ShowVideoActivity show = Robolectric.buildActivity(ShowVideoActivity.class, shown).setup().get();
        assertEquals(320, show.videoWidth);
        show.findViewById(R.id.gif_layout).performClick();
        // Each round is 50 ms of looper time plus a real 20 ms sleep. At most 200 rounds are run,
        // and the loop stops once converting turns false.
        for (int i = 0; i < 200 && show.converting; i++) {
            shadowOf(show.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(!show.converting);
        File gif = new File(show.getFilesDir(), "temp.gif");
        // The first six bytes are the GIF header. The ffprobe CSV line then gives the width, the
        // height and the number of decoded frames.
        byte[] head = Arrays.copyOf(Files.readAllBytes(gif.toPath()), 6);
        assertEquals("GIF89a", new String(head, "US-ASCII"));
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-show_entries",
                "stream=width,height,nb_read_frames", "-of", "csv=p=0", gif.getPath()).start();
        String streams = new String(probe.getInputStream().readAllBytes()).trim();
        assertEquals(0, probe.waitFor());
        // A quarter of the video's size, one frame per quarter second of the two.
        assertEquals("80,60,8", streams);
        // gifPath is passed as the failure message, so a mismatch shows the actual path.
        assertTrue(show.gifPath, show.gifPath.matches(".*/DCIM/VideoEditor/Video_IMG_\\d{8}_\\d{6}\\.gif"));
    }

    /** A JPEG of a left red and a right blue half, with an EXIF orientation tag (6: turned 90). */
    private static byte[] jpeg(int width, int height, boolean turned) {
        // The left half is painted red over a blue frame, so the position of the red half shows
        // any mirror or turn.
        Bitmap bitmap = frame(width, height, Color.BLUE);
        new android.graphics.Canvas(bitmap).drawRect(0, 0, width / 2f, height, paint(Color.RED));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        byte[] plain = out.toByteArray();
        if (!turned) {
            return plain;
        }
        // APP1 "Exif": a big-endian TIFF header and one IFD entry, Orientation (0x0112) = 6.
        byte[] app1 = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
        // The APP1 segment goes straight after the two-byte start-of-image marker and before the
        // rest of the encoded JPEG, which is where an EXIF reader looks for it.
        byte[] turnedJpeg = new byte[plain.length + app1.length];
        System.arraycopy(plain, 0, turnedJpeg, 0, 2);
        System.arraycopy(app1, 0, turnedJpeg, 2, app1.length);
        System.arraycopy(plain, 2, turnedJpeg, 2 + app1.length, plain.length - 2);
        return turnedJpeg;
    }

    private static android.graphics.Paint paint(int color) {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(color);
        return paint;
    }

    @Test
    public void thePhotoPassesTurnMirrorAndStampTheCamerasJpeg() {
        CameraRenderer renderer = activity.cameraManager;
        // The EXIF orientation turns the picture upright: 64x48 turned 90 degrees is 48x64, the
        // left (red) half on top.
        byte[] turned = jpeg(64, 48, true);
        Bitmap upright = renderer.applyExifRotation(renderer.decodeBitmap(turned, false), turned, null);
        assertEquals(48, upright.getWidth());
        assertEquals(64, upright.getHeight());
        assertTrue(near(Color.RED, upright.getPixel(24, 8)));
        // Mirrored from the bytes: the right half is red now.
        Bitmap mirrored = renderer.mirrorBitmap(jpeg(64, 48, false), null, null);
        assertTrue(near(Color.RED, mirrored.getPixel(56, 24)));
        assertTrue(near(Color.BLUE, mirrored.getPixel(8, 24)));

        // The stamp writes the date at the bottom right only when a date or time format is set.
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(activity);
        // Both stamps use the same 640x480 input: first with no date format stored, then after one
        // is committed. The only difference between the two is that preference.
        Bitmap plain = renderer.stampDateTime(jpeg(640, 480, false), null, null, new java.util.Date());
        prefs.edit().putString("preference_stamp_dateformat", "preference_stamp_dateformat_yyyymmdd").commit();
        Bitmap stamped = renderer.stampDateTime(jpeg(640, 480, false), null, null, new java.util.Date());
        int changed = 0;
        // The compared box, x 440 to 619 and y 440 to 469, is 5400 pixels at the bottom right, and
        // more than 100 of them must differ. A point at (100, 100), outside the stamp, must not
        // change.
        for (int x = 440; x < 620; x++) {
            for (int y = 440; y < 470; y++) {
                changed += near(plain.getPixel(x, y), stamped.getPixel(x, y)) ? 0 : 1;
            }
        }
        assertTrue("stamp pixels " + changed, changed > 100);
        assertTrue(near(plain.getPixel(100, 100), stamped.getPixel(100, 100)));
    }
}
