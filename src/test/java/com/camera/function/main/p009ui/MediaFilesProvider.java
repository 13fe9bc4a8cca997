/*
 * Serves video rows from the static videos list, where a row's id is its index plus one. query
 * returns _id and _data for every listed path, or only for the path equal to the first selection
 * argument. openFile maps an id back to its path and opens it read-only. delete blanks the entry
 * instead of removing it, so later ids keep their numbers. Tests fill the list before registering
 * the provider.
 */
package com.camera.function.main.p009ui;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for a test: the video rows of files the test made, found by path,
 * opened by id, and deleted by id.
 */
public class MediaFilesProvider extends ContentProvider {
    public static final List<String> videos = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
        for (int i = 0; i < videos.size(); i++) {
            String path = videos.get(i);
            // A null entry is a deleted row and is skipped. Only args[0] is compared, whatever the
            // selection text says.
            if (path != null && (args == null || args.length == 0 || args[0].equals(path))) {
                cursor.addRow(new Object[]{i + 1, path});
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Id 1 is entry 0. An id of 0 or one past the end throws IndexOutOfBoundsException.
        String path = videos.get((int) ContentUris.parseId(uri) - 1);
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // The id is read after the first '=', so both "_id=1" and "_id = 1" give 1. The selection
        // must not be null and must end in a number.
        int id = Integer.parseInt(selection.substring(selection.indexOf('=') + 1).trim());
        videos.set(id - 1, null);
        return 1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "video/mp4";
    }
}
