package app.selector;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll callbacks for the video grid are accepted and ignored; the fragment argument is not kept.
 */
public class SelectorScrollListener extends RecyclerView.r {

    public SelectorScrollListener(ImageSelectorFragment imageSelectorFragment) {
    }

    @Override
    public void a(RecyclerView recyclerView, int i) {
    }

    @Override
    public void b(RecyclerView recyclerView, int i, int i2) {
    }
}
