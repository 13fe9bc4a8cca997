/*
 * A FrameLayout that inflates two stacked image views and loads an up and a down animation.
 * setBitmapImage puts a new drawable resource into both views at once, but only when it differs
 * from the one last set.
 */
package com.camera.function.main.FilterShop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class RecyclingTransitionView extends FrameLayout {

    public ImageView inImage;
    public ImageView outImage;
    public Animation upAnimation;
    public Animation downAnimation;

    public int defaultImageRes = R.drawable.ic_filter_store_download;
    /**
     * currentImageRes starts equal to defaultImageRes, so a first call that passes the download
     * icon changes nothing.
     */
    public int currentImageRes = R.drawable.ic_filter_store_download;

    public RecyclingTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_recycling_transition, this);
        inImage = view.findViewById(R.id.iv_in);
        outImage = view.findViewById(R.id.iv_out);
        upAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_up_to_screen);
        downAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_screen_to_down);
    }

    public void setBitmapImage(int newImageRes) {
        // Skipping an equal id avoids reloading the same drawable into both views on every call.
        if (newImageRes != currentImageRes) {
            inImage.setImageResource(newImageRes);
            outImage.setImageResource(newImageRes);
            currentImageRes = newImageRes;
        }
    }
}
