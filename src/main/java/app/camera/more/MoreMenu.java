/*
 * Only names the callback type. The interface declares no methods and the class holds no state.
 */
package app.camera.more;

/** The camera's more menu, as its callback (PreferenceEditorCallback) names it. */
public class MoreMenu {
    public interface EditorCallback {
    }
}
