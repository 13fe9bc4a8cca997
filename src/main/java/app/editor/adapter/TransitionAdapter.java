/*
 * Binds the editor's clip list into a row of cells, each showing a clip thumbnail and a transition
 * button between it and the next clip. Thumbnails load through Glide using the context captured in
 * onCreateViewHolder. The button shows the clip's transition icon or a generic add icon, and the
 * cell matching CustomPlayerControlView.currentVideoIndex gets a border. Thumbnail taps go to
 * TimelineItemClickListener and button taps to TransitionItemClickListener, both with the cell's
 * position.
 */
package app.editor.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.VideoListTouchCallback;
import app.model.VideoBean;
import app.media.utils.MediaUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;

import java.util.Vector;

public class TransitionAdapter extends RecyclerView.Adapter implements VideoListTouchCallback.SectionHost {
    /**
     * Assigned in onCreateViewHolder, which RecyclerView calls before it binds the holder it
     * creates.
     */
    public Context context;
    /**
     * The same Vector that was passed in, not a copy; its size is the item count.
     */
    public Vector<VideoBean> beans;
    public TransitionListener listener;
    public int layoutId;
    public String tag = TransitionAdapter.class.getName();

    public class TransitionViewHolder extends RecyclerView.ViewHolder {
        public ImageView addCircleImage;
        public ImageView addImage;
        public ImageView clipImage;

        public TransitionViewHolder(View view) {
            super(view);
            this.clipImage = (ImageView) view.findViewById(R.id.img_clip_item);
            this.addImage = (ImageView) view.findViewById(R.id.iv_add_transition);
            this.addCircleImage = (ImageView) view.findViewById(R.id.iv_add_transition_circle);
        }
    }

    /**
     * No methods; both click listeners cast the assigned listener to VideoEditActivity.
     */
    public interface TransitionListener {
    }

    public TransitionAdapter(int layoutId, Vector<VideoBean> vector) {
        this.beans = vector;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        return this.beans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is swallowed, leaving the cell partly set up rather than
        // failing the list.
        try {
            // useAltPath selects altPath over mediaPath as the thumbnail source.
            String path = this.beans.get(position).useAltPath ? this.beans.get(position).altPath : this.beans.get(position).mediaPath;
            try {
                // Below Android 10 the raw path is loaded directly. From Android 10 on, a path
                // containing the app's package name is loaded as a string path. Any other path
                // goes through a URI built by MediaUtils, the image one for image files and the
                // video one otherwise.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Glide.with(this.context).load(path).into(((TransitionViewHolder) holder).clipImage);
                } else if (path.contains(this.context.getPackageName())) {
                    DrawableTypeRequest<String> request = Glide.with(this.context).from(String.class);
                    request.load(path);
                    request.into(((TransitionViewHolder) holder).clipImage);
                } else if (MediaUtils.isImageFile(path)) {
                    Glide.with(this.context).load(MediaUtils.getImageMediaUri(this.context, path)).into(((TransitionViewHolder) holder).clipImage);
                } else {
                    Glide.with(this.context).load(MediaUtils.getVideoMediaUri(this.context, path)).into(((TransitionViewHolder) holder).clipImage);
                }
            } catch (Exception ignored) {
            }
            // A failed thumbnail load is swallowed above, so the rest of the cell still binds.
            Log.d(this.tag, "onBindViewHolder: position = " + position);
            Log.d(this.tag, "onBindViewHolder: position = " + position);
            // The last clip has no next clip to transition into: with four clips, positions 0 to 2
            // show the button and position 3 hides it.
            if (position >= getItemCount() - 1) {
                ((TransitionViewHolder) holder).addImage.setVisibility(View.GONE);
                ((TransitionViewHolder) holder).addCircleImage.setVisibility(View.GONE);
            } else {
                ((TransitionViewHolder) holder).addImage.setVisibility(View.VISIBLE);
                ((TransitionViewHolder) holder).addCircleImage.setVisibility(View.VISIBLE);
            }
            // transitionIcon is used as a drawable resource id.
            if (this.beans.get(position).hasTransition) {
                ((TransitionViewHolder) holder).addImage.setImageResource(this.beans.get(position).transitionIcon);
            } else {
                ((TransitionViewHolder) holder).addImage.setImageResource(R.drawable.ic_add_transition);
            }
            ((TransitionViewHolder) holder).addImage.setOnClickListener(new TransitionItemClickListener(this, position));
            ((TransitionViewHolder) holder).clipImage.setOnClickListener(new TimelineItemClickListener(this, position));
            // Static index shared with the player control view; only the cell at that index gets
            // the border.
            if (position == CustomPlayerControlView.currentVideoIndex) {
                ((TransitionViewHolder) holder).clipImage.setBackgroundResource(R.drawable.video_item_border);
            } else {
                ((TransitionViewHolder) holder).clipImage.setBackgroundResource(0);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Captures the context that Glide later uses in onBindViewHolder.
        this.context = viewGroup.getContext();
        return new TransitionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutId, viewGroup, false));
    }
}
