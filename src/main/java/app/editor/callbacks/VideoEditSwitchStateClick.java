/*
 * Opens the scale panel on click. It first resets the ScaleFragment's values if the fragment
 * exists, then sets editorState to 18 before hiding panels and showing the scale panel.
 */
package app.editor.callbacks;

import android.view.View;

import app.audio.editor.ScaleFragment;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class VideoEditSwitchStateClick implements View.OnClickListener {
    public final VideoEditActivity activity;

    public VideoEditSwitchStateClick(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public final void onClick(View view) {
        ScaleFragment scaleFragment = this.activity.scaleFragment;
        // The fragment field is null until it has been assigned; then there is nothing to reset
        // and the panel still opens.
        if (scaleFragment != null) {
            scaleFragment.resetValues();
        }
        this.activity.editorState = 18;
        this.activity.hidePanels();
        this.activity.showScalePanel();
    }
}
