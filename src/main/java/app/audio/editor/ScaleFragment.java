/*
 * Panel that scales and moves the player's texture view with three seek bars and keeps the result
 * in default SharedPreferences under scale_value, trans_x_value, trans_y_value and the
 * is_change_value flag. Seek bar moves apply at once to playerView.textureView. Confirm stores the
 * live values and sets the flag only when they differ from the defaults 1.0/0/0. Cancel either
 * falls back to the defaults or restores the snapshot taken by loadSavedValues. Both buttons then
 * hand the screen back to the host VideoEditActivity. host and playerView are assigned from
 * outside, and loadSavedValues needs the seek bars found in onActivityCreated.
 */
package app.audio.editor;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.helper.ViewStringHelper;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import androidx.fragment.app.Fragment;
import com.warkiz.widget.IndicatorSeekBar;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

public class ScaleFragment extends Fragment {

    public TextView resetButton;
    public View rootView;
    /**
     * Only checked against null and then cast to VideoEditActivity, so a host of any other type
     * fails with a ClassCastException when a button is pressed.
     */
    public ScaleCallback host;
    public IndicatorSeekBar scaleSeekBar;
    public IndicatorSeekBar translateXSeekBar;
    public IndicatorSeekBar translateYSeekBar;
    public ImageView confirmButton;
    public ImageView cancelButton;
    /**
     * Live scale and offsets, written by the seek bar listeners and read by both buttons.
     */
    public float scaleValue;
    public int translateXValue;
    /**
     * Snapshot taken by loadSavedValues, which cancel compares against and restores.
     */
    public float savedScaleValue;
    public int savedTranslateXValue;
    public int savedTranslateYValue;
    /**
     * Never assigned here. Most texture view calls are wrapped in try/catch, so with a null
     * playerView those calls change nothing.
     */
    public GlPlayerView playerView;
    public int translateYValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scale_layout, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Writes the defaults back and clears is_change_value, so values confirmed earlier do not
        // outlast this fragment.
        resetValues();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up from rootView, so onCreateView must have run before this method.
        super.onActivityCreated(savedInstanceState);
        resetButton = rootView.findViewById(R.id.reset_value);
        scaleSeekBar = rootView.findViewById(R.id.scale_sb);
        translateXSeekBar = rootView.findViewById(R.id.trans_x_sb);
        translateYSeekBar = rootView.findViewById(R.id.trans_y_sb);
        cancelButton = rootView.findViewById(R.id.scale_cancel);
        confirmButton = rootView.findViewById(R.id.scale_confirm);

        // resetValues writes 1.0/0/0 and clears the flag, then loadSavedValues reads those same
        // defaults back, so the bars, the live values and the snapshot all become 1.0, 0 and 0.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetValues();
                loadSavedValues();
            }
        });


        scaleSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // The same float drives both axes, so the aspect ratio is kept; for example 1.5
                // enlarges width and height by half.
                scaleValue = seekParams.progressFloat;
                try {
                    playerView.textureView.setScaleX(scaleValue);
                    playerView.textureView.setScaleY(scaleValue);
                }catch (Exception e){
                }


            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });


        translateXSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // The integer progress is passed to setTranslationX, which Android measures in
                // pixels, so progress 40 shifts the view 40 px right.
                translateXValue = seekParams.progress;
                try {
                    playerView.textureView.setTranslationX(translateXValue);
                }catch (Exception e){
                }


            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });



        translateYSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Works like the X bar: progress 25 moves the view 25 px down.
                translateYValue = seekParams.progress;
                try {
                    playerView.textureView.setTranslationY(translateYValue);
                }catch (Exception e){
                }


            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host != null) {
                    // The flag reads true only after a confirm with non-default values, and false
                    // if nothing was ever confirmed.
                    boolean isSave = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_change_value", false);

                    if (!isSave) {
                        // Nothing was confirmed before: fall back to the defaults
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putFloat("scale_value", 1.0f).apply();
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_x_value", 0).apply();
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_y_value", 0).apply();
                        try {
                            playerView.textureView.setScaleX(1.0f);
                            playerView.textureView.setScaleY(1.0f);
                            playerView.textureView.setTranslationX(0);
                            playerView.textureView.setTranslationY(0);
                        }catch (Exception e){

                        }
                    } else {
                        // Floats are compared exactly. Moving the scale bar away and back to the
                        // identical value counts as unchanged, and the live values are written
                        // back.
                        if (scaleValue == savedScaleValue && translateXValue == savedTranslateXValue && translateYValue == savedTranslateYValue) {
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putFloat("scale_value", scaleValue).apply();
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_x_value", translateXValue).apply();
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_y_value", translateYValue).apply();
                            playerView.textureView.setScaleX(scaleValue);
                            playerView.textureView.setScaleY(scaleValue);
                            playerView.textureView.setTranslationX(translateXValue);
                            playerView.textureView.setTranslationY(translateYValue);
                        } else {
                            // Revert to the values loaded when the panel was opened
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putFloat("scale_value", savedScaleValue).apply();
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_x_value", savedTranslateXValue).apply();
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_y_value", savedTranslateYValue).apply();
                            playerView.textureView.setScaleX(savedScaleValue);
                            playerView.textureView.setScaleY(savedScaleValue);
                            playerView.textureView.setTranslationX(savedTranslateXValue);
                            playerView.textureView.setTranslationY(savedTranslateYValue);
                        }
                    }
                    // The same closing steps as confirm: show the player controls again, show the
                    // effect item list, reopen the scale effect panel and set editorState to 0.
                    VideoEditActivity activity = (VideoEditActivity)host;
                    ((CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).showPlayButton();
                    ((CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).showSeekBarLayout();
                    // The helper's result is cast to LinearLayout and made visible. Its internal
                    // behaviour is not relied on beyond that.
                    LinearLayout ll_effect_item = (LinearLayout) ViewStringHelper.intrinsicsFrameLayoutThenShow((FrameLayout) activity.findCachedViewById(com.karumi.dexter.R.id.content), "content", View.GONE, activity, R.id.ll_effect_item);
                    ll_effect_item.setVisibility(View.VISIBLE);
                    activity.showMainControls();
                    activity.showEffectPanel(activity.scaleEffectPanel);
                    activity.refreshLayout();
                    activity.editorState = 0;
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host != null) {
                    // Exact match with the defaults. For example, scale 1.0 with X 0 and Y 0
                    // stores false, so a later cancel goes to the default branch, while scale 1.2
                    // stores true.
                    if (scaleValue == 1.0f && translateXValue == 0 && translateYValue==0) {
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("is_change_value", false).apply();
                    }
                    else {
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("is_change_value", true).apply();
                    }

                    // Each key goes through its own edit().apply(). SharedPreferences applies the
                    // change in memory at once and writes it to disk asynchronously, so the reads
                    // that follow see it.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putFloat("scale_value", scaleValue).apply();
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_x_value", translateXValue).apply();
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_y_value", translateYValue).apply();
                    VideoEditActivity activity = (VideoEditActivity)host;
                    ((CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).showPlayButton();
                    ((CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).showSeekBarLayout();
                    LinearLayout ll_effect_item = (LinearLayout) ViewStringHelper.intrinsicsFrameLayoutThenShow((FrameLayout) activity.findCachedViewById(com.karumi.dexter.R.id.content), "content", View.GONE, activity, R.id.ll_effect_item);
                    ll_effect_item.setVisibility(View.VISIBLE);
                    activity.showMainControls();
                    activity.showEffectPanel(activity.scaleEffectPanel);
                    activity.refreshLayout();
                    activity.editorState = 0;
                }
            }
        });
    }

    /**
     * Missing keys give 1.0, 0 and 0. The values read become both the live values and the
     * snapshot, so a cancel straight after opening sees no change.
     */
    public void loadSavedValues() {
        scaleValue = PreferenceManager.getDefaultSharedPreferences(getActivity()).getFloat("scale_value", 1.0f);
        translateXValue = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("trans_x_value", 0);
        translateYValue = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("trans_y_value", 0);
        savedScaleValue = scaleValue;
        savedTranslateXValue = translateXValue;
        savedTranslateYValue = translateYValue;
        // Moves the bars to match what was read. This needs onActivityCreated to have assigned
        // them.
        scaleSeekBar.setProgress(scaleValue);
        translateXSeekBar.setProgress(translateXValue);
        translateYSeekBar.setProgress(translateYValue);
    }

    /**
     * Restores the defaults in preferences and on the texture view. The preference writes run even
     * when playerView is null, because only the view calls are inside the try.
     */
    public void resetValues() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putFloat("scale_value", 1.0f).apply();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_x_value", 0).apply();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("trans_y_value", 0).apply();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("is_change_value", false).apply();
        try {
            playerView.textureView.setScaleX(1.0f);
            playerView.textureView.setScaleY(1.0f);
            playerView.textureView.setTranslationX(0);
            playerView.textureView.setTranslationY(0);
        }catch (Exception e){
        }
    }

    /**
     * Declares no methods. The host is only null-checked and cast to VideoEditActivity.
     */
    public interface ScaleCallback {

    }
}
