/*
 * Builds the background picker as one flat list made of sections. Section 1 is a single color row,
 * which holds its own nested color list. Section 2 has one square tile per texture asset.
 * itemTypes maps each adapter position to its section type, and typeOffsets maps a type to its
 * first position. Binding uses the two to turn a position into an index within the section. Taps
 * are passed to three listener interfaces that the owning fragment sets before binding.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.helper.ViewStringHelper;
import com.bumptech.glide.Glide;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.util.common.DisplayUtilKt;

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Paths are relative to the app's assets folder. The array order is the tile order, starting
     * at adapter position 1.
     */
    public static final String[] BACKGROUND_ASSETS = {"sticker/bg_textures/background_18.jpg",
            "sticker/bg_textures/background_1.jpg",
            "sticker/bg_textures/background_2.jpg",
            "sticker/bg_textures/background_3.jpg",
            "sticker/bg_textures/background_4.jpg",
            "sticker/bg_textures/background_5.jpg",
            "sticker/bg_textures/background_6.jpg",
            "sticker/bg_textures/background_7.jpg",
            "sticker/bg_textures/background_8.jpg",
            "sticker/bg_textures/background_9.jpg",
            "sticker/bg_textures/background_10.jpg",
            "sticker/bg_textures/background_11.jpg",
            "sticker/bg_textures/background_12.jpg",
            "sticker/bg_textures/background_26.jpg",
            "sticker/bg_textures/background_28.jpg",
            "sticker/bg_textures/background_29.jpg",
            "sticker/bg_textures/background_30.jpg",
            "sticker/bg_textures/background_32.jpg",
            "sticker/bg_textures/background_33.jpg",
            "sticker/bg_textures/background_34.jpg",
            "sticker/bg_textures/background_35.jpg",
            "sticker/bg_textures/background_36.jpg",
            "sticker/bg_textures/background_37.jpg",
            "sticker/bg_textures/background_38.jpg",
            "sticker/bg_textures/background_39.jpg",
            "sticker/bg_textures/background_40.jpg",
            "sticker/bg_textures/background_42.jpg",
            "sticker/bg_textures/background_43.jpg",
            "sticker/bg_textures/background_44.jpg",
            "sticker/bg_textures/background_45.jpg",
            "sticker/bg_textures/background_46.jpg",
            "sticker/bg_textures/background_50.jpg",
            "sticker/bg_textures/background_52.jpg",
            "sticker/bg_textures/background_53.jpg",
            "sticker/bg_textures/background_54.jpg",
            "sticker/bg_textures/background_55.jpg",
            "sticker/bg_textures/background_56.jpg",
            "sticker/bg_textures/background_57.jpg",
            "sticker/bg_textures/background_58.jpg",
            "sticker/bg_textures/background_13.jpg",
            "sticker/bg_textures/background_14.jpg",
            "sticker/bg_textures/background_15.jpg",
            "sticker/bg_textures/background_16.jpg",
            "sticker/bg_textures/background_17.jpg"};
    public TextureListener textureListener;
    /**
     * Maps a section type to the adapter position of its first row. It is filled by addSection.
     */
    public Map<Integer, Integer> typeOffsets;
    public List<String> stickerAssets;
    /**
     * Holds one placeholder entry, so it only sizes the single color section.
     */
    public List<String> labels;
    /**
     * Holds one entry per adapter row, giving that row's section type. Its size is the item count.
     */
    public List<Integer> itemTypes = new ArrayList();
    public Context context;
    public LayoutInflater inflater;
    /**
     * These hold the most recently created holder of each kind. A new texture holder replaces the
     * previous one.
     */
    public ColorHolder colorHolder;
    public TextureHolder textureHolder;
    public TabListener tabListener;
    public ColorListener colorListener;

    public interface TabListener {
        void applyColor(int color);
    }

    public interface ColorListener {
        void applyType(int type);
    }

    public interface TextureListener {
        void applyTexture(Bitmap bitmap, String path);
    }

    public BackgroundAdapter(Context context) {
        this.typeOffsets = new HashMap();
        this.stickerAssets = new ArrayList();
        this.labels = new ArrayList();
        this.context = context;
        this.labels.add("Add Label");
        this.inflater = LayoutInflater.from(context);
        // Copies every asset path before the sections are built, so the texture section gets all
        // 44 rows.
        int i = 0;
        while (true) {
            String[] assetNames = BACKGROUND_ASSETS;
            if (i < assetNames.length) {
                this.stickerAssets.add(assetNames[i]);
                i++;
            } else {
                // The order of these two calls fixes the layout: the color row takes offset 0 and
                // textures start at offset 1, for 45 rows in all.
                addSection(1, this.labels);
                addSection(2, this.stickerAssets);
                return;
            }
        }
    }

    /**
     * Stores the current row count as the section's start, then appends one type entry per item.
     * For example, labels give itemTypes [1] with offset 0, then textures get offset 1. Calling
     * this again with the same type would overwrite that type's offset.
     */
    public final void addSection(int type, List<String> items) {
        this.typeOffsets.put(Integer.valueOf(type), Integer.valueOf(itemTypes.size()));
        for (int i = 0; i < items.size(); i++) {
            itemTypes.add(Integer.valueOf(type));
        }
    }

    /**
     * Only types 1 and 2 are ever added to itemTypes, so only these two cases are reached.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                colorHolder = new ColorHolder(context, inflater.inflate(R.layout.item_bgcolor, parent, false));
                return colorHolder;
            case 2:
                textureHolder = new TextureHolder(context, inflater.inflate(R.layout.item_background_texture, parent, false));
                return textureHolder;
            default:
                return null;
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = this.itemTypes.get(position).intValue();
        int typeOffset = this.typeOffsets.get(Integer.valueOf(type)).intValue();
        // Converts the adapter position to an index in the section. For example, position 3 is
        // type 2 with offset 1, giving index 2, which is background_2.jpg.
        int sectionPosition = position - typeOffset;
        switch (type) {
            case 1:
                ((ColorHolder) holder).listener = tabListener;
                return;
            case 2:
                TextureHolder bHolder = (TextureHolder) holder;
                bHolder.colorListener = this.colorListener;
                bHolder.textureListener = textureListener;
                String path = this.stickerAssets.get(sectionPosition);
                // Each tile is a square with side (screen width − 60dp) / 5. For example, a
                // 1080px-wide screen where 60dp is 180px gives 180px tiles.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ((((float) (bHolder.context.getResources().getDisplayMetrics().widthPixels - DisplayUtilKt.dp(60))) / 5.0f)), (int) ((((float) (bHolder.context.getResources().getDisplayMetrics().widthPixels - DisplayUtilKt.dp(60))) / 5.0f)));
                params.setMargins(DisplayUtilKt.dp(6), DisplayUtilKt.dp(6), DisplayUtilKt.dp(6), DisplayUtilKt.dp(6));
                bHolder.textureView.setLayoutParams(params);
                // The same params object is shared, so the selection overlay matches the tile's
                // size and margins.
                bHolder.selectView.setLayoutParams(params);
                try {
                    Glide.with(bHolder.context).load("file:///android_asset/" + path).into(bHolder.textureView);
                } catch (Exception unused) {
                }
                // The listener is given the adapter position, not the section index, so the first
                // texture arrives as position 1.
                bHolder.textureView.setOnClickListener(new TextureClickListener(bHolder, position, path));
                Log.d("123", ViewStringHelper.logAppendedIntReturn(new StringBuilder().append("bindViewHolder: currentPosition123 = "),
                        TextureHolder.currentPosition, "123", "bindViewHolder: currentPosition = ")
                        .append(TextureHolder.currentPosition).toString());
                Log.d("123", "bindViewHolder: position = " + position);
                return;
            default:
                return;
        }
    }

    public void setTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    public void setColorListener(ColorListener colorListener) {
        this.colorListener = colorListener;
    }

    public void setTextureListener(TextureListener textureListener) {
        this.textureListener = textureListener;
    }

    public int getItemViewType(int position) {
        return this.itemTypes.get(position).intValue();
    }

    public int getItemCount() {
        return this.itemTypes.size();
    }
}
