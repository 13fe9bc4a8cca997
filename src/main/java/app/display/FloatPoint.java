/*
 * Mutable pair of float coordinates that the slider helpers use for their centers.
 */
package app.display;

public class FloatPoint {
    public float x;
    public float y;
}
