/*
 * Lists the loop animations a sticker can use, one icon per effect. A row is highlighted only when
 * the sticker's first animation equals that row's effect. Each row gets an AnimSpeedClickListener,
 * which writes the chosen effect back through the fragment held in stickerView. The highlight is
 * therefore driven by the sticker's state, not by the last tap.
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
import app.effect.BounceTranslateEffect;
import app.effect.PulseAlphaEffect;
import app.effect.PulseScaleEffect;
import app.effect.ReverseSpinEffect;
import app.effect.SpinEffect;
import app.effect.SwayRotateEffect;
import app.effect.WobbleRotateEffect;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class AnimationAdapter2 extends RecyclerView.Adapter {

    public Context context;
    /**
     * The sticker whose first animation decides which row is highlighted. When it is null, no row
     * is highlighted.
     */
    public StickerItem animationView;
    public List<BaseEffect> animations = new ArrayList<>();
    public List<BaseEffect> selectedAnimations = new ArrayList<>();
    /**
     * Holds the result for the most recently bound row only, because every bind resets it.
     */
    public int selectedIndex = 0;

    public StickerAnimationFragment stickerView;

    public AnimationAdapter2(Context context) {
        this.context = context;
        // The list order fixes each row's position. Each effect's strength field holds the
        // drawable id shown as its icon.
        this.animations.add(new SpinEffect(R.drawable.ic_loop_rotateright));
        this.animations.add(new ReverseSpinEffect(R.drawable.ic_loop_rotateleft));
        this.animations.add(new WobbleRotateEffect(R.drawable.ic_loop_pendule));
        this.animations.add(new SwayRotateEffect(R.drawable.ic_loop_wobble));
        this.animations.add(new BounceTranslateEffect(R.drawable.ic_loop_jump));
        this.animations.add(new PulseScaleEffect(R.drawable.ic_loop_scale));
        this.animations.add(new PulseAlphaEffect(R.drawable.ic_loop_fade));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View parentView = inflater.inflate(R.layout.sticker_animate_item, parent, false);
        return new AnimationHolder(parentView);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AnimationHolder aHolder = (AnimationHolder) holder;
        // Reset on every bind, so a locked sticker or one with no animations leaves this row
        // unhighlighted.
        this.selectedIndex = -1;
        if (animationView != null) {
            if (animationView.locked || animationView.getAnimations()
                    .size() <= 0 || !animationView.getAnimations()
                    .get(0)
                    .equals(animations.get(position))) {
            } else {
                this.selectedIndex = position;
            }
        }
        if (this.selectedIndex == position) {
            aHolder.circleView.setVisibility(View.VISIBLE);
        } else {
            aHolder.circleView.setVisibility(View.INVISIBLE);
        }
        aHolder.iconView.setImageResource(animations.get(position).strength);
        // A new listener per bind captures this row's position for the tap.
        aHolder.itemLayout.setOnClickListener(new AnimSpeedClickListener(this, position));
    }

    public int getItemCount() {
        return animations.size();
    }

    //=======ViewHolder
    public class AnimationHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView circleView;
        public ImageView iconView;

        public AnimationHolder(View v) {
            super(v);
            itemLayout = (RelativeLayout) v.findViewById(R.id.animate_item_layout);
            circleView = (ImageView) v.findViewById(R.id.animate_circle);
            iconView = (ImageView) v.findViewById(R.id.animate_icon);
            ImageView proView = (ImageView) v.findViewById(R.id.iv_prime);
        }
    }
}
