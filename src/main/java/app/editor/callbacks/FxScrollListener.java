/*
 * Scroll listener for the effects strip that asks the fx container, found by its view id, to
 * update its selection after horizontal scrolls.
 */
package app.editor.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.xvideostudio.vitavideoeditor.FxContainer;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public final class FxScrollListener extends RecyclerView.OnScrollListener {
    public final FxContainer container;

    public FxScrollListener(FxContainer container) {
        this.container = container;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // Purely vertical scrolls, with dx of 0, leave the selection unchanged.
            if (dx != 0) {
                ((FxContainer)this.container._$_findCachedViewById(R.id.fxContainer)).updateSelection();
            }
    }
}
