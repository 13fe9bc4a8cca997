/*
 * A plain data holder with public fields and no logic or checks of its own.
 */
package app.model;

import android.graphics.Bitmap;

/** One frame of a clip's thumbnail strip: the frame, its time in ms, its slot and its width. */
public class VideoEditInfo {
    public Bitmap bitmap;
    public long time;
    public int position;
    public int index;
    public int width;
}
