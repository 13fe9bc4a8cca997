/*
 * A static, mutable list of path strings that starts empty.
 */
package app.gallery.model2;

import java.util.ArrayList;

public class MediaSelection {
    public static ArrayList<String> paths = new ArrayList<>();
}
