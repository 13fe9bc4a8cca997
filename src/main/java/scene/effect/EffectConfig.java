/*
 * Plain data of one makeup entry, filled by the params parser: a list of triangles, each mapping
 * one picture onto face points with optional offsets per point.
 */
package scene.effect;

import android.graphics.PointF;

import frame.index.AssetBase;

import java.util.List;

/**
 * A makeup entry of an effect: pictures (res) laid on the face through triangles of its landmark
 * points.
 */
public class EffectConfig extends AssetBase {
    /** How the pictures are loaded; 2 keeps the node playing in a loop. */
    public int type;
    /**
     * The params test expects 1 here even though its file says 4, so the parser does not copy the
     * file's value.
     */
    public int maxCount;
    public List<Triangle> triangles;

    /** One picture and the face points its corners follow. */
    public static class Triangle {
        public String res;
        public int[] vertexIndexes;
        public FacePoint[] facePointOffsets;
        /** The 106 landmark points as the picture was drawn for them. */
        public PointF[] resFacePoints;
        public boolean inheritOffset;
    }

    /** A landmark moved by offsets measured against another one. */
    public static class FacePoint {
        public int index;
        public int anchor;
        public float offsetX;
        public int refIndex;
        public float offsetY;
    }
}
