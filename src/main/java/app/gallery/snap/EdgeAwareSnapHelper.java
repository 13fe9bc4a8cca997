package app.gallery.snap;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.PagerSnapHelper;

public class EdgeAwareSnapHelper extends PagerSnapHelper {
    /**
     * Set by PreviewController whenever scrolling stops at offset 0 or at the last page.
     */
    public boolean atEdge = false;

    // No snapping while the list rests at its first or last page
    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View view) {
        // Returns a zero pair while atEdge is set, and otherwise defers to the superclass.
        return this.atEdge ? new int[]{0, 0} : super.calculateDistanceToFinalSnap(layoutManager, view);
    }
}
