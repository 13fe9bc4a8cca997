/*
 * Relays a click to the owning fragment's callback by casting it to the editing activity and
 * calling its exit request. With no callback set, the click does nothing.
 */
package app.audio.editor;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ExitClickListener implements View.OnClickListener {
    public final AudioEditFragment owner;

    public ExitClickListener(AudioEditFragment owner) {
        this.owner = owner;
    }

    /**
     * Because of the cast, a callback of any other type throws ClassCastException here.
     */
    @Override
    public final void onClick(View v) {
        if (owner.callback != null) {
            if (owner.callback == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mExitListener");
            }
            if (owner.callback != null) {
                ((VideoEditActivity) owner.callback).onExitRequested();
            }
        }
    }
}
