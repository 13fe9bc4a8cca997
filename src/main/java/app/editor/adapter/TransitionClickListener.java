/*
 * Handles a tap on a transition cell in three stages. First, it reports the chosen style to the
 * TransitionFragment through onOptionSelected and sets up a preview. The preview switches the
 * player into transition preview, seeks to the edit position, sets endIndex and starts playback,
 * and any exception in this stage is swallowed. Second, it records the style's label as selected
 * and refreshes the list. Third, it calls onOptionConfirmed, with the fragment's selectionIndex
 * passed to both callbacks.
 */
package app.editor.adapter;

import android.view.View;

import app.audio.editor.TransitionFragment;
import app.common.dialog.StyleSpec;

import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.Objects;

public class TransitionClickListener implements View.OnClickListener {
    public final TransitionAdapter2 adapter;
    public final int position;

    public TransitionClickListener(TransitionAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        TransitionFragment transitionFragment = adapter.editor;
        StyleSpec selectedEffect = adapter.transitions.get(position);
        // Throws before any state changes when the adapter's editor is not set, so such a tap
        // neither previews nor selects.
        Objects.requireNonNull(transitionFragment);
        // Failures in the preview steps are swallowed, so selection and confirmation below still
        // happen.
        try {
            if (transitionFragment.onOptionSelected != null) {

                transitionFragment.onOptionSelected.invoke(transitionFragment.selectionIndex, selectedEffect);
            }
            if (transitionFragment.playerControlView != null) {

                // Turned on before the seek, so the seek is made in preview mode.
                transitionFragment.playerControlView.setIsPreviewTransition(true);
            }
            if (transitionFragment.playerControlView != null) {
                // Seeks to the position stored in the fragment's editInfo, which preview playback
                // starts from.
                transitionFragment.playerControlView.seekToPosition(transitionFragment.editInfo.position);
            }
            CustomPlayerControlView controlView = transitionFragment.playerControlView;
            if (controlView != null) {
                // endIndex takes the same selectionIndex the callbacks receive.
                controlView.endIndex = transitionFragment.selectionIndex;
            }
            if (controlView != null && controlView.getPlayer() != null) {
                // Playback starts only after the seek and endIndex are set.
                controlView.getPlayer().setPlayWhenReady(true);
            }
        } catch (Exception e) {
        }
        // The circle follows the label, so every cell whose label matches is marked after the
        // refresh.
        adapter.selectedName = adapter.transitions.get(position).label;
        adapter.notifyDataSetChanged();
        TransitionAdapter2 transitionAdapter = adapter;
        TransitionFragment confirmFragment = transitionAdapter.editor;
        StyleSpec confirmedEffect = transitionAdapter.transitions.get(position);
        // Read outside the try, so an exception from the confirm callback is not swallowed.
        Function2<? super Integer, ? super StyleSpec, Unit> callback = confirmFragment.onOptionConfirmed;
        if (callback != null) {
            callback.invoke(confirmFragment.selectionIndex, confirmedEffect);
        }
    }
}
