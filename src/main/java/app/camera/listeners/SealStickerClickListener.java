/*
 * Opens the sticker panel on tap. It first closes the more panel and any other panels, then logs
 * main_click_sealsticker with MobclickAgent. It shows the scroll view and filterRecyclerView2 and
 * hides filterRecycler, beautyLayout and emojiList around showStickerPanel. It then refreshes the
 * sticker tab.
 */
package app.camera.listeners;

import android.view.View;

import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;

import com.umeng.analytics.MobclickAgent;

public class SealStickerClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public SealStickerClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        if (activity.isMorePanelShown()) {
            activity.hideMorePanel();
        }
        activity.closePanels();
        MobclickAgent.onEvent(activity, "main_click_sealsticker");
        String cameraIds = CameraApplication.channelId;
        activity.filterRecycler.setVisibility(View.INVISIBLE);
        activity.scrollView.setVisibility(View.VISIBLE);
        activity.beautyLayout.setVisibility(View.INVISIBLE);
        activity.showStickerPanel();
        activity.emojiList.setVisibility(View.INVISIBLE);
        activity.filterRecyclerView2.setVisibility(View.VISIBLE);
        activity.refreshStickerTab();
        // While shooting, the bottom container is shown and the filter panel hidden; otherwise the
        // filter panel is hidden only when filterActive is set.
        if (activity.isShooting) {
            activity.bottomContainer.setVisibility(View.VISIBLE);
            activity.filterPanel.setVisibility(View.INVISIBLE);
        } else if (activity.filterActive) {
            activity.filterPanel.setVisibility(View.INVISIBLE);
        }
    }
}
