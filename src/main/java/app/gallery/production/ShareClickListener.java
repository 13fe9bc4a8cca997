/*
 * Shares the selected items through the system chooser. A tap counts only if more than 500 ms have
 * passed since the shared activity.timestamp. Each selected path that exists as a regular file
 * becomes a URI. From API 24, these are media-store URIs from MediaUtils; on older versions, they
 * are file URIs. Several URIs are sent with SEND_MULTIPLE, and a single URI with SEND. Any
 * exception in the whole handler is swallowed.
 */
package app.gallery.production;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.image.singleselector.ImageProductionActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gallery.model.MediaItem;
import app.media.utils.MediaUtils;

public class ShareClickListener implements View.OnClickListener {
    public final ImageProductionActivity activity;

    public ShareClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            long millis = System.currentTimeMillis();
            Object uris;

            // Example: with timestamp 5000, a tap at 5300 does nothing; a tap at 5600 builds the
            // share.
            if (millis - activity.timestamp > 500L) {
                ArrayList<MediaItem> selectedItems = activity.imageAdapter.selectedItems;
                uris = new ArrayList<Uri>();
                boolean hasVideo = false;

                if ((selectedItems != null) && (((List<MediaItem>) selectedItems).size() > 0)) {
                    int length = ((List)selectedItems).size();

                    for (int i = 0; i < length; ++i) {
                        String path = ((MediaItem)((List) selectedItems).get(i)).path;

                        // This uses the same classification as deletion: only a path that is a
                        // video and not an image counts as video, and every other path is treated
                        // as an image.
                        if (!MediaUtils.isImageFile(path) && MediaUtils.isVideoFile(path)) {
                            // hasVideo is set as soon as a path classifies as video, even if its
                            // file is missing and adds no URI.
                            hasVideo = true;
                            File file = new File(path);

                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    ((List<Uri>) uris).add(MediaUtils.getVideoMediaUri(activity, file.getAbsolutePath()));
                                } else {
                                    ((List<Uri>) uris).add(Uri.fromFile(file));
                                }
                            }
                        } else {
                            File file = new File(path);

                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    ((List<Uri>) uris).add(MediaUtils.getImageMediaUri(activity, file.getAbsolutePath()));
                                } else {
                                    ((List<Uri>) uris).add(Uri.fromFile(file));
                                }
                            }
                        }
                    }
                }

                // If no file produced a URI, nothing is launched, but the timestamp is still
                // updated.
                if (((List<Uri>)uris).size() > 0) {
                    if (((List<Uri>)uris).size() != 1) {
                        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                        intent.setType(hasVideo ? "*/*" : "image/*");
                        intent.putExtra("android.intent.extra.SUBJECT", activity.getResources().getString(R.string.image_share));
                        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", (ArrayList) uris);
                        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.image_share)));
                    } else if (((Uri)((List)uris).get(0)).getPath().contains("video/")) {
                        try {
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setType("video/*");
                            intent.putExtra("android.intent.extra.SUBJECT", activity.getResources().getString(R.string.image_share));
                            intent.putExtra("android.intent.extra.STREAM", (Parcelable) ((List)uris).get(0));
                            activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.image_share)));
                        } catch (Exception e) {

                        }
                    } else {
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("image/*");
                        intent.putExtra("android.intent.extra.SUBJECT", activity.getResources().getString(R.string.image_share));
                        intent.putExtra("android.intent.extra.STREAM", (Parcelable) ((List)uris).get(0));
                        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.image_share)));
                    }
                }

                // If anything above threw, this line is skipped, so a failed share does not start
                // the 500 ms wait.
                activity.timestamp = System.currentTimeMillis();
            }
        } catch (Exception e) {

        }
    }
}
