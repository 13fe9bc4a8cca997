/*
 * Pages fonts into the text editor's grid. Scrolling records the last visible position, and when
 * scrolling comes to rest with the last loaded item in view, the next ten fonts are requested
 * through the editor's main handler.
 */
package app.audio.editor;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class TrimScrollListener extends RecyclerView.OnScrollListener {

    public final AddTextFragment editor;

    public TrimScrollListener(AddTextFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Objects.requireNonNull(editor.fontAdapter);
            // the last item is visible: load the next page
            if (editor.selectedIndex + 1 == editor.fontAdapter.getItemCount()) {
                editor.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Requests the range from the current font count to ten past it; with 30
                        // fonts loaded it asks for 30 to 40.
                        editor.refreshFontPage(editor.fontAdapter.getFontCount(), editor.fontAdapter.getFontCount() + 10);
                    }
                });
            }
            Objects.requireNonNull(editor.fontAdapter);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Updated on every scroll, so the idle check above uses the last position that was
        // visible.
        this.editor.selectedIndex = editor.gridManager.findLastVisibleItemPosition();
    }
}
