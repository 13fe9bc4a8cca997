/*
 * Panel for editing an animated sticker: buttons pick a scale type and a play mode, a circle marks
 * the current choice, and each choice is forwarded to the sticker when it is a BubbleView. The
 * lifecycle order matters: onAttach stores the context and host activity, onCreateView keeps the
 * inflated rootView, and onActivityCreated looks up the views and registers this fragment as their
 * click listener. The confirm button returns the activity to its sticker-edit fragment and
 * restarts playback from the beginning. When the panel is shown again, onHiddenChanged reads the
 * sticker's own mode and old scale type back into the fields and circles.
 */
package app.audio.editor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.anim2.BubbleView;
import app.common.dialog.StickerItem;

import androidx.fragment.app.Fragment;


import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;
import app.util.common.DisplayUtilKt;

public class AnimationEditFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public Context context;
    /**
     * Filled in onAttach with the activity; onClick casts it back to VideoEditActivity to reach
     * showFragment, the player control and clip selection.
     */
    public Host host;
    public View rootView;

    public ImageView restoreButton;
    public ImageView fullButton;
    public ImageView centerButton;
    public ImageView confirmButton;

    public ImageView fullCircle;
    public ImageView centerCircle;
    public ImageView restoreCircle;

    public ImageView playOnceCircle;
    public ImageView playLoopCircle;
    public ImageView playLastCircle;

    public ImageView playOnceButton;
    public ImageView playLoopButton;
    public ImageView playLastButton;


    /**
     * Nothing in this class assigns player. Clicks forward to it only when it is a BubbleView, but
     * onHiddenChanged casts it without a check, so it must already be a BubbleView when the panel
     * is shown.
     */
    public StickerItem player;
    /**
     * CENTER for restore, CENTER_CROP for full, FIT_CENTER for center; showScaleTypeCircle marks
     * the matching circle from this value.
     */
    public ImageView.ScaleType scaleType;
    /**
     * 0 plays once, 1 loops, 2 plays last, matching both the buttons that set it and the cases in
     * showPlayModeCircle.
     */
    public int playMode;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    public interface Host {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayUtilKt.dp(15);
        DisplayUtilKt.dp(15);


        // rootView is set in onCreateView, so views are looked up here after inflation; running this before
        // onCreateView would throw on a null rootView.
        restoreButton = rootView.findViewById(R.id.iv_restore);
        fullButton = rootView.findViewById(R.id.iv_full);
        centerButton = rootView.findViewById(R.id.iv_center);
        confirmButton = rootView.findViewById(R.id.iv_animation_edit_confirm);
        fullCircle = rootView.findViewById(R.id.iv_full_circle);
        centerCircle = rootView.findViewById(R.id.iv_center_circle);
        restoreCircle = rootView.findViewById(R.id.iv_restore_circle);
        playOnceCircle = rootView.findViewById(R.id.iv_play_once_circle);
        playLoopCircle = rootView.findViewById(R.id.iv_play_loop_circle);
        playLastCircle = rootView.findViewById(R.id.iv_play_last_circle);
        playOnceButton = rootView.findViewById(R.id.iv_play_once);
        playLoopButton = rootView.findViewById(R.id.iv_play_loop);
        playLastButton = rootView.findViewById(R.id.iv_play_last);
        // Only the seven buttons get a listener; the circle views are just shown or hidden as
        // selection markers.
        restoreButton.setOnClickListener(this);
        fullButton.setOnClickListener(this);
        centerButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        playLoopButton.setOnClickListener(this);
        playOnceButton.setOnClickListener(this);
        playLastButton.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        // Attaching to any context other than VideoEditActivity throws ClassCastException here.
        this.host = (VideoEditActivity) context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_animation_edit_confirm:
                VideoEditActivity e = (VideoEditActivity) this.host;
                e.showFragment(e.stickerEditFragment);
                ((CustomPlayerControlView) e.findCachedViewById(R.id.player_control_view)).pause();
                ((CustomPlayerControlView) e.findCachedViewById(R.id.player_control_view)).resetProgress();

                // With more than one clip, clip 0 is selected before the refresh so playback
                // starts from the first clip; with one clip or none, only the refresh runs.
                if (VideoEditActivity.videoBeanList.size() > 1) {
                    e.selectClip(0);
                    e.refreshPlayer();
                } else {
                    e.refreshPlayer();
                }
                e.editorState = 10;
                break;
            case R.id.iv_center:
                scaleType = ImageView.ScaleType.FIT_CENTER;
                showScaleTypeCircle(scaleType);
                // When the sticker is null or not a BubbleView, only the field and the circle
                // change.
                if (player != null && player instanceof BubbleView)
                    ((BubbleView) player).applyScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case R.id.iv_full:
                scaleType = ImageView.ScaleType.CENTER_CROP;
                showScaleTypeCircle(scaleType);
                if (player != null && player instanceof BubbleView)
                    ((BubbleView) player).applyScaleType(ImageView.ScaleType.CENTER_CROP);

                break;
            case R.id.iv_play_last:
                playMode = 2;
                showPlayModeCircle(playMode);
                if (player != null && player instanceof BubbleView)
                    ((BubbleView) player).setPlayMode(playMode);

                break;
            case R.id.iv_play_loop:
                playMode = 1;
                showPlayModeCircle(playMode);
                if (player != null && player instanceof BubbleView)
                    ((BubbleView) player).setPlayMode(playMode);

                break;
            case R.id.iv_play_once:
                playMode = 0;
                showPlayModeCircle(playMode);
                if (player != null && player instanceof BubbleView)
                    ((BubbleView) player).setPlayMode(playMode);

                break;
            case R.id.iv_restore:
                // The restore circle is keyed on CENTER, but the sticker receives its own
                // getOldScaleType(), which need not be CENTER.
                scaleType = ImageView.ScaleType.CENTER;
                showScaleTypeCircle(scaleType);
                if (player != null && player instanceof BubbleView)
                    ((BubbleView) player).applyScaleType(((BubbleView) player).getOldScaleType());

                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not resolved against
        // container; rootView is kept for the lookups in onActivityCreated.
        this.rootView = inflater.inflate(R.layout.fragment_animation_edit, null);

        return this.rootView;
    }


    /**
     * Hides all three circles, then shows at most one, so a scale type other than the three
     * handled here leaves none visible. The circle fields stay null until onActivityCreated runs.
     */
    public final void showScaleTypeCircle(ImageView.ScaleType scaleType) {
        fullCircle.setVisibility(View.GONE);
        centerCircle.setVisibility(View.GONE);
        restoreCircle.setVisibility(View.GONE);
        if (scaleType == ImageView.ScaleType.CENTER)
            restoreCircle.setVisibility(View.VISIBLE);
        else if (scaleType == ImageView.ScaleType.CENTER_CROP)
            fullCircle.setVisibility(View.VISIBLE);
        else if (scaleType == ImageView.ScaleType.FIT_CENTER)
            centerCircle.setVisibility(View.VISIBLE);


    }

    /**
     * Uses the same hide-then-show pattern; for example, playMode 1 hides all three and then shows
     * playLoopCircle, and any value outside 0 to 2 leaves none visible.
     */
    public final void showPlayModeCircle(int playMode) {
        playLoopCircle.setVisibility(View.GONE);
        playOnceCircle.setVisibility(View.GONE);
        playLastCircle.setVisibility(View.GONE);


        switch (playMode) {
            case 0:
                playOnceCircle.setVisibility(View.VISIBLE);
                break;
            case 1:
                playLoopCircle.setVisibility(View.VISIBLE);
                break;
            case 2:
                playLastCircle.setVisibility(View.VISIBLE);
                break;
        }


    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        // The framework passes true when the fragment is hidden, so this branch runs when the
        // panel is shown again. Because scaleType takes the sticker's old type, the restore circle
        // appears only if that type is CENTER.
        if (!isVisibleToUser) {//联动
            playMode = ((BubbleView) player).getPlayMode();
            scaleType = ((BubbleView) player).getOldScaleType();
            showScaleTypeCircle(scaleType);
            showPlayModeCircle(playMode);
        }
    }
}
