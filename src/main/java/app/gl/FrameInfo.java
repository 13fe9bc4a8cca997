package app.gl;

/** What a filter is told about the frame it draws: its size and presentation time. */
public class FrameInfo {
    public int width;
    public int height;
    public long presentationTimeUs;
}
