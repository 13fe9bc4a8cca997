/*
 * Shows each ImageFolder as a card in a RecyclerView, with the folder name, an item count and a
 * thumbnail of the folder's first item loaded through Glide. Position 0 is special: it takes its
 * count and thumbnail from the shared static AlbumState.favorites rather than from its own images,
 * and it shows two extra tag views. On Android Q and later, thumbnails load from media-store Uris
 * built by MediaUtils; on earlier versions they load from the raw file path. Each bind attaches a
 * FolderClickListener, which reads this adapter's listener field to switch the hosting screen into
 * the chosen folder.
 */
package app.gallery.adapter2;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.model.ImageFolder;
import app.gallery.model.MediaItem;
import app.gallery.state.AlbumState;
import app.media.utils.MediaUtils;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<ImageFolder> folders;
    /**
     * Not set by the constructor, so it must be assigned from outside. While it is null, a folder
     * click only refreshes this list. Otherwise FolderClickListener casts it to
     * ImageProductionActivity.ProductionCallback.
     */
    public FolderSelectionListener listener;
    public LayoutInflater inflater;
    public boolean showAlbumCover;

    /**
     * The list is stored by reference, so later changes to the caller's list appear after the next
     * notifyDataSetChanged.
     */
    public FolderAdapter(Context context, ArrayList<ImageFolder> imageFolders, boolean isChecked, int drawable) {
        this.context = context;
        this.folders = imageFolders;
        this.inflater = LayoutInflater.from(context);
        this.showAlbumCover = isChecked;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        if (this.folders == null) {
            return 0;
        }

        return this.folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        FolderViewHolder gv = (FolderViewHolder) holder;
        // Every thumbnail request below uses this strategy, so Glide never writes these thumbnails
        // to its disk cache.
        DiskCacheStrategy cacheStrategy = DiskCacheStrategy.NONE;

        // Even at position 0 the folder still supplies the displayed name; only the media list is
        // replaced.
        ImageFolder folder = this.folders.get(i);
        ArrayList<MediaItem> images;
        // The first entry is the "all media" album
        if (i == 0) {
            // Shared static state, so changes made elsewhere to AlbumState.favorites show up here
            // on the next bind.
            images = AlbumState.favorites;

            gv.albumText.setVisibility(View.VISIBLE);
            gv.favoriteTag.setVisibility(View.VISIBLE);
        } else {
            images = folder.images;

            gv.albumText.setVisibility(View.GONE);
            gv.favoriteTag.setVisibility(View.GONE);
        }

        gv.nameText.setText(folder.name);

        // The bitmap is cleared because holders are recycled, and an old folder's thumbnail would
        // otherwise stay visible on an empty folder.
        if (images == null || images.isEmpty()) {
            gv.sizeText.setText(context.getResources().getString(R.string.none_picture));
            gv.thumbnail.setImageBitmap(null);
        } else {
            // With exactly one item the singular label is used, and the placeholder is chosen by
            // whether that item is an image or a video.
            if (images.size() == 1) {
                gv.sizeText.setText(images.size() + " " + this.context.getResources().getString(R.string.single_picture));
                // On Q and later the item is loaded through a content Uri; before Q the path
                // string is passed to Glide directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (MediaUtils.isImageFile(images.get(0).path)) {
                        DrawableTypeRequest<Uri> request = Glide.with(context).load(MediaUtils.getImageMediaUri(context, images.get(0).path));
                        request.diskCacheStrategy(cacheStrategy);
                        request.placeholder(R.drawable.ic_image_thumb_default);
                        request.into(gv.thumbnail);
                    } else {
                        DrawableTypeRequest<Uri> request = Glide.with(context).load(MediaUtils.getVideoMediaUri(context, images.get(0).path));
                        request.diskCacheStrategy(cacheStrategy);
                        request.placeholder(R.drawable.ic_video_thumb_default);
                        request.into(gv.thumbnail);
                    }
                } else {
                    if (MediaUtils.isImageFile(images.get(0).path)) {
                        DrawableTypeRequest<String> request = Glide.with(context).load(images.get(0).path);
                        request.diskCacheStrategy(cacheStrategy);
                        request.placeholder(R.drawable.ic_image_thumb_default);
                        request.into(gv.thumbnail);
                    } else {
                        // Before Q a video is loaded from the same path string as an image; only
                        // the placeholder differs.
                        DrawableTypeRequest<String> request = Glide.with(context).load(images.get(0).path);
                        request.diskCacheStrategy(cacheStrategy);
                        request.placeholder(R.drawable.ic_video_thumb_default);
                        request.into(gv.thumbnail);
                    }
                }

            } else {
                // For example, five items give "5 " followed by the more_picture string. Unlike
                // the single-item branch, this branch sets no placeholder.
                gv.sizeText.setText(images.size() + " " + this.context.getResources().getString(R.string.more_picture));

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    DrawableTypeRequest<String> request = Glide.with(context).load(images.get(0).path);
                    request.diskCacheStrategy(cacheStrategy);
                    request.into(gv.thumbnail);
                } else {
                    if (MediaUtils.isImageFile(images.get(0).path)) {
                        DrawableTypeRequest<Uri> request = Glide.with(context).load(MediaUtils.getImageMediaUri(context, images.get(0).path));
                        request.diskCacheStrategy(cacheStrategy);
                        request.into(gv.thumbnail);
                    } else {
                        DrawableTypeRequest<Uri> request = Glide.with(context).load(MediaUtils.getVideoMediaUri(context, images.get(0).path));
                        request.diskCacheStrategy(cacheStrategy);
                        request.into(gv.thumbnail);
                    }
                }
            }
        }

        // A new listener is made on each bind, so it always captures the holder and folder
        // currently shown at this position.
        gv.itemView.setOnClickListener(new FolderClickListener(this, gv, folder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout parameters but not attached, because RecyclerView
        // attaches the view itself.
        return new FolderAdapter.FolderViewHolder(inflater.inflate(R.layout.single_adapter_folder, viewGroup, false));
    }

    /**
     * Has no methods; FolderClickListener casts an instance of it to
     * ImageProductionActivity.ProductionCallback to reach the activity.
     */
    public interface FolderSelectionListener {
    }

    /**
     * Looks up the five views once per holder so that binds only set their contents.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView nameText;
        public TextView sizeText;
        public LinearLayout albumText;
        public ImageView favoriteTag;

        public FolderViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_image);
            nameText = view.findViewById(R.id.tv_folder_name);
            sizeText = view.findViewById(R.id.tv_folder_size);
            albumText = view.findViewById(R.id.album_text);
            favoriteTag = view.findViewById(R.id.favorite_tag);
        }
    }
}
