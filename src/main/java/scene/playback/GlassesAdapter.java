/*
 * Holds face tracking results: count and side are static and shared by every instance, while the
 * pose flags and level belong to each instance. Nothing here sets them, so they stay zero and
 * false until other code assigns them.
 */
package scene.playback;

/**
 * The faces the tracker found in the current frame and the pose of the first one, which the
 * scene players and a scene's triggers follow. The face tracking is the device's: here no face
 * is reported, so none is seen.
 */
public class GlassesAdapter {
    /** The number of faces in the current frame. */
    public static int count;
    /** Which side of the face the tracker sees: 1 the first side, 2 the second, 0 the front. */
    public static int side;

    /** The pose of the face (trigger 0, 1 and 3 of a scene) and the level of trigger 2. */
    public boolean worn;
    public boolean tilted;
    public boolean flat;
    public int level;

    public static boolean isFirstSide() {
        return side == 1;
    }

    public static boolean isSecondSide() {
        return side == 2;
    }

    /** A face is in the frame. */
    public static boolean isActive() {
        // count starts at 0, so until something sets it no face is seen.
        return count > 0;
    }

    public boolean isWorn() {
        return worn;
    }

    public boolean isTilted() {
        return tilted;
    }

    public boolean isFlat() {
        return flat;
    }
}
