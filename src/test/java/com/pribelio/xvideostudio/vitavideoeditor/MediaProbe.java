package com.pribelio.xvideostudio.vitavideoeditor;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

/**
 * The device's media decoders in runs: MediaMetadataRetriever answers a file's duration, size,
 * rotation and frames, and MediaPlayer its duration, read with ffprobe and ffmpeg when asked (so
 * files that the app writes during the run are read too); what a test registered with
 * Robolectric's shadows comes first. A MediaPlayer called in the wrong state tells its error
 * listener, as a phone's does.
 */
@Implements(MediaMetadataRetriever.class)
public class MediaProbe extends ShadowMediaMetadataRetriever {
    /**
     * The file that is probed when the shadow has no registered answer. While it is null,
     * extractMetadata and getFrameAtTime return only the shadow's answers.
     */
    private String path;

    /**
     * The create listener reaches players as they are made, so call this before the code under
     * test creates its MediaPlayer.
     */
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The shadow's data source is read reflectively, and its string (a path or a uri) is
            // turned into a file by file().
            String duration = probe(file(ReflectionHelpers.getField(source, "dataSource")), "format=duration");
            // A null duration, from an unreadable file or a failed ffprobe, gives a null
            // MediaInfo. Otherwise the duration is in ms and the second argument is 0.
            return duration == null ? null : new ShadowMediaPlayer.MediaInfo(Integer.parseInt(duration), 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    /** Copies the user's file into the given public folder and lists it in the media store's table, as the phone's scanner does. */
    public static File list(File source, File folder, String table) throws Exception {
        File copy = new File(folder, source.getName());
        // The folder is made first, because Files.copy needs the parent folder to exist.
        folder.mkdirs();
        // REPLACE_EXISTING lets the same file be listed again without a
        // FileAlreadyExistsException.
        java.nio.file.Files.copy(source.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The row starts with duration 0 and date_added as the current time in seconds. scan then
        // overwrites the duration, width and height with what ffprobe reads.
        MediaRows.scan(table, MediaRows.add(table, copy.getPath(), System.currentTimeMillis() / 1000, 0), copy.getPath());
        return copy;
    }

    /** The file behind a path, a file uri or a media store uri. */
    static String file(String source) {
        // The table comes from the uri's path segments and the _id from its last segment. When no
        // row matches, the uri string is returned unchanged.
        if (source.startsWith("content://media/")) {
            Uri uri = Uri.parse(source);
            try (Cursor row = MediaRows.db.query(MediaRows.table(uri), new String[]{"_data"}, "_id=?",
                    new String[]{uri.getLastPathSegment()}, null, null, null)) {
                return row.moveToFirst() ? row.getString(0) : source;
            }
        }
        return source.startsWith("file://") ? Uri.parse(source).getPath() : source;
    }

    /** One entry ("format=duration" in ms, "stream=width" ...) of the first video stream or the file, or null. */
    static String probe(String file, String entry) {
        try {
            // The option -select_streams v:0 limits stream entries to the first video stream, and
            // csv=p=0 prints the bare value. Because of this, an audio-only file prints nothing
            // for stream=width.
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entry,
                    "-of", "csv=p=0", file).redirectErrorStream(true).start();
            // All output is read before waitFor, so a full pipe cannot stall the process. Since
            // errors are merged into this output, a failure also shows up as a nonzero exit.
            String out = new String(p.getInputStream().readAllBytes()).trim();
            // The result is null on a nonzero exit, on empty output, or on ffprobe's "N/A".
            if (p.waitFor() != 0 || out.isEmpty() || out.equals("N/A")) {
                return null;
            }
            // ffprobe gives the duration in seconds, which is rounded to ms: "1.000000" gives
            // "1000" and "2.0005" gives "2001". Other entries are returned as printed, for example
            // "160".
            return entry.equals("format=duration") ? String.valueOf(Math.round(Double.parseDouble(out) * 1000)) : out;
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    @Override
    protected void setDataSource(String path) {
        // Calling super keeps the shadow's own lookup of registered data working.
        super.setDataSource(path);
        this.path = path;
    }

    @Implementation
    @Override
    protected void setDataSource(String path, Map<String, String> headers) {
        super.setDataSource(path, headers);
        this.path = path;
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) {
        super.setDataSource(context, uri);
        // A content or file uri is stored as the file behind it, so that ffprobe can open it.
        this.path = file(uri.toString());
    }

    @Implementation
    @Override
    protected String extractMetadata(int key) {
        String given = super.extractMetadata(key);
        // A registered answer always wins. Without a path there is nothing to probe.
        if (given != null || path == null) {
            return given;
        }
        switch (key) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return probe(path, "format=duration");
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return probe(path, "stream=width");
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return probe(path, "stream=height");
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                // The rotation is never read from the file. It is "0" whenever a video stream
                // exists, and null otherwise.
                return probe(path, "stream=width") == null ? null : "0";
            default:
                return null;
        }
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap given = super.getFrameAtTime(timeUs, option);
        // ffmpeg is only run when the shadow has no frame registered for this time and option.
        return given != null || path == null ? given : frame(timeUs);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Implementation
    @Override
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        Bitmap frame = getFrameAtTime(timeUs, option);
        // The frame is stretched to exactly width × height with filtering, so its aspect ratio is
        // not kept.
        return frame == null ? null : Bitmap.createScaledBitmap(frame, width, height, true);
    }

    /** The frame at the time, or the first one where the time lies past the end. */
    private Bitmap frame(long timeUs) {
        try {
            File png = File.createTempFile("frame", ".png");
            // The requested time is tried first, then 0. For a 1 s clip asked for 5_000_000 µs,
            // "-ss 5.000" writes nothing, and the second pass at "0.000" gives the first frame.
            for (long at : new long[]{timeUs, 0}) {
                // Negative times are clamped to 0. Locale.ROOT keeps a decimal point in the
                // seconds, and -y lets the second pass overwrite the temp file.
                new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-ss", String.format(java.util.Locale.ROOT, "%.3f", Math.max(0, at) / 1e6), "-i", path,
                        "-frames:v", "1", png.getPath()).redirectErrorStream(true).start().waitFor();
                // Success is judged by a non-empty png, not by ffmpeg's exit code. createTempFile
                // leaves the file empty until ffmpeg writes a frame.
                if (png.length() > 0) {
                    return BitmapFactory.decodeFile(png.getPath());
                }
            }
        } catch (Exception e) {
            // no frame, as a phone answers for a file it can't read
        }
        return null;
    }
}
