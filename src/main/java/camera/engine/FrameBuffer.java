/*
 * Holds one byte array that is reused between preview frames.
 */
package camera.engine;

/**
 * A reusable copy of one preview frame, sized by the engine to the preview's byte count.
 */
public class FrameBuffer {
    public byte[] data;
}
