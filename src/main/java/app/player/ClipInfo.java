package app.player;

import android.graphics.Bitmap;

/**
 * This class is expected to hold information about each clip in the project
 * Each clip has its own video player
 */
public class ClipInfo {

    public long duration;

    public int startTime = 0;
    public int endTime;

    public int sourceOffset;

    public float speed = 1f;
    public String url;
    public long position = 0;
    public boolean enabled;
    public String title;
    public Bitmap thumbnail;
    public int index;
    public VideoPlayer player;
    public int clippedEnd;
    public int unclippedEnd;
    public long sourceLength;


    /**
     * Stores the clip range, updates the end positions and clips the player's source to it.
     * @param startTimeInUrl
     * @param endTimeInUrl
     */
    public void clip(int startTimeInUrl, int endTimeInUrl, long clipTo) {
        this.startTime = startTimeInUrl;
        this.endTime = endTimeInUrl;
        duration = endTime - startTime;

        if (sourceOffset + duration >= clipTo) {
            this.clippedEnd = (int) (clipTo);
        } else {
            this.clippedEnd = (int) (sourceOffset + duration);
        }

        this.unclippedEnd = (int) (sourceOffset + duration);

        player.clipAudio(startTimeInUrl, endTimeInUrl);

    }

    public float getSpeed() {
        return speed;
    }

    public long getDuration() {
        return duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getSourceOffset() {
        return sourceOffset;
    }

    public String getTitle() {
        return title;
    }

    public int getClippedEnd() {
        return clippedEnd;
    }

    public String getUrl() {
        return url;
    }

    public void setSourceOffset(int sourceOffset) {
        this.sourceOffset = sourceOffset;
    }

    public int getUnclippedEnd() {
        return unclippedEnd;
    }

    public void setUnclippedEnd(int unclippedEnd) {
        this.unclippedEnd = unclippedEnd;
    }

    public void setClippedEnd(int clippedEnd) {
        this.clippedEnd = clippedEnd;
    }
}
