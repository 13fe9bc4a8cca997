/*
 * Shows 17 fixed text colors as rounded swatches in a RecyclerView and highlights the selected
 * one. Each bind attaches a ColorItemClickListener, which sets selectedPosition, refreshes the
 * list and calls the ColorSelectListener with the position and color.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.helper.ViewStringHelper;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.view.XCRoundRectImageView;

    public class TextColorAdapter extends RecyclerView.Adapter {
        public Context context;
        /**
         * Hex RGB values without "#", which is added before parsing; the item count is this
         * array's length, and each position indexes it.
         */
        public String[] colors = {"ff5c5c", "ffbd4a", "fff952", "99e265", "35b729", "44d9e6", "2eb2ff", "5271ff", "b760e6", "ff63b1", "000000", "666666", "a8a8a8", "d9d9d9", "73bd1e", "0087ba", "f47b5f"};
        /**
         * Overwritten on every bind, so it holds the color of the most recently bound row rather
         * than the selected one.
         */
        public int selectedColor;
        /**
         * -1 leaves every swatch unhighlighted until a tap.
         */
        public int selectedPosition = -1;
        public ColorSelectListener listener;

        public TextColorAdapter(Context context, ColorSelectListener listener) {
            this.context = context.getApplicationContext();
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ColorViewHolder holder = (ColorViewHolder) viewHolder;
            // "ff5c5c" becomes "#ff5c5c", which parses to the opaque color 0xFFFF5C5C.
            selectedColor = Color.parseColor("#" + colors[position]);
            Bitmap myBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            myBitmap.eraseColor(selectedColor);
            holder.colorView.setColor(selectedColor);
            holder.colorView.setRadius(8f);
            // Each bind creates a new listener that captures this position.
            holder.colorView.setOnClickListener(new ColorItemClickListener(this, position));

            // Rows are recycled, so unselected rows must clear the highlight with resource 0.
            if (selectedPosition == position) {
                holder.frame.setBackgroundResource(R.drawable.shape_fliter_item_bg);
            } else {
                holder.frame.setBackgroundResource(0);
            }
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(ViewStringHelper.inflateInto(parent, R.layout.adapter_color_item, parent, false));
        }

        public interface ColorSelectListener {
            void onColorSelected(int position, String color);
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder {
            public XCRoundRectImageView colorView;
            public FrameLayout frame;

            public ColorViewHolder(View itemView) {
                super(itemView);
                this.frame = (FrameLayout) itemView.findViewById(R.id.frame_item_layout);
                this.colorView = (XCRoundRectImageView) itemView.findViewById(com.karumi.dexter.R.id.icon);
            }
        }
    }
