/*
 * Holds the AnimationPagerFragment passed in, as an AnimationSelectListener that declares no
 * methods of its own.
 */
package app.audio.editor;

import app.editor.adapter.AnimationAdapter;

public class AdapterCallbackWrapper implements AnimationAdapter.AnimationSelectListener {
    public final AnimationPagerFragment target;

    public AdapterCallbackWrapper(AnimationPagerFragment target) {
        this.target = target;
    }

}
