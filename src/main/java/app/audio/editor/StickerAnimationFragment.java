/*
 * Lets the user choose and preview animations for one bound StickerItem. Two horizontal lists
 * offer in/out animations (AnimationModeAdapter) and cycle animations (AnimationAdapter2), and two
 * seek bars set the duration. animMode tracks the kind in use: 0 in, 1 out, 2 cycle. The apply
 * methods replace the sticker's animation list, clear the selection in the other list and start a
 * ValueAnimator that steps the sticker through its frames. The host must implement
 * StickerAnimationListener. Views exist only after onCreateView and onActivityCreated, so
 * bindSticker reaches the adapters and bars only once onActivityCreated has created them.
 */
package app.audio.editor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.List;

import app.common.dialog.StickerItem;
import app.common.dialog.ThumbnailItemDecoration;
import app.util.common.DisplayUtilKt;
import app.editor.adapter.AnimationAdapter2;
import app.editor.adapter.AnimationModeAdapter;
import app.effect.BaseEffect;
import app.helper.ViewStringHelper;
import androidx.fragment.app.Fragment;

/**
 * Fragment for choosing and previewing sticker animations.
 */

public class StickerAnimationFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Saved in onAttach and used to build the layout managers and adapters.
     */
    public Context context;
    public View rootView;
    public RecyclerView inAnimList;
    public RecyclerView cycleAnimList;
    public LinearLayoutManager inLayoutManager;
    public LinearLayoutManager cycleLayoutManager;
    public AnimationModeAdapter inAdapter;
    public AnimationAdapter2 cycleAdapter;
    public StickerItem sticker;
    public ImageView confirmButton;
    public TextView inTab, outTab;
    public TextView durationText;
    public SeekBar animDurationBar;
    public SeekBar cycleDurationBar;
    /**
     * The host context, cast in onAttach, which is told when the user confirms.
     */
    public StickerAnimationListener listener;
    /**
     * 0 selects in animations, 1 out animations and 2 cycle animations.
     */
    public int animMode = 0;
    /**
     * Replaced by each preview. The old instance is paused, and in the apply methods also
     * cancelled, before a new one is built.
     */
    public ValueAnimator previewAnimator;

    /**
     * Apply animations for cycle animations
     */
    public void applyCycleAnimations(List<BaseEffect> changedEffects, int progress) {
        // Cycle mode shows the cycle bar in place of the in/out duration bar.
        animDurationBar.setVisibility(View.INVISIBLE);
        cycleDurationBar.setVisibility(View.VISIBLE);
        // Here progress is already in milliseconds and goes straight to setAnimDuration, so the
        // divisor is 1000. The seek-bar paths count 100 ms steps and divide by 10 instead.
        ViewStringHelper.setRatioText(progress, 1000f, new StringBuilder(), "s", durationText);
        // The mode switches to cycle even when the sticker is missing or locked. Only the sticker
        // update below depends on those checks.
        animMode = 2;
        if (sticker != null) {
            // A locked sticker keeps its duration and animations; only the fragment's UI changes.
            if (!sticker.locked) {
                sticker.setAnimDuration(progress);
                // Clearing and then adding in order replaces the sticker's animation list with
                // changedEffects.
                sticker.getAnimations().clear();
                sticker.setAnimate_mode(animMode);
                for (int i = 0; i < changedEffects.size(); i++) {
                    sticker.getAnimations().add(changedEffects.get(i));
                }
                // A sticker holds one kind of animation, so choosing a cycle animation drops the
                // highlighted in/out entry.
                inAdapter.selectedIndex = -1;
                inAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Apply animations for in/out animations
     */
    public void applyAnimations(List<BaseEffect> changedEffects) {
        // Used when an in/out animation is chosen, so the duration bar returns.
        animDurationBar.setVisibility(View.VISIBLE);
        cycleDurationBar.setVisibility(View.INVISIBLE);
        // Bar progress counts 100 ms steps. For example, progress 15 becomes a 1500 ms duration
        // below.
        ViewStringHelper.setRatioText(animDurationBar.getProgress(), 10.0f, new StringBuilder(), "s", durationText);
        // Coming from cycle mode, the fragment falls back to the in tab and mode 0 before the new
        // animations are applied.
        if (animMode == 2) {
            animMode = 0;
            selectTab(R.id.in);
            sticker.setAnimate_mode(animMode);
            inAdapter.mode = animMode;
            inAdapter.notifyDataSetChanged();
        }
        if (sticker != null) {
            if (!sticker.locked) {
                // Converts bar steps to milliseconds (×100).
                sticker.setAnimDuration(animDurationBar.getProgress() * 100);
                sticker.getAnimations().clear();
                for (int i = 0; i < changedEffects.size(); i++) {
                    sticker.getAnimations().add(changedEffects.get(i));
                }
                // Clears the highlighted cycle entry, since in/out animations now replace the
                // cycle ones.
                cycleAdapter.selectedIndex = -1;
                cycleAdapter.notifyDataSetChanged();
                // Stops the previous preview so two animators do not drive the same sticker.
                if (previewAnimator != null) {
                    previewAnimator.pause();
                    previewAnimator.cancel();
                }
                // In mode 0 the preview runs frames 0..effectParam. In mode 1 it runs the last
                // effectParam units before the end time: with end time 5000 and effectParam 1000,
                // it runs 4000..5000.
                if (animMode == 0) {
                    previewAnimator = ValueAnimator.ofInt(0, sticker.effectParam);
                } else if (animMode == 1) {
                    previewAnimator = ValueAnimator.ofInt((int) (sticker.getEndTime() - sticker.effectParam), (int) sticker.getEndTime());
                }
                // The duration equals the span, so the animated value advances about one unit per
                // millisecond.
                previewAnimator.setDuration(sticker.effectParam);
                previewAnimator.setStartDelay(0);
                previewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each tick draws that frame and keeps the sticker visible while it plays.
                        sticker.showAnimationFrame((int) animation.getAnimatedValue());
                        sticker.setVisibility(View.VISIBLE);
                    }
                });
                previewAnimator.start();
            }
        }
    }

    /**
     * Apply animations for in/out animations
     */
    public void applyAnimationsWithMode(List<BaseEffect> changedEffects, int progress, int mode) {
        // The caller picks the mode, but a value of 2 is folded back to the in mode just below.
        animMode = mode;
        animDurationBar.setVisibility(View.VISIBLE);
        cycleDurationBar.setVisibility(View.INVISIBLE);
        // Unlike applyAnimations, the duration comes from progress, in milliseconds, and the seek
        // bar is left where it is.
        ViewStringHelper.setRatioText(progress, 1000f, new StringBuilder(), "s", durationText);
        if (animMode == 2) {
            animMode = 0;
            selectTab(R.id.in);
            sticker.setAnimate_mode(animMode);
            inAdapter.mode = animMode;
            inAdapter.notifyDataSetChanged();
        }
        if (sticker != null) {
            if (!sticker.locked) {
                sticker.setAnimDuration(progress);
                sticker.getAnimations().clear();
                for (int i = 0; i < changedEffects.size(); i++) {
                    sticker.getAnimations().add(changedEffects.get(i));
                }
                cycleAdapter.selectedIndex = -1;
                cycleAdapter.notifyDataSetChanged();
                if (previewAnimator != null) {
                    previewAnimator.pause();
                    previewAnimator.cancel();
                }
                // Same preview rules as applyAnimations: 0..effectParam for in, and the tail
                // ending at the end time for out.
                if (animMode == 0) {
                    previewAnimator = ValueAnimator.ofInt(0, sticker.effectParam);
                } else if (animMode == 1) {
                    previewAnimator = ValueAnimator.ofInt((int) (sticker.getEndTime() - sticker.effectParam), (int) sticker.getEndTime());
                }
                previewAnimator.setDuration(sticker.effectParam);
                previewAnimator.setStartDelay(0);
                previewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        sticker.showAnimationFrame((int) animation.getAnimatedValue());
                        sticker.setVisibility(View.VISIBLE);
                    }
                });
                previewAnimator.start();
            }
        }
    }

    /** The editor's stickers, texts and animations, which a draft's animations go back on by viewId. */
    public List<StickerItem> stickers;

    /** A draft's in and out animations, running duration ms, back on the overlay with this viewId. */
    public void setAnimations(List<BaseEffect> effects, int viewId, long duration) {
        // Every item with a matching viewId is updated, and no match changes nothing. The stickers
        // list must be set before this is called.
        for (StickerItem item : stickers) {
            if (item.viewId == viewId) {
                // The long duration is cast to int for the item.
                item.setAnimDuration((int) duration);
                item.getAnimations().clear();
                item.getAnimations().addAll(effects);
            }
        }
    }

    /** A draft's cycle animation back on the overlay with this viewId. */
    public void setLoopAnimations(List<BaseEffect> effects, int viewId) {
        for (StickerItem item : stickers) {
            if (item.viewId == viewId) {
                // Marks the item as cycle mode but leaves its duration unchanged.
                item.setAnimate_mode(2);
                item.getAnimations().clear();
                item.getAnimations().addAll(effects);
            }
        }
    }

    /**
     * Makes visibleStickerView the sticker this fragment edits. Once the adapters exist, points
     * both lists at it and shows the bar for its mode: mode 0 or 1 uses the in/out bar, any other
     * mode the cycle bar. The bar is set to the duration divided by 100 with the remainder
     * dropped, so 1550 ms shows as step 15. Before onActivityCreated only the field is stored.
     */
    public void bindSticker(StickerItem visibleStickerView) {
        sticker = visibleStickerView;
        if (sticker.getAnimate_mode() == 0 || sticker.getAnimate_mode() == 1) {
            if (inAdapter != null) {
                inAdapter.animationView = sticker;
                inAdapter.notifyDataSetChanged();
                cycleAdapter.animationView = sticker;
                cycleAdapter.notifyDataSetChanged();
                cycleDurationBar.setVisibility(View.INVISIBLE);
                animDurationBar.setVisibility(View.VISIBLE);
                animDurationBar.setProgress(sticker.getAnimDuration() / 100);
                ViewStringHelper.setRatioText(animDurationBar.getProgress(), 10.0f, new StringBuilder(), "s", durationText);
            }
        } else {
            if (cycleAdapter != null) {
                cycleAdapter.animationView = sticker;
                cycleAdapter.notifyDataSetChanged();
                inAdapter.animationView = sticker;
                inAdapter.notifyDataSetChanged();
                animDurationBar.setVisibility(View.INVISIBLE);
                cycleDurationBar.setVisibility(View.VISIBLE);
                cycleDurationBar.setProgress(sticker.getAnimDuration() / 100);
                ViewStringHelper.setRatioText(cycleDurationBar.getProgress(), 10.0f, new StringBuilder(), "s", durationText);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // marks the lifecycle call as handled
        super.onActivityCreated(savedInstanceState);
        // A single decoration instance gives both lists 15 dp of left and right spacing.
        ThumbnailItemDecoration thumbnailItemDecoration = new ThumbnailItemDecoration();
        thumbnailItemDecoration.leftSpacing = DisplayUtilKt.dp(15);
        thumbnailItemDecoration.rightSpacing = DisplayUtilKt.dp(15);
        // Views are looked up from rootView, so onCreateView must already have run.
        inAnimList = (RecyclerView) rootView.findViewById(R.id.rv_in_out_animate);
        inAnimList.addItemDecoration(thumbnailItemDecoration);
        inLayoutManager = new LinearLayoutManager(context);
        inLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        inAnimList.setLayoutManager(inLayoutManager);
        inAnimList.setNestedScrollingEnabled(false);
        cycleAnimList = (RecyclerView) rootView.findViewById(R.id.rv_cycle_animate);
        cycleAnimList.addItemDecoration(thumbnailItemDecoration);
        cycleLayoutManager = new LinearLayoutManager(context);
        cycleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cycleAnimList.setLayoutManager(cycleLayoutManager);
        cycleAnimList.setNestedScrollingEnabled(false);
        confirmButton = (ImageView) rootView.findViewById(R.id.iv_sticker_animate_confirm);
        inTab = (TextView) rootView.findViewById(R.id.in);
        outTab = (TextView) rootView.findViewById(R.id.out);
        durationText = (TextView) rootView.findViewById(R.id.tv_anim_duration);
        animDurationBar = (SeekBar) rootView.findViewById(R.id.sticker_anim_duration);
        cycleDurationBar = (SeekBar) rootView.findViewById(R.id.sticker_cycle_anim_duration);
        confirmButton.setOnClickListener(this);
        inTab.setOnClickListener(this);
        outTab.setOnClickListener(this);
        animDurationBar.setOnSeekBarChangeListener(this);
        cycleDurationBar.setOnSeekBarChangeListener(this);
        // Adapters are created only if absent, so any adapter already set is kept.
        if (inAdapter == null) {
            inAdapter = new AnimationModeAdapter(context);
        }
        if (cycleAdapter == null) {
            cycleAdapter = new AnimationAdapter2(context);
        }
        inAnimList.setAdapter(inAdapter);
        cycleAnimList.setAdapter(cycleAdapter);
        // Gives both adapters a reference back to this fragment.
        inAdapter.stickerView = this;
        cycleAdapter.stickerView = this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the host does not implement StickerAnimationListener.
        listener = (StickerAnimationListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm pauses the preview, without cancelling it, and then hands control to the
            // host.
            case R.id.iv_sticker_animate_confirm:
                if (previewAnimator != null) {
                    previewAnimator.pause();
                }
                listener.confirm();
                break;
            // The in and out tabs need a bound sticker, since they write its mode directly. The
            // mode is set before startPreview because the preview range depends on it.
            case R.id.in:
                animMode = 0;
                selectTab(R.id.in);
                sticker.setAnimate_mode(animMode);
                inAdapter.mode = animMode;
                inAdapter.notifyDataSetChanged();
                startPreview();
                break;
            case R.id.out:
                // The out tab previews the tail of the sticker's time range.
                selectTab(R.id.out);
                animMode = 1;
                sticker.setAnimate_mode(1);
                inAdapter.mode = animMode;
                inAdapter.notifyDataSetChanged();
                startPreview();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ViewStringHelper.logDebugInt("onProgressChanged: 123 = ", progress, "123");
        ViewStringHelper.setRatioText(progress, 10.0f, new StringBuilder(), "s", durationText);
        if (fromUser && sticker != null) {
            // One step is 100 ms. For example, progress 8 gives 800.
            sticker.setAnimDuration((progress) * 100);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the view is not attached here.
        rootView = inflater.inflate(R.layout.fragment_sticker_animation, null);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, it re-syncs the visible bar and the adapters from the
        // current sticker and restarts the preview.
        if (!hidden) {
            if (animDurationBar != null && sticker != null && !sticker.locked) {
                if (sticker.getAnimate_mode() == 0 || sticker.getAnimate_mode() == 1) {
                    cycleDurationBar.setVisibility(View.INVISIBLE);
                    animDurationBar.setVisibility(View.VISIBLE);
                    // Integer division turns the stored milliseconds back into 100 ms steps.
                    animDurationBar.setProgress(sticker.getAnimDuration() / 100);
                    ViewStringHelper.setRatioText(animDurationBar.getProgress(), 10.0f, new StringBuilder(), "s", durationText);
                } else {
                    animDurationBar.setVisibility(View.INVISIBLE);
                    cycleDurationBar.setVisibility(View.VISIBLE);
                    cycleDurationBar.setProgress(sticker.getAnimDuration() / 100);
                    ViewStringHelper.setRatioText(cycleDurationBar.getProgress(), 10.0f, new StringBuilder(), "s", durationText);
                }
            }
            if (inAdapter != null && cycleAdapter != null) {
                inAdapter.animationView = sticker;
                inAdapter.notifyDataSetChanged();
                cycleAdapter.animationView = sticker;
                cycleAdapter.notifyDataSetChanged();
            }
            // Called even with no sticker bound; startPreview returns without effect then.
            startPreview();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public interface StickerAnimationListener {
        void confirm();
    }

    /**
     * Both tabs are first reset to grey, then the chosen one turns white. Any other id changes
     * nothing.
     */
    public final void selectTab(int id) {
        if (id == R.id.in) {
            outTab.setTextColor(Color.parseColor("#4c4c4c"));
            inTab.setTextColor(Color.parseColor("#4c4c4c"));
            inTab.setTextColor(Color.parseColor("#ffffff"));
        } else if (id == R.id.out) {
            outTab.setTextColor(Color.parseColor("#4c4c4c"));
            inTab.setTextColor(Color.parseColor("#4c4c4c"));
            outTab.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Replays the preview for the current mode. In cycle mode (2) no new animator is built, so the
     * existing one, if any, is started again.
     */
    public final void startPreview() {
        try {
            if (sticker != null) {
                if (!sticker.locked) {
                    if (previewAnimator != null) {
                        // The old animator is only paused here, not cancelled as in the apply
                        // methods.
                        previewAnimator.pause();
                    }
                    if (animMode == 0) {
                        previewAnimator = ValueAnimator.ofInt(0, sticker.effectParam);
                    } else if (animMode == 1) {
                        previewAnimator = ValueAnimator.ofInt((int) (sticker.getEndTime() - sticker.effectParam), (int) sticker.getEndTime());
                    }
                    // Any exception in building or starting the preview, such as there being no
                    // animator at all in cycle mode, is caught and dropped below.
                    previewAnimator.setDuration(sticker.effectParam);
                    previewAnimator.setStartDelay(0);
                    previewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            sticker.showAnimationFrame((int) animation.getAnimatedValue());
                            sticker.setVisibility(View.VISIBLE);
                        }
                    });
                    previewAnimator.start();
                }
            }
        } catch (Exception e) {

        }
    }

}
