/*
 * Holds a fixed list of font file paths and builds the on-device directories for font files and
 * font config data. Both directories sit in a VideoEditor folder under the app's external files
 * directory.
 */
package app.editor.task;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class FontPaths {
    /**
     * Being final only fixes the array reference; any caller can still reassign its elements.
     */
    public static final String[] fontPaths = {
            "fonts/PlayfairDisplay-Regular.otf",
            "fonts/PlayfairDisplaySC-Regular.otf",
            "fonts/Thin_Line_Font.otf",
            "fonts/Azedo-Light.otf",
            "fonts/Merak-Free.otf",
            "fonts/SHOWG.TTF",
            "fonts/DancingScript-Regular.ttf",
            "font/oami-regular.otf",
            "fonts/LithosPro-Regular.otf",
            "fonts/legendary ultra light.ttf",
            "fonts/Futrista.otf",
            "fonts/PlayfairDisplaySC-Regular.otf",
            "fonts/Archistico Simple.ttf",
            "fonts/Azedo-Light.otf",
            "fonts/Aileron-SemiBold.otf",
            "fonts/Aleo-Bold.otf",
            "fonts/Bauru.ttf",
            "fonts/brux-regular-webfont.ttf",
            "fonts/ClearSans-Regular.ttf",
            "fonts/Comfortaa-Bold.ttf",
            "fonts/Cormorant-SemiBold.otf",
            "fonts/Crimson-Semibold.otf",
            "fonts/Cutepunk_Regular.otf",
            "fonts/HKGrotesk-SemiBold.otf",
            "fonts/LibreBaskerville-Regular.otf",
            "fonts/Luthier-Bold.ttf",
            "fonts/Nickainley-Normal.otf",
            "fonts/Pacifico.ttf",
            "fonts/Playlist Caps.otf",
            "fonts/Sophia.ttf",
            "fonts/Streetwear.otf",
            "fonts/Yellowtail-Regular.otf",};

    /**
     * getExternalFilesDir(null) returns null when shared storage is unavailable, and then this
     * line throws NullPointerException. The directory is not created here; the result has the form
     * <external files dir>/VideoEditor/fonts.
     */
    public static String getFontDirectory(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath()
                + File.separator + "VideoEditor" + File.separator + "fonts";
    }

    /**
     * Joins the font directory and the name with the platform separator. A null name yields a path
     * ending in "null".
     */
    public static String getTypefaceLocalFile(Context context, String name) {
        Log.d("wer", "getTypefaceLocalFile: path = " + getFontDirectory(context) + File.separator + name);
        return getFontDirectory(context) + File.separator + name;
    }

    /**
     * Same layout as getFontDirectory, with the same null risk, but ending in fontsConfig instead
     * of fonts.
     */
    public static String getFontsConfigDirectory(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath()
                + File.separator + "VideoEditor" + File.separator + "fontsConfig";
    }
}
