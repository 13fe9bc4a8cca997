/*
 * Builds and shows a Rename, Delete and Cancel dialog when a row is long-pressed. The adapter and
 * row index are captured at construction. The Rename and Delete listeners read both back through
 * this object, so they act on the pressed row. Cancel only dismisses.
 */
package app.audio.v4;

import android.app.Dialog;
import android.view.View;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import app.media.utils.MediaUtils;
import app.util.DensityUtils;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class MusicItemLongClickListener implements View.OnLongClickListener {
    public final VideoCompressListFragment.VideoListAdapter videoListAdapter;
    /**
     * Index into the fragment's videoPaths, fixed when the row was bound.
     */
    public final int position;
    
    public MusicItemLongClickListener(VideoCompressListFragment.VideoListAdapter videoListAdapter, int itemPosition) {
        this.videoListAdapter = videoListAdapter;
        this.position = itemPosition;
    }
    
    public boolean onLongClick(View view) {
        View dialogView = View.inflate(videoListAdapter.fragment.getActivity(), R.layout.dialog_local_music_setting, null);
        TextView renameView = (TextView) dialogView.findViewById(R.id.music_rename);
        TextView deleteView = (TextView) dialogView.findViewById(R.id.music_delete);
        TextView cancelView = (TextView) dialogView.findViewById(R.id.music_cancel);
        View renameDivider = dialogView.findViewById(R.id.music_rename_divider);
        final Dialog dialog = new Dialog(videoListAdapter.fragment.getActivity());
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The platform title divider is looked up by name. getIdentifier gives 0 when the name is
        // unknown, so findViewById can return null, hence the check.
        View titleDivider = dialog.findViewById(videoListAdapter.fragment.getActivity().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(0);
        }
        // Rename is offered only when MediaUtils.isVideoFile returns true for the row's path.
        if (MediaUtils.isVideoFile(videoListAdapter.fragment.videoPaths.get(this.position))) {
            renameView.setVisibility(View.VISIBLE);
            renameDivider.setVisibility(View.VISIBLE);
        } else {
            renameView.setVisibility(View.GONE);
            renameDivider.setVisibility(View.GONE);
        }

        // Both listeners get this object and the dialog, so each can close the menu when it
        // finishes.
        renameView.setOnClickListener(new RenameClickListener(this, dialog));
        deleteView.setOnClickListener(new DeleteClickListener(this, dialog));
        cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Sizing is applied after show(), to the window's live attributes: 330 dp wide, content
        // height, centred vertically. Back dismisses the dialog, a touch outside does not, and any
        // exception is ignored.
        try {
            dialog.show();
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = Math.round(DensityUtils.dpToPx(330.0f));
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(attributes);
        } catch (Exception e) {
        }
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }
}
