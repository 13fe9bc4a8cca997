/*
 * Maps each position straight to one colour string and marks at most one cell, the one equal to
 * selectedIndex; the starting value of -1 marks none. A new tap listener is made for each bind,
 * and the mark changes only when cells are rebound.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.view.XCRoundRectImageView;

/** The text colour swatches of the text colour panel; a tap colours the panel's text sticker. */
public class TextColorAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /** Colours without the '#'. */
    public String[] colors = {"ffffff", "000000", "ff5c5c", "ffbd4a", "fff952", "99e265", "35b729", "44d9e6", "2eb2ff", "5271ff", "b760e6", "ff63b1", "666666", "a8a8a8"};
    public int selectedIndex = -1;
    public TextColorListener listener;

    public TextColorAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_color_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        XCRoundRectImageView swatch = holder.itemView.findViewById(com.karumi.dexter.R.id.icon);
        // parseColor needs the '#' that the entries leave out; position 2 gives "#ff5c5c".
        swatch.setColor(Color.parseColor("#" + colors[position]));
        // The background below is set on every bind, with 0 clearing it, so a recycled cell never
        // keeps an old mark.
        swatch.setOnClickListener(new TextColorSwatchClickListener(this, position));
        ((FrameLayout) holder.itemView.findViewById(R.id.frame_item_layout)).setBackgroundResource(selectedIndex == position ? R.drawable.shape_fliter_item_bg : 0);
    }

    @Override
    public int getItemCount() {
        // There is no reset item here, so 14 colours give exactly 14 rows.
        return colors.length;
    }

    /** Whoever shows the swatches (TextColorFunctionLayout). */
    public interface TextColorListener {
    }
}
