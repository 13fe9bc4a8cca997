/*
 * Click handler that hides the editor through the host AnimationFragment's listener.
 */
package app.audio.editor;

import android.view.View;

public final class HideClickListener implements View.OnClickListener {

    public final AnimationFragment host;

    public HideClickListener(AnimationFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View it) {
        this.host.listener.setEditorVisible(false);
    }
}
