/*
 * Pairs the preview activity with a SharedPreferences editor as a PreviewHolder settings callback.
 * It declares no methods, so both final fields, fixed by the constructor, are all it holds.
 */
package app.camera.listeners;

import android.content.SharedPreferences;

import com.camera.function.main.p009ui.CameraPreviewActivity;

import app.camera.more.PreviewHolder;

/**
 * Settings callback bound to the preview activity and a preferences editor.
 */
public class SettingsEditorCallback implements PreviewHolder.SettingsCallback {
    public final CameraPreviewActivity activity;
    public final SharedPreferences.Editor editor;
    
    public SettingsEditorCallback(CameraPreviewActivity activity, 
            SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }
}
