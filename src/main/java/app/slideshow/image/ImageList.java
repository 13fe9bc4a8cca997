/*
 * Wraps the paths that Slideshow reaches with its wrapped indices; get throws for an index outside
 * 0 to size() - 1.
 */
package app.slideshow.image;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos a slideshow shows, by path, in order.
 */
public class ImageList {
    private final List<String> paths;

    public ImageList(List<String> paths) {
        // Because of the copy, later changes to the caller's list do not reach the slideshow.
        this.paths = new ArrayList<>(paths);
    }

    public int size() {
        return paths.size();
    }

    public String get(int index) {
        return paths.get(index);
    }
}
