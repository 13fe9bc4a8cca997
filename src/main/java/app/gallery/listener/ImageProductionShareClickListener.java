package app.gallery.listener;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.image.singleselector.ImageProductionActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.media.utils.MediaUtils;
import app.gallery.model.MediaItem;

import java.io.File;
import java.util.ArrayList;

/**
 * 处理点击分享按钮
 */

public class ImageProductionShareClickListener implements View.OnClickListener {
    public final ImageProductionActivity activity;

    public ImageProductionShareClickListener(ImageProductionActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        long timeD = time - activity.timestamp;
        if (timeD > 1000) {
            ArrayList<MediaItem> list = activity.imageAdapter.selectedItems;
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            boolean hasVideo = false;
            if(list != null && list.size() > 0) {
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    String imagePath = list.get(i).path;
                    // This uses the same rule as the delete listener: a path is a video only if it
                    // is not an image and is a video, and everything else is shared as an image.
                    if (!MediaUtils.isImageFile(imagePath)
                            && MediaUtils.isVideoFile(imagePath)) {
                        // hasVideo is set from the path alone, even if the file is then skipped
                        // for not existing.
                        hasVideo = true;
                        File file = new File(imagePath);
                        // Directories and missing paths are skipped without notice and add no Uri.
                        if (file.exists() && file.isFile()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Uri uri = MediaUtils.getVideoMediaUri(activity, file.getAbsolutePath());
                                // The Uri is added exactly as MediaUtils returns it, with no check
                                // here.
                                imageUris.add(uri);
                            } else {
                                imageUris.add(Uri.fromFile(file));
                            }
                        }
                    } else {
                        File file = new File(imagePath);
                        if (file.exists() && file.isFile()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Uri uri = MediaUtils.getImageMediaUri(activity, file.getAbsolutePath());
                                imageUris.add(uri);
                            } else {
                                imageUris.add(Uri.fromFile(file));
                            }
                        }
                    }
                }
            }
            // The chooser opens only if at least one Uri was collected. Three selected items with
            // one missing file give 2 Uris, and the chooser opens.
            if(imageUris.size() > 0) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    sendIntent.setType(hasVideo ? "*/*" : "image/*");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.image_share));
                    sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);

                    // Any exception from building or starting the chooser is swallowed.
                    activity.startActivity(Intent.createChooser(sendIntent, activity.getResources().getString(R.string.image_share)));
                } catch (Exception e) {
                }
            }
            activity.timestamp = System.currentTimeMillis();
        }
    }
}
