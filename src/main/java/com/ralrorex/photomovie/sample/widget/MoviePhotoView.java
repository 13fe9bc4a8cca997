/*
 * A photo panel built like the filter menu: onFinishInflate finds the strip and wires back to hide
 * the panel and restore DemoActivity's bottom bar. setItemList decodes each path into a square,
 * downsampled thumbnail. Thumbnails get no tap handling, and the stored callback type declares no
 * methods.
 */
package com.ralrorex.photomovie.sample.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hw.photomovie.sample.DemoActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.List;

/**
 * Photo menu of the movie editor: a strip with a thumbnail of each photo in the movie.
 */
public class MoviePhotoView extends RelativeLayout {

    public LinearLayout photoStrip;
    public PhotoCallback callback;

    public MoviePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Found only once inflation ends, so setItemList must come after it.
        photoStrip = (LinearLayout) findViewById(R.id.movie_photo_list);
        findViewById(R.id.ib_photo_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (getContext() instanceof DemoActivity) {
                    ((DemoActivity) getContext()).bottomView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /** Shows a thumbnail of each photo path, in order. */
    public void setItemList(List<String> photos) {
        // Old thumbnails are dropped, so a repeated call replaces the strip.
        photoStrip.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.movie_menu_item_size);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of each side, a sixteenth of the pixels; for example, a 4000x3000
        // photo becomes 1000x750.
        options.inSampleSize = 4;
        for (String path : photos) {
            ImageView thumb = new ImageView(getContext());
            // CENTER_CROP fills the square item and cuts off whatever overflows the longer side.
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Decoding runs on the calling thread, one file after another; a file that cannot be
            // decoded gives null, leaving that square blank.
            thumb.setImageBitmap(BitmapFactory.decodeFile(path, options));
            photoStrip.addView(thumb, new LinearLayout.LayoutParams(size, size));
        }
    }

    public void setPhotoCallback(PhotoCallback callback) {
        this.callback = callback;
    }

    /** Slides the panel down while fading it out, and sets it to GONE when that ends. */
    public void hide() {
        // Moves the panel down by its own height while fading it; alpha and offset are not
        // restored here.
        animate().setDuration(400L).alpha(0.0f).translationY(getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                setVisibility(View.GONE);
            }
        }).start();
    }

    public interface PhotoCallback {
    }
}
