/*
 * Plain data extending AssetBase, with no logic of its own: an audio name, a face count, picture
 * names, index/value pairs and a shader, all read by other code.
 */
package app.camera.core.effect.points;

import frame.index.AssetBase;

import java.util.List;

/**
 * A point effect's configuration: its pictures, shader and the landmark points of each face.
 */
public class PointIndexConfig extends AssetBase {
    public String audio;
    /** The number of faces the effect follows. */
    public int count;
    public String[] resList;
    public List<PointIndex> pointIndexes;
    public String glsl;

    /** A landmark point (value) used for face index. */
    public static class PointIndex {
        public int index;
        public int value;
    }
}
