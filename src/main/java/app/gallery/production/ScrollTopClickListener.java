/*
 * Scrolls the activity's image grid back to the top on a tap, using the same 500 ms timestamp
 * debounce as other click handlers on that activity.
 */
package app.gallery.production;

import android.view.View;

import com.image.singleselector.ImageProductionActivity;

public class ScrollTopClickListener implements View.OnClickListener {
    public final ImageProductionActivity activity;

    public ScrollTopClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - activity.timestamp <= 500) return;
        if (activity.imageAdapter != null && activity.imageAdapter.items != null) {
            // With more than 10 items, the grid first jumps to position 10, so the smooth scroll
            // only animates the last ten positions. For example, from item 500 it jumps to 10 and
            // then glides to 0.
            if (activity.imageAdapter.items.size() > 10) {
                //如果超过10才需要处理
                if (activity.imageGrid != null) {
                    activity.imageGrid.scrollToPosition(10);//设置快速滚到指定的位置。
                    activity.imageGrid.smoothScrollToPosition(0);//设置起始位置
                }
            } else {
                if (activity.imageGrid != null) {
                    activity.imageGrid.smoothScrollToPosition(0);
                }
            }
        }
        // The timestamp is recorded on every accepted tap, even when the adapter or grid is null
        // and nothing scrolls.
        activity.timestamp = System.currentTimeMillis();
    }
}
