/*
 * Implements WhiteBalanceAdapter.WhiteBalanceListener by holding a preview activity and a
 * caller-supplied SharedPreferences editor; no callback methods are declared here, and nothing
 * here applies the editor.
 */
package app.camera.listeners;

import android.content.SharedPreferences;

import com.camera.function.main.p009ui.CameraPreviewActivity;

import app.camera.more.WhiteBalanceAdapter;

/** Listener holding the activity and a preferences editor.
 */
public class PrefEditorCallback implements WhiteBalanceAdapter.WhiteBalanceListener {
    public final CameraPreviewActivity activity;
    public final SharedPreferences.Editor editor;

    public PrefEditorCallback(CameraPreviewActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

}
