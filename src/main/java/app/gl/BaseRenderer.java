package app.gl;

/**
 * The base of the app's GL view renderers.
 */
public class BaseRenderer {
}
