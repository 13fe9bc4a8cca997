/*
 * Dispatches broadcast actions to a video editing activity. One action releases sticker bitmaps
 * and finishes the activity, one saves a draft, four rebuild saved editor state from AppConfig's
 * static lists, and three switch panels or update the music track row. The action literals are all
 * distinct and are tested one after another, so one intent runs at most one branch. The restore
 * branches seek and drive the GlPlayerView, re-add overlay views through the activity and pass
 * animation effects to the activity's animation fragment by view id. Work that must wait, such as
 * ending a restored filter or loading further clip slots, is posted to the window's decor view as
 * runnables built with this receiver.
 */
package app.editor.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;


import android.view.View;
import android.view.Window;
import android.widget.Toast;

import app.common.dialog.StickerItem;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import app.audio.editor.BubbleTextFragment;
import app.audio.editor.NetAnimationFragment;
import app.editor.adapter.AnimationAdapter;
import app.editor.adapter.StickerAdapter3;
import app.effect.BaseEffect;
import app.effect.BounceTranslateEffect;
import app.effect.CircleOrbitCcwEffect;
import app.effect.CircleOrbitCcwLogEffect;
import app.effect.CircleOrbitCwAltEffect;
import app.effect.CircleOrbitCwEffect;
import app.effect.CircleOrbitEffect;
import app.effect.CircleOrbitInvEffect;
import app.effect.CircleOrbitInvLogEffect;
import app.effect.FadeInEffect;
import app.effect.FadeOutEffect;
import app.effect.PulseAlphaEffect;
import app.effect.PulseScaleEffect;
import app.effect.ReverseSpinEffect;
import app.effect.ReverseZoomLoopEffect;
import app.effect.SawtoothZoomEffect;
import app.effect.SawtoothZoomReverseEffect;
import app.effect.SlideFadeEffect;
import app.effect.SpinEffect;
import app.effect.StaticHoldEffect;
import app.effect.SwayRotateEffect;
import app.effect.WobbleRotateEffect;
import app.effect.ZoomFadeInEffect;
import java.io.File;
import java.util.ArrayList;
import app.filter.shader.GlFilter;
import app.model.VideoBean;
import app.editor.task.AppConfig;
import app.music.model.toast.ToastUtils;
import app.util.common.DisplayUtilKt;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps no state besides the activity it was built with. Every branch reads or writes that
 * activity's fields and AppConfig's static lists directly, so two intents handled one after
 * another act on the same shared state.
 */
public final class EditorActionReceiver extends BroadcastReceiver {

    /**
     * Target of every branch. It is set once by the constructor and never replaced. The posted
     * runnables are handed this receiver, not the activity itself.
     */
    public final VideoEditActivity activity;

    /**
     * Stores the activity without any check. A null argument only fails later, when a branch
     * dereferences the field.
     */
    public EditorActionReceiver(VideoEditActivity activity) {
        this.activity=activity;
    }

    /**
     * Tests the action against each literal in turn, with no early return. The first five tests
     * use Intrinsics.areEqual, which treats a null action as unequal. The later tests call equals
     * on the action string. Each restore branch wraps its work in one try, so a failure partway
     * leaves earlier items restored and later ones missing, and shows a short Error toast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intrinsics.areEqual(intent.getAction(), "RECEIVER_FINISH_ACTIVITY")){
            // Every sticker in the activity's list releases its bitmaps before finish is called.
            // With an empty list the loop does nothing and the activity still finishes.
            for (StickerItem sticker: activity.stickerList) {
                sticker.releaseBitmaps();
            }
            activity.finish();
        }
        if (Intrinsics.areEqual(intent.getAction(), "save_draft_value")){
            // Any Exception or OutOfMemoryError thrown by the scan or by saveDraft is caught and
            // dropped. No toast appears and no save happens, unlike the restore branches, which
            // report failures.
            try{
                // Starts true and turns false as soon as any clip's mediaPath contains the literal
                // "empty.mp4". The match is case-sensitive because the last argument to contains
                // is false. The loop breaks on that first hit.
                boolean have_empty_bg=true;
                for (int i=0;i<VideoEditActivity.videoBeanList.size();i++){
                    if (StringsKt.contains(VideoEditActivity.videoBeanList.get(i).mediaPath, "empty.mp4", false)){
                        have_empty_bg = false;
                        break;
                    }
                }
                // The draft is therefore saved only when no clip path contains "empty.mp4". Paths
                // a.mp4 and b.mp4 run saveDraft, while a.mp4 and /x/empty.mp4 skip it. An empty
                // videoBeanList leaves the flag true, so saveDraft runs.
                if (have_empty_bg) {
                    activity.saveDraft();
                }
            }catch (Exception e){
            }catch (OutOfMemoryError e){
            }
        }

        //////恢复特效
        if (Intrinsics.areEqual(intent.getAction(), "restore_fx_filter_status")) {
            try {
                // Only the first fxFilterList entry is read, and its startTime, endTime and
                // filterName drive the whole restore. An empty list skips the branch and leaves
                // fxActive and the other flags untouched.
                if (AppConfig.fxFilterList.size() > 0) {
                    // Raised before any player call, so it is already set even if a later step
                    // throws into the catch below.
                    activity.fxActive = true;
                    // The seek to the saved start time comes before the preview is stopped and the
                    // filter is built. The filter starts at the saved start time itself, since the
                    // playhead's position follows a seek only on the next progress update.
                    activity.seekTo(AppConfig.fxFilterList.get(0).startTime);
                    ((GlPlayerView)activity.findCachedViewById(R.id.player_view_mp)).stopPreview();
                    // Set before the filter is played, and this receiver never clears it.
                    // filterPreviewing, by contrast, is cleared at the end of the branch.
                    activity.singleFilterPlaying = true;
                    // createEffectFilter builds a new GlFilter from the saved name, using the
                    // application context. The next lines give the filter the same startTime that
                    // playFxFilter receives as its first argument.
                    GlFilter mFilter = DisplayUtilKt.createEffectFilter(AppConfig.fxFilterList.get(0).filterName, activity.getApplicationContext());
                    String mFilterName = AppConfig.fxFilterList.get(0).filterName;
                    mFilter.effectStartTime = AppConfig.fxFilterList.get(0).startTime;
                    // The filter plays from the saved start for the whole
                    // VideoBean.totalDuration. The scheduled runnable below is what ends it after
                    // the saved span.
                    activity.appliedFilter = ((GlPlayerView)activity.findCachedViewById(R.id.player_view_mp)).playFxFilter(AppConfig.fxFilterList.get(0).startTime, VideoBean.totalDuration, mFilter);
                    // The filter item is listed at the same position the filter starts playing
                    // from.
                    activity.getFxFilterFragment().beginFxIndicator(AppConfig.fxFilterList.get(0).startTime, AppConfig.fxFilterList.get(0).filterName);
                    // The window and its decor view are both null-checked. If either is null, no
                    // end runnable is posted, but filterPreviewing below is still cleared.
                    Window window = activity.getWindow();
                    if (window != null) {
                        View decorView = window.getDecorView();
                        // The delay is endTime minus startTime, in milliseconds. A saved span from
                        // 2000 to 5000 posts ClipPlaybackRunnable 3000 ms later on the main
                        // thread. The runnable is constructed with this receiver.
                        if (decorView != null) {
                            // 在特效时长结束时执行
                            decorView.postDelayed(new ClipPlaybackRunnable(this), (AppConfig.fxFilterList.get(0).endTime - AppConfig.fxFilterList.get(0).startTime));
                        }
                    }
                    // Cleared only after the player and fragment calls succeed. If any of them
                    // throws, the catch shows the toast and filterPreviewing keeps its earlier
                    // value.
                    activity.filterPreviewing = false;
                }
            } catch (Exception e) {
                // Catches any exception from the seek, player, filter factory or fragment and
                // shows a short toast. OutOfMemoryError is not caught here, unlike in the draft
                // branch.
                ToastUtils.makeText(activity, "Error!", Toast.LENGTH_SHORT).show();
            }

        }
        //////恢复艺术滤镜
        if (Intrinsics.areEqual(intent.getAction(), "restore_art_filter_status")){
            try {
                // Follows the fx branch for the first artFilterList entry, with these differences.
                // It raises hasFxClip instead of fxActive, stores the playArtFilter result in
                // currentFx, updates the art fragment's indicator and posts ClipSequenceLoader as
                // the end runnable.
                if (AppConfig.artFilterList.size() > 0) {
                    activity.hasFxClip = true;
                    // The seek to the saved start comes before stopPreview, the same order the fx
                    // branch keeps.
                    activity.seekTo(AppConfig.artFilterList.get(0).startTime);
                    ((GlPlayerView)activity.findCachedViewById(R.id.player_view_mp)).stopPreview();
                    activity.singleFilterPlaying = true;
                    // Here the filter's effectStartTime is left as createEffectFilter returned it.
                    // The saved start reaches the player only as playArtFilter's first argument,
                    // with VideoBean.totalDuration as the second.
                    GlFilter mFilter = DisplayUtilKt.createEffectFilter(AppConfig.artFilterList.get(0).filterName, activity.getApplicationContext());
                    String mFilterName = AppConfig.artFilterList.get(0).filterName;
                    activity.currentFx = ((GlPlayerView)activity.findCachedViewById(R.id.player_view_mp)).playArtFilter(AppConfig.artFilterList.get(0).startTime, VideoBean.totalDuration, mFilter);
                    // As in the fx branch, the art item is listed at the saved start time.
                    activity.getArtFilterFragment().updateIndicator(AppConfig.artFilterList.get(0).startTime, AppConfig.artFilterList.get(0).filterName);
                    // Same guard as in the fx branch: without a window or decor view, nothing is
                    // posted. For example, startTime 1500 and endTime 4000 post ClipSequenceLoader
                    // 2500 ms later.
                    Window window = activity.getWindow();
                    if (window != null) {
                        View decorView = window.getDecorView();
                        if (decorView != null) {
                            // 在滤镜时长结束时执行
                            decorView.postDelayed(new ClipSequenceLoader(this), (AppConfig.artFilterList.get(0).endTime - AppConfig.artFilterList.get(0).startTime));
                        }
                    }
                    // Cleared last, so an exception in any call above leaves it as it was.
                    activity.filterPreviewing = false;
                }
            } catch (Exception e) {
                // Same short Error toast as the fx branch. The runnable is not posted if the
                // failure comes before the post call.
                ToastUtils.makeText(activity, "Error!", Toast.LENGTH_SHORT).show();
            }
        }

        //////贴图 气泡  动画
        if (Intrinsics.areEqual(intent.getAction(), "restore_sticker_view")) {
            //贴图view
            try {
                // Stickers, animated effect items, texts and bubbles are restored in that order
                // inside one try. An exception at any item, such as a null animation name reaching
                // equals, ends the whole branch there with the Error toast. Later items and later
                // lists are then not added.
                if (AppConfig.stickerList.size() > 0) {
                    // The count is read once before the loop, so items appended to the list during
                    // the loop are not visited.
                    int tmp_index = AppConfig.stickerList.size();
                    for (int i = 0; i < tmp_index; i++) {
                        // This is AppConfig's nested StickerItem, the saved record. It is not the
                        // app.common.dialog.StickerItem held in activity.stickerList, which the
                        // finish branch releases.
                        AppConfig.StickerItem stickeritem = AppConfig.stickerList.get(i);
                        float M11 = stickeritem.m11;
                        float M12 = stickeritem.m12;
                        float M13 = stickeritem.m13;
                        float M21 = stickeritem.m21;
                        float M22 = stickeritem.m22;
                        float M23 = stickeritem.m23;
                        float M31 = stickeritem.m31;
                        float M32 = stickeritem.m32;
                        float M33 = stickeritem.m33;
                        // setValues reads the nine stored values row by row into the android
                        // Matrix. m11, m12 and m13 are scale-x, skew-x and translate-x. m21, m22
                        // and m23 are skew-y, scale-y and translate-y. m31 to m33 form the
                        // perspective row. Identity values with m13 = 120 and m23 = 40 place the
                        // sticker 120 px right and 40 px down.
                        float tmp_float[] = {M11, M12, M13, M21, M22, M23, M31, M32, M33
                        };
                        // Each item gets its own new Matrix, so no two restored views share one
                        // instance.
                        Matrix tmp_editViewMatrix = new Matrix();
                        tmp_editViewMatrix.setValues(tmp_float);
                        // The view is added first, with its source, index, type, time range and
                        // matrix. The animation calls below refer to it only by
                        // stickeritem.viewId. Any animationType other than 1 or 2 skips both
                        // animation blocks.
                        activity.addStickerView(stickeritem.source, stickeritem.index, stickeritem.type,stickeritem.startTime,stickeritem.endTime, tmp_editViewMatrix);
                        //恢复动画的值
                        if (stickeritem.animationType == 1) {
                            //基础动画
                            ArrayList<BaseEffect> tempPlayerEffects = new ArrayList<>();
                            tempPlayerEffects.clear();
                            // With animationType 1, the inAnimation name alone picks one effect.
                            // Animation_None, the seven entrance names and the seven exit names go
                            // to setAnimations with animationDuration. The seven Animation_Cycle
                            // names go to setLoopAnimations, which takes no duration. A name
                            // matching none of these 22 literals makes no call, so the item gets
                            // no restored animation.
                            if (stickeritem.inAnimation.equals("Animation_None")) {
                                // Animation_None still sends a one-element list holding a
                                // StaticHoldEffect, so the fragment receives an effect rather than
                                // an empty list.
                                tempPlayerEffects.add(new StaticHoldEffect(R.drawable.ic_anim_none));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, stickeritem.viewId, stickeritem.animationDuration);
                            } else if (stickeritem.inAnimation.equals("Animation_Slide_Fade_In_L2R")) {
                                // Each effect constructor takes only a drawable resource id.
                                // Matching entrance and exit names share a drawable, for example
                                // ic_slide_l2r for both Slide_Fade_In_L2R and Slide_Fade_Out_L2R,
                                // while the effect classes differ.
                                tempPlayerEffects.add(new CircleOrbitCcwEffect(R.drawable.ic_slide_l2r));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, stickeritem.viewId, stickeritem.animationDuration);
                            } else if (stickeritem.inAnimation.equals("Animation_Slide_Fade_In_R2L")) {
                                tempPlayerEffects.add(new CircleOrbitCwEffect(R.drawable.ic_slide_r2l));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, stickeritem.viewId, stickeritem.animationDuration);
                            } else if (stickeritem.inAnimation.equals("Animation_Slide_Fade_In_T2B")) {
                                tempPlayerEffects.add(new CircleOrbitInvEffect(R.drawable.ic_slide_t2b));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, stickeritem.viewId, stickeritem.animationDuration);
                            } else if (stickeritem.inAnimation.equals("Animation_Slide_Fade_In_B2T")) {
                                tempPlayerEffects.add(new CircleOrbitEffect(R.drawable.ic_slide_b2t));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, stickeritem.viewId, stickeritem.animationDuration);
                            } else if (stickeritem.inAnimation.equals("Animation_Scale_Fade_In_B2S")) {
                                // The two scale entrances use ZoomFadeInEffect and
                                // SawtoothZoomEffect. The matching exits further down use
                                // SawtoothZoomReverseEffect and ReverseZoomLoopEffect with the
                                // same ic_scale drawables. Fade_In and Fade_Out both use
                                // ic_opacity.
                                tempPlayerEffects.add(new ZoomFadeInEffect(R.drawable.ic_scale_b2s));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, stickeritem.viewId, stickeritem.animationDuration);
                            } else if (stickeritem.inAnimation.equals("Animation_Scale_Fade_In_S2B")) {
                                tempPlayerEffects.add(new SawtoothZoomEffect(R.drawable.ic_scale_s2b));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, stickeritem.viewId, stickeritem.animationDuration);
                            } else if (stickeritem.inAnimation.equals("Animation_Fade_In")) {
                                tempPlayerEffects.add(new FadeInEffect(R.drawable.ic_opacity));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, stickeritem.viewId, stickeritem.animationDuration);
                            } else if (stickeritem.inAnimation.equals("Animation_Slide_Fade_Out_L2R")) {
                                // An exit name stored in inAnimation under type 1 still plays
                                // alone through setAnimations, with the same duration handling as
                                // the entrance names.
                                tempPlayerEffects.add(new CircleOrbitCwAltEffect(R.drawable.ic_slide_l2r));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, stickeritem.viewId, stickeritem.animationDuration);
                            } else if (stickeritem.inAnimation.equals("Animation_Slide_Fade_Out_R2L")) {
                                tempPlayerEffects.add(new CircleOrbitCcwLogEffect(R.drawable.ic_slide_r2l));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, stickeritem.viewId, stickeritem.animationDuration);
                            } else if (stickeritem.inAnimation.equals("Animation_Slide_Fade_Out_T2B")) {
                                tempPlayerEffects.add(new SlideFadeEffect(R.drawable.ic_slide_t2b));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, stickeritem.viewId, stickeritem.animationDuration);
                            } else if (stickeritem.inAnimation.equals("Animation_Slide_Fade_Out_B2T")) {
                                tempPlayerEffects.add(new CircleOrbitInvLogEffect(R.drawable.ic_slide_b2t));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, stickeritem.viewId, stickeritem.animationDuration);
                            } else if (stickeritem.inAnimation.equals("Animation_Scale_Fade_Out_B2S")) {
                                tempPlayerEffects.add(new SawtoothZoomReverseEffect(R.drawable.ic_scale_b2s));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, stickeritem.viewId, stickeritem.animationDuration);
                            } else if (stickeritem.inAnimation.equals("Animation_Scale_Fade_Out_S2B")) {
                                tempPlayerEffects.add(new ReverseZoomLoopEffect(R.drawable.ic_scale_s2b));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, stickeritem.viewId, stickeritem.animationDuration);
                            } else if (stickeritem.inAnimation.equals("Animation_Fade_Out")) {
                                tempPlayerEffects.add(new FadeOutEffect(R.drawable.ic_opacity));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, stickeritem.viewId, stickeritem.animationDuration);
                            } else if (stickeritem.inAnimation.equals("Animation_Cycle_RotateRight")) {
                                // Cycle names drop animationDuration, so setLoopAnimations
                                // receives only the one-element list and the view id.
                                tempPlayerEffects.add(new SpinEffect(R.drawable.ic_loop_rotateright));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, stickeritem.viewId);
                            } else if (stickeritem.inAnimation.equals("Animation_Cycle_RotateLeft")) {
                                tempPlayerEffects.add(new ReverseSpinEffect(R.drawable.ic_loop_rotateleft));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, stickeritem.viewId);
                            } else if (stickeritem.inAnimation.equals("Animation_Cycle_Pendule")) {
                                tempPlayerEffects.add(new WobbleRotateEffect(R.drawable.ic_loop_pendule));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, stickeritem.viewId);
                            } else if (stickeritem.inAnimation.equals("Animation_Cycle_Wobble")) {
                                tempPlayerEffects.add(new SwayRotateEffect(R.drawable.ic_loop_wobble));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, stickeritem.viewId);
                            } else if (stickeritem.inAnimation.equals("Animation_Cycle_Jump")) {
                                tempPlayerEffects.add(new BounceTranslateEffect(R.drawable.ic_loop_jump));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, stickeritem.viewId);
                            } else if (stickeritem.inAnimation.equals("Animation_Cycle_Pumping")) {
                                tempPlayerEffects.add(new PulseScaleEffect(R.drawable.ic_loop_scale));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, stickeritem.viewId);
                            } else if (stickeritem.inAnimation.equals("Animation_Cycle_Fading")) {
                                tempPlayerEffects.add(new PulseAlphaEffect(R.drawable.ic_loop_fade));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, stickeritem.viewId);
                            }
                        } else if (stickeritem.animationType == 2) {
                            //进出动画
                            ArrayList<BaseEffect> tempPlayerEffects = new ArrayList<>();
                            tempPlayerEffects.clear();
                            // With animationType 2, the list is built from two independent
                            // choices: at most one entrance effect from inAnimation, then at most
                            // one exit effect from outAnimation, in that order. Fade_In with
                            // Fade_Out gives [FadeInEffect, FadeOutEffect]. An unknown entrance
                            // name adds nothing but does not stop the exit lookup.
                            if (stickeritem.inAnimation.equals("Animation_None")) {
                                tempPlayerEffects.add(new StaticHoldEffect(R.drawable.ic_anim_none));
                            } else if (stickeritem.inAnimation.equals("Animation_Slide_Fade_In_L2R")) {
                                tempPlayerEffects.add(new CircleOrbitCcwEffect(R.drawable.ic_slide_l2r));
                            } else if (stickeritem.inAnimation.equals("Animation_Slide_Fade_In_R2L")) {
                                tempPlayerEffects.add(new CircleOrbitCwEffect(R.drawable.ic_slide_r2l));
                            } else if (stickeritem.inAnimation.equals("Animation_Slide_Fade_In_T2B")) {
                                tempPlayerEffects.add(new CircleOrbitInvEffect(R.drawable.ic_slide_t2b));
                            } else if (stickeritem.inAnimation.equals("Animation_Slide_Fade_In_B2T")) {
                                tempPlayerEffects.add(new CircleOrbitEffect(R.drawable.ic_slide_b2t));
                            } else if (stickeritem.inAnimation.equals("Animation_Scale_Fade_In_B2S")) {
                                tempPlayerEffects.add(new ZoomFadeInEffect(R.drawable.ic_scale_b2s));
                            } else if (stickeritem.inAnimation.equals("Animation_Scale_Fade_In_S2B")) {
                                tempPlayerEffects.add(new SawtoothZoomEffect(R.drawable.ic_scale_s2b));
                            } else if (stickeritem.inAnimation.equals("Animation_Fade_In")) {
                                tempPlayerEffects.add(new FadeInEffect(R.drawable.ic_opacity));
                            }

                            // Only the seven exit names are checked here. Animation_None, or any
                            // entrance or cycle name in outAnimation, adds nothing and leaves the
                            // entrance effect alone in the list.
                            if (stickeritem.outAnimation.equals("Animation_Slide_Fade_Out_L2R")) {
                                tempPlayerEffects.add(new CircleOrbitCwAltEffect(R.drawable.ic_slide_l2r));
                            } else if (stickeritem.outAnimation.equals("Animation_Slide_Fade_Out_R2L")) {
                                tempPlayerEffects.add(new CircleOrbitCcwLogEffect(R.drawable.ic_slide_r2l));
                            } else if (stickeritem.outAnimation.equals("Animation_Slide_Fade_Out_T2B")) {
                                tempPlayerEffects.add(new SlideFadeEffect(R.drawable.ic_slide_t2b));
                            } else if (stickeritem.outAnimation.equals("Animation_Slide_Fade_Out_B2T")) {
                                tempPlayerEffects.add(new CircleOrbitInvLogEffect(R.drawable.ic_slide_b2t));
                            } else if (stickeritem.outAnimation.equals("Animation_Scale_Fade_Out_B2S")) {
                                tempPlayerEffects.add(new SawtoothZoomReverseEffect(R.drawable.ic_scale_b2s));
                            } else if (stickeritem.outAnimation.equals("Animation_Scale_Fade_Out_S2B")) {
                                tempPlayerEffects.add(new ReverseZoomLoopEffect(R.drawable.ic_scale_s2b));
                            } else if (stickeritem.outAnimation.equals("Animation_Fade_Out")) {
                                tempPlayerEffects.add(new FadeOutEffect(R.drawable.ic_opacity));
                            }
                            // Called once whatever matched, so it may receive 0, 1 or 2 effects.
                            // When both names missed, the fragment gets an empty list for this
                            // view id.
                            activity.getAnimationFragment().setAnimations(tempPlayerEffects, stickeritem.viewId, stickeritem.animationDuration);
                        }
                    }
                }

                //恢复Lottie动画元素
                if (AppConfig.effectList.size() > 0) {
                    // Same fixed-count loop as for stickers. Each animated item is placed with its
                    // own matrix, size, time range, layerIndex and opacity, then given animations
                    // exactly as stickers are.
                    int tmp_index = AppConfig.effectList.size();
                    for (int i = 0; i < tmp_index; i++) {
                        // Each EffectItem carries the same nine matrix fields as the sticker
                        // record, plus a jsonPath, width, height, layerIndex and opacity.
                        AppConfig.EffectItem effectItem = AppConfig.effectList.get(i);
                        float M11 = effectItem.m11;
                        float M12 = effectItem.m12;
                        float M13 = effectItem.m13;
                        float M21 = effectItem.m21;
                        float M22 = effectItem.m22;
                        float M23 = effectItem.m23;
                        float M31 = effectItem.m31;
                        float M32 = effectItem.m32;
                        float M33 = effectItem.m33;
                        // Built in the same row-by-row order as the sticker matrix. An item whose
                        // nine values equal the identity matrix is drawn with no transform.
                        float tmp_float[] = {M11, M12, M13, M21, M22, M23, M31, M32, M33
                        };
                        Matrix effectMatrix = new Matrix();
                        effectMatrix.setValues(tmp_float);
                        // jsonPath serves both as the file tested on disk and as the key that
                        // selects the thumbnail.
                        String lottie_json_url = effectItem.jsonPath;
                        // exists() is true only when a file is present at that path on the device.
                        // The result picks both the thumbnail table and the boolean passed to
                        // addLottieView, and paths naming no existing file take the asset table
                        // further down.
                        boolean is_assets_json = new File(lottie_json_url).exists();
                        Bitmap iconBitmap = null;
                        if (is_assets_json) {
                            // The thumbnail defaults to mobilo/A.png before any comparison. An
                            // on-disk path that matches none of the 26 names below still gets a
                            // bitmap, the A thumbnail.
                            iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator + "mobilo" + File.separator + "A.png");
                            // Each candidate is netAnimationUnzipDir + separator + mobilo +
                            // separator + a letter A to Z + .json. A match loads the thumbnail of
                            // the same letter, so <dir>/mobilo/C.json yields
                            // lottie_animation_thumbs/mobilo/C.png. Comparison is exact string
                            // equality, so a path differing in case or separators keeps A.png.
                            String webPath = NetAnimationFragment.netAnimationUnzipDir;
                            if (lottie_json_url.equals(webPath + File.separator+"mobilo"+File.separator+"A.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"A.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"B.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"B.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"C.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"C.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"D.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"D.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"E.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"E.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"F.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"F.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"G.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"G.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"H.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"H.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"I.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"I.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"J.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"J.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"K.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"K.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"L.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"L.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"M.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"M.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"N.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"N.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"O.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"O.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"P.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"P.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"Q.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"Q.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"R.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"R.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"S.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"S.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"T.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"T.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"U.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"U.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"V.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"V.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"W.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"W.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"X.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"X.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"Y.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"Y.png");
                            }else if (lottie_json_url.equals(webPath+File.separator+"mobilo"+File.separator+"Z.json")){
                                iconBitmap = StickerAdapter3.loadAssetBitmap(activity, "lottie_animation_thumbs" + File.separator+"mobilo"+File.separator+"Z.png");
                            }
                        }

                        // Paths that exist on disk go to addLottieView with true as the second
                        // argument and the letter thumbnail chosen above. The other case passes
                        // false and an asset thumbnail.
                        if (is_assets_json) {
                            //本地已存在的json文件
                            Bitmap assetsBitmap = iconBitmap;
                            activity.addLottieView(lottie_json_url, true, assetsBitmap, effectItem.width, effectItem.height, effectMatrix, effectItem.startTime, effectItem.endTime, effectItem.layerIndex, effectItem.opacity);

                        }else {
                            //assets目录下的json文件
                            Bitmap iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"in_out"+File.separator+"anim_in_01.png");
                            // Asset paths start from the in_out/anim_in_01.png thumbnail and are
                            // matched against 20 fixed names: anim_in_01 to 05 and anim_out_01 to
                            // 05 under in_out, and anim_trans_01 to 10 under trans. A match loads
                            // the png of the same name from the same folder, so
                            // trans/anim_trans_07.json yields
                            // lottie_animation_thumbs/trans/anim_trans_07.png. Any other path
                            // keeps anim_in_01.
                            if (lottie_json_url.equals("lottie_animation_json/in_out/anim_in_01.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"in_out"+File.separator+"anim_in_01.png");
                            }else if (lottie_json_url.equals("lottie_animation_json/in_out/anim_in_02.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"in_out"+File.separator+"anim_in_02.png");
                            }else if (lottie_json_url.equals("lottie_animation_json/in_out/anim_in_03.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"in_out"+File.separator+"anim_in_03.png");
                            }else if (lottie_json_url.equals("lottie_animation_json/in_out/anim_in_04.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"in_out"+File.separator+"anim_in_04.png");
                            }else if (lottie_json_url.equals("lottie_animation_json/in_out/anim_in_05.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"in_out"+File.separator+"anim_in_05.png");
                            }else if (lottie_json_url.equals("lottie_animation_json/in_out/anim_out_01.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"in_out"+File.separator+"anim_out_01.png");
                            }else if (lottie_json_url.equals("lottie_animation_json/in_out/anim_out_02.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"in_out"+File.separator+"anim_out_02.png");
                            }else if (lottie_json_url.equals("lottie_animation_json/in_out/anim_out_03.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"in_out"+File.separator+"anim_out_03.png");
                            }else if (lottie_json_url.equals("lottie_animation_json/in_out/anim_out_04.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"in_out"+File.separator+"anim_out_04.png");
                            }else if (lottie_json_url.equals("lottie_animation_json/in_out/anim_out_05.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"in_out"+File.separator+"anim_out_05.png");
                            }else if (lottie_json_url.equals("lottie_animation_json/trans/anim_trans_01.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"trans"+File.separator+"anim_trans_01.png");
                            }else if (lottie_json_url.equals("lottie_animation_json/trans/anim_trans_02.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"trans"+File.separator+"anim_trans_02.png");
                            }else if (lottie_json_url.equals("lottie_animation_json/trans/anim_trans_03.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"trans"+File.separator+"anim_trans_03.png");
                            }else if (lottie_json_url.equals("lottie_animation_json/trans/anim_trans_04.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"trans"+File.separator+"anim_trans_04.png");
                            }else if (lottie_json_url.equals("lottie_animation_json/trans/anim_trans_05.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"trans"+File.separator+"anim_trans_05.png");
                            }else if (lottie_json_url.equals("lottie_animation_json/trans/anim_trans_06.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"trans"+File.separator+"anim_trans_06.png");
                            }else if (lottie_json_url.equals("lottie_animation_json/trans/anim_trans_07.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"trans"+File.separator+"anim_trans_07.png");
                            }else if (lottie_json_url.equals("lottie_animation_json/trans/anim_trans_08.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"trans"+File.separator+"anim_trans_08.png");
                            }else if (lottie_json_url.equals("lottie_animation_json/trans/anim_trans_09.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"trans"+File.separator+"anim_trans_09.png");
                            }else if (lottie_json_url.equals("lottie_animation_json/trans/anim_trans_10.json")){
                                iconsetBitmap = AnimationAdapter.loadAsset(activity, "lottie_animation_thumbs" + File.separator+"trans"+File.separator+"anim_trans_10.png");
                            }
                            Bitmap netBitmap = iconsetBitmap;
                            // Both calls receive the same width, height, matrix, time range,
                            // layerIndex and opacity; only the flag and the thumbnail differ.
                            activity.addLottieView(lottie_json_url, false, netBitmap, effectItem.width, effectItem.height, effectMatrix, effectItem.startTime, effectItem.endTime, effectItem.layerIndex, effectItem.opacity);
                        }
                        // Animations are restored after addLottieView in either branch above,
                        // keyed by effectItem.viewId.
                        if (effectItem.animationType == 1) {
                            //基础动画
                            ArrayList<BaseEffect> tempPlayerEffects = new ArrayList<>();
                            tempPlayerEffects.clear();
                            // Same 22-name dispatch as for stickers. Entrance and exit names pass
                            // animationDuration, cycle names pass none and unknown names make no
                            // call.
                            if (effectItem.inAnimation.equals("Animation_None")) {
                                tempPlayerEffects.add(new StaticHoldEffect(R.drawable.ic_anim_none));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, effectItem.viewId, effectItem.animationDuration);
                            } else if (effectItem.inAnimation.equals("Animation_Slide_Fade_In_L2R")) {
                                tempPlayerEffects.add(new CircleOrbitCcwEffect(R.drawable.ic_slide_l2r));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, effectItem.viewId, effectItem.animationDuration);
                            } else if (effectItem.inAnimation.equals("Animation_Slide_Fade_In_R2L")) {
                                tempPlayerEffects.add(new CircleOrbitCwEffect(R.drawable.ic_slide_r2l));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, effectItem.viewId, effectItem.animationDuration);
                            } else if (effectItem.inAnimation.equals("Animation_Slide_Fade_In_T2B")) {
                                tempPlayerEffects.add(new CircleOrbitInvEffect(R.drawable.ic_slide_t2b));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, effectItem.viewId, effectItem.animationDuration);
                            } else if (effectItem.inAnimation.equals("Animation_Slide_Fade_In_B2T")) {
                                tempPlayerEffects.add(new CircleOrbitEffect(R.drawable.ic_slide_b2t));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, effectItem.viewId, effectItem.animationDuration);
                            } else if (effectItem.inAnimation.equals("Animation_Scale_Fade_In_B2S")) {
                                tempPlayerEffects.add(new ZoomFadeInEffect(R.drawable.ic_scale_b2s));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, effectItem.viewId, effectItem.animationDuration);
                            } else if (effectItem.inAnimation.equals("Animation_Scale_Fade_In_S2B")) {
                                tempPlayerEffects.add(new SawtoothZoomEffect(R.drawable.ic_scale_s2b));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, effectItem.viewId, effectItem.animationDuration);
                            } else if (effectItem.inAnimation.equals("Animation_Fade_In")) {
                                tempPlayerEffects.add(new FadeInEffect(R.drawable.ic_opacity));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, effectItem.viewId, effectItem.animationDuration);
                            } else if (effectItem.inAnimation.equals("Animation_Slide_Fade_Out_L2R")) {
                                tempPlayerEffects.add(new CircleOrbitCwAltEffect(R.drawable.ic_slide_l2r));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, effectItem.viewId, effectItem.animationDuration);
                            } else if (effectItem.inAnimation.equals("Animation_Slide_Fade_Out_R2L")) {
                                tempPlayerEffects.add(new CircleOrbitCcwLogEffect(R.drawable.ic_slide_r2l));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, effectItem.viewId, effectItem.animationDuration);
                            } else if (effectItem.inAnimation.equals("Animation_Slide_Fade_Out_T2B")) {
                                tempPlayerEffects.add(new SlideFadeEffect(R.drawable.ic_slide_t2b));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, effectItem.viewId, effectItem.animationDuration);
                            } else if (effectItem.inAnimation.equals("Animation_Slide_Fade_Out_B2T")) {
                                tempPlayerEffects.add(new CircleOrbitInvLogEffect(R.drawable.ic_slide_b2t));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, effectItem.viewId, effectItem.animationDuration);
                            } else if (effectItem.inAnimation.equals("Animation_Scale_Fade_Out_B2S")) {
                                tempPlayerEffects.add(new SawtoothZoomReverseEffect(R.drawable.ic_scale_b2s));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, effectItem.viewId, effectItem.animationDuration);
                            } else if (effectItem.inAnimation.equals("Animation_Scale_Fade_Out_S2B")) {
                                tempPlayerEffects.add(new ReverseZoomLoopEffect(R.drawable.ic_scale_s2b));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, effectItem.viewId, effectItem.animationDuration);
                            } else if (effectItem.inAnimation.equals("Animation_Fade_Out")) {
                                tempPlayerEffects.add(new FadeOutEffect(R.drawable.ic_opacity));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, effectItem.viewId, effectItem.animationDuration);
                            } else if (effectItem.inAnimation.equals("Animation_Cycle_RotateRight")) {
                                tempPlayerEffects.add(new SpinEffect(R.drawable.ic_loop_rotateright));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, effectItem.viewId);
                            } else if (effectItem.inAnimation.equals("Animation_Cycle_RotateLeft")) {
                                tempPlayerEffects.add(new ReverseSpinEffect(R.drawable.ic_loop_rotateleft));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, effectItem.viewId);
                            } else if (effectItem.inAnimation.equals("Animation_Cycle_Pendule")) {
                                tempPlayerEffects.add(new WobbleRotateEffect(R.drawable.ic_loop_pendule));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, effectItem.viewId);
                            } else if (effectItem.inAnimation.equals("Animation_Cycle_Wobble")) {
                                tempPlayerEffects.add(new SwayRotateEffect(R.drawable.ic_loop_wobble));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, effectItem.viewId);
                            } else if (effectItem.inAnimation.equals("Animation_Cycle_Jump")) {
                                tempPlayerEffects.add(new BounceTranslateEffect(R.drawable.ic_loop_jump));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, effectItem.viewId);
                            } else if (effectItem.inAnimation.equals("Animation_Cycle_Pumping")) {
                                tempPlayerEffects.add(new PulseScaleEffect(R.drawable.ic_loop_scale));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, effectItem.viewId);
                            } else if (effectItem.inAnimation.equals("Animation_Cycle_Fading")) {
                                tempPlayerEffects.add(new PulseAlphaEffect(R.drawable.ic_loop_fade));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, effectItem.viewId);
                            }
                        } else if (effectItem.animationType == 2) {
                            //进出动画
                            ArrayList<BaseEffect> tempPlayerEffects = new ArrayList<>();
                            tempPlayerEffects.clear();
                            // Type 2 again builds an entrance-then-exit list and calls
                            // setAnimations once, possibly with an empty list.
                            if (effectItem.inAnimation.equals("Animation_None")) {
                                tempPlayerEffects.add(new StaticHoldEffect(R.drawable.ic_anim_none));
                            } else if (effectItem.inAnimation.equals("Animation_Slide_Fade_In_L2R")) {
                                tempPlayerEffects.add(new CircleOrbitCcwEffect(R.drawable.ic_slide_l2r));
                            } else if (effectItem.inAnimation.equals("Animation_Slide_Fade_In_R2L")) {
                                tempPlayerEffects.add(new CircleOrbitCwEffect(R.drawable.ic_slide_r2l));
                            } else if (effectItem.inAnimation.equals("Animation_Slide_Fade_In_T2B")) {
                                tempPlayerEffects.add(new CircleOrbitInvEffect(R.drawable.ic_slide_t2b));
                            } else if (effectItem.inAnimation.equals("Animation_Slide_Fade_In_B2T")) {
                                tempPlayerEffects.add(new CircleOrbitEffect(R.drawable.ic_slide_b2t));
                            } else if (effectItem.inAnimation.equals("Animation_Scale_Fade_In_B2S")) {
                                tempPlayerEffects.add(new ZoomFadeInEffect(R.drawable.ic_scale_b2s));
                            } else if (effectItem.inAnimation.equals("Animation_Scale_Fade_In_S2B")) {
                                tempPlayerEffects.add(new SawtoothZoomEffect(R.drawable.ic_scale_s2b));
                            } else if (effectItem.inAnimation.equals("Animation_Fade_In")) {
                                tempPlayerEffects.add(new FadeInEffect(R.drawable.ic_opacity));
                            }

                            if (effectItem.outAnimation.equals("Animation_Slide_Fade_Out_L2R")) {
                                tempPlayerEffects.add(new CircleOrbitCwAltEffect(R.drawable.ic_slide_l2r));
                            } else if (effectItem.outAnimation.equals("Animation_Slide_Fade_Out_R2L")) {
                                tempPlayerEffects.add(new CircleOrbitCcwLogEffect(R.drawable.ic_slide_r2l));
                            } else if (effectItem.outAnimation.equals("Animation_Slide_Fade_Out_T2B")) {
                                tempPlayerEffects.add(new SlideFadeEffect(R.drawable.ic_slide_t2b));
                            } else if (effectItem.outAnimation.equals("Animation_Slide_Fade_Out_B2T")) {
                                tempPlayerEffects.add(new CircleOrbitInvLogEffect(R.drawable.ic_slide_b2t));
                            } else if (effectItem.outAnimation.equals("Animation_Scale_Fade_Out_B2S")) {
                                tempPlayerEffects.add(new SawtoothZoomReverseEffect(R.drawable.ic_scale_b2s));
                            } else if (effectItem.outAnimation.equals("Animation_Scale_Fade_Out_S2B")) {
                                tempPlayerEffects.add(new ReverseZoomLoopEffect(R.drawable.ic_scale_s2b));
                            } else if (effectItem.outAnimation.equals("Animation_Fade_Out")) {
                                tempPlayerEffects.add(new FadeOutEffect(R.drawable.ic_opacity));
                            }
                            // Uses effectItem.animationDuration for the whole list, so the
                            // entrance and exit effects get the same duration value.
                            activity.getAnimationFragment().setAnimations(tempPlayerEffects, effectItem.viewId, effectItem.animationDuration);
                        }
                    }
                }
                //恢复字幕文本
                if (AppConfig.textList.size() > 0) {
                    // Text items use the same fixed-count loop and matrix layout. Their view is
                    // added through addTextView with the text, fontPath, colour, size, time range
                    // and alignment.
                    int tmp_index = AppConfig.textList.size();
                    for (int i = 0; i < tmp_index; i++) {
                        // AppConfig.TextItem is the saved record. Its viewId, not its list index,
                        // ties it to the animation calls below.
                        AppConfig.TextItem textItem = AppConfig.textList.get(i);
                        float M11 = textItem.m11;
                        float M12 = textItem.m12;
                        float M13 = textItem.m13;
                        float M21 = textItem.m21;
                        float M22 = textItem.m22;
                        float M23 = textItem.m23;
                        float M31 = textItem.m31;
                        float M32 = textItem.m32;
                        float M33 = textItem.m33;
                        float tmp_float[] = {M11, M12, M13, M21, M22, M23, M31, M32, M33
                        };
                        //视图中添加元素
                        Matrix textMatrix = new Matrix();
                        textMatrix.setValues(tmp_float);
                        // The bubble-text fragment's currentPosition goes up by one before each
                        // text view is added, and the bubble loop below raises the same counter.
                        // Restoring three texts and two bubbles lifts it by five in total.
                        BubbleTextFragment bubbleTextFragment = activity.getBubbleTextFragment();
                        bubbleTextFragment.currentPosition++;
                        // addTextView runs after the counter is raised, so anything it reads from
                        // currentPosition already includes this text.
                        activity.addTextView(textItem.text, textItem.fontPath, textMatrix, textItem.textColor, textItem.textSize, textItem.startTime, textItem.endTime, textItem.alignment);

                        //恢复动画的值
                        if (textItem.animationType == 1) {
                            //基础动画
                            ArrayList<BaseEffect> tempPlayerEffects = new ArrayList<>();
                            tempPlayerEffects.clear();
                            // The 22-name dispatch is repeated unchanged for text. Entrance and
                            // exit effects use textItem.animationDuration, and cycle effects use
                            // none.
                            if (textItem.inAnimation.equals("Animation_None")) {
                                tempPlayerEffects.add(new StaticHoldEffect(R.drawable.ic_anim_none));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, textItem.viewId, textItem.animationDuration);
                            } else if (textItem.inAnimation.equals("Animation_Slide_Fade_In_L2R")) {
                                tempPlayerEffects.add(new CircleOrbitCcwEffect(R.drawable.ic_slide_l2r));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, textItem.viewId, textItem.animationDuration);
                            } else if (textItem.inAnimation.equals("Animation_Slide_Fade_In_R2L")) {
                                tempPlayerEffects.add(new CircleOrbitCwEffect(R.drawable.ic_slide_r2l));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, textItem.viewId, textItem.animationDuration);
                            } else if (textItem.inAnimation.equals("Animation_Slide_Fade_In_T2B")) {
                                tempPlayerEffects.add(new CircleOrbitInvEffect(R.drawable.ic_slide_t2b));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, textItem.viewId, textItem.animationDuration);
                            } else if (textItem.inAnimation.equals("Animation_Slide_Fade_In_B2T")) {
                                tempPlayerEffects.add(new CircleOrbitEffect(R.drawable.ic_slide_b2t));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, textItem.viewId, textItem.animationDuration);
                            } else if (textItem.inAnimation.equals("Animation_Scale_Fade_In_B2S")) {
                                tempPlayerEffects.add(new ZoomFadeInEffect(R.drawable.ic_scale_b2s));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, textItem.viewId, textItem.animationDuration);
                            } else if (textItem.inAnimation.equals("Animation_Scale_Fade_In_S2B")) {
                                tempPlayerEffects.add(new SawtoothZoomEffect(R.drawable.ic_scale_s2b));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, textItem.viewId, textItem.animationDuration);
                            } else if (textItem.inAnimation.equals("Animation_Fade_In")) {
                                tempPlayerEffects.add(new FadeInEffect(R.drawable.ic_opacity));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, textItem.viewId, textItem.animationDuration);
                            } else if (textItem.inAnimation.equals("Animation_Slide_Fade_Out_L2R")) {
                                tempPlayerEffects.add(new CircleOrbitCwAltEffect(R.drawable.ic_slide_l2r));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, textItem.viewId, textItem.animationDuration);
                            } else if (textItem.inAnimation.equals("Animation_Slide_Fade_Out_R2L")) {
                                tempPlayerEffects.add(new CircleOrbitCcwLogEffect(R.drawable.ic_slide_r2l));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, textItem.viewId, textItem.animationDuration);
                            } else if (textItem.inAnimation.equals("Animation_Slide_Fade_Out_T2B")) {
                                tempPlayerEffects.add(new SlideFadeEffect(R.drawable.ic_slide_t2b));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, textItem.viewId, textItem.animationDuration);
                            } else if (textItem.inAnimation.equals("Animation_Slide_Fade_Out_B2T")) {
                                tempPlayerEffects.add(new CircleOrbitInvLogEffect(R.drawable.ic_slide_b2t));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, textItem.viewId, textItem.animationDuration);
                            } else if (textItem.inAnimation.equals("Animation_Scale_Fade_Out_B2S")) {
                                tempPlayerEffects.add(new SawtoothZoomReverseEffect(R.drawable.ic_scale_b2s));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, textItem.viewId, textItem.animationDuration);
                            } else if (textItem.inAnimation.equals("Animation_Scale_Fade_Out_S2B")) {
                                tempPlayerEffects.add(new ReverseZoomLoopEffect(R.drawable.ic_scale_s2b));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, textItem.viewId, textItem.animationDuration);
                            } else if (textItem.inAnimation.equals("Animation_Fade_Out")) {
                                tempPlayerEffects.add(new FadeOutEffect(R.drawable.ic_opacity));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, textItem.viewId, textItem.animationDuration);
                            } else if (textItem.inAnimation.equals("Animation_Cycle_RotateRight")) {
                                tempPlayerEffects.add(new SpinEffect(R.drawable.ic_loop_rotateright));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, textItem.viewId);
                            } else if (textItem.inAnimation.equals("Animation_Cycle_RotateLeft")) {
                                tempPlayerEffects.add(new ReverseSpinEffect(R.drawable.ic_loop_rotateleft));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, textItem.viewId);
                            } else if (textItem.inAnimation.equals("Animation_Cycle_Pendule")) {
                                tempPlayerEffects.add(new WobbleRotateEffect(R.drawable.ic_loop_pendule));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, textItem.viewId);
                            } else if (textItem.inAnimation.equals("Animation_Cycle_Wobble")) {
                                tempPlayerEffects.add(new SwayRotateEffect(R.drawable.ic_loop_wobble));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, textItem.viewId);
                            } else if (textItem.inAnimation.equals("Animation_Cycle_Jump")) {
                                tempPlayerEffects.add(new BounceTranslateEffect(R.drawable.ic_loop_jump));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, textItem.viewId);
                            } else if (textItem.inAnimation.equals("Animation_Cycle_Pumping")) {
                                tempPlayerEffects.add(new PulseScaleEffect(R.drawable.ic_loop_scale));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, textItem.viewId);
                            } else if (textItem.inAnimation.equals("Animation_Cycle_Fading")) {
                                tempPlayerEffects.add(new PulseAlphaEffect(R.drawable.ic_loop_fade));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, textItem.viewId);
                            }
                        } else if (textItem.animationType == 2) {
                            //进出动画
                            ArrayList<BaseEffect> tempPlayerEffects = new ArrayList<>();
                            tempPlayerEffects.clear();
                            // Type 2 for text adds one optional entrance effect and one optional
                            // exit effect, then makes a single setAnimations call.
                            if (textItem.inAnimation.equals("Animation_None")) {
                                tempPlayerEffects.add(new StaticHoldEffect(R.drawable.ic_anim_none));
                            } else if (textItem.inAnimation.equals("Animation_Slide_Fade_In_L2R")) {
                                tempPlayerEffects.add(new CircleOrbitCcwEffect(R.drawable.ic_slide_l2r));
                            } else if (textItem.inAnimation.equals("Animation_Slide_Fade_In_R2L")) {
                                tempPlayerEffects.add(new CircleOrbitCwEffect(R.drawable.ic_slide_r2l));
                            } else if (textItem.inAnimation.equals("Animation_Slide_Fade_In_T2B")) {
                                tempPlayerEffects.add(new CircleOrbitInvEffect(R.drawable.ic_slide_t2b));
                            } else if (textItem.inAnimation.equals("Animation_Slide_Fade_In_B2T")) {
                                tempPlayerEffects.add(new CircleOrbitEffect(R.drawable.ic_slide_b2t));
                            } else if (textItem.inAnimation.equals("Animation_Scale_Fade_In_B2S")) {
                                tempPlayerEffects.add(new ZoomFadeInEffect(R.drawable.ic_scale_b2s));
                            } else if (textItem.inAnimation.equals("Animation_Scale_Fade_In_S2B")) {
                                tempPlayerEffects.add(new SawtoothZoomEffect(R.drawable.ic_scale_s2b));
                            } else if (textItem.inAnimation.equals("Animation_Fade_In")) {
                                tempPlayerEffects.add(new FadeInEffect(R.drawable.ic_opacity));
                            }

                            if (textItem.outAnimation.equals("Animation_Slide_Fade_Out_L2R")) {
                                tempPlayerEffects.add(new CircleOrbitCwAltEffect(R.drawable.ic_slide_l2r));
                            } else if (textItem.outAnimation.equals("Animation_Slide_Fade_Out_R2L")) {
                                tempPlayerEffects.add(new CircleOrbitCcwLogEffect(R.drawable.ic_slide_r2l));
                            } else if (textItem.outAnimation.equals("Animation_Slide_Fade_Out_T2B")) {
                                tempPlayerEffects.add(new SlideFadeEffect(R.drawable.ic_slide_t2b));
                            } else if (textItem.outAnimation.equals("Animation_Slide_Fade_Out_B2T")) {
                                tempPlayerEffects.add(new CircleOrbitInvLogEffect(R.drawable.ic_slide_b2t));
                            } else if (textItem.outAnimation.equals("Animation_Scale_Fade_Out_B2S")) {
                                tempPlayerEffects.add(new SawtoothZoomReverseEffect(R.drawable.ic_scale_b2s));
                            } else if (textItem.outAnimation.equals("Animation_Scale_Fade_Out_S2B")) {
                                tempPlayerEffects.add(new ReverseZoomLoopEffect(R.drawable.ic_scale_s2b));
                            } else if (textItem.outAnimation.equals("Animation_Fade_Out")) {
                                tempPlayerEffects.add(new FadeOutEffect(R.drawable.ic_opacity));
                            }
                            // Reached for every type-2 text, including one whose names matched
                            // nothing, which sends an empty list.
                            activity.getAnimationFragment().setAnimations(tempPlayerEffects, textItem.viewId, textItem.animationDuration);
                        }
                    }
                }
                //恢复字幕气泡
                if (AppConfig.clipList.size() > 0) {
                    // Bubble items come last. Each turn builds the matrix, raises currentPosition,
                    // adds the view through addBubbleView and then restores animations by
                    // clipItem.viewId. addBubbleView receives bubblePath, text, colour, size,
                    // matrix, time range, fontPath, bubbleIndex and opacity.
                    int tmp_index = AppConfig.clipList.size();
                    for (int i = 0; i < tmp_index; i++) {
                        // AppConfig.ClipItem here is a caption bubble record, distinct from the
                        // clip slots restored by the imagetype branch.
                        AppConfig.ClipItem clipItem = AppConfig.clipList.get(i);
                        float M11 = clipItem.m11;
                        float M12 = clipItem.m12;
                        float M13 = clipItem.m13;
                        float M21 = clipItem.m21;
                        float M22 = clipItem.m22;
                        float M23 = clipItem.m23;
                        float M31 = clipItem.m31;
                        float M32 = clipItem.m32;
                        float M33 = clipItem.m33;
                        float tmp_float[] = {M11, M12, M13, M21, M22, M23, M31, M32, M33
                        };
                        //视图中添加元素
                        Matrix clipMatrix = new Matrix();
                        clipMatrix.setValues(tmp_float);
                        BubbleTextFragment bubbleTextFragment = activity.getBubbleTextFragment();
                        // Shares the counter with the text loop, so bubbles continue from where
                        // texts stopped. With two texts restored first, the first bubble moves the
                        // counter from +2 to +3.
                        bubbleTextFragment.currentPosition++;
                        activity.addBubbleView(clipItem.bubblePath, clipItem.text, clipItem.textColor, clipItem.textSize, clipMatrix, clipItem.startTime, clipItem.endTime, clipItem.fontPath, clipItem.bubbleIndex, clipItem.opacity);
                        // The same two animation schemes apply: type 1 dispatches one name and
                        // type 2 builds an entrance-then-exit list. Any other type leaves the
                        // bubble without restored animations.
                        if (clipItem.animationType == 1) {
                            //基础动画
                            ArrayList<BaseEffect> tempPlayerEffects = new ArrayList<>();
                            tempPlayerEffects.clear();
                            if (clipItem.inAnimation.equals("Animation_None")) {
                                tempPlayerEffects.add(new StaticHoldEffect(R.drawable.ic_anim_none));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, clipItem.viewId, clipItem.animationDuration);
                            } else if (clipItem.inAnimation.equals("Animation_Slide_Fade_In_L2R")) {
                                tempPlayerEffects.add(new CircleOrbitCcwEffect(R.drawable.ic_slide_l2r));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, clipItem.viewId, clipItem.animationDuration);
                            } else if (clipItem.inAnimation.equals("Animation_Slide_Fade_In_R2L")) {
                                tempPlayerEffects.add(new CircleOrbitCwEffect(R.drawable.ic_slide_r2l));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, clipItem.viewId, clipItem.animationDuration);
                            } else if (clipItem.inAnimation.equals("Animation_Slide_Fade_In_T2B")) {
                                tempPlayerEffects.add(new CircleOrbitInvEffect(R.drawable.ic_slide_t2b));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, clipItem.viewId, clipItem.animationDuration);
                            } else if (clipItem.inAnimation.equals("Animation_Slide_Fade_In_B2T")) {
                                tempPlayerEffects.add(new CircleOrbitEffect(R.drawable.ic_slide_b2t));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, clipItem.viewId, clipItem.animationDuration);
                            } else if (clipItem.inAnimation.equals("Animation_Scale_Fade_In_B2S")) {
                                tempPlayerEffects.add(new ZoomFadeInEffect(R.drawable.ic_scale_b2s));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, clipItem.viewId, clipItem.animationDuration);
                            } else if (clipItem.inAnimation.equals("Animation_Scale_Fade_In_S2B")) {
                                tempPlayerEffects.add(new SawtoothZoomEffect(R.drawable.ic_scale_s2b));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, clipItem.viewId, clipItem.animationDuration);
                            } else if (clipItem.inAnimation.equals("Animation_Fade_In")) {
                                tempPlayerEffects.add(new FadeInEffect(R.drawable.ic_opacity));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, clipItem.viewId, clipItem.animationDuration);
                            } else if (clipItem.inAnimation.equals("Animation_Slide_Fade_Out_L2R")) {
                                tempPlayerEffects.add(new CircleOrbitCwAltEffect(R.drawable.ic_slide_l2r));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, clipItem.viewId, clipItem.animationDuration);
                            } else if (clipItem.inAnimation.equals("Animation_Slide_Fade_Out_R2L")) {
                                tempPlayerEffects.add(new CircleOrbitCcwLogEffect(R.drawable.ic_slide_r2l));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, clipItem.viewId, clipItem.animationDuration);
                            } else if (clipItem.inAnimation.equals("Animation_Slide_Fade_Out_T2B")) {
                                tempPlayerEffects.add(new SlideFadeEffect(R.drawable.ic_slide_t2b));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, clipItem.viewId, clipItem.animationDuration);
                            } else if (clipItem.inAnimation.equals("Animation_Slide_Fade_Out_B2T")) {
                                tempPlayerEffects.add(new CircleOrbitInvLogEffect(R.drawable.ic_slide_b2t));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, clipItem.viewId, clipItem.animationDuration);
                            } else if (clipItem.inAnimation.equals("Animation_Scale_Fade_Out_B2S")) {
                                tempPlayerEffects.add(new SawtoothZoomReverseEffect(R.drawable.ic_scale_b2s));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, clipItem.viewId, clipItem.animationDuration);
                            } else if (clipItem.inAnimation.equals("Animation_Scale_Fade_Out_S2B")) {
                                tempPlayerEffects.add(new ReverseZoomLoopEffect(R.drawable.ic_scale_s2b));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, clipItem.viewId, clipItem.animationDuration);
                            } else if (clipItem.inAnimation.equals("Animation_Fade_Out")) {
                                tempPlayerEffects.add(new FadeOutEffect(R.drawable.ic_opacity));
                                activity.getAnimationFragment().setAnimations(tempPlayerEffects, clipItem.viewId, clipItem.animationDuration);
                            } else if (clipItem.inAnimation.equals("Animation_Cycle_RotateRight")) {
                                tempPlayerEffects.add(new SpinEffect(R.drawable.ic_loop_rotateright));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, clipItem.viewId);
                            } else if (clipItem.inAnimation.equals("Animation_Cycle_RotateLeft")) {
                                tempPlayerEffects.add(new ReverseSpinEffect(R.drawable.ic_loop_rotateleft));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, clipItem.viewId);
                            } else if (clipItem.inAnimation.equals("Animation_Cycle_Pendule")) {
                                tempPlayerEffects.add(new WobbleRotateEffect(R.drawable.ic_loop_pendule));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, clipItem.viewId);
                            } else if (clipItem.inAnimation.equals("Animation_Cycle_Wobble")) {
                                tempPlayerEffects.add(new SwayRotateEffect(R.drawable.ic_loop_wobble));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, clipItem.viewId);
                            } else if (clipItem.inAnimation.equals("Animation_Cycle_Jump")) {
                                tempPlayerEffects.add(new BounceTranslateEffect(R.drawable.ic_loop_jump));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, clipItem.viewId);
                            } else if (clipItem.inAnimation.equals("Animation_Cycle_Pumping")) {
                                tempPlayerEffects.add(new PulseScaleEffect(R.drawable.ic_loop_scale));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, clipItem.viewId);
                            } else if (clipItem.inAnimation.equals("Animation_Cycle_Fading")) {
                                tempPlayerEffects.add(new PulseAlphaEffect(R.drawable.ic_loop_fade));
                                activity.getAnimationFragment().setLoopAnimations(tempPlayerEffects, clipItem.viewId);
                            }
                        } else if (clipItem.animationType == 2) {
                            //进出动画
                            ArrayList<BaseEffect> tempPlayerEffects = new ArrayList<>();
                            tempPlayerEffects.clear();
                            if (clipItem.inAnimation.equals("Animation_None")) {
                                tempPlayerEffects.add(new StaticHoldEffect(R.drawable.ic_anim_none));
                            } else if (clipItem.inAnimation.equals("Animation_Slide_Fade_In_L2R")) {
                                tempPlayerEffects.add(new CircleOrbitCcwEffect(R.drawable.ic_slide_l2r));
                            } else if (clipItem.inAnimation.equals("Animation_Slide_Fade_In_R2L")) {
                                tempPlayerEffects.add(new CircleOrbitCwEffect(R.drawable.ic_slide_r2l));
                            } else if (clipItem.inAnimation.equals("Animation_Slide_Fade_In_T2B")) {
                                tempPlayerEffects.add(new CircleOrbitInvEffect(R.drawable.ic_slide_t2b));
                            } else if (clipItem.inAnimation.equals("Animation_Slide_Fade_In_B2T")) {
                                tempPlayerEffects.add(new CircleOrbitEffect(R.drawable.ic_slide_b2t));
                            } else if (clipItem.inAnimation.equals("Animation_Scale_Fade_In_B2S")) {
                                tempPlayerEffects.add(new ZoomFadeInEffect(R.drawable.ic_scale_b2s));
                            } else if (clipItem.inAnimation.equals("Animation_Scale_Fade_In_S2B")) {
                                tempPlayerEffects.add(new SawtoothZoomEffect(R.drawable.ic_scale_s2b));
                            } else if (clipItem.inAnimation.equals("Animation_Fade_In")) {
                                tempPlayerEffects.add(new FadeInEffect(R.drawable.ic_opacity));
                            }

                            // Exit matching for bubbles ignores Animation_None, as in the other
                            // lists, so a bubble saved with no exit keeps only its entrance
                            // effect.
                            if (clipItem.outAnimation.equals("Animation_Slide_Fade_Out_L2R")) {
                                tempPlayerEffects.add(new CircleOrbitCwAltEffect(R.drawable.ic_slide_l2r));
                            } else if (clipItem.outAnimation.equals("Animation_Slide_Fade_Out_R2L")) {
                                tempPlayerEffects.add(new CircleOrbitCcwLogEffect(R.drawable.ic_slide_r2l));
                            } else if (clipItem.outAnimation.equals("Animation_Slide_Fade_Out_T2B")) {
                                tempPlayerEffects.add(new SlideFadeEffect(R.drawable.ic_slide_t2b));
                            } else if (clipItem.outAnimation.equals("Animation_Slide_Fade_Out_B2T")) {
                                tempPlayerEffects.add(new CircleOrbitInvLogEffect(R.drawable.ic_slide_b2t));
                            } else if (clipItem.outAnimation.equals("Animation_Scale_Fade_Out_B2S")) {
                                tempPlayerEffects.add(new SawtoothZoomReverseEffect(R.drawable.ic_scale_b2s));
                            } else if (clipItem.outAnimation.equals("Animation_Scale_Fade_Out_S2B")) {
                                tempPlayerEffects.add(new ReverseZoomLoopEffect(R.drawable.ic_scale_s2b));
                            } else if (clipItem.outAnimation.equals("Animation_Fade_Out")) {
                                tempPlayerEffects.add(new FadeOutEffect(R.drawable.ic_opacity));
                            }
                            // This is the last call of the restore branch. The single catch below
                            // covers all four lists.
                            activity.getAnimationFragment().setAnimations(tempPlayerEffects, clipItem.viewId, clipItem.animationDuration);
                        }
                    }
                }

            } catch (Exception e) {
                // One catch serves all four lists, so the toast appears once even when the failure
                // was at the first sticker.
                ToastUtils.makeText(activity, "Error!", Toast.LENGTH_SHORT).show();
            }
        }
        //////恢复图片类型片段
        if (intent.getAction().equals("restore_imagetype_clip")) {
            try {
                // An empty slots list restores nothing. Sizes 1 to 5 each handle slot 0 right
                // away, and sizes 2 to 5 also post a follow-up runnable. A list longer than five
                // matches no case, so not even slot 0 is loaded.
                if (AppConfig.slots.size() > 0) {
                    if (AppConfig.slots.size() == 1) {
                        // The first clip is restored at once, but only if its hasMedia is set.
                        // It goes through mediaPath alone when isImage is set, and through clipData
                        // plus mediaPath when it is not.
                        if (AppConfig.slots.get(0).hasMedia) {
                            if (AppConfig.slots.get(0).isImage) {
                                activity.loadImageSlot(AppConfig.slots.get(0).mediaPath, 0);
                            } else {
                                activity.loadVideoSlot(AppConfig.slots.get(0).clipData, AppConfig.slots.get(0).mediaPath, 0);
                            }
                        }
                    } else if (AppConfig.slots.size() == 2) {
                        // Slot 0 is handled exactly as in the one-slot case, and the same block
                        // opens every size case below.
                        if (AppConfig.slots.get(0).hasMedia) {
                            if (AppConfig.slots.get(0).isImage) {
                                activity.loadImageSlot(AppConfig.slots.get(0).mediaPath, 0);
                            } else {
                                activity.loadVideoSlot(AppConfig.slots.get(0).clipData, AppConfig.slots.get(0).mediaPath, 0);
                            }
                        }
                        // Posted to the decor view and run on the main thread no sooner than 200
                        // ms later, after slot 0's load call has returned. It is posted whether or
                        // not slot 0 has media, and ClipRestoreRunnable receives this receiver.
                        activity.getWindow().getDecorView().postDelayed(new ClipRestoreRunnable(this), 200);
                    } else if (AppConfig.slots.size() == 3) {
                        if (AppConfig.slots.get(0).hasMedia) {
                            if (AppConfig.slots.get(0).isImage) {
                                activity.loadImageSlot(AppConfig.slots.get(0).mediaPath, 0);
                            } else {
                                activity.loadVideoSlot(AppConfig.slots.get(0).clipData, AppConfig.slots.get(0).mediaPath, 0);
                            }
                        }
                        // Three slots post TwoStageSlotApplier, again with the 200 ms delay and
                        // this receiver as its argument.
                        activity.getWindow().getDecorView().postDelayed(new TwoStageSlotApplier(this), 200);
                    } else if (AppConfig.slots.size() == 4) {
                        if (AppConfig.slots.get(0).hasMedia) {
                            if (AppConfig.slots.get(0).isImage) {
                                activity.loadImageSlot(AppConfig.slots.get(0).mediaPath, 0);
                            } else {
                                activity.loadVideoSlot(AppConfig.slots.get(0).clipData, AppConfig.slots.get(0).mediaPath, 0);
                            }
                        }
                        // Four slots post ThreeStageSlotApplier with the same delay.
                        activity.getWindow().getDecorView().postDelayed(new ThreeStageSlotApplier(this), 200);
                    } else if (AppConfig.slots.size() == 5) {
                        if (AppConfig.slots.get(0).hasMedia) {
                            if (AppConfig.slots.get(0).isImage) {
                                activity.loadImageSlot(AppConfig.slots.get(0).mediaPath, 0);
                            } else {
                                activity.loadVideoSlot(AppConfig.slots.get(0).clipData, AppConfig.slots.get(0).mediaPath, 0);
                            }
                        }
                        // Five slots post FourStageSlotApplier. Exactly one runnable is posted per
                        // restore, chosen by slots.size(), so a four-slot list posts only
                        // ThreeStageSlotApplier.
                        activity.getWindow().getDecorView().postDelayed(new FourStageSlotApplier(this), 200);
                    }
                }
            } catch (Exception e) {
                // Failures in slot 0's load call or in posting reach this toast. Anything thrown
                // later inside a posted runnable happens outside this try.
                ToastUtils.makeText(activity, "Error!", Toast.LENGTH_SHORT).show();
            }
        }

        // Open edit panels are closed first, then the activity's stickerEditFragment is shown. The
        // value 10 is written to editorState only after the panel is shown.
        if (intent.getAction().equals("go_to_sticker_edit_fragment")) {
            activity.closeEditPanels();
            activity.showFragment(activity.stickerEditFragment);
            activity.editorState = 10;
        }

        ///音乐配乐台广播
        if (intent.getAction().equals("go_to_music_fragment")) {
            // Follows the same order for the music panel: close the panels, show the music
            // fragment, then store 19 in editorState.
            activity.closeEditPanels();
            activity.showMusicFragment();
            activity.editorState = 19;
        }

        //////更新音乐轨道条目
        if (intent.getAction().equals("update_multitrack_item")) {
            // The title extra decides the flag. TextUtils.isEmpty is true for a missing extra
            // (null) or "", so an intent without music_title calls setMusicTrack(false, null). A
            // title of "Track 1" gives setMusicTrack(true, "Track 1"). The name is passed through
            // unchanged in both cases.
            String musicName = intent.getStringExtra("music_title");
            if (TextUtils.isEmpty(musicName)){
                activity.multiTrackEditFragment.setMusicTrack(false, musicName);
            }else {
                activity.multiTrackEditFragment.setMusicTrack(true, musicName);
            }
        }
    }
}
