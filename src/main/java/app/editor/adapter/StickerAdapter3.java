/*
 * Shows a list of thumbnail images read from the app's assets and hands taps on them to a
 * StickerCallback. Each cell is decoded lazily: the first time a position is bound, the PNG at
 * that index of thumbPaths is decoded, stored in bitmapCache under the position, and appended to
 * stickers and bitmaps. The item count comes from itemNames, not thumbPaths, so whoever fills
 * itemNames decides how many cells appear. Taps go to a StickerClickListener2 made per bind, which
 * reads callback and bitmapCache back from this adapter. A cell shows its selection view only when
 * its position equals selectedPosition.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.model.StickerInfo;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickerAdapter3 extends RecyclerView.Adapter {

    /**
     * Grows by one StickerInfo each time a position is decoded, in bind order, so an index here
     * need not match an adapter position.
     */
    public List<StickerInfo> stickers;
    public Context context;
    /**
     * Asset-relative thumbnail paths indexed by adapter position, 26 entries from A.png at 0 to
     * Z.png at 25; StickerClickListener2 pairs position 2 (C.png) with C.json, so both lists must
     * keep the same letter order.
     */
    public String[] thumbPaths = {
            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "A.png",
            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "B.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "C.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "D.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "E.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "F.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "G.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "H.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "I.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "J.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "K.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "L.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "M.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "N.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "O.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "P.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "Q.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "R.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "S.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "T.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "U.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "V.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "W.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "X.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "Y.png",

            "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "Z.png",



    };

    /**
     * Every decoded thumbnail in bind order, including null when a decode failed.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Position to thumbnail; a failed decode stores null, which the bind check treats as missing,
     * so that position is decoded again and appended again to stickers and bitmaps on its next
     * bind.
     */
    public HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    public StickerCallback callback;
    /**
     * Only its size is used here: it sets the item count, so the list is empty until it is filled.
     */
    public List<String> itemNames = new ArrayList<>();
    public String tag = StickerAdapter3.class.getName();

    /**
     * -1 selects no cell, since positions start at 0.
     */
    public int selectedPosition = -1;

    public StickerAdapter3(Context context) {
        this.stickers = new ArrayList<>();
        this.context = context;
    }

    /**
     * Static accessor through which StickerClickListener2 reads the callback at tap time, so a
     * callback set after binding is still used.
     */
    public static StickerCallback getCallback(StickerAdapter3 adapter) {
        return adapter.callback;
    }

    public static Context getContext(StickerAdapter3 adapter) {
        return adapter.context;
    }

    /**
     * Inflates item_animate and wraps it in AnimationAdapter.AnimationViewHolder, the type
     * onBindViewHolder casts back to.
     */
    @Override
    public AnimationAdapter.AnimationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_animate, parent, false);
        return new AnimationAdapter.AnimationViewHolder(view);
    }

    /**
     * The count comes from itemNames while binding indexes thumbPaths, so with 27 names binding
     * position 26 would throw ArrayIndexOutOfBoundsException.
     */
    @Override
    public int getItemCount() {
        return itemNames.size();
    }

    /**
     * Decodes on first bind, shows the cached bitmap, attaches a fresh click listener for this
     * position and sets the selection view.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AnimationAdapter.AnimationViewHolder holder = (AnimationAdapter.AnimationViewHolder) viewHolder;
        // Only positions without a cached non-null bitmap are decoded, so scrolling back to a
        // loaded cell reuses its bitmap.
        if (bitmapCache.get(position) == null) {
            // read bitmap from assets
            Bitmap bitmap = loadAssetBitmap(context, thumbPaths[position]);
            // set bitmap to sticker info
            StickerInfo stickerInfo = new StickerInfo();
            stickerInfo.bitmaps.add(bitmap);
            stickers.add(stickerInfo);
            bitmaps.add(bitmap);
            bitmapCache.put(position, bitmap);
        }
        // get bitmap from cache
        holder.animationView.setImageBitmap(bitmapCache.get(position));
        // set on click listener
        holder.animationView.setOnClickListener(new StickerClickListener2(this, position));
        // set visibility
        if (selectedPosition == position) {
            // GONE rather than INVISIBLE for unselected cells, so the selection view takes no
            // space there.
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the path under the app's assets and decodes it; returns null when opening fails or
     * BitmapFactory cannot decode the stream, and closes the stream in every case, ignoring a
     * failure to close.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (final IOException e) {
            bitmap = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ;
                }
            }
        }
        return bitmap;
    }

    /** Told of the animation tapped: its unzipped JSON file and its thumbnail. */
    public interface StickerCallback {
        /**
         * StickerClickListener2 always passes checked as true, along with the cached thumbnail,
         * which can be null.
         */
        void onSelected(String path, boolean checked, Bitmap bitmap);
    }
}
