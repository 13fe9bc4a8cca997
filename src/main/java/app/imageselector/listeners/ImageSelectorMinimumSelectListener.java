/*
 * Click handler that finishes the selection through onDone, but only when something is selected;
 * otherwise it shows a short toast asking for a selection.
 */
package app.imageselector.listeners;

import android.view.View;
import android.widget.Toast;

import app.music.model.toast.ToastUtils;
import com.gallery.imageselector.ImageSelectorActivity;

public class ImageSelectorMinimumSelectListener implements View.OnClickListener {

    public final ImageSelectorActivity activity;

    public ImageSelectorMinimumSelectListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null list and an empty list are both treated as no selection and fall through to the
        // toast.
        if (this.activity.selectedImages != null && this.activity.selectedImages.size() > 0) {
            this.activity.onDone();
            return;
        }
        ToastUtils.makeText(this.activity, "Select at least one videoeditor", Toast.LENGTH_SHORT).show();
    }
}
