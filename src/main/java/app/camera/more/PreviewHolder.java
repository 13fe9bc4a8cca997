/*
 * Only names the callback type. The interface has no methods and the class has no fields.
 */
package app.camera.more;

/** The camera's settings preview, as its callback (SettingsEditorCallback) names it. */
public class PreviewHolder {
    public interface SettingsCallback {
    }
}
