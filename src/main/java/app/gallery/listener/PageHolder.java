package app.gallery.listener;

/**
 * What a PageSelectRunnable is posted with: the page item whose listener knows the picked page.
 */
public class PageHolder {
    public Item pageItem;

    /** A page of the viewer, with the listener that picked it. */
    public static class Item {
        public PageListener pageListener;
    }
}
