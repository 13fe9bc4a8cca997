/*
 * Fills a RecyclerView with sticker thumbnails read from the app's assets folder, and picks
 * between a still image and a frame-by-frame animation by looking at each path. The path arrays
 * list asset locations in sets, and whichever array is in currentSet decides both the item count
 * and what each position binds. The first time a position is bound, onBindViewHolder decodes its
 * image or frames and caches the result under that position. It also appends a StickerInfo and the
 * decoded bitmaps to shared lists, and later binds of the same position reuse the cache.
 * onCreateViewHolder supplies StickerViewHolder rows, and each row's selection marker follows
 * selectedPosition.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.editor.model.StickerInfo;
import app.helper.ViewStringHelper;
import app.util.common.DisplayUtilKt;

/**
 * Extends the raw RecyclerView.Adapter type, so onBindViewHolder receives a plain ViewHolder and
 * must cast it to StickerViewHolder itself.
 */
public class StickerAdapter extends RecyclerView.Adapter {
    public StickerListener listener;
    public Context context;
    /**
     * Each entry is an asset path relative to the assets root, joined with File.separator. There
     * are 23 still images in one folder, with prefixes A, B and C, and none contains "dyn", so
     * binding opens each one directly as a single image.
     */
    public String[] stickerSetA = {"sticker"+ File.separator+"A"+File.separator+"A01.png",
                                    "sticker"+File.separator+"A"+File.separator+"A02.png",
                                    "sticker"+File.separator+"A"+File.separator+"A03.png",
                                    "sticker"+File.separator+"A"+File.separator+"A04.png",
                                    "sticker"+File.separator+"A"+File.separator+"A05.png",
                                    "sticker"+File.separator+"A"+File.separator+"A06.png",
                                    "sticker"+File.separator+"A"+File.separator+"A07.png",
                                    "sticker"+File.separator+"A"+File.separator+"A08.png",
                                    "sticker"+File.separator+"A"+File.separator+"A09.png",
                                    "sticker"+File.separator+"A"+File.separator+"A10.png",
                                    "sticker"+File.separator+"A"+File.separator+"B01.png",
                                    "sticker"+File.separator+"A"+File.separator+"B02.png",
                                    "sticker"+File.separator+"A"+File.separator+"B03.png",
                                    "sticker"+File.separator+"A"+File.separator+"B04.png",
                                    "sticker"+File.separator+"A"+File.separator+"B05.png",
                                    "sticker"+File.separator+"A"+File.separator+"C01.png",
                                    "sticker"+File.separator+"A"+File.separator+"C02.png",
                                    "sticker"+File.separator+"A"+File.separator+"C03.png",
                                    "sticker"+File.separator+"A"+File.separator+"C04.png",
                                    "sticker"+File.separator+"A"+File.separator+"C05.png",
                                    "sticker"+File.separator+"A"+File.separator+"C06.png",
                                    "sticker"+File.separator+"A"+File.separator+"C07.png",
                                    "sticker"+File.separator+"A"+File.separator+"C08.png"};
    /**
     * Twenty still images named 1.png to 20.png; this is the set currentSet starts with.
     */
    public String[] stickerSetWave = {"sticker"+File.separator+"wave"+File.separator+"1.png",
                                       "sticker"+File.separator+"wave"+File.separator+"2.png",
                                       "sticker"+File.separator+"wave"+File.separator+"3.png",
                                       "sticker"+File.separator+"wave"+File.separator+"4.png",
                                       "sticker"+File.separator+"wave"+File.separator+"5.png",
                                       "sticker"+File.separator+"wave"+File.separator+"6.png",
                                       "sticker"+File.separator+"wave"+File.separator+"7.png",
                                       "sticker"+File.separator+"wave"+File.separator+"8.png",
                                       "sticker"+File.separator+"wave"+File.separator+"9.png",
                                       "sticker"+File.separator+"wave"+File.separator+"10.png",
                                       "sticker"+File.separator+"wave"+File.separator+"11.png",
                                       "sticker"+File.separator+"wave"+File.separator+"12.png",
                                       "sticker"+File.separator+"wave"+File.separator+"13.png",
                                       "sticker"+File.separator+"wave"+File.separator+"14.png",
                                       "sticker"+File.separator+"wave"+File.separator+"15.png",
                                       "sticker"+File.separator+"wave"+File.separator+"16.png",
                                       "sticker"+File.separator+"wave"+File.separator+"17.png",
                                       "sticker"+File.separator+"wave"+File.separator+"18.png",
                                       "sticker"+File.separator+"wave"+File.separator+"19.png",
                                       "sticker"+File.separator+"wave"+File.separator+"20.png"};
    /**
     * Twenty still images whose file names carry a doubled .png extension; binding opens them
     * exactly as written.
     */
    public String[] emojiSet = {"sticker"+File.separator+"emojis"+File.separator+"1.png.png",
                                 "sticker"+File.separator+"emojis"+File.separator+"2.png.png",
                                 "sticker"+File.separator+"emojis"+File.separator+"3.png.png",
                                 "sticker"+File.separator+"emojis"+File.separator+"4.png.png",
                                 "sticker"+File.separator+"emojis"+File.separator+"5.png.png",
                                 "sticker"+File.separator+"emojis"+File.separator+"6.png.png",
                                 "sticker"+File.separator+"emojis"+File.separator+"7.png.png",
                                 "sticker"+File.separator+"emojis"+File.separator+"8.png.png",
                                 "sticker"+File.separator+"emojis"+File.separator+"9.png.png",
                                 "sticker"+File.separator+"emojis"+File.separator+"10.png.png",
                                 "sticker"+File.separator+"emojis"+File.separator+"11.png.png",
                                 "sticker"+File.separator+"emojis"+File.separator+"12.png.png",
                                 "sticker"+File.separator+"emojis"+File.separator+"13.png.png",
                                 "sticker"+File.separator+"emojis"+File.separator+"14.png.png",
                                 "sticker"+File.separator+"emojis"+File.separator+"15.png.png",
                                 "sticker"+File.separator+"emojis"+File.separator+"16.png.png",
                                 "sticker"+File.separator+"emojis"+File.separator+"17.png.png",
                                 "sticker"+File.separator+"emojis"+File.separator+"18.png.png",
                                 "sticker"+File.separator+"emojis"+File.separator+"19.png.png",
                                 "sticker"+File.separator+"emojis"+File.separator+"20.png.png"};
    /**
     * Fifty still images, 1.png to 50.png; the trailing comma after the last entry adds no
     * element.
     */
    public String[] emojiSet2 = {"sticker"+File.separator+"emojis2"+File.separator+"1.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"2.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"3.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"4.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"5.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"6.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"7.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"8.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"9.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"10.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"11.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"12.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"13.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"14.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"15.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"16.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"17.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"18.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"19.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"20.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"21.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"22.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"23.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"24.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"25.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"26.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"27.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"28.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"29.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"30.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"31.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"32.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"33.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"34.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"35.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"36.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"37.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"38.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"39.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"40.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"41.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"42.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"43.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"44.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"45.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"46.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"47.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"48.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"49.png",
                                  "sticker"+File.separator+"emojis2"+File.separator+"50.png",
    };
    /**
     * Each of these 48 entries is a directory, not a file. The "dynamicsticker" prefix contains
     * "dyn", so binding treats every entry as an animation and reads its frames from inside that
     * directory.
     */
    public String[] dynamicSetDyn1 = {"dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_13",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_15",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_23",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_24",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_31",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_38",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_39",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_69",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_29",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_53",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_59",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_60",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_66",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_79",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_82",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_83",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_50",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_51",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_52",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_54",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_55",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_56",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_57",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniemoji01_58",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"lineanimationtrail_08",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"lineanimationtrail_10",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"lineanimationtrail_11",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"lineanimationtrail_12",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"lineanimationtrail_16",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"lineanimationtrail_17",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"lineanimationtrail_18",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"lineanimationtrail_19",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniloveyou_02",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniloveyou_05",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniloveyou_06",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniloveyou_08",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniloveyou_11",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniloveyou_12",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniloveyou_15",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"aniloveyou_16",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"midnightglow_03",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"midnightglow_04",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"midnightglow_07",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"midnightglow_08",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"midnightglow_09",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"midnightglow_11",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"midnightglow_12",
                                       "dynamicsticker"+File.separator+"dyn1"+File.separator+"midnightglow_14",
    };
    /**
     * Six more animation directories, handled the same way as dynamicSetDyn1 because their paths
     * also contain "dyn".
     */
    public String[] dynamicSetDyn4 = {"dynamicsticker"+File.separator+"dyn4"+File.separator+"boyright01_24",
                                       "dynamicsticker"+File.separator+"dyn4"+File.separator+"down01_24",
                                       "dynamicsticker"+File.separator+"dyn4"+File.separator+"right01_24",
                                       "dynamicsticker"+File.separator+"dyn4"+File.separator+"slantingup01_24",
                                       "dynamicsticker"+File.separator+"dyn4"+File.separator+"topright01_24",
                                       "dynamicsticker"+File.separator+"dyn4"+File.separator+"up01_24",
    };
    /**
     * Filled by the constructor in a fixed order: index 0 wave, 1 emojis, 2 emojis2, 3 the A/B/C
     * set, 4 dyn1, 5 dyn4.
     */
    public List<String[]> allStickerSets = new ArrayList<>();
    /**
     * getItemCount and onBindViewHolder both index this array, so assigning another set changes
     * the count and the paths together. The caches below are keyed by position only, not by path.
     */
    public String[] currentSet = stickerSetWave;
    public String logTag = StickerAdapter.class.getName();
    /**
     * Starts at -1, which matches no adapter position, so no row shows the selection marker until
     * a real position is stored here.
     */
    public int selectedPosition = -1;
    /**
     * Gets every decoded bitmap in the order it was first bound: one per still sticker and one per
     * animation frame. An entry can be null when a still image failed to load.
     */
    public List<Bitmap> loadedBitmaps = new ArrayList<>();
    /**
     * Gets one StickerInfo each time a position is bound with no cache entry, in binding order
     * rather than position order. For example, if position 5 is bound first, its info becomes
     * entry 0.
     */
    public List<StickerInfo> stickerInfos = new ArrayList<>();
    /**
     * Holds one AnimationDrawable per position for animated stickers, created on the first bind
     * and reused afterwards.
     */
    public HashMap<Integer, AnimationDrawable> animationCache = new HashMap<>();
    /**
     * Holds the still-image bitmap per position; a failed load is stored as a null value.
     */
    public HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();

    @Override
    public int getItemCount() {
        // For the initial wave set this is 20; with dynamicSetDyn1 assigned it would be 48.
        return currentSet.length;
    }

    /**
     * Declares no methods.
     */
    public interface StickerListener {

    }

    /**
     * Only keeps the context and registers the sets; nothing is decoded until a position is bound.
     */
    public StickerAdapter(Context context) {
        this.context = context;
        this.allStickerSets.add(stickerSetWave);
        this.allStickerSets.add(emojiSet);
        this.allStickerSets.add(emojiSet2);
        this.allStickerSets.add(stickerSetA);
        this.allStickerSets.add(dynamicSetDyn1);
        this.allStickerSets.add(dynamicSetDyn4);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast is sound because onCreateViewHolder only ever creates StickerViewHolder.
        StickerViewHolder viewHolder = (StickerViewHolder) holder;

        //加载图片
        if (this.currentSet[position].contains("dyn")) {
            // Starts empty, so if listing the directory throws, the loop below runs zero times and
            // the animation gets no frames.
            String[] dynamicStickerPaths = {};
            //检测动态贴纸的帧数目
            try {
                // Only the number of entries listed is used, not their names. Frames are then
                // opened as 1.png, 2.png and so on, so the directory must hold exactly those
                // consecutive files. For example, 24 entries means 1.png to 24.png are read.
                dynamicStickerPaths = context.getResources().getAssets().list(this.currentSet[position]);
            } catch (Exception e) {
            }

            //从map缓存中尝试读取AnimationDrawable
            AnimationDrawable animationDrawable = this.animationCache.get(position);
            //如果未缓存的话进行初始化
            if (animationDrawable == null) {
                // The new drawable goes into the cache before its frames are added, and the same
                // object is then filled in place.
                animationDrawable = new AnimationDrawable();
                //将初始化后的AnimationDrawable添加至Map缓存中
                this.animationCache.put(position, animationDrawable);
                // One StickerInfo collects every frame path and bitmap of this animated sticker.
                StickerInfo stickerInfo = new StickerInfo();
                for (int i = 0; i < dynamicStickerPaths.length; i++) {
                    // Each frame is decoded from the asset, then passed through
                    // DisplayUtilKt.getScaledBitmap with dp(35) and true before it is used.
                    Bitmap b = DisplayUtilKt.getScaledBitmap(DisplayUtilKt.decodeAsset(context,
                            this.currentSet[position] + File.separator + (i + 1) + ".png",
                            new BitmapFactory.Options()), DisplayUtilKt.dp(35), true);
                    // 1000 / 15 is integer division and gives 66 ms per frame, about 15 frames per
                    // second. A 24-frame sticker therefore cycles in 24 × 66 = 1584 ms.
                    animationDrawable.addFrame(new BitmapDrawable(b), 1000 / 15);
                    // Appended in step with the bitmap on the next line, so paths and bitmaps at
                    // the same index describe the same frame.
                    stickerInfo.paths.add(this.currentSet[position] + File.separator + (i + 1) + ".png");
                    stickerInfo.bitmaps.add(b);
                    try {
                        // The same Bitmap object is shared by the drawable frame, the StickerInfo
                        // and this list; no copy is made.
                        this.loadedBitmaps.add(b);
                    } catch (Exception e) {
                    }
                }
                try {
                    // Runs only inside the uncached branch, so each animated position adds one
                    // StickerInfo when first bound and nothing on later binds.
                    this.stickerInfos.add(stickerInfo);
                } catch (Exception e) {
                }
            }
            // On a rebind this is the cached drawable, so the row shows the same animation object
            // as before.
            viewHolder.stickerImage.setImageDrawable(animationDrawable);
            // Calls start only when the cached drawable is not already running.
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
            // With one-shot off, the animation goes back to the first frame after the last and
            // keeps cycling.
            animationDrawable.setOneShot(false);
        } else {
            //从缓存中加载Bitmap
            Bitmap bitmap = this.bitmapCache.get(position);

            //如果缓存Map里面没有的话进行初始化
            if (bitmap == null) {
                // An IOException leaves bitmap null, and decodeStream itself returns null for data
                // it cannot decode. Either way, null continues on to the lines below.
                try {
                    // The array entry is used unchanged as a path relative to the assets root.
                    InputStream inputStream = context.getResources().getAssets().open(this.currentSet[position]);
                bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {

                }
                // A still sticker gets a StickerInfo with exactly one path and one bitmap. If the
                // bitmap is null, the null is cached, so the next bind of this position sees null
                // again and repeats the load, appending another StickerInfo and another
                // loadedBitmaps entry.
                StickerInfo stickerInfo = new StickerInfo();
                stickerInfo.paths.add(this.currentSet[position]);
                stickerInfo.bitmaps.add(bitmap);
                this.stickerInfos.add(stickerInfo);
                // Logs the running size of stickerInfos after each new entry.
                Log.d(this.logTag, "onBindViewHolder: stickerInfos = "+this.stickerInfos.size());
                this.loadedBitmaps.add(bitmap);

                //将初始化后的bitmap添加至Map缓存中
                this.bitmapCache.put(position, bitmap);
            }
            // Reads back the bitmap just cached, or the one stored by an earlier bind; a null
            // value leaves the ImageView with no image.
            viewHolder.stickerImage.setImageBitmap(this.bitmapCache.get(position));
        }
        // A new listener is created on every bind and captures the position passed to this bind.
        viewHolder.stickerImage.setOnClickListener(new StickerTabClickListener(this, position));
        // Only the row whose position equals selectedPosition shows the marker. The GONE branch
        // matters because a recycled holder keeps whatever visibility its last bind set.
        if (this.selectedPosition == position) {
            viewHolder.selectImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectImage.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Builds the row view from R.layout.item_sticker through ViewStringHelper.
        View view = ViewStringHelper.inflateInto(parent, R.layout.item_sticker, parent, false);
        // Every holder created here is a StickerViewHolder, which the cast in onBindViewHolder
        // relies on.
        return new StickerViewHolder(view);
    }

    /**
     * Looks up the two ImageViews once per row, so each bind can use them without searching the
     * view tree.
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView stickerImage;
        public ImageView selectImage;
        public StickerViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null if item_sticker lacks the id, and onBindViewHolder would
            // then fail when it calls stickerImage or selectImage.
            stickerImage = (ImageView) itemView.findViewById(R.id.iv_sticker);
            selectImage = (ImageView) itemView.findViewById(R.id.iv_sticker_select);
        }
    }
}
