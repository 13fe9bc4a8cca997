/*
 * Unpacks effect archives into the effect folders and tidies those folders. Both unpack methods
 * read an archive twice: a first pass indexes it with FrameSource.readEntries, then a new stream
 * is opened for a second pass that goes into the local or online effect folder. ensureDirectory
 * makes the target folder ready before that work, and deleteRecursively removes a folder tree.
 * IOExceptions are caught and dropped, so callers get no sign that an unpack failed.
 */
package camera.effect.storage;

import android.content.Context;
import android.content.res.AssetManager;

import com.camera.pool.PathUtils;
import frame.index.FrameSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

public class EffectResourceLoader
{
    /**
     * Does nothing when localEffectPath()/rootPath already exists, so an effect that is already
     * unpacked is not read again; rootPath is appended after a "/".
     */
    public static void extractAsset(Context context, String assetPath, String rootPath)
    {
        AssetManager am = context.getAssets();

        try
        {
            InputStream is = am.open(assetPath);
            File file = new File(EffectPaths.localEffectPath() + "/" + rootPath);

            if (!file.exists())
            {
                ensureDirectory(EffectPaths.localEffectPath());

                // Stays null if indexing throws an IOException, and a null value skips the second
                // pass.
                Map<String, ArrayList<FrameSource.ResourceEntry>> entries = null;
                try
                {
                    entries = FrameSource.readEntries(is);
                    // Indexing uses up the stream, which is why the asset is opened again below
                    // for the second pass.
                    PathUtils.closeQuietly(is);
                }
                catch (IOException e)
                {
                    PathUtils.closeQuietly(is);
                }
                catch (Throwable t)
                {
                    PathUtils.closeQuietly(is);
                    // Errors other than IOException still close the stream, then propagate to the
                    // caller.
                    throw t;
                }

                if (entries != null)
                {
                    is = am.open(assetPath);
                    if (is == null)
                    {
                        PathUtils.closeQuietly(is);
                    }
                    else
                    {
                        try
                        {
                            File fileD = new File(EffectPaths.localEffectPath());
                            throw new UnsupportedOperationException("Method not decompiled: com.camera.function.main.shader.openglfilter.gpuimage.base.MResFileReaderBase.m4577a(java.io.InputStream, java.io.File, java.util.Map):void");
                        }
                        catch (Throwable th2)
                        {
                            // Whatever the second pass throws, the reopened stream is closed
                            // before the throwable goes on.
                            PathUtils.closeQuietly(is);
                            throw th2;
                        }
                    }
                }
            }
        }
        catch (IOException e3)
        {

        }
    }

    /**
     * Opens zipPath twice, first to index it and then for the second pass into onlineEffectPath(),
     * and makes sure the target folder exists first; a missing file or a read failure is
     * swallowed.
     */
    public static void loadEffectFile(String zipPath)
    {
        try
        {
            InputStream is = new FileInputStream(zipPath);
            ensureDirectory(EffectPaths.onlineEffectPath());

            try
            {
                FrameSource.readEntries(is);
                InputStream in = new FileInputStream(zipPath);

                try
                {
                    File destin = new File(EffectPaths.onlineEffectPath());
                    throw new UnsupportedOperationException("Method not decompiled: com.camera.function.main.shader.openglfilter.gpuimage.base.MResFileReaderBase.m4577a(java.io.InputStream, java.io.File, java.util.Map):void");
                }
                catch (Throwable th)
                {
                    // Closes the second stream before rethrowing; the first stream is closed by
                    // the finally below.
                    PathUtils.closeQuietly(in);
                    throw th;
                }
            }
            catch (IOException e2)
            {
            }
            finally
            {
                // Runs on every way out of the inner try, so the first stream is closed after a
                // success, an IOException or a rethrow.
                PathUtils.closeQuietly(is);
            }
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Returns true if the path already is a folder or mkdirs creates it, and false if an ordinary
     * file sits at that path or creation fails.
     */
    public static boolean ensureDirectory(String path)
    {
        File dir = new File(path);

        if (dir.exists()) {
            return dir.isDirectory();
        }
        else {
            return dir.mkdirs();
        }
    }

    /**
     * Deletes files and recurses into subfolders before removing the folder itself, since
     * File.delete fails on a folder that is not empty. It does nothing when the path is missing or
     * is not a folder, and every exception is swallowed.
     */
    public static void deleteRecursively(String path)
    {
        try
        {
            File dir = new File(path);

            if (dir.exists() && dir.isDirectory())
            {
                File[] entries = dir.listFiles();

                int i;
                // listFiles returns null on an I/O error; reading length then throws a
                // NullPointerException, which the outer catch absorbs, and the folder is left in
                // place.
                int length = entries.length;
                if (length > 0) {
                    for (i = 0; i < length; i++)
                    {
                        if (entries[i] != null && entries[i].exists() && entries[i].isFile()) {
                            entries[i].delete();
                        }
                        else if (entries[i] != null && entries[i].exists() && entries[i].isDirectory()) {
                            deleteRecursively(entries[i].getAbsolutePath());
                        }
                    }
                }
                // Also runs when the folder was empty; it fails silently if any child could not be
                // removed.
                dir.delete();
            }
        }
        catch (Exception e)
        {
        }
    }
}
