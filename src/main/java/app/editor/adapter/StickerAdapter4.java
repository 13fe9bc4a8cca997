/*
 * Shows a grid of stickers where each entry in paths is either a folder of numbered PNG frames or
 * a single image file; a path containing "dyn" is treated as a folder. On first bind of a
 * position, its frames or image are decoded and cached by position, and a StickerInfo is appended
 * to clips. Decoded bitmaps are also appended to a shared list. Later binds reuse the cached
 * drawable or bitmap, attach a click callback carrying the position, and show the selection mark
 * only on selectedPosition.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.util.FileUtils;
import app.editor.model.StickerInfo;
import app.music.model.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import app.util.common.DisplayUtilKt;

public class StickerAdapter4 extends RecyclerView.Adapter {

    /**
     * Used to show the toast when a frame fails to decode for lack of memory.
     */
    public Context context;


    // bitmaps decoded for the stickers
    public List<Bitmap> bitmaps = new ArrayList<>();
    public Callback listener;

    public StickerAdapter4(Context context) {
        this.context = context;
    }

    public static final String[] stickerUrls = {
            app.core.ContentServer.url("http://203.0.113.10/video_editor/dynamic_sticker/dyn2.zip"),
            app.core.ContentServer.url("http://203.0.113.10/video_editor/dynamic_sticker/dyn3.zip"),
            app.core.ContentServer.url("http://203.0.113.10/video_editor/dynamic_sticker/static3.zip"),
            app.core.ContentServer.url("http://203.0.113.10/video_editor/dynamic_sticker/static4.zip")
    };
    /**
     * One row per entry; its order fixes the position keys used by both caches.
     */
    public List<String> paths = new ArrayList<>();

    /**
     * Keyed by adapter position, not path, so cached entries match only while paths keeps its
     * order.
     */
    public HashMap<Integer, AnimationDrawable> drawableCache = new HashMap<>();
    private HashMap<Integer, Bitmap> staticCache = new HashMap<>();
    public String tag = StickerAdapter4.class.getName();

    /**
     * -1 matches no position, so no row shows the selection mark.
     */
    public int selectedPosition = -1;
    /**
     * Appended on a position's first bind, so its order follows bind order (which scrolling
     * decides), not position order.
     */
    public List<StickerInfo> clips = new ArrayList<>();


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerAdapter.StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {

        final StickerAdapter.StickerViewHolder holder = (StickerAdapter.StickerViewHolder) viewHolder;

        Log.d(tag, "onBindViewHolder: i = " + i);

        // The test is a plain substring match anywhere in the path.
        if (paths.get(i).contains("dyn")) {

            AnimationDrawable animationDrawable;
            StickerInfo stickerInfo;
            List<File> fs = new ArrayList<>();

            fs = FileUtils.listFiles(paths.get(i));

            if ((animationDrawable = drawableCache.get(i)) == null) {
                animationDrawable = new AnimationDrawable();
                drawableCache.put(i, animationDrawable);
                stickerInfo = new StickerInfo();

                // Frames are named by number and the loop stops two short of the file count: with
                // 5 files it loads 1.png, 2.png and 3.png.
                for (int j = 1; j < fs.size() - 1; j++) {
                    try {
                        // Each frame is decoded from disk, then passed with the result of dp(35)
                        // to getScaledBitmap before it is added.
                        Bitmap b = DisplayUtilKt.getScaledBitmap(BitmapFactory.decodeFile(paths.get(i) + File.separator + j + ".png"), DisplayUtilKt.dp(35), true);
                        // Each frame shows for 66 ms, about 15 frames per second.
                        animationDrawable.addFrame(new BitmapDrawable(b), 66);
                        stickerInfo.paths.add(paths.get(i) + File.separator + j + ".png");
                        stickerInfo.bitmaps.add(b);

                        bitmaps.add(b);
                    } catch (OutOfMemoryError error) {
                        ToastUtils.makeText(context, "Error!", Toast.LENGTH_SHORT).show();
                    }
                }
                // Added even if some frames failed, so a sticker may have fewer frames than its
                // folder.
                clips.add(stickerInfo);
            }

            holder.stickerImage.setImageDrawable(animationDrawable);
            // The cached drawable is shared by every rebind of this row, so starting it again
            // while running is avoided; setOneShot(false) keeps it looping.
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
            animationDrawable.setOneShot(false);
        } else {
            // Static stickers are decoded once per position and cached by index, so rebinding a
            // recycled row reuses the bitmap and adds no further entries to clips and bitmaps.
            Bitmap sticker;
            if (staticCache.containsKey(i)) {
                sticker = staticCache.get(i);
            } else {
                sticker = BitmapFactory.decodeFile(paths.get(i));
                staticCache.put(i, sticker);
                StickerInfo s = new StickerInfo();
                s.paths.add(paths.get(i));
                s.bitmaps.add(sticker);
                clips.add(s);

                bitmaps.add(sticker);
            }
            holder.stickerImage.setImageBitmap(sticker);
        }

        // A fresh listener is set on each bind so a recycled view reports its new position.
        holder.stickerImage.setOnClickListener(new StickerSelectCallback(this, i));

        // Both branches set visibility because recycled holders keep the previous row's state.
        if (selectedPosition == i) {
            holder.selectImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }


    public interface Callback {
        void onStickerSelected(StickerInfo sticker, boolean animated);
    }

}
