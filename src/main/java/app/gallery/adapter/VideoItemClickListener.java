/*
 * Handles a tap on one video cell of the picker grid. It first checks mode flags in the default
 * shared preferences against the static ImageSelectorActivity.allSelectedImages list. It then
 * opens the file with MediaExtractor to look for a video track, and selects the item only if its
 * extension is mp4, mkv or ts and the file exists. The listener holds the adapter, the tapped
 * Image and its position, and writes videoFormat, selectFailed, selectedIndex and
 * selectedPositions straight onto the adapter before calling its selectItem or showConvertTip. An
 * exception in the opening checks or in the retry ends the click with nothing selected.
 */
package app.gallery.adapter;

import com.umeng.analytics.MobclickAgent;
import android.media.MediaExtractor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.gallery.imageselector.ImageSelectorActivity;

import app.folder.Image;
import app.media.utils.MediaUtils;
import app.music.model.toast.ToastUtils;

import java.io.File;
import java.io.IOException;

public class VideoItemClickListener implements View.OnClickListener {
    public final VideoSelectAdapter adapter;
    /**
     * The Image bound with this cell; only its checked flag is read, while the rest of the click
     * works on adapter.items at position.
     */
    public final Image               item;
    /**
     * Index into adapter.items captured when the cell was bound.
     */
    public final int                 position;

    public VideoItemClickListener(VideoSelectAdapter videoSelectAdapter, Image image, int position) {
        this.adapter = videoSelectAdapter;
        this.item = image;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Image image;
        File file;
        MediaExtractor mediaExtractor;
        try {
            // In video-cutout mode, any existing app-wide selection blocks the tap.
            if (PreferenceManager.getDefaultSharedPreferences(this.adapter.context).getBoolean("is_video_cutout", false) && ImageSelectorActivity.allSelectedImages.size() > 0) {
                ToastUtils.makeText(this.adapter.context, "Only select 1 videoeditor", Toast.LENGTH_SHORT).show();
                return;
            }
            // Image-cutout mode rejects every tap on this video list.
            if (PreferenceManager.getDefaultSharedPreferences(this.adapter.context).getBoolean("is_image_cutout", false)) {
                ToastUtils.makeText(this.adapter.context, "Only select picture", Toast.LENGTH_SHORT).show();
                return;
            }
            if (PreferenceManager.getDefaultSharedPreferences(this.adapter.context).getBoolean("is_from_theme", false)) {
                if (!(ImageSelectorActivity.allSelectedImages.size() <= 0)) {
                    ToastUtils.makeText(this.adapter.context, "Only select 1 videoeditor or 1 picture", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (PreferenceManager.getDefaultSharedPreferences(this.adapter.context).getBoolean("is_from_template", false)) {
                // Template capacity defaults to 1; with template_video_size 3, the tap is refused
                // once 3 items are selected (3 > 3 - 1).
                int i = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).getInt("template_video_size", 1);
                if (ImageSelectorActivity.allSelectedImages.size() > i - 1) {
                    ToastUtils.makeText(this.adapter.context, "Only select " + i + " videoeditor or " + i + " picture", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Tapping an already-checked item does nothing, so this listener never deselects.
            if (item.checked) {
                return;
            }
            image = this.adapter.items.get(this.position);
            file = new File(image.path);
            VideoSelectAdapter videoSelectAdapter = this.adapter;
            // Takes the text after the last dot, so "/a/clip.MP4" gives "MP4"; a path with no dot
            // yields the whole path, since lastIndexOf returns -1.
            videoSelectAdapter.videoFormat = image.path.substring(image.path.lastIndexOf(".") + 1, image.path.length());
            mediaExtractor = new MediaExtractor();
        } catch (Exception e) {
            return;
        }
        try {
            // On Android 10 and later, paths outside the app's own package directory are opened
            // through a media content Uri from MediaUtils; paths containing the package name, and
            // all paths on older releases, are opened directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (image.path.contains(this.adapter.context.getPackageName())) {
                    mediaExtractor.setDataSource(image.path);
                } else {
                    mediaExtractor.setDataSource(this.adapter.context, MediaUtils.getVideoMediaUri(this.adapter.context, image.path), null);
                }
            } else {
                mediaExtractor.setDataSource(image.path);
            }
            // Look for the first video track; -100 when there is none
            int trackIndex = 0;
            // Scans tracks in order and selects the first whose MIME type starts with "video".
            while (true) {
                try {
                    if (trackIndex >= mediaExtractor.getTrackCount()) {
                        trackIndex = -100;
                        break;
                    }
                    String mime = mediaExtractor.getTrackFormat(trackIndex).getString("mime");
                    try {
                        if (mime.startsWith("video")) {
                            mediaExtractor.selectTrack(trackIndex);
                            break;
                        }
                        trackIndex++;
                    } catch (Exception e) {
                        mediaExtractor.release();
                        try {
                            new MediaExtractor().selectTrack(0);
                        } catch (Exception e2) {
                            this.adapter.selectFailed = true;
                            MobclickAgent.reportError(this.adapter.context, "selectTrack2 url: " + image.path + "_mime: " + mime + "_trackIndex: " + -100);
                            MobclickAgent.onEvent(this.adapter.context, "new_select_image_p", "err");
                            mediaExtractor.release();
                        }
                    }
                } catch (Exception e3) {
                    mediaExtractor.release();
                    new MediaExtractor().selectTrack(0);
                }
            }
            // Reached whether or not a video track was found; a trackIndex of -100 shows up only
            // in this log.
            Log.d(this.adapter.logTag, "onClick: trackIndex = " + trackIndex);
            this.adapter.selectFailed = false;
            mediaExtractor.release();
            MobclickAgent.onEvent(this.adapter.context, "new_select_video_p", "suc");
        } catch (Exception e) {
            // Track lookup failed: open the file again and take the first track
            MediaExtractor mediaExtractor2;
            // Before opening the file again, the first extractor is released. IOException from
            // setDataSource is only printed, so selectTrack(0) still runs; if that throws, the
            // click ends here.
            try {
                mediaExtractor.release();
                mediaExtractor2 = new MediaExtractor();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !image.path.contains(this.adapter.context.getPackageName())) {
                    try {
                        mediaExtractor2.setDataSource(this.adapter.context, MediaUtils.getVideoMediaUri(this.adapter.context, image.path), null);
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                } else {
                    try {
                        mediaExtractor2.setDataSource(image.path);
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                mediaExtractor2.selectTrack(0);
            } catch (Exception e1) {
                return;
            }
        }
        try {
            // Only mp4, mkv and ts, in any letter case, can be selected; any other extension opens
            // the convert dialog and logs the format.
            if (!this.adapter.videoFormat.equalsIgnoreCase("mp4") && !this.adapter.videoFormat.equalsIgnoreCase("mkv") && !this.adapter.videoFormat.equalsIgnoreCase("ts")) {
                this.adapter.showConvertTip(this.adapter.context);
                MobclickAgent.onEvent(this.adapter.context, "video_format_2_p", this.adapter.videoFormat);
            } else {
                // A path that passed probing can still be missing on disk; that case only shows a
                // toast.
                if (file.exists()) {
                    // A maxSelect of 0 or less means no limit. With maxSelect 1 and one item
                    // already in selectedItems, the user gets "Already selected 1 videos".
                    if (this.adapter.maxSelect <= 0 || (this.adapter.selectedItems.size() < this.adapter.maxSelect && !image.checked)) {
                        VideoSelectAdapter videoSelectAdapter2 = this.adapter;
                        // Records the position, marks the Image checked and hands it to
                        // selectItem. notifyItemChanged then rebinds the cell so the select icon
                        // appears.
                        videoSelectAdapter2.selectedIndex = this.position;
                        videoSelectAdapter2.selectedPositions.add(Integer.valueOf(this.adapter.selectedIndex));
                        image.checked = true;
                        this.adapter.selectItem(image);
                        VideoSelectAdapter videoSelectAdapter3 = this.adapter;
                        videoSelectAdapter3.notifyItemChanged(videoSelectAdapter3.selectedIndex);
                        MobclickAgent.onEvent(this.adapter.context, "video_format_2_p", this.adapter.videoFormat);
                        Log.d(this.adapter.logTag, "onClick: videoFormatString = " + this.adapter.videoFormat);
                    } else if (!image.checked) {
                        ToastUtils.makeText(this.adapter.context, "Already selected " + this.adapter.maxSelect + " videos", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtils.makeText(this.adapter.context, "File not found or invalid", Toast.LENGTH_SHORT).show();
                }
                // Runs for every mp4/mkv/ts tap, so a successful selection logs the format event
                // twice.
                MobclickAgent.onEvent(this.adapter.context, "video_format_2_p", this.adapter.videoFormat);
            }
        } catch (Exception e4) {
            // ignored
        }
    }
}
