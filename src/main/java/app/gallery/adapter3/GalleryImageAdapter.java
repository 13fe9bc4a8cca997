/*
 * Pages through a list of media paths, with one zoomable ImageViewTouch per item and a video icon
 * on paths recognised as video. Binding stores the path in currentPath, a single field shared by
 * every row. ShareTouchListener reads that field, so the touch wrapper on each image first resets
 * it to that row's own path. Video rows turn pinch zoom off, and their icon sends a "play_video"
 * local broadcast through PlayVideoClickListener. Images load through Glide, and if that call
 * throws, the file is decoded directly at reduced size.
 */
package app.gallery.adapter3;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.image.singleselector.view.imagezoom.ImageViewTouch;

import java.util.ArrayList;

import com.umeng.analytics.MobclickAgent;
import app.gallery.view.zoom.ZoomImageBase;
import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;

public class GalleryImageAdapter extends RecyclerView.Adapter {
    public Context context;
    public String currentPath;
    /**
     * The constructor replaces this initial list, so paths must not be null: getItemCount calls
     * size() on it directly.
     */
    public ArrayList<String> paths = new ArrayList<>();

    public GalleryImageAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(ViewStringHelper.inflateInto(parent, R.layout.view_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        // RESULT makes Glide keep the final transformed image on disk, so rebinding the same page
        // can skip decoding the source.
        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.RESULT;
        try {
            // Each bind overwrites this field, so it names whichever row was bound last, not
            // necessarily the page on screen.
            currentPath = paths.get(position);
            if (currentPath != null) {
                //如果是视频
                if (!MediaUtils.isImageFile(currentPath) && MediaUtils.isVideoFile(currentPath)) {
                    imageHolder.videoIcon.setVisibility(View.VISIBLE);
                    imageHolder.videoIcon.setBackgroundResource(R.drawable.video_icon);

                    imageHolder.imageView.setScaleEnabled(false);
                } else {
                    imageHolder.videoIcon.setVisibility(View.GONE);
                    // Clearing the background resource keeps a recycled holder from a video row
                    // from still showing the icon.
                    imageHolder.videoIcon.setBackgroundResource(0);

                    //如果不是视频
                    imageHolder.imageView.setScaleEnabled(true);
                }

                try {
                    // This uses the same version split as the album covers: a raw path below
                    // Android 10, and a MediaStore image or video URI from Android 10 on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        Glide.with(context)
                                .load(currentPath)
                                .diskCacheStrategy(diskCacheStrategy)
                                .into(imageHolder.imageView);
                    } else {
                        if (MediaUtils.isImageFile(currentPath)) {
                            Glide.with(context)
                                    .load(MediaUtils.getImageMediaUri(context, currentPath))
                                    .diskCacheStrategy(diskCacheStrategy)
                                    .into(imageHolder.imageView);
                        } else {
                            Glide.with(context)
                                    .load(MediaUtils.getVideoMediaUri(context, currentPath))
                                    .diskCacheStrategy(diskCacheStrategy)
                                    .into(imageHolder.imageView);
                        }
                    }

                } catch (Exception e) {
                    // The fallback logs an event and then decodes with inSampleSize 8, which keeps
                    // every eighth pixel in each direction. For example, a 4000x3000 file becomes
                    // 500x375, about 1/64 of the memory.
                    MobclickAgent.onEvent(context, "draw_large_bitmap");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    imageHolder.imageView.setImageBitmap(BitmapFactory.decodeFile(currentPath, options));
                }

                // Listeners are rebuilt on every bind; the touch listener reads shared adapter
                // state, so its wrapper first points it back at this holder's path.
                final String boundPath = currentPath;
                // A new touch listener is built per bind and wrapped, so each row delegates with
                // its own captured path.
                final View.OnTouchListener shareTouch = new ShareTouchListener(this);
                imageHolder.imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        currentPath = boundPath;
                        return shareTouch.onTouch(v, event);
                    }
                });

                imageHolder.imageView.setSingleTapListener(new SingleTapListener(this));

                // The icon is clickable even while hidden; the broadcast carries no path, so the
                // receiver decides which video to play.
                imageHolder.videoIcon.setOnClickListener(new PlayVideoClickListener(this));
            }
        } catch (Exception ignored) {

        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageViewTouch imageView;
        public ImageView videoIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageViewTouch) itemView.findViewById(R.id.imageView);
            // The display type and scale type are fixed once per holder and are not changed on
            // bind.
            imageView.setDisplayType(ZoomImageBase.DisplayType.FIT_TO_SCREEN);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            videoIcon = itemView.findViewById(R.id.video_icon);
        }
    }
}
