/*
 * Streams one bundled asset into outputPath in 8 KB chunks, creating missing parent folders first
 * and overwriting any existing file. Try-with-resources closes both streams on success or failure.
 * An error while opening or copying is thrown to the caller as IOException.
 */
package app.editor.task;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a bundled asset to a file, making its folder first.
 */
public class AssetCopier {

    public static void copyAsset(Context context, String assetName, String outputPath) throws IOException {
        File output = new File(outputPath);
        output.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        }
    }
}
