/*
 * Click handler that tells the BubbleTextFragment's selection listener, when one is set, that the
 * bubble text clip selection changed to false.
 */
package app.audio.editor;

import android.view.View;

public final class CallbackClickListener2 implements View.OnClickListener
{
    public final BubbleTextFragment owner;

    public CallbackClickListener2(BubbleTextFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        BubbleTextFragment.OnBubbleTextClipSelectionChangeListener l = owner.listener;
        if (l != null) {
            l.onBubbleTextClipSelectionChanged(false);
        }
    }
}
