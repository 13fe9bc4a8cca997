/*
 * Plain data extending AssetBase, with no logic of its own. Each item names a picture resource and
 * carries the index and point arrays the effect code reads.
 */
package app.camera.core.effect.face;

import android.graphics.PointF;

import frame.index.AssetBase;

import java.util.List;

/**
 * A face-item effect's configuration: pictures placed by landmark points of the face.
 */
public class FaceConfig extends AssetBase {
    public List<Item> items;

    /** One picture and the points that place and scale it. */
    public static class Item {
        public String resName;
        public int[] vertexIndexes;
        public int[] facePointKeys;
        public PointF[] facePointValues;
        public int[] scaleIndexes;
        public int[] baselineIndexes;
        public PointF[] fakePosScaleRatio;
    }
}
