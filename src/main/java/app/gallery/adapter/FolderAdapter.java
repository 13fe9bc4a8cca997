/*
 * Lists media folders in a RecyclerView, one row per Folder, showing its label, its item count, a
 * thumbnail of its first item and a tick on the selected row. onCreateViewHolder inflates
 * adapter_folder into a FolderViewHolder. onBindViewHolder fills that holder from folders and
 * attaches a FolderClickListener, which writes selectedPosition back here and rebinds every row.
 * The folder list is the one passed to the constructor, and listener is assigned from outside
 * after construction.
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

public class FolderAdapter extends RecyclerView.Adapter {

    public String tag = FolderAdapter.class.getName();
    public LayoutInflater inflater;
    public Context context;
    public ArrayList<Folder> folders;
    public FolderSelectListener listener;
    /**
     * Row index whose select icon is shown. It starts at 0, so the first row is ticked until a
     * click changes it.
     */
    public int selectedPosition;

    public FolderAdapter(Context context, ArrayList<Folder> folders) {
        this.context = context;
        this.folders = folders;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        Log.d(tag, "getItemCount: this "+this);
        Log.d(tag, "getItemCount: mFolders.size "+folders.size());
        // A null list counts as no rows.
        return folders == null ? 0 : folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder holderImp = (FolderViewHolder) holder;
        Folder folder = folders.get(position);
        ArrayList<Image> images = folder.images;
        String folderName = folder.name;
        Log.d(tag, "FolderAdapter onBindViewHolder: mFolder.size = " + folders.size());
        // Either of two folder labels is shown as "All videos". folder.name itself is left
        // unchanged, so the title set by FolderClickListener uses the raw name.
        if (folderName.equals("All Pictures")) {
            folderName = "All videos";
        }
        if (folderName.equals("所有图片")) {
            folderName = "All videos";
        }
        holderImp.folderName.setText(folderName);

        // Rows are recycled, so the icon is set both ways on every bind; otherwise a reused row
        // could keep a stale tick.
        holderImp.selectIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);

        Log.d(tag ,"onBindViewHolder: images.size = " + images.size());
        // A folder with no items shows the none_picture text and clears the thumbnail, so a
        // recycled row does not keep another folder's picture.
        if (images.isEmpty()) {
            holderImp.folderSize.setText(context.getResources().getString(R.string.none_picture));
            holderImp.thumbnail.setImageBitmap(null);
        }else {
            // Both branches give the same text: 1 item reads "1 videos" and 12 items read "12
            // videos".
            if(images.size()==1){
                holderImp.folderSize.setText(images.size()+" videos");
            }else {
                holderImp.folderSize.setText(images.size()+" videos");
            }
            Log.d(tag ,"onBindViewHolder: images.get(0).getPath() = " + images.get(0).path);

            // Any exception from building or starting the load is swallowed, so the click listener
            // below is still attached.
            try{
                // Below API 29 the first item's path is passed directly. From 29 on, it goes
                // through one of two conversions, chosen by MediaUtils.isImageFile.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q) {
                    DrawableTypeRequest<String> request=Glide.with(context).load(images.get(0).path);
                    // The 250x250 override makes Glide decode a thumbnail-sized bitmap rather than
                    // the full-size image.
                    request.override(250,250);
                    request.into(holderImp.thumbnail);
                }else {
                    if(MediaUtils.isImageFile(images.get(0).path)) {
                        DrawableTypeRequest<Uri> request = Glide.with(context).load(MediaUtils.getImageMediaUri(context, images.get(0).path));
                        request.override(250, 250);
                        request.into(holderImp.thumbnail);
                    }else{
                        DrawableTypeRequest<Uri> request = Glide.with(context).load(MediaUtils.getVideoMediaUri(context, images.get(0).path));
                        request.override(250, 250);
                        request.into(holderImp.thumbnail);
                    }
                }
            }catch(Exception e){
            }
        }

        // A new listener is made on each bind and captures this holder and folder. It reads the
        // holder's position only at click time, so it stays correct after rows move.
        holder.itemView.setOnClickListener(new FolderClickListener(this, holderImp, folder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(inflater.inflate(R.layout.adapter_folder, parent, false));
    }

    /**
     * Looks up the four views of adapter_folder once per row, so binds do not repeat findViewById.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageView selectIcon;
        public TextView folderName;
        public TextView folderSize;

        public FolderViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_image);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            folderName = (TextView) itemView.findViewById(R.id.tv_folder_name);
            folderSize = (TextView) itemView.findViewById(R.id.tv_folder_size);
        }
    }

    /**
     * Empty type for the listener field. FolderClickListener casts the assigned object to
     * PhotoAdapterListener, so any other type would fail at that cast.
     */
    public interface FolderSelectListener {
    }
}
