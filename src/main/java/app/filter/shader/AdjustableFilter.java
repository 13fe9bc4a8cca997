/*
 * Wraps GlFilter with a null first argument and keeps intensity as a plain settable value.
 */
package app.filter.shader;

public class AdjustableFilter extends GlFilter {

    public AdjustableFilter(String vertexShader, String fragmentShader) {
        super(null, vertexShader, fragmentShader);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
