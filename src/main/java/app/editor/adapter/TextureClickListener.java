/*
 * Handles a tap on a background tile. Position 1, which is the first texture row in
 * BackgroundAdapter, calls applyType(0) on the fragment. Any other position loads the tile's asset
 * as a Bitmap and passes it with its path to applyTexture. Both paths rebind the fragment's
 * background list, and every tap records the position in TextureHolder's shared currentPosition.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import app.audio.editor.BackgroundFragment;
import com.umeng.analytics.MobclickAgent;
import app.helper.ViewStringHelper;

import java.io.InputStream;

public class TextureClickListener implements View.OnClickListener {

    public final TextureHolder holder;
    public final int position;
    /**
     * Holds the asset path that BackgroundAdapter passes in. It is used both as the analytics
     * value and as the file to open.
     */
    public final Object tag;

    public TextureClickListener(TextureHolder holder, int position, Object tag) {
        this.holder = holder;
        this.position = position;
        this.tag = tag;
    }

    public void onClick(View view) {
        ViewStringHelper.logAppendedInt(ViewStringHelper.newBuilderFrom("onClick:3 position = "), position, "123");
        if (this.position == 1) {
            if (this.holder.colorListener != null) {
                // The listener must be a BackgroundFragment, or the cast throws
                // ClassCastException.
                BackgroundFragment fragment = (BackgroundFragment) this.holder.colorListener;
                fragment.applyType(0);
                fragment.backgroundAdapter.notifyDataSetChanged();
            }
        } else if (holder.textureListener != null) {
            MobclickAgent.onEvent(holder.context,
                    "edit_click_sticker_tab_para",
                    (String) tag);
            TextureHolder textureHolder = this.holder;
            BackgroundAdapter.TextureListener listener = textureHolder.textureListener;
            Context context = textureHolder.context;
            String assetPath = (String) this.tag;
            Bitmap bitmap = null;
            // Any exception or OutOfMemoryError while opening or decoding is swallowed. The bitmap
            // then stays null and is still passed on.
            try {
                InputStream istr = context.getResources().getAssets().open(assetPath);
                bitmap = BitmapFactory.decodeStream(istr, null, new BitmapFactory.Options());
                Log.d("123", "getImageFromAssetsFile:image.getByteCount();" + bitmap.getByteCount());
                istr.close();
            } catch (Exception | OutOfMemoryError unused) {
            }
            String texturePath = (String) this.tag;
            // Only a BackgroundFragment works here, as the cast throws for any other
            // TextureListener.
            BackgroundFragment sFragment = (BackgroundFragment) listener;
            sFragment.applyTexture(bitmap, texturePath);
            sFragment.backgroundAdapter.notifyDataSetChanged();
        }
        // Written on every tap, even when the needed listener is null.
        TextureHolder.currentPosition = this.position;
    }
}
