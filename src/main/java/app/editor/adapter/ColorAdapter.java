/*
 * Shows a row of colour swatches built from hex strings, with an add button in front. Position 0
 * is the button and position p shows colors[p - 1], so with colors ["#ff0000", "#00ff00"] there
 * are three cells and position 2 shows green. The cell at selectedPosition gets the highlight
 * background, with -1 highlighting none, and every icon gets a ColorClickListener for its
 * position.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.helper.ViewStringHelper;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.view.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.Arrays;

public class ColorAdapter extends RecyclerView.Adapter {
    /**
     * Left holding the colour of the most recently bound cell, or white after binding the add
     * button.
     */
    public int selectedColor;
    public ArrayList<String> colors;
    public ColorSelectListener listener;
    public int selectedPosition = -1;

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout frameLayout;
        public XCRoundRectImageView iconView;
        public XCRoundRectImageView backgroundView;

        public ColorViewHolder(View view) {
            super(view);
            this.frameLayout = (FrameLayout) view.findViewById(R.id.frame_item_layout);
            this.iconView = (XCRoundRectImageView) view.findViewById(com.karumi.dexter.R.id.icon);
            this.backgroundView = (XCRoundRectImageView) view.findViewById(R.id.background);
        }
    }

    public interface ColorSelectListener {
        void applyColor(int color);
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public ColorAdapter(ArrayList<String> colorList) {
        this.colors = colorList;
    }

    /** The background panel's colour row: the preset colours of R.array.background_colors. */
    public ColorAdapter(Context context) {
        // Copies the resource string array into a fresh list.
        this(new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.background_colors))));
        this.context = context;
    }

    /** Set by the background panel's constructor; ColorClickListener2 logs its clicks with it. */
    public Context context;

    @Override
    public int getItemCount() {
        // The first item is the "add color" button.
        return this.colors.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
        // Icon and background layers share one corner radius so they line up.
        float radius = 8.0f;
        colorViewHolder.iconView.setRadius(8.0f);
        colorViewHolder.backgroundView.setRadius(radius);
        if (this.selectedPosition == position) {
            colorViewHolder.frameLayout.setBackgroundResource(R.drawable.shape_fliter_item_bg);
        } else {
            colorViewHolder.frameLayout.setBackgroundResource(0);
        }
        // Reset to white on every bind; a colour cell's background layer is painted with this
        // white before the cell's own colour is parsed.
        this.selectedColor = Color.parseColor("#ffffff");
        if (position == 0) {
            // The add button hides the background layer, which colour cells make visible again
            // when recycled.
            colorViewHolder.iconView.setImageResource(R.drawable.color_btn_add);
            colorViewHolder.backgroundView.setVisibility(View.GONE);
        } else {
            ArrayList<String> colorList = this.colors;
            if (colorList != null) {
                colorViewHolder.backgroundView.setVisibility(View.VISIBLE);
                colorViewHolder.backgroundView.setColor(this.selectedColor);
                // Color.parseColor throws IllegalArgumentException on a string it cannot read,
                // which ends this bind.
                this.selectedColor = Color.parseColor(this.colors.get(position - 1));
                colorViewHolder.iconView.setColor(this.selectedColor);
            }
        }
        colorViewHolder.iconView.setOnClickListener(new ColorClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ColorViewHolder(ViewStringHelper.inflateInto(viewGroup, R.layout.adapter_color_item, viewGroup, false));
    }
}
