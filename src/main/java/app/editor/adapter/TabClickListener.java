/*
 * A tab click in StickerTextAdapter stores the clicked position as selectedIndex and calls
 * notifyDataSetChanged, which rebinds every row so the selection redraws.
 */
package app.editor.adapter;

import android.view.View;

import app.audio.editor.TextFragmentItemListener;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public class TabClickListener implements View.OnClickListener {
    public final StickerTextAdapter owner;
    public final int position;

    public TabClickListener(StickerTextAdapter stickerTextAdapter, int position) {
        this.owner = stickerTextAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        StickerTextAdapter stickerTextAdapter = this.owner;
        stickerTextAdapter.selectedIndex = this.position;
        stickerTextAdapter.notifyDataSetChanged();
        StickerTextAdapter.TextSelectListener textSelectListener = this.owner.listener;
        // The cast assumes a TextFragmentItemListener; any other listener type throws
        // ClassCastException here.
        if (textSelectListener != null) {
            // The result is not used.
            boolean isEditActivity = ((TextFragmentItemListener) textSelectListener).fragment.context instanceof VideoEditActivity;
        }
    }
}
