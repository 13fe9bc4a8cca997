/*
 * Lists image folders in a RecyclerView, with one row per folder showing a cover thumbnail, the
 * name and a count label. Row 0 is treated as favorites: its count and cover come from the shared
 * AlbumState.favorites list instead of the folder's own images, and it shows the album label and
 * favorite tag. Each bind attaches a new AlbumClickListener that captures this adapter, the holder
 * and the folder, and that listener uses selectListener to drive the hosting screen. Covers load
 * through Glide without disk caching, from a MediaStore content URI on Android 10 and up and from
 * the raw file path below that.
 */
package app.gallery.adapter3;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;

import app.gallery.state.AlbumState;
import app.gallery.model.ImageFolder;
import app.gallery.model.MediaItem;
import app.media.utils.MediaUtils;

public class AlbumFolderAdapter extends RecyclerView.Adapter {
    public Context context;
    public boolean showFavorite;
    public LayoutInflater inflater;
    public ArrayList<ImageFolder> folders;
    public FolderSelectListener selectListener;

    /**
     * folders may be null, and getItemCount then reports no rows instead of throwing.
     */
    public AlbumFolderAdapter(Context context, ArrayList<ImageFolder> folders, boolean showFavorite, int minField) {
        this.context = context;
        this.folders = folders;
        inflater = LayoutInflater.from(context);
        this.showFavorite = showFavorite;
    }

    @Override
    public int getItemCount() {
        if (folders == null) {
            return 0;
        } else {
            return folders.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.single_adapter_folder, parent, false);
        return new FolderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder uncastHolder, int position) {
        final FolderViewHolder holder = (FolderViewHolder) uncastHolder;
        // Covers bypass Glide's disk cache, so each bind decodes the source again unless Glide
        // still holds it in memory.
        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.NONE;
        int imageCount;
        ImageFolder folder = folders.get(position);
        ArrayList<MediaItem> images;
        // Position 0 always takes the favorites list, whichever folder sits there, but its
        // displayed name still comes from folders.get(0).
        if (position == 0) {
            images = AlbumState.favorites;
            holder.albumText.setVisibility(View.VISIBLE);
            holder.favoriteTag.setVisibility(View.VISIBLE);
        } else {
            images = folder.images;
            holder.albumText.setVisibility(View.GONE);
            holder.favoriteTag.setVisibility(View.GONE);
        }
        holder.folderName.setText(folder.name);
        // The count label depends on size and folder name. For example, 1 item in the all-videos
        // folder shows "1 " plus single_video, 5 items show "5 " plus more_video, and a null or
        // empty list shows none_video with no number.
        if (images != null && !images.isEmpty()) {
            imageCount = images.size();
            if (imageCount == 1) {
                if (folder.name.equals(context.getResources().getString(R.string.all_videos))) {
                    holder.folderSize.setText(images.size() + " " + context.getResources().getString(R.string.single_video));
                } else {
                    holder.folderSize.setText(images.size() + " " + context.getResources().getString(R.string.single_picture));
                }

                // Only this single-item branch catches load failures; an exception here is
                // swallowed and the view keeps whatever image it already had.
                try {
                    // On Android 10 and up, image paths go through getImageMediaUri and every
                    // other path through getVideoMediaUri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (MediaUtils.isImageFile(images.get(0).path)) {
                            Glide.with(context)
                                    .load(MediaUtils.getImageMediaUri(context, images.get(0).path))
                                    .diskCacheStrategy(diskCacheStrategy)
                                    .into(holder.coverImage);
                        } else {
                            Glide.with(context)
                                    .load(MediaUtils.getVideoMediaUri(context, images.get(0).path))
                                    .diskCacheStrategy(diskCacheStrategy)
                                    .into(holder.coverImage);
                        }
                    } else {
                        // Below Android 10, both branches load the plain path the same way.
                        if (MediaUtils.isImageFile(images.get(0).path)) {
                            Glide.with(context)
                                    .load(images.get(0).path)
                                    .diskCacheStrategy(diskCacheStrategy)
                                    .into(holder.coverImage);
                        } else {
                            Glide.with(context)
                                    .load(images.get(0).path)
                                    .diskCacheStrategy(diskCacheStrategy)
                                    .into(holder.coverImage);
                        }
                    }
                } catch (Exception ignored) {

                }
            } else {
                if (folder.name.equals(context.getResources().getString(R.string.all_videos))) {
                    holder.folderSize.setText(images.size() + " " + context.getResources().getString(R.string.more_video));
                } else {
                    holder.folderSize.setText(images.size() + " " + context.getResources().getString(R.string.more_picture));
                }
                // Below Android 10, the path is loaded as is, with no image or video split.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    //低于Android10的情况
                    Glide.with(context)
                            .load(images.get(0).path)
                            .diskCacheStrategy(diskCacheStrategy)
                            .into(holder.coverImage);
                } else {
                    if (MediaUtils.isImageFile(images.get(0).path)) {
                        Glide.with(context)
                                .load(MediaUtils.getImageMediaUri(context, images.get(0).path))
                                .diskCacheStrategy(diskCacheStrategy)
                                .into(holder.coverImage);
                    } else {
                        Glide.with(context)
                                .load(MediaUtils.getVideoMediaUri(context, images.get(0).path))
                                .diskCacheStrategy(diskCacheStrategy)
                                .into(holder.coverImage);
                    }
                }
            }
        } else {
            if (folder.name.equals(context.getResources().getString(R.string.all_videos))) {
                holder.folderSize.setText(context.getResources().getString(R.string.none_video));
            } else {
                holder.folderSize.setText(context.getResources().getString(R.string.none_picture));
            }
            // The cover is cleared so that a recycled row does not keep the previous folder's
            // thumbnail.
            holder.coverImage.setImageBitmap(null);
        }
        // A new listener is created on every bind, so a click always acts on the folder this row
        // currently shows.
        holder.itemView.setOnClickListener(new AlbumClickListener(this, holder, folder));
    }

    /**
     * Looks up the row's subviews once, when the holder is created, so that binds don't search the
     * layout again.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView folderName;
        public TextView folderSize;
        public LinearLayout albumText;
        public ImageView favoriteTag;

        public FolderViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_image);
            folderName = (TextView) itemView.findViewById(R.id.tv_folder_name);
            folderSize = (TextView) itemView.findViewById(R.id.tv_folder_size);
            albumText = (LinearLayout) itemView.findViewById(R.id.album_text);
            favoriteTag = (ImageView) itemView.findViewById(R.id.favorite_tag);
        }
    }

    /**
     * This interface declares no methods; AlbumClickListener casts it to
     * ImageProductionActivity.ProductionCallback to reach the activity.
     */
    public interface FolderSelectListener {//选中
    }
}
