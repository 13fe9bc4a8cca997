/*
 * Holds one editor audio track as plain mutable fields with no logic. volume starts at 1. The trim
 * bounds and duration are long, while the timeline bounds are int.
 */
package app.video.model;

/**
 * A music or voice-over track of the editor (VideoEditActivity.musicClips): the source file, the
 * part of it kept (trimStart..trimEnd, ms in the file), where it plays in the video
 * (timelinePosition..timelineEnd, ms) and its volume.
 */
public class AudioTrackItem {
    /** 0: a song, 1: a voice-over recording. */
    public int clipType;
    public String filePath;
    public String musicName;
    public long trimStart;
    public long trimEnd;
    public int timelinePosition;
    public int timelineEnd;
    public long duration;
    public float volume = 1f;
    public boolean fade;
}
