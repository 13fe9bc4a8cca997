/*
 * A SceneConfig that adds the tile size, tile count, column and row counts, and a rects array.
 */
package scene.playback;

public class SpriteSheet extends SceneConfig {
    public int tileWidth;

    public int tileHeight;

    public int tileCount;

    public int columns;

    public int rows;

    public int[] rects;
}
