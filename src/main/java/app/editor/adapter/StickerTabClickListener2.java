/*
 * Handles a tap on a StickerAdapter4 cell. It marks the position as selected and, when a listener
 * is set, logs a MobclickAgent event carrying the cell's path. Paths containing "dyn" are treated
 * as frame sequences: numbered PNGs are decoded from that directory, scaled to 70dp, stored on the
 * clip and reported with true. Any other path is reported with false, but only if its clip already
 * holds a non-null first bitmap. The adapter is refreshed after every tap.
 */
package app.editor.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import app.util.FileUtils;
import app.music.model.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import app.util.common.DisplayUtilKt;

public class StickerTabClickListener2 implements View.OnClickListener {
    public final StickerAdapter4 adapter;
    public final int position;

    public StickerTabClickListener2(StickerAdapter4 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Set before the listener check, so the selection moves even when no listener is attached.
        adapter.selectedPosition = position;
        List<Bitmap> frames = new ArrayList<>();
        if (adapter.listener != null) {
            MobclickAgent.onEvent(adapter.context,
                    "edit_click_sticker_tab_para",
                    adapter.paths.get(position));

            // A plain substring test on the path picks the frame-sequence branch.
            if (adapter.paths.get(position).contains("dyn")) {
                List<String> pngList = new ArrayList<>();
                // The file count only bounds the loop; frames are read by name as 1.png, 2.png and
                // so on, not from the list, and i runs from 1 to size-2, so a folder of 5 files
                // yields frames 1 to 3.
                List<File> fileList = FileUtils.listFiles(adapter.paths.get(adapter.selectedPosition));
                for (int i = 1; i < fileList.size() - 1; i++) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Bitmap originalBitmap = BitmapFactory.decodeFile(adapter.paths.get(adapter.selectedPosition)
                                + File.separator + i + ".png");
                        Bitmap frame = DisplayUtilKt.getScaledBitmap(originalBitmap,
                                DisplayUtilKt.dp(70), true);
                        frames.add(frame);
                        // Also appended to the adapter's shared list, so tapping the same cell
                        // again adds the frames a second time.
                        adapter.bitmaps.add(frame);
                    } catch (Exception | OutOfMemoryError e) {
                        ToastUtils.makeText(adapter.context,
                                "Loading stickers, please wait or try again.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // Replaces the clip's bitmaps with this tap's frames, which may be fewer than
                // expected or empty if decodes failed; the listener is still called.
                adapter.clips.get(adapter.selectedPosition).bitmaps = frames;
                adapter.listener.onStickerSelected(adapter.clips.get(adapter.selectedPosition),
                        true);
            } else {
                try {
                    List<Bitmap> bitmaps = adapter.clips.get(adapter.selectedPosition).bitmaps;
                    // Requires a non-null first bitmap already on the clip; an empty list or a
                    // null first entry gets the file-not-found toast instead.
                    if (bitmaps.size() > 0 && bitmaps.get(0) != null) {
                        adapter.listener.onStickerSelected(adapter.clips.get(adapter.selectedPosition),
                                false);
                    } else {
                        ToastUtils.makeText(adapter.context,
                                "Sticker error, file not found",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    ToastUtils.makeText(adapter.context,
                            "Loading stickers, please wait and try again.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Rebinds every cell so the new selectedPosition is drawn.
        adapter.notifyDataSetChanged();
    }
}
