/*
 * Shows the same confirm dialog as DeleteDialogListener for rows bound on the fallback path of
 * VideoListAdapter.onBindViewHolder, that is, WebM names or a bind step that threw. Its Delete
 * button gets a ConfirmDeleteListenerAlt, so the delete runs through DeleteVideoTaskAlt, while
 * Cancel just dismisses.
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

public class DeleteDialogListenerAlt implements View.OnClickListener {
    public final DownloadDetailActivity.VideoListAdapter adapter;
    /**
     * Bound row index. ConfirmDeleteListenerAlt turns it into selectedIndex, and
     * DeleteVideoTaskAlt removes it from videoPaths on success.
     */
    public final int position;

    public DeleteDialogListenerAlt(DownloadDetailActivity.VideoListAdapter adapter, int position) {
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
        // The divider is looked up by the framework's resource name, and the null check skips it
        // when the dialog window lacks one.
        int dividerId = res.getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            // Transparent colour, so no line is drawn under the title area.
            divider.setBackgroundColor(0x00000000);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        deleteButton.setOnClickListener(new ConfirmDeleteListenerAlt(this, dialog));

        try {
            // The dialog is shown before its window attributes are set, so the width (330 through
            // SizeUtils.dp2px, rounded) and content-wrapping height apply to the live window. Failures while
            // showing are ignored.
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = Math.round(SizeUtils.dp2px(330.0f));
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_VERTICAL;
            // Back closes the dialog; touches outside it are ignored.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(params);
        } catch (Exception e) {

        }
    }
}
