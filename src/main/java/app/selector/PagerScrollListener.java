/*
 * Scroll listener for the pager grid whose callbacks are empty, so scrolling triggers nothing
 * here; the fragment argument is not kept.
 */
package app.selector;

import androidx.recyclerview.widget.RecyclerView;

public class PagerScrollListener extends RecyclerView.OnScrollListener {

    public PagerScrollListener(ImagePagerFragment imagePagerFragment) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int i, int i2) {
    }
}
