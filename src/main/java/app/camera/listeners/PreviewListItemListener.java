/*
 * Implements StickerAdapter.StickerListener by storing a CameraPreviewActivity and an untyped
 * list, and declares no methods of its own.
 */
package app.camera.listeners;

import java.util.ArrayList;

import com.camera.function.main.p009ui.CameraPreviewActivity;

public class PreviewListItemListener implements StickerAdapter.StickerListener {
    public final CameraPreviewActivity activity;
    public final ArrayList list;

    public PreviewListItemListener(CameraPreviewActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }
}
