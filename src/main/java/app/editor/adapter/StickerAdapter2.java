/*
 * Shows one "Add Label" button followed by twenty bubble sticker thumbnails in a sectioned
 * RecyclerView. Sections are flattened into itemTypes, one entry per row holding its section id,
 * while sectionOffsets records where each section starts. A row's index inside its section is
 * therefore position minus that offset. Bubble bitmaps are decoded on first bind and kept in
 * singleBitmaps and stickerInfos, which the adapter hands to every sticker holder by reference.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.model.StickerInfo;
import app.helper.ViewStringHelper;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.util.common.DisplayUtilKt;

public class StickerAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each entry is copied into stickerPaths in order, so inner index i refers to bubblePaths[i].
     */
    public static final String[] bubblePaths = new String[] {
            "sticker/bubble/bubble1.png",
            "sticker/bubble/bubble2.png",
            "sticker/bubble/bubble3.png",
            "sticker/bubble/bubble4.png",
            "sticker/bubble/bubble5.png",
            "sticker/bubble/bubble6.png",
            "sticker/bubble/bubble7.png",
            "sticker/bubble/bubble8.png",
            "sticker/bubble/bubble9.png",
            "sticker/bubble/bubble10.png",
            "sticker/bubble/bubble11.png",
            "sticker/bubble/bubble12.png",
            "sticker/bubble/bubble13.png",
            "sticker/bubble/bubble14.png",
            "sticker/bubble/bubble15.png",
            "sticker/bubble/bubble16.png",
            "sticker/bubble/bubble17.png",
            "sticker/bubble/bubble18.png",
            "sticker/bubble/bubble19.png",
            "sticker/bubble/bubble20.png"
    };
    public LabelCallback labelCallback;
    public StickerCallback callback;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Cache keyed by inner index within the sticker section. It is filled in onBindViewHolder and
     * shared by every StickerViewHolder.
     */
    public HashMap<Integer, Bitmap> singleBitmaps = new HashMap<>();
    public List<Integer> itemTypes = new ArrayList<Integer>();
    public Map<Integer, Integer> sectionOffsets = new HashMap<Integer, Integer>();
    public List<String> labels = new ArrayList<>();
    public List<String> stickerPaths = new ArrayList<>();
    public List<StickerInfo> stickerInfos = new ArrayList<>();
    public StickerViewHolder lastStickerHolder;
    public AddLabelViewHolder labelHolder;
    
    public StickerAdapter2(Context ctx) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);

        for (int i = 0; i < bubblePaths.length; i++) {
            stickerPaths.add(bubblePaths[i]);
        }
        // The label section holds a single row, so it takes position 0 and the bubbles take
        // positions 1 to 20.
        labels.add("Add Label");

        // Order matters here. Adding the label section first gives offsets 1→0 and 2→1, and 21
        // rows in total.
        addSection(1, labels);
        addSection(2, stickerPaths);
    }

    @Override
    public int getItemCount() {
        return itemTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemTypes.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int sectionType = itemTypes.get(position);
        // For position 5 the type is 2 and the offset is 1, so innerIndex is 4 and the path is
        // bubble5.png.
        int innerIndex = position - sectionOffsets.get(sectionType);
        switch (sectionType) {
            case 1: {
                AddLabelViewHolder vh = (AddLabelViewHolder) holder;
                vh.callback = labelCallback;
                String labelText = labels.get(innerIndex);
                vh.addLabelLayout.setOnClickListener(new AddStickerClickListener(vh));
                break;
            }
            case 2: {
                StickerViewHolder stickerHolder = (StickerViewHolder) holder;
                stickerHolder.callback = callback;
                Object stickerData = stickerPaths.get(innerIndex);
                Bitmap cachedBmp = stickerHolder.bitmapCache.get(innerIndex);
                ViewStringHelper.logDebugInt("bindViewHolder:  position1 = ", innerIndex, "123");
                // On a cache miss the asset is decoded and scaled with a 50 dp target. It is then
                // wrapped in a new StickerInfo appended to the shared stickerInfos and cached, so
                // each inner index is decoded at most once for this adapter.
                if (cachedBmp == null) {
                    Log.d("123", "bindViewHolder:  position2 = " + innerIndex);
                    Log.d("123", "bindViewHolder:  singleBitmapStickerHashMap.size = " + stickerHolder.bitmapCache.size());
                    Log.d("123", "bindViewHolder:  stickerInfos.size = " + stickerHolder.stickerInfos.size());
                    String assetName = (String) stickerData;
                    Bitmap loadedBmp = StickerViewHolder.loadAssetBitmap(stickerHolder.context, assetName);
                    loadedBmp = DisplayUtilKt.getScaledBitmap(loadedBmp, DisplayUtilKt.dp(50), true);
                    StickerInfo info = new StickerInfo();
                    info.paths.add(assetName);
                    info.bitmaps.add(loadedBmp);
                    stickerHolder.stickerInfos.add(info);
                    stickerHolder.bitmaps.add(loadedBmp);
                    stickerHolder.bitmapCache.put(innerIndex, loadedBmp);
                }
                stickerHolder.stickerView.setImageBitmap(stickerHolder.bitmapCache.get(innerIndex));
                // The listener receives the inner index, not the adapter position.
                stickerHolder.stickerView.setOnClickListener(new StickerBubbleClickListener(stickerHolder, stickerData, innerIndex));
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the section id from getItemViewType. Each created holder is also stored
        // in labelHolder or lastStickerHolder, replacing the one stored before.
        switch (viewType) {
            case 1: {
                View labelView = inflater.inflate(R.layout.item_label_button, parent, false);
                labelHolder = new AddLabelViewHolder(context, labelView);
                return labelHolder;
            }
            case 2: {
                View stickerView = inflater.inflate(R.layout.item_sticker, parent, false);
                lastStickerHolder = new StickerViewHolder(context, singleBitmaps, stickerInfos, stickerView);
                return lastStickerHolder;
            }
            default:
                return null;
        }
    }

    public interface LabelCallback {
    }

    public interface StickerCallback {
    }

    /**
     * Records the section's start as the current row count, then appends id once per item.
     * Sections must be added in display order, and adding an id again overwrites its offset.
     */
    public final void addSection(int id, List items) {
        sectionOffsets.put(id, itemTypes.size());
        for (int i = 0; i < items.size(); i++) {
            itemTypes.add(id);
        }
    }
}
