/*
 * Handles a tap on a sticker tab of StickerAdapter. It marks the tab as selected, then forwards
 * that tab's StickerInfo to the pager listener of the adapter's StickerGroupForwarder. Folders
 * whose path contains "dynamicsticker" are first expanded into frames, which replace the info's
 * bitmaps and are passed on with the flag true. Other tabs are forwarded unchanged with false.
 * Failures show a "please wait" toast, except when forwarding a dynamic sticker fails.
 */
package app.editor.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import app.audio.editor.StickerGroupForwarder;
import com.umeng.analytics.MobclickAgent;
import app.music.model.toast.ToastUtils;
import app.editor.model.StickerInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import app.util.common.DisplayUtilKt;

public class StickerTabClickListener implements View.OnClickListener {
    public final StickerAdapter host;
    public final int tabIndex;

    public StickerTabClickListener(StickerAdapter adapter, int index) {
        this.host = adapter;
        this.tabIndex = index;
    }

    @Override
    public void onClick(View view) {
        // Set before the listener check, so the selection changes even when no listener is
        // attached.
        host.selectedPosition = tabIndex;
        ArrayList<Bitmap> stickerBitmaps = new ArrayList<>();
        StickerAdapter adapterHost = host;
        if (adapterHost.listener != null) {
            MobclickAgent.onEvent(adapterHost.context, "edit_click_sticker_tab_para", adapterHost.currentSet[tabIndex]);
            if (host.currentSet[tabIndex].contains("dynamicsticker")) {
                // If listing the folder fails, the array stays empty. No frames are then decoded,
                // and the info's bitmaps become an empty list.
                String[] assetFiles = new String[0];
                try {
                    assetFiles = host.context.getResources().getAssets().list(host.currentSet[tabIndex]);
                } catch (Exception ignored) {
                }

                // Frames are named 1.png, 2.png, ... inside the tab's asset folder
                for (int k = 0; k < assetFiles.length; k++) {
                    try {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // Frame k is the file (k+1).png, so a folder with 3 entries loads 1.png,
                        // 2.png and 3.png. The number of files sets the number of frames.
                        Bitmap fullBitmap = DisplayUtilKt.decodeAsset(host.context, host.currentSet[tabIndex] + File.separator + (k + 1) + ".png", opts);
                        Bitmap gifFrame = DisplayUtilKt.getScaledBitmap(fullBitmap, DisplayUtilKt.dp(75), true);
                        stickerBitmaps.add(gifFrame);
                        // Each frame is also kept in the adapter's loadedBitmaps.
                        host.loadedBitmaps.add(gifFrame);
                    } catch (Exception e) {
                        ToastUtils.makeText(host.context, "Loading stickers, please wait and try again.", Toast.LENGTH_SHORT).show();
                        // One failed frame ends the whole click: no info is updated and no
                        // listener is called.
                        return;
                    }
                }
                try {
                    StickerAdapter s = host;
                    StickerInfo info = s.stickerInfos.get(s.selectedPosition);
                    info.bitmaps = stickerBitmaps;
                    StickerAdapter.StickerListener listener = host.listener;
                    StickerInfo clickedInfo = host.stickerInfos.get(host.selectedPosition);
                    // The listener must be a StickerGroupForwarder whose pager has a listener; if it
                    // is not, the cast or the call throws and the exception is swallowed.
                    StickerGroupForwarder fragment = (StickerGroupForwarder) listener;
                    fragment.pager.listener.onStickerSelected(clickedInfo, true);
                } catch (Exception ignored) {
                }
            } else {
                try {
                    StickerAdapter s = host;
                    List<Bitmap> thumbnails = s.stickerInfos.get(s.selectedPosition).bitmaps;
                    StickerAdapter.StickerListener listener = host.listener;
                    StickerInfo clickedInfo = host.stickerInfos.get(host.selectedPosition);
                    StickerGroupForwarder fragment = (StickerGroupForwarder) listener;
                    // Static tabs pass on the bitmaps already stored in their StickerInfo. Any
                    // failure here, including a listener of another type, shows the toast.
                    fragment.pager.listener.onStickerSelected(clickedInfo, false);
                } catch (Exception e2) {
                    ToastUtils.makeText(host.context, "Loading stickers, please wait and try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
