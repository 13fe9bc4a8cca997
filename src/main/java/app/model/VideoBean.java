/*
 * Plain mutable state for one clip of the editor, with public fields that other code reads and
 * writes directly; nothing here keeps the time fields consistent with one another. The static
 * fields belong to the class rather than to a clip, so every clip and screen shares one total
 * duration and one pair of selected indices. The only behaviour is hasAudioTrack. It opens a new
 * MediaExtractor on every call, reads the track list and releases it, so each call reads the file
 * again.
 */
package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.google.android.exoplayer2.source.MediaSource;

import app.media.utils.MediaUtils;

/**
 * One clip of the editor's clip list: the media file, where it is cut from that file (in ms),
 * where it sits on the joined timeline, its speed, volume and ratio, and the player source.
 */
public class VideoBean {
    /** Sum of the durations of all clips in the list, in ms. */
    public static long totalDuration;
    /** The end of the adjust filters' range: the adjustments cover the whole video, however long. */
    public static final long ADJUST = Long.MAX_VALUE;
    /** Index of the clip a trim, split or image-duration panel works on. */
    public static int currentTurnedOnlyIndex;
    /** Index of the clip a split replaces. */
    public static int selectedIndex;

    /**
     * Read by hasAudioTrack as a file path, or turned into a content URI first on Android 10 and
     * later.
     */
    public String mediaPath;
    /** A second file shown in the clip strip instead of mediaPath when useAltPath is set. */
    public String altPath;
    public boolean useAltPath;
    public boolean isImage;
    public String title;
    public String clipInfo;

    /** Length of the clip on the timeline, in ms. */
    public long duration;
    /** Length of the part of the file the clip was made from; the trim bar spans it. */
    public long initialDuration;
    /** Where the clip starts and ends on the joined timeline. */
    public long timelineStart;
    public long timelineEnd;
    /** The trim handles, in ms from the start of initialDuration. */
    public long trimStartTime;
    public long trimEndTime;
    public long lastTrimEndTime;
    public boolean trimmed;
    /** Where the clip is cut from its file, in ms. */
    public long startTimeInUrl;
    public long endTimeInUrl;
    public long lastStartTimeInUrl;
    public long lastEndTimeInUrl;
    public long sourceOffset;
    public int position;
    public boolean selected;
    public boolean excluded;

    public float speed = 1f;
    public String speedLabel = "1x";
    public float volume = 1f;
    public int rotation;
    public float ratio;
    public String ratioName = "original";
    /** Width over height of the file itself. */
    public float originalRatio;

    public String filter;
    public String transition;
    public String effect;
    public boolean hasTransition;
    /** The colour filter put on this clip alone ("None" for none), its icon, and whether it has one. */
    public String filterName;
    public int styleId;
    public boolean hasFilter;
    public int transitionIcon;

    public Bitmap bitmap;
    public String audioPath;
    public MediaSource mediaSource;
    public MediaSource originalMediaSource;
    public MediaExtractor videoExtractor;
    public MediaExtractor audioExtractor;
    public MediaFormat videoFormat;
    public MediaFormat audioFormat;
    public String logTag = "VideoBean";

    /** Whether the clip's file holds an audio track; an image or an unreadable file holds none. */
    public boolean hasAudioTrack(Context context) {
        if (isImage) {
            return false;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            // Below Android 10, or when the path contains the app's package name, the path is
            // opened directly. Other paths on 10 and later go through the content URI from
            // MediaUtils.getVideoMediaUri, since scoped storage may not allow opening shared media
            // by path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || mediaPath.contains(context.getPackageName())) {
                extractor.setDataSource(mediaPath);
            } else {
                extractor.setDataSource(context, MediaUtils.getVideoMediaUri(context, mediaPath), null);
            }
            // Tracks are checked in file order, and the first whose MIME type starts with
            // "audio/", such as "audio/mp4a-latm", ends the search; a track without a MIME entry
            // is skipped.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            // Runs on every way out, the early true included, so the extractor's native resources
            // are freed each time.
            extractor.release();
        }
    }
}
