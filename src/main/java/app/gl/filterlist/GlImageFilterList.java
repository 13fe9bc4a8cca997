/*
 * Keeps the picture's size and passes it to setFrameSize, so its filters work at the picture's
 * pixels rather than the output's.
 */
package app.gl.filterlist;

/** The filters of picture clips, drawn at the size of the picture. */
public class GlImageFilterList extends BaseFilterList {
    public int imageWidth;
    public int imageHeight;

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        setFrameSize(width, height);
    }
}
