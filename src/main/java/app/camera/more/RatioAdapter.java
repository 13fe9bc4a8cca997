package app.camera.more;

/** The camera's ratio list, as its listener (PrefEditorCallback2) names it. */
public class RatioAdapter {
    public interface RatioListener {
    }
}
