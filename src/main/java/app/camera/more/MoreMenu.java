package app.camera.more;

/** The camera's more menu, as its callback (PreferenceEditorCallback) names it; the first commit holds only the callback's type. */
public class MoreMenu {
    public interface EditorCallback {
    }
}
