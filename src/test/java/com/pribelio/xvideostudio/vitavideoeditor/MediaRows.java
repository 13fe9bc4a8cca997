package com.pribelio.xvideostudio.vitavideoeditor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The device's media provider in tests: video rows over files the test made. */
public class MediaRows extends ContentProvider {
    public static final List<Map<String, Object>> rows = new ArrayList<>();

    /** Registers the provider with no rows. */
    public static void register() {
        rows.clear();
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    /** Adds a video row and returns its id. */
    public static long add(String path, long dateAdded, long duration) {
        Map<String, Object> row = new HashMap<>();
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
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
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
        return ContentUris.withAppendedId(uri, add(values.getAsString(MediaStore.Video.Media.DATA), 0, 0));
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
