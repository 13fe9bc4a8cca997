/*
 * Holds the image view of one bubble sticker row, plus references to the adapter's shared bitmap
 * cache and StickerInfo list, which onBindViewHolder and the click listener read and fill.
 * loadAssetBitmap decodes an asset image and is used both for thumbnails and for the full-size
 * bubble.
 */
package app.editor.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.editor.model.StickerInfo;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickerViewHolder extends BaseViewHolder {

    public StickerAdapter2.StickerCallback callback;
    public Context context;
    public ImageView stickerView;
    public HashMap<Integer, Bitmap> bitmapCache;
    /**
     * This list belongs to the holder alone. Bitmaps added while it is bound to one row stay when
     * it is recycled.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    public List<StickerInfo> stickerInfos;

    public StickerViewHolder(Context context, HashMap<Integer, Bitmap> cache,
                             List<StickerInfo> infos, View itemView) {
        super(itemView);
        this.context = context;
        this.bitmapCache = cache;
        this.stickerInfos = infos;
        stickerView = (ImageView) itemView.findViewById(R.id.iv_sticker);
        ImageView selectorView = (ImageView) itemView.findViewById(R.id.iv_sticker_select);
    }
    /**
     * Returns null if the asset cannot be opened or decoding fails. The decoded bitmap is still
     * returned when closing the stream throws. Decoding uses default options, so the image is
     * loaded at full size.
     */
    public static Bitmap loadAssetBitmap(Context ctx, String assetPath) {
        AssetManager am = ctx.getResources().getAssets();
        InputStream istr;
        Bitmap bmp = null;
        try {
            istr = am.open(assetPath);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            bmp = BitmapFactory.decodeStream(istr, null, opts);
            try {
                // If decodeStream returns null, the bitmap details are not logged.
                if (bmp != null) {
                    Log.d("123", "getImageFromAssetsFile: image isMutable= " + bmp.isMutable());
                    Log.d("123", "getImageFromAssetsFile: bitmap.width = " + bmp.getWidth());
                    Log.d("123", "getImageFromAssetsFile: bitmap.height = " + bmp.getHeight());
                }
                istr.close();
                return bmp;
            } catch (IOException ignored) {
                // ignore close error
            }
        } catch (IOException ignored) {
            // asset not found or stream error
        }
        return bmp;
    }
}
