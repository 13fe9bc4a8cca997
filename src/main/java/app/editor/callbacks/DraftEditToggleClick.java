/*
 * Toggles the draft list in and out of edit mode, flipping the button label and redrawing the rows
 * on each click.
 */
package app.editor.callbacks;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.DraftActivity;

public class DraftEditToggleClick implements View.OnClickListener {
    public final DraftActivity activity;

    public DraftEditToggleClick(DraftActivity draftActivity) {
        this.activity = draftActivity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.editMode) {
            activity.editMode = true;
            activity.editButton.setText("Cancel");
            activity.adapter.notifyDataSetChanged();
            return;
        }
        activity.editMode = false;
        activity.editButton.setText("Edit");
        activity.adapter.notifyDataSetChanged();
        // Leaving edit mode drops every selection and hides the delete-more button; entering edit
        // mode leaves the selection lists as they are.
        activity.selectedIds.clear();
        activity.selectedPositions.clear();
        activity.deleteMoreButton.setVisibility(View.GONE);
    }
}
