/*
 * Lists the start and end animation pairs for a sticker. Two lists are matched by index:
 * animations feeds slot 0 and alternateAnimations feeds slot 1. The mode field picks which slot
 * the highlight and the taps work on. Binding compares the sticker's current effects with the
 * lists, and AnimTypeClickListener writes choices back through the fragment in stickerView.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.editor.StickerAnimationFragment;
import app.common.dialog.StickerItem;
import app.effect.BaseEffect;
import app.effect.CircleOrbitCcwEffect;
import app.effect.CircleOrbitCcwLogEffect;
import app.effect.CircleOrbitCwAltEffect;
import app.effect.CircleOrbitCwEffect;
import app.effect.CircleOrbitEffect;
import app.effect.CircleOrbitInvEffect;
import app.effect.CircleOrbitInvLogEffect;
import app.effect.FadeInEffect;
import app.effect.FadeOutEffect;
import app.effect.ReverseZoomLoopEffect;
import app.effect.SawtoothZoomEffect;
import app.effect.SawtoothZoomReverseEffect;
import app.effect.SlideFadeEffect;
import app.effect.StaticHoldEffect;
import app.effect.ZoomFadeInEffect;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class AnimationModeAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * The sticker read at bind time to decide the highlight. When it is null, no row is
     * highlighted.
     */
    public StickerItem animationView;

    public List<BaseEffect> animations = new ArrayList<>();
    public List<BaseEffect> selectedAnimations = new ArrayList<>();
    /**
     * Must keep the same length and order as animations, because one position indexes both lists.
     * getItemCount counts only animations.
     */
    public List<BaseEffect> alternateAnimations = new ArrayList<>();

    /**
     * 0 makes taps and highlights use slot 0 with a paired rebuild. 1 makes them use slot 1 only.
     */
    public int mode = 0;
    public int selectedIndex = 0;

    public StickerAnimationFragment stickerView;

    /**
     * Each alternate uses the same drawable as its partner at that index, so the icon set read
     * from animations fits both modes.
     */
    public AnimationModeAdapter(Context context) {
        this.context = context;
        this.animations.add(new StaticHoldEffect(R.drawable.ic_anim_none));
        this.animations.add(new CircleOrbitCcwEffect(R.drawable.ic_slide_l2r));
        this.animations.add(new CircleOrbitCwEffect(R.drawable.ic_slide_r2l));
        this.animations.add(new CircleOrbitInvEffect(R.drawable.ic_slide_t2b));
        this.animations.add(new CircleOrbitEffect(R.drawable.ic_slide_b2t));
        this.animations.add(new ZoomFadeInEffect(R.drawable.ic_scale_b2s));
        this.animations.add(new SawtoothZoomEffect(R.drawable.ic_scale_s2b));
        this.animations.add(new FadeInEffect(R.drawable.ic_opacity));

        //alternate animations, matched by index with the animations above
        this.alternateAnimations.add(new StaticHoldEffect(R.drawable.ic_anim_none));
        this.alternateAnimations.add(new CircleOrbitCwAltEffect(R.drawable.ic_slide_l2r));
        this.alternateAnimations.add(new CircleOrbitCcwLogEffect(R.drawable.ic_slide_r2l));
        this.alternateAnimations.add(new SlideFadeEffect(R.drawable.ic_slide_t2b));
        this.alternateAnimations.add(new CircleOrbitInvLogEffect(R.drawable.ic_slide_b2t));
        this.alternateAnimations.add(new SawtoothZoomReverseEffect(R.drawable.ic_scale_b2s));
        this.alternateAnimations.add(new ReverseZoomLoopEffect(R.drawable.ic_scale_s2b));
        this.alternateAnimations.add(new FadeOutEffect(R.drawable.ic_opacity));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View parentView = inflater.inflate(R.layout.sticker_animate_item, parent, false);
        return new AnimationModeHolder(parentView);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AnimationModeHolder aHolder = (AnimationModeHolder) holder;
        // Starts unhighlighted. Only one of the branches below can set a position.
        this.selectedIndex = -1;
        if (animationView != null) {
            if (animationView.locked) {
            } else if (mode == 0 && animationView.getAnimations().size() > 0) {
                if (animationView.getAnimations().get(0).equals(animations.get(position))) {
                    this.selectedIndex = position;
                }
            } else if (mode == 1 && animationView.getAnimations().size() > 1) {
                if (animationView.getAnimations().get(1).equals(alternateAnimations.get(position))) {
                    this.selectedIndex = position;
                }
            } else if (animationView.getAnimations().size() == 0) {
                this.selectedIndex = 0;
            }
        }

        if (this.selectedIndex == position) {
            aHolder.circleView.setVisibility(View.VISIBLE);
        } else {
            aHolder.circleView.setVisibility(View.INVISIBLE);
        }
        // The icon id is stored in each effect's strength field.
        aHolder.iconView.setImageResource(animations.get(position).strength);
        aHolder.itemLayout.setOnClickListener(new AnimTypeClickListener(this, position));
    }

    public int getItemCount() {
        return animations.size();
    }

    //=======ViewHolder
    public class AnimationModeHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView circleView;
        public ImageView iconView;

        public AnimationModeHolder(View v) {
            super(v);
            itemLayout = (RelativeLayout) v.findViewById(R.id.animate_item_layout);
            circleView = (ImageView) v.findViewById(R.id.animate_circle);
            iconView = (ImageView) v.findViewById(R.id.animate_icon);
            ImageView proView = (ImageView) v.findViewById(R.id.iv_prime);
        }
    }
}
