/*
 * Removes the sticker picked last from the editor when the host sits in VideoEditActivity. It then
 * tells the host's listener that no clip is selected.
 */
package app.audio.editor;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

/**
 * The sticker panel's cancel: the sticker picked last in the panel comes off the preview, and the
 * panel closes on the sticker timeline.
 */
public final class StickerCancelClickListener implements View.OnClickListener {
    public final HostFragment owner;

    public StickerCancelClickListener(HostFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Outside the editor the removal is skipped, but the listener is still told.
        if (owner.getActivity() instanceof VideoEditActivity) {
            VideoEditActivity editor = (VideoEditActivity) owner.getActivity();
            // When nothing was picked, nothing is removed.
            if (editor.pickedSticker != null) {
                editor.deleteStickerView(editor.pickedSticker);
            }
        }
        if (owner.getListener() != null) {
            owner.getListener().onClipSelectionChanged(false);
        }
    }
}
