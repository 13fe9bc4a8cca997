/*
 * Each method is a one-line pass-through to the utilcode FileUtils method of matching purpose.
 * That class is written with its full name because this class has the same simple name. Return
 * values, null handling and failures are whatever that library gives, and nothing here checks or
 * caches paths itself.
 */
package app.util;

import java.io.File;
import java.util.List;

/**
 * The file steps of the music, convert and compress screens, by path: name parts, size text,
 * listing, copy, rename and delete. utilcode's FileUtils does the work.
 */
public class FileUtils {

    /** Deletes the file, or the folder with all it holds; true also when nothing was there. */
    public static boolean deleteFile(String path) {
        return com.blankj.utilcode.util.FileUtils.delete(path);
    }

    /**
     * The same as the path form, for a File already at hand.
     */
    public static boolean deleteFile(File file) {
        return com.blankj.utilcode.util.FileUtils.delete(file);
    }

    /** Copies the file, replacing the target and creating its folder when needed. */
    public static boolean copyFile(String srcPath, String destPath) {
        return com.blankj.utilcode.util.FileUtils.copy(srcPath, destPath);
    }

    /** Renames the file inside its own folder. */
    public static boolean renameFile(String path, String newName) {
        // newName is a bare name, not a path: ("/a/b/song.mp3", "tune.mp3") leaves /a/b/tune.mp3.
        return com.blankj.utilcode.util.FileUtils.rename(path, newName);
    }

    public static boolean exists(String path) {
        return com.blankj.utilcode.util.FileUtils.isFileExists(path);
    }

    /** The file for the path, or null for a blank path. */
    public static File getFileByPath(String path) {
        return com.blankj.utilcode.util.FileUtils.getFileByPath(path);
    }

    /** The files and folders directly inside the folder; empty when it is missing. */
    public static List<File> listFiles(String dirPath) {
        return com.blankj.utilcode.util.FileUtils.listFilesInDir(dirPath);
    }

    /** "/a/b/song.mp3" gives "song.mp3". */
    public static String getFileName(String path) {
        return com.blankj.utilcode.util.FileUtils.getFileName(path);
    }

    /** "/a/b/song.mp3" gives "song". */
    public static String getNameWithoutExtension(String path) {
        return com.blankj.utilcode.util.FileUtils.getFileNameNoExtension(path);
    }

    /** "/a/b/song.mp3" gives "mp3", without the dot. */
    public static String getExtension(String path) {
        return com.blankj.utilcode.util.FileUtils.getFileExtension(path);
    }

    /** "/a/b/song.mp3" gives "/a/b/". */
    public static String getParentPath(String path) {
        // The trailing separator is kept, so a file name can be appended straight to the result.
        return com.blankj.utilcode.util.FileUtils.getDirName(path);
    }

    /** The size as text with its unit, such as "3.456MB". */
    public static String getFileSizeText(String path) {
        return com.blankj.utilcode.util.FileUtils.getSize(path);
    }

    /** Asks the system to scan the file into the media store. */
    public static void refreshFile(File file) {
        // It only sends the request; the media store may pick the file up after this returns.
        com.blankj.utilcode.util.FileUtils.notifySystemToScan(file);
    }
}
