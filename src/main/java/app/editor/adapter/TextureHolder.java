/*
 * Holds one texture tile with its image and selection overlay. The two listeners are refreshed by
 * BackgroundAdapter on each bind and are read by TextureClickListener. The static fields are
 * shared by every holder.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class TextureHolder extends BaseViewHolder {
    public Context context;
    public ImageView textureView;
    public ImageView selectView;
    public BackgroundAdapter.TextureListener textureListener;
    public BackgroundAdapter.ColorListener colorListener;
    public static List<Bitmap> bitmaps = new ArrayList();
    /**
     * Shared by all holders. It is -1 until the first tile tap and then holds the last tapped
     * adapter position.
     */
    public static int currentPosition = -1;

    public TextureHolder(Context context, View view) {
        super(view);
        this.context = context;
        textureView = (ImageView) view.findViewById(R.id.iv_bg_texture);
        selectView = (ImageView) view.findViewById(R.id.iv_bg_texture_select);
        Log.d("23", "BgBlurAndBitmapRvHolder: ");
    }
}
