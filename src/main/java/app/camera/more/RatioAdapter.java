package app.camera.more;

/** The camera's ratio list, as its listener (PrefEditorCallback2) names it; the first commit holds only the listener's type. */
public class RatioAdapter {
    public interface RatioListener {
    }
}
