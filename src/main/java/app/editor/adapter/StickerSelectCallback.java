/*
 * Each cell gets its own instance with a fixed position, and the adapter's lists are read at that
 * index only when the click happens.
 */
package app.editor.adapter;

import android.view.View;

/**
 * A tap on a downloaded sticker: marks its cell and hands the sticker to the adapter's listener,
 * as animated when its path is a folder of frames ("dyn").
 */
public class StickerSelectCallback implements View.OnClickListener {
    public final StickerAdapter4 adapter;
    public final int position;

    public StickerSelectCallback(StickerAdapter4 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedPosition = position;
        // Rebinds every cell so that the old selection loses its mark.
        adapter.notifyDataSetChanged();
        if (adapter.listener != null) {
            // clips and paths are read at the same index, so the two lists must stay aligned; with
            // no listener set, the selection still moves.
            adapter.listener.onStickerSelected(adapter.clips.get(position), adapter.paths.get(position).contains("dyn"));
        }
    }
}
