/*
 * Holds the GL texture name for the OES texture and whether it has been made yet.
 */
package app.camera.capture.texture;

/**
 * The external texture that the camera's SurfaceTexture writes into; made once on the GL thread.
 */
public class OesTexture {
    public int textureId;
    public boolean initialized;
}
