package com.pribelio.xvideostudio.vitavideoeditor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The device's media provider in tests: video and audio rows over files the test made. */
public class MediaRows extends ContentProvider {
    public static final List<Map<String, Object>> rows = new ArrayList<>();
    /** The columns a query without a projection gets. */
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "album", "artist",
            "duration", "date_added", "is_music"};

    /** Registers the provider with no rows. */
    public static void register() {
        rows.clear();
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    /** Adds a video row and returns its id. */
    public static long add(String path, long dateAdded, long duration) {
        return add("video", path, dateAdded, duration);
    }

    /** Adds a music row and returns its id. */
    public static long addAudio(String path, long duration) {
        long id = add("audio", path, 0, duration);
        rows.get((int) id - 1).put("title", new File(path).getName().replaceFirst("\\.[^.]*$", ""));
        rows.get((int) id - 1).put("is_music", 1);
        return id;
    }

    private static long add(String kind, String path, long dateAdded, long duration) {
        Map<String, Object> row = new HashMap<>();
        row.put("kind", kind);
        row.put(MediaStore.Video.Media._ID, (long) rows.size() + 1);
        row.put(MediaStore.Video.Media.DATA, path);
        row.put(MediaStore.Video.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        row.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        row.put(MediaStore.Video.Media.DURATION, duration);
        rows.add(row);
        return rows.size();
    }

    /** Makes a one-second video with Debian's ffmpeg. */
    public static File video(File dir, String name) throws Exception {
        File file = new File(dir, name);
        dir.mkdirs();
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=160x120:rate=10", "-pix_fmt", "yuv420p", file.getPath())
                .inheritIO().start();
        if (ffmpeg.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed");
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        projection = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            if (kind(uri) != null && !kind(uri).equals(row.get("kind"))) {
                continue;
            }
            if (selection != null && selection.trim().equals("_data=?") && !args[0].equals(row.get("_data"))) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null) {
            // As MediaStore does from API 29: "Music/VideoEditor" and "a.mp3" give
            // <public Music directory>/VideoEditor/a.mp3.
            String[] relative = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).split("/", 2);
            File file = new File(new File(Environment.getExternalStoragePublicDirectory(relative[0]),
                    relative.length > 1 ? relative[1] : ""), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            file.getParentFile().mkdirs();
            path = file.getPath();
        }
        return ContentUris.withAppendedId(uri, add(kind(uri), path, 0, 0));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File((String) rows.get((int) ContentUris.parseId(uri) - 1).get("_data"));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** "audio" or "video" for those tables' uris, null for the others. */
    private static String kind(Uri uri) {
        String path = uri.getPath();
        return path.contains("/audio/") ? "audio" : path.contains("/video/") ? "video" : null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
