package com.ralrorex.photomovie.sample.widget;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.umeng.analytics.MobclickAgent;
import app.helper.ViewStringHelper;
import app.movie.DurationTouchListener;
import app.movie.FilterTouchListener;
import app.movie.PhotoTouchListener;
import app.movie.TransferTouchListener;

import com.hw.photomovie.sample.DemoActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

/**
 * Bottom menu bar of the movie editor. Each button opens one menu panel or starts an action; the
 * callback it holds must be a DemoActivity, because every branch casts it to one.
 */
public class MovieBottomView extends ConstraintLayout implements
        View.OnClickListener {

    public BottomCallback callback;

    public MovieBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // These are the only buttons wired here, so the movie_next branch in onClick runs only if
        // some other code registers this view as that button's listener.
        findViewById(R.id.rl_photo).setOnClickListener(this);
        findViewById(R.id.rl_filter).setOnClickListener(this);
        findViewById(R.id.rl_transfer).setOnClickListener(this);
        findViewById(R.id.rl_duration).setOnClickListener(this);
        findViewById(R.id.rl_music).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Every branch does nothing until a callback is set, and does nothing while the activity
        // reports it is busy.
        if(id == R.id.rl_photo){
            if(callback != null) {
                DemoActivity activity = (DemoActivity) callback;
                if (!activity.isBusy()) {
                    // the photo menu is inflated lazily on first use
                    if (activity.photoView == null) {
                        activity.photoView = (MoviePhotoView) ((ViewStub) activity.findViewById(R.id.movie_menu_photo_stub)).inflate();
                        // The panel is hidden right after inflation and only shown below, after
                        // its start offset is set, so it never appears for a frame in its resting
                        // place.
                        activity.photoView.setVisibility(View.GONE);
                        activity.photoView.setItemList(activity.photoList);
                        activity.photoView.setPhotoCallback(activity.movieCallback);
                        activity.photoView.setAlpha(0.4f);
                        activity.photoView.setOnTouchListener(new PhotoTouchListener(activity));
                    }
                    // The bottom bar and an open menu are never visible together; the menu's back
                    // action has to make the bottom bar visible again.
                    activity.bottomView.setVisibility(View.GONE);
                    RelativeLayout layout = activity.photoView;
                    // The panel starts one menu height below its resting place and slides up to 0
                    // over 400 ms while fading in.
                    layout.setTranslationY(layout.getResources().getDimensionPixelSize(R.dimen.demo_menu_height));
                    layout.setVisibility(View.VISIBLE);
                    // setListener(null) drops any listener left on this view's animator, such as a
                    // hide listener that would set the view to GONE when its animation ends.
                    layout.animate().setDuration(400L).alpha(1.0f).translationY(0.0f).setListener(null).start();
                    // The background alpha runs from 0 to 255, so 80 gives a partly see-through
                    // backdrop behind the panel.
                    layout.getBackground().setAlpha(80);
                }
            }
        }else if(id == R.id.rl_filter){
            if(callback != null) {
                DemoActivity activity = (DemoActivity) callback;
                if (!activity.isBusy()) {
                    if (activity.filterView == null) {
                        activity.filterView = (MovieFilterView) ((ViewStub) activity.findViewById(R.id.movie_menu_filter_stub)).inflate();
                        activity.filterView.setVisibility(View.GONE);
                        activity.filterView.setItemList(activity.filterList);
                        activity.filterView.setFilterCallback(activity.movieCallback);
                        activity.filterView.setAlpha(0.4f);
                        activity.filterView.setOnTouchListener(new FilterTouchListener(activity));
                    }
                    activity.bottomView.setVisibility(View.GONE);
                    RelativeLayout layout = activity.filterView;
                    layout.setTranslationY(layout.getResources().getDimensionPixelSize(R.dimen.demo_menu_height));
                    layout.setVisibility(View.VISIBLE);
                    layout.animate().setDuration(400L).alpha(1.0f).translationY(0.0f).setListener(null).start();
                    layout.getBackground().setAlpha(80);
                }
            }
        }else if(id == R.id.rl_transfer){
            if(callback != null) {
                DemoActivity activity = (DemoActivity) callback;
                if (!activity.isBusy()) {
                    if (activity.transferView == null) {
                        activity.transferView = (MovieTransferView) ((ViewStub) activity.findViewById(R.id.movie_menu_transfer_stub)).inflate();
                        activity.transferView.setVisibility(View.GONE);
                        activity.transferView.setItemList(activity.transferList);
                        activity.transferView.setTransferCallback(activity.movieCallback);
                        activity.transferView.setAlpha(0.4f);
                        activity.transferView.setOnTouchListener(new TransferTouchListener(activity));
                    }
                    activity.bottomView.setVisibility(View.GONE);
                    RelativeLayout layout = activity.transferView;
                    layout.setTranslationY(layout.getResources().getDimensionPixelSize(R.dimen.demo_menu_height));
                    // Unlike the other menus, this panel fades in from fully transparent and
                    // leaves its background alpha as it is.
                    layout.setAlpha(0.0f);
                    layout.setVisibility(View.VISIBLE);
                    layout.animate().setDuration(400L).alpha(1.0f).translationY(0.0f).setListener(null).start();
                }
            }
        }else if(id == R.id.rl_duration){
            if(callback != null) {
                DemoActivity activity = (DemoActivity) callback;
                if (!activity.isBusy()) {
                    if (activity.durationView == null) {
                        activity.durationView = (MovieDurationView) ((ViewStub) activity.findViewById(R.id.movie_menu_duration_stub)).inflate();
                        activity.durationView.setVisibility(View.GONE);
                        activity.durationView.setDurationCallback(activity.movieCallback);
                        activity.durationView.setAlpha(0.4f);
                        activity.durationView.setOnTouchListener(new DurationTouchListener(activity));
                    }
                    activity.bottomView.setVisibility(View.GONE);
                    MovieDurationView durationView = activity.durationView;
                    durationView.setTranslationY(durationView.getResources().getDimensionPixelSize(R.dimen.demo_menu_height));
                    durationView.setVisibility(View.VISIBLE);
                    durationView.animate().setDuration(400L).alpha(1.0f).translationY(0.0f).setListener(null).start();
                    durationView.getBackground().setAlpha(80);

                    // restore the saved times of the selected transition
                    String transferName = PreferenceManager.getDefaultSharedPreferences(durationView.context)
                            .getString("transfer_item_name", "LeftRight");
                    // A name outside this list keeps the 2000/1000 ms fallback. Window defaults to
                    // 5000 ms and Scale to 3000 ms display time.
                    boolean isLeftRight = transferName.equals("LeftRight");
                    int displayTime = 2000;
                    int transTime = 1000;
                    if (isLeftRight) {
                        displayTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("LeftRight_displaytime", 2000);
                        transTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("LeftRight_transtime", 1000);
                    } else if (transferName.equals("UpDown")) {
                        displayTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("UpDown_displaytime", 2000);
                        transTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("UpDown_transtime", 1000);
                    } else if (transferName.equals("Window")) {
                        displayTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Window_displaytime", 5000);
                        transTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Window_transtime", 1000);
                    } else if (transferName.equals("Gradient")) {
                        displayTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Gradient_displaytime", 2000);
                        transTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Gradient_transtime", 1000);
                    } else if (transferName.equals("Tranlation")) {
                        displayTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Tranlation_displaytime", 2000);
                        transTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Tranlation_transtime", 1000);
                    } else if (transferName.equals("Thaw")) {
                        displayTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Thaw_displaytime", 2000);
                        transTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Thaw_transtime", 1000);
                    } else if (transferName.equals("Scale")) {
                        displayTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Scale_displaytime", 3000);
                        transTime = PreferenceManager.getDefaultSharedPreferences(durationView.context).getInt("Scale_transtime", 1000);
                    }
                    SeekBar displayBar = durationView.displayTimeSeekBar;
                    if (displayBar != null) {
                        // Times are stored in milliseconds and each seek bar step is 100 ms, so
                        // 2000 ms becomes progress 20 and reads as 2.0s.
                        displayBar.setProgress(displayTime / 100);
                    }
                    SeekBar transBar = durationView.transitionTimeSeekBar;
                    if (transBar != null) {
                        transBar.setProgress(transTime / 100);
                    }
                    TextView displayText = durationView.displayTimeText;
                    if (displayText != null) {
                        StringBuilder builder = ViewStringHelper.newBuilderFrom("Display time: ");
                        // Progress is read back from the bar, not taken from displayTime, so the
                        // text shows the value after the bar has clamped it to its 0..100 range.
                        ViewStringHelper.setRatioText(durationView.displayTimeSeekBar.getProgress(), 10.0f, builder, "s", displayText);
                    }
                    TextView transText = durationView.transitionTimeText;
                    if (transText != null) {
                        StringBuilder builder = ViewStringHelper.newBuilderFrom("Transition time: ");
                        ViewStringHelper.setRatioText(durationView.transitionTimeSeekBar.getProgress(), 10.0f, builder, "s", transText);
                    }
                }
            }
        }else if(id == R.id.rl_music){
            if(callback != null) {
                DemoActivity activity = (DemoActivity) callback;
                // The click is logged, along with whether the activity was busy, before the busy
                // check, so clicks that are ignored are counted too.
                MobclickAgent.onEvent(activity, "slideshow_click_music", String.valueOf(activity.isBusy()));
                if (!activity.isBusy()) {
                    // The result for request code 2002 comes back in the activity's
                    // onActivityResult.
                    // MusicActivity by name until it joins the build (issue 7): the same intent as
                    // new Intent(activity, MusicActivity.class).
                    activity.startActivityForResult(new Intent().setClassName(activity, "com.base.common.music.MusicActivity"), 2002);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                }
            }
        }else if(id == R.id.movie_next){
            if(callback != null) {
                DemoActivity activity = (DemoActivity) callback;
                if (!activity.isBusy()) {
                    activity.movieCallback.onNext();
                }
            }
        }
    }

    public void setCallback(BottomCallback callback) {
        this.callback = callback;
    }

    public interface BottomCallback {
    }

}
