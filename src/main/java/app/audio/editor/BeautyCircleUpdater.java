/*
 * Clicks the child of the menu's ll_container at AppConfig.selectedBeautyIndex, then shows the
 * iv_beauty_circle marker on that child only. Any exception, such as a null child when the index
 * is past the last item, is swallowed, so the menu stays as far as run() got.
 */
package app.audio.editor;

import android.view.View;
import android.widget.LinearLayout;

import app.editor.task.AppConfig;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import kotlin.jvm.internal.Intrinsics;

public final class BeautyCircleUpdater implements Runnable {
    public final BottomDialogFragment menu;

    public BeautyCircleUpdater(BottomDialogFragment container) {
        this.menu = container;
    }

    @Override
    public final void run() {
        try {
            int i = 0;
            ((LinearLayout) this.menu.findCachedView(R.id.ll_container)).getChildAt(AppConfig.selectedBeautyIndex).performClick();
            LinearLayout ll_container = (LinearLayout) this.menu.findCachedView(R.id.ll_container);
            Intrinsics.checkNotNullExpressionValue(ll_container, "ll_container");
            int childCount = ll_container.getChildCount();
            // Show the circle only on the selected item
            while (i < childCount) {
                View circle = ((LinearLayout) this.menu.findCachedView(R.id.ll_container)).getChildAt(i).findViewById(R.id.iv_beauty_circle);
                Intrinsics.checkNotNullExpressionValue(circle, "childAt.findViewById<View>(R.id.iv_beauty_circle)");
                // 4 is INVISIBLE, which keeps each item's space so the row does not shift; with
                // index 2 of five children, children 0, 1, 3 and 4 are hidden.
                circle.setVisibility(i == AppConfig.selectedBeautyIndex ? 0 : 4);
                i++;
            }
        } catch (Exception ignored) {
        }
    }
}
