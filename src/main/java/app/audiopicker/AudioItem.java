/*
 * Holds one audio file for the picker: its path, its title, its duration in the form
 * MediaUtils.formatDuration accepts, and a playing flag that the play listener toggles.
 */
package app.audiopicker;

import java.io.Serializable;

public class AudioItem implements Serializable {
    public String path;
    public String title;
    public long duration;
    public boolean playing = false;
    public AudioItem(String path, String title, String artist, String album, long duration) {
        this.path = path;
        this.title = title;
        this.duration = duration;
    }
}
