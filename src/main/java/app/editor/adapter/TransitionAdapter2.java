/*
 * Lists transition styles as an icon and a label per cell and circles the one whose label equals
 * selectedName. Because selection is matched by label, every style sharing that label shows the
 * circle. Each bind attaches a TransitionClickListener, which updates selectedName and talks to
 * the TransitionFragment held in editor, so editor has to be set before the first tap. Binding
 * also logs the position and each style's selected flag.
 */
package app.editor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.editor.TransitionFragment;
import app.common.dialog.StyleSpec;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class TransitionAdapter2 extends RecyclerView.Adapter {
    /**
     * The constructor replaces this default with the caller's own list, so later changes to that
     * list show up after a refresh.
     */
    public List<StyleSpec> transitions = new ArrayList<>();
    /**
     * Compared by label in onBindViewHolder and reassigned by TransitionClickListener on each tap.
     */
    public String selectedName = new String();
    public Context context;
    /**
     * Must be assigned before any tap: TransitionClickListener passes it to Objects.requireNonNull
     * and throws if it is null.
     */
    public TransitionFragment editor;

    public TransitionAdapter2(Context context, List<StyleSpec> transitions) {
        this.context = context;
        this.transitions = transitions;
    }

    /**
     * Inflates with the adapter's stored context rather than the parent's.
     */
    @Override
    public TransitionAdapter2.TransitionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TransitionViewHolder(LayoutInflater.from(context).inflate(R.layout.transition_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return transitions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransitionViewHolder viewHolder = (TransitionViewHolder) holder;
        // The null check means a null selectedName circles no cell instead of throwing.
        if (selectedName != null && selectedName.equals(transitions.get(position).label)) {
            viewHolder.circle.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the circle's space, so cells keep the same layout whether selected
            // or not.
            viewHolder.circle.setVisibility(View.INVISIBLE);
        }
        // styleId is used as a drawable resource id for the icon.
        viewHolder.icon.setImageResource(transitions.get(position).styleId);
        viewHolder.name.setText(transitions.get(position).label);
        // Builds a log line such as "onBindViewHolder: i = 3--prime=true" from the position and
        // the style's selected flag; it only feeds the log and changes no state.
        StringBuilder append =((new StringBuilder()).append("onBindViewHolder: i = ").append(position).append("--prime=")).append
                (transitions.get(position).selected );

        String message = append.toString();


        String tag="123";
        Log.i(tag, message);
        // The whole layout takes the tap, and a new listener is made on each bind so it holds the
        // current position.
        viewHolder.layout.setOnClickListener(new TransitionClickListener(this, position));
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter; it resolves its
     * views once so binding does not look them up again.
     */
    public class TransitionViewHolder extends RecyclerView.ViewHolder {
        public ImageView circle;
        public ImageView icon;
        public RelativeLayout layout;
        public TextView name;
        public TransitionViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.transition_item_layout);
            circle = itemView.findViewById(R.id.transition_circle);
            icon = itemView.findViewById(R.id.transition_icon);
            name = itemView.findViewById(R.id.transition_name);
            ImageView primeIcon = itemView.findViewById(R.id.iv_prime);
        }
    }
}
