/*
 * Shows a list of text strings, one TextView per row. The row whose index equals selectedIndex
 * gets a blue border. Each row gets a TabClickListener carrying its position.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class StickerTextAdapter extends RecyclerView.Adapter {

    public List<String> texts = new ArrayList<>();
    /**
     * -1 means no row is highlighted.
     */
    public int selectedIndex = -1;
    public Context context;

    public TextSelectListener listener;

    public StickerTextAdapter(Context context, List<String> texts) {
        // Keeps the caller's list reference, so changes the caller makes appear after the next
        // notify.
        this.texts = texts;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextHolder tHolder = (TextHolder) holder;
        tHolder.textView.setOnClickListener(new TabClickListener(this, position));
        if (selectedIndex == position) {
            tHolder.textView.setText(texts.get(position));
            tHolder.textView.setBackgroundResource(R.drawable.iv_blue_border);
        } else {
            tHolder.textView.setText(texts.get(position));
            // Clearing the background is needed because a recycled holder may still show the
            // border from an earlier selected row.
            tHolder.textView.setBackgroundResource(0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(LayoutInflater.from(context).inflate(
                R.layout.item_rendered_stickertext_layout,
                parent, false));
    }

    /**
     * Has no methods. The listener field is declared but not assigned in this class.
     */
    public interface TextSelectListener {

    }

    public static class TextHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public TextHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_rendered_stickertext);
        }
    }
}
