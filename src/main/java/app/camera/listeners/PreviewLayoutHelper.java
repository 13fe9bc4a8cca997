/*
 * Lays out and rotates the camera preview screen's controls on the activity's views. The entry
 * point is refreshFloatingButton: it runs updateLayout, toggles the floating shutter from a
 * preference, then copies the preview's final top margin and height onto the blur mask.
 * updateLayout derives an aspect-ratio key from the saved video size or photo resolution. From
 * that key and the screen size it positions the preview, its overlays, the bottom bar and the
 * bottom controls, then resizes the slider buffers. rotateButtons counter-rotates the icons and
 * stickers to match the display rotation, using rotateView for the short-way animation and
 * lastRotation to turn stickers by a delta.
 */
package app.camera.listeners;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.camera.function.main.sticker.StickerView;
import com.camera.sticker.StickerDrawer;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.camera.capture.CameraController;
import app.util.DensityUtils;
import app.media.utils.MediaUtils;
import app.display.CircleSliderHelper;
import app.display.DisplayUtil;
import app.display.LineSliderHelper;

import java.util.LinkedHashMap;

public class PreviewLayoutHelper {

    public final CameraPreviewActivity activity;
    /**
     * Default shared preferences of the activity, read for camera size keys and the
     * floating-button flag.
     */
    public SharedPreferences preferences;
    /**
     * Degrees added to the display rotation in rotateButtons before it is reversed. Nothing in
     * this class assigns it, so it stays 0 unless set from outside.
     */
    public int rotationOffset;
    /**
     * Last counter-rotation applied to the stickers, so they can be turned by the difference on
     * the next call. Starts at 0.
     */
    public int lastRotation = 0;

    public PreviewLayoutHelper(CameraPreviewActivity activity) {
        this.activity = activity;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Animates a view toward an absolute rotation by turning it the shorter way from its current
     * angle.
     */
    public final void rotateView(View view, float rotation) {
        // rotate the short way round
        float diff = rotation - view.getRotation();
        // Example: target 270 with the current angle 0 gives diff 270, which becomes -90, a
        // quarter turn back. A diff of -270 becomes +90. Values from -181 to 181 are left
        // unchanged, so a 180 turn keeps its sign.
        if( diff > 181.0f )
            diff -= 360.0f;
        else if( diff < -181.0f )
            diff += 360.0f;
        // rotationBy is relative, so the animation lands on the target only if the view was
        // already at its current getRotation value. Each turn lasts 100 ms and eases in and out.
        view.animate().rotationBy(diff).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();

    }

    /**
     * Full refresh: layout first, then the floating button, then the blur mask. The blur mask must
     * come last because it copies the preview params that updateLayout has just set.
     */
    public void refreshFloatingButton() {

        updateLayout();

        try {
            // Off by default. When off the button is GONE, so it takes no layout space.
            boolean floating_camera_button = preferences.getBoolean("preference_floating_camera_button", false);
            View floating_camera_button_control = activity.findViewById(R.id.floating_camera_button);
            if (floating_camera_button) {

                floating_camera_button_control.setVisibility(View.VISIBLE);
            } else {
                floating_camera_button_control.setVisibility(View.GONE);
            }

            // Any exception here, such as a missing view, is swallowed. Steps already applied stay
            // in place.
            updateBlurMaskLayout();

        } catch (Exception ex) {


        }

    }

    /**
     * Positions the preview, its overlays and the bottom controls for the current aspect-ratio key
     * and screen size. Heights read with getHeight are 0 until Android has laid the views out, so
     * results depend on calling this after a layout pass.
     */
    public void updateLayout() {

        if (activity == null) {

            return;
        }

        // Any Exception or OutOfMemoryError in the body is swallowed. Layout params set before the
        // failure keep their new values, and the rest are left as they were.
        try {

            // The key ends as one of the ratio names matched below, such as "4x3", "1x1" or "fs",
            // or whatever the activity helpers return.
            String aspectRatio = " ";

            // Video mode picks the size preference of the current camera. Its default scales with
            // device memory: up to 1024 MB gives vga. Above that, the front camera gets hd. The
            // rear camera gets hd up to 2048 MB and fhd beyond.
            if (CameraPreviewActivity.isVideoMode()) {
                boolean isFront = activity.cameraManager.frontCamera;
                String overriddenVideoSize = null;

                if (isFront) {
                    // Example: a 3072 MB rear camera with nothing saved yields "video_size_fhd". A
                    // saved value always wins over the default.
                    if (CameraApplication.getCachedMemoryMb() <= 1024L) {
                        overriddenVideoSize = preferences.getString("front_camera_video_size", "video_size_vga");
                    } else {
                        overriddenVideoSize = preferences.getString("front_camera_video_size", "video_size_hd");
                    }

                } else {
                    if (CameraApplication.getCachedMemoryMb() <= 1024L) {
                        overriddenVideoSize = preferences.getString("rear_camera_video_size", "video_size_vga");
                    } else if (CameraApplication.getCachedMemoryMb() > 1024L
                            && CameraApplication.getCachedMemoryMb() <= 2048L) {
                        overriddenVideoSize = preferences.getString("rear_camera_video_size", "video_size_hd");
                    } else {
                        overriddenVideoSize = preferences.getString("rear_camera_video_size", "video_size_fhd");
                    }
                }
                // The size key is converted to a ratio name by the activity.
                aspectRatio = activity.getVideoSizeRatio(overriddenVideoSize);

            } else {
                String valueName;
                if (activity.cameraManager.frontCamera) {
                    valueName = "front_camera_resolution";
                } else {
                    valueName = "rear_camera_resolution";
                }
                String defaultValue = " ";
                // The default " " marks a resolution that was never saved.
                String resolutionString = preferences.getString(valueName, defaultValue);

                // Photo mode with no saved resolution is treated as full screen.
                if (resolutionString.equals(defaultValue)) {
                    // no resolution saved yet: full screen preview
                    aspectRatio = "fs";
                } else {
                    aspectRatio = activity.getAspectRatioName(resolutionString);

                }

            }

            View mPreview = activity.findViewById(R.id.preview);
            View civ_gallery = activity.findViewById(R.id.civ_gallery);
            View ibSwitchVideo = activity.findViewById(R.id.ib_switch_video);

            View mTopBar = activity.findViewById(R.id.top_bar);
            // Despite its name, orientation holds the top bar's pixel height. It is used as the
            // preview's top offset below.
            final int orientation = mTopBar.getHeight();


            View mBottomBar = activity.findViewById(R.id.bottom_bar);
            View ibBeauty = activity.findViewById(R.id.ib_beauty);
            View mStickerView = activity.findViewById(R.id.sticker_view);
            View mBlurView = activity.findViewById(R.id.blur_view);
            View mMaskSquare1 = activity.findViewById(R.id.mask_square1);
            View mMaskSquare2 = activity.findViewById(R.id.mask_square2);
            View mCollageIndicator = activity.findViewById(R.id.rl_collage_indicator);
            View mZoomLensLayout = activity.findViewById(R.id.iv_shutter);
            View video_progress = activity.findViewById(R.id.video_progress);
            View take_photo_count = activity.findViewById(R.id.take_photo_count);

            Resources resources = activity.getResources();

            RelativeLayout.LayoutParams mPreviewLayoutParams = (RelativeLayout.LayoutParams) mPreview.getLayoutParams();
            RelativeLayout.LayoutParams mBottomBarLayoutParams = (RelativeLayout.LayoutParams) mBottomBar.getLayoutParams();
            RelativeLayout.LayoutParams mStickerViewLayoutParams = (RelativeLayout.LayoutParams) mStickerView.getLayoutParams();
            RelativeLayout.LayoutParams mZoomLensLayoutParams = (RelativeLayout.LayoutParams) mZoomLensLayout.getLayoutParams();
            RelativeLayout.LayoutParams take_photo_count_params = (RelativeLayout.LayoutParams) take_photo_count.getLayoutParams();
            RelativeLayout.LayoutParams mProgressLayoutParams = (RelativeLayout.LayoutParams) video_progress.getLayoutParams();
            RelativeLayout.LayoutParams civ_gallery_params = (RelativeLayout.LayoutParams) civ_gallery.getLayoutParams();
            RelativeLayout.LayoutParams ibSwitchVideoParams = (RelativeLayout.LayoutParams) ibSwitchVideo.getLayoutParams();
            RelativeLayout.LayoutParams mBlurLayoutParams = (RelativeLayout.LayoutParams) mBlurView.getLayoutParams();
            RelativeLayout.LayoutParams mMaskSquare1lp = (RelativeLayout.LayoutParams) mMaskSquare1.getLayoutParams();
            RelativeLayout.LayoutParams mMaskSquare2lp = (RelativeLayout.LayoutParams) mMaskSquare2.getLayoutParams();
            RelativeLayout.LayoutParams mCollageIndicatorlp = (RelativeLayout.LayoutParams) mCollageIndicator.getLayoutParams();

            // Screen size in pixels. All ratio arithmetic below uses integer division.
            int screenWidth = DisplayUtil.getScreenWidth();
            int screenHeight = DisplayUtil.getScreenHeight();


            // btnSize is the beauty button's height plus half the gallery button's height. Twice
            // that must fit in the space left under a 4:3 preview and the top bar.
            int btnSize = ibBeauty.getHeight() + civ_gallery.getHeight() / 2;
            // Example: 1080x2340 with a 150 px top bar gives 1440 px for 4:3 and 2340-1440-150 =
            // 750 px free. If 2*btnSize < 750, the bottom bar starts at 1590 and the preview sits
            // below the top bar.
            if (btnSize * 2 < (screenHeight - screenWidth * 4 / 3 - orientation)) {

                //按钮高度不能超过出下面按钮所占位置
                mBottomBarLayoutParams.topMargin = screenWidth * 4 / 3 + orientation;

                // Only "4x3" changes the preview here. For "1x1" and "fs" the preview params keep
                // the values they already had.
                switch (aspectRatio) {
                    case "4x3":
                        // Preview starts under the opaque top bar and is exactly 4/3 of the screen
                        // width tall, e.g. 1440 px on a 1080 px wide screen.
                        mPreviewLayoutParams.topMargin = orientation;
                        mPreviewLayoutParams.height = screenWidth * 4 / 3;
                        mTopBar.setBackgroundColor(resources.getColor(R.color.primary_background));
                        mBottomBar.setBackgroundColor(resources.getColor(R.color.primary_background));
                        break;
                    case "1x1":
                        break;
                    case "fs":
                        break;
                }
            } else {

                // Not enough room below: the bottom bar starts right after a 4:3 area measured
                // from the screen top, e.g. at 1440 px.
                if ((ibBeauty.getHeight() + civ_gallery.getHeight() / 2) * 2 < (screenHeight - screenWidth * 4 / 3)) {
                    mBottomBarLayoutParams.topMargin = DisplayUtil.getScreenWidth() * 4 / 3;
                } else {
                    mBottomBarLayoutParams.topMargin = DisplayUtil.getScreenWidth() * 4 / 3;
                }

                switch (aspectRatio) {
                    case "4x3":
                        // Here the preview starts at the screen top, so the top bar overlaps it
                        // and gets a translucent background.
                        mPreviewLayoutParams.topMargin = 0;
                        mPreviewLayoutParams.height = screenWidth * 4 / 3;
                        mTopBar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                        mBottomBar.setBackgroundColor(resources.getColor(R.color.primary_background));
                        break;
                    case "1x1":

                        break;
                    case "fs":

                        break;
                }

            }


            // The sticker view, collage indicator and blur view copy the preview's top and height
            // so these overlays line up with the preview.
            mStickerViewLayoutParams.topMargin = mPreviewLayoutParams.topMargin;
            mStickerViewLayoutParams.height = mPreviewLayoutParams.height;

            mPreview.setLayoutParams(mPreviewLayoutParams);
            mStickerView.setLayoutParams(mStickerViewLayoutParams);

            mCollageIndicatorlp.topMargin = mPreviewLayoutParams.topMargin;
            mCollageIndicatorlp.height = mPreviewLayoutParams.height;
            mCollageIndicator.setLayoutParams(mCollageIndicatorlp);

            mBlurLayoutParams.topMargin = mStickerViewLayoutParams.topMargin;
            mBlurLayoutParams.height = mStickerViewLayoutParams.height;

            mBlurView.setLayoutParams(mBlurLayoutParams);


            //底部容器居中
            int space = (screenHeight - mBottomBarLayoutParams.topMargin - mZoomLensLayout.getHeight()) / 6;
            // Each bottom control is centred in the area under the bottom bar, then pushed down by
            // space. space is one sixth of the room left beside the shutter. Example: bottom bar
            // at 1590, screen 2340, shutter 210 tall gives 540 free, space 90, shutter top
            // 1590+270+90 = 1950.
            mZoomLensLayoutParams.topMargin = mBottomBarLayoutParams.topMargin + (screenHeight - mBottomBarLayoutParams.topMargin - mZoomLensLayout.getHeight()) / 2 + space;
            mProgressLayoutParams.topMargin = mBottomBarLayoutParams.topMargin + (screenHeight - mBottomBarLayoutParams.topMargin - video_progress.getHeight()) / 2 + space;
            civ_gallery_params.topMargin = mBottomBarLayoutParams.topMargin + (screenHeight - mBottomBarLayoutParams.topMargin - civ_gallery.getHeight()) / 2 + space;
            ibSwitchVideoParams.topMargin = mBottomBarLayoutParams.topMargin + (screenHeight - mBottomBarLayoutParams.topMargin - ibSwitchVideo.getHeight()) / 2 + space;


            //手机长宽比
            float f = CameraPreviewActivity.aspectRatio;
            // The bottom bar is shifted by the screen's length-to-width ratio: above 2.05 it moves
            // 50 dp down, above 1.9 up to 2.05 it moves 25 dp down, above 1.52 it stays, and at
            // 1.52 or less it moves 30 dp up. The controls above were already placed from the
            // unshifted margin.
            if (f > 2.05) {

                mBottomBarLayoutParams.topMargin = mBottomBarLayoutParams.topMargin + Math.round(MediaUtils.dpToPx(CameraApplication.getInstance(), 50));

                // The bottom bar's params are written in every branch, so each ratio band applies
                // the shifted margin.
                mBottomBar.setLayoutParams(mBottomBarLayoutParams);

            } else if (f > 1.9 && f <= 2.05) {
                mBottomBarLayoutParams.topMargin = mBottomBarLayoutParams.topMargin + Math.round(MediaUtils.dpToPx(CameraApplication.getInstance(), 25));
                mBottomBar.setLayoutParams(mBottomBarLayoutParams);
            } else if (f > 1.52) {
                mBottomBar.setLayoutParams(mBottomBarLayoutParams);
            } else {
                mBottomBarLayoutParams.topMargin = mBottomBarLayoutParams.topMargin - Math.round(MediaUtils.dpToPx(CameraApplication.getInstance(), 30));
                mBottomBar.setLayoutParams(mBottomBarLayoutParams);
            }

            if (CameraPreviewActivity.aspectRatio > 1.9) {
                // The photo counter sits one shutter height plus 100 dp (80 dp on screens up to
                // 1.9) above the shutter's top margin, so it needs the shutter margin computed
                // above.
                take_photo_count_params.topMargin = mZoomLensLayoutParams.topMargin - mZoomLensLayout.getHeight() - Math.round(MediaUtils.dpToPx(CameraApplication.getInstance(), 100));
            } else {
                take_photo_count_params.topMargin = mZoomLensLayoutParams.topMargin - mZoomLensLayout.getHeight() - Math.round(MediaUtils.dpToPx(CameraApplication.getInstance(), 80));
            }


            // The bottom controls' params are committed only after all margins are computed.
            mZoomLensLayout.setLayoutParams(mZoomLensLayoutParams);
            take_photo_count.setLayoutParams(take_photo_count_params);
            video_progress.setLayoutParams(mProgressLayoutParams);
            civ_gallery.setLayoutParams(civ_gallery_params);
            ibSwitchVideo.setLayoutParams(ibSwitchVideoParams);

            //adjust the effect list backgrounds
            ViewGroup effectsListView = (RecyclerView) activity.findViewById(R.id.effect_list);
            // These casts fail if the layout uses other view types for these ids, and that aborts
            // the rest of the method through the outer catch.
            ViewGroup filterListView = (RecyclerView) activity.findViewById(R.id.filter_list);
            ViewGroup onlineEffectsListView = (RecyclerView) activity.findViewById(R.id.online_effect_list);
            ViewGroup stickersListView = (RecyclerView) activity.findViewById(R.id.sticker_list);
            ViewGroup stickerTabsListView = (RecyclerView) activity.findViewById(R.id.sticker_tab_list);
            ViewGroup beautyViewGroup = (FrameLayout) activity.findViewById(R.id.beauty_layout);
            View stickerTabDividerView = activity.findViewById(R.id.sticker_tab_divider);
            View effectsTopDividerView = activity.findViewById(R.id.effect_top_divider);
            View effectsBottomDividerView = activity.findViewById(R.id.effect_bottom_divider);



            // For a square ratio, two masks cover the preview area outside the square. Mask 1 runs
            // from the top bar down to the preview's top. Mask 2 starts one screen width below the
            // preview top and reaches the bottom bar. Example: preview top 300 and top bar 150
            // give a 150 px mask 1. On a 1080 px wide screen, mask 2 starts at 1380.
            if (aspectRatio.equals("1x1")) {

                mMaskSquare1lp.topMargin = orientation;
                mMaskSquare1lp.height = mPreviewLayoutParams.topMargin - orientation;
                mMaskSquare2lp.topMargin = mPreviewLayoutParams.topMargin + screenWidth;
                mMaskSquare2lp.height = mBottomBarLayoutParams.topMargin - mMaskSquare2lp.topMargin;
                mMaskSquare1.setVisibility(View.VISIBLE);
                mMaskSquare2.setVisibility(View.VISIBLE);
                stickerTabDividerView.setVisibility(View.GONE);

                effectsListView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));

                onlineEffectsListView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                filterListView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                stickersListView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effectsTopDividerView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effectsBottomDividerView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                stickerTabsListView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));

                // A local broadcast asks listeners to drop an applied scene effect whenever the
                // ratio is not full screen. The same broadcast is sent in the "4x3" branch.
                if (CameraApplication.scenesEffectApplied) {


                    Intent intent = new Intent("remove_scenes_effect_when_not_full_mode");
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(CameraApplication.getInstance());
                    broadcastManager.sendBroadcast(intent);
                }

            } else if (aspectRatio.equals("4x3")) {
                // 4:3 needs no square masks, and the sticker tab divider is hidden.
                mMaskSquare1.setVisibility(View.GONE);
                mMaskSquare2.setVisibility(View.GONE);
                stickerTabDividerView.setVisibility(View.GONE);

                effectsListView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));

                onlineEffectsListView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                filterListView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                stickersListView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effectsTopDividerView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effectsBottomDividerView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                stickerTabsListView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));

                if (CameraApplication.scenesEffectApplied) {
                    Intent intent = new Intent("remove_scenes_effect_when_not_full_mode");
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(CameraApplication.getInstance());
                    broadcastManager.sendBroadcast(intent);
                }

            } else {
                // Full-screen and any other ratio keys take this branch.
                mMaskSquare1.setVisibility(View.GONE);
                mMaskSquare2.setVisibility(View.GONE);

                if (activity != null) {
                    // The divider is shown while the sticker panel is hidden. When the panel is
                    // shown, the divider ends GONE.
                    if (!activity.isStickerPanelShown()) {
                        stickerTabDividerView.setVisibility(View.VISIBLE);

                    } else {
                        if (!(filterListView.getVisibility() == View.VISIBLE || beautyViewGroup.getVisibility() == View.VISIBLE)) {
                            stickerTabDividerView.setVisibility(View.VISIBLE);
                        }
                        stickerTabDividerView.setVisibility(View.GONE);
                    }
                }

                effectsListView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));

                onlineEffectsListView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                filterListView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                stickersListView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                stickerTabsListView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effectsTopDividerView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effectsBottomDividerView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));

            }

            // Mask params are committed on every path, but their sizes change only in the "1x1"
            // branch.
            mMaskSquare1.setLayoutParams(mMaskSquare1lp);
            mMaskSquare2.setLayoutParams(mMaskSquare2lp);

            RelativeLayout mProMode = (RelativeLayout) activity.findViewById(R.id.pro_mode);
            RelativeLayout.LayoutParams mProModelp = (RelativeLayout.LayoutParams) mProMode.getLayoutParams();
            // The pro-mode panel sits just above the bottom bar. On screens taller than 1.9 it is
            // lowered by 25 dp to overlap the bar.
            if (CameraPreviewActivity.aspectRatio > 1.9) {

                mProModelp.topMargin = mBottomBarLayoutParams.topMargin - mProMode.getHeight() + Math.round(MediaUtils.dpToPx(CameraApplication.getInstance(), 25));
            } else {
                mProModelp.topMargin = mBottomBarLayoutParams.topMargin - mProMode.getHeight();
            }
            mProMode.setLayoutParams(mProModelp);

            View zoom_layout = activity.findViewById(R.id.zoom_lens_layout);
            RelativeLayout.LayoutParams zoomlp = (RelativeLayout.LayoutParams) zoom_layout.getLayoutParams();
            if (CameraPreviewActivity.aspectRatio > 1.9) {

                // Both branches put the zoom lens layout at the top of the bottom bar.
                zoomlp.topMargin = mBottomBarLayoutParams.topMargin;
            } else {
                zoomlp.topMargin = mBottomBarLayoutParams.topMargin;
            }
            zoom_layout.setLayoutParams(zoomlp);

            View color_temperatue = activity.findViewById(R.id.sb_color_temperature);
            RelativeLayout.LayoutParams colorTemperaturelp = (RelativeLayout.LayoutParams) color_temperatue.getLayoutParams();
            if (CameraPreviewActivity.aspectRatio > 1.9) {

                // The colour-temperature slider sits 50 dp above the bottom bar on screens taller
                // than 1.9, and 45 dp above it otherwise.
                colorTemperaturelp.topMargin = mBottomBarLayoutParams.topMargin - DensityUtils.dpToPx(50);
            } else {
                colorTemperaturelp.topMargin = mBottomBarLayoutParams.topMargin - DensityUtils.dpToPx(45);
            }
            color_temperatue.setLayoutParams(colorTemperaturelp);


            // The video timer is re-anchored on each layout pass, so it follows pro-mode changes.
            updateVideoTimeLayout();


            int height = mPreviewLayoutParams.height;
            final int totalHeight = height;

            // A height of 0 or less skips the buffers. This covers MATCH_PARENT (-1) or
            // WRAP_CONTENT (-2) left on the preview params.
            if (totalHeight > 0) {

                CameraController camera_controller = activity.cameraController3;
                CircleSliderHelper circleSeekBar = camera_controller.getCircleSliderHelper();
                LineSliderHelper wideSeekBar = camera_controller.getLineSliderHelper();

                // Only one slider gets a buffer, the circle slider taking precedence over the line
                // slider. Either is sized to the screen width and the preview height.
                if (circleSeekBar != null) {

                    circleSeekBar.createBuffer(screenWidth, totalHeight);

                } else if (wideSeekBar != null) {

                    wideSeekBar.createBuffer(screenWidth, totalHeight);
                }

            }

        } catch (Exception | OutOfMemoryError e) {

        }


    }

    /**
     * 更新视频计时布局
     */
    public void updateVideoTimeLayout() {


        // RelativeLayout keeps one anchor per rule verb, so adding BELOW replaces the previous
        // anchor instead of stacking a second one.
        View video_progress = activity.findViewById(R.id.ll_video_time);
        RelativeLayout.LayoutParams mProgressLayoutParams = (RelativeLayout.LayoutParams) video_progress.getLayoutParams();

        // Outside pro mode the timer hangs below the top bar. In pro mode it hangs below the
        // cancel-pro-mode control.
        if (!activity.isProMode()) {
            mProgressLayoutParams.addRule(RelativeLayout.BELOW, R.id.top_bar);
        } else {
            mProgressLayoutParams.addRule(RelativeLayout.BELOW, R.id.cancel_pro_mode);
        }

        video_progress.setLayoutParams(mProgressLayoutParams);

    }

    /**
     * 更新模糊Mask覆盖布局
     */
    public void updateBlurMaskLayout() {

        // Copies the preview's current top margin and height onto the blur mask. It uses
        // FrameLayout params, so it must run after updateLayout has set the preview.
        RelativeLayout.LayoutParams mPreviewLayoutParams = (RelativeLayout.LayoutParams) activity.findViewById(R.id.preview).getLayoutParams();

        View iv_blur_mask = activity.findViewById(R.id.iv_blur_mask);
        FrameLayout.LayoutParams iv_blur_mask_lp =
                (FrameLayout.LayoutParams) iv_blur_mask.getLayoutParams();
        iv_blur_mask_lp.topMargin = mPreviewLayoutParams.topMargin;
        iv_blur_mask_lp.height = mPreviewLayoutParams.height;

        iv_blur_mask.setLayoutParams(iv_blur_mask_lp);
    }

    public void updateCollageButton() {

        // Derives the same ratio key as updateLayout, except that the branch is chosen by collage
        // mode rather than video mode.
        ImageButton imageButton = (ImageButton) activity.findViewById(R.id.ib_collage);

        String aspectRatio = " ";
        if (CameraPreviewActivity.isCollageMode) {
            boolean isFront = activity.cameraManager.frontCamera;
            String overriddenVideoSize = null;

            if (isFront) {
                // Memory is read from the static totalMemoryMb here, not from getCachedMemoryMb as
                // in updateLayout. The thresholds and defaults are the same: vga up to 1024 MB,
                // then hd, and fhd for the rear camera above 2048 MB.
                if (CameraApplication.totalMemoryMb <= 1024L) {
                    overriddenVideoSize = preferences.getString("front_camera_video_size", "video_size_vga");
                } else {
                    overriddenVideoSize = preferences.getString("front_camera_video_size", "video_size_hd");
                }

            } else {
                long memoryMb = CameraApplication.totalMemoryMb;
                if (memoryMb <= 1024L) {
                    overriddenVideoSize = preferences.getString("rear_camera_video_size", "video_size_vga");
                } else if (memoryMb > 1024L
                        && memoryMb <= 2048L) {
                    overriddenVideoSize = preferences.getString("rear_camera_video_size", "video_size_hd");
                } else {
                    overriddenVideoSize = preferences.getString("rear_camera_video_size", "video_size_fhd");
                }
            }
            aspectRatio = activity.getVideoSizeRatio(overriddenVideoSize);

        } else {
            String valueName;
            if (activity.cameraManager.frontCamera) {
                valueName = "front_camera_resolution";
            } else {
                valueName = "rear_camera_resolution";
            }
            String defaultValue = " ";
            String resolutionString = preferences.getString(valueName, defaultValue);

            if (resolutionString.equals(defaultValue)) {
                // no resolution saved yet: full screen preview
                aspectRatio = "fs";
            } else {
                aspectRatio = activity.getAspectRatioName(resolutionString);
            }

        }

        // Only "4x3" changes the collage button's icon. Other keys leave it as it was.
        switch (aspectRatio) {
            case "4x3":
                imageButton.setImageResource(R.drawable.ic_ratio_4x3);
                FragmentManager fm = activity.getFragmentManager();
                // Without the collage fragment, or before its view exists, the method returns
                // before touching the fragment's ratio buttons.
                Fragment frag = fm.findFragmentById(R.id.rl_collage_bg);
                if (frag == null) {
                    return;
                }
                View fragmentView = frag.getView();
                if (fragmentView == null) {
                    return;
                }
                ImageButton ib_ratio_4x3 = (ImageButton) fragmentView.findViewById(R.id.ib_ratio_4x3);
                ImageButton ib_ratio_1x1 = (ImageButton) fragmentView.findViewById(R.id.ib_ratio_1x1);
                ImageButton ib_ratio_16x9 = (ImageButton) fragmentView.findViewById(R.id.ib_ratio_16x9);

                switch (aspectRatio) {
                    case "fs":

                        break;
                    case "1x1":
                        ib_ratio_16x9.setImageResource(R.drawable.ratio_16x9);
                        ib_ratio_1x1.setImageResource(R.drawable.ratio_1x1_slt);
                        ib_ratio_4x3.setImageResource(R.drawable.ratio_4x3);
                        break;
                    case "4x3":

                        break;

                }

                break;
            case "1x1":

                FragmentManager fm1 = activity.getFragmentManager();
                // For "1x1" and "fs" only the fragment's presence is checked. A missing fragment
                // returns early.
                Fragment frag1 = fm1.findFragmentById(R.id.rl_collage_bg);
                if (frag1 == null) {
                    return;
                }


                break;
            case "fs":

                FragmentManager fm2 = activity.getFragmentManager();
                Fragment frag2 = fm2.findFragmentById(R.id.rl_collage_bg);
                if (frag2 == null) {
                    return;
                }


                break;

        }

    }

    /**
     * Counter-rotates the screen's icons and stickers against the display rotation plus
     * rotationOffset. Failures are swallowed. If one happens before the sticker loop, lastRotation
     * is not updated.
     */
    public void rotateButtons() {

        try {

            Display display = activity.getWindowManager().getDefaultDisplay();
            int degrees;
            int rotation = display.getRotation();
            // Surface rotation constants map to degrees. Any unknown value is treated as 0.
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }


            // Reverse display rotation
            int display_rotation = rotationOffset + degrees;

            // The angle is reversed into the range 0..359. Example: ROTATION_90 with offset 0
            // gives 270. Offset 90 with 270 gives 360, which maps back to 0.
            display_rotation = (360 - display_rotation % 360) % 360;

            float rotation_f = (float) display_rotation;

            // Each icon animates the short way to the same absolute angle.
            rotateView(activity.findViewById(R.id.ib_switch_camera), rotation_f);
            rotateView(activity.findViewById(R.id.iv_back), rotation_f);
            rotateView(activity.findViewById(R.id.iv_flash), rotation_f);
            rotateView(activity.findViewById(R.id.ib_collage), rotation_f);
            rotateView(activity.findViewById(R.id.iv_more), rotation_f);
            rotateView(activity.findViewById(R.id.ib_beauty), rotation_f);
            rotateView(activity.findViewById(R.id.iv_filter), rotation_f);
            rotateView(activity.findViewById(R.id.ib_switch_video), rotation_f);
            rotateView(activity.findViewById(R.id.iv_beauty_level), rotation_f);
            rotateView(activity.findViewById(R.id.ib_random_filter), rotation_f);
            rotateView(activity.findViewById(R.id.civ_gallery), rotation_f);
            rotateView(activity.findViewById(R.id.ib_led), rotation_f);
            rotateView(activity.findViewById(R.id.ib_sticker), rotation_f);

            rotateView(activity.findViewById(R.id.ll_video_time), rotation_f);

            rotateView(activity.findViewById(R.id.take_photo_count), rotation_f);


            rotateView(activity.findViewById(R.id.show_message), rotation_f);
            rotateView(activity.findViewById(R.id.ib_color_temperature), rotation_f);
            rotateView(activity.findViewById(R.id.ib_auto_collage), rotation_f);


            rotateView(activity.findViewById(R.id.iv_video_size), rotation_f);

            rotateView(activity.findViewById(R.id.ll_video_uhd), rotation_f);
            rotateView(activity.findViewById(R.id.ll_video_fhd), rotation_f);
            rotateView(activity.findViewById(R.id.ll_video_hd), rotation_f);
            rotateView(activity.findViewById(R.id.ll_video_1_1), rotation_f);
            rotateView(activity.findViewById(R.id.ll_video_vga), rotation_f);


            // Throws if the collage fragment view is missing. The inner catch then skips only the
            // collage buttons, so the later rotations in this call still run.
            try {
            rotateView(activity.findViewById(R.id.rl_collage_bg).findViewById(R.id.ib_ratio_16x9), rotation_f);
            rotateView(activity.findViewById(R.id.rl_collage_bg).findViewById(R.id.ib_ratio_1x1), rotation_f);
            rotateView(activity.findViewById(R.id.rl_collage_bg).findViewById(R.id.ib_ratio_4x3), rotation_f);
            rotateView(activity.findViewById(R.id.rl_collage_bg).findViewById(R.id.ib_collage_1x2), rotation_f);
            rotateView(activity.findViewById(R.id.rl_collage_bg).findViewById(R.id.ib_collage_2x1), rotation_f);
            rotateView(activity.findViewById(R.id.rl_collage_bg).findViewById(R.id.ib_collage_2x2), rotation_f);
            rotateView(activity.findViewById(R.id.rl_collage_bg).findViewById(R.id.ib_collage_1x3), rotation_f);
            rotateView(activity.findViewById(R.id.rl_collage_bg).findViewById(R.id.ib_collage_3x1), rotation_f);
            rotateView(activity.findViewById(R.id.rl_collage_bg).findViewById(R.id.ib_collage_3x3), rotation_f);
            } catch (Exception ignored) {
            }


            // Every item view held by the HDR adapter gets the same rotation.
            for (final View barButton : activity.hdrAdapter.itemViews) {
                rotateView(barButton, rotation_f);
            }


            StickerView mStickerView = (StickerView) activity.findViewById(R.id.sticker_view);
            // Stickers are turned by the change since the last call, not to an absolute angle.
            // Unlike rotateView, this turn is not shortened: going from 0 to 270 rotates each
            // sticker by 270.
            LinkedHashMap<Integer, StickerDrawer> barButtons = mStickerView.getBank();
            for (final Integer key : barButtons.keySet()) {

                int rot = display_rotation - lastRotation;
                barButtons.get(key).rotateBy(rot);
            }
            // Redraws the sticker view so the rotated stickers appear.
            mStickerView.invalidate();
            // lastRotation is stored only after every sticker has turned, so the next delta starts
            // from this angle.
            lastRotation = display_rotation;


        } catch (Exception | OutOfMemoryError e) {

        }

    }
}
