/*
 * Drives ImageProductionActivity's scroll-to-top layout from the image grid's scrolling and keeps
 * the adapter's selected positions in step with its items. Any vertical movement shows the layout.
 * While dragging or settling, the layout shows or hides depending on whether the first visible
 * item is position 0. At idle it follows the rules in the comment below. Each idle state also
 * rebuilds selectedPositions by matching every selected item's path against the adapter's item
 * paths.
 */
package app.gallery.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.image.singleselector.ImageProductionActivity;

import app.gallery.model.MediaItem;

import java.util.ArrayList;

/**
 * 监听图片列表的滚动事件
 */
public class ImageProductionScrollListener extends RecyclerView.OnScrollListener {
    public final ImageProductionActivity activity;

    public ImageProductionScrollListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dy is 0 for horizontal-only or no movement. Any nonzero value, up or down, shows the
        // layout.
        if (Math.abs(dy) > 0) {
            activity.smoothToTopLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Both positions come from the activity's GridLayoutManager and are read for every state,
        // but only the idle case uses last.
        int first = activity.gridLayoutManager.findFirstVisibleItemPosition();
        int last = activity.gridLayoutManager.findLastVisibleItemPosition();
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // At idle the layout is hidden at the top. When findLastVisibleItemPosition() is above 10 it is shown and
                // hidden again after 3500 ms. Otherwise its visibility stays as it is.
                if (first == 0) {
                    // If hiding the layout throws, the callback ends early and selectedPositions
                    // is not rebuilt on that pass.
                    try {
                        activity.smoothToTopLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        return;
                    }
                } else if (last > 10) {
                    activity.smoothToTopLayout.setVisibility(View.VISIBLE);
                    // A delayed hide is posted on every idle pass with last > 10, so several can
                    // be pending at once; each one only sets GONE.
                    activity.smoothToTopLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.smoothToTopLayout.setVisibility(View.GONE);
                        }
                    }, 3500);
                }

                // 根据已选中的条目重新计算它们在列表中的位置
                ArrayList<Integer> selectList = new ArrayList<Integer>();
                // Paths are collected in item order, so index k in this list matches adapter
                // position k.
                ArrayList<String> allPathList = new ArrayList<String>();
                ArrayList<MediaItem> items = activity.imageAdapter.items;
                if (items != null && items.size() > 0) {
                    for (MediaItem mi : items) {
                        allPathList.add(mi.path);
                    }
                    int allCount = allPathList.size();
                    ArrayList<MediaItem> selectedItems = activity.imageAdapter.selectedItems;
                    // With no selected items, selectList stays empty, and selectedPositions
                    // becomes an empty list rather than null.
                    if (selectedItems != null && selectedItems.size() > 0) {
                        int selectCount = selectedItems.size();
                        for (int j = 0; j < selectCount; j++) {
                            MediaItem mediaItem = selectedItems.get(j);
                            String path = mediaItem.path;
                            // Every position whose path equals the selected path is added, so a
                            // path at positions 2 and 7 adds both. The order follows selectedItems
                            // first, then position.
                            for (int k = 0; k < allCount; k++) {
                                if (allPathList.get(k).equals(path)) {
                                    selectList.add(k);
                                }
                            }
                        }
                    }
                    // selectedPositions is replaced only when the adapter has items; with null or
                    // empty items the previous value stays.
                    activity.imageAdapter.selectedPositions = selectList;
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                // The dragging and settling cases share the same rule: the layout is hidden only
                // when position 0 is the first visible item.
                if (first == 0) {
                    activity.smoothToTopLayout.setVisibility(View.GONE);
                } else {
                    activity.smoothToTopLayout.setVisibility(View.VISIBLE);
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (first == 0) {
                    activity.smoothToTopLayout.setVisibility(View.GONE);
                } else {
                    activity.smoothToTopLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
