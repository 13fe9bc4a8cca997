/*
 * Handles a tap on a grid cell. In select mode, the tap toggles the item in the GalleryAdapter's
 * selection and redraws its check state. Otherwise it reaches the activity through
 * ActivityHolderCallback and collects the viewType 1 paths from the activity's MediaGridAdapter.
 * It then finds the tapped path's index among them, and either hands that file back as the
 * activity result or opens ShowProductionImageActivity on it. The holder's position indexes the
 * MediaGridAdapter's items, so that list must match the rows of the adapter this cell belongs to.
 */
package app.gallery.adapter3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.ShowProductionImageActivity;

import java.io.File;
import java.util.ArrayList;

import app.gallery.adapter2.MediaGridAdapter;
import app.gallery.model.MediaItem;
import app.gallery.model.SelectedPaths;
import app.gallery.production.ActivityHolderCallback;
import app.gallery.production.ShowAlbumsRunnable;
import app.gallery.state.AlbumState;
import app.media.utils.MediaUtils;

public class ImageItemClickListener implements View.OnClickListener {
    public final GalleryAdapter adapter;
    public final MediaItem mediaItem;
    public final RecyclerView.ViewHolder holder;

    public ImageItemClickListener(GalleryAdapter adapter, MediaItem mediaItem, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.mediaItem = mediaItem;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectMode) {
            //包含
            if (adapter.selectedItems.contains(mediaItem)) {
                adapter.removeSelected(mediaItem);
                adapter.setItemSelected((GalleryAdapter.ImageHolder) holder, false);//设置unselected
            } else {
                adapter.addSelected(mediaItem);
                adapter.setItemSelected((GalleryAdapter.ImageHolder) holder, true);//设置选中状态
            }
        } else {
            if (adapter.clickListener != null) {
                //普通状态点击事件
                int position = holder.getAdapterPosition();
                // Precondition: clickListener must be an ActivityHolderCallback, or this cast
                // throws and the tap is ignored by the catch below.
                ImageProductionActivity activity = ((ActivityHolderCallback) adapter.clickListener).activity;
                try {
                    MediaGridAdapter galleryAdapter = activity.imageAdapter;
                    // Position -1 is RecyclerView.NO_POSITION, which means the holder has no
                    // current adapter position, for instance while its row is being removed.
                    if (galleryAdapter != null && position != -1) {
                        ArrayList<MediaItem> displayItems = galleryAdapter.items;
                        String clickedPath = displayItems.get(position).path;
                        ArrayList<MediaItem> matchingItems = new ArrayList<>();
                        for (MediaItem item : displayItems) {
                            // Only viewType 1 entries reach the viewer, so indexes shift when
                            // other types come first. For example, in [type 0, A, B], tapping B at
                            // position 2 gives paths [A, B] and selectPosition 1.
                            if (item.viewType == 1) {
                                matchingItems.add(item);
                            }
                        }
                        ArrayList<String> paths = new ArrayList<>();
                        for (MediaItem item : matchingItems) {
                            paths.add(item.path);
                        }
                        int size = matchingItems.size();
                        int selectPosition = 0;
                        // A matching path sets the index, so if the path appears twice the later
                        // index wins. A null path sets it back to 0 until a later match, and no
                        // match leaves 0.
                        for (int i = 0; i < size; i++) {
                            String path = matchingItems.get(i).path;
                            if (path == null) {
                                selectPosition = 0;
                            } else if (path.equals(clickedPath)) {
                                selectPosition = i;
                            }
                        }
                        TextView titleView = activity.folderNameText;
                        if (titleView != null) {
                            String title = titleView.getText().toString();
                            // An empty title leaves the previously stored album name in place.
                            if (!TextUtils.isEmpty(title)) {
                                AlbumState.albumName = title;
                            }
                        }
                        // While this preference is true, the tapped file is returned as this
                        // activity's result instead of opened. The flag is reset to false in both
                        // outcomes, so the next tap opens the viewer normally.
                        if (PreferenceManager.getDefaultSharedPreferences(activity)
                                .getBoolean("deal_with_third_party_gallery_photo", false)) {
                            File file = new File(paths.get(selectPosition));
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = MediaUtils.getImageMediaUri(activity, file.getAbsolutePath());
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            // When no URI is found, the activity still finishes, but without
                            // setting a result.
                            if (uri != null) {
                                Intent intent = new Intent();
                                intent.setData(uri);
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                        .putBoolean("deal_with_third_party_gallery_photo", false).apply();
                            } else {
                                activity.finish();
                                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                        .putBoolean("deal_with_third_party_gallery_photo", false).apply();
                            }
                        } else {
                            // The full path list goes through the static SelectedPaths.paths, and
                            // the viewer only receives the starting index as an extra.
                            SelectedPaths.paths = paths;
                            Intent intent = new Intent(activity, ShowProductionImageActivity.class);
                            intent.putExtra("select_image_from_where", "select_image_from_gallery");
                            intent.putExtra("select_position", selectPosition);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.activity_in, 0);
                            // The saved value is the raw adapter position, not selectPosition,
                            // which is the index within the filtered list.
                            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("select_photo_position", position)
                                    .apply();
                        }
                        // Posting on the decor view runs ShowAlbumsRunnable 300 ms later, even on
                        // the branch that has just finished the activity.
                        activity.getWindow().getDecorView().postDelayed(new ShowAlbumsRunnable(activity), 300L);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }
}
