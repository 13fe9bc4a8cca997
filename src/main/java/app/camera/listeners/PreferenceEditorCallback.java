/*
 * Pairs the preview activity with a SharedPreferences editor as a MoreMenu editor callback. It
 * adds no methods, so the two final fields, set once in the constructor, are its whole state.
 */
package app.camera.listeners;

import android.content.SharedPreferences;

import com.camera.function.main.p009ui.CameraPreviewActivity;

import app.camera.more.MoreMenu;

/**
 * Editor callback bound to the preview activity and a preferences editor.
 */
public class PreferenceEditorCallback implements MoreMenu.EditorCallback {
    public final CameraPreviewActivity activity;
    public final SharedPreferences.Editor editor;
    
    public PreferenceEditorCallback(CameraPreviewActivity activity, 
            SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }
}
