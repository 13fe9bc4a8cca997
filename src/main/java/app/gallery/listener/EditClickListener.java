/*
 * Opens the video editor for the image currently shown in the viewer when the edit button is
 * tapped. Clicks are debounced against the activity's shared startTime. The pager's current page
 * picks a path from imagePaths, and that path is stored as currentPath. Analytics events are then
 * logged. A one-element path list goes to openVideoEditor on the activity's static
 * productionHelper, cast to MainActivity.
 */
package app.gallery.listener;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.image.singleselector.ShowProductionImageActivity;
import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;

import java.util.ArrayList;

public class EditClickListener implements View.OnClickListener {
    public final ShowProductionImageActivity activity;

    public EditClickListener(ShowProductionImageActivity image) {
        this.activity = image;
    }

    @Override
    public void onClick(View v) {
        long curTime = System.currentTimeMillis();
        // Clicks within 1000 ms of the last handled click are ignored; for example, with startTime
        // at 5000, a click at 5800 does nothing and one at 6100 proceeds.
        if (curTime - activity.startTime > 1000) {
            Log.d("ShowProductionImage", "onClick: mImagePaths，" + activity.imagePaths.size());
            try {
                int index = activity.pagerAdapter.page;
                // A page index outside imagePaths skips the editor without any message.
                if (index >= 0 && index < activity.imagePaths.size()) {
                    activity.currentPath = activity.imagePaths.get(index);
                    Log.d("ShowProductionImage", "onClick: mFilePath," + activity.currentPath);
                    SharedPreferences sharedPreferences = PreferenceManager
                            .getDefaultSharedPreferences(activity);
                    // The new-user event is sent while the new_user_statistics preference is true,
                    // which is also the default when it was never written.
                    boolean user_statistics_finish = sharedPreferences.getBoolean("new_user_statistics",
                            true);
                    if (user_statistics_finish)
                        MobclickAgent.onEvent(activity, "newuser_operation_para", "picture-edit"); // 打开过编辑（进入编辑界面）
                    MobclickAgent.onEvent(activity, "gallery_cilck_edit");
                    ArrayList<String> pathList = new ArrayList<>();
                    pathList.add(activity.currentPath);
                    ((MainActivity) ShowProductionImageActivity.productionHelper).openVideoEditor(activity, pathList);
                }
            } catch (Exception e) {

            }
            // startTime is refreshed even when the index was out of range or opening the editor
            // threw, so the 1000 ms window restarts either way.
            activity.startTime = System.currentTimeMillis();
        }
    }

}
