/*
 * Two static helpers: one closes a stream through the utility library's quiet close, and the other
 * checks that a path string is neither null nor empty.
 */
package com.camera.pool;

import com.blankj.utilcode.util.CloseUtils;

import java.io.Closeable;

/**
 * Stream helpers for the camera's resource files.
 */
public class PathUtils {

    /** Closes the stream, if any, and ignores a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        CloseUtils.closeIOQuietly(closeable);
    }

    /** Whether the name or path is set (not null, not empty). */
    public static boolean isUsablePath(String path) {
        return path != null && !path.isEmpty();
    }
}
