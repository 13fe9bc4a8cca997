/*
 * Spreads thumbnails across a sequence of clips at one per msPerThumb milliseconds, a value
 * derived from VideoBean.totalDuration and the requested count. Each is posted to the handler as a
 * VideoEditInfo with what 0. Videos are decoded with MediaMetadataRetriever, images repeat their
 * own bitmap and failed videos get errorBitmap. thumbCount tracks output so that padding can top
 * it up toward 16 by repeating frames. Every message carries the caller's index in position, not
 * the thumbnail's own number.
 */
package app.editor.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.model.VideoEditInfo;
import app.media.utils.MediaUtils;
import app.model.VideoBean;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.IOException;
import java.util.Vector;
import app.util.common.DisplayUtilKt;

public class VideoThumbnailLoader {

    public Vector<VideoBean> videos = null;
    /**
     * Reset to 0 at the start of each extractThumbnails call.
     */
    public int thumbCount = 0;
    /**
     * Holds the last decoded video thumbnail. It is not reset between calls, so a later call's
     * final padding can reuse a frame from an earlier call.
     */
    public Bitmap lastBitmap;
    public String tag = VideoThumbnailLoader.class.getName();
    /**
     * Static, so each extractThumbnails call changes it for every instance.
     */
    public static int msPerThumb = 3000;
    public Handler handler;
    public Bitmap errorBitmap;

    public VideoThumbnailLoader(Context context, int width, int height, Handler tempHandler) {
        handler = tempHandler;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;

        errorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_thumb_error, options);
    }

    public final void sendThumbnail(Bitmap bitmap, long ts, int index) {
        VideoEditInfo info = new VideoEditInfo();
        info.bitmap = bitmap;
        info.time = ts;
        info.position = index;
        Message msg = handler.obtainMessage(0);
        msg.obj = info;
        handler.sendMessage(msg);
    }


    /**
     * videos is a raw Vector, and each element is cast to VideoBean, so any other element type
     * throws ClassCastException.
     */
    public void extractThumbnails(Context context, Vector videos, String videoDuration, int num, int index) throws IOException {

        this.videos = videos;
        // For example, totalDuration 48000 with num 16 gives 3000. A result of 0, which happens
        // when totalDuration is below num, makes the per-clip divisions throw ArithmeticException.
        msPerThumb = (int) ((float) VideoBean.totalDuration / num);
        thumbCount = 0;
        for (int j = 0; j < videos.size(); j++) {
            Log.d(tag, "getVideoThumbnailsInfoForEdit: j = " + j);
            Log.d(tag, "getVideoThumbnailsInfoForEdit: url = " + ((VideoBean) videos.get(j)).mediaPath);

            if (!((VideoBean) videos.get(j)).isImage) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();


                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        retriever.setDataSource(((VideoBean) videos.get(j)).mediaPath);
                    } else {
                        if (((VideoBean) videos.get(j)).mediaPath.contains(context.getPackageName())) {
                            retriever.setDataSource(((VideoBean) videos.get(j)).mediaPath);
                        } else {
                            retriever.setDataSource(context, MediaUtils.getVideoMediaUri(context, ((VideoBean) videos.get(j)).mediaPath));
                        }

                    }


                    long duration = ((VideoBean) videos.get(j)).duration;

                    long offsetStart = ((VideoBean) videos.get(j)).startTimeInUrl;

                    // Floor division: a 7000 ms clip at 3000 gives 2 thumbnails, at 3000 and 6000,
                    // and the last 1000 ms gets none. A clip shorter than msPerThumb gets no
                    // thumbnails.
                    int framePerVideo = (int) (((VideoBean) videos.get(j)).duration / msPerThumb);

                    Log.d(tag, "getVideoThumbnailsInfoForEdit: framePerVideo = " + framePerVideo);

                    for (int i = 0; i < framePerVideo; i++) {
                        thumbCount += 1;
                        long timeUs=0;
                        try {
                            // Frame times add offsetStart, while posted timestamps stay relative
                            // to the clip's start.
                            timeUs = (offsetStart + msPerThumb * (i + 1)) * 1000;
                            Bitmap tempBitmap = null;
                            tempBitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                            if (tempBitmap != null) {
                            } else {
                                tempBitmap = null;
                            }
                            tempBitmap = DisplayUtilKt.getScaledBitmap(tempBitmap, DisplayUtilKt.dp(70), true);
                            Log.d(tag, "getVideoThumbnailsInfoForEdit: (i + 1) * MS_PER_THUMB = " + (msPerThumb * (i + 1)));
                            lastBitmap = tempBitmap;
                            sendThumbnail(lastBitmap, msPerThumb * (i + 1), index);


                        } catch (OutOfMemoryError e) {
                            // On OutOfMemoryError, errorBitmap is posted for this slot instead, so
                            // the slot is still filled.
                            sendThumbnail(errorBitmap, msPerThumb * (i + 1), index);
                        }
                        // Runs only after the last thumbnail of the last clip. It repeats the
                        // frame at duration ms until 16 are counted, all stamped with the last
                        // timestamp. For example, if 10 were produced, 6 more are sent.
                        if (j == videos.size() - 1 && i == framePerVideo - 1 && thumbCount < 16) {
                            Bitmap tempBitmap;
                            int fillmorethumbcount = 16 - thumbCount;
                            for (int k = 0; k < fillmorethumbcount; k++) {
                                thumbCount += 1;

                                // Running out of memory here still counts the slot but posts
                                // nothing, so fewer than 16 messages can arrive.
                                try {
                                    long lastTimeUs = duration * 1000;
                                    tempBitmap = retriever.getFrameAtTime(lastTimeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                    if (tempBitmap != null) {
                                    } else {
                                        tempBitmap = null;
                                    }
                                    tempBitmap = DisplayUtilKt.getScaledBitmap(tempBitmap, DisplayUtilKt.dp(70), true);
                                    sendThumbnail(tempBitmap, msPerThumb * (i + 1), index);


                                } catch (OutOfMemoryError e) {
                                }

                            }
                        }
                    }
                    retriever.release();
                } catch (Exception e) {
                    // A clip that fails to open or decode gets errorBitmap for each slot. If still
                    // under 16, the last clip's last slot gets one extra, and then the output is
                    // filled to 16 with timestamp 0.
                    retriever.release();
                    long duration = ((VideoBean) videos.get(j)).duration;
                    int framePerVideo = (int) (duration / msPerThumb);

                    for (int i = 0; i < framePerVideo; i++) {
                        thumbCount += 1;
                        sendThumbnail(errorBitmap, msPerThumb * (i + 1), index);

                        if (j == videos.size() - 1 && i == framePerVideo - 1 && thumbCount < 16) {
                            thumbCount += 1;
                            sendThumbnail(errorBitmap, msPerThumb * (i + 1), index);
                        }
                    }
                    if (j == videos.size() - 1 && thumbCount < 16) {
                        int fillmorethumbcount = 16 - thumbCount;
                        for (int k = 0; k < fillmorethumbcount; k++) {
                            thumbCount += 1;

                            try {
                                // If errorBitmap has been recycled, the slot is counted but
                                // nothing is posted.
                                if (!errorBitmap.isRecycled())
                                    sendThumbnail(errorBitmap, 0, index);

                            } catch (OutOfMemoryError error) {
                                sendThumbnail(errorBitmap, 0, index);
                            }

                        }
                    }
                }

            } else {
                // Images use the same floor count with their own bitmap, and on the last clip they
                // pad with that bitmap.
                int framePerVideo = (int) (((VideoBean) videos.get(j)).duration / msPerThumb);


                for (int i = 0; i < framePerVideo; i++) {
                    thumbCount += 1;

                    sendThumbnail(((VideoBean) videos.get(j)).bitmap, msPerThumb * (i + 1), index);

                    if (j == videos.size() - 1 && i == framePerVideo - 1 && thumbCount < 16) {
                        int fillmorethumbcount = 16 - thumbCount;
                        for (int k = 0; k < fillmorethumbcount; k++) {
                            thumbCount += 1;
                            sendThumbnail(((VideoBean) videos.get(j)).bitmap, msPerThumb * (i + 1), index);
                        }
                    }

                }

            }

        }
        // Last padding pass. lastBitmap is null if no video frame was ever decoded, so errorBitmap
        // is sent in its place.
        if (thumbCount < 16) {
            // This pass is also needed when the last clip yields zero thumbnails, because the
            // in-loop padding only runs on an existing last slot. It does not update thumbCount.
            int fillmorethumbcount = 16 - thumbCount;
            for (int k = 0; k < fillmorethumbcount; k++) {
                try {
                    // If lastBitmap has been recycled, nothing is sent for that slot.
                    if (lastBitmap == null)
                        sendThumbnail(errorBitmap, 0, index);
                    else if (!lastBitmap.isRecycled())
                        sendThumbnail(lastBitmap, 0, index);
                } catch (OutOfMemoryError error) {
                    sendThumbnail(errorBitmap, 0, index);
                }

            }
        }
    }
}
