/*
 * A mutable width and height pair; the no-argument form leaves both at 0.
 */
package app.gl.filterlist;

/** A width and height in pixels. */
public class Size {
    public int width;
    public int height;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
