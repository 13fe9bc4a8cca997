/*
 * init must run before any other member, because the file names and the reads use the static
 * context and keySuffix that it sets; later calls do nothing. readHeader and clear both work on
 * the header file in the app's private files directory.
 */
package common.report.analytics;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;

import app.core.IoUtil;
import app.core.PackageUtil;

/**
 * Names the analytics files of the app, which end in keySuffix (the package name): the header
 * file holds envelopes saved for later, the cached file, one per app version, a package whose
 * upload failed.
 */
public class UmengConfig {

    public static UmengConfig instance;
    public static Context context;
    public static String keySuffix;

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized void init(Context c) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so a static field does not
            // hold a short-lived context.
            context = c.getApplicationContext();
            keySuffix = context.getPackageName();
            instance = new UmengConfig();
        }
    }

    public String nextCacheFileName() {
        return "mobclick_agent_header_" + keySuffix;
    }

    public String getCacheFileName() {
        // The version name is appended directly after the package name with no separator, so each
        // version gets its own file.
        return "mobclick_agent_cached_" + keySuffix + PackageUtil.getVersionName(context);
    }

    /** The saved envelope, or null when there is none or it can't be read. */
    public byte[] readHeader() {
        File file = new File(context.getFilesDir(), nextCacheFileName());
        if (!file.exists()) {
            // A missing file returns null without opening anything.
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return IoUtil.readAll(in);
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed whether or not the read succeeded; a failure while closing is
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /** Deletes the saved envelope. */
    public void clear() {
        // Deleting a file that is not there raises no error.
        context.deleteFile(nextCacheFileName());
    }
}
