/*
 * Holds one mixed audio clip as mutable fields. The getters expose only the path, volume and
 * delay, and getDelay returns timelinePosition unchanged.
 */
package app.video.model;

/**
 * One extra audio clip of the export's mix: the trimmed file, where it starts on the timeline
 * (its delay, in ms) and its volume.
 */
public class ClipSegment {
    public String filePath;
    /** The track the clip is cut from. */
    public String sourcePath;
    public long trimStart;
    public long trimEnd;
    /** Where the clip starts in the video, in ms; the mix delays the clip by this much. */
    public int timelinePosition;
    /**
     * Defaults to 1 when never set.
     */
    public float volume = 1f;
    public boolean fade;

    public String getPath() {
        return filePath;
    }

    public float getVolume() {
        return volume;
    }

    public int getDelay() {
        return timelinePosition;
    }
}
