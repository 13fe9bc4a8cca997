/*
 * Stands in for the media provider under MediaStore.AUTHORITY, with one in-memory SQLite table per
 * kind of media held in the static db. MediaProbe.file and the static helpers share that db, so
 * register() (through onCreate) must run before add, paths, scan or any query. The uri picks the
 * table from its path segments, and a trailing number picks the row by _id. Rows that the app
 * inserts start with a null duration. The app then writes the file through openFile, and the next
 * query scans such a row with ffprobe once its file has bytes. The same query drops a scanned row
 * whose file has gone.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The device's media provider ("media") in runs and tests: image, video and audio rows, kept in
 * SQLite, over files that the test made with ffmpeg, the user's own files, or files the app writes;
 * a deleted row's file goes with it, and a row whose file is gone goes too.
 */
public class MediaRows extends ContentProvider {
    /**
     * This order is the order in which paths() lists rows. table() sends any uri that names
     * neither video nor audio to images.
     */
    private static final String[] TABLES = {"images", "video", "audio"};
    /**
     * onCreate replaces this, so each register() starts empty and the rows of an earlier provider
     * are gone.
     */
    static SQLiteDatabase db;

    /** Registers the provider with no rows. */
    public static MediaRows register() {
        // Robolectric creates the provider, runs onCreate and registers it under the authority
        // "media".
        return Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : TABLES) {
            // duration has no default, so a row inserted without one stays null, which query takes
            // as "not yet scanned". is_music defaults to 0.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " title TEXT, album TEXT, artist TEXT, mime_type TEXT, relative_path TEXT, orientation INTEGER,"
                    + " _size INTEGER, date_added INTEGER, datetaken INTEGER, width INTEGER, height INTEGER,"
                    + " duration INTEGER, is_music INTEGER DEFAULT 0)");
        }
        return true;
    }

    /** Adds a video row and returns its id. */
    public static long add(String path, long dateAdded, long duration) {
        return add("video", path, dateAdded, duration);
    }

    /** Adds a music row and returns its id. */
    public static long addAudio(String path, long duration) {
        return add("audio", path, 0, duration);
    }

    /** Adds a row to the table ("images", "video" or "audio") and returns its id. */
    public static long add(String table, String path, long dateAdded, long duration) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", file.getName());
        // Only the last extension is stripped: "clip.v1.mp4" becomes "clip.v1", and a name with no
        // dot is unchanged.
        values.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        // A missing file gives a size of 0.
        values.put("_size", file.length());
        values.put("date_added", dateAdded);
        // datetaken is in ms, so a dateAdded of 1000 s is stored as 1_000_000.
        values.put("datetaken", dateAdded * 1000);
        // The size is fixed at 160×120 rather than read from the file, and only scan overwrites
        // it. Rows added here have a non-null duration, so query never scans them.
        values.put("width", 160);
        values.put("height", 120);
        values.put("duration", duration);
        values.put("is_music", table.equals("audio") ? 1 : 0);
        // The result is SQLite's new rowid, or -1 when the insert fails.
        return db.insert(table, null, values);
    }

    /** The files of all rows. */
    public static List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (String table : TABLES) {
            try (Cursor cursor = db.query(table, new String[]{"_data"}, null, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    paths.add(cursor.getString(0));
                }
            }
        }
        return paths;
    }

    /** Makes a one-second video with Debian's ffmpeg. */
    public static File video(File dir, String name) throws Exception {
        // The testsrc pattern is 1 s at 10 fps, which makes 10 frames of 160×120. yuv420p is the
        // pixel format that common decoders read.
        return ffmpeg(dir, name, "testsrc=duration=1:size=160x120:rate=10", "-pix_fmt", "yuv420p");
    }

    /** A one-second clip made by ffmpeg, listed as added at the given time (seconds). */
    public static File video(File dir, String name, long dateAdded) throws Exception {
        File file = video(dir, name);
        // Because the duration is already set, query never rescans this row, but it does drop the
        // row once the file is deleted.
        add("video", file.getAbsolutePath(), dateAdded, 1000);
        return file;
    }

    /** A still picture made by ffmpeg, listed as added at the given time (seconds). */
    public static File photo(File dir, String name, long dateAdded) throws Exception {
        // This writes a single red 64×48 frame, while the row records the fixed 160×120.
        File file = ffmpeg(dir, name, "color=c=red:s=64x48:d=1", "-frames:v", "1");
        add("images", file.getAbsolutePath(), dateAdded, 0);
        return file;
    }

    private static File ffmpeg(File dir, String name, String source, String... options) throws Exception {
        // The folder is made first so that ffmpeg can write into a new one.
        dir.mkdirs();
        File file = new File(dir, name);
        pattern(source, file.getAbsolutePath(), options);
        return file;
    }

    /** Writes ffmpeg's lavfi source (a test pattern, a tone) with the options to the output file. */
    public static void pattern(String source, String output, String... options) throws Exception {
        // -f lavfi reads the input as a filter source rather than a file. -y overwrites an output
        // that already exists.
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", source));
        command.addAll(List.of(options));
        command.add(output);
        // inheritIO shows ffmpeg's errors in the test log, and a nonzero exit fails the caller.
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed for " + output);
        }
    }

    /** Runs the main looper, clock and all, until the condition holds; the loaders answer from their own threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This runs at most 250 rounds of 50 ms of looper time and 20 ms of real sleep, which is
        // 12.5 s of clock and about 5 s of waiting before the timeout. The looper always advances
        // once before the first check.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The table of a uri: video, audio, else images. */
    static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.contains("video") ? "video" : segments.contains("audio") ? "audio" : "images";
    }

    /** A uri that ends in a number names one row. */
    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        // A last segment of "7" gives "_id=7" and replaces the caller's selection. Any other uri
        // keeps that selection and its args.
        return last != null && last.matches("\\d+") ? "_id=" + last : selection;
    }

    /**
     * What a phone's scanner fills once a row's file is written (rows the app inserted): its
     * duration, width and height (ffprobe), and is_music for a song.
     */
    static void scan(String table, long id, String path) {
        ContentValues values = new ContentValues();
        String duration = MediaProbe.probe(path, "format=duration");
        // A missing duration is stored as 0, so the row counts as scanned and is not probed again.
        values.put("duration", duration == null ? 0 : Long.parseLong(duration));
        // For a file without a video stream these values are null. Numbers arrive as text, which
        // SQLite's INTEGER affinity stores as integers.
        values.put("width", MediaProbe.probe(path, "stream=width"));
        values.put("height", MediaProbe.probe(path, "stream=height"));
        values.put("is_music", table.equals("audio") ? 1 : 0);
        db.update(table, values, "_id=" + id, null);
    }

    /** A scanned row whose file is gone is dropped, as a phone's storage takes a deleted file's row with it. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String table = table(uri);
        // Every query first makes a full pass over the table to scan new rows and drop vanished
        // ones.
        try (Cursor rows = db.query(table, new String[]{"_id", "_data", "duration"}, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                File file = new File(rows.getString(1));
                if (rows.isNull(2)) {
                    // A pending row is only scanned once its file has bytes. A row whose file is
                    // still empty or missing stays pending and is kept.
                    if (file.length() > 0) {
                        scan(table, rows.getLong(0), rows.getString(1));
                    }
                } else if (!file.exists()) {
                    // This deletes while the cursor over the same table is still open; the cursor
                    // is closed before the answering query below.
                    db.delete(table, "_id=?", new String[]{rows.getString(0)});
                }
            }
        }
        // The projection, args and sort order are passed through, and a row id in the uri
        // overrides the selection.
        return db.query(table, projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are copied so that the caller's ContentValues is not changed.
        values = new ContentValues(values);
        if (values.getAsString(MediaStore.MediaColumns.DATA) == null) {
            // As MediaStore does from API 29: "Music/VideoEditor" and "a.mp3" give
            // <public Music directory>/VideoEditor/a.mp3.
            String[] relative = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).split("/", 2);
            File file = new File(new File(Environment.getExternalStoragePublicDirectory(relative[0]),
                    relative.length > 1 ? relative[1] : ""), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            // a name already taken there gets " (1)", " (2)", ... before its extension
            for (int i = 1; file.exists(); i++) {
                // The number is always applied to the original name: a taken "a.mp3" is tried as
                // "a (1).mp3", then "a (2).mp3", and a name with no extension such as "a" becomes
                // "a (1)".
                file = new File(file.getParentFile(), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)
                        .replaceFirst("(\\.[^.]*)?$", " (" + i + ")$1"));
            }
            // The folder is made so that the app can open the file for writing through openFile.
            file.getParentFile().mkdirs();
            values.put(MediaStore.MediaColumns.DATA, file.getPath());
            // The display name is updated to the numbered name when a number was added.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        }
        // as the phone's provider does: the names from the file's, and one row a path
        String name = new File(values.getAsString(MediaStore.MediaColumns.DATA)).getName();
        if (!values.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        }
        if (!values.containsKey(MediaStore.MediaColumns.TITLE)) {
            values.put(MediaStore.MediaColumns.TITLE, name.replaceFirst("\\.[^.]*$", ""));
        }
        try (Cursor row = db.query(table(uri), new String[]{"_id"}, "_data=?",
                new String[]{values.getAsString(MediaStore.MediaColumns.DATA)}, null, null, null)) {
            // A row with the same _data is returned as it is, and the new values are not applied
            // to it.
            if (row.moveToFirst()) {
                return ContentUris.withAppendedId(uri, row.getLong(0));
            }
        }
        // as the phone's provider does: when the row was added (the scanner fills the rest, above)
        if (!values.containsKey("date_added")) {
            // Time is in seconds. duration stays unset, so the next query scans this row once the
            // app has written its file.
            values.put("date_added", System.currentTimeMillis() / 1000);
        }
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // the row's own file, which the app writes through this after its insert
        try (Cursor cursor = db.query(table(uri), new String[]{"_data"}, where(uri, null), null, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // parseMode turns a mode string such as "r", "w" or "rwt" into flags, and the file is
            // opened directly.
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** As a phone's provider does, the file of each row deleted goes with it. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // The files are deleted first, using the same selection, while the rows that name them
        // still exist.
        try (Cursor rows = db.query(table(uri), new String[]{"_data"}, where(uri, selection), args, null, null, null)) {
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        // The result is the number of rows deleted.
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // The values are written as given. Setting a duration by hand therefore marks a row as
        // scanned.
        return db.update(table(uri), values, where(uri, selection), args);
    }
}
