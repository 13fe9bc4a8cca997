package app.camera.more;

/** The camera's settings preview, as its callback (SettingsEditorCallback) names it; the first commit holds only the callback's type. */
public class PreviewHolder {
    public interface SettingsCallback {
    }
}
