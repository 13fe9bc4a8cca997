/*
 * Abstract generic RecyclerView holder that does nothing beyond passing its item view to
 * RecyclerView.ViewHolder.
 */
package app.editor.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);

    }
}
