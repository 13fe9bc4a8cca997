/*
 * Runs a font picker list. The first six rows preview bundled asset fonts as sample text, and
 * every later row shows a thumbnail image taken from fontNames. The row count is fontNames.size()
 * plus six, and row p (p ≥ 6) maps to fontNames index p − 6. selectedIndex holds the highlighted
 * row and is read in onBindViewHolder; FontItemClickListener and setCurrentTextSticker change it
 * and ask for a rebind. Results of font loading reach the listener through messageHandler on the
 * main thread.
 */
package app.editor.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.common.dialog.TextSticker;
import app.music.model.toast.ToastUtils;
import app.editor.task.FontPaths;
import app.helper.ViewStringHelper;

import com.bumptech.glide.Glide;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class FontListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public FontSelectListener listener;
    public Context context;

    public List<String> fontNames;
    public List<String> serverFontNames;
    public List<String> extraFonts;

    /**
     * Only indices 0 to 5 are shown as rows. setCurrentTextSticker searches the whole array, and
     * FontItemClickListener passes fontPaths[position] to onFontSelected.
     */
    public String[] fontPaths = new String[]{
            "fonts/Roboto-Regular.ttf",
            "fonts/PlayfairDisplay-Regular.otf",
            "fonts/PlayfairDisplaySC-Regular.otf",
            "fonts/Roboto-Medium.ttf",
            "fonts/Bangers-Regular.ttf",
            "fonts/Merak-Free.otf",
            "fonts/SHOWG.TTF",
            "fonts/Azedo-Light.otf",
            "fonts/DancingScript-Regular.ttf",
            "font/oami-regular.otf",
            "fonts/LithosPro-Regular.otf",
            "fonts/legendary ultra light.ttf",
            "fonts/Futrista.otf",
            "fonts/PlayfairDisplaySC-Regular.otf",
            "fonts/Archistico Simple.ttf",
            "fonts/Azedo-Light.otf",
            "fonts/Thin_Line_Font.otf"
    };

    /**
     * -1 means no row is highlighted. A value equal to a bound position gives that row the
     * selected background.
     */
    public int selectedIndex = -1;
    public AssetManager assets;
    public int mode;

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper, so it may show toasts and call the listener directly. what 0 shows
     * a network-failure toast. what 1 passes arg1 and obj, cast to String, to onFontLoaded when a
     * listener is set. Other codes are ignored.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.makeText(FontListAdapter.this.context, "Network failure, please try again", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    if (FontListAdapter.this.listener != null) {
                        ViewStringHelper.logAppendedInt(ViewStringHelper.newBuilderFrom("handleMessage: message.arg1 = "), msg.arg1, "FontListAdapter");
                        FontListAdapter.this.listener.onFontLoaded(msg.arg1, (String)msg.obj);
                    }
                    break;
            }
        }
    };

    public FontListAdapter(Context ctx, FontSelectListener lst, List<String> main, List<String> extras, List<String> serverFonts, int mode) {
        this.context = ctx;
        this.listener = lst;
        this.mode = mode;
        this.fontNames = main;
        this.extraFonts = extras;
        this.serverFontNames = serverFonts;
        this.assets = ctx.getAssets();
        Log.d("FontListAdapter", "FontListAdapter: " + this.fontNames.size());
    }

    @Override
    public int getItemCount() {
        Log.d("FontListAdapter", "getItemCount: " + fontNames.size());
        // The six extra rows are the bundled font previews, so 3 names give 9 rows.
        return fontNames.size() + 6;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontViewHolder fh;
        // A new Typeface is created from the asset each time one of rows 0 to 5 is bound.
        if (position < 6) {
            Typeface tf = Typeface.createFromAsset(assets, fontPaths[position]);
            FontViewHolder fh2 = (FontViewHolder) holder;
            fh2.label.setText("ABCDEFGHIJ");
            fh2.label.setTypeface(tf);
            fh2.thumbnail.setVisibility(View.GONE);
            fh2.label.setVisibility(View.VISIBLE);
        } else {
            try {
                // Row 7 loads fontNames.get(1). Any exception from the image load is swallowed,
                // and the row still switches to thumbnail mode.
                Glide.with(context).load(fontNames.get(position - 6)).into(((FontViewHolder)holder).thumbnail);
            } catch (Exception e) {
            }
            fh = (FontViewHolder) holder;
            fh.thumbnail.setVisibility(View.VISIBLE);
            fh.label.setVisibility(View.GONE);
        }
        fh = (FontViewHolder) holder;
        // Each bind puts a new listener holding this bind's position on the visible view, so a
        // recycled holder does not report its old row.
        if (position < 6) {
            fh.label.setOnClickListener(new FontItemClickListener(this, position));
        } else {
            fh.thumbnail.setOnClickListener(new FontItemClickListener2(this, position, fh));
        }
        // Both branches also reset visibility, because a recycled holder may last have shown the
        // other kind of row. Background 0 clears the highlight.
        if (selectedIndex == position) {
            if (position < 6) {
                fh.label.setBackgroundResource(R.drawable.shape_fliter_item_bg);
                fh.thumbnail.setVisibility(View.GONE);
                fh.label.setVisibility(View.VISIBLE);
            } else {
                fh.thumbnail.setBackgroundResource(R.drawable.shape_fliter_item_bg);
                fh.thumbnail.setVisibility(View.VISIBLE);
                fh.label.setVisibility(View.GONE);
            }
        } else {
            if (position < 6) {
                fh.label.setBackgroundResource(0);
                fh.thumbnail.setVisibility(View.GONE);
                fh.label.setVisibility(View.VISIBLE);
            } else {
                fh.thumbnail.setBackgroundResource(0);
                fh.thumbnail.setVisibility(View.VISIBLE);
                fh.label.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ViewStringHelper.inflateInto(parent, R.layout.view_font_panel, parent, false);
        return new FontViewHolder(itemView);
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView thumbnail;
        public FontViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.font_panel_view);
            thumbnail = (ImageView) itemView.findViewById(R.id.font_server_view);
        }
    }

    public void resetFonts() {
        // Replaces the list rather than clearing it, so the list passed to the constructor is left
        // as it was. No notify call is made here, so the caller must refresh the view.
        fontNames = new ArrayList<>();
    }

    public int getFontCount() {
        return fontNames.size();
    }

    /**
     * Appends all items only if the total stays under 27, otherwise none. With 20 names, adding 6
     * gives 26 and is accepted; adding 7 gives 27 and is rejected. A null list does nothing.
     */
    public void addFonts(List<String> items, boolean clear) {
        if (items != null) {
            int current = fontNames.size();
            if (items.size() + current < 27) {
                fontNames.addAll(items);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Matches the text after the last "/" of the sticker's font path. For
     * "x/fonts/Bangers-Regular.ttf" the name "Bangers-Regular.ttf" matches fontPaths[4], so row 4
     * is selected. The loop does not stop early, so the last matching entry wins. A path with no
     * "/" is used whole.
     */
    public void setCurrentTextSticker(TextSticker sticker) {
        Log.d("FontListAdapter", "setCurrentTextSticker: textSticker.getFontPath() = " + sticker.getFontPath());
        String name = sticker.getFontPath();
        String cut = name.substring(name.lastIndexOf("/") + 1);
        Log.d("FontListAdapter", "setCurrentTextSticker: currentTextStickerFontName = " + cut);
        boolean found = false;
        for (int i = 0; i < fontPaths.length; i++) {
            if (fontPaths[i].contains(cut)) {
                selectedIndex = i;
                found = true;
            }
        }
        // FontPaths.fontPaths is searched only when no built-in path matched, with each index
        // shifted by six past the built-in rows. If nothing matches, selectedIndex keeps its
        // previous value.
        if (!found) {
            for (int j = 0; j < FontPaths.fontPaths.length; j++) {
                if (FontPaths.fontPaths[j].contains(cut)) {
                    selectedIndex = j + 6;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * onFontLoaded is called from messageHandler, and onFontSelected from FontItemClickListener
     * with an asset path.
     */
    public interface FontSelectListener {
        void onFontLoaded(int code, String path);
        void onFontSelected(String path);
    }
}
