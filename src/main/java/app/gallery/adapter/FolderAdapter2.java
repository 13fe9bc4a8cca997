/*
 * Shows a list of media folders in a RecyclerView, one row per Folder with its display name, a
 * photo count and a cover thumbnail that Glide loads from the folder's first image. Row taps go to
 * FolderClickListener2, which writes selectedPosition back into this adapter and asks for a full
 * redraw, so the select icon follows the last tapped row. The folders list is kept by reference
 * rather than copied, so callers that change it must notify the adapter themselves.
 * folderSelectionListener is read by the click listener, which casts any non-null value to
 * PhotoSelectAdapterListener.
 */
package app.gallery.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.folder.Folder;
import app.folder.Image;
import app.media.utils.MediaUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;

public class FolderAdapter2 extends RecyclerView.Adapter {

    public String logTag = FolderAdapter2.class.getName();
    public LayoutInflater inflater;
    public ArrayList<Folder> folders;
    public Context context;
    public FolderSelectionListener folderSelectionListener;

    public FolderAdapter2(Context context, ArrayList<Folder> folders) {
        this.context = context;
        this.folders = folders;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Adapter index of the row that shows the select icon. It starts at 0, so the first row is
     * marked before any tap, and FolderClickListener2 updates it.
     */
    public int selectedPosition;

    @Override
    public int getItemCount() {
        Log.d(logTag, "getItemCount: this " + this);
        Log.d(logTag, "getItemCount: mFolders.size " + folders.size());
        return folders == null ? 0 : folders.size();
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView selectIcon;
        public TextView nameView;
        public TextView sizeView;

        public FolderViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.iv_image);
            selectIcon = v.findViewById(R.id.iv_select);
            nameView = v.findViewById(R.id.tv_folder_name);
            sizeView = v.findViewById(R.id.tv_folder_size);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(inflater.inflate(R.layout.adapter_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates FolderViewHolder instances.
        FolderViewHolder holder = (FolderViewHolder) viewHolder;
        // Any exception while binding goes to the outer catch. That catch blanks the count and the
        // cover and removes the click listener, so a broken folder becomes an unclickable row
        // instead of crashing the list. A name set before the failure stays.
        try {
            Folder mFolder = folders.get(position);
            ArrayList<Image> images = mFolder.images;
            String folderName = mFolder.name;
            Log.d(logTag, "FolderAdapter onBindViewHolder: mFolder.size = " + folders.size());
            // "全部图片"文件夹统一显示为 All photos
            if (folderName.equals("All Pictures")) {
                folderName = "All photos";
            }
            else if (folderName.equals("\u6240\u6709\u56fe\u7247")) {
                folderName = "All photos";
            }
            holder.nameView.setText(folderName);
            // Only the row at selectedPosition shows the icon. Setting GONE on the others also
            // clears an icon left on a recycled holder.
            holder.selectIcon.setVisibility((selectedPosition == position) ? View.VISIBLE : View.GONE);

            Log.d(logTag, "onBindViewHolder: images.size = " + images.size());
            // An empty folder gets the no-pictures string and a null bitmap, which also clears a
            // cover left on a recycled holder.
            if (images.isEmpty()) {
                holder.sizeView.setText(context.getResources().getString(R.string.none_picture));
                holder.imageView.setImageBitmap(null);
            } else {
                // 只有1张时显示"photo"，否则"photos"
                if (images.size() == 1) {
                    holder.sizeView.setText(images.size() + " photo");
                } else {
                    holder.sizeView.setText(images.size() + " photos");
                }

                Log.d(logTag, "onBindViewHolder: images.get(0).getPath() = " + images.get(0).path);
                // Cover load failures are swallowed here, so the row keeps its text and click
                // listener and only the thumbnail is missing.
                try {
                    // api≥29 通过 content uri 加载封面
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // Below API 29 Glide loads from the file path itself. From 29 up, the path
                        // becomes a content Uri from MediaUtils, picked as image or video by
                        // isImageFile. Every request is resized to 250 by 250.
                        DrawableTypeRequest<String> request = Glide.with(context).load(images.get(0).path);
                        request.override(250, 250);
                        request.into(holder.imageView);
                    } else {
                        if (MediaUtils.isImageFile(images.get(0).path)) {
                            DrawableTypeRequest<Uri> request = Glide.with(context).load(MediaUtils.getImageMediaUri(context, images.get(0).path));
                            request.override(250, 250);
                            request.into(holder.imageView);
                        } else {
                            DrawableTypeRequest<Uri> request = Glide.with(context).load(MediaUtils.getVideoMediaUri(context, images.get(0).path));
                            request.override(250, 250);
                            request.into(holder.imageView);
                        }
                    }
                } catch (Exception e) {
                }
            }
            // Each bind makes a new listener holding this holder and folder. The row index is read
            // from the holder at tap time, not taken from this bind's position.
            holder.itemView.setOnClickListener(new FolderClickListener2(this, holder, mFolder));
        } catch (Exception e) {
            Log.e(logTag, "onBindViewHolder: failed to bind position " + position, e);
            holder.sizeView.setText("");
            Glide.clear(holder.imageView);
            holder.imageView.setImageBitmap(null);
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Marker interface with no methods. FolderClickListener2 casts any non-null listener to
     * PhotoSelectAdapterListener to reach its activity.
     */
    public interface FolderSelectionListener {
    }
}
