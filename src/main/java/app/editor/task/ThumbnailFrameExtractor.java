/*
 * Offers helpers for thumbnail work: extractFrame reads a frame at a millisecond time, and
 * sendThumbnail posts it to the given handler as a VideoEditInfo. errorBitmap is returned in place
 * of a frame when decoding runs out of memory.
 */
package app.editor.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.model.VideoEditInfo;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class ThumbnailFrameExtractor {

    public int thumbnailCount;
    public String tag = ThumbnailFrameExtractor.class.getName();
    public Handler handler;
    public Bitmap errorBitmap;

    public ThumbnailFrameExtractor(Context context, int width, int height, Handler tempHandler) {
        handler = tempHandler;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the error image at a quarter of its width and height, which is a sixteenth of
        // the pixels.
        options.inSampleSize = 4;
        errorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_thumb_error, options);
    }

    /**
     * Converts milliseconds to microseconds and returns the nearest sync frame, or null when none
     * is found.
     */
    public final Bitmap extractFrame(MediaMetadataRetriever retriever, long time) {
        long timeUs = time * 1000 * 1;
        try {
            Bitmap tempBitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            Log.d(tag, "extractFrame: time = " + time);
            if (tempBitmap != null) {
            } else {
                tempBitmap = null;
            }
            return tempBitmap;

        } catch (OutOfMemoryError e) {
            return errorBitmap;
        }
    }

    public final void sendThumbnail(Bitmap bitmap, long ts, int length, int what, int index) {
        VideoEditInfo info = new VideoEditInfo();
        info.bitmap = bitmap;
        info.time = ts;
        info.width = length;
        info.index = index;
        Message msg = handler.obtainMessage();
        // Only 0 and 1 are applied; any other what keeps obtainMessage()'s default of 0. length is
        // stored in the width field.
        if (what == 0) {
            msg.what = 0;
        } else if (what == 1) {
            msg.what = 1;
        }
        msg.obj = info;
        handler.sendMessage(msg);
    }
}
