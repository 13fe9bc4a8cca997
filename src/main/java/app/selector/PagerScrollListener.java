package app.selector;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll callbacks for the pager grid are accepted and ignored; the fragment argument is not kept.
 */
public class PagerScrollListener extends RecyclerView.r {

    public PagerScrollListener(ImagePagerFragment imagePagerFragment) {
    }

    @Override
    public void a(RecyclerView recyclerView, int i) {
    }

    @Override
    public void b(RecyclerView recyclerView, int i, int i2) {
    }
}
