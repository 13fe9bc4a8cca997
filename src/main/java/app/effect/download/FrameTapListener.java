/*
 * Adds no behaviour of its own; its constructor only passes the same four arguments to
 * FrameClickListener.
 */
package app.effect.download;

/** The frame item's click handler once the list has 20 or more frames; it acts as FrameClickListener does. */
public class FrameTapListener extends FrameClickListener {

    public FrameTapListener(FrameEffectAdapter adapter, int index, FrameEffectAdapter.EffectViewHolder holder, int position) {
        super(adapter, index, holder, position);
    }
}
