package app.gallery.listener;

import com.image.singleselector.ShowProductionImageActivity;

/**
 * A page picked in the viewer (1-based) and the viewer that shows it.
 */
public class PageListener {
    public ViewerHolder activityHolder;
    public int page;

    /** The viewer the page is picked in. */
    public static class ViewerHolder {
        public ShowProductionImageActivity activity;
    }
}
