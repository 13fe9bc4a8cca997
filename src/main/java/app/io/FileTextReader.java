/*
 * Stateless static wrappers over FileIOUtils: every result, including a failure's null or false,
 * comes straight from the library call.
 */
package app.io;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;

/**
 * Reads or writes a whole text file at once, such as draft.json and the downloaded config files.
 */
public class FileTextReader {

    /** The file's text, or null when it can't be read. */
    public static String read(File file) {
        return FileIOUtils.readFile2String(file);
    }

    public static String read(String path) {
        return FileIOUtils.readFile2String(path);
    }

    /** Replaces the file's content with the text; false when it can't be written. */
    public static boolean write(File file, String text) {
        return FileIOUtils.writeFileFromString(file, text);
    }
}
