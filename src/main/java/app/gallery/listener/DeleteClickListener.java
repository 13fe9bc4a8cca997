package app.gallery.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.image.singleselector.ShowProductionImageActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

/**
 * The viewer's delete button: asks first, then hands the shown item to the activity's delete
 * (request 1, RESULT_OK), which takes it out of the media store and the list.
 */
public class DeleteClickListener implements View.OnClickListener {
    public final ShowProductionImageActivity activity;

    public DeleteClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        if (time - activity.startTime > 1000) {
            int position = activity.pagerAdapter.page;
            if (position >= 0 && position < activity.imagePaths.size()) {
                activity.deletePosition = position;
                activity.currentPath = activity.imagePaths.get(position);
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.gallery_delete_one_tips)
                        .setPositiveButton(R.string.delete, (dialog, which) -> activity.onActivityResult(1, Activity.RESULT_OK, null))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
            activity.startTime = System.currentTimeMillis();
        }
    }
}
