/*
 * Panel for choosing playback speed with a ScaleView ruler. Each ruler change sets speedValue,
 * updates the label and applies the speed to playerView right away. Confirm copies speedValue into
 * the activity's videoSpeed and seeks the player to the start. Cancel reapplies the activity's
 * stored videoSpeed to the player looked up by id. Both buttons restore the main controls and set
 * editorState to 0. When AppConfig.speedModified is set, AppConfig.playbackSpeed is applied to
 * playerView one second after setup.
 */
package app.audio.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.editor.task.AppConfig;
import app.helper.ViewStringHelper;
import androidx.fragment.app.Fragment;
import com.base.common.ui.ScaleView;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

public class SpeedFragment extends Fragment {

    public View rootView;
    /**
     * Cast to VideoEditActivity in both button handlers, so it must be that activity.
     */
    public SpeedHost host;
    public ScaleView scaleView;
    public String speedText;
    /**
     * Last speed picked on the ruler, already offset so that it is a real multiplier.
     */
    public float speedValue;
    public TextView speedLabel;
    public GlPlayerView playerView;
    public ImageView cancelButton;
    public ImageView confirmButton;

    public AudioEditFragment speedOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_speed_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cancelButton = rootView.findViewById(R.id.speed_cancel);
        confirmButton = rootView.findViewById(R.id.speed_confirm);
        speedLabel = rootView.findViewById(R.id.scale_number);
        scaleView = rootView.findViewById(R.id.scaleview);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host != null) {
                    VideoEditActivity activity = (VideoEditActivity)host;
                    LinearLayout ll_effect_item = (LinearLayout) ViewStringHelper.intrinsicsFrameLayoutThenShow((FrameLayout) activity.findCachedViewById(com.karumi.dexter.R.id.content), "content", View.GONE, activity, R.id.ll_effect_item);
                    ll_effect_item.setVisibility(View.VISIBLE);
                    activity.showMainControls();
                    // The player is looked up by id rather than through the playerView field, so
                    // the restore works even when that field is null.
                    activity.showEffectPanel(activity.speedEffectPanel);
                    activity.refreshLayout();
                    activity.editorState = 0;
                    // Restore the speed that was active before the panel opened
                    ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).setPlayVideoSpeed(activity.videoSpeed);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host != null) {
                    VideoEditActivity activity = (VideoEditActivity)host;

                    // This becomes the value a later cancel restores.
                    activity.videoSpeed = speedValue;

                    LinearLayout ll_effect_item = (LinearLayout) ViewStringHelper.intrinsicsFrameLayoutThenShow((FrameLayout) activity.findCachedViewById(com.karumi.dexter.R.id.content), "content", View.GONE, activity, R.id.ll_effect_item);
                    ll_effect_item.setVisibility(View.VISIBLE);
                    activity.showMainControls();
                    activity.showEffectPanel(activity.speedEffectPanel);
                    activity.refreshLayout();
                    activity.editorState = 0;
                    ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).player.seekTo(0L);
                }
            }
        });

        scaleView.setOnScaleChangeListener(new ScaleView.OnScaleChangeListener() {
            @Override
            public void onScaleChanged(float index) {
                // The ruler starts at 0.5x: the click listener opens it at speed - 0.5.
                speedValue = index + 0.5f;
                // String concatenation on a float: index 1.5 gives speedValue 2.0 and the label
                // "2.0x".
                speedText = speedValue + "x";
                speedLabel.setText(speedText);
                // playerView is assigned from outside, so before that the label still updates but
                // playback speed does not.
                if (playerView != null) {
                    playerView.setPlayVideoSpeed(speedValue);
                }
            }
        });

        if (AppConfig.speedModified) {
            // Posted on the window's decor view, so it runs on the UI thread about 1000 ms later.
            // Any exception it throws is swallowed.
            this.getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (playerView != null) {
                            playerView.setPlayVideoSpeed(AppConfig.playbackSpeed);
                        }
                    } catch (Exception unused) {
                    }
                }
            }, 1000);
        }
    }



    /**
     * Declares no methods. The host only needs to be a non-null VideoEditActivity.
     */
    public interface SpeedHost {
    }
}
