package app.filter.shader;

/**
 * The filter a camera renderer puts over its frames.
 */
public class EnvelopeHeader {
}
