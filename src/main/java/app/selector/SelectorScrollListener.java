/*
 * Scroll listener for the selector grid whose callbacks are empty, so scrolling triggers nothing
 * here; the fragment argument is not kept.
 */
package app.selector;

import androidx.recyclerview.widget.RecyclerView;

public class SelectorScrollListener extends RecyclerView.OnScrollListener {

    public SelectorScrollListener(ImageSelectorFragment imageSelectorFragment) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int i, int i2) {
    }
}
