/*
 * Holds the single color row of the background list. Its view contains its own horizontal
 * RecyclerView backed by a ColorAdapter. The holder bridges that adapter's color picks to the
 * TabListener that BackgroundAdapter assigns on each bind.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.editor.BackgroundFragment;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class ColorHolder extends BaseViewHolder {
    public LinearLayoutManager layoutManager;
    public RecyclerView colorRecycler;
    public ColorAdapter colorAdapter;

    public BackgroundAdapter.TabListener listener;

    public ColorHolder(Context context, View v) {
        super(v);
        colorRecycler = (RecyclerView) v.findViewById(R.id.list_color);
        colorAdapter = new ColorAdapter(context);

        ColorAdapter colorAdapter2 = this.colorAdapter;
        // The listener field is read at tap time, so it may be set after construction. It must be
        // a BackgroundFragment, or the cast throws ClassCastException.
        ColorAdapter.ColorSelectListener mColorSelectedListener = new ColorAdapter.ColorSelectListener() {
            @Override
            public void applyColor(int color) {
                if (listener != null) {
                    ((BackgroundFragment) listener).applyColor(color);
                }
            }
        };
        colorAdapter2.listener = mColorSelectedListener;
        this.colorRecycler.setAdapter(this.colorAdapter);
        this.layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // The orientation set here replaces the vertical one from the constructor, so the colors
        // scroll horizontally.
        this.layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.colorRecycler.setLayoutManager(this.layoutManager);
    }
}
