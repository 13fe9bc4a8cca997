/*
 * Panel for choosing how long each photo is shown and how long each transition lasts, in 100 ms
 * steps on two seek bars. Moving a bar only updates its label. Releasing a bar converts both bars
 * to milliseconds, passes them to the callback and stores them under preference keys named after
 * the current transition. MovieBottomView opens this panel, reads its public fields to restore
 * saved values and relies on those keys matching. The back button slides the panel away and shows
 * the activity's bottom bar again.
 */
package com.ralrorex.photomovie.sample.widget;

import android.animation.Animator;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.helper.ViewStringHelper;
import app.movie.DurationSettingsListener;

import com.hw.photomovie.sample.DemoActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class MovieDurationView extends RelativeLayout {

    /**
     * These view fields are bound in onFinishInflate and stay null until then.
     */
    public TextView displayTimeText;
    public TextView transitionTimeText;
    public SeekBar displayTimeSeekBar;
    public SeekBar transitionTimeSeekBar;
    public ImageView backButton;
    /**
     * Must implement DurationSettingsListener, because it is cast to that type whenever a bar is
     * released.
     */
    public DurationCallback callback;
    /**
     * Kept from the constructor for preference reads and writes.
     */
    public Context context;

    public MovieDurationView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        displayTimeText = (TextView) findViewById(R.id.displaytime_text);
        transitionTimeText = (TextView) findViewById(R.id.transtime_text);
        displayTimeSeekBar = (SeekBar) findViewById(R.id.displaytime_sb);
        // The range is 0 to 100 steps of 100 ms, so 0 to 10 s. Initial values 20 and 10 match the
        // 2000 and 1000 ms defaults.
        displayTimeSeekBar.setMax(100);
        displayTimeSeekBar.setProgress(20);
        transitionTimeSeekBar = (SeekBar) findViewById(R.id.transtime_sb);
        transitionTimeSeekBar.setMax(100);
        transitionTimeSeekBar.setProgress(10);

        // One listener serves both bars and tells them apart by view id.
        SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener
                () {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                TextView textView;
                // Any bar other than the display bar is treated as the transition bar.
                if (seekBar.getId() == R.id.displaytime_sb) {
                    textView = displayTimeText;
                    ViewStringHelper.setRatioText(progress, 10.0f, ViewStringHelper.newBuilderFrom("Display time: "),
                            "s", textView);
                } else {
                    textView = transitionTimeText;
                    ViewStringHelper.setRatioText(progress, 10.0f, ViewStringHelper.newBuilderFrom("Transition time: "),
                            "s", textView);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Both bars are read no matter which one was released, so the pair passed on and
                // saved is always current.
                int displayTime = displayTimeSeekBar.getProgress();
                int transTime = transitionTimeSeekBar.getProgress();
                // A progress of 0 is raised to one step, so a saved time is never 0. For example,
                // progress 0 gives 100 ms and progress 25 gives 2500 ms.
                if (displayTime == 0) {
                    displayTime = 1;
                }
                if (transTime == 0) {
                    transTime = 1;
                }
                displayTime = displayTime * 100;
                transTime = transTime * 100;
                ((DurationSettingsListener) callback).onDurationChanged(displayTime, transTime);
                saveTimes(displayTime, transTime);
            }
        };
        displayTimeSeekBar.setOnSeekBarChangeListener(seekbarListener);
        transitionTimeSeekBar.setOnSeekBarChangeListener(seekbarListener);

        backButton = (ImageView) findViewById(R.id.ib_duration_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MovieDurationView.this.hide();
                // The bottom bar is restored only when the panel's context is the DemoActivity
                // that owns it.
                if (getContext() instanceof DemoActivity) {
                    ((DemoActivity) getContext()).bottomView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setDurationCallback(DurationCallback callback) {
        this.callback = callback;
    }

    /**
     * Writes under the keys of the transition name stored in transfer_item_name, which defaults to
     * LeftRight. A name outside the seven listed saves nothing. Each value goes through its own
     * edit and apply, so the two writes are separate and asynchronous.
     */
    public void saveTimes(int displayTime, int transTime) {
        String saveName = PreferenceManager.getDefaultSharedPreferences(context).getString("transfer_item_name", "LeftRight");
        if (saveName.equals("LeftRight")) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("LeftRight_displaytime", displayTime).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("LeftRight_transtime", transTime).apply();
        } else if (saveName.equals("UpDown")) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("UpDown_displaytime", displayTime).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("UpDown_transtime", transTime).apply();
        } else if (saveName.equals("Window")) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Window_displaytime", displayTime).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Window_transtime", transTime).apply();
        } else if (saveName.equals("Gradient")) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Gradient_displaytime", displayTime).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Gradient_transtime", transTime).apply();
        } else if (saveName.equals("Tranlation")) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Tranlation_displaytime", displayTime).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Tranlation_transtime", transTime).apply();
        } else if (saveName.equals("Thaw")) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Thaw_displaytime", displayTime).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Thaw_transtime", transTime).apply();
        } else if (saveName.equals("Scale")) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Scale_displaytime", displayTime).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Scale_transtime", transTime).apply();
        }
    }

    /**
     * Slides down by the panel's own height while fading to alpha 0 over 400 ms. The panel becomes
     * GONE only in onAnimationEnd, so it keeps receiving layout until then.
     */
    public void hide() {
        animate().setDuration(400L)
                .alpha(0.0f).translationY(getHeight()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).start();
    }

    /**
     * Has no methods; the callback is used through a cast to DurationSettingsListener.
     */
    public interface DurationCallback {
    }
}
