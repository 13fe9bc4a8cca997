/*
 * Cuts each clip into 3-second slices and posts one thumbnail per slice to the handler as a
 * VideoEditInfo with what 0, in clip and slice order. Videos are decoded with
 * MediaMetadataRetriever, and images repeat their own bitmap. A video that throws while opening or
 * decoding gets errorBitmap for its slices. position carries the slice's on-screen length in
 * pixels at dp(20) per second, so a full slice is dp(20) * 3.
 */
package app.editor.task;

import java.io.IOException;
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

import java.util.Vector;
import app.util.common.DisplayUtilKt;

public class ThumbnailBatchExtractor {

    public String tag = ThumbnailBatchExtractor.class.getName();
    public Bitmap errorBitmap;
    public Handler handler;

    public ThumbnailBatchExtractor(Context context, int width, int height, Handler tempHandler) {
        handler = tempHandler;

        // The first decode reads only the bounds; the second decode loads pixels using the
        // resulting options.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_thumb_error, options);

        options.inSampleSize = (int) Math.max(Math.max(0, options.outWidth) / (Math.min(0, options.outWidth) * 1.0), Math.max(0, options.outHeight) / (Math.min(0, options.outHeight) * 1.0));

        options.inJustDecodeBounds = false;
        errorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_thumb_error, options);

    }

    /**
     * Converts milliseconds to microseconds. OPTION_CLOSEST_SYNC returns the nearest sync frame,
     * so the image may come from a different moment than asked. Returns null when no frame is
     * found, and errorBitmap on OutOfMemoryError.
     */
    public final Bitmap extractFrame(MediaMetadataRetriever retriever, long time) {
        long timeUs = time * 1000 * 1;
        try {
            Bitmap tempBitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

            if (tempBitmap != null) {
            } else {
                tempBitmap = null;
            }
            return tempBitmap;

        } catch (OutOfMemoryError e) {
            return errorBitmap;
        }
    }

    public final void sendThumbnail(Bitmap bitmap, long ts, int position, int index) {
        VideoEditInfo info = new VideoEditInfo();
        info.bitmap = bitmap;
        info.time = ts;
        info.position = position;
        info.index = index;
        Message msg = handler.obtainMessage(0);
        msg.obj = info;
        handler.sendMessage(msg);

    }


    public void extractThumbnails(Context context, Vector<VideoBean> videos, String videoDuration, long leftStartMillis) throws IOException {

        for (int j = 0; j < videos.size(); j++) {


            if (!videos.get(j).isImage) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();


                try {


                    // Before Android Q, the path is opened directly. From Q on, only paths
                    // containing the package name are opened directly; all others go through a
                    // content Uri from MediaUtils.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        retriever.setDataSource(videos.get(j).mediaPath);
                    } else {
                        if (videos.get(j).mediaPath.contains(context.getPackageName())) {
                            retriever.setDataSource(videos.get(j).mediaPath);
                        } else {
                            retriever.setDataSource(context, MediaUtils.getVideoMediaUri(context, videos.get(j).mediaPath));
                        }

                    }


                    // Takes the ceiling of duration / 3000. For example, 7500 ms gives 2, plus 1
                    // for the 1500 ms remainder, so 3 slices; 6000 ms gives exactly 2.
                    int framePerVideo = (int) (videos.get(j).duration * 1.0f / 3000);
                    if (videos.get(j).duration % 3000 != 0) {
                        framePerVideo = framePerVideo + 1;
                    }


                    long duration = videos.get(j).duration;
                    long offsetStart = videos.get(j).startTimeInUrl;
                    Log.d(tag, "getVideoThumbnailsInfoForEdit: " + "thumbnailsCount = " + framePerVideo);

                    for (int i = 0; i < framePerVideo; i++) {
                        // A clip under 3 seconds gets one slice taken from its end frame, with its
                        // length reduced by leftStartMillis. For example, 2000 ms with
                        // leftStartMillis 500 gives dp(20) * 1.5.
                        if (duration < 3000) {
                            sendThumbnail(DisplayUtilKt.getScaledBitmap(extractFrame(retriever, offsetStart + duration), DisplayUtilKt.dp(60), true), duration, (int) (DisplayUtilKt.dp(20) * ((duration - leftStartMillis) / 1000.0f)), i);
                        } else {
                            // The last slice takes the end frame and only the remaining time. For
                            // 7500 ms, i is 2 and the length is dp(20) * 1.5; for 6000 ms it is a
                            // full dp(20) * 3.
                            if (i == framePerVideo - 1) {
                                sendThumbnail(DisplayUtilKt.getScaledBitmap(extractFrame(retriever, offsetStart + duration), DisplayUtilKt.dp(60), true), duration, (int) (DisplayUtilKt.dp(20) * ((duration - 3000.0f * i) / 1000.0f)), i);

                            } else {
                                // Inner slices use the frame at the slice's end. offsetStart
                                // shifts the frame time but not the posted timestamp.
                                sendThumbnail(DisplayUtilKt.getScaledBitmap(extractFrame(retriever, offsetStart + (i + 1) * 3000), DisplayUtilKt.dp(60), true), (i + 1) * 3000, DisplayUtilKt.dp(20) * 3, i);

                            }

                        }

                    }
                    retriever.release();

                } catch (Exception e) {
                    // Any exception while opening or decoding posts errorBitmap for the whole
                    // clip, using the same slice count. The last slice's length comes from the
                    // remainder, so 7500 ms gives dp(20) * 1.5.
                    retriever.release();
                    long duration = videos.get(j).duration;
                    int framePerVideo = (int) (duration * 1.0f / 3000);
                    if (duration % 3000 != 0) {
                        framePerVideo = framePerVideo + 1;
                    }

                    for (int i = 0; i < framePerVideo; i++) {
                        if (duration < 3000) {
                            sendThumbnail(errorBitmap, duration, (int) (DisplayUtilKt.dp(20) * ((duration - leftStartMillis) / 1000.0f)), i);
                        } else {
                            if (i == framePerVideo - 1) {
                                sendThumbnail(errorBitmap, duration, (int) (DisplayUtilKt.dp(20) * ((duration % 3000.0f) / 1000.0f)), i);

                            } else {
                                sendThumbnail(errorBitmap, (i + 1) * 3000, DisplayUtilKt.dp(20) * 3, i);

                            }

                        }

                    }

                }

            } else {
                // Images use the same slice count, but every slice has full length and uses the
                // image's own bitmap. For example, a 4000 ms image posts two slices stamped 3000
                // and 6000.
                int framePerVideo = (int) (videos.get(j).duration * 1.0f / 3000);
                if (videos.get(j).duration % 3000 != 0) {
                    framePerVideo = framePerVideo + 1;
                }


                for (int i = 0; i < framePerVideo; i++) {


                    sendThumbnail(videos.get(j).bitmap, (i + 1) * 3000, DisplayUtilKt.dp(20) * 3, i);


                }

            }

        }


    }
}
