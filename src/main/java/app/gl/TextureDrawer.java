package app.gl;

/**
 * Draws a renderer's texture onto its view.
 */
public class TextureDrawer {
}
