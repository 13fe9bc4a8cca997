/*
 * Serializable record of one audio track: file name, title, artist, duration, and a playing flag
 * that MusicAdapter reads to pick the play or pause icon.
 */
package app.music.ui;

import java.io.Serializable;

/**
 * 音频实体类
 **/
public class MusicEntry implements Serializable {
    public String fileName;//文件名
    public String title;//音频标题
    public long duration;//音频时长
    public String artist;
    public boolean playing=false;

    public MusicEntry(String fileName, String title, String artist, String album, long duration) {
        this.fileName = fileName;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
    }
}
