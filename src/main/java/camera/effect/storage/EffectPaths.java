/*
 * Builds the folder paths where effects and stickers are stored, each under a "Scamera" folder.
 * The static fields are fixed once, at class load, under the app's internal files directory. The
 * three methods instead work the path out on every call: they prefer the app-specific external
 * files directory while external storage is mounted, and fall back to the internal one otherwise
 * or on any error. Everything here reads CameraApplication.instance, so it must be set before the
 * class is first touched.
 */
package camera.effect.storage;

import android.os.Environment;

import com.camera.function.main.p009ui.CameraApplication;

import java.io.File;

public class EffectPaths
{
    /**
     * Always the internal location; localEffectPath() may instead point at external storage, so
     * the two can differ.
     */
    public static final String localEffectDir;
    public static final String onlineEffectDir;
    public static final String stickerDir;

    /**
     * Runs on first use of the class; if CameraApplication.instance is still null here, class
     * initialisation fails and later uses of the class fail too.
     */
    static
    {
        localEffectDir = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "LocalEffect";
        onlineEffectDir = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "OnlineEffect";
        stickerDir = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "Sticker";
    }

    /**
     * Gives <external files dir>/Scamera/LocalEffect when the storage state is MEDIA_MOUNTED,
     * otherwise <internal files dir>/Scamera/LocalEffect; because it is worked out per call, it
     * follows mount changes.
     */
    public static String localEffectPath() {
        String absPath = "";
        try {
            // For example, a state of "mounted" picks the external folder, while "removed" or
            // "shared" picks the internal one.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                absPath = CameraApplication.instance.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Scamera" + File.separator + "LocalEffect";
            } else {
                absPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "LocalEffect";
            }
        } catch (Exception e) {
            // Any Exception in the branch above, such as a NullPointerException when
            // getExternalFilesDir returns null, falls back to the internal folder.
            absPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "LocalEffect";
        } catch (ExceptionInInitializerError e) {
            // ExceptionInInitializerError is an Error, not an Exception, so it needs its own catch
            // to reach the same fallback.
            absPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "LocalEffect";
        }
       return absPath;
    }

    /**
     * Same choice as localEffectPath, with OnlineEffect as the last folder.
     */
    public static String onlineEffectPath()
    {
        String absPath = "";
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                absPath = CameraApplication.instance.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Scamera" + File.separator + "OnlineEffect";
            } else {
                absPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "OnlineEffect";
            }
        } catch (Exception e) {
            absPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "OnlineEffect";
        } catch (ExceptionInInitializerError e) {
            absPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "OnlineEffect";
        }
        return absPath;
    }

    /**
     * Same choice as localEffectPath, with Sticker as the last folder.
     */
    public static String stickerPath()
    {
        String absPath = "";
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                absPath = CameraApplication.instance.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Scamera" + File.separator + "Sticker";
            } else {
                absPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "Sticker";
            }
        } catch (Exception e) {
            absPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "Sticker";
        } catch (ExceptionInInitializerError e) {
            absPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "Scamera" + File.separator + "Sticker";
        }
        return absPath;
    }
}
