/*
 * Confirms the crop screen: it returns outputPath under "music_crop_output_path" with RESULT_OK,
 * then closes with no enter animation and R.anim.activity_out as the exit animation.
 */
package app.music;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralrorex.photomovie.crop.MusicCropActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class ConfirmClickListener implements View.OnClickListener {

    public final MusicCropActivity activity;

    public ConfirmClickListener(MusicCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("music_crop_output_path", activity.outputPath);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        // The transition override is applied right after finish(), which is the order that makes
        // it take effect.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
