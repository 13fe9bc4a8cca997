/*
 * Handles a tap on a grid item. It first checks selection limits stored in default
 * SharedPreferences. It then probes a bundled empty.mp4 with MediaExtractor. Finally it marks the
 * item checked in the ImageAdapter and, if the limits still allow, adds it to the hosting
 * ImageSelectorActivity. The same preference checks run twice: first against the static
 * allSelectedImages and then against the activity's selectedImages. Tapping an item that is
 * already checked does nothing here. The probe reports its outcome through MobclickAgent events
 * and the adapter's selectError flag.
 */
package app.gallery.adapter;

import android.media.MediaExtractor;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import app.folder.Image;
import app.music.model.toast.ToastUtils;
import app.selector.ImagePagerFragment;
import app.selector.FolderSelectListener;

import com.gallery.imageselector.ImageSelectorActivity;

import java.io.File;
import java.io.IOException;

public class ImageClickListener implements View.OnClickListener {

    public final ImageAdapter adapter;
    public final Image image;
    public final int position;

    public ImageClickListener(ImageAdapter adapter, Image image, int position) {
        this.adapter = adapter;
        this.image = image;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // With is_video_cutout set, every tap only shows this toast.
        if(PreferenceManager.getDefaultSharedPreferences(this.adapter.context).getBoolean("is_video_cutout",false)){
            ToastUtils.makeText(this.adapter.context,"Only select videoeditor", Toast.LENGTH_SHORT).show();
        }else if(PreferenceManager.getDefaultSharedPreferences(this.adapter.context).getBoolean("is_image_cutout",false) && ImageSelectorActivity.allSelectedImages.size()>0){
            // With is_image_cutout set, once allSelectedImages holds one item, further taps only
            // show this toast.
            ToastUtils.makeText(this.adapter.context,"Only select 1 picture", Toast.LENGTH_SHORT).show();
        }else{
            if(PreferenceManager.getDefaultSharedPreferences(this.adapter.context).getBoolean("is_from_theme",false)){
                // Under is_from_theme, at most one item may be picked in total.
                if(ImageSelectorActivity.allSelectedImages.size()>0){
                    ToastUtils.makeText(this.adapter.context,"Only select 1 videoeditor or 1 picture", Toast.LENGTH_SHORT).show();
                    return;
                }
            }else if(PreferenceManager.getDefaultSharedPreferences(this.adapter.context).getBoolean("is_from_template",false)){
                // Under is_from_template, the cap is template_video_size (default 1). The test
                // size > cap-1 means the cap is reached: a cap of 3 blocks at 3 selected and
                // allows at 2.
                int ivideosize = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).getInt(
                        "template_video_size", 1);
                if(ImageSelectorActivity.allSelectedImages.size()>ivideosize-1){
                    ToastUtils.makeText(this.adapter.context,"Only select "+ivideosize+" videoeditor or "+ivideosize+" picture", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (!image.checked) {
                // Reads the item from the adapter's list using the captured position.
                Image image1 = adapter.images.get(position);
                File file = new File(image1.path);
                image1.path.substring(image1.path.indexOf(".") + 1, image1.path.length());
                // The extractor only ever opens empty.mp4 in the emptyVideo folder under the app's
                // external files dir. The clicked file's path appears only in the error reports.
                MediaExtractor mediaExtractor = new MediaExtractor();

                // Opens the bundled empty video and selects its first video track,
                // reopening the file whenever a step fails
                extraction:
                {
                    // Any break out of this block lands on the fallback below, which releases the
                    // extractor and opens empty.mp4 once more on a new one.
                    fallback:
                    {
                        int trackIndex;
                        try {
                            mediaExtractor.setDataSource(this.adapter.context.getExternalFilesDir(null).getAbsolutePath()
                                    + File.separator + "emptyVideo" + File.separator + "empty.mp4");
                            trackIndex = 0;
                        } catch (Exception e) {
                            // If the first open fails, control goes straight to the fallback.
                            break fallback;
                        }
                        // Each pass either selects a track, moves to the next index, or reopens
                        // the file after a failure. The loop is left only through the success path
                        // or the fallback.
                        while (true) {
                            // Breaking out of this block releases the current extractor and
                            // repeats the scan on a new one, keeping trackIndex.
                            reopen:
                            {
                                trackSelected:
                                {
                                    int trackCount;
                                    try {
                                        trackCount = mediaExtractor.getTrackCount();
                                    } catch (Exception e) {
                                        // A failure to read the track count triggers a reopen.
                                        break reopen;
                                    }
                                    if (trackIndex < trackCount) {
                                        String mime1;
                                        try {
                                            mime1 = mediaExtractor.getTrackFormat(trackIndex).getString("mime");
                                            try {
                                                // Tracks are scanned in order and the first whose
                                                // mime starts with "video" is selected. With audio
                                                // at 0 and video at 1, the scan ends at index 1.
                                                if (mime1.startsWith("video")) {
                                                    mediaExtractor.selectTrack(trackIndex);
                                                    break trackSelected;
                                                }
                                                // For a non-video track, the next index is tried on
                                                // the same extractor.
                                                trackIndex++;
                                                continue;
                                            } catch (Exception e) {
                                                // If selecting throws, or mime is null and
                                                // startsWith throws, the extractor is released. The
                                                // code below then tries track 0 on a second
                                                // extractor.
                                                mediaExtractor.release();
                                            }
                                        } catch (Exception e) {
                                            // A failure to read a track's format triggers a
                                            // reopen.
                                            break reopen;
                                        }
                                        try {
                                            // mediaExtractor2 is local to this attempt. After it,
                                            // the loop continues with the original extractor,
                                            // which was released above.
                                            MediaExtractor mediaExtractor2 = new MediaExtractor();
                                            try {
                                                mediaExtractor2.setDataSource(this.adapter.context.getExternalFilesDir(null).getAbsolutePath()
                                                        + File.separator + "emptyVideo" + File.separator + "empty.mp4");
                                            } catch (IOException e) {
                                                try {
                                                    e.printStackTrace();
                                                } catch (Exception e2) {
                                                    this.adapter.selectError = true;
                                                    MobclickAgent.reportError(this.adapter.context, "selectTrack2 url: " + image1.path + "_mime: " + mime1 + "_trackIndex: -100");
                                                    MobclickAgent.onEvent(this.adapter.context, "new_select_image_p", "err");
                                                    mediaExtractor2.release();
                                                    if (this.adapter.selectError) {
                                                        this.adapter.selectError = true;
                                                    }
                                                }
                                            }
                                            // This runs even when setDataSource failed above,
                                            // because that IOException is only printed.
                                            mediaExtractor2.selectTrack(0);
                                        } catch (Exception e) {
                                            try {
                                                // On failure, the error is flagged and reported with
                                                // the clicked path, its mime and -100 as the index,
                                                // and then the main extractor is released.
                                                this.adapter.selectError = true;
                                                MobclickAgent.reportError(this.adapter.context, "selectTrack2 url: " + image1.path + "_mime: " + mime1 + "_trackIndex: -100");
                                                MobclickAgent.onEvent(this.adapter.context, "new_select_image_p", "err");
                                                mediaExtractor.release();
                                                if (this.adapter.selectError) {
                                                    this.adapter.selectError = true;
                                                }
                                            } catch (Exception e2) {
                                                break reopen;
                                            }
                                        }
                                        if (this.adapter.selectError) {
                                            this.adapter.selectError = true;
                                        }
                                        // Back to the top of the loop with trackIndex unchanged.
                                        continue;
                                    }
                                    // No video track was found among trackCount tracks. The value
                                    // -100 records that, and the code still goes on to the success
                                    // path.
                                    trackIndex = -100;
                                }
                                // Success path: clears selectError, releases the extractor and
                                // sends the "suc" event, then leaves the whole probe.
                                try {
                                    Log.d(this.adapter.tag, "onClick: trackIndex = " + trackIndex);
                                    this.adapter.selectError = false;
                                    mediaExtractor.release();
                                    MobclickAgent.onEvent(this.adapter.context, "new_select_image_p", "suc");
                                    break extraction;
                                } catch (Exception e) {
                                    break fallback;
                                }
                            }
                            // Reopen: swaps in a fresh extractor on the same file, selects track 0
                            // and rescans. If any step throws, the loop ends and the fallback
                            // runs.
                            try {
                                mediaExtractor.release();
                                MediaExtractor mediaExtractor1 = new MediaExtractor();
                                mediaExtractor = mediaExtractor1;
                                mediaExtractor1.setDataSource(this.adapter.context.getExternalFilesDir(null).getAbsolutePath()
                                        + File.separator + "emptyVideo" + File.separator + "empty.mp4");
                                mediaExtractor1.selectTrack(0);
                                if (this.adapter.selectError) {
                                    this.adapter.selectError = true;
                                }
                                continue;
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                    // Fallback: releases the current extractor and opens the file on a new one,
                    // selecting track 0. A failure here is only printed, and the selection goes on
                    // either way.
                    mediaExtractor.release();
                    MediaExtractor media1 = new MediaExtractor();

                    try {
                        media1.setDataSource(this.adapter.context.getExternalFilesDir(null).getAbsolutePath()
                                + File.separator + "emptyVideo" + File.separator + "empty.mp4");
                        media1.selectTrack(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (this.adapter.selectError) {
                        this.adapter.selectError = true;
                    }
                }

                // The clicked file is checked only after the probe, so a missing file is reported
                // once the probe has finished.
                if (!file.exists()) {
                    ToastUtils.makeText(this.adapter.context, "File not found or invalid", Toast.LENGTH_SHORT).show();
                    return;
                }

                // With maxSelect > 0, nothing is added once selectedImages reaches the cap;
                // maxSelect 5 with 5 checked shows "Already selected 5 videos". An item that is
                // already checked returns silently.
                if (this.adapter.maxSelect > 0 && (this.adapter.selectedImages.size() >= this.adapter.maxSelect || image1.checked)) {
                    if (!image1.checked) {
                        ToastUtils.makeText(this.adapter.context, "Already selected " + this.adapter.maxSelect + " videos", Toast.LENGTH_SHORT).show();
                    }

                    return;
                }

                // From here on the item counts as checked in the adapter, even if the activity
                // checks below refuse it.
                adapter.lastPosition = position;
                adapter.selectedIndices.add(position);
                image1.checked = true;
                adapter.selectedImages.add(image1);
                // break addToActivity skips only the activity update; the notifyItemChanged at the
                // end still runs.
                addToActivity:
                if (adapter.listener != null) {
                    // The count is taken after the add, so it includes this item.
                    int checkedCount = adapter.selectedImages.size();
                    ImagePagerFragment.PagerListener selectListener =
                            ((FolderSelectListener) adapter.listener).fragment.listener;
                    if (selectListener != null) {
                        ImageSelectorActivity activity = (ImageSelectorActivity) selectListener;
                        // Repeats the limits, this time against the activity's own selectedImages
                        // instead of the static allSelectedImages.
                        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_video_cutout", false)) {
                            ToastUtils.makeText(activity, "Only select videoeditor", Toast.LENGTH_SHORT).show();
                        } else if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_image_cutout", false)
                                && activity.selectedImages.size() > 0) {
                            ToastUtils.makeText(activity, "Only select 1 picture", Toast.LENGTH_SHORT).show();
                        } else {
                            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_from_theme", false)) {
                                if (activity.selectedImages.size() > 0) {
                                    ToastUtils.makeText(activity, "Only select 1 videoeditor or 1 picture", Toast.LENGTH_SHORT).show();
                                    break addToActivity;
                                }
                            } else if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_from_template", false)) {
                                int templateSize = PreferenceManager.getDefaultSharedPreferences(activity)
                                        .getInt("template_video_size", 1);
                                if (activity.selectedImages.size() > templateSize - 1) {
                                    ToastUtils.makeText(activity, "Only select " + templateSize + " videoeditor or " + templateSize + " picture", Toast.LENGTH_SHORT).show();
                                    break addToActivity;
                                }
                            }
                            // The item is added to both the activity's list and the static
                            // allSelectedImages, the selected strip is refreshed, and message 1 is
                            // posted to the activity's handler after 100 ms.
                            image1.selected = false;
                            activity.updateSelectedCount(checkedCount);
                            activity.selectedImages.add(image1);
                            ImageSelectorActivity.allSelectedImages.add(image1);
                            activity.refreshSelectedImages();
                            activity.selectedAdapter.notifyDataSetChanged();
                            activity.selectedRecyclerView.setNestedScrollingEnabled(false);
                            activity.handler.sendEmptyMessageDelayed(1, 100L);
                        }
                    }
                }
                // lastPosition equals this click's position here, so only this row rebinds and
                // shows its mask.
                adapter.notifyItemChanged(adapter.lastPosition);

            }
        }
    }
}
