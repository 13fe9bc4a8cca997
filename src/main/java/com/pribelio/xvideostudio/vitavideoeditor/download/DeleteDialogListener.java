/*
 * Shows a confirm dialog when the delete button is pressed on a row bound by the main branch of
 * VideoListAdapter.onBindViewHolder. It inflates the dialog layout and sets its message. Cancel
 * only dismisses the dialog. Delete goes to a ConfirmDeleteListener that carries this listener's
 * adapter and row position on to DeleteVideoTask.
 */
package com.pribelio.xvideostudio.vitavideoeditor.download;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.helper.ViewStringHelper;
import com.blankj.utilcode.util.SizeUtils;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class DeleteDialogListener implements View.OnClickListener {
    public final DownloadDetailActivity.VideoListAdapter adapter;
    /**
     * Row index captured when the row was bound. ConfirmDeleteListener copies it to the activity's
     * selectedIndex, and DeleteVideoTask removes this index from videoPaths.
     */
    public final int position;

    public DeleteDialogListener(DownloadDetailActivity.VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        View deleteDialogView = View.inflate(adapter.activity, R.layout.dialog_download_delete, null);

        final TextView cancelButton = (TextView) deleteDialogView.findViewById(R.id.cancel);
        final TextView deleteButton = (TextView) deleteDialogView.findViewById(R.id.delete);
        TextView message = (TextView) deleteDialogView.findViewById(R.id.delete_msg);
        message.setText("Whether to delete videoeditor ?");

        final Dialog dialog = new Dialog(adapter.activity);
        ViewStringHelper.setDialogContentAndLayout(dialog, deleteDialogView, android.R.color.transparent);

        Resources res = adapter.activity.getResources();
        // The platform title divider is found by resource name. If the dialog has no such view,
        // the null check skips the recolouring.
        int dividerId = res.getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            // An alpha of zero makes the divider line invisible.
            divider.setBackgroundColor(0x00000000);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        deleteButton.setOnClickListener(new ConfirmDeleteListener(this, dialog));

        try {
            // The dialog is shown before its window attributes are set. The size then applies to
            // the already-created window: 330 passed through SizeUtils.dp2px and rounded for the width, with
            // content-wrapping height. Failures while showing are ignored.
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = Math.round(SizeUtils.dp2px(330.0f));
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_VERTICAL;
            // The back key closes the dialog, but a tap outside it does not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(params);
        } catch (Exception e) {

        }
    }
}
