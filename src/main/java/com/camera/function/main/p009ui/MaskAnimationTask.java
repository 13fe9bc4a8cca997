/*
 * Runs on the UI thread with the flipped frame from BlurCaptureTask. It shows a blurred
 * quarter-size copy over the preview, then sizes and slides two mask views so the uncovered area
 * matches the chosen ratio. The 1x1 and 4x3 ratios place masks above and below a full-width
 * window; any other ratio hides both masks and tints the bars. Three activity flags record which
 * ratio the last pass handled and pick the animator set and duration used next. After 120 ms it
 * posts PreviewCallbackTask, continuing the chain toward DelayedRefreshTask.
 */
package com.camera.function.main.p009ui;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.camera.listeners.Analytics;
import app.display.DisplayUtil;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class MaskAnimationTask implements Runnable {
    /**
     * Source of the activity, mask view and ratio string; later tasks reach the activity through
     * this same link.
     */
    public final BlurCaptureTask blurCaptureTask;
    /**
     * Full-size frame already flipped by BlurCaptureTask; it is only read here to build the scaled
     * copy.
     */
    public final Bitmap blurBitmap;

    public MaskAnimationTask(BlurCaptureTask blurCaptureTask, Bitmap bitmap) {
        this.blurCaptureTask = blurCaptureTask;
        this.blurBitmap = bitmap;
    }

    @Override
    public void run() {
        // Cover the preview with a blurred, downscaled snapshot, then lay out the masks for the selected aspect ratio
        Matrix matrix = new Matrix();
        // Scaling both axes by 0.25 shrinks the copy to a quarter of each side, e.g. a 1080x1440
        // frame becomes 270x360, so the blur works on a sixteenth of the pixels.
        matrix.postScale(0.25f, 0.25f);
        ImageView ivBlurMask = (ImageView) this.blurCaptureTask.activity.findViewById(R.id.iv_blur_mask);
        Bitmap source = this.blurBitmap;
        // Bitmap.createBitmap applies the matrix while copying the whole source with filtering
        // off, and the small result is passed to Analytics.fastBlur with 20 and false before it is
        // shown.
        ivBlurMask.setImageBitmap(Analytics.fastBlur(Bitmap.createBitmap(source, 0, 0, source.getWidth(), this.blurBitmap.getHeight(), matrix, false), 20, false));
        this.blurCaptureTask.maskView.setVisibility(View.VISIBLE);
        CameraPreviewActivity cameraPreviewActivity = this.blurCaptureTask.activity;
        String str = this.blurCaptureTask.aspectRatio;
        View maskSquare1 = cameraPreviewActivity.findViewById(R.id.mask_square1);
        View maskSquare2 = cameraPreviewActivity.findViewById(R.id.mask_square2);
        View bottomBar = cameraPreviewActivity.findViewById(R.id.bottom_bar);
        View ib_beauty = cameraPreviewActivity.findViewById(R.id.ib_beauty);
        View civGallery = cameraPreviewActivity.findViewById(R.id.civ_gallery);
        View topBar = cameraPreviewActivity.findViewById(R.id.top_bar);
        // The bar height and the DisplayUtil screen size, all in pixels, drive every mask size
        // below; topBar.getHeight is 0 if the bar has not been laid out yet.
        int topBarHeight = topBar.getHeight();
        int screenWidth = DisplayUtil.getScreenWidth();
        int screenHeight = DisplayUtil.getScreenHeight();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) maskSquare1.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) maskSquare2.getLayoutParams();
        // The ratio string is compared with exact equals, so only "1x1" and "4x3" get masks; any
        // other value, including a differently written ratio, falls to the hide branch.
        if (str.equals("1x1")) {
            // Which flag is set decides the animator: a 4x3 pass leaves isGridShown set and any
            // other ratio leaves isPendingRestore set. When neither holds, scaleAnimatorSet runs
            // with 0 ms, so the masks jump into place.
            if (cameraPreviewActivity.isGridShown) {
                // screenWidth * 4 / 3 is the height of a full-width 4:3 preview, and the remainder
                // is the space left for the bars; e.g. width 1080 gives 1440, and a 2340 screen
                // leaves 900.
                int screenWidth2 = ((screenWidth * 4) / 3);
                int screenHeight2 = screenHeight - screenWidth2;
                // Twice (ib_beauty height + half the civ_gallery height) must be under the
                // leftover space minus the top bar. With 150, 120 and a 150 top bar, 420 < 750, so
                // the top mask also spans the bar; otherwise the window starts at the screen top.
                if (((ib_beauty.getHeight()) + (civGallery.getHeight() / 2)) * 2 < screenHeight2 - topBarHeight) {
                    maskSquare1.setVisibility(View.VISIBLE);
                    maskSquare2.setVisibility(View.VISIBLE);
                    layoutParams2.topMargin = 0;
                    // Centers a width-by-width square inside the 4:3 area below the bar: with bar
                    // 150 and a 4:3 height of 1440, the top mask is 150 + (1440 - 1080) / 2 = 330
                    // px.
                    layoutParams2.height = topBarHeight + ((screenWidth2 - screenWidth) / 2);
                    maskSquare1.setLayoutParams(layoutParams2);
                    // The bottom mask starts one screen width below the top mask and runs to the
                    // screen bottom, e.g. top 330 + 1080 = 1410 and height 2340 - 1410 = 930.
                    layoutParams4.topMargin = layoutParams2.height + screenWidth;
                    layoutParams4.height = screenHeight - layoutParams4.topMargin;
                    maskSquare2.setLayoutParams(layoutParams4);
                    // The top mask slides down from minus its height and the bottom mask slides up
                    // from plus its height to rest. getHeight still gives the size from the last
                    // layout, since setLayoutParams only requests a new one.
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(maskSquare1, "translationY", -maskSquare1.getHeight(), 0);
                    ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(maskSquare2, "translationY", maskSquare2.getHeight(), 0);
                    // Both slides are added with play().with(), so they start together on the
                    // shared panelAnimator, for 100 ms.
                    cameraPreviewActivity.panelAnimator.setDuration(100);
                    cameraPreviewActivity.panelAnimator.play(ofFloat).with(ofFloat2);
                    cameraPreviewActivity.panelAnimator.start();
                } else {
                    maskSquare1.setVisibility(View.VISIBLE);
                    maskSquare2.setVisibility(View.VISIBLE);
                    layoutParams2.topMargin = 0;
                    // Without room for the bar, the square sits at the screen top: the top mask is
                    // (1440 - 1080) / 2 = 180 px, and the bottom mask runs from 1260 down.
                    layoutParams2.height = (screenWidth2 - screenWidth) / 2;
                    maskSquare1.setLayoutParams(layoutParams2);
                    layoutParams4.topMargin = layoutParams2.height + screenWidth;
                    layoutParams4.height = screenHeight - layoutParams4.topMargin;
                    maskSquare2.setLayoutParams(layoutParams4);
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(maskSquare1, "translationY", -maskSquare1.getHeight(), 0);
                    ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(maskSquare2, "translationY", maskSquare2.getHeight(), 0);
                    cameraPreviewActivity.panelAnimator.setDuration(100);
                    cameraPreviewActivity.panelAnimator.play(ofFloat).with(ofFloat2);
                    cameraPreviewActivity.panelAnimator.start();
                }
                // Clearing isGridShown here keeps the next pass from treating the screen as coming
                // from 4x3.
                cameraPreviewActivity.isGridShown = false;
            } else if (cameraPreviewActivity.isPendingRestore) {
                int screenWidth3 = ((screenWidth * 4) / 3);
                int screenHeight3 = screenHeight - screenWidth3;
                if (((ib_beauty.getHeight()) + (civGallery.getHeight() / 2)) * 2 < screenHeight3 - topBarHeight) {
                    maskSquare1.setVisibility(View.VISIBLE);
                    maskSquare2.setVisibility(View.VISIBLE);
                    layoutParams2.topMargin = 0;
                    layoutParams2.height = topBarHeight + ((screenWidth3 - screenWidth) / 2);
                    maskSquare1.setLayoutParams(layoutParams2);
                    layoutParams4.topMargin = layoutParams2.height + screenWidth;
                    layoutParams4.height = screenHeight - layoutParams4.topMargin;
                    maskSquare2.setLayoutParams(layoutParams4);
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(maskSquare1, "translationY", -maskSquare1.getHeight(), 0);
                    ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(maskSquare2, "translationY", maskSquare2.getHeight(), 0);
                    // Coming from a ratio without masks, the same layout runs on bottomAnimatorSet
                    // for 100 ms.
                    cameraPreviewActivity.bottomAnimatorSet.setDuration(100);
                    cameraPreviewActivity.bottomAnimatorSet.play(ofFloat).with(ofFloat2);
                    cameraPreviewActivity.bottomAnimatorSet.start();
                } else {
                    maskSquare1.setVisibility(View.VISIBLE);
                    maskSquare2.setVisibility(View.VISIBLE);
                    layoutParams2.topMargin = 0;
                    layoutParams2.height = (screenWidth3 - screenWidth) / 2;
                    maskSquare1.setLayoutParams(layoutParams2);
                    layoutParams4.topMargin = layoutParams2.height + screenWidth;
                    layoutParams4.height = screenHeight - layoutParams4.topMargin;
                    maskSquare2.setLayoutParams(layoutParams4);
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(maskSquare1, "translationY", -maskSquare1.getHeight(), 0);
                    ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(maskSquare2, "translationY", maskSquare2.getHeight(), 0);
                    cameraPreviewActivity.bottomAnimatorSet.setDuration(100);
                    cameraPreviewActivity.bottomAnimatorSet.play(ofFloat).with(ofFloat2);
                    cameraPreviewActivity.bottomAnimatorSet.start();
                }
                cameraPreviewActivity.isPendingRestore = false;
            } else {
                int screenWidth4 = ((screenWidth * 4) / 3);
                int screenHeight4 = screenHeight - screenWidth4;
                if (((ib_beauty.getHeight()) + (civGallery.getHeight() / 2)) * 2 < screenHeight4 - topBarHeight) {
                    maskSquare1.setVisibility(View.VISIBLE);
                    maskSquare2.setVisibility(View.VISIBLE);
                    layoutParams2.topMargin = 0;
                    layoutParams2.height = topBarHeight + ((screenWidth4 - screenWidth) / 2);
                    maskSquare1.setLayoutParams(layoutParams2);
                    layoutParams4.topMargin = layoutParams2.height + screenWidth;
                    layoutParams4.height = screenHeight - layoutParams4.topMargin;
                    maskSquare2.setLayoutParams(layoutParams4);
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(maskSquare1, "translationY", -maskSquare1.getHeight(), 0);
                    ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(maskSquare2, "translationY", maskSquare2.getHeight(), 0);
                    // A zero duration makes the masks land in their new place without a visible
                    // slide.
                    cameraPreviewActivity.scaleAnimatorSet.setDuration(0);
                    cameraPreviewActivity.scaleAnimatorSet.play(ofFloat).with(ofFloat2);
                    cameraPreviewActivity.scaleAnimatorSet.start();
                } else {
                    maskSquare1.setVisibility(View.VISIBLE);
                    maskSquare2.setVisibility(View.VISIBLE);
                    layoutParams2.topMargin = 0;
                    layoutParams2.height = (screenWidth4 - screenWidth) / 2;
                    maskSquare1.setLayoutParams(layoutParams2);
                    layoutParams4.topMargin = layoutParams2.height + screenWidth;
                    layoutParams4.height = screenHeight - layoutParams4.topMargin;
                    maskSquare2.setLayoutParams(layoutParams4);
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(maskSquare1, "translationY", -maskSquare1.getHeight(), 0);
                    ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(maskSquare2, "translationY", maskSquare2.getHeight(), 0);
                    cameraPreviewActivity.scaleAnimatorSet.setDuration(0);
                    cameraPreviewActivity.scaleAnimatorSet.play(ofFloat).with(ofFloat2);
                    cameraPreviewActivity.scaleAnimatorSet.start();
                    cameraPreviewActivity.isFocusing = true;
                }
            }
            // Every 1x1 pass ends with isFocusing set, which the 4x3 and hide branches read on the
            // next ratio change.
            cameraPreviewActivity.isFocusing = true;
        } else if (str.equals("4x3")) {
            // In 4x3 the window is the full 4:3 area, so there is no centering offset.
            // isPendingRestore picks rightSlideAnimatorSet and isFocusing, left by 1x1, picks
            // fadeAnimator3, each at 100 ms; otherwise animatorSet runs with 0 ms.
            if (cameraPreviewActivity.isPendingRestore) {
                int screenWidth5 = ((screenWidth * 4) / 3);
                if (((ib_beauty.getHeight()) + (civGallery.getHeight() / 2)) * 2 < (screenHeight - screenWidth5) - topBarHeight) {
                    maskSquare1.setVisibility(View.VISIBLE);
                    maskSquare2.setVisibility(View.VISIBLE);
                    layoutParams2.topMargin = 0;
                    // The top mask covers only the bar, and the bottom mask starts right after the
                    // 4:3 area, e.g. 150 + 1440 = 1590, with 2340 - 1590 = 750 px left.
                    layoutParams2.height = topBarHeight;
                    maskSquare1.setLayoutParams(layoutParams2);
                    layoutParams4.topMargin = topBarHeight + screenWidth5;
                    layoutParams4.height = screenHeight - layoutParams4.topMargin;
                    maskSquare2.setLayoutParams(layoutParams4);
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(maskSquare1, "translationY", -maskSquare1.getHeight(), 0);
                    ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(maskSquare2, "translationY", maskSquare2.getHeight(), 0);
                    cameraPreviewActivity.rightSlideAnimatorSet.setDuration(100);
                    cameraPreviewActivity.rightSlideAnimatorSet.play(ofFloat).with(ofFloat2);
                    cameraPreviewActivity.rightSlideAnimatorSet.start();
                } else {
                    maskSquare1.setVisibility(View.VISIBLE);
                    maskSquare2.setVisibility(View.VISIBLE);
                    layoutParams2.topMargin = 0;
                    // When the bar does not fit, the top mask gets height 0 and the 4:3 window
                    // starts at the top, leaving 2340 - 1440 = 900 px for the bottom mask.
                    layoutParams2.height = 0;
                    maskSquare1.setLayoutParams(layoutParams2);
                    layoutParams4.topMargin = screenWidth5;
                    layoutParams4.height = screenHeight - screenWidth5;
                    maskSquare2.setLayoutParams(layoutParams4);
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(maskSquare1, "translationY", -maskSquare1.getHeight(), 0);
                    ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(maskSquare2, "translationY", maskSquare2.getHeight(), 0);
                    cameraPreviewActivity.rightSlideAnimatorSet.setDuration(100);
                    cameraPreviewActivity.rightSlideAnimatorSet.play(ofFloat).with(ofFloat2);
                    cameraPreviewActivity.rightSlideAnimatorSet.start();
                }
                cameraPreviewActivity.isPendingRestore = false;
            } else if (cameraPreviewActivity.isFocusing) {
                int screenWidth6 = ((screenWidth * 4) / 3);
                if (((ib_beauty.getHeight()) + (civGallery.getHeight() / 2)) * 2 < (screenHeight - screenWidth6) - topBarHeight) {
                    maskSquare1.setVisibility(View.VISIBLE);
                    maskSquare2.setVisibility(View.VISIBLE);
                    layoutParams2.topMargin = 0;
                    layoutParams2.height = topBarHeight;
                    maskSquare1.setLayoutParams(layoutParams2);
                    layoutParams4.topMargin = topBarHeight + screenWidth6;
                    layoutParams4.height = screenHeight - layoutParams4.topMargin;
                    maskSquare2.setLayoutParams(layoutParams4);
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(maskSquare1, "translationY", -maskSquare1.getHeight(), 0);
                    ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(maskSquare2, "translationY", maskSquare2.getHeight(), 0);
                    cameraPreviewActivity.fadeAnimator3.setDuration(100);
                    cameraPreviewActivity.fadeAnimator3.play(ofFloat).with(ofFloat2);
                    cameraPreviewActivity.fadeAnimator3.start();
                } else {
                    // Only this no-room path coming from 1x1 also resets the top bar color to
                    // translucent_bar_background.
                    topBar.setBackgroundColor(cameraPreviewActivity.getResources().getColor(R.color.translucent_bar_background));
                    maskSquare1.setVisibility(View.VISIBLE);
                    maskSquare2.setVisibility(View.VISIBLE);
                    layoutParams2.topMargin = 0;
                    layoutParams2.height = 0;
                    maskSquare1.setLayoutParams(layoutParams2);
                    layoutParams4.topMargin = screenWidth6;
                    layoutParams4.height = screenHeight - screenWidth6;
                    maskSquare2.setLayoutParams(layoutParams4);
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(maskSquare1, "translationY", -maskSquare1.getHeight(), 0);
                    ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(maskSquare2, "translationY", maskSquare2.getHeight(), 0);
                    cameraPreviewActivity.fadeAnimator3.setDuration(100);
                    cameraPreviewActivity.fadeAnimator3.play(ofFloat).with(ofFloat2);
                    cameraPreviewActivity.fadeAnimator3.start();
                }
                // isFocusing is cleared so the next pass does not read the 1x1 state again.
                cameraPreviewActivity.isFocusing = false;
            } else {
                int screenWidth7 = ((screenWidth * 4) / 3);
                if (((ib_beauty.getHeight()) + (civGallery.getHeight() / 2)) * 2 < (screenHeight - screenWidth7) - topBarHeight) {
                    maskSquare1.setVisibility(View.VISIBLE);
                    maskSquare2.setVisibility(View.VISIBLE);
                    layoutParams2.topMargin = 0;
                    layoutParams2.height = topBarHeight;
                    maskSquare1.setLayoutParams(layoutParams2);
                    layoutParams4.topMargin = topBarHeight + screenWidth7;
                    layoutParams4.height = screenHeight - layoutParams4.topMargin;
                    maskSquare2.setLayoutParams(layoutParams4);
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(maskSquare1, "translationY", -maskSquare1.getHeight(), 0);
                    ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(maskSquare2, "translationY", maskSquare2.getHeight(), 0);
                    cameraPreviewActivity.animatorSet.setDuration(0);
                    cameraPreviewActivity.animatorSet.play(ofFloat).with(ofFloat2);
                    cameraPreviewActivity.animatorSet.start();
                } else {
                    maskSquare1.setVisibility(View.VISIBLE);
                    maskSquare2.setVisibility(View.VISIBLE);
                    layoutParams2.topMargin = 0;
                    layoutParams2.height = 0;
                    maskSquare1.setLayoutParams(layoutParams2);
                    layoutParams4.topMargin = screenWidth7;
                    layoutParams4.height = screenHeight - screenWidth7;
                    maskSquare2.setLayoutParams(layoutParams4);
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(maskSquare1, "translationY", -maskSquare1.getHeight(), 0);
                    ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(maskSquare2, "translationY", maskSquare2.getHeight(), 0);
                    cameraPreviewActivity.animatorSet.setDuration(0);
                    cameraPreviewActivity.animatorSet.play(ofFloat).with(ofFloat2);
                    cameraPreviewActivity.animatorSet.start();
                    cameraPreviewActivity.isGridShown = true;
                }
            }
            // Every 4x3 pass ends with isGridShown set, which the 1x1 and hide branches read next
            // time.
            cameraPreviewActivity.isGridShown = true;
        } else {
            // Any other ratio hides both masks and sets both bars to translucent_bar_background,
            // clearing isGridShown if set, else isFocusing if set; the sub-branches differ only in
            // that flag.
            if (cameraPreviewActivity.isGridShown) {
                maskSquare1.setVisibility(View.GONE);
                maskSquare2.setVisibility(View.GONE);
                topBar.setBackgroundColor(cameraPreviewActivity.getResources().getColor(R.color.translucent_bar_background));
                bottomBar.setBackgroundColor(cameraPreviewActivity.getResources().getColor(R.color.translucent_bar_background));
                cameraPreviewActivity.isGridShown = false;
            } else if (cameraPreviewActivity.isFocusing) {
                maskSquare1.setVisibility(View.GONE);
                maskSquare2.setVisibility(View.GONE);
                topBar.setBackgroundColor(cameraPreviewActivity.getResources().getColor(R.color.translucent_bar_background));
                bottomBar.setBackgroundColor(cameraPreviewActivity.getResources().getColor(R.color.translucent_bar_background));
                cameraPreviewActivity.isFocusing = false;
            } else {
                maskSquare1.setVisibility(View.GONE);
                maskSquare2.setVisibility(View.GONE);
                topBar.setBackgroundColor(cameraPreviewActivity.getResources().getColor(R.color.translucent_bar_background));
                bottomBar.setBackgroundColor(cameraPreviewActivity.getResources().getColor(R.color.translucent_bar_background));
            }
            // isPendingRestore marks that the masks are hidden, and the 1x1 and 4x3 branches check
            // it on the next pass.
            cameraPreviewActivity.isPendingRestore = true;
        }
        // After 120 ms, posted on the decor view, PreviewCallbackTask carries the same chain
        // forward, with this task as its link back to the activity and ratio.
        this.blurCaptureTask.activity.getWindow().getDecorView().postDelayed(new PreviewCallbackTask(this), (long) 120);
    }
}
