/*
 * Picks one of four constant tables by rotation, clones it and mirrors the copy on request,
 * returning eight floats as u,v pairs for the four corners. The constants are never handed out
 * directly, so they stay unchanged from call to call.
 */
package app.display;

import com.lens.app.core.rotation.FrameData;

/**
 * Texture coordinates for a full-screen quad whose corners run bottom-left, bottom-right, top-left,
 * top-right: unturned, turned by a FrameData rotation, and flipped on either axis.
 */
public class GeometryFactory {

    public static final float[] TEXTURE_COORDS = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    public static final float[] ROTATED_90 = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };

    public static final float[] ROTATED_180 = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };

    public static final float[] ROTATED_270 = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    /**
     * A new array each call, so callers may crop or scale it in place.
     */
    public static float[] getRotation(FrameData rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] source;
        // Any value other than the three named ones falls to the unturned table, and a null
        // rotation throws NullPointerException at the switch.
        switch (rotation) {
            case ROTATION_90:
                source = ROTATED_90;
                break;
            case ROTATION_180:
                source = ROTATED_180;
                break;
            case ROTATION_270:
                source = ROTATED_270;
                break;
            default:
                source = TEXTURE_COORDS;
                break;
        }
        float[] coords = source.clone();
        // Even indices are u and odd ones are v. A horizontal flip maps u to 1 - u, so the
        // unturned bottom-left (0, 1) becomes (1, 1), and both flips together turn the unturned
        // table into exactly ROTATED_180.
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1.0f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1.0f - coords[i + 1];
            }
        }
        return coords;
    }
}
