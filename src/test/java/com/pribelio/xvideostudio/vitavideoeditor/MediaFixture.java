package com.pribelio.xvideostudio.vitavideoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test stand-in for the device's media provider ("media"): image and video rows, kept in SQLite,
 * over files that the test makes with ffmpeg.
 */
public class MediaFixture extends ContentProvider {
    private SQLiteDatabase db;

    public static MediaFixture register() {
        return Robolectric.setupContentProvider(MediaFixture.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " title TEXT, _size INTEGER, date_added INTEGER, datetaken INTEGER, width INTEGER, height INTEGER, duration INTEGER)");
        }
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    /** A uri that ends in a number names one row. */
    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? "_id=" + last : selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A one-second clip made by ffmpeg, listed as added at the given time (seconds). */
    public File video(File dir, String name, long dateAdded) throws Exception {
        File file = ffmpeg(dir, name, "testsrc=duration=1:size=160x120:rate=10");
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row(file, dateAdded, 1000));
        return file;
    }

    /** A still picture made by ffmpeg. */
    public File photo(File dir, String name, long dateAdded) throws Exception {
        File file = ffmpeg(dir, name, "color=c=red:s=64x48:d=1");
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row(file, dateAdded, 0));
        return file;
    }

    private static ContentValues row(File file, long dateAdded, long duration) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("title", file.getName());
        values.put("_size", file.length());
        values.put("date_added", dateAdded);
        values.put("datetaken", dateAdded * 1000);
        values.put("width", 160);
        values.put("height", 120);
        values.put("duration", duration);
        return values;
    }

    private static File ffmpeg(File dir, String name, String source) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", source,
                "-frames:v", name.endsWith(".mp4") ? "10" : "1", file.getAbsolutePath()).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed for " + name);
        }
        return file;
    }

    /** Runs the main looper, clock and all, until the condition holds; the loaders answer from their own threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
