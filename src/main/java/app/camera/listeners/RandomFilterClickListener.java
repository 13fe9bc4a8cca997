/*
 * Applies a randomly chosen filter to the camera preview. It picks one index and uses it to set
 * the FilterType on the camera manager, show that filter's name, and scroll to and select the same
 * row in the filter list. It then opens the filter panel in place of the bottom container, logs an
 * analytics event, and clears the current named filter and item.
 */
package app.camera.listeners;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import app.filter.effect.FilterType;
import app.filter.effect.FilterUtils;

import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.Random;

/**
 * Random filter click listener for CameraPreviewActivity.
 */
public class RandomFilterClickListener implements View.OnClickListener {

    private final CameraPreviewActivity activity;

    public RandomFilterClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MobclickAgent.onEvent(activity, "main_click_random_filter");
        String channelId = CameraApplication.channelId;
        activity.isRecording = true;
        // The result is in the range 0 to 94. The same index is used into FilterType.values(), as
        // the recycler position and as the adapter selection. This requires at least 95 filter
        // types, and row n of the list must be FilterType n.
        int nextInt = new Random().nextInt(95);
        activity.cameraManager.setFilterType(FilterType.values()[nextInt]);
        activity.showCenterText(FilterUtils.getFilterName(FilterType.values()[nextInt]), 18);
        activity.filterRecycler.smoothScrollToPosition(nextInt);
        activity.filterAdapter.setSelectedPosition(nextInt);
        activity.filterActive = true;
        activity.filterPanel.setVisibility(View.VISIBLE);
        activity.bottomContainer.setVisibility(View.INVISIBLE);
        activity.filterButton.setImageResource(R.drawable.selector_filter_slt);
        activity.beautyLevelButton.setVisibility(View.VISIBLE);
        activity.updateHdrSetting();
        activity.currentFilterName = null;
        activity.currentFilterItem = null;
    }
}
