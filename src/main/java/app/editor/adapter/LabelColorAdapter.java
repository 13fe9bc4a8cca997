/*
 * Puts one extra swatch in front of the palette, so adapter positions run one ahead of the colour
 * array, and each bind chooses a reset listener or a colour listener by position. Unlike the text
 * palette, this adapter marks no item as selected.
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

/** The label (text background) colours; item 0 takes the background off, item k uses colors[k - 1]. */
public class LabelColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /** Colours without the '#'. */
    public String[] colors = {"ffffff", "000000", "ff5c5c", "ffbd4a", "fff952", "99e265", "35b729", "44d9e6", "2eb2ff", "5271ff", "b760e6", "ff63b1"};
    public LabelColorListener listener;

    public LabelColorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The anonymous holder adds nothing, so the swatch is looked up again with findViewById on
        // every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_color_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        XCRoundRectImageView swatch = holder.itemView.findViewById(com.karumi.dexter.R.id.icon);
        if (position == 0) {
            swatch.setColor(Color.TRANSPARENT);
            swatch.setOnClickListener(new TextColorResetClickListener(this, position));
        } else {
            // Color.parseColor needs the leading '#', which is added here because the array leaves
            // it out; position 3 parses "#" + colors[2].
            swatch.setColor(Color.parseColor("#" + colors[position - 1]));
            swatch.setOnClickListener(new TextColorItemClickListener(this, position));
        }
    }

    @Override
    public int getItemCount() {
        // One more than the palette, for the reset item: 12 colours give 13 rows.
        return colors.length + 1;
    }

    /** Whoever shows the swatches (TextColorFunctionLayout). */
    public interface LabelColorListener {
    }
}
