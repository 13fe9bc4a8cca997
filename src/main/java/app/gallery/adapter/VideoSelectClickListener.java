/*
 * Handles a tap on a grid cell. Items already checked are ignored. Otherwise a MediaExtractor
 * probe runs against a fixed empty.mp4 in the app's external files directory, looking for its
 * first video track. The probe only sets adapter.useFallback and sends success or error analytics
 * events; it never decides whether the item gets selected. Selection depends on the tapped file
 * existing and on the adapter's maxSelection limit; after that the Image is checked, recorded
 * through selectItem, and its cell redrawn. Nearly every step swallows its exceptions, so a
 * failure ends the tap silently.
 */
package app.gallery.adapter;

import android.media.MediaExtractor;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.music.model.toast.ToastUtils;
import app.folder.Image;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

public class VideoSelectClickListener implements View.OnClickListener {

    public final MediaGridAdapter adapter;
    public final Image item;
    /**
     * Position captured at bind time. It is used to read the Image again from adapter.items and to
     * pick the cell to redraw.
     */
    public final int position;

    public VideoSelectClickListener(MediaGridAdapter adapter, Image item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Image image;
        File file;
        MediaExtractor mediaExtractor;

        try {

            // Check if already selected
            if (item.checked) {
                return;
            }

            // Reads the Image again from items at the bind-time position. This is usually the same
            // object as item, but it can differ if items changed after binding.
            image = adapter.items.get(position);

            file = new File(image.path);
            // 获取文件扩展名 后缀名
            String extension = image.path.substring(image.path.indexOf(".") + 1, image.path.length());
            // A failure during setup, such as a null path, returns before any probe or selection.
            mediaExtractor = new MediaExtractor();
        } catch (Exception e) {
            return;
        }

        // 用 emptyVideo/empty.mp4 探测视频轨道
        int trackIndex = 0;
        // Records whether empty.mp4 could be opened. If it could not, the loop is skipped and
        // trackIndex becomes -100.
        boolean dataSourceSet;
        try {
            mediaExtractor.setDataSource(adapter.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "emptyVideo" + File.separator + "empty.mp4");
            dataSourceSet = true;
        } catch (Exception e) {
            dataSourceSet = false;
        }

        boolean probeDone = false;
        if (dataSourceSet) {
            // The loop repeats only to move trackIndex past non-video tracks; every other path
            // ends in a break. Example: with tracks audio and video, index 0 has an audio mime,
            // trackIndex becomes 1, selectTrack(1) succeeds, and the success block runs.
            while (true) {
                String mime = null;
                boolean selectFailed = false;
                boolean retry = false;
                try {
                    int trackCount = mediaExtractor.getTrackCount();
                    // When every track has been passed, trackIndex is set to -100. The loop then
                    // falls through to the closing block, which logs -100 and records success.
                    if (trackIndex < trackCount) {
                        mime = mediaExtractor.getTrackFormat(trackIndex).getString("mime");
                        try {
                            // A null mime makes startsWith throw, and that is handled the same as
                            // a failed selectTrack.
                            if (!mime.startsWith("video")) {
                                trackIndex++;
                                continue;
                            }
                            mediaExtractor.selectTrack(trackIndex);//根据索引来得到具体数据通道信息
                        } catch (Exception e) {
                            mediaExtractor.release();//释放资源
                            selectFailed = true;
                        }
                    } else {
                        // 没有视频轨道
                        trackIndex = -100;
                    }
                } catch (Exception e) {
                    // An error from getTrackCount or getTrackFormat skips selection and takes the
                    // retry path.
                    retry = true;
                }

                // After a failed selectTrack the original extractor is released and the loop
                // ends.
                if (selectFailed) {
                    try {
                        // Reopens empty.mp4 on a new extractor and selects track 0. If that works
                        // the loop ends with probeDone false, so the block after the loop makes
                        // its own attempt as well.
                        MediaExtractor fallbackExtractor = new MediaExtractor();
                        try {
                            fallbackExtractor.setDataSource(adapter.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "emptyVideo" + File.separator + "empty.mp4");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        fallbackExtractor.selectTrack(0);
                        break;
                    } catch (Exception e) {
                        try {
                            // Reached when the fallback extractor throws. useFallback is set, and
                            // an error report and an err event are sent carrying the path and
                            // mime.
                            adapter.useFallback = true;
                            MobclickAgent.reportError(adapter.context, "selectTrack2 url: " + image.path + "_mime: " + mime + "_trackIndex: -100");
                            MobclickAgent.onEvent(adapter.context, "new_select_image_p", "err");
                            mediaExtractor.release();
                            break;
                        } catch (Exception ee) {
                            // If reporting also fails, control drops into the retry block below.
                            retry = true;
                        }
                    }
                }

                // A retry reopens the file and selects track 0, then ends the loop; if that
                // throws, trackIndex is left at -100.
                if (retry) {
                    try {
                        mediaExtractor.release();
                        MediaExtractor retryExtractor = new MediaExtractor();
                        retryExtractor.setDataSource(adapter.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "emptyVideo" + File.separator + "empty.mp4");
                        retryExtractor.selectTrack(0);
                        break;
                    } catch (Exception e) {
                        trackIndex = -100;
                        break;
                    }
                }

                // Clears useFallback, releases the extractor and sends a suc event. probeDone is
                // set only if all of these succeed, which keeps the post-loop fallback from
                // running.
                try {
                    Log.d(adapter.logTag, "onClick: trackIndex = " + trackIndex);
                    adapter.useFallback = false;
                    mediaExtractor.release();
                    MobclickAgent.onEvent(adapter.context, "new_select_image_p", "suc");
                    probeDone = true;
                } catch (Exception e) {

                }
                break;
            }
        } else {
            trackIndex = -100;
        }

        // 探测未成功完成时，重新打开空视频并选择第一个轨道
        if (!probeDone) {
            // Runs when the probe never opened the file, failed, or retried. It releases the first
            // extractor, tries track 0 on a fresh one, and discards the result.
            try {
                mediaExtractor.release();
                MediaExtractor fallbackExtractor = new MediaExtractor();
                try {
                    fallbackExtractor.setDataSource(adapter.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "emptyVideo" + File.separator + "empty.mp4");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fallbackExtractor.selectTrack(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // File existence is checked only after the probe. A missing file still goes through
            // the probe, then shows a toast and selects nothing.
            if (!file.exists()) {
                // 文件不存在或无效
                ToastUtils.makeText(adapter.context, "File not found or invalid", Toast.LENGTH_SHORT).show();
            } else {
                // Example: with maxSelection 3 and three items already selected, a fourth
                // unchecked tap shows the limit toast and returns. image.checked is true here only
                // when the re-read Image differs from item.
                if (adapter.maxSelection > 0) {
                    if (adapter.selectedItems.size() >= adapter.maxSelection || image.checked) {
                        if (!image.checked) {
                            ToastUtils.makeText(adapter.context, "Already selected " + adapter.maxSelection + " videos", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }
                // The tapped cell is the one redrawn with its check mark.
                adapter.selectedPosition = position;
                // The boxed position goes into selectedIndexes. notifyItemChanged redraws only
                // that cell, so onBindViewHolder draws its mask.
                adapter.selectedIndexes.add(adapter.selectedPosition);
                image.checked = true;
                adapter.selectItem(image);
                adapter.notifyItemChanged(adapter.selectedPosition);
            }
        } catch (Exception e) {

        }
    }
}
