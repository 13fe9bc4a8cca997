/*
 * Implements SceneAdapter.SceneListener while only keeping the preview activity and a preferences
 * editor handed in at construction; it declares no methods of its own.
 */
package app.camera.listeners;

import android.content.SharedPreferences;

import app.camera.more.SceneAdapter;

import com.camera.function.main.p009ui.CameraPreviewActivity;

public class PreferenceEditorHolder implements SceneAdapter.SceneListener {
    public final CameraPreviewActivity activity;
    public final SharedPreferences.Editor editor;

    public PreferenceEditorHolder(CameraPreviewActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }
}
