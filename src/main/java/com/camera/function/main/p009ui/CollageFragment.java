/*
 * Shows a panel of three preview-ratio buttons and six collage-layout buttons for the hosting
 * CameraPreviewActivity, and marks the chosen one with its "_slt" image. When the view is created,
 * it reads the default camera's saved resolution from the default shared preferences to pick which
 * ratio button starts highlighted. A click passes the choice to the activity through
 * applyPreviewRatio or applyCollageLayout, swaps the activity's summary icon, enables or disables
 * the video-switch button and hides the panel background. A local broadcast receiver, registered
 * in onCreate and removed in onDestroy, lets other code re-highlight 4x3, 1x1 or full screen
 * without a click. The activity and button fields are set only in onCreateView, so the listener,
 * the receiver and updateSwitchVideoButton all depend on the view having been created first.
 */
package com.camera.function.main.p009ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import app.helper.ViewStringHelper;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The host must be a CameraPreviewActivity, because onCreateView casts getActivity() to that type.
 */
public class CollageFragment extends Fragment
{
    /**
     * Null until onCreateView runs. Every click, and every call to updateSwitchVideoButton, looks
     * up views through this reference.
     */
    public CameraPreviewActivity activity;
    /**
     * Each button has a plain drawable and an "_slt" drawable. Handlers mark the selection by
     * setting one button to its "_slt" image and resetting the others to plain.
     */
    public ImageButton ratio16x9Button;
    public ImageButton ratio1x1Button;
    public ImageButton ratio4x3Button;
    /**
     * Collage buttons are never highlighted by the initial setup or by the receiver. Only a click
     * on one of them gives it its "_slt" image.
     */
    public ImageButton collage1x2Button;
    public ImageButton collage2x1Button;
    public ImageButton collage2x2Button;
    public ImageButton collage1x3Button;
    public ImageButton collage3x1Button;
    public ImageButton collage3x3Button;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // onReceive compares actions with equals, so these names must match exactly the actions
        // broadcast elsewhere.
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_4x3_btn_state");
        filter.addAction("update_1x1_btn_state");
        filter.addAction("update_fs_btn_state");
        // Only broadcasts sent through LocalBroadcastManager reach this receiver. The button
        // fields it touches are assigned later, in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collage, container, false);

        // Throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (CameraPreviewActivity) getActivity();

        ratio16x9Button = (ImageButton) rootView.findViewById(R.id.ib_ratio_16x9);
        ratio1x1Button = (ImageButton) rootView.findViewById(R.id.ib_ratio_1x1);
        ratio4x3Button = (ImageButton) rootView.findViewById(R.id.ib_ratio_4x3);
        collage1x2Button = (ImageButton) rootView.findViewById(R.id.ib_collage_1x2);
        collage2x1Button = (ImageButton) rootView.findViewById(R.id.ib_collage_2x1);
        collage2x2Button = (ImageButton) rootView.findViewById(R.id.ib_collage_2x2);
        collage1x3Button = (ImageButton) rootView.findViewById(R.id.ib_collage_1x3);
        collage3x1Button = (ImageButton) rootView.findViewById(R.id.ib_collage_3x1);
        collage3x3Button = (ImageButton) rootView.findViewById(R.id.ib_collage_3x3);

        // All nine buttons share one listener, which tells them apart by comparing the clicked
        // view against each field.
        ratio16x9Button.setOnClickListener(clickListener);
        ratio1x1Button.setOnClickListener(clickListener);
        ratio4x3Button.setOnClickListener(clickListener);
        collage1x2Button.setOnClickListener(clickListener);
        collage2x1Button.setOnClickListener(clickListener);
        collage2x2Button.setOnClickListener(clickListener);
        collage1x3Button.setOnClickListener(clickListener);
        collage3x1Button.setOnClickListener(clickListener);
        collage3x3Button.setOnClickListener(clickListener);
        // The saved resolution of the default camera decides which ratio is highlighted
        String cameraResSharePrefKey =
                PreferenceManager.getDefaultSharedPreferences(activity).
                        getString("preference_default_camera", "default_rear_camera").
                        equals("default_rear_camera") ? "rear_camera_resolution" : "front_camera_resolution";
        // Example: if preference_default_camera holds "default_front_camera", the key is
        // "front_camera_resolution". If the preference is missing, its default
        // "default_rear_camera" selects "rear_camera_resolution".
        SharedPreferences appSharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        // A single space is the fallback when no resolution is saved for that camera. The next
        // check turns it into "fs".
        String resolution = appSharedPref.getString(cameraResSharePrefKey, " ");
        String aspectRatioName;
        if (resolution.equals(" "))
            aspectRatioName = "fs";
        else
            aspectRatioName = activity.getAspectRatioName(resolution);
        // Only one button gets its "_slt" image here. The other eight keep whatever images the
        // layout gives them.
        switch (aspectRatioName)
        {
            case "1x1":
                ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
                break;
            case "4x3":
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
                break;
            case "fs":
            // "fs" and every unmatched name highlight the 16x9 button.
            default:
                ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                break;
        }
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters the same receiver instance that onCreate registered, so the local broadcast
        // manager stops delivering to this fragment after it is destroyed.
        if (broadcastReceiver != null)
        {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Each branch follows the same order: log an analytics event, apply the choice on the
     * activity, update the video-switch button, set the summary icon, show or hide the
     * auto-collage button, then set exactly one "_slt" image and reset the other eight. Ratio
     * branches enable video switching and hide auto collage. Collage branches disable video
     * switching and show auto collage.
     */
    public View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // These two buttons belong to the activity's layout, not to rootView, so they are
            // looked up on the activity on every click.
            ImageButton defaultButton = (ImageButton) (activity.findViewById(R.id.ib_collage));
            ImageButton auto_defaultButton = (ImageButton) (activity.findViewById(R.id.ib_auto_collage));
            if (view == ratio16x9Button)
            {
                MobclickAgent.onEvent(activity, "main_click_fullscreen");
                // The ratio names passed here ("fs", "1x1", "4x3") are the same names onCreateView
                // compares against when choosing the initial highlight.
                activity.applyPreviewRatio("fs", 0);
                // Ratio modes leave video switching available. updateSwitchVideoButton(true) makes
                // the switch clickable and restores its normal icon.
                updateSwitchVideoButton(true);
                defaultButton.setImageResource(R.drawable.ic_ratio_fs);
                auto_defaultButton.setVisibility(View.INVISIBLE);
                ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                collage1x2Button.setImageResource(R.drawable.collage_1x2);
                collage2x1Button.setImageResource(R.drawable.collage_2x1);
                collage2x2Button.setImageResource(R.drawable.collage_2x2);
                collage1x3Button.setImageResource(R.drawable.collage_1x3);
                collage3x1Button.setImageResource(R.drawable.collage_3x1);
                collage3x3Button.setImageResource(R.drawable.collage_3x3);
            }
            else if (view == ratio1x1Button)
            {
                // Only the 1x1 and 4x3 branches send this broadcast, and only while
                // CameraApplication.hasScenesEffect is set. The full-screen branch never sends it.
                if (CameraApplication.hasScenesEffect)
                {
                    ViewStringHelper.sendActionIntent("remove_scenes_effect_when_not_full_mode", LocalBroadcastManager.getInstance(activity));
                }
                MobclickAgent.onEvent(activity, "main_click_11");
                activity.applyPreviewRatio("1x1", 0);
                // Sits after applyPreviewRatio, so the switch background is chosen from
                // CameraPreviewActivity.aspectRatio as it stands after that call.
                updateSwitchVideoButton(true);
                defaultButton.setImageResource(R.drawable.ic_ratio_1x1);
                auto_defaultButton.setVisibility(View.INVISIBLE);
                ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                collage1x2Button.setImageResource(R.drawable.collage_1x2);
                collage2x1Button.setImageResource(R.drawable.collage_2x1);
                collage2x2Button.setImageResource(R.drawable.collage_2x2);
                collage1x3Button.setImageResource(R.drawable.collage_1x3);
                collage3x1Button.setImageResource(R.drawable.collage_3x1);
                collage3x3Button.setImageResource(R.drawable.collage_3x3);
            }
            else if (view == ratio4x3Button)
            {
                if (CameraApplication.hasScenesEffect)
                {
                    ViewStringHelper.sendActionIntent("remove_scenes_effect_when_not_full_mode", LocalBroadcastManager.getInstance(activity));
                }
                MobclickAgent.onEvent(activity, "main_click_43");
                activity.applyPreviewRatio("4x3", 0);
                updateSwitchVideoButton(true);
                defaultButton.setImageResource(R.drawable.ic_ratio_4x3);
                auto_defaultButton.setVisibility(View.INVISIBLE);
                ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
                collage1x2Button.setImageResource(R.drawable.collage_1x2);
                collage2x1Button.setImageResource(R.drawable.collage_2x1);
                collage2x2Button.setImageResource(R.drawable.collage_2x2);
                collage1x3Button.setImageResource(R.drawable.collage_1x3);
                collage3x1Button.setImageResource(R.drawable.collage_3x1);
                collage3x3Button.setImageResource(R.drawable.collage_3x3);
            }
            else if (view == collage1x2Button)
            {
                MobclickAgent.onEvent(activity, "collage_click_12");
                // Collage branches call applyCollageLayout with a rows-by-columns style name
                // instead of applyPreviewRatio.
                activity.applyCollageLayout("1x2");
                // Passing false makes the video switch non-clickable and shows its "useless" icon
                // while a collage layout is active.
                updateSwitchVideoButton(false);
                defaultButton.setImageResource(R.drawable.ic_collage_1x2);
                // The auto-collage button is shown only in collage branches. Every ratio branch
                // hides it again.
                auto_defaultButton.setVisibility(View.VISIBLE);
                ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                collage1x2Button.setImageResource(R.drawable.collage_1x2_slt);
                collage2x1Button.setImageResource(R.drawable.collage_2x1);
                collage2x2Button.setImageResource(R.drawable.collage_2x2);
                collage1x3Button.setImageResource(R.drawable.collage_1x3);
                collage3x1Button.setImageResource(R.drawable.collage_3x1);
                collage3x3Button.setImageResource(R.drawable.collage_3x3);
            }
            else if (view == collage2x1Button)
            {
                MobclickAgent.onEvent(activity, "collage_click_21");
                activity.applyCollageLayout("2x1");
                updateSwitchVideoButton(false);
                defaultButton.setImageResource(R.drawable.ic_collage_2x1);
                auto_defaultButton.setVisibility(View.VISIBLE);
                ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                collage1x2Button.setImageResource(R.drawable.collage_1x2);
                collage2x1Button.setImageResource(R.drawable.collage_2x1_slt);
                collage2x2Button.setImageResource(R.drawable.collage_2x2);
                collage1x3Button.setImageResource(R.drawable.collage_1x3);
                collage3x1Button.setImageResource(R.drawable.collage_3x1);
                collage3x3Button.setImageResource(R.drawable.collage_3x3);
            }
            else if (view == collage2x2Button)
            {
                MobclickAgent.onEvent(activity, "collage_click_22");
                activity.applyCollageLayout("2x2");
                updateSwitchVideoButton(false);
                defaultButton.setImageResource(R.drawable.ic_collage_2x2);
                auto_defaultButton.setVisibility(View.VISIBLE);
                ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                collage1x2Button.setImageResource(R.drawable.collage_1x2);
                collage2x1Button.setImageResource(R.drawable.collage_2x1);
                collage2x2Button.setImageResource(R.drawable.collage_2x2_slt);
                collage1x3Button.setImageResource(R.drawable.collage_1x3);
                collage3x1Button.setImageResource(R.drawable.collage_3x1);
                collage3x3Button.setImageResource(R.drawable.collage_3x3);
            }
            else if (view == collage1x3Button)
            {
                MobclickAgent.onEvent(activity, "collage_click_13");
                activity.applyCollageLayout("1x3");
                updateSwitchVideoButton(false);
                defaultButton.setImageResource(R.drawable.ic_collage_1x3);
                auto_defaultButton.setVisibility(View.VISIBLE);
                ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                collage1x2Button.setImageResource(R.drawable.collage_1x2);
                collage2x1Button.setImageResource(R.drawable.collage_2x1);
                collage2x2Button.setImageResource(R.drawable.collage_2x2);
                collage1x3Button.setImageResource(R.drawable.collage_1x3_slt);
                collage3x1Button.setImageResource(R.drawable.collage_3x1);
                collage3x3Button.setImageResource(R.drawable.collage_3x3);
            }
            else if (view == collage3x1Button)
            {
                MobclickAgent.onEvent(activity, "collage_click_31");
                activity.applyCollageLayout("3x1");
                updateSwitchVideoButton(false);
                defaultButton.setImageResource(R.drawable.ic_collage_3x1);
                auto_defaultButton.setVisibility(View.VISIBLE);
                ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                collage1x2Button.setImageResource(R.drawable.collage_1x2);
                collage2x1Button.setImageResource(R.drawable.collage_2x1);
                collage2x2Button.setImageResource(R.drawable.collage_2x2);
                collage1x3Button.setImageResource(R.drawable.collage_1x3);
                collage3x1Button.setImageResource(R.drawable.collage_3x1_slt);
                collage3x3Button.setImageResource(R.drawable.collage_3x3);
            }
            else if (view == collage3x3Button)
            {
                MobclickAgent.onEvent(activity, "collage_click_33");
                activity.applyCollageLayout("3x3");
                updateSwitchVideoButton(false);
                defaultButton.setImageResource(R.drawable.ic_collage_3x3);
                auto_defaultButton.setVisibility(View.VISIBLE);
                ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                collage1x2Button.setImageResource(R.drawable.collage_1x2);
                collage2x1Button.setImageResource(R.drawable.collage_2x1);
                collage2x2Button.setImageResource(R.drawable.collage_2x2);
                collage1x3Button.setImageResource(R.drawable.collage_1x3);
                collage3x1Button.setImageResource(R.drawable.collage_3x1);
                collage3x3Button.setImageResource(R.drawable.collage_3x3_slt);
            }
            // Runs after whichever branch matched, and also when the clicked view matches none of
            // the nine buttons. It hides the activity's rl_collage_bg view.
            activity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Resyncs the highlight when the ratio changes somewhere other than this panel. Unlike a
     * click, it does not call applyPreviewRatio, change the summary icon or touch the auto-collage
     * button. It only re-enables the video switch and resets every collage button to plain.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                String action = intent.getAction();
                // Only intents matching the filter reach this method, so action is one of the
                // three registered names. The three branches differ only in which ratio button
                // gets "_slt".
                if (action.equals("update_4x3_btn_state"))
                {
                    updateSwitchVideoButton(true);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                }
                else if (action.equals("update_1x1_btn_state"))
                {
                    updateSwitchVideoButton(true);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                }
                else if (action.equals("update_fs_btn_state"))
                {
                    updateSwitchVideoButton(true);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                }
            }
        }
    };

    /**
     * btn selects between two states: true gives a clickable switch with its normal icon, false
     * gives a non-clickable switch with its "useless" icon. Each state then picks one of two
     * backgrounds.
     */
    public void updateSwitchVideoButton(boolean btn)
    {
        // Looked up on the activity each time, so the activity's layout must contain
        // ib_switch_video as a CircleImageView, or the cast fails.
        CircleImageView ib_switch_video = (CircleImageView) (activity.findViewById(R.id.ib_switch_video));
        if (btn)
        {
            ib_switch_video.setClickable(true);
            ib_switch_video.setImageResource(R.drawable.ic_switch_video);
            // Reads the static CameraPreviewActivity.aspectRatio at call time. For example, 2.0
            // picks the "_s8" background and 1.5 picks the plain one; a value of exactly 1.9 also
            // picks the plain one.
            if (CameraPreviewActivity.aspectRatio > 1.9)
            {
                ib_switch_video.setBackgroundResource(R.drawable.bg_switch_video_s8);
            }
            else
            {
                ib_switch_video.setBackgroundResource(R.drawable.bg_switch_video);
            }
        }
        else
        {
            ib_switch_video.setClickable(false);
            ib_switch_video.setImageResource(R.drawable.ic_switch_video_useless);
            // Uses the same 1.9 threshold as the enabled branch, so the "_s8" and plain variants
            // always switch over at the same value.
            if (CameraPreviewActivity.aspectRatio > 1.9)
            {
                ib_switch_video.setBackgroundResource(R.drawable.bg_switch_video_useless_s8);
            }
            else
            {
                ib_switch_video.setBackgroundResource(R.drawable.bg_switch_video_useless);
            }
        }
    }

}
