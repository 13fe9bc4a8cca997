/*
 * Confirms and deletes the selected gallery items. A tap, debounced by 500 ms against
 * activity.lastUpdateTime, inflates a delete dialog whose message depends on how many items are
 * selected. Confirming shows the loading dialog and starts a worker thread. For each selected
 * path, the thread removes the matching MediaStore row and the file, creates a MediaScanClient for
 * the path and drops the path from GalleryHelper.recentItems. Back on the UI thread, it either
 * reopens the gallery or leaves selection mode and reloads the images, then clears the selection.
 */
package app.gallery.production;

import android.app.Dialog;
import android.graphics.Color;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.helper.ViewStringHelper;
import base.support.context.ActivityHelper;
import app.media.utils.MediaUtils;
import com.umeng.analytics.MobclickAgent;
import app.gallery.production.model.MediaItem;
import app.gallery.production.util.GalleryHelper;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.gallery.ImageProductionActivity;

import java.io.File;
import java.util.ArrayList;
import app.util.common.DisplayUtilKt;

public class DeleteClickListener implements View.OnClickListener {
    public final ImageProductionActivity activity;

    public DeleteClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long millis = System.currentTimeMillis();
        TextView confirmButton;
        TextView cancelButton;
        // Debounce example: with lastUpdateTime 2000, a tap at 2400 gives 400, which is not above
        // 500, so nothing happens; a tap at 2600 opens the dialog.
        if (millis - activity.lastUpdateTime > 500L) {
            View view = View.inflate(activity, R.layout.dialog_delete, null);
            final TextView title1 = view.findViewById(R.id.delete_msg);
            cancelButton = view.findViewById(R.id.cancel);
            confirmButton = view.findViewById(R.id.delete);

            // Two or more selected items get the plural message; zero or one gets the singular
            // one. If the selected list is null or reading it throws, the singular text is used.
            try {
                if (activity.galleryAdapter.selectedItems.size() > 1) {
                    title1.setText(R.string.gallery_delete_more_tips);
                } else {
                    title1.setText(R.string.gallery_delete_one_tips);
                }
            } catch (Exception e) {
                title1.setText(R.string.gallery_delete_one_tips);
            }

            final Dialog dialog = new Dialog(activity);
            ViewStringHelper.setDialogContentAndLayout(dialog, view, android.R.color.transparent);
            // The platform title divider is looked up by name. If it does not exist, getIdentifier
            // returns 0 and findViewById yields null, which the check below skips.
            View titleDivider = dialog.findViewById(activity.getResources().getIdentifier("android:id/titleDivider", null, null));
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(Color.TRANSPARENT);
            }

            // Cancel only closes the dialog and leaves the selection untouched.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm dialog is closed before any work starts, so only the loading
                    // dialog stays on screen.
                    dialog.dismiss();

                    try {
                        // The loading dialog is shown only if it exists and is not already
                        // showing; any failure to show it is ignored, so the deletion still runs.
                        if (activity.loadingDialog != null && !activity.loadingDialog.isShowing()) {
                            activity.loadingDialog.setMessage("Deleting...");
                            activity.loadingDialog.show();
                        }
                    } catch (Exception e) {
                    }

                    // The flag is cleared before the worker starts, and this listener never sets
                    // it back.
                    activity.galleryAdapter.dialogEnabled = false;
                    (new Thread(new Runnable() {
                        public void run() {
                            try {
                                // The worker reads the adapter's live selection list. The list is
                                // cleared only at the end of the UI-thread block, so the count
                                // used there still includes the deleted items.
                                ArrayList<?> selectedItems = activity.galleryAdapter.selectedItems;
                                if (selectedItems != null && selectedItems.size() > 0) {
                                    // The count is fixed before the loop, and each item has its
                                    // own try, so a failing path is printed and the remaining
                                    // items are still processed.
                                    int count = selectedItems.size();

                                    for (int index = 0; index < count; ++index) {
                                        try {
                                        String localPath = ((MediaItem) selectedItems.get(index)).path;
                                        // Only a path that is not an image but is a video takes
                                        // the video branch. Every other path, including one that
                                        // matches neither check (for example "notes.txt"), is
                                        // handled as an image.
                                        if (!MediaUtils.isImageFile(localPath) && MediaUtils.isVideoFile(localPath)) {
                                            File file = new File(localPath);
                                            // If the file no longer exists, nothing is done for
                                            // this path: no store row is removed and the recent
                                            // list is not touched.
                                            if (file.exists()) {
                                                // Remove the matching entry from the video media store
                                                Cursor cursor = activity.getApplicationContext().getContentResolver()
                                                        .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                        new String[]{"_id", "_data"}, null, null, null);
                                                // A null cursor skips the store cleanup, but the
                                                // file below is still deleted.
                                                if (cursor != null) {
                                                    // Every row of the external video store is scanned,
                                                    // and its _data is compared with the exact path. The
                                                    // first match is deleted by _id and the scan stops,
                                                    // so any later row with the same path stays.
                                                    while (cursor.moveToNext()) {
                                                        if (file.getPath().equals(cursor.getString(
                                                                cursor.getColumnIndexOrThrow("_data")))) {
                                                            String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                                            activity.getApplicationContext().getContentResolver()
                                                                    .delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                                    "_id=" + id, null);
                                                            break;
                                                        }
                                                    }

                                                    cursor.close();
                                                }

                                                // The store row is removed before the file, and in
                                                // this branch the result of delete is not checked.
                                                file.delete();
                                                // The client is constructed for its side effects
                                                // only; the instance is not kept.
                                                new ImageProductionActivity.MediaScanClient(activity.getApplicationContext(), file.getPath());
                                                // Any exception while pruning the recent list is
                                                // swallowed here and does not reach the per-item
                                                // handler.
                                                try {
                                                    if (GalleryHelper.recentItems.size() > 0) {
                                                        int recentCount = GalleryHelper.recentItems.size();

                                                        for (int j = 0; j < recentCount; ++j) {
                                                            if (GalleryHelper.recentItems.get(j).path.equals(localPath)) {
                                                                GalleryHelper.recentItems.remove(j);
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        } else {
                                            File file = new File(localPath);
                                            if (file.exists()) {
                                                // Remove the matching entry from the image media store
                                                Cursor cursor = activity.getApplicationContext().getContentResolver()
                                                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                        new String[]{"_id", "_data"}, null, null, null);
                                                if (cursor != null) {
                                                    while (cursor.moveToNext()) {
                                                        if (file.getPath().equals(cursor.getString(
                                                                cursor.getColumnIndexOrThrow("_data")))) {
                                                            String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                                            activity.getApplicationContext().getContentResolver()
                                                                    .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                                    "_id=" + id, null);
                                                            break;
                                                        }
                                                    }

                                                    cursor.close();
                                                }

                                                // In this branch, if the file still exists after the
                                                // delete attempt, an analytics event is reported;
                                                // there is no retry.
                                                file.delete();
                                                if (file.exists()) {
                                                    MobclickAgent.onEvent(activity, "main_deletephoto_failed");
                                                }

                                                new ImageProductionActivity.MediaScanClient(activity.getApplicationContext(), file.getPath());
                                                // A preference entry keyed by the file path is
                                                // removed, but only if a string value is stored
                                                // under that key.
                                                if (PreferenceManager.getDefaultSharedPreferences(activity).getString(localPath, null) != null) {
                                                    PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(localPath).apply();
                                                }

                                                if (GalleryHelper.recentItems.size() > 0) {
                                                    int recentCount = GalleryHelper.recentItems.size();

                                                    // After each removal, j and recentCount are stepped
                                                    // back so the element that shifted into slot j is
                                                    // checked too. Example: for [a, a, b] and path a,
                                                    // j=0 removes, j goes back to 0 with count 2,
                                                    // removes again, count drops to 1, then b is checked
                                                    // and kept.
                                                    for (int j = 0; j < recentCount; ++j) {
                                                        if (GalleryHelper.recentItems.get(j).path.equals(localPath)) {
                                                            GalleryHelper.recentItems.remove(j);
                                                            j--;
                                                            recentCount--;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // View and dialog updates are posted to the main thread because
                                // this code runs on the worker thread.
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The message is reset to "Loading..." so later uses of
                                        // the shared loading dialog do not show the delete text.
                                        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                                            activity.loadingDialog.dismiss();
                                            activity.loadingDialog.setMessage("Loading...");
                                        }

                                        // displayItems has not been reloaded yet, so it still
                                        // contains the items just deleted.
                                        ArrayList<MediaItem> displayItems = activity.galleryAdapter.displayItems;
                                        int length = displayItems.size();
                                        int i = 0;

                                        if (length > 0) {
                                            for (int j = 0; j < length; ++j) {
                                                if (displayItems.get(j).mediaType == 0) {
                                                    ++i;
                                                }
                                            }
                                        }

                                        // Check whether any items besides type 0 remain after the deletion
                                        if (length - selectedItems.size() > i) {
                                            // Example: 20 displayed, 3 of type 0 and 5 selected
                                            // gives 15 > 3, so the screen stays. With 8 displayed,
                                            // 3 of type 0 and 5 selected, 3 > 3 is false, so the
                                            // gallery is reopened.
                                            activity.pendingSelection = true;
                                        } else {
                                            activity.pendingSelection = false;
                                        }

                                        if (!activity.pendingSelection) {
                                            activity.pendingSelection = false;
                                            // With nothing else left, a finish_activity broadcast
                                            // is sent, the gallery is reopened and the saved album
                                            // title is cleared.
                                            ViewStringHelper.sendActionIntent("finish_activity", ActivityHelper.wrap(activity));
                                            GalleryHelper.openGallery(activity, 1, true, 0, null);
                                            GalleryHelper.albumTitle = null;
                                        } else {
                                            // Otherwise the screen leaves selection mode: the back
                                            // button is shown, the close, share, delete and
                                            // favourite buttons are hidden, and the grid is
                                            // redrawn before the images are reloaded.
                                            if (activity.photoRecycler != null) {
                                                activity.photoRecycler.setAlpha(0.0f);
                                            }

                                            activity.backButton.setVisibility(View.VISIBLE);
                                            activity.closeButton.setVisibility(View.GONE);
                                            activity.shareImage.setVisibility(View.GONE);
                                            activity.deleteImage.setVisibility(View.GONE);
                                            activity.favoriteImage.setVisibility(View.GONE);
                                            activity.galleryAdapter.selectMode = false;
                                            activity.galleryAdapter.pendingPositions = null;
                                            activity.galleryAdapter.notifyDataSetChanged();

                                            // The saved album title is used when present;
                                            // otherwise the title falls back to the albums string.
                                            String albumTitle = GalleryHelper.albumTitle;
                                            if (albumTitle != null) {
                                                activity.folderNameText.setText(albumTitle);
                                            } else {
                                                activity.folderNameText.setText(activity.getResources().getString(R.string.albums));
                                            }

                                            activity.pendingSelection = false;
                                            activity.reloadImages();
                                        }

                                        // The selection is cleared in both branches, after its
                                        // size has been used above.
                                        activity.galleryAdapter.selectedItems.clear();
                                    }
                                });
                            } catch (Exception e) {
                            }

                        }
                    })).start();
                }
            });

            // Sizing runs after show because the window attributes belong to the shown dialog. -2
            // is WRAP_CONTENT and 16 is Gravity.CENTER_VERTICAL. The width is 330 dp converted to
            // pixels and rounded.
            try {
                dialog.show();
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                int width = Math.round(DisplayUtilKt.dpToPx(activity, 330.0F));
                attributes.width = width;
                attributes.height = -2;
                attributes.gravity = 16;
                dialog.setCancelable(true);
                // The back key can dismiss the dialog, but a touch outside it cannot.
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setAttributes(attributes);
            } catch (Exception e) {
            }

            // The timestamp is set even if showing or sizing the dialog threw.
            activity.lastUpdateTime = System.currentTimeMillis();
        }

    }
}
