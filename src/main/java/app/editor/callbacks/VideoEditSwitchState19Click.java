/*
 * Opens the music panel on click; editorState becomes 19 before the other panels are hidden and
 * the music fragment is shown.
 */
package app.editor.callbacks;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class VideoEditSwitchState19Click implements View.OnClickListener {
    public final VideoEditActivity activity;

    public VideoEditSwitchState19Click(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.editorState = 19;
        this.activity.hidePanels();
        this.activity.showMusicFragment();
    }
}
