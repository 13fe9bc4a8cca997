/*
 * Holds one GL texture name for a filter's extra input.
 */
package app.camera.capture.texture;

/**
 * An extra input texture of a multi-texture filter; 0 until a texture is loaded into it.
 */
public class TextureSlot {
    public int textureId;
}
