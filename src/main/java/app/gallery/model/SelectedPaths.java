/*
 * Keeps one static, mutable list of path strings shared across the whole process.
 */
package app.gallery.model;

import java.util.ArrayList;

public class SelectedPaths {
    public static ArrayList<String> paths = new ArrayList<>();
}
