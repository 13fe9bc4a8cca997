/*
 * Shows a grid of media thumbnails from images, one ImageViewHolder per item, with a mask over
 * each checked item. Binding loads the thumbnail through Glide, stamps the row index on the item
 * and attaches an ImageClickListener. That listener does the selection work, writing into
 * selectedImages, selectedIndices and lastPosition. images is not set by the constructor, so the
 * grid is empty until the field is assigned from outside.
 */
package app.gallery.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.folder.Image;
import app.media.utils.MediaUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter {

    public String tag = ImageAdapter.class.getName();

    public Context context;
    public ArrayList<Image> images;
    /**
     * Items checked through this adapter, in click order. ImageClickListener compares its size
     * with maxSelect.
     */
    public ArrayList<Image> selectedImages =new ArrayList<Image>();
    /**
     * A value of 0 or below means no cap on selections.
     */
    public int maxSelect;
    public LayoutInflater inflater;
    public ImageSelectListener listener;
    /**
     * Set true when the track probe in ImageClickListener fails, and false when the probe reaches
     * its success path.
     */
    public boolean selectError = false;
    /**
     * Position of the last item checked; it is -1 until one is.
     */
    public int lastPosition=-1;
    public List selectedIndices =  new ArrayList();

    public ImageAdapter(Context context, int maxSelect, boolean showCamera) {
        selectedImages.clear();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.maxSelect = maxSelect;
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder holderImp = (ImageViewHolder) holder;
        // With RESULT, Glide caches the resized 200x200 output on disk, so rebinding a row reuses
        // it instead of decoding the source again.
        DiskCacheStrategy memoryOnly = DiskCacheStrategy.RESULT;
        if(images!=null && images.size()>0){
            Image image = images.get(position);
            image.position=position;
            // A failed load, including an OutOfMemoryError, is swallowed, so the rest of the bind
            // (click listener and mask) still runs.
            try{
                // Below API 29 the path string is loaded directly. From 29 on, MediaUtils turns
                // the path into an image or a video content Uri, chosen by isImageFile.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q) {
                    DrawableTypeRequest<String> request=Glide.with(context).load(image.path);
                    request.diskCacheStrategy(memoryOnly);
                    request.override(200,200);
                    request.into(holderImp.thumbnail);
                }else {
                    if(MediaUtils.isImageFile(image.path)) {
                        DrawableTypeRequest<Uri> request = Glide.with(context).load(MediaUtils.getImageMediaUri(context, image.path));
                        request.diskCacheStrategy(memoryOnly);
                        request.override(200, 200);
                        request.into(holderImp.thumbnail);
                    }else{
                        DrawableTypeRequest<Uri> request = Glide.with(context).load(MediaUtils.getVideoMediaUri(context, image.path));
                        request.diskCacheStrategy(memoryOnly);
                        request.override(200, 200);
                        request.into(holderImp.thumbnail);
                    }
                }
            }catch(Exception | OutOfMemoryError e){
            }
            // The duration label is hidden for every item.
            holderImp.durationView.setVisibility(View.GONE);
            // The listener captures the position at bind time. The click path refreshes only its
            // own row, so other captured positions are renewed only when those rows rebind.
            holder.itemView.setOnClickListener(new ImageClickListener(this, image, position));
            boolean imageChecked = images.get(position).checked;
            // Both branches set the mask, because a recycled row could otherwise show another
            // item's selected overlay.
            if (imageChecked) {
                holderImp.maskView.setImageResource(R.drawable.video_selected);
                holderImp.maskView.setVisibility(View.VISIBLE);
            } else {
                holderImp.maskView.setImageResource(0);
                holderImp.maskView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.adapter_images_item, parent, false));
    }

    /**
     * Holds the thumbnail, mask and duration views of adapter_images_item.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageView maskView;
        public TextView durationView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_image);
            ImageView selectView = (ImageView) itemView.findViewById(R.id.iv_select);
            maskView = (ImageView) itemView.findViewById(R.id.iv_masking);
            durationView = (TextView) itemView.findViewById(R.id.video_length);
        }
    }

    /**
     * Empty type for the listener field. ImageClickListener casts the object to
     * app.selector.FolderSelectListener to reach its fragment.
     */
    public interface ImageSelectListener {
    }
}
