/*
 * Click handler that reports to the host fragment's listener, obtained through getListener, that
 * the clip selection changed to false.
 */
package app.audio.editor;

import android.view.View;

public final class PanelClickListener2 implements View.OnClickListener
{
    public final HostFragment owner;

    public PanelClickListener2(HostFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        owner.getListener().onClipSelectionChanged(false);
    }
}
