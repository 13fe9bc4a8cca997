/*
 * Supplies the grid of animation thumbnails. The constructor builds four parallel ten-entry asset
 * path tables: in/out thumbnails, transition thumbnails, in/out JSON and transition JSON. The
 * active pair thumbPaths/jsonPaths starts as the in/out tables. Binding a cell decodes its
 * thumbnail from the app's assets once, caches it by position and attaches a StickerClickListener
 * for that position. That listener later reads jsonPaths[position] and bitmapCache.get(position),
 * so the thumbnail and JSON tables must stay index-aligned, and a cell must be bound before its
 * click can add anything.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.model.StickerInfo;
import app.helper.ViewStringHelper;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnimationAdapter extends RecyclerView.Adapter {
    /**
     * One StickerInfo per loaded thumbnail, appended in first-bind order, so index i here is not
     * necessarily position i.
     */
    public List<StickerInfo> beans;
    /**
     * Maps position to decoded thumbnail; display and StickerClickListener both read it, and a
     * missing or null entry marks the position as not yet loaded.
     */
    public HashMap<Integer, Bitmap> bitmapCache;
    /**
     * Same bitmaps as beans, in the same first-bind order.
     */
    public List<Bitmap> bitmaps;
    public String[] inOutJsonPaths;
    /**
     * Holds the two thumbnail tables, in/out first and then transition, as built in the
     * constructor.
     */
    public List<String[]> inOutLists;
    /**
     * Active JSON table, read at the clicked position by StickerClickListener; it needs at least
     * as many entries as thumbPaths.
     */
    public String[] jsonPaths;
    public String[] lottieThumbPaths;
    public String className;
    public Context context;
    public AnimationSelectListener selectListener;
    /**
     * Active thumbnail table; its length is the item count, and the clicked entry also labels the
     * analytics event.
     */
    public String[] thumbPaths;
    public String[] transJsonPaths;
    public String[] transThumbPaths;
    /**
     * Holds the two JSON tables, in/out first and then transition.
     */
    public List<String[]> transLists;

    public static class AnimationViewHolder extends RecyclerView.ViewHolder {
        public ImageView animationView;
        public ImageView selectView;

        public AnimationViewHolder(View view) {
            super(view);
            this.animationView = (ImageView) view.findViewById(R.id.iv_animation);
            this.selectView = (ImageView) view.findViewById(R.id.iv_animation_select);
        }
    }

    /**
     * Declares no methods; StickerClickListener casts the assigned listener to
     * AdapterCallbackWrapper, so any other implementation ends in that listener's exception
     * handler with a toast.
     */
    public interface AnimationSelectListener {
    }

    public AnimationAdapter(Context context) {
        // Each in/out table lists five "in" then five "out" entries, and each transition table
        // lists ten, so one index names one animation across thumbnail and JSON tables. Each path
        // is folder, separator, group, separator, file: index 5 is anim_out_01.png here and
        // anim_out_01.json in inOutJsonPaths.
        String[] inout = new String[10];
        StringBuilder builder = ViewStringHelper.newBuilderFrom("lottie_animation_thumbs");
        String separator = File.separator;
        inout[0] = ViewStringHelper.appendFourStrings(builder, separator, "in_out", separator, "anim_in_01.png");
        inout[1] = ViewStringHelper.concatFive("lottie_animation_thumbs", separator, "in_out", separator, "anim_in_02.png");
        inout[2] = ViewStringHelper.concatFive("lottie_animation_thumbs", separator, "in_out", separator, "anim_in_03.png");
        inout[3] = ViewStringHelper.concatFive("lottie_animation_thumbs", separator, "in_out", separator, "anim_in_04.png");
        inout[4] = ViewStringHelper.concatFive("lottie_animation_thumbs", separator, "in_out", separator, "anim_in_05.png");
        inout[5] = ViewStringHelper.concatFive("lottie_animation_thumbs", separator, "in_out", separator, "anim_out_01.png");
        inout[6] = ViewStringHelper.concatFive("lottie_animation_thumbs", separator, "in_out", separator, "anim_out_02.png");
        inout[7] = ViewStringHelper.concatFive("lottie_animation_thumbs", separator, "in_out", separator, "anim_out_03.png");
        inout[8] = ViewStringHelper.concatFive("lottie_animation_thumbs", separator, "in_out", separator, "anim_out_04.png");
        inout[9] = ViewStringHelper.concatFive("lottie_animation_thumbs", separator, "in_out", separator, "anim_out_05.png");
        this.lottieThumbPaths = inout;
        this.transThumbPaths = new String[]{ViewStringHelper.concatFive("lottie_animation_thumbs", separator, "trans", separator, "anim_trans_01.png"), ViewStringHelper.concatFive("lottie_animation_thumbs", separator, "trans", separator, "anim_trans_02.png"), ViewStringHelper.concatFive("lottie_animation_thumbs", separator, "trans", separator, "anim_trans_03.png"), ViewStringHelper.concatFive("lottie_animation_thumbs", separator, "trans", separator, "anim_trans_04.png"), ViewStringHelper.concatFive("lottie_animation_thumbs", separator, "trans", separator, "anim_trans_05.png"), ViewStringHelper.concatFive("lottie_animation_thumbs", separator, "trans", separator, "anim_trans_06.png"), ViewStringHelper.concatFive("lottie_animation_thumbs", separator, "trans", separator, "anim_trans_07.png"), ViewStringHelper.concatFive("lottie_animation_thumbs", separator, "trans", separator, "anim_trans_08.png"), ViewStringHelper.concatFive("lottie_animation_thumbs", separator, "trans", separator, "anim_trans_09.png"), ViewStringHelper.concatFive("lottie_animation_thumbs", separator, "trans", separator, "anim_trans_10.png")};
        this.inOutJsonPaths = new String[]{ViewStringHelper.concatFive("lottie_animation_json", separator, "in_out", separator, "anim_in_01.json"), ViewStringHelper.concatFive("lottie_animation_json", separator, "in_out", separator, "anim_in_02.json"), ViewStringHelper.concatFive("lottie_animation_json", separator, "in_out", separator, "anim_in_03.json"), ViewStringHelper.concatFive("lottie_animation_json", separator, "in_out", separator, "anim_in_04.json"), ViewStringHelper.concatFive("lottie_animation_json", separator, "in_out", separator, "anim_in_05.json"), ViewStringHelper.concatFive("lottie_animation_json", separator, "in_out", separator, "anim_out_01.json"), ViewStringHelper.concatFive("lottie_animation_json", separator, "in_out", separator, "anim_out_02.json"), ViewStringHelper.concatFive("lottie_animation_json", separator, "in_out", separator, "anim_out_03.json"), ViewStringHelper.concatFive("lottie_animation_json", separator, "in_out", separator, "anim_out_04.json"), ViewStringHelper.concatFive("lottie_animation_json", separator, "in_out", separator, "anim_out_05.json")};
        this.transJsonPaths = new String[]{ViewStringHelper.concatFive("lottie_animation_json", separator, "trans", separator, "anim_trans_01.json"), ViewStringHelper.concatFive("lottie_animation_json", separator, "trans", separator, "anim_trans_02.json"), ViewStringHelper.concatFive("lottie_animation_json", separator, "trans", separator, "anim_trans_03.json"), ViewStringHelper.concatFive("lottie_animation_json", separator, "trans", separator, "anim_trans_04.json"), ViewStringHelper.concatFive("lottie_animation_json", separator, "trans", separator, "anim_trans_05.json"), ViewStringHelper.concatFive("lottie_animation_json", separator, "trans", separator, "anim_trans_06.json"), ViewStringHelper.concatFive("lottie_animation_json", separator, "trans", separator, "anim_trans_07.json"), ViewStringHelper.concatFive("lottie_animation_json", separator, "trans", separator, "anim_trans_08.json"), ViewStringHelper.concatFive("lottie_animation_json", separator, "trans", separator, "anim_trans_09.json"), ViewStringHelper.concatFive("lottie_animation_json", separator, "trans", separator, "anim_trans_10.json")};
        this.bitmapCache = new HashMap<>();
        this.inOutLists = new ArrayList();
        this.transLists = new ArrayList();
        // The default view shows the in/out animations: ten cells, with thumbnails and JSON taken
        // from the same group.
        this.thumbPaths = this.lottieThumbPaths;
        this.jsonPaths = this.inOutJsonPaths;
        this.className = AnimationAdapter.class.getName();
        this.bitmaps = new ArrayList();
        this.beans = new ArrayList();
        this.context = context;
        // Only the tables are grouped here; thumbPaths and jsonPaths keep pointing at the in/out
        // arrays.
        List<String[]> list = this.inOutLists;
        String[] strArr = this.lottieThumbPaths;
        list.add(strArr);
        String[] strArr2 = this.transThumbPaths;
        list.add(strArr2);
        List<String[]> list2 = this.transLists;
        String[] strArr3 = this.inOutJsonPaths;
        list2.add(strArr3);
        String[] strArr4 = this.transJsonPaths;
        list2.add(strArr4);
    }

    /**
     * Decodes one asset image. Returns null when the asset cannot be opened or BitmapFactory
     * cannot decode it, and ignores a failure to close the stream.
     */
    public static Bitmap loadAsset(Context context, String path) {
        Bitmap bitmap = null;
        try {
            InputStream stream = context.getResources().getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(stream);
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        } catch (IOException ignored) {
        }
        return bitmap;
    }

    @Override
    public int getItemCount() {
        // Ten with the default tables.
        return this.thumbPaths.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry means the position is unloaded: the first bind decodes it, records a
        // StickerInfo and the bitmap, and caches it, while later binds reuse the cache. If the
        // decode returned null the cache still holds null, so the next bind loads and appends
        // again.
        if (this.bitmapCache.get(position) == null) {
            Bitmap bitmap = loadAsset(this.context, this.thumbPaths[position]);
            StickerInfo animationBean = new StickerInfo();
            animationBean.bitmaps.add(bitmap);
            this.beans.add(animationBean);
            this.bitmaps.add(bitmap);
            this.bitmapCache.put(position, bitmap);
        }
        ((AnimationViewHolder) holder).animationView.setImageBitmap(this.bitmapCache.get(position));
        ((AnimationViewHolder) holder).animationView.setOnClickListener(new StickerClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every view type uses the item_animate layout.
        return new AnimationViewHolder(ViewStringHelper.inflateInto(viewGroup, R.layout.item_animate, viewGroup, false));
    }
}
