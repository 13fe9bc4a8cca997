/*
 * Drives the visibility of the scroll-to-top layout from the grid's scroll state. When scrolling
 * comes to rest, it also rebuilds the adapter's selectedPositions by matching each selected item's
 * path against the paths of the displayed items. Both callbacks work on the activity's
 * gridLayoutManager, imageAdapter and smoothToTopLayout.
 */
package app.gallery.production;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.image.singleselector.ImageProductionActivity;

import java.util.ArrayList;

import app.gallery.model.MediaItem;

public class GalleryScrollListener extends RecyclerView.OnScrollListener {
    public final ImageProductionActivity activity;

    public GalleryScrollListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
        // Both positions are read once, before the state check, so every branch compares the same
        // values.
        final int first = activity.gridLayoutManager.findFirstVisibleItemPosition();
        final int last = activity.gridLayoutManager.findLastVisibleItemPosition();

        switch (i) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
            case RecyclerView.SCROLL_STATE_SETTLING:
                // While dragging or settling, the layout is hidden only when the first visible
                // item is position 0.
                if (first == 0) {
                    activity.smoothToTopLayout.setVisibility(View.GONE);
                    return;
                }
                activity.smoothToTopLayout.setVisibility(View.VISIBLE);
                return;
            // Only the idle state continues to the code below; any other state returns.
            case RecyclerView.SCROLL_STATE_IDLE:
                break;

            default:
                return;
        }

        if (first == 0) {
            try {
                activity.smoothToTopLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                // If hiding throws, the method returns before positions are rebuilt.
                return;
            }
        } else if (last > 10) {
            activity.smoothToTopLayout.setVisibility(View.VISIBLE);
            activity.smoothToTopLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.smoothToTopLayout.setVisibility(View.GONE);
                }
            }, 3500L);
        }

        // Map the selected items onto their positions in the displayed list
        ArrayList<Integer> pendingPositions = new ArrayList();
        ArrayList<String> allPaths = new ArrayList();
        ArrayList<MediaItem> displayItems = activity.imageAdapter.items;

        // When the adapter list is null or empty, the previous selectedPositions are kept
        // unchanged.
        if (displayItems != null && displayItems.size() > 0) {
            for(MediaItem item : displayItems)
                allPaths.add(item.path);


            int pathCount = allPaths.size();
            ArrayList<MediaItem> selectedItems = activity.imageAdapter.selectedItems;
            if (selectedItems != null && selectedItems.size() > 0) {
                int selectedCount = selectedItems.size();

                // Each selected path adds every index where it appears, in selection order.
                // Example: selected [b, a] over paths [a, b, c] gives [1, 0]; a path listed twice
                // adds two indexes.
                for(int j = 0; j < selectedCount; ++j) {
                    String path = selectedItems.get(j).path;

                    for(int k = 0; k < pathCount; ++k) {
                        if (allPaths.get(k).equals(path)) {
                            pendingPositions.add(k);
                        }
                    }
                }
            }

            // With no selection, this assigns an empty list rather than null.
            activity.imageAdapter.selectedPositions = pendingPositions;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int i2, int i3) {
        // Any vertical movement (dy not zero) shows the layout; horizontal movement is ignored.
        if (Math.abs(i3) > 0) {
            activity.smoothToTopLayout.setVisibility(View.VISIBLE);
        }
    }
}
