/*
 * Pages through full-size previews of a list of media paths, one ImageViewTouch per page. On each
 * bind it marks videos with a play icon and disables zoom for them, then loads the file with
 * Glide, by path before Android Q and by media-store Uri from Q on. If that load throws, it falls
 * back to a downsampled BitmapFactory decode. The currentPath field is shared state:
 * VideoTouchListener reads it, so the touch wrapper sets it to the touched page's path before
 * delegating. Taps on the video icon are handed to PlayVideoClickListener.
 */
package app.gallery.adapter2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import app.gallery.view.zoom.ZoomImageBase;
import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;
import com.image.singleselector.view.imagezoom.ImageViewTouch;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;

public class MediaPreviewAdapter extends RecyclerView.Adapter {

    public ArrayList<String> paths;
    public Context context;
    /**
     * Read by VideoTouchListener; it holds whichever path was last bound or touched.
     */
    public String currentPath;

    public MediaPreviewAdapter(Context context, ArrayList<String> paths) {
        this.paths = new ArrayList<>();
        this.context = context;
        // The list is kept by reference, so changes made by the caller show after a data-set
        // refresh.
        this.paths = paths;
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MediaViewHolder(ViewStringHelper.inflateInto(viewGroup, R.layout.view_card_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;

        try {
            // Written on every bind, and written again with this item's path when its view is
            // touched, before the touch listener reads it.
            final String path = this.paths.get(i);
            this.currentPath = path;

            if (this.currentPath != null) {
                // Only a path that is not an image and is a video gets the play icon; zooming is
                // turned off for such pages.
                if (!MediaUtils.isImageFile(this.currentPath) && MediaUtils.isVideoFile(this.currentPath)) {
                    mediaViewHolder.videoIcon.setVisibility(View.VISIBLE);
                    mediaViewHolder.videoIcon.setBackgroundResource(R.drawable.video_icon);
                    mediaViewHolder.imageView.setScaleEnabled(false);
                } else {
                    mediaViewHolder.videoIcon.setVisibility(View.GONE);
                    // The background is cleared because a recycled holder may still show the video
                    // icon from a previous page.
                    mediaViewHolder.videoIcon.setBackgroundResource(0);
                    mediaViewHolder.imageView.setScaleEnabled(true);
                }

                try {
                    // Before Q the path is given straight to Glide; from Q on, a content Uri
                    // matching the file's type is used.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        Glide.with(context)
                                .load(currentPath)
                                .into(mediaViewHolder.imageView);
                    }else {
                        if(MediaUtils.isImageFile(currentPath)){
                            Glide.with(context)
                                    .load(MediaUtils.getImageMediaUri(context,currentPath))
                                    .into(mediaViewHolder.imageView);
                        } else {
                            Glide.with(context)
                                    .load(MediaUtils.getVideoMediaUri(context,currentPath))
                                    .into(mediaViewHolder.imageView);
                        }
                    }
                } catch (Exception e2) {
                    // Fall back to a downsampled bitmap when the normal load fails
                    MobclickAgent.onEvent(this.context, "draw_large_bitmap");

                    // inSampleSize 8 decodes at one eighth of the width and height, so a 4000x3000
                    // image becomes 500x375, one sixty-fourth of the pixels.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;

                    mediaViewHolder.imageView.setImageBitmap(BitmapFactory.decodeFile(this.currentPath, options));
                }

                // One shared VideoTouchListener per bind; the wrapper below supplies this page's
                // path to it through currentPath.
                final View.OnTouchListener touchListener = new VideoTouchListener(this);
                mediaViewHolder.imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Setting the field before delegating makes VideoTouchListener test the
                        // touched page rather than the last bound one.
                        currentPath = path;
                        return touchListener.onTouch(v, event);
                    }
                });
                mediaViewHolder.imageView.setSingleTapListener(new SingleTapHandler(this));
                // A tap on the play icon broadcasts "play_video" through PlayVideoClickListener.
                mediaViewHolder.videoIcon.setOnClickListener(new PlayVideoClickListener(this));
            }

        } catch (Exception e) {
        }
    }

    /**
     * The display type and scale type are set once here when the holder is created, not on every
     * bind.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {

        public ImageViewTouch imageView;
        public ImageView videoIcon;

        public MediaViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.imageView);
            imageView.setDisplayType(ZoomImageBase.DisplayType.FIT_TO_SCREEN);
            imageView.setScaleType(ImageView.ScaleType.CENTER);

            videoIcon = view.findViewById(R.id.video_icon);
        }
    }
}
