package app.gallery.adapter2;

import android.content.Context;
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
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.e_2 {

    public Context context;
    public ArrayList<ImageFolder> folders;
    public FolderSelectionListener listener;
    public LayoutInflater inflater;
    public boolean showAlbumCover;

    /**
     * The drawable argument is never used.
     */
    public FolderAdapter(Context context, ArrayList<ImageFolder> imageFolders, boolean isChecked, int drawable) {
        this.context = context;
        this.folders = imageFolders;
        this.inflater = LayoutInflater.from(context);
        this.showAlbumCover = isChecked;
    }

    @Override
    public int a() {
        if (this.folders == null) {
            return 0;
        }

        return this.folders.size();
    }

    @Override
    public void g(RecyclerView.b0 holder, int i) {
        FolderViewHolder gv = (FolderViewHolder) holder;
        // Thumbnails use cache strategy NONE, so every bind loads again.
        c.h.a.m.i.b_2 cacheStrategy = c.h.a.m.i.b_2.NONE;

        ImageFolder folder = this.folders.get(i);
        ArrayList<MediaItem> images;
        // The first entry is the "all media" album
        if (i == 0) {
            images = AlbumState.allMedia;

            gv.albumText.setVisibility(View.VISIBLE);
            gv.favoriteTag.setVisibility(View.VISIBLE);
        } else {
            images = folder.images;

            gv.albumText.setVisibility(View.GONE);
            gv.favoriteTag.setVisibility(View.GONE);
        }

        gv.nameText.setText(folder.name);

        // With null or empty images the thumbnail is cleared, so a recycled row does not keep
        // another folder's picture.
        if (images == null || images.isEmpty()) {
            gv.sizeText.setText(context.getResources().getString(R.string.none_picture));
            gv.thumbnail.setImageBitmap(null);
        } else {
            // Only the one-item branch sets a placeholder, picked by M: the image default if M is
            // true, otherwise the video default.
            if (images.size() == 1) {
                gv.sizeText.setText(images.size() + " " + this.context.getResources().getString(R.string.single_picture));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (b.s.a_2.M(images.get(0).path)) {
                        c.h.a.b_2 request = c.h.a.e_2.f(context).c(b.s.a_2.P(context, images.get(0).path));
                        request.B = cacheStrategy;
                        request.u = R.drawable.ic_image_thumb_default;
                        request.i(gv.thumbnail);
                    } else {
                        c.h.a.b_2 request = c.h.a.e_2.f(context).c(b.s.a_2.S(context, images.get(0).path));
                        request.B = cacheStrategy;
                        request.u = R.drawable.ic_video_thumb_default;
                        request.i(gv.thumbnail);
                    }
                } else {
                    if (b.s.a_2.M(images.get(0).path)) {
                        c.h.a.b_2 request = c.h.a.e_2.f(context).d(images.get(0).path);
                        request.B = cacheStrategy;
                        request.u = R.drawable.ic_image_thumb_default;
                        request.i(gv.thumbnail);
                    } else {
                        c.h.a.b_2 request = c.h.a.e_2.f(context).d(images.get(0).path);
                        request.B = cacheStrategy;
                        request.u = R.drawable.ic_video_thumb_default;
                        request.i(gv.thumbnail);
                    }
                }

            } else {
                gv.sizeText.setText(images.size() + " " + this.context.getResources().getString(R.string.more_picture));

                // Groups of two or more get no placeholder drawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    c.h.a.b_2 request = c.h.a.e_2.f(context).d(images.get(0).path);
                    request.B = cacheStrategy;
                    request.i(gv.thumbnail);
                } else {
                    if (b.s.a_2.M(images.get(0).path)) {
                        c.h.a.b_2 request = c.h.a.e_2.f(context).c(b.s.a_2.P(context, images.get(0).path));
                        request.B = cacheStrategy;
                        request.i(gv.thumbnail);
                    } else {
                        c.h.a.b_2 request = c.h.a.e_2.f(context).c(b.s.a_2.S(context, images.get(0).path));
                        request.B = cacheStrategy;
                        request.i(gv.thumbnail);
                    }
                }
            }
        }

        // The listener is made again on each bind, with the folder captured at that moment.
        gv.a.setOnClickListener(new FolderClickListener(this, gv, folder));
    }

    @Override
    public RecyclerView.b0 h(ViewGroup viewGroup, int i) {
        return new FolderAdapter.FolderViewHolder(inflater.inflate(R.layout.single_adapter_folder, viewGroup, false));
    }

    public interface FolderSelectionListener {
    }

    public static class FolderViewHolder extends RecyclerView.b0 {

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
