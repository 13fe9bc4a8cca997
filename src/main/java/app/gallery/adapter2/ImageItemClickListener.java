/*
 * Handles a tap on a cell in the media grid. In selection mode the tap only toggles that item's
 * selection. Otherwise it builds the list of media paths without the date headers and finds the
 * tapped item's index in that list. It then either returns the item's media-store Uri to a calling
 * app or opens ShowProductionImageActivity at that index. The mode is chosen by the shared
 * preference "deal_with_third_party_gallery_photo".
 */
package app.gallery.adapter2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.listener.ActivityHolder;
import app.gallery.model.MediaItem;
import app.gallery.model.SelectedPaths;
import app.gallery.state.AlbumState;
import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.ShowProductionImageActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;

public class ImageItemClickListener implements View.OnClickListener {

    public final MediaGridAdapter adapter;
    public final MediaItem image;
    public final RecyclerView.ViewHolder holder;

    public ImageItemClickListener(MediaGridAdapter adapter, MediaItem image, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.image = image;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.selectionMode) {

            // Toggling is based on membership in selectedItems, and the holder's checked look is
            // updated to match.
            if (this.adapter.selectedItems.contains(this.image)) {
                this.adapter.removeSelectedItem(this.image);
                this.adapter.setSelectedState((MediaGridAdapter.ImageViewHolder) this.holder, false);
            } else {
                this.adapter.addSelectedItem(this.image);
                this.adapter.setSelectedState((MediaGridAdapter.ImageViewHolder) this.holder, true);
            }

        } else {
            MediaGridAdapter.AdapterClickListener adapterClickListener = this.adapter.clickListener;

            if (adapterClickListener != null) {
                // getAdapterPosition returns -1 while the holder has no adapter position, which
                // the check below treats as "do nothing".
                int pos = this.holder.getAdapterPosition();

                ActivityHolder activityHolder = (ActivityHolder) adapterClickListener;

                ImageProductionActivity activity = activityHolder.activity;

                try {
                    MediaGridAdapter mediaGridAdapter = activity.imageAdapter;
                    if (mediaGridAdapter != null && pos != -1) {
                        // These positions include header rows, so pos indexes this list, not the
                        // header-free list built below.
                        ArrayList<MediaItem> mediaItems = mediaGridAdapter.items;

                        String path = mediaItems.get(pos).path;

                        // Keep only real media entries, skipping the date headers
                        ArrayList<MediaItem> copy = new ArrayList<MediaItem>();

                        for (MediaItem item : mediaItems) {
                            if (item.viewType == 1) {
                                copy.add(item);
                            }
                        }

                        ArrayList<String> paths = new ArrayList<String>();
                        for (MediaItem copyItem : copy) {
                            paths.add(copyItem.path);
                        }

                        // Example: items [header, A, B, header, C] with C tapped at pos 4 give
                        // copy [A, B, C] and position 2. A null path resets position to 0, and
                        // when a path occurs twice the last match wins.
                        int position = 0;

                        int size = copy.size();

                        for (int i = 0; i < size; i++) {
                            MediaItem item = copy.get(i);

                            String path2 = item.path;
                            if (path2 == null) {
                                position = 0;
                            } else if (path2.equals(path)) {
                                position = i;
                            }
                        }

                        // The visible title overwrites AlbumState.albumName unless it is empty,
                        // keeping the viewer in step with the folder on screen.
                        if (activity.folderNameText != null) {
                            String folderName = activity.folderNameText.getText().toString();

                            if (!TextUtils.isEmpty(folderName)) {
                                AlbumState.albumName = folderName;
                            }
                        }

                        // When picking for another app, return the image's content Uri instead of opening the viewer
                        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("deal_with_third_party_gallery_photo", false)) {

                            // If no row matches, id stays null and no result is returned.
                            String id = null;

                            ContentResolver cr = activity.getApplicationContext().getContentResolver();
                            // Every external image row is read with its id and file path, then
                            // scanned until the path matches the tapped item.
                            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{BaseColumns._ID, "_data"},
                                    null, null, null);

                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                                    if (data.equals(paths.get(position))) {
                                        id = cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID));
                                        break;
                                    }
                                }

                                cursor.close();
                            }

                            if (id == null) {
                                return;
                            }

                            // The id string from the cursor is parsed as a long and appended to
                            // the images content Uri.
                            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.valueOf(id));
                            Intent intent = new Intent();
                            intent.setData(uri);
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();

                            // The flag is cleared once a result is returned, so later taps open
                            // the viewer again.
                            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("deal_with_third_party_gallery_photo", false).apply();
                        } else {
                            // The viewer gets the path list through the static SelectedPaths field
                            // and only the start index through the intent.
                            SelectedPaths.paths = paths;
                            Intent intent2 = new Intent(activity, ShowProductionImageActivity.class);
                            intent2.putExtra("select_image_from_where", "select_image_from_gallery");
                            intent2.putExtra("select_position", position);
                            activity.startActivity(intent2);
                            activity.overridePendingTransition(R.anim.activity_in, 0);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }
}
